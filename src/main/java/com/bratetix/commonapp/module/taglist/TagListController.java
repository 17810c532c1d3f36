/*
 * Loads several kinds of tag lists from the server and publishes each result on the EventBus as a
 * status object; it also sends a request to join one or more tags. Each load method lazily creates
 * the status field it needs and sometimes stamps it with currentHashCode. It then builds query
 * params and hands the URL and that status to requestTags. requestTags runs the HTTP call and
 * routes success or failure through dispatchTags, which fills the matching status with the parsed
 * list or null and posts it. Status objects are reused across calls, so subscribers get the same
 * instance each time with its fields overwritten.
 */
package com.bratetix.commonapp.module.taglist;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.show.ShowCateCache;
import com.bratetix.commonapp.module.quanzi.AddQuanZiResult;
import com.bratetix.commonapp.module.taglist.dynamictag.DynamicTagStatus;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.module.taglist.gametag.GameShowTagStatus;
import com.bratetix.commonapp.module.taglist.hottag.HotTagStatus;
import com.bratetix.commonapp.module.taglist.rank.RankGiftsStatus;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.pojo.tag.TagResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class TagListController {
    /**
     * Application context, used both to get the HttpManager instance and to write the category
     * cache.
     */
    private Application application;
    /**
     * Value last passed to setHashCode. Several loaders copy it onto their status before the
     * request, so the posted event carries it.
     */
    private int currentHashCode;

    public TagListController(Application application) {
        this.application = application;
    }

    /**
     * Issues a GET and routes each outcome to dispatchTags for target: the parsed list when
     * api_code is "200", otherwise null. target acts only as an identity key, so it must be one of
     * this class's status fields or nothing is posted.
     */
    private void requestTags(HttpManager.ActionParams params, String url, final Object target) {
        HttpManager.getInstance(application).getAsync(url, params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // On a network failure subscribers still get an event, with tags set to null.
                dispatchTags(null, target);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    // Malformed JSON, or a missing api_code that makes equals throw on the next
                    // line, ends up in the catch block, which posts null and logs the raw body.
                    TagResponse response = new Gson().fromJson(result, TagResponse.class);
                    if (response.getApi_code().equals("200")) {
                        dispatchTags(response.data, target);
                    } else {
                        dispatchTags(null, target);
                    }
                } catch (Exception e) {
                    dispatchTags(null, target);
                    // The parse error is logged with the call and raw response after subscribers
                    // have already been notified.
                    HttpManager.getInstance(application).logParseError(call, result);
                }
            }
        });
    }

    /**
     * The result goes only to the status object whose load started this request.
     */
    private void dispatchTags(ArrayList<TagItem> tags, Object target) {
        // Comparisons are by reference, so the branch depends on which field object the caller
        // passed. hotTagStatus is shared by the yinxiang loader and all four anchor-tag loaders,
        // so those calls post the same event object and overwrite each other's tags.
        if (target == hotTagStatus) {
            hotTagStatus.tags = tags;
            // Hot tags are also written to the category cache. On a failed load tags is null, and
            // that null is what the cache call receives.
            ShowCateCache.saveCateCache(application, tags);
            EventBus.getDefault().post(hotTagStatus);
        }
        if (target == dynamicTagStatus) {
            dynamicTagStatus.tags = tags;
            EventBus.getDefault().post(dynamicTagStatus);
        }
        if (target == gameShowTagStatus) {
            gameShowTagStatus.tags = tags;
            EventBus.getDefault().post(gameShowTagStatus);
        }
        if (target == rankGiftsStatus) {
            rankGiftsStatus.tags = tags;
            EventBus.getDefault().post(rankGiftsStatus);
        }
        if (target == pIdenTagStatus) {
            pIdenTagStatus.tags = tags;
            EventBus.getDefault().post(pIdenTagStatus);
        }
        if (target == publishTagStatus) {
            publishTagStatus.tags = tags;
            EventBus.getDefault().post(publishTagStatus);
        }
        if (target == startShowTagStatus) {
            startShowTagStatus.tags = tags;
            EventBus.getDefault().post(startShowTagStatus);
        }
    }


    /**
     * Shared by loadYinxiangTags, loadAnchorTagsByParent (and loadAnchorTags through it),
     * loadHotAnchorTags and loadHotAnchorTagsRoot.
     */
    private HotTagStatus hotTagStatus;

    public void loadYinxiangTags() {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        // Stamped on the shared object before the request, so another load on the same status made
        // before this response arrives restamps it.
        hotTagStatus.hashCode = currentHashCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        requestTags(params, ApiUrls.baseUrl + "v7/yinxiang/list?", hotTagStatus);
    }

    public void loadDynamicTagsByGroup(String groupid) {
        // A null or empty group id sends no request and posts no event.
        if (StringUtil.isEmptyOrNull(groupid)) {
            return;
        }
        if (dynamicTagStatus == null) {
            dynamicTagStatus = new DynamicTagStatus();
        }
        dynamicTagStatus.hashCode = currentHashCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("groupid", groupid);
        requestTags(params, ApiUrls.baseUrl + "v7/post/cate?", dynamicTagStatus);
    }

    /**
     * Shared by the group, mode and random dynamic-tag loaders, which all post this one object.
     */
    private DynamicTagStatus dynamicTagStatus;

    public void loadDynamicTags() {
        // Delegates with mode 0.
        loadDynamicTagsByMode(0);
    }

    public void loadDynamicTagsByMode(int dynamiccontentmode) {
        if (dynamicTagStatus == null) {
            dynamicTagStatus = new DynamicTagStatus();
        }
        dynamicTagStatus.hashCode = currentHashCode;
        // The mode is stored only on the status, so the subscriber gets it with the tags; it is
        // not sent as a query parameter.
        dynamicTagStatus.dynamicContentMode = dynamiccontentmode;
        // Null params: same endpoint as loadDynamicTagsByGroup, but with no query parameters.
        requestTags(null, ApiUrls.baseUrl + "v7/post/cate?", dynamicTagStatus);
    }

    private GameShowTagStatus gameShowTagStatus;

    public void loadGameShowTags() {
        if (gameShowTagStatus == null) {
            gameShowTagStatus = new GameShowTagStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        // Fixed parent id "102". Unlike the hot and dynamic loaders, this status is not stamped
        // with currentHashCode.
        params.addParam("parentid", "102");
        requestTags(params, ApiUrls.baseUrl + "v7/tags/anchor?", gameShowTagStatus);
    }

    private PublishTagStatus publishTagStatus;

    public void loadPublishTagsByGroup(String groupid) {
        if (publishTagStatus == null) {
            publishTagStatus = new PublishTagStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("groupid", groupid);
        // groupid is added as given, even when null or empty.
        requestTags(params, ApiUrls.baseUrl + "v7/post/cate?", publishTagStatus);
    }

    public void loadAnchorTags() {
        loadAnchorTagsByParent(null);
    }

    public void loadAnchorTagsByParent(String pid) {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        hotTagStatus.hashCode = currentHashCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        // A null or empty pid falls back to "101", the same parent that loadHotAnchorTagsRoot
        // sends.
        params.addParam("parentid", StringUtil.isEmptyOrNull(pid) ? "101" : pid);
        requestTags(params, ApiUrls.baseUrl + "v7/tags/anchor?", hotTagStatus);
    }

    public void loadHotAnchorTags() {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        hotTagStatus.hashCode = currentHashCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        // Same endpoint with an empty parameter set, so no parentid is sent.
        requestTags(params, ApiUrls.baseUrl + "v7/tags/anchor?", hotTagStatus);
    }

    public void loadHotAnchorTagsRoot() {
        if (hotTagStatus == null) {
            hotTagStatus = new HotTagStatus();
        }
        hotTagStatus.hashCode = currentHashCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("parentid", "101");
        requestTags(params, ApiUrls.baseUrl + "v7/tags/anchor?", hotTagStatus);
    }

    private PIdenTagStatus pIdenTagStatus;

    public void loadPIdenTags() {
        if (pIdenTagStatus == null) {
            pIdenTagStatus = new PIdenTagStatus();
        }
        // Same post category endpoint as loadPublishTags with no parameters, but the result is
        // delivered through pIdenTagStatus.
        requestTags(null, ApiUrls.baseUrl + "v7/post/cate?", pIdenTagStatus);
    }

    public void loadPublishTags() {
        if (publishTagStatus == null) {
            publishTagStatus = new PublishTagStatus();
        }
        requestTags(null, ApiUrls.baseUrl + "v7/post/cate?", publishTagStatus);
    }

    private RankGiftsStatus rankGiftsStatus;

    public void loadRankGifts() {
        if (rankGiftsStatus == null) {
            rankGiftsStatus = new RankGiftsStatus();
        }

        // The ranking response is also parsed as a TagResponse and delivered through
        // rankGiftsStatus.
        requestTags(new HttpManager.ActionParams(), ApiUrls.baseUrl + "v7/rankinglist/giftstarlist?", rankGiftsStatus);
    }

    private StartShowTagStatus startShowTagStatus;

    public void loadStartShowAnchorTags() {
        if (startShowTagStatus == null) {
            startShowTagStatus = new StartShowTagStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        // Asks for page 0 with up to 100 tags under parent "1076".
        params.addParam("page", "0");
        params.addParam("num", "100");
        params.addParam("parentid", "1076");
        requestTags(params, ApiUrls.baseUrl + "v7/tags/anchor?", startShowTagStatus);
    }

    public void loadStartShowTags() {
        loadStartShowTagsByParent(null);
    }

    public void loadStartShowTagsByParent(String pid) {
        if (startShowTagStatus == null) {
            startShowTagStatus = new StartShowTagStatus();
        }
        // A non-empty pid queries the anchor-tag endpoint by parent. Otherwise the live tag list
        // endpoint is called with no parameters. Both paths post startShowTagStatus.
        if (!StringUtil.isEmptyOrNull(pid)) {
            HttpManager.ActionParams params = new HttpManager.ActionParams();
            params.addParam("parentid", pid);
            requestTags(params, ApiUrls.baseUrl + "v7/tags/anchor?", startShowTagStatus);
        } else {
            requestTags(null, ApiUrls.baseUrl + "v7/live/tag/list?", startShowTagStatus);
        }
    }

    public void loadRandomDynamicTags(String classid) {
        if (dynamicTagStatus == null) {
            dynamicTagStatus = new DynamicTagStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        // Sends is_rand=1 with classid. The result replaces dynamicTagStatus.tags and is posted as
        // the same object the other dynamic loaders use, without a fresh hash stamp.
        params.addParam("is_rand", "1");
        params.addParam("classid", classid);
        requestTags(params, ApiUrls.baseUrl + "v7/post/cate?", dynamicTagStatus);
    }

    /**
     * Sets the value that later loads copy onto their status, so call it before the load whose
     * event should carry it.
     */
    public void setHashCode(int mHashCode) {
        this.currentHashCode = mHashCode;
    }

    /**
     * One result object is reused for every join, and success is overwritten before each post.
     */
    private AddQuanZiResult quanZiResult;
    /**
     * Kept so the callback can show messages. A second joinQuanZi before the first response
     * replaces it, and both callbacks then report through the newer activity.
     */
    private BaseActivity activity;

    public void joinQuanZi(BaseActivity activity, ArrayList<TagItem> tagItems) {
        this.activity = activity;
        if (quanZiResult == null) {
            quanZiResult = new AddQuanZiResult();
        }
        RequestParam params = new HttpManager.ActionParams();
        // Builds a comma-separated id list: items with ids 3 and 7 give "3,7". A null or empty
        // list gives "".
        String ids = "";
        int count = 0;
        if (tagItems != null) {
            count = tagItems.size();
        }
        for (int i = 0; i < count; i++) {
            TagItem item = tagItems.get(i);
            ids = ids + item.id + (i == count - 1 ? "" : ",");
        }
        params.addParam("post_cateid", ids);
        HttpManager.getInstance(application)
                .getAsync(ApiUrls.baseUrl + "v7/join/post?", params, new HttpCallback() {
                    @Override
                    public void onError(CallMessage call, Throwable e) {
                        // A network failure shows an error and posts success=false.
                        TagListController.this.activity.showNetError();
                        TagListController.this.quanZiResult.success = false;
                        EventBus.getDefault().post(quanZiResult);
                    }

                    @Override
                    public void onSuccess(CallMessage call, String result) {
                        try {
                            // The body is read as a TagResponse and used only through its code and
                            // message.
                            ResponseResult response = new Gson().fromJson(result, TagResponse.class);
                            if (response.getApi_code().equals("200")) {
                                TagListController.this.activity.showApiSuccess(response.getMsg());
                                TagListController.this.quanZiResult.success = true;
                            } else {
                                TagListController.this.activity.showApiError(response.getMsg());
                                TagListController.this.quanZiResult.success = false;
                            }
                        } catch (Exception e) {
                            TagListController.this.activity.showJsonError();
                            HttpManager.getInstance(application).logParseError(call, result);
                            TagListController.this.quanZiResult.success = false;
                        }
                        // Posted after every response that reaches onSuccess, whether parsing
                        // worked or not, with success set by the branch taken.
                        EventBus.getDefault().post(quanZiResult);
                    }
                });
    }
}
