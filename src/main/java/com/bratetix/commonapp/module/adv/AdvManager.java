/*
 * Fetches banner ads from the v7/adbanner endpoint and hands each result to listeners through
 * EventBus. Each load method creates its status holder on first use, adds a "type" query value and
 * calls requestAdv. The callback passes one response, or null on error, parse failure or a code
 * other than "200", to dispatchResponse, which writes it into every status created so far and
 * posts each one. A posted status can therefore carry a response that was requested under a
 * different type. hotStatus is shared by eight loaders and tagged with requestCode, so
 * setRequestCode must run before a load for its value to be attached. openAdv decides which screen
 * a tapped ad opens.
 */
package com.bratetix.commonapp.module.adv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.adv.AdvItem;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.IntentUtil;

import org.greenrobot.eventbus.EventBus;

public class AdvManager {
    public Application application;

    /**
     * Each status stays null until its first load method runs; after that the same instance is
     * reused and included in every later dispatch, whatever type was requested.
     */
    private LoginAdvStatus loginStatus;
    private HotAdvStatus hotStatus;
    private LiveAdvStatus liveStatus;
    private NewAdvStatus newStatus;
    private GameAdvStatus gameStatus;
    private DynamicAdvStatus dynamicStatus;
    private ShopAdvStatus shopStatus;
    private FavAdvStatus favStatus;
    private JinGangStatus jinGangStatus;
    private VideoTopAdvStatus videoTopStatus;

    /**
     * Copied into hotStatus.hashCode by the hot-status loaders only; it stays 0 until
     * setRequestCode is called.
     */
    private int requestCode;

    public AdvManager() {
        application = App.getApp();
    }

    public AdvManager(Application application) {
        this.application = application;
    }

    /**
     * Every loader goes through this single request, so all created statuses learn of each reply,
     * and overlapping requests are dispatched in whatever order their replies arrive.
     */
    private void requestAdv(HttpManager.ActionParams params) {
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/adbanner?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dispatchResponse(null);

            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                // The response stays null unless parsing succeeds and the api code equals "200"; a
                // null api code throws inside the try and is logged like a parse error, then null
                // is dispatched.
                AdvResponse response = null;
                try {
                    AdvResponse parsed = new Gson().fromJson(string, AdvResponse.class);
                    if (parsed.getApi_code().equals("200")) {
                        response = parsed;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                dispatchResponse(response);
            }
        });
    }

    // Every status created so far receives the same response and is posted again.
    private void dispatchResponse(AdvResponse advResponse) {
        // The advResponse field is overwritten on the same instance each time, so a subscriber
        // that keeps a status sees its response change at the next dispatch.
        if (loginStatus != null) {
            loginStatus.advResponse = advResponse;
            EventBus.getDefault().post(loginStatus);
        }
        if (hotStatus != null) {
            hotStatus.advResponse = advResponse;
            EventBus.getDefault().post(hotStatus);
        }
        if (jinGangStatus != null) {
            jinGangStatus.advResponse = advResponse;
            EventBus.getDefault().post(jinGangStatus);
        }
        if (favStatus != null) {
            favStatus.advResponse = advResponse;
            EventBus.getDefault().post(favStatus);
        }
        if (videoTopStatus != null) {
            videoTopStatus.advResponse = advResponse;
            EventBus.getDefault().post(videoTopStatus);
        }

        if (newStatus != null) {
            newStatus.advResponse = advResponse;
            EventBus.getDefault().post(newStatus);
        }
        if (liveStatus != null) {
            liveStatus.advResponse = advResponse;
            EventBus.getDefault().post(liveStatus);
        }
        if (dynamicStatus != null) {
            dynamicStatus.advResponse = advResponse;
            EventBus.getDefault().post(dynamicStatus);
        }
        if (gameStatus != null) {
            gameStatus.advResponse = advResponse;
            EventBus.getDefault().post(gameStatus);
        }
        if (shopStatus != null) {
            shopStatus.advResponse = advResponse;
            EventBus.getDefault().post(shopStatus);
        }
    }

    /**
     * Routes a tapped ad: rank "9" goes to identity verification, and any other item goes to an
     * external browser, a live game room or the in-app web screen, chosen by app_open.
     */
    public void openAdv(Activity activity, AdvItem advItem) {
        UserCache instance = UserCache.getInstance();
        UserCache cache = instance.getCache();
        // The token stays empty for a user that is not valid, so the URLs built below carry an
        // empty token.
        String token = "";
        if (cache.validUser()) {
            token = cache.token;
        }
        if ("9".equals(advItem.rank)) {
            //实名认证
            if (cache.validUser()) {
                // Users who are verified or being verified go to IDVERIFINGACTVITY and others go
                // to IDVERIFYACTVITY; a user who fails validUser() gets no screen at all.
                if (cache.isVerified() || cache.isVerifing()) {
                    ActivityRegistry.createActivity("IDVERIFINGACTVITY").start(activity, null);
                } else {
                    ActivityRegistry.createActivity("IDVERIFYACTVITY").start(activity, null);
                }
            }
        } else {
            // isUrl is true when checkIsUrl returns false, so the method returns early for any url
            // that checkIsUrl rejects.
            boolean isUrl = !AdvItem.checkIsUrl(activity, advItem.url);
            if (isUrl) {
                return;
            }
            if ("browser".equals(advItem.app_open)) {
                activity.startActivity(IntentUtil.getExplorerIntent(UrlBuilder.appendToken(advItem.url, token)));
            } else if ("gameroom".equals(advItem.app_open)) {
                // For "gameroom" the url field is passed on unchanged as the room number, with
                // MODE2 set to 1.
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", advItem.url);
                intent.putExtra("MODE2", 1);
                WatchLiveActivity.start(activity, intent);
            } else {
                // This branch covers every other app_open value, null included: the title fills
                // the title and both share texts, and the banner path goes through ApiUrls.imgUrl
                // to become the share picture.
                Intent intent = new Intent();
                intent.putExtra("URL", UrlBuilder.appendToken(advItem.url, token));
                intent.putExtra("TITLE", advItem.title);
                intent.putExtra("SHARETITLE", advItem.title);
                intent.putExtra("SHAREDES", advItem.title);
                intent.putExtra("SHAREPIC", ApiUrls.imgUrl(advItem.banner));
                ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
            }
        }

    }

    /**
     * Like the other hotStatus loaders, this refreshes hashCode from requestCode on each call, so
     * a code set after an earlier load is used from the next load on.
     */
    public void loadFamousComment() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "famous_comment");
        requestAdv(params);
    }

    public void loadDynamicPostBanner() {
        if (dynamicStatus == null) {
            dynamicStatus = new DynamicAdvStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_post_banner");
        requestAdv(params);
    }

    public void loadFav() {
        if (favStatus == null) {
            favStatus = new FavAdvStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_fav");
        requestAdv(params);
    }

    public void loadGameBanner() {
        if (gameStatus == null) {
            gameStatus = new GameAdvStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_game_banner");
        requestAdv(params);
    }

    /**
     * This loader creates and shares shopStatus with loadShopBanner, so replies to either request
     * reach the same posted status.
     */
    public void loadHome() {
        if (shopStatus == null) {
            shopStatus = new ShopAdvStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "home");
        requestAdv(params);
    }

    /**
     * No type parameter is added here, unlike the other hotStatus loaders.
     */
    public void loadHotDefault() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        requestAdv(params);
    }

    public void loadIndex2() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_index2");
        requestAdv(params);
    }

    public void loadJinGang() {
        if (jinGangStatus == null) {
            jinGangStatus = new JinGangStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_jingang");
        requestAdv(params);
    }

    public void loadOnlineClass() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "online_class");
        requestAdv(params);
    }

    public void loadLogin() {
        if (loginStatus == null) {
            loginStatus = new LoginAdvStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_login");
        requestAdv(params);

    }

    public void loadNew() {
        if (newStatus == null) {
            newStatus = new NewAdvStatus();
        }
        // Passes null instead of an empty params object, so the request goes out without a type.
        requestAdv(null);
    }

    public void loadOneToOne() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_onetoone_img");
        requestAdv(params);
    }

    public void loadShopBanner() {
        if (shopStatus == null) {
            shopStatus = new ShopAdvStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_shop_banner");
        requestAdv(params);
    }

    public void loadShower(String tagid) {
        if (liveStatus == null) {
            liveStatus = new LiveAdvStatus();
        }
        // The tag is stored on liveStatus before the request, so the value from the latest call is
        // the one posted, even with a reply to an earlier call.
        liveStatus.tag = tagid;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "shower");
        params.add("showercate", tagid);
        requestAdv(params);
    }

    public void loadRecommendImg1() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_tuijian_img1");
        requestAdv(params);
    }

    public void loadRecommendImg2() {

        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_tuijian_img2");
        requestAdv(params);
    }

    public void loadVideoTop() {
        if (videoTopStatus == null) {
            videoTopStatus = new VideoTopAdvStatus();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "mobile_letui");
        requestAdv(params);
    }

    public void loadChooseRole() {
        if (hotStatus == null) {
            hotStatus = new HotAdvStatus();
        }
        hotStatus.hashCode = this.requestCode;
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("type", "choose_role");
        requestAdv(params);
    }

    /**
     * Stores the code for later loads only; a status that has already been posted keeps its old
     * hashCode until the next hot-status load.
     */
    public void setRequestCode(int hashcode) {
        this.requestCode = hashcode;
    }
}
