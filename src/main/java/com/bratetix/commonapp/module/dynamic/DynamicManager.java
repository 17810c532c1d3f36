/*
 * Sends the app's post ("dynamic") requests through HttpManager.getAsync and reports their results
 * by posting state objects on the default EventBus; static helpers build Intents for playback,
 * detail and share screens and derive paging from list sizes. Every list loader lazily creates one
 * status object, writes some of its fields, then calls requestDynamicList, whose parsed result
 * dispatchList hands to every status object created so far, so one response reaches all of them.
 * Methods taking a BaseActivity store it in one shared field that their callbacks read when the
 * response arrives, so a newer call redirects the messages of an older pending one. Holders for
 * detail, likers, like state and top-list data are reused across calls and reposted on each
 * result.
 */
package com.bratetix.commonapp.module.dynamic;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.activity.ProjectDynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.dynamic.search.SearchDynamicListData;
import com.bratetix.commonapp.module.dynamic.shoufei.ShoufeiResultDialog;
import com.bratetix.commonapp.module.lequan_adv.videotop.buy.VideoTopPayListStatus;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.StringResponse;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.dynamic.DynamicListResponse;
import com.bratetix.commonapp.pojo.dynamic.LikeItem;
import com.bratetix.commonapp.pojo.dynamic.LikeListResponse;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayListResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class DynamicManager {

    /**
     * Used to look up the HttpManager instance for requests and parse-error logging; deleteDynamic
     * alone looks its instance up from the passed activity's application instead.
     */
    Application application;
    //动态列表状态 包括(推荐、视频、文字) 交给AllDyanmicListStatus区分
    private AllDyanmicListStatus allDynamicListStatus; //获取 类型0，推荐 1，文字  2，视频
    private UserDyanmicListStatus userDynamicListStatus;//用户动态状态 ...0 动态 1文字 2视频
    /**
     * Created by the loadMy* methods; like every status field it stays set and keeps receiving
     * later dispatches.
     */
    private MyDyanmicListStatus myDynamicListStatus;
    private FollowDyanmicListStatus followDynamicListStatus;//关注的动态 0 动态 1文字 2视频
    private LargeVideoListStatus largeVideoListStatus;//大头视频
    private LittleVideoListStatus littleVideoListStatus;//小头短视频列表
    private UserLittleVideoListStatus userLittleVideoListStatus;//用户的小头短视频列表
    private FavVideoListStatus favVideoListStatus;//喜欢的视频列表
    /**
     * Created only by searchDynamic, after which it also receives the results of every other list
     * loader.
     */
    private SearchDynamicListData searchDynamicListData;
    /**
     * Created by loadDetailWithFlag and reused; updateDetailData posts nothing until it exists.
     */
    private DynamicDetailData dynamicDetailData;
    /**
     * Reused by every loadLikers call; its dynamicid names the post of the most recent request.
     */
    private LikersData likersData;
    /**
     * Reused by checkLikeState; dynamicid and hashCode are overwritten per call, so a slower
     * earlier response is posted carrying the later call's values.
     */
    private CheckLikeData checkLikeData;
    /**
     * Copied into a status object's mHashCode (or checkLikeData.hashCode) when a request is sent,
     * and only by the loaders that do so; loaders that skip it leave the shared object's earlier
     * value in place.
     */
    private int listHashCode;//当前列表的hash code
    /**
     * Set from the last parsed list response and cleared to null on a non-200 code or parse
     * failure; a network error leaves the previous value, which dispatchList then forwards along
     * with a null list.
     */
    private String totalNum;//动态总数

    public DynamicManager(Application application) {
        this.application = application;
    }

    /**
     * Uses App.getApp() as the application for all requests.
     */
    public DynamicManager() {
        this(App.getApp());
    }


    /**
     * Uses the non-project path, so picture posts open through the registry's detail activity.
     */
    public static void openLive(Activity activity, LiveItem liveItem) {
        openLiveWithProject(activity, liveItem, false);
    }

    /**
     * The checks run in order live, recorded video, picture; the first true one wins and an item
     * matching none opens nothing. Both playback paths start WatchLiveActivity: a live room gets
     * only room number and viewer source, while a recorded video adds mode, post id, video path
     * and the cover under two keys.
     */
    public static void openLiveWithProject(Activity activity, LiveItem liveItem, boolean isProject) {
        if (liveItem.isVideoLiving()) {//在直播中
            Intent intent = new Intent();
            // liveItem and liveItem.user must be non-null, or a NullPointerException is thrown
            // before any screen starts.
            intent.putExtra("ROOMNUMBER", liveItem.user.haoma);
            intent.putExtra("VIEWERSOURCE", liveItem.viewer_source);
            WatchLiveActivity.start(activity, intent);
        } else if (liveItem.isVideo()) {//在点播中
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", liveItem.user.haoma);
            intent.putExtra("MODE2", 2);//设置是点播
            intent.putExtra("DYNAMICID", liveItem.id);//帖子的id
            intent.putExtra("VIDEOPATH", liveItem.vod_id);//帖子的视频路径
            intent.putExtra("VIDEOCOVER", liveItem.getVideoCover());//帖子的封面
            intent.putExtra("THISCOVER", liveItem.getVideoCover());//封面
            WatchLiveActivity.start(activity, intent);
        } else if (liveItem.isPic()) {//是动态
            openPicDetail(activity, liveItem, isProject);
        }


    }

    /**
     * A project item opens ProjectDynamicDetailActivity by explicit class; other items go through
     * ActivityRegistry by key, with only the post id as extra.
     */
    private static void openPicDetail(Activity activity, LiveItem liveItem, boolean isProject) {
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", liveItem.id);
        if (isProject) {
            intent.setClass(activity, ProjectDynamicDetailActivity.class);
            activity.startActivity(intent);
        } else {
            ActivityRegistry.createActivity("DYNAMICDETAILACTIVITY").startActivity(activity, intent);
        }
    }

    /**
     * Passes a null cover, so SHAREPIC comes from ApiUrls.imgUrl(null) unless the post has its own
     * share image.
     */
    public static void shareDynamic(Activity activity, DynamicItem mDynamic) {
        shareDynamicWithCover(activity, mDynamic, null);
    }

    /**
     * 分享动态
     *
     * @param activity
     * @param mDynamic
     */
    public static void shareDynamicWithCover(final Activity activity, final DynamicItem mDynamic, String cover) {
        shareDynamicWithIntent(activity, mDynamic, null, cover);
    }

    /**
     * A null post returns without starting anything. A caller's intent is filled in place, so its
     * own extras survive unless a key below overwrites them; a null intent is replaced with a
     * fresh one. The share screen is looked up in ActivityRegistry by key.
     */
    public static void shareDynamicWithIntent(Activity activity, DynamicItem mDynamic, Intent intent, String cover) {
        if (mDynamic == null) {
            return;
        }
        if (intent == null) {
            intent = new Intent();
        }
        // mDynamic.user must be non-null here, or a NullPointerException is thrown.
        intent.putExtra("ROOMNUMBER", mDynamic.user.haoma);
        intent.putExtra("NICKNAME", mDynamic.user.nickname);
        // Set from the cover first and replaced later when post_share_image is non-empty; cover
        // "a.jpg" with share image "b.jpg" leaves SHAREPIC as ApiUrls.imgUrl("b.jpg").
        intent.putExtra("SHAREPIC", ApiUrls.imgUrl(cover));
        // Optional share text and URL are added only when non-empty, so values already in a
        // caller's intent are kept otherwise.
        if (!StringUtil.isEmptyOrNull(mDynamic.post_share_name)) {
            intent.putExtra("SHARETITLE", mDynamic.post_share_name);
        }
        if (!StringUtil.isEmptyOrNull(mDynamic.post_share_desc)) {
            intent.putExtra("SHAREDES", mDynamic.post_share_desc);
        }
        if (!StringUtil.isEmptyOrNull(mDynamic.post_share_url)) {
            intent.putExtra("SHAREURL", mDynamic.post_share_url);
        }
        if (!StringUtil.isEmptyOrNull(mDynamic.post_share_image)) {
            intent.putExtra("SHAREPIC", ApiUrls.imgUrl(mDynamic.post_share_image));
        }
        intent.putExtra("report_id", mDynamic.getUser_id());
        intent.putExtra("DYNAMICID", mDynamic.id);
        //有视频的按视频分享
        if (!StringUtil.isEmptyOrNull(mDynamic.vod_id)) {
            // MODE is 4 when the post has a non-empty vod_id and 9 otherwise.
            intent.putExtra("MODE", 4);
        } else {
            intent.putExtra("MODE", 9);
        }
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").startActivity(activity, intent);
    }

    /**
     * Returns the data list only for api code "200" and null for any other code or exception, so a
     * failure and a response with null data look the same to the caller. It also records totalNum
     * and, when allDynamicListStatus exists, its hasSubcribe flag, whichever loader sent the
     * request.
     */
    private ArrayList<DynamicItem> parseDynamicList(CallMessage call, String responseString) {
        ArrayList<DynamicItem> result = null;
        try {
            DynamicListResponse response = new Gson().fromJson(responseString, DynamicListResponse.class);
            // A missing api code makes equals throw NullPointerException, which the catch turns
            // into a logged parse error with totalNum cleared.
            if (response.getApi_code().equals("200")) {
                totalNum = response.total_num;

                if (allDynamicListStatus != null) {
                    // "1".equals is null-safe: class_theme_collect "1" gives true, any other value
                    // or a missing one gives false.
                    allDynamicListStatus.hasSubcribe = "1".equals(response.class_theme_collect);
                }

                result = response.data;
            } else {
                totalNum = null;
            }

        } catch (Exception e) {
            totalNum = null;
            HttpManager.getInstance(application).logParseError(call, responseString);
        }
        return result;
    }

    /**
     * Both outcomes end in dispatchList; a network error passes null just as a failed parse does,
     * so subscribers get the same null list for either.
     */
    private void requestDynamicList(HttpManager.ActionParams requestParam, String url) {
        HttpManager.getInstance(application).getAsync(url, requestParam,new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                dispatchList(null);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                dispatchList(parseDynamicList(callMessage, responseString));
            }
        });
    }


    public static boolean hasNextPage(ArrayList<DynamicItem> list, int num) {
        return hasNextPageWithFix(list, num, 0);
    }

    /**
     * Adds listsize_fix to the size and reports another page when the adjusted size is a non-zero
     * multiple of num: 20 items with num 10 give true, 15 give false, and 11 items with fix -1
     * make 10, so true. An empty or null list gives false whatever the fix; num 0 throws
     * ArithmeticException.
     */
    public static boolean hasNextPageWithFix(ArrayList<DynamicItem> list, int num, int listsize_fix) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int listSize = list.size() + listsize_fix;
        // Needed when the fix cancels the size, e.g. 1 item with fix -1, since 0 % num is 0 and
        // would otherwise report a next page.
        if (listSize == 0) {
            return false;
        }
        return listSize % num == 0;
    }


    public static boolean hasNextLikePage(ArrayList<LikeItem> list, int num) {
        return hasNextLikePageWithFix(list, num, 0);
    }

    /**
     * Same rule as hasNextPageWithFix, applied to LikeItem lists.
     */
    public static boolean hasNextLikePageWithFix(ArrayList<LikeItem> list, int num, int listsize_fix) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        int listSize = list.size() + listsize_fix;
        if (listSize == 0) {
            return false;
        }
        return listSize % num == 0;
    }

    /**
     * Acts only when isVideo is true, with no live check; any other item is ignored silently.
     */
    public static void openVideo(Activity activity, DynamicItem dynamicItem) {
        if (dynamicItem.isVideo()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", dynamicItem.user.haoma);
            intent.putExtra("MODE2", 2);//设置是点播
            intent.putExtra("DYNAMICID", dynamicItem.id);//帖子的id
            intent.putExtra("VIDEOPATH", dynamicItem.vod_id);//帖子的视频路径
            intent.putExtra("VIDEOCOVER", dynamicItem.getVideoCover());//帖子的封面
            intent.putExtra("THISCOVER", dynamicItem.getVideoCover());//封面
            WatchLiveActivity.start(activity, intent);
        }

    }


    public static int countPages(ArrayList<DynamicItem> list, int num) {
        return countPagesWithFix(list, num, 0);
    }

    /**
     * Shuffles in place and returns the same list; a live first item stays at index 0. The list
     * must be non-empty, since list.get(0) throws on an empty one.
     */
    private ArrayList<DynamicItem> shuffleList(ArrayList<DynamicItem> list) {
        DynamicItem head = list.get(0);//第0个在直播时不参与随机
        int size = list.size();
        int start = head.isLiving() ? 1 : 0;
        Random random = new Random();
        for (int i = start; i < size; i++) {
            // Each position from start swaps with a random index in [start, size-1]; with 5 items
            // and a live head, start is 1 and nextInt(4)+1 picks 1 to 4.
            Collections.swap(list, i, (random.nextInt(size - start) + start));
        }
        return list;
    }

    /**
     * Integer division drops a partial page: 25 items with num 10 give 2, and 9 items give 0. An
     * empty or null list gives 0; num 0 throws ArithmeticException.
     */
    public static int countPagesWithFix(ArrayList<DynamicItem> list, int num, int listsize_fix) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int listSize = list.size() + listsize_fix;
        int pages = listSize / num;
        return pages;
    }


    public static int countLikePages(ArrayList<LikeItem> list, int num) {
        return countLikePagesWithFix(list, num, 0);
    }

    /**
     * Same page-count rule as countPagesWithFix, applied to LikeItem lists.
     */
    public static int countLikePagesWithFix(ArrayList<LikeItem> list, int num, int listsize_fix) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        int listSize = list.size() + listsize_fix;
        int pages = listSize / num;
        return pages;
    }

    /**
     * Unlike openVideo it checks no item type and always starts WatchLiveActivity, adding MODE 78
     * to the recorded-video extras.
     */
    public static void openVideoWithMode(Activity activity, DynamicItem dynamicItem) {
        Intent intent = new Intent();
        intent.putExtra("ROOMNUMBER", dynamicItem.user.haoma);
        intent.putExtra("MODE2", 2);//设置是点播
        intent.putExtra("MODE", 78);
        intent.putExtra("DYNAMICID", dynamicItem.id);//帖子的id
        intent.putExtra("VIDEOPATH", dynamicItem.vod_id);//帖子的视频路径
        intent.putExtra("VIDEOCOVER", dynamicItem.getVideoCover());//帖子的封面
        intent.putExtra("THISCOVER", dynamicItem.getVideoCover());//封面
        WatchLiveActivity.start(activity, intent);
    }

    /**
     * Non-project path: picture posts open the registry's detail activity.
     */
    public static void openDynamic(Activity activity, DynamicItem dynamicItem) {
        openDynamicWithProject(activity, dynamicItem, false);
    }

    /**
     * A null dynamicItem is how failures reach subscribers, with dynamicid still naming the
     * requested post.
     */
    private void updateDetailData(DynamicItem dynamicItem) {
        if (dynamicDetailData != null) {
            dynamicDetailData.dynamic = dynamicItem;
            EventBus.getDefault().post(dynamicDetailData);
        }
    }

    /**
     * Same order of checks as openLiveWithProject, but using isLiving, and picture posts go
     * through openDynamicDetail, which also marks whether the post belongs to the current user.
     */
    public static void openDynamicWithProject(Activity activity, DynamicItem dynamicItem, boolean isProject) {
        if (dynamicItem.isLiving()) {//在直播中
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", dynamicItem.user.haoma);
            intent.putExtra("VIEWERSOURCE", dynamicItem.viewer_source);
            WatchLiveActivity.start(activity, intent);
        } else if (dynamicItem.isVideo()) {//在点播中
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", dynamicItem.user.haoma);
            intent.putExtra("MODE2", 2);//设置是点播
            intent.putExtra("DYNAMICID", dynamicItem.id);//帖子的id
            intent.putExtra("VIDEOPATH", dynamicItem.vod_id);//帖子的视频路径
            intent.putExtra("VIDEOCOVER", dynamicItem.getVideoCover());//帖子的封面
            intent.putExtra("THISCOVER", dynamicItem.getVideoCover());//封面
            WatchLiveActivity.start(activity, intent);
        } else if (dynamicItem.isPic()) {//是动态
            openDynamicDetail(activity, dynamicItem, isProject);
        }
    }

    /**
     * Created on first use with that call's activity and reused afterward, even when later calls
     * pass a different activity.
     */
    private ShoufeiResultDialog photoBuyDialog;

    /**
     * Replaces the confirm listener on each call so it captures this call's activity and flag;
     * confirming a failure dialog opens the balance screen, confirming a success dialog does
     * nothing more. buyPhoto calls it directly on a short balance, and BuyPhotoCallback calls it
     * from its own Looper thread after a purchase response.
     */
    final void showPayDialog(final Activity activity, final boolean success) {
        if (photoBuyDialog == null) {
            photoBuyDialog = new ShoufeiResultDialog(activity);
        }
        photoBuyDialog.setListener(new ShoufeiResultDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                if (!success) {
                    ActivityRegistry.createActivity("BALANCEACTIVITY").startActivity(activity, null);
                }
            }
        });
        photoBuyDialog.setSuccess(success);
        photoBuyDialog.show();
    }

    /**
     * ISSELFDYNAMIC compares the post owner's id with the cached user's id. Any exception while
     * building that comparison, such as a null user or cache entry, is swallowed and the extra is
     * simply left out.
     */
    private static void openDynamicDetail(Activity activity, DynamicItem dynamicItem, boolean isProject) {
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", dynamicItem.id);
        try {
            intent.putExtra("ISSELFDYNAMIC", dynamicItem.user.id.equals(UserCache.getInstance().getCache().userid));
        } catch (Exception e) {

        }
        if (isProject) {
            intent.setClass(activity, ProjectDynamicDetailActivity.class);
            activity.startActivity(intent);
        } else {
            ActivityRegistry.createActivity("DYNAMICDETAILACTIVITY").startActivity(activity, intent);
        }
    }

    /**
     * Shared by all methods that take a BaseActivity and read by their callbacks when the response
     * arrives, not when the request is sent. Overlapping calls therefore report to whichever
     * activity was stored last; list loaders, loadLikers and checkLikeState neither set nor use
     * it.
     */
    BaseActivity activity;

    /**
     * On success a NotifyDynamicData with iscollect "0" and comment_num 0 is passed to
     * EventBus.getDefault().post. API messages and parse errors go to the stored activity.
     */
    public void uncollectDynamic(BaseActivity activity, final String dynamicId) {
        // Must be stored before sending, since the callback reads the field rather than the
        // parameter.
        this.activity = activity;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("photoid", dynamicId);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post/uncollect?", requestParam,new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    ResponseResult response = new Gson().fromJson(responseString, ResponseResult.class);
                    // A null api code throws inside the try, so it is reported as a JSON error and
                    // logged.
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData notifyDynamicData = new NotifyDynamicData();
                        notifyDynamicData.comment_num = 0;
                        notifyDynamicData.iscollect = "0";
                        notifyDynamicData.dynamicId = dynamicId;
                        EventBus.getDefault().post(notifyDynamicData);
                    } else {
                        DynamicManager.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
            }
        });
    }

    /**
     * The post id travels in the URL path with no extra parameters. Success posts like_num -1 with
     * islike "0", opposite to likeDynamic's 1 and "1".
     */
    public void unlikeDynamic(BaseActivity activity, final String dynamicId) {
        this.activity = activity;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post/unstar/" + dynamicId + "?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    ResponseResult response = new Gson().fromJson(responseString, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData notifyDynamicData = new NotifyDynamicData();
                        notifyDynamicData.like_num = -1;
                        notifyDynamicData.comment_num = 0;
                        notifyDynamicData.islike = "0";
                        notifyDynamicData.dynamicId = dynamicId;
                        EventBus.getDefault().post(notifyDynamicData);
                    } else {
                        DynamicManager.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
            }
        });
    }

    /**
     * Checks the balance locally first: with balance 5 and cost "10" it shows the failure dialog
     * and sends nothing, leaving the stored activity unchanged. cost is parsed with
     * Integer.valueOf, so a non-integer cost such as "9.9" throws NumberFormatException to the
     * caller.
     */
    public void buyPhoto(BaseActivity activity, final String dynamicid, String cost) {

        if (Integer.valueOf(UserCache.getInstance().balance) < Integer.valueOf(cost)) {
            showPayDialog(activity, false);
            return;
        }
        // Set only after the balance check passes; BuyPhotoCallback reports errors through this
        // field.
        this.activity = activity;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("photoid", dynamicid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/buy/photo?", requestParam,new BuyPhotoCallback(this, dynamicid, activity));
    }

    /**
     * 加载全部动态
     *
     * @param page
     * @param num
     * @param tagid
     */
    public void loadAllDynamics(int page, int num, String tagid) {
        // queryMode 0 and tagid are written here, while mHashCode keeps whatever value an earlier
        // loader left. Only free posts are requested, and cateid is sent only for a non-empty
        // tagid.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 0;
        allDynamicListStatus.tagid = tagid;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("onlyfree", "1");
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载文字动态
     *
     * @param page
     * @param num
     * @param tagid
     */
    public void loadAllTextDynamics(int page, int num, String tagid) {
        // Sends the same request as loadAllTextDynamicsPage: queryMode 1 and the current
        // listHashCode, text posts only, free only. tagid is not stored, so allDynamicListStatus
        // keeps a tagid from an earlier loadAllDynamics call.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        allDynamicListStatus.queryMode = 1;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("isvideo", "0");//isvideo分为1和0 0代表文字动态
        requestParam.addParam("onlyfree", "1");//只要非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载文字动态
     *
     * @param page
     * @param num
     */
    public void loadAllTextDynamicsPage(int page, int num, String tagid) {
        // Same request and status fields as loadAllTextDynamics.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        allDynamicListStatus.queryMode = 1;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("isvideo", "0");//isvideo分为1和0 0代表文字动态
        requestParam.addParam("onlyfree", "1");//只要非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载某个视频分类下的所有视频
     *
     * @param page
     * @param num
     */
    public void loadClassVideos(int page, int num, String class_number) {
        // Stores listHashCode but leaves queryMode unchanged, so the status object carries the
        // mode of whichever loader ran before. The category travels as class_number rather than
        // cateid, and paid posts are not excluded.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(class_number)) {
            requestParam.addParam("class_number", class_number);
        }
        requestParam.addParam("isvideo", "1");
        requestParam.addParam("is_mingshi", "0");//非名师视频
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载单个的详情
     *
     * @param activity
     * @param dynamicid
     */
    public void loadDetail(BaseActivity activity, String dynamicid) {
        // Without the flag, so need_yinxiang is not sent.
        loadDetailWithFlag(activity, dynamicid, false);
    }

    /**
     * Every outcome posts dynamicDetailData once through updateDetailData, with the parsed item on
     * a 200 code and null otherwise; dynamicid is set before sending so failures still name the
     * requested post.
     */
    public void loadDetailWithFlag(BaseActivity activity, String dynamicid, boolean needyingxiang) {
        this.activity = activity;
        if (dynamicDetailData == null) {
            dynamicDetailData = new DynamicDetailData();
        }
        dynamicDetailData.dynamicid = dynamicid;
        RequestParam requestParam = new HttpManager.ActionParams();
        if (needyingxiang) {
            requestParam.addParam("need_yinxiang", "1");
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post/detail/" + dynamicid + "?", requestParam,new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                // Posts the null result before showing the network error.
                updateDetailData(null);
                DynamicManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    // The detail response is parsed directly as a DynamicItem, which itself
                    // carries the api code and message.
                    DynamicItem response = new Gson().fromJson(responseString, DynamicItem.class);
                    if (response.getApi_code().equals("200")) {
                        updateDetailData(response);
                    } else {
                        updateDetailData(null);
                        DynamicManager.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    updateDetailData(null);
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
            }
        });

    }

    /**
     * Creates favVideoListStatus but writes none of its fields; sends zan "1" with isvideo "1".
     */
    public void loadFavVideos(int page, int num) {
        if (favVideoListStatus == null) {
            favVideoListStatus = new FavVideoListStatus();
        }
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        requestParam.addParam("isvideo", "1");
        requestParam.addParam("zan", "1");//只加载喜欢
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载关注的动态 0 是动态 1 是文字 2是视频
     *
     * @param page
     * @param num
     */
    public void loadFollowDynamics(int page, int num) {
        // Passes an empty tag, so no cateid is sent.
        loadFollowDynamicsByTag(page, num, "");
    }

    /**
     * content_mode 0 is written before sending; loadFollowVideos writes 2 on the same object.
     * Sends follow "1" and onlyfree "1", and cateid only for a non-empty tagid.
     */
    public void loadFollowDynamicsByTag(int page, int num, String tagid) {
        if (followDynamicListStatus == null) {
            followDynamicListStatus = new FollowDyanmicListStatus();
        }
        followDynamicListStatus.content_mode = 0;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("follow", "1");//只加载关注的
        requestParam.addParam("onlyfree", "1");//只加载非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载关注的视频
     *
     * @param page
     * @param num
     */
    public void loadFollowVideos(int page, int num, String tagid) {
        // Unlike loadFollowDynamicsByTag it requests videos only and does not send onlyfree.
        if (followDynamicListStatus == null) {
            followDynamicListStatus = new FollowDyanmicListStatus();
        }
        followDynamicListStatus.content_mode = 2;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("follow", "1");//只加载关注的
        requestParam.addParam("isvideo", "1");//是视频
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载某个动态分组下的动态
     *
     * @param page
     * @param num
     * @param tagid
     */
    public void loadDynamicsByGroup(int page, int num, String tagid, String group_id) {
        // Same status fields as loadAllDynamics (queryMode 0 and tagid), plus group_id when
        // non-empty.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 0;
        allDynamicListStatus.tagid = tagid;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        if (!StringUtil.isEmptyOrNull(group_id)) {
            requestParam.addParam("group_id", group_id);
        }
        requestParam.addParam("onlyfree", "1");//只要非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }


    /**
     * 加载热门视频
     *
     * @param page
     * @param num
     * @param tagid
     */
    public void loadHotVideos(int page, int num, String tagid) {
        // queryMode 5; hot free videos, with cateid only for a non-empty tagid.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 5;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("isvideo", "1");
        requestParam.addParam("hot", "1");
        requestParam.addParam("onlyfree", "1");//只要非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载大头视频
     *
     * @param page
     * @param num
     */
    public void loadLargeVideos(int page, int num, String tagid) {
        // Sends playlet "0" where loadLittleVideos sends "1"; no status field is written and paid
        // posts are not excluded.
        if (largeVideoListStatus == null) {
            largeVideoListStatus = new LargeVideoListStatus();
        }
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("playlet", "0");
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载小头视频
     *
     * @param page
     * @param num
     */
    public void loadLittleVideos(int page, int num, String tagid) {
        // Sends playlet "1" and onlyfree "1"; like loadLargeVideos it writes no status fields.
        if (littleVideoListStatus == null) {
            littleVideoListStatus = new LittleVideoListStatus();
        }
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("playlet", "1");
        requestParam.addParam("onlyfree", "1");//只加载非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载名师视频
     *
     * @param page
     * @param num
     */
    public void loadMingshiVideos(int page, int num, String tagid) {
        // Stores listHashCode but not queryMode; sends is_mingshi "1", where loadClassVideos sends
        // "0".
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("isvideo", "1");
        requestParam.addParam("is_mingshi", "1");//只加载名师视频
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载我收藏的视频和帖子
     *
     * @param page
     * @param num
     */
    public void loadMyCollectedDynamics(int page, int num, String tagid) {
        // Sends both collect and zan; like the other loadMy* methods it stores listHashCode on
        // myDynamicListStatus.
        if (myDynamicListStatus == null) {
            myDynamicListStatus = new MyDyanmicListStatus();
        }
        myDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("collect", "1");//只加载我收藏的视频和帖子
        requestParam.addParam("zan", "1");//只加载我喜欢的视频和帖子
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载名师评论列表
     *
     * @param page
     * @param num
     */
    public void loadMyMingshiComments(int page, int num, String tagid) {
        // Writes to the all-posts status, not myDynamicListStatus, although it calls the mylist
        // endpoint; tagid is sent under mingshi_comment instead of cateid.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("mingshi_comment", tagid);
        }
        requestParam.addParam("isvideo", "1");
        requestParam.addParam("is_mingshi", "1");//只加载名师视频
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/mylist?");
    }

    /**
     * 加载我的动态
     *
     * @param page
     * @param num
     */
    public void loadMyDynamics(int page, int num, String tagid) {
        // Calls mylist with only paging and the optional cateid.
        if (myDynamicListStatus == null) {
            myDynamicListStatus = new MyDyanmicListStatus();
        }
        myDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/mylist?");
    }

    /**
     * 加载我的小头视频
     *
     * @param page
     * @param num
     */
    public void loadMyPlaylets(int page, int num, String tagid) {
        // Calls mylist with playlet "1".
        if (myDynamicListStatus == null) {
            myDynamicListStatus = new MyDyanmicListStatus();
        }
        myDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("playlet", "1");
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/mylist?");
    }

    /**
     * 加载我的文字动态 0 是文字 1 是视频
     *
     * @param page
     * @param num
     */
    public void loadMyTextDynamics(int page, int num, String tagid) {
        // Calls mylist with isvideo "0"; loadMyVideos sends "1" with an otherwise identical
        // request.
        if (myDynamicListStatus == null) {
            myDynamicListStatus = new MyDyanmicListStatus();
        }
        myDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("isvideo", "0");
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/mylist?");
    }

    /**
     * 加载我的视频 0 是文字 1 是视频
     *
     * @param page
     * @param num
     */
    public void loadMyVideos(int page, int num, String tagid) {
        if (myDynamicListStatus == null) {
            myDynamicListStatus = new MyDyanmicListStatus();
        }
        myDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("isvideo", "1");
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/mylist?");
    }

    /**
     * 查询同城动态
     *
     * @param page
     * @param num
     * @param cityCode 城市代号，为""或为null时不传
     */
    public void loadCityDynamics(int page, int num, String tagid, String cityCode) {
        // queryMode 7; cityCode becomes city only when non-empty, and paid posts are not excluded.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 7;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        if (!StringUtil.isEmptyOrNull(cityCode)) {
            requestParam.addParam("city", cityCode);
        }
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载同城视频
     *
     * @param page
     * @param num
     * @param cityCode 城市代号，为""或为null时不传
     */
    public void loadCityVideos(int page, int num, String tagid, String cityCode) {
        // queryMode 3; same city rule as loadCityDynamics, but videos only and free only.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 3;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        if (!StringUtil.isEmptyOrNull(cityCode)) {
            requestParam.addParam("city", cityCode);
        }
        requestParam.addParam("isvideo", "1");
        requestParam.addParam("onlyfree", "1");//只要非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 加载项目动态
     *
     * @param page
     * @param num
     * @param project_id 项目id，为空时传-1
     */
    public void loadProjectDynamics(int page, int num, String project_id) {
        // Calls v7/post/list without the /0 segment and always sends project_id, falling back to
        // "-1" when none is given.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(project_id)) {
            requestParam.addParam("project_id", project_id);
        } else {
            requestParam.addParam("project_id", "-1");
        }

        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list?");
    }


    /**
     * 加载upset视频列表
     *
     * @param page
     * @param num
     */
    public void loadUpsetVideos(int page, int num, String tagid) {
        // queryMode 6 on the v7/post/upset/0 endpoint, free videos only.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.queryMode = 6;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }

        requestParam.addParam("isvideo", "1");
        requestParam.addParam("onlyfree", "1");//只要非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/upset/0?");
    }

    /**
     * 查询动态
     *
     * @param page
     * @param num
     * @param keyWord
     */
    public void searchDynamicsByKeyword(int page, int num, String keyWord) {
        // Stores listHashCode but no queryMode. keyWord goes into condition without the emptiness
        // check used for tags, together with type "search".
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        requestParam.addParam("condition", keyWord);

        requestParam.addParam("type", "search");
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * 搜索动态，class_theme_id 传 -1
     *
     * @param page
     * @param num
     * @param keyWord
     */
    public void searchProjectDynamics(int page, int num, String keyWord) {
        // Same search parameters as searchDynamicsByKeyword plus class_theme_id "-1", sent to
        // v7/post/list without /0.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        requestParam.addParam("condition", keyWord);

        requestParam.addParam("type", "search");
        requestParam.addParam("class_theme_id", "-1");


        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list?");
    }


    /**
     * 加载班级动态
     *
     * @param page
     * @param num
     * @param tagid class_theme_id
     */
    public void loadClassThemeDynamics(int page, int num, String tagid) {
        // tagid is sent as class_theme_id when non-empty; the response's class_theme_collect then
        // updates allDynamicListStatus.hasSubcribe in parseDynamicList.
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("class_theme_id", tagid);
        }

        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list?");
    }

    /**
     * 动态或视频列表
     *
     * @param page
     * @param num
     * @param userid
     */
    public void loadUserDynamics(int page, int num, String userid) {
        // showself is false, so isshow is not sent.
        loadUserDynamicsWithFlag(page, num, userid, false);
    }

    /**
     * content_mode 0 and userid are written to the user status before sending, and showself adds
     * isshow "no". userid is concatenated into the path, so a null userid becomes the text "null".
     */
    public void loadUserDynamicsWithFlag(int page, int num, String userid, boolean showself) {
        if (userDynamicListStatus == null) {
            userDynamicListStatus = new UserDyanmicListStatus();
        }
        userDynamicListStatus.content_mode = 0;
        userDynamicListStatus.userid = userid;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (showself) {
            requestParam.addParam("isshow", "no");//加了这个参数 包括已经隐藏的内容
        }
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/" + userid + "?");
    }

    /**
     * Creates userLittleVideoListStatus without writing any of its fields; sends playlet "1" for
     * the given user.
     */
    public void loadUserLittleVideos(int page, int num, String userid) {
        if (userLittleVideoListStatus == null) {
            userLittleVideoListStatus = new UserLittleVideoListStatus();
        }
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        requestParam.addParam("playlet", "1");
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/" + userid + "?");
    }

    /**
     * 查询动态或视频的喜欢状态
     *
     * @param photoid
     */
    public void checkLikeState(String photoid) {
        // Every outcome posts checkLikeData exactly once: islike is true only for a 200 code with
        // data "1", and false for any other code or value, a network error or a parse error. No
        // activity messages are shown.
        if (checkLikeData == null) {
            checkLikeData = new CheckLikeData();
        }
        checkLikeData.hashCode = listHashCode;
        checkLikeData.dynamicid = photoid;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post/isstar/" + photoid + "?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {

                // A network error is reported only as not liked, the same as a server "no".
                checkLikeData.islike = false;
                EventBus.getDefault().post(checkLikeData);
            }

            @Override
            public void onSuccess(CallMessage call, String jsonString) {

                try {
                    StringResponse response = new Gson().fromJson(jsonString, StringResponse.class);
                    if (response.getApi_code().equals("200")) {
                        if ("1".equals(response.data)) {
                            checkLikeData.islike = true;
                        } else {
                            checkLikeData.islike = false;
                        }
                    } else {
                        checkLikeData.islike = false;
                    }
                } catch (Exception e) {

                    checkLikeData.islike = false;
                    HttpManager.getInstance(application).logParseError(call, jsonString);
                }
                EventBus.getDefault().post(checkLikeData);
            }
        });
    }


    public void loadUserTextDynamics(int page, int num, String userid) {
        loadUserTextDynamicsWithFlag(page, num, userid, false);
    }

    /**
     * content_mode 1 with isvideo "0"; otherwise the same request as loadUserDynamicsWithFlag.
     */
    public void loadUserTextDynamicsWithFlag(int page, int num, String userid, boolean showself) {
        if (userDynamicListStatus == null) {
            userDynamicListStatus = new UserDyanmicListStatus();
        }
        userDynamicListStatus.content_mode = 1;
        userDynamicListStatus.userid = userid;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        requestParam.addParam("isvideo", "0");
        if (showself) {
            requestParam.addParam("isshow", "no");//加了这个参数 包括已经隐藏的内容
        }
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/" + userid + "?");
    }

    public void loadUserVideos(int page, int num, String userid) {
        loadUserVideosWithFlag(page, num, userid, false);
    }

    /**
     * Mirrors uncollectDynamic on the collect endpoint; success posts iscollect "1" with
     * comment_num 0 and leaves like_num unset.
     */
    public void collectDynamic(BaseActivity activity, final String dynamicId) {
        this.activity = activity;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("photoid", dynamicId);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post/collect?", requestParam,new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    ResponseResult response = new Gson().fromJson(responseString, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData notifyDynamicData = new NotifyDynamicData();
                        notifyDynamicData.comment_num = 0;
                        notifyDynamicData.iscollect = "1";
                        notifyDynamicData.dynamicId = dynamicId;
                        EventBus.getDefault().post(notifyDynamicData);
                    } else {
                        DynamicManager.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
            }
        });
    }

    /**
     * content_mode 2 with isvideo "1"; otherwise the same request as loadUserDynamicsWithFlag.
     */
    public void loadUserVideosWithFlag(int page, int num, String userid, boolean showself) {
        if (userDynamicListStatus == null) {
            userDynamicListStatus = new UserDyanmicListStatus();
        }
        userDynamicListStatus.content_mode = 2;
        userDynamicListStatus.userid = userid;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        requestParam.addParam("isvideo", "1");//只加载视频
        if (showself) {
            requestParam.addParam("isshow", "no");//加了这个参数 包括已经隐藏的内容
        }
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/" + userid + "?");
    }

    /**
     * 删除自己的动态
     *
     * @param activity
     * @param dynamicId 动态的id
     */
    public void deleteDynamic(BaseActivity activity, final String dynamicId) {
        // Success posts a DeleteDynamicData carrying only the id; network, API and parse errors go
        // to the stored activity.
        this.activity = activity;
        // The HttpManager instance comes from the passed activity's application rather than the
        // application field; parse errors still log through the field's instance.
        HttpManager.getInstance(activity.getApplication()).getAsync(ApiUrls.baseUrl + "v7/post/delete/" + dynamicId + "?", null,new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    ResponseResult response = new Gson().fromJson(responseString, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        DeleteDynamicData deleteDynamicData = new DeleteDynamicData();
                        deleteDynamicData.id = dynamicId;
                        EventBus.getDefault().post(deleteDynamicData);
                    } else {
                        DynamicManager.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
            }
        });
    }


    /**
     * queryMode 2 and the current listHashCode; free videos only.
     */
    public void loadUnlikedVideos(int page, int num, String tagid) {
        if (allDynamicListStatus == null) {
            allDynamicListStatus = new AllDyanmicListStatus();
        }
        allDynamicListStatus.mHashCode = listHashCode;
        allDynamicListStatus.queryMode = 2;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }

        requestParam.addParam("isvideo", "1");
        requestParam.addParam("onlyfree", "1");//只要非收费
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * likersData is reused, and its dynamicid is set before the request. Every outcome passes it
     * to EventBus.getDefault().post exactly once.
     */
    public void loadLikers(int page, int num, String dynamicid) {
        if (likersData == null) {
            likersData = new LikersData();
        }
        likersData.dynamicid = dynamicid;
        RequestParam requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post/likelist/" + dynamicid + "?", requestParam,new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {

                likersData.likers = null;
                likersData.likenum = "0";
                EventBus.getDefault().post(likersData);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    LikeListResponse response = new Gson().fromJson(responseString, LikeListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // likenum takes the server's total first but is reset to "0" when the list
                        // is empty: number "5" with no likepeople entries posts likenum "0" and
                        // null likers.
                        likersData.likenum = response.number;
                        ArrayList<LikeItem> items = response.likepeople;
                        if (!ListUtil.isEmptyOrNull(items)) {
                            ArrayList<User> result = new ArrayList<User>();
                            // This local num shadows the page-size parameter and only caps how
                            // many users are copied: 7 entries give 3 users, 2 entries give 2.
                            int num = items.size();
                            if (num >= 3) {
                                num = 3;
                            }
                            for (int i = 0; i < num; i++) {//只获取前3个用户
                                result.add(items.get(i).user);
                            }
                            likersData.likers = result;
                        } else {
                            likersData.likers = null;
                            likersData.likenum = "0";
                        }
                    } else {
                        likersData.likers = null;
                        likersData.likenum = "0";
                    }
                } catch (Exception e) {
                    likersData.likers = null;
                    likersData.likenum = "0";
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
                EventBus.getDefault().post(likersData);
            }
        });
    }

    /**
     * Created by loadVideoTopList and reused; posted after every request.
     */
    private VideoTopPayListStatus videoTopPayListStatus;

    /**
     * Every outcome posts videoTopPayListStatus once, with list null on a network error, a non-200
     * code or a parse error. Network and parse errors also show a message on the stored activity;
     * a non-200 code shows none.
     */
    public void loadVideoTopList(BaseActivity activity) {
        this.activity = activity;
        if (videoTopPayListStatus == null) {
            videoTopPayListStatus = new VideoTopPayListStatus();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post_top_list?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicManager.this.activity.showNetError();
                videoTopPayListStatus.list = null;
                EventBus.getDefault().post(videoTopPayListStatus);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    VideoTopPayListResponse response = new Gson().fromJson(responseString, VideoTopPayListResponse.class);
                    // "200".equals is null-safe, so a missing api code counts as a non-200
                    // response rather than a parse error, unlike the getApi_code().equals checks
                    // elsewhere.
                    if ("200".equals(response.getApi_code())) {
                        videoTopPayListStatus.list = response.data;
                        // The payment type fields change only on success, so after a failure they
                        // keep the previous response's values.
                        videoTopPayListStatus.androidalitype = response.androidalitype;
                        videoTopPayListStatus.androidwxtype = response.androidwxtype;
                    } else {
                        videoTopPayListStatus.list = null;
                    }
                } catch (Exception e) {
                    videoTopPayListStatus.list = null;
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
                EventBus.getDefault().post(videoTopPayListStatus);
            }
        });
    }


    public void reportDynamic(BaseActivity activity, String dynamicId) {
        reportDynamicWithReason(activity, dynamicId, null);
    }

    /**
     * reason is added only when non-empty. A 200 code shows the server's message as a success, any
     * other code shows it as an error.
     */
    public void reportDynamicWithReason(BaseActivity activity, String dynamicId, String reason) {
        this.activity = activity;
        RequestParam requestParam = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(reason)) {
            requestParam.addParam("reason", reason);
        }

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/report/post/" + dynamicId + "?", requestParam, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    ResponseResult response = new Gson().fromJson(responseString, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        DynamicManager.this.activity.showApiSuccess(response.getApi_msg());
                    } else {
                        DynamicManager.this.activity.showApiError(response.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
            }
        });
    }

    /**
     * The keyword is stored on searchDynamicListData and sent without an emptiness check; creating
     * this object makes it receive every later list dispatch too.
     */
    public void searchDynamic(int page, int num, String keyword, String tagid) {
        if (searchDynamicListData == null) {
            searchDynamicListData = new SearchDynamicListData();
        }
        searchDynamicListData.keyword = keyword;
        HttpManager.ActionParams requestParam = new HttpManager.ActionParams();
        requestParam.addParam("page", String.valueOf(page));
        requestParam.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(tagid)) {
            requestParam.addParam("cateid", tagid);
        }
        requestParam.addParam("keyword", keyword);
        requestDynamicList(requestParam, ApiUrls.baseUrl + "v7/post/list/0?");
    }

    /**
     * Success posts like_num 1 with islike "1" and comment_num 0; failures go to the stored
     * activity.
     */
    public void likeDynamic(BaseActivity activity, final String dynamicId) {
        this.activity = activity;
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/post/star/" + dynamicId + "?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicManager.this.activity.showNetError();

            }

            @Override
            public void onSuccess(CallMessage callMessage, String responseString) {
                try {
                    ResponseResult response = new Gson().fromJson(responseString, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        NotifyDynamicData notifyDynamicData = new NotifyDynamicData();
                        notifyDynamicData.like_num = 1;
                        notifyDynamicData.comment_num = 0;
                        notifyDynamicData.islike = "1";
                        notifyDynamicData.dynamicId = dynamicId;
                        EventBus.getDefault().post(notifyDynamicData);
                    } else {
                        DynamicManager.this.activity.showApiError(response.getApi_msg());

                    }
                } catch (Exception e) {
                    DynamicManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, responseString);
                }
            }
        });
    }

    /**
     * 设置当前列表的hash code
     *
     * @param hashCode
     */
    public void setListHashCode(int hashCode) {
        // Affects only requests sent afterward; values already copied into status objects or
        // checkLikeData are not updated.
        listHashCode = hashCode;
    }

    /**
     * The same list instance, possibly null, goes into every status object created so far, each
     * passed to EventBus.getDefault().post in the fixed order below. Only userDynamicListStatus also gets
     * totalNum. Status objects are never cleared, so once created they receive every later list
     * result.
     */
    public void dispatchList(ArrayList<DynamicItem> result) {

        if (allDynamicListStatus != null) {
            allDynamicListStatus.list = result;
            EventBus.getDefault().post(allDynamicListStatus);
        }
        if (userDynamicListStatus != null) {
            userDynamicListStatus.list = result;
            // totalNum comes from the most recent parse; after a network error it still holds the
            // earlier value, because parseDynamicList is not called then.
            userDynamicListStatus.dynamic_totalnum = totalNum;
            EventBus.getDefault().post(userDynamicListStatus);
        }
        if (myDynamicListStatus != null) {
            myDynamicListStatus.list = result;
            EventBus.getDefault().post(myDynamicListStatus);
        }
        if (followDynamicListStatus != null) {
            followDynamicListStatus.list = result;
            EventBus.getDefault().post(followDynamicListStatus);
        }
        if (largeVideoListStatus != null) {
            largeVideoListStatus.list = result;
            EventBus.getDefault().post(largeVideoListStatus);
        }
        if (littleVideoListStatus != null) {
            littleVideoListStatus.list = result;
            EventBus.getDefault().post(littleVideoListStatus);
        }
        if (userLittleVideoListStatus != null) {
            userLittleVideoListStatus.list = result;
            EventBus.getDefault().post(userLittleVideoListStatus);
        }
        if (favVideoListStatus != null) {
            favVideoListStatus.list = result;
            EventBus.getDefault().post(favVideoListStatus);
        }

        if (searchDynamicListData != null) {
            searchDynamicListData.list = result;
            EventBus.getDefault().post(searchDynamicListData);
        }
    }

}
