/*
 * Shares a web link or a Weixin mini program card through UMShareAPI and reports progress as
 * ShareStatusData events on the EventBus default instance. Callers set the activity with
 * setActivity, the content with setShareContent and, if needed, a fallback icon with
 * setDefaultIconId. They then call shareByType or one of the mini program methods, each of which
 * builds a ShareAction whose callback is this object. The four UMShareListener methods reuse one
 * lazily created shareStatus and post 0 for started, 1 for error, 2 for done and 3 for cancelled.
 * Platform ids and secrets come from ShareCache, and configPlatforms pushes them to
 * PlatformConfig.
 */
package com.bratetix.lsp.login;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.lsp.R;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;
import com.umeng.socialize.media.UMWeb;

import org.greenrobot.eventbus.EventBus;

import lib.util.StringUtil;

public class ShareHelper implements UMShareListener {
    public Application application;
    private ShareCache shareCache;

    public ShareHelper(Application application) {
        this.application = application;
        shareCache = ShareCache.getCache(application);
    }

    /**
     * Created by the first share call and reused for every later status event.
     */
    private ShareStatusData shareStatus;
    private String shareUrl;
    private String shareTitle;
    private String shareDesc;
    private String shareImage;
    private int defaultIconId;//在未传递分享的图片url地址时，使用默认图

    private Activity activity;

    /**
     * Needs setActivity and setShareContent to have run first. The thumbnail is the shareImage URL
     * when it is non-empty, otherwise the resource set by setDefaultIconId. Title and description
     * go on a UMWeb for shareUrl.
     */
    private void shareToPlatform(SHARE_MEDIA mediatype) {
        if (shareStatus == null) {
            shareStatus = new ShareStatusData();
        }
        ShareAction shareAction = new ShareAction(activity);
        UMImage image;
        if (!StringUtil.isEmptyOrNull(shareImage)) {
            image = new UMImage(activity, shareImage);
        } else {
            image = new UMImage(activity, defaultIconId);
        }
        UMWeb web = new UMWeb(shareUrl);
        web.setThumb(image);
        web.setTitle(shareTitle);
        web.setDescription(shareDesc);
        shareAction.setPlatform(mediatype).withMedia(web).setCallback(this);
        shareAction.share();
    }

    // 分享类型：0 QQ，1 QQ空间，2 微信，3 朋友圈，4 新浪微博
    public boolean isShareTypeEnabled(int shareType) {
        // Types 0 and 1 both need a QQ app id, and types 2 and 3 need a Weixin one. The use flags
        // are not checked, and any other type, such as 5, returns false.
        if (shareType == 0) {
            return isQQConfigured();
        }
        if (shareType == 1) {
            return isQQConfigured();
        }
        if (shareType == 2) {
            return isWeixinConfigured();
        }
        if (shareType == 3) {
            return isWeixinConfigured();
        }
        if (shareType == 4) {
            return isSinaConfigured();
        }
        return false;
    }

    /**
     * Configured means a non-empty app id is stored, which is separate from the use flags read by
     * isQQEnabled and its siblings.
     */
    public boolean isQQConfigured() {
        return !StringUtil.isEmptyOrNull(shareCache.QQ_APP_ID);
    }


    public boolean isSinaConfigured() {
        return !StringUtil.isEmptyOrNull(shareCache.SINA_APP_ID);
    }


    public boolean isWeixinConfigured() {
        return !StringUtil.isEmptyOrNull(shareCache.WEIXIN_APP_ID);
    }


    public boolean isQQEnabled() {
        return shareCache.useQQ;
    }


    public boolean isSinaEnabled() {
        return shareCache.useSina;
    }


    public boolean isWeixinEnabled() {
        return shareCache.useWx;
    }


    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Uses the activity from setActivity, so setActivity must run before this method and
        // before releaseShareApi.
        UMShareAPI.get(activity).onActivityResult(requestCode, resultCode, data);
    }


    public void releaseShareApi() {
        UMShareAPI.get(activity).release();
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setDefaultIconId(int defaultIconId) {
        this.defaultIconId = defaultIconId;
    }

    public void configPlatforms() {
        // Values are read from shareCache at call time, so later changes there take effect only
        // after another call.
        PlatformConfig.setSinaWeibo(shareCache.SINA_APP_ID, shareCache.SINA_APP_sec, shareCache.SINA_REDICT_URL);
        PlatformConfig.setWeixin(shareCache.WEIXIN_APP_ID, shareCache.WEIXIN_APP_sec);
        PlatformConfig.setQQZone(shareCache.QQ_APP_ID, shareCache.QQ_APP_sec);
    }

    public void setShareContent(String shareUrl, String shareTitle, String shareDesc, String shareImage) {
        this.shareTitle = shareTitle;
        this.shareDesc = shareDesc;
        this.shareUrl = shareUrl;
        this.shareImage = shareImage;
    }

    /**
     * Maps the type codes listed above isShareTypeEnabled to SHARE_MEDIA without checking whether
     * that platform is configured. Any other code does nothing and posts no status.
     */
    public void shareByType(int sharetype) {
        if (shareCache == null) {
            return;
        }

        if (sharetype == 0) {
            shareToPlatform(SHARE_MEDIA.QQ);
        } else if (sharetype == 2) {
            shareToPlatform(SHARE_MEDIA.WEIXIN);
        } else if (sharetype == 3) {
            shareToPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
        } else if (sharetype == 1) {
            shareToPlatform(SHARE_MEDIA.QZONE);
        } else if (sharetype == 4) {
            shareToPlatform(SHARE_MEDIA.SINA);
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        shareStatus.status = 3;
        EventBus.getDefault().post(shareStatus);
    }

    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        shareStatus.status = 1;
        EventBus.getDefault().post(shareStatus);
    }

    @Override
    public void onResult(SHARE_MEDIA share_media) {
        shareStatus.status = 2;
        EventBus.getDefault().post(shareStatus);
    }

    @Override
    public void onStart(SHARE_MEDIA share_media) {
        shareStatus.status = 0;
        EventBus.getDefault().post(shareStatus);
    }

    public void shareWeixinMiniProgram(int sharetype, String shareuserid) {
        // Same as the room variant with no room number, so the path gets no roomnumber parameter.
        shareWeixinMiniProgramWithRoom(sharetype, shareuserid, null);
    }

    public void shareWeixinMiniProgramWithRoom(int sharetype, String shareuserid, String roomnumber) {
        if (shareCache == null) {
            return;
        }
        // An empty mini program app id in resources falls back to an ordinary link share of the
        // same type.
        String appid = activity.getResources().getString(R.string.share_wx_mp_appid);
        if (StringUtil.isEmptyOrNull(appid)) {
            shareByType(sharetype);
            return;
        }
        // For example, path resource "pages/index" with shareuserid "7" and roomnumber "12" gives
        // "pages/index?shareuserid=7&roomnumber=12". Values are appended without escaping, and a
        // null or empty room number adds nothing.
        String pagepath = activity.getResources().getString(R.string.share_wx_mp_path) + "?shareuserid=" + shareuserid;
        if (!StringUtil.isEmptyOrNull(roomnumber)) {
            pagepath += "&roomnumber=" + roomnumber;
        }
        if (shareStatus == null) {
            shareStatus = new ShareStatusData();
        }
        ShareAction shareAction = new ShareAction(activity);
        UMImage image;
        if (!StringUtil.isEmptyOrNull(shareImage)) {
            image = new UMImage(activity, shareImage);
        } else {
            image = new UMImage(activity, defaultIconId);
        }
        // shareUrl goes to the UMMin constructor. The card is always sent to WEIXIN, so sharetype
        // matters only for the fallback above.
        UMMin miniProgram = new UMMin(shareUrl);
        miniProgram.setThumb(image);
        miniProgram.setTitle(shareTitle);
        miniProgram.setDescription(shareDesc);
        miniProgram.setPath(pagepath);
        miniProgram.setUserName(appid);
        shareAction.setPlatform(SHARE_MEDIA.WEIXIN).withMedia(miniProgram).setCallback(this);
        shareAction.share();
    }
}
