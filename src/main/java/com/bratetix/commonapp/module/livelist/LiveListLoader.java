/*
 * Fetches lists of live items from the server's v7 list endpoints and delivers each result as an
 * EventBus post rather than a return value. A public request method lazily creates its result
 * holder field, often copies requestTag into it, and builds page/num query params. It then hands
 * off to HttpManager.getAsync, usually through requestList. The callback parses the JSON with Gson
 * and passes the list, or null on any failure, to dispatchLiveList, which writes it into every
 * holder created so far and posts each one. Static helpers work out paging from a list's size and
 * open the right screen for a tapped item.
 */
package com.bratetix.commonapp.module.livelist;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.chatgroup.event.GroupLiveListEvent;
import com.bratetix.commonapp.module.course.activity.CourseDetailActivity;
import com.bratetix.commonapp.module.hot.recommendview.GuiZuRecListData;
import com.bratetix.commonapp.module.hot.special.oto.SimpleOtoStatus;
import com.bratetix.commonapp.module.hot.special.rec.SpecLiveStatus;
import com.bratetix.commonapp.module.hot.special.simple.SimpleLiveStatus;
import com.bratetix.commonapp.module.hot.spectag.SpecTagLiveListData;
import com.bratetix.commonapp.module.livelist.city.CityLiveStatus;
import com.bratetix.commonapp.module.livelist.city.NearLiveStatus;
import com.bratetix.commonapp.module.livelist.clan.ClanListStatus;
import com.bratetix.commonapp.module.livelist.data.LiveItemList;
import com.bratetix.commonapp.module.livelist.gameshow.GameShowListStatus;
import com.bratetix.commonapp.module.livelist.hot.HotLiveStatus;
import com.bratetix.commonapp.module.livelist.hot.HotRecStatus;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.module.livelist.oto.OtoListStatus;
import com.bratetix.commonapp.module.livelist.tag.TagListStatus;
import com.bratetix.commonapp.module.oto.hot.OtoHotStatus;
import com.bratetix.commonapp.module.oto.otonew.OtoNewStatus;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.search.activity.SearchHotListStatus;
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.pojo.livelist.GameShowListCate;
import com.bratetix.commonapp.pojo.livelist.GameShowListResponse;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.LiveListResponse;
import com.bratetix.commonapp.pojo.livelist.SpecTagListResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.Iterator;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.SimpleCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The holder fields start null and are only ever set, never cleared, so which events a response
 * produces depends on every request method called on this instance so far.
 */
public class LiveListLoader {

    /**
     * Supplies the HttpManager instance used for every request and for logging parse errors.
     */
    private Application app;
    /**
     * Defaults to 0. Many request methods copy it into their holder at request time, so
     * setRequestTag must be called before the request for the posted event to carry the new value.
     */
    private int requestTag;
    /**
     * Each holder below is created on first use by its request methods and reused afterwards. A
     * holder is mutated in place, so a later request of the same kind overwrites its tag before an
     * earlier response arrives.
     */
    private HotLiveStatus hotLiveStatus;
    private HotRecStatus hotRecStatus;
    private OtoNewStatus otoNewStatus;
    private OtoHotStatus otoHotStatus;
    private OtoListStatus otoListStatus;
    private NearLiveStatus nearLiveStatus;
    private ClanListStatus clanListStatus;
    private LiveItemList itemList;
    private TagListStatus tagListStatus;
    /**
     * Only requestCateList fills and posts this holder. dispatchLiveList never touches it.
     */
    private SpecTagLiveListData specTagListData;
    private SearchHotListStatus searchHotListStatus;
    private SpecLiveStatus specLiveStatus;
    private SimpleLiveStatus simpleLiveStatus;
    private SimpleOtoStatus simpleOtoStatus;
    private CityLiveStatus cityLiveStatus;
    private GameShowListStatus gameShowListStatus;
    private NewLiveListStatus newLiveListStatus;
    private GuiZuRecListData guiZuRecListData;
    private GroupLiveListEvent groupLiveListEvent;


    /**
     * Takes the application from App.getApp(), so that must already return a usable Application
     * when this runs.
     */
    public LiveListLoader() {
        this.app = App.getApp();
    }

    public LiveListLoader(Application app) {
        this.app = app;
    }

    /**
     * Static, so one helper is shared by all loaders. It is built with the activity of the first
     * audio-item tap and reused for every later tap, from whatever activity.
     */
    private static RoomActionHelper roomManager;

    /**
     * Shared GET path for most list requests. Both outcomes end in dispatchLiveList: a transport
     * failure sends null, and a response sends whatever parseLiveList returns, which is also null
     * for a non-"200" api code or bad JSON.
     */
    private void requestList(String requrl, HttpManager.ActionParams params) {
        HttpManager.getInstance(app).getAsync(requrl, params, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable t) {
                dispatchLiveList(null);
            }


            @Override
            public void onResponse(CallMessage call, String message) {
                ArrayList<LiveItem> list = parseLiveList(call, message);
                dispatchLiveList(list);
            }

        });
    }

    /**
     * Builds the request behind the favourite and score variants. An empty or null fav or score
     * leaves that param out, so requestOneToOneScoreThree(2, 20) sends page=2, num=20, score=3 and
     * no fav.
     */
    private void requestOneToOneList(int page, int num, String fav, String score) {
        if (otoListStatus == null) {
            otoListStatus = new OtoListStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        if (!StringUtil.isEmptyOrNull(fav)) {
            params.addParam("fav", fav);
        }
        if (!StringUtil.isEmptyOrNull(score)) {
            params.addParam("score", score);
        }
        requestList(ApiUrls.baseUrl + "v7/live/list/onetoone?", params);
    }

    /**
     * Convenience form of isPageFullWithFix with no extra items counted.
     */
    public static boolean isPageFull(ArrayList<LiveItem> list, int page_num) {
        return isPageFullWithFix(list, page_num, 0);
    }

    /**
     * Reports whether the list length plus fix_size is an exact multiple of page_num. For example,
     * 20 items with page_num 10 gives true, and 19 items with fix_size 1 also gives 20 and true.
     * page_num must be non-zero, or the modulo throws ArithmeticException.
     */
    public static boolean isPageFullWithFix(ArrayList<LiveItem> list, int page_num, int fix_size) {
        // An empty or null list returns false before the division, so page_num is never used in
        // that case.
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }
        return (list.size() + fix_size) % page_num == 0;
    }

    /**
     * Convenience form of getPageCountWithFix with no extra items counted.
     */
    public static int getPageCount(ArrayList<LiveItem> list, int page_num) {
        return getPageCountWithFix(list, page_num, 0);
    }

    /**
     * Number of whole pages in the list plus fix_size, using truncating integer division. For
     * example, 25 items with page_num 10 gives 2 and with fix_size 5 gives 3. Returns 0 for an
     * empty or null list, and page_num 0 throws ArithmeticException otherwise.
     */
    public static int getPageCountWithFix(ArrayList<LiveItem> list, int page_num, int fix_size) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return (list.size() + fix_size) / page_num;
    }

    /**
     * Writes the same list reference, possibly null, into every non-null holder except
     * specTagListData and posts each one in this fixed order. A holder created by an earlier,
     * different kind of request therefore also receives this result. Subscribers must treat null
     * as failure.
     */
    private void dispatchLiveList(ArrayList<LiveItem> livelist) {
        if (hotRecStatus != null) {
            hotRecStatus.livelist = livelist;
            EventBus.getDefault().post(hotRecStatus);
        }
        if (hotLiveStatus != null) {
            hotLiveStatus.livelist = livelist;
            EventBus.getDefault().post(hotLiveStatus);
        }
        if (tagListStatus != null) {
            tagListStatus.livelist = livelist;
            EventBus.getDefault().post(tagListStatus);
        }
        if (itemList != null) {
            itemList.items = livelist;
            EventBus.getDefault().post(itemList);
        }

        if (newLiveListStatus != null) {
            newLiveListStatus.livelist = livelist;
            EventBus.getDefault().post(newLiveListStatus);
        }
        if (cityLiveStatus != null) {
            cityLiveStatus.livelist = livelist;
            EventBus.getDefault().post(cityLiveStatus);
        }

        if (gameShowListStatus != null) {
            gameShowListStatus.livelist = livelist;
            EventBus.getDefault().post(gameShowListStatus);
        }

        if (otoListStatus != null) {
            otoListStatus.livelist = livelist;
            EventBus.getDefault().post(otoListStatus);
        }

        if (nearLiveStatus != null) {
            nearLiveStatus.livelist = livelist;
            EventBus.getDefault().post(nearLiveStatus);
        }

        if (clanListStatus != null) {
            clanListStatus.livelist = livelist;
            EventBus.getDefault().post(clanListStatus);
        }

        if (searchHotListStatus != null) {
            searchHotListStatus.livelist = livelist;
            EventBus.getDefault().post(searchHotListStatus);
        }
        if (specLiveStatus != null) {
            specLiveStatus.livelist = livelist;
            EventBus.getDefault().post(specLiveStatus);
        }
        if (simpleLiveStatus != null) {
            simpleLiveStatus.livelist = livelist;
            EventBus.getDefault().post(simpleLiveStatus);
        }
        if (simpleOtoStatus != null) {
            simpleOtoStatus.livelist = livelist;
            EventBus.getDefault().post(simpleOtoStatus);
        }
        if (otoHotStatus != null) {
            otoHotStatus.livelist = livelist;
            EventBus.getDefault().post(otoHotStatus);
        }
        if (otoNewStatus != null) {
            otoNewStatus.livelist = livelist;
            EventBus.getDefault().post(otoNewStatus);
        }
        if (guiZuRecListData != null) {
            guiZuRecListData.livelist = livelist;
            EventBus.getDefault().post(guiZuRecListData);
        }
        if (groupLiveListEvent != null) {
            groupLiveListEvent.livelist = livelist;
            EventBus.getDefault().post(groupLiveListEvent);
        }

    }

    /**
     * Passes the item user's haoma as the "id" extra. item.getUser() must be non-null.
     */
    public static void openCourseDetail(Activity mContext, LiveItem item) {
        Intent intent = new Intent();
        intent.putExtra("id", item.getUser().haoma);
        intent.setClass(mContext, CourseDetailActivity.class);
        mContext.startActivity(intent);
    }


    /**
     * Forwards the item's group fields unchanged to ShareNavigator.
     */
    public static void openGroupChat(Activity mContext, LiveItem item) {
        ShareNavigator.openGroupChat(mContext, item.groupid, item.name, item.avatar, item.player);
    }

    /**
     * Picks one of three paths. Audio items go through RoomActionHelper, live items open
     * WatchLiveActivity, and anything else opens the anchor's user info screen. item.anchor must
     * be non-null on every path.
     */
    public static void openLiveRoom(Activity mContext, LiveItem item) {
        // mContext must be a BaseActivity here, or the casts throw ClassCastException.
        if (item.isAudioItem()) {
            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.anchor.haoma);
            intent.putExtra("THISCOVER", item.anchor.live_banner);
            intent.putExtra("ROOMQUICKSKIP", false);
            intent.putExtra("VIEWERSOURCE", item.viewer_source);//房间来源
            if (roomManager == null) {
                roomManager = new RoomActionHelper((BaseActivity) mContext);
            }
            Intent mic_intent = new Intent();
            mic_intent.putExtra("USERID", item.anchor.id);
            // Hands over two intents: mic_intent carries only the anchor's id, and intent carries
            // the room extras. RoomActionHelper decides which one is used.
            roomManager.checkRoomOnMic((BaseActivity) mContext, item.anchor.haoma, mic_intent, intent);//音频
        } else if (item.isLiving()) {

            // Compares against the cached user's usernumber, so item.getUser().haoma must be
            // non-null. On a match it shows a toast and returns without opening any screen.
            if (item.getUser().haoma.equals(UserCache.getInstance().getCache().usernumber)) {
                //观看自己的直播
                Toast.makeText(mContext, mContext.getString(R.string.live_self_account_tip_1), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("ROOMNUMBER", item.anchor.haoma);
            intent.putExtra("THISCOVER", item.anchor.live_banner);
            intent.putExtra("ROOMQUICKSKIP", false);
            intent.putExtra("VIEWERSOURCE", item.viewer_source);//房间来源
            WatchLiveActivity.start(mContext, intent);
        } else {
            // Not audio and not living, so the user info screen is opened for the anchor instead
            // of a room.
            openUserInfo(mContext, item.anchor);
        }
    }

    /**
     * Resolves the screen through ActivityRegistry under the key "USERINFOACTIVITY" and passes the
     * user's id and live_banner.
     */
    public static void openUserInfo(Activity mContext, User mUser) {
        Intent intent = new Intent();
        intent.putExtra("USERID", mUser.id);
        intent.putExtra("THISCOVER", mUser.live_banner);
        ActivityRegistry.createActivity("USERINFOACTIVITY").start(mContext, intent);
    }


    /**
     * Flattens the categorised response into one list. Returns null instead of a list on a
     * non-"200" api code or on any exception, which covers bad JSON and null fields.
     */
    private ArrayList<LiveItem> parseGameShowList(CallMessage call, String message) {
        ArrayList<LiveItem> livelist = new ArrayList<>();
        try {

            // A missing api code or null data makes the lines below throw. That is caught and
            // turned into null plus a logged parse error.
            GameShowListResponse response = new Gson().fromJson(message, GameShowListResponse.class);
            if (response.getApi_code().equals("200")) {
                Iterator<GameShowListCate> it = response.data.iterator();
                while (it.hasNext()) {
                    GameShowListCate cate = it.next();
                    ArrayList<LiveItem> inner = cate.data;
                    int size = inner.size();
                    // Inserts a synthetic head item, tagged with the category, before the first
                    // real item of each category. For categories of 2 and 3 items the result is
                    // H,a,b,H,c,d,e (7 entries). A category with no items adds nothing, not even a
                    // head.
                    for (int i = 0; i < size; i++) {
                        // each category starts with a header item
                        if (i == 0) {
                            LiveItem fakeHead = new LiveItem();
                            fakeHead.native_cate = cate;
                            fakeHead.native_isHead = true;
                            livelist.add(fakeHead);
                        }

                        LiveItem item = inner.get(i);
                        // Real items also get their category and native_isHead false, so a
                        // consumer can group rows without the header.
                        item.native_cate = cate;
                        item.native_isHead = false;
                        livelist.add(item);
                    }
                }
            } else {
                // A non-"200" reply yields null, not an empty list, so it reaches dispatchLiveList
                // like a network failure.
                livelist = null;
            }
        } catch (Exception e) {
            livelist = null;
            HttpManager.getInstance(app).logParseError(call, message);
        }
        return livelist;
    }


    /**
     * Returns response.data as parsed only when api_code is "200". Otherwise it returns null. A
     * parse exception also returns null and logs the raw message through HttpManager.
     */
    private ArrayList<LiveItem> parseLiveList(CallMessage call, String message) {
        ArrayList<LiveItem> livelist = null;
        try {

            LiveListResponse response = new Gson().fromJson(message, LiveListResponse.class);
            if (response.getApi_code().equals("200")) {
                livelist = response.data;
            }
        } catch (Exception e) {
            livelist = null;
            HttpManager.getInstance(app).logParseError(call, message);
        }
        return livelist;
    }

    //--------------------------- 以下是请求-------------------------------------------------------
    public void requestGuiZuRecommend(int page, int page_num) {
        // Stamps guiZuRecListData with the current tag, then requests the given page.
        if (guiZuRecListData == null) {
            guiZuRecListData = new GuiZuRecListData();
        }
        guiZuRecListData.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/guizhu/recommendList?", params);

    }

    /**
     * Uses itemList and stores the tag in its count field rather than a hashCode field. Sends
     * type=guard to the edu list.
     */
    public void requestEduGuard(int page, int page_num) {
        if (itemList == null) {
            itemList = new LiveItemList();
        }
        itemList.count = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("type", "guard");
        requestList(ApiUrls.baseUrl + "v7/edu/list?", params);

    }

    /**
     * Fills otoNewStatus, though the path it requests is the same onetoone hot list used by
     * requestOneToOneHot.
     */
    public void requestOneToOneHotNew(int page, int page_num) {
        if (otoNewStatus == null) {
            otoNewStatus = new OtoNewStatus();
        }
        otoNewStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/onetoone/list/hot?", params);

    }

    /**
     * Hot list restricted to one category. cateid is added as given, together with type=cate.
     */
    public void requestHotLiveByCate(int page, int page_num, String cateid) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("cateid", cateid);
        params.addParam("type", "cate");
        requestList(ApiUrls.baseUrl + "v7/live/list/hot?", params);

    }

    /**
     * Hot list with is_mingjia=1 and no category or tag filter.
     */
    public void requestHotMingjia(int page, int page_num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("is_mingjia", "1");//名家
        requestList(ApiUrls.baseUrl + "v7/live/list/hot?", params);

    }


    /**
     * Puts tag straight into the URL path without encoding, so it must already be path-safe.
     */
    public void requestMingjiaByTag(int page, int page_num, String tag) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("is_mingjia", "1");//名家
        requestList(ApiUrls.baseUrl + "v7/live/list/anchor-tag/" + tag + "?", params);

    }


    /**
     * Plain paged hot list with no extra filters, delivered through hotLiveStatus.
     */
    public void requestHotLive(int page, int page_num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/hot?", params);

    }

    /**
     * Same anchor-tag path as requestMingjiaByTag but without is_mingjia. The result is delivered
     * through hotLiveStatus.
     */
    public void requestLiveByAnchorTag(int page, int page_num, String tag) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/anchor-tag/" + tag + "?", params);
    }

    /**
     * Creates hotLiveStatus but does not copy requestTag, so the holder keeps whatever hashCode an
     * earlier request set, or its default value.
     */
    public void requestHotOneToOneList(int page, int page_num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("par1", "hot");
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/onetoone_list?", params);
    }


    /**
     * Always asks for page 0 with 3 items of type recommend. Its result is delivered through
     * hotRecStatus without a tag.
     */
    public void requestToutiao() {
        if (hotRecStatus == null) {
            hotRecStatus = new HotRecStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(0));
        params.addParam("num", String.valueOf(3));
        params.addParam("type", "recommend");
        requestList(ApiUrls.baseUrl + "v7/live/list/toutiao?", params);

    }

    /**
     * Records the tag on tagListStatus instead of a request tag, so subscribers receive the tag
     * string with the list.
     */
    public void requestTagList(int page, int page_num, String tag) {
        if (tagListStatus == null) {
            tagListStatus = new TagListStatus();
        }
        tagListStatus.tag = tag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("is_mingjia", "1");//名家
        requestList(ApiUrls.baseUrl + "v7/live/list/anchor-tag/" + tag + "?", params);
    }

    /**
     * Same flow as requestList but with its own callback. city_id goes into the path, and lat and
     * lng are sent only when non-empty. The lon argument is sent under the name lng.
     */
    public void requestNearbyLive(final int page, int page_num, String city_id, String lat, String lon) {
        if (nearLiveStatus == null) {
            nearLiveStatus = new NearLiveStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        if (!StringUtil.isEmptyOrNull(lat)) {
            params.addParam("lat", lat);
        }
        if (!StringUtil.isEmptyOrNull(lon)) {
            params.addParam("lng", lon);
        }
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/live/list/nearby/" + city_id + "?", params, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable t) {
                dispatchLiveList(null);
            }

            @Override
            public void onResponse(CallMessage call, String message) {
                ArrayList<LiveItem> list = parseLiveList(call, message);
                dispatchLiveList(list);
            }

        });

    }

    /**
     * Plain paged new list, tagged with requestTag.
     */
    public void requestNewLive(int page, int page_num) {
        if (newLiveListStatus == null) {
            newLiveListStatus = new NewLiveListStatus();
        }
        newLiveListStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/new?", params);

    }

    /**
     * Unlike requestNearbyLive, city, lat and lng are added even when empty or null. How
     * HttpManager.ActionParams treats a null value decides what is sent.
     */
    public void requestNewLiveByCity(int page, int page_num, String city, String lat, String lng) {
        if (newLiveListStatus == null) {
            newLiveListStatus = new NewLiveListStatus();
        }
        newLiveListStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("city", city);
        params.addParam("lat", lat);
        params.addParam("lng", lng);
        requestList(ApiUrls.baseUrl + "v7/live/list/new?", params);

    }

    /**
     * Creates newLiveListStatus without stamping the tag, and requests the onetoone_list endpoint
     * with par1=new.
     */
    public void requestNewOneToOne(int page, int page_num) {
        if (newLiveListStatus == null) {
            newLiveListStatus = new NewLiveListStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("par1", "new");
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/onetoone_list?", params);
    }

    /**
     * Sends fav=1 and omits score, because an empty score is skipped in requestOneToOneList.
     */
    public void requestFavOneToOne(int page, int page_num) {
        requestOneToOneList(page, page_num, "1", "");
    }

    /**
     * Paged onetoone hot list delivered through otoHotStatus with the current tag.
     */
    public void requestOneToOneHot(int page, int page_num) {
        if (otoHotStatus == null) {
            otoHotStatus = new OtoHotStatus();
        }
        otoHotStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/onetoone/list/hot?", params);

    }

    /**
     * tag is appended directly to the path with no separator after it.
     */
    public void requestOneToOneByTag(int page, int page_num, String tag) {
        if (otoHotStatus == null) {
            otoHotStatus = new OtoHotStatus();
        }
        otoHotStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/onetoone/list/anchor-tag/" + tag, params);
    }

    /**
     * Passes "0" as a string, which is not empty, so score=0 is still sent and the empty fav is
     * left out.
     */
    public void requestOneToOneScoreZero(int page, int page_num) {
        requestOneToOneList(page, page_num, "", "0");
    }

    public void requestOneToOneScoreThree(int page, int page_num) {
        requestOneToOneList(page, page_num, "", "3");
    }

    public void requestOneToOneScoreFour(int page, int page_num) {
        requestOneToOneList(page, page_num, "", "4");
    }

    public void requestOneToOneScoreFive(int page, int page_num) {
        requestOneToOneList(page, page_num, "", "5");
    }


    /**
     * Sends the query as condition with type=search to the edu list endpoint. The result is
     * delivered through hotLiveStatus with the current tag.
     */
    public void searchLive(int page, int page_num, String chaxun) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("condition", chaxun);
        params.addParam("type", "search");
        requestList(ApiUrls.baseUrl + "v7/edu/list?", params);

    }

    /**
     * The holder gets no tag. It fetches the same hot list as requestHotLive but delivers it
     * through searchHotListStatus.
     */
    public void requestSearchHotList(int page, int page_num) {
        if (searchHotListStatus == null) {
            searchHotListStatus = new SearchHotListStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/hot?", params);

    }

    /**
     * Keyword search on the live search endpoint, with chaxun sent as condition.
     */
    public void searchLiveByKeyword(int page, int page_num, String chaxun) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("condition", chaxun);
        requestList(ApiUrls.baseUrl + "v7/live/list/search?", params);

    }

    /**
     * Fixed first page of 10 hot items for simpleLiveStatus. No paging arguments are accepted.
     */
    public void requestSimpleLive() {
        if (simpleLiveStatus == null) {
            simpleLiveStatus = new SimpleLiveStatus();
        }
        simpleLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", "0");
        params.addParam("num", "10");
        requestList(ApiUrls.baseUrl + "v7/live/list/hot?", params);
    }

    /**
     * Fixed first page of 10 from the onetoone hot list, delivered through simpleOtoStatus.
     */
    public void requestSimpleOneToOne() {
        if (simpleOtoStatus == null) {
            simpleOtoStatus = new SimpleOtoStatus();
        }
        simpleOtoStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", "0");
        params.addParam("num", "10");
        requestList(ApiUrls.baseUrl + "v7/onetoone/list/hot?", params);
    }

    /**
     * Fixed first page of 10 from the toutiao list, without the type=recommend param that
     * requestToutiao sends.
     */
    public void requestSpecLive() {
        if (specLiveStatus == null) {
            specLiveStatus = new SpecLiveStatus();
        }
        specLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", "0");
        params.addParam("num", "10");
        requestList(ApiUrls.baseUrl + "v7/live/list/toutiao?", params);
    }

    /**
     * Voice-tag path with the tag unencoded in the path. The tag is stored on tagListStatus.
     */
    public void requestVoiceTagList(int page, int page_num, String tag) {
        if (tagListStatus == null) {
            tagListStatus = new TagListStatus();
        }
        tagListStatus.tag = tag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/voice-tag/" + tag + "?", params);
    }

    /**
     * Same as requestTagList but without is_mingjia=1.
     */
    public void requestAnchorTagList(int page, int page_num, String tag) {
        if (tagListStatus == null) {
            tagListStatus = new TagListStatus();
        }
        tagListStatus.tag = tag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/anchor-tag/" + tag + "?", params);
    }


    /**
     * Teacher entries from the edu list for one userid. The tag goes into itemList.count.
     */
    public void requestEduTeacher(int page, int page_num, String userid) {
        if (itemList == null) {
            itemList = new LiveItemList();
        }
        itemList.count = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("type", "teacher");
        params.addParam("userid", userid);
        requestList(ApiUrls.baseUrl + "v7/edu/list?", params);

    }

    /**
     * Creates hotLiveStatus without stamping the tag, then requests the video hot list.
     */
    public void requestVideoHot(int page, int page_num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/videohot?", params);

    }

    /**
     * Affects only requests made after this call, because each request copies the value into its
     * holder when it is built.
     */
    public void setRequestTag(int tag) {
        this.requestTag = tag;
    }

    /**
     * Has its own holder and callback and bypasses dispatchLiveList, so only specTagListData is
     * posted. No query params are sent.
     */
    public void requestCateList() {
        if (specTagListData == null) {
            specTagListData = new SpecTagLiveListData();
        }

        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/live/catelist?", null, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable t) {
                // On failure the list is nulled but action is left as set by an earlier success,
                // so subscribers should check list before action.
                super.onFailure(call, t);
                specTagListData.list = null;
                EventBus.getDefault().post(specTagListData);
            }


            @Override
            public void onResponse(CallMessage call, String message) {
                try {
                    SpecTagListResponse response = new Gson().fromJson(message, SpecTagListResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // action and list are updated together only on a "200" reply.
                        specTagListData.action = response.getAction();
                        specTagListData.list = response.data;
                    } else {
                        specTagListData.list = null;
                    }
                } catch (Exception e) {
                    specTagListData.list = null;
                    HttpManager.getInstance(app).logParseError(call, message);
                }
                // Posted once on every path through onResponse: success, non-"200" reply or parse
                // error.
                EventBus.getDefault().post(specTagListData);
            }
        });
    }

    /**
     * Hot list with orderby=rand, so the same page can differ between calls.
     */
    public void requestRandomHot(int page, int page_num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("orderby", "rand");
        requestList(ApiUrls.baseUrl + "v7/live/list/hot?", params);
    }

    /**
     * Follow list delivered through itemList, with the tag in count.
     */
    public void requestFollowLive(int page, int page_num) {
        if (itemList == null) {
            itemList = new LiveItemList();
        }
        itemList.count = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/follow?", params);
    }

    /**
     * Same endpoint as requestFollowLive, but delivered through hotLiveStatus and without stamping
     * the tag.
     */
    public void requestFollowLiveSimple(int page, int page_num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/follow?", params);
    }

    /**
     * Creates itemList without updating count, then requests onetoone_list with par1=follow.
     */
    public void requestFollowOneToOne(int page, int page_num) {
        if (itemList == null) {
            itemList = new LiveItemList();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("par1", "follow");
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/onetoone_list?", params);
    }

    /**
     * Paged voice hot list through hotLiveStatus with the current tag.
     */
    public void requestVoiceHot(int page, int page_num) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/voicehot?", params);
    }

    /**
     * Same voice-tag path as requestVoiceTagList, but delivered through hotLiveStatus with a tag
     * rather than through tagListStatus.
     */
    public void requestVoiceLiveByTag(int page, int page_num, String tag) {
        if (hotLiveStatus == null) {
            hotLiveStatus = new HotLiveStatus();
        }
        hotLiveStatus.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/voice-tag/" + tag + "?", params);
    }

    /**
     * Stores both the group id and the tag on the event, so subscribers can tell which group the
     * list belongs to. groupid is also sent as a query param.
     */
    public void requestGroupLive(int page, int page_num, String groupid) {
        if (groupLiveListEvent == null) {
            groupLiveListEvent = new GroupLiveListEvent();
        }
        this.groupLiveListEvent.groupid = groupid;
        this.groupLiveListEvent.hashCode = this.requestTag;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("groupid", groupid);
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/chatGroup?", params);
    }

    /**
     * Uses the nearby path like requestNearbyLive but sends no coordinates, and delivers the
     * result through cityLiveStatus.
     */
    public void requestCityLive(int page, int page_num, String city_key) {
        if (cityLiveStatus == null) {
            cityLiveStatus = new CityLiveStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        requestList(ApiUrls.baseUrl + "v7/live/list/nearby/" + city_key + "?", params);
    }

    /**
     * Clan member lives for one clanid, delivered through clanListStatus without a tag.
     */
    public void requestClanLive(int page, int page_num, String clanid) {
        if (clanListStatus == null) {
            clanListStatus = new ClanListStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(page_num));
        params.addParam("clanid", clanid);
        requestList(ApiUrls.baseUrl + "v7/live/list/clan?", params);
    }

    /**
     * Same callback shape as requestList but parses with parseGameShowList. Posted lists therefore
     * contain synthetic head items, and page counts based on size include them.
     */
    public void requestGameShowList(final int page, int num) {
        if (gameShowListStatus == null) {
            gameShowListStatus = new GameShowListStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(num));
        params.addParam("datatype", "game");//按游戏分类查
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/show_list_cate?", params, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable t) {
                dispatchLiveList(null);
            }

            @Override
            public void onResponse(CallMessage call, String message) {
                ArrayList<LiveItem> list = parseGameShowList(call, message);
                dispatchLiveList(list);
            }

        });

    }


}
