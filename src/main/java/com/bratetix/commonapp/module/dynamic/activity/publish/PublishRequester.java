/*
 * Publishes posts (text, pre-uploaded images, picture files and videos) to the v7/post endpoint,
 * files reports to v7/jubao/add, and checks whether the current user may publish at all. Every
 * publish method builds an ActionParams form, posts it through the HttpManager obtained from the
 * stored Application, and handles the reply in an anonymous HttpCallback. The callbacks read the
 * activity field, which each publish call overwrites, so they act on whichever activity started
 * the most recent publish. On success they post an AddDynamicData event stamped with dataHashCode,
 * and unless verifyApply is set they also toast and finish that activity.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.app.Activity;
import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.room.dialog.GoToVerifyDialog;
import com.bratetix.commonapp.navigation.ToastHelper;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParams;
import com.bratetix.commonbase.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * Extends ToastHelper for the toast helpers that reportDynamic uses, since that path works on a
 * plain Activity rather than a BaseActivity.
 */
public class PublishRequester extends ToastHelper {

    /**
     * Used only to fetch the HttpManager instance for each request and for parse-error logging.
     */
    public Application application;
    /**
     * Reassigned at the start of every publish method and read later inside the callbacks. If a
     * second publish starts before the first reply arrives, both replies act on the newer
     * activity.
     */
    private BaseActivity activity;

    /**
     * Shown in front of the upload percentage. Only publishImages assigns it, so on an instance
     * that never ran publishImages the progress text is just the number.
     */
    private String progressPrefix;

    /**
     * Copied into every AddDynamicData event posted after a successful publish. It stays 0 unless
     * setHashCode was called first.
     */
    private int dataHashCode;

    /**
     * Static, so it is shared by all PublishRequester instances and all static checks.
     * showIdentityDialog compares verifyDialogActivity with the caller to decide whether to reuse
     * it.
     */
    private static GoToVerifyDialog verifyDialog;

    private static BaseActivity verifyDialogActivity;

    /**
     * Besides changing the success handling, every publish path except publishTextOnly also sends
     * verify_apply=1 while this flag is set.
     */
    private boolean verifyApply = false;//是否是验证申请，保持发帖界面，只关闭进度条

    public PublishRequester(Application application) {
        this.application = application;
    }

    /**
     * Wraps the single file name in a one-element list so postDynamic sends it as video_address.
     * The title and project_id are passed as null, and params may be null or may carry fields the
     * caller added in advance, such as playlet or location.
     */
    private void publishSingleVideo(HttpManager.ActionParams params, BaseActivity activity, String content, String tagid, String filename, boolean issoufei, String commentsetting) {
        ArrayList<String> filenames = new ArrayList<>();
        filenames.add(filename);
        postDynamic(params, activity, null, content, tagid, filenames, issoufei, commentsetting, null);
    }

    private static void showIdentityDialog(BaseActivity activity, boolean startShowNow, boolean chooseVideoNow, boolean choosePicNow) {
        // The dialog is static and rebuilt whenever a different activity asks for it. Later calls
        // from the same activity show that same instance, and its listener keeps the flags
        // captured when it was built.
        if (verifyDialog == null || verifyDialogActivity != activity) {
            verifyDialogActivity = activity;
            verifyDialog = new GoToVerifyDialog(activity);
            verifyDialog.setListener(new GoToVerifyDialog.VerifyListener() {

                @Override
                public void onConfirm() {
                    super.onConfirm();
                    // Confirming only opens the screen registered under this key and leaves the
                    // publishing activity running.
                    ActivityRegistry.createActivity("IDENTITYACTIVITY").startActivity(activity, null);
                }

                @Override
                public void onDismiss2() {
                    super.onDismiss2();
                    // The host activity is finished only when at least one of the three captured
                    // flags is true. When canPublish is the caller, all three are false, so
                    // dismissing the dialog leaves the host open.
                    if (startShowNow) {
                        activity.finish();
                    } else if (chooseVideoNow) {

                        activity.finish();
                    } else if (choosePicNow) {
                        activity.finish();
                    }
                }
            });
        }
        verifyDialog.show();
    }

    /**
     * 发布直播前的检查
     *
     * @param activity
     * @return
     */
    private static boolean checkPVerified(BaseActivity activity) {
        // Second-level check used for live publishing. It returns true only when isPVerified
        // holds. Both failure branches show a long toast and finish the host activity.
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.isPVerified()) {
            return true;
        } else {
            // The in-progress check comes first, so a user whose verification is pending gets the
            // "verifying" message rather than the "go verify" one.
            if (cache.isPVerifing()) {
                activity.showToastLong(activity.getResources().getString(R.string.plusfunction_txt_pverifing));
                activity.finish();
            } else {
                activity.showToastLong(activity.getResources().getString(R.string.plusfunction_txt_gopverify));
                activity.finish();
            }
        }
        return false;
    }

    /**
     * Shorthand for checkCanPublish with all dialog flags false, so the identity dialog never
     * closes the caller when dismissed.
     */
    public static boolean canPublish(BaseActivity activity, boolean live) {
        return checkCanPublish(activity, live, false, false, false);
    }

    /**
     * Checks run in a fixed order: the no-play ban, then full verification (plus the live check
     * when live is true), then pending verification, then the server config. Every false result
     * has already shown feedback to the user, either a toast together with finishing the activity,
     * or the identity dialog.
     */
    public static boolean checkCanPublish(BaseActivity activity, boolean live, boolean startShowNow, boolean chooseVideoNow, boolean choosePicNow) {//发布动态内容，检查当前用户状态是否允许发布
        UserCache cache = UserCache.getInstance().getCache();
        // Checked before verification, so a banned user is refused and the activity is closed even
        // when fully verified.
        if (cache.isNoPlay()) {
            activity.showToastLong(activity.getResources().getString(R.string.plusfunction_txt_jinbo));
            activity.finish();
            return false;
        }
        if (cache.isVerified()) {
            if (live) {
                // Verified users who want to go live must also pass checkPVerified, which may
                // finish the activity itself.
                return checkPVerified(activity);
            }
            return true;//已身份认证直接通过
        } else {
            if (cache.isVerifing()) {//身份认证中
                activity.showToastLong(activity.getResources().getString(R.string.plusfunction_txt_verifing));
                activity.finish();
                return false;
            }
            // Unverified users who are not pending are blocked only when the cached server config
            // sets need_person_verify.
            ConfigCache configCache = ConfigCache.getCache(activity.getApplication());
            if (configCache.need_person_verify) {//需要身份认证
                // Returns false right away. What happens next depends on the dialog's confirm and
                // dismiss handlers, not on this return value.
                showIdentityDialog(activity, startShowNow, chooseVideoNow, choosePicNow);
                return false;
            }
            return true;
        }
    }

    /**
     * 发布单个视频动态
     *
     * @param filename
     */
    public void publishVideo(BaseActivity activity, String content, String tagid, String filename, boolean issoufei, String commentsetting) {
        // Sends no playlet or location fields because the params are null; postDynamic then
        // creates a fresh ActionParams.
        publishSingleVideo(null, activity, content, tagid, filename, issoufei, commentsetting);
    }


    /**
     * 发布多个视频动态
     *
     * @param filename
     */
    public void publishVideos(BaseActivity activity, String content, String tagid, ArrayList<String> filename, boolean issoufei, String commentsetting) {
        // The list size decides the field: exactly one name goes out as video_address, and any
        // other count is joined by StringUtil.stringList into video_address_s.
        postDynamic(null, activity, null, content, tagid, filename, issoufei, commentsetting, null);
    }

    /**
     * v7/jubao/add举报
     * 参数: type,jubao_id,reason
     */

    public void reportDynamic(final Activity activity, String type, String jubao_id, String reason) {
        // Sent as query parameters on a GET request. The reason is added only when it is
        // non-empty.
        RequestParam params = new ActionParams();
        params.addParam("type", type);
        params.addParam("jubao_id", jubao_id);
        if (!StringUtil.isEmptyOrNull(reason)) {
            params.addParam("reason", reason);
        }

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/jubao/add?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult data = g.fromJson(result, ResponseResult.class);
                    // Shows the server message as a success toast without checking api_code.
                    showSuccessToast(activity, data.getApi_msg());
                } catch (Exception e) {
                    // Reached when the reply cannot be parsed, including a null result from Gson
                    // on empty input. The raw response is then logged through HttpManager.
                    showJsonErrorToast(activity);
                    HttpManager.getInstance(application).logParseError(call, result);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable error) {
                showNetErrorToast(activity);
            }
        });
    }

    /**
     * One-way switch: nothing in this class clears it, so it applies to every later publish made
     * through this instance.
     */
    public void enableVerifyApply() {
        verifyApply = true;
    }

    /**
     * 设置全局hashcode,用于更新动态列表
     */
    public void setHashCode(int hashCode) {
        dataHashCode = hashCode;
    }

    /**
     * Posts a dynamic whose images are already referenced by the imgs string, so no files are
     * attached. Each optional field is added only when non-empty. Callers should show their own
     * progress dialog, because the reply handlers only dismiss it.
     */
    public void publishDynamic(BaseActivity activity, PublishData publishData) {
        this.activity = activity;
        RequestParam params = new ActionParams();

        if (!StringUtil.isEmptyOrNull(publishData.title)) {
            params.addParam("title", publishData.title);
        }

        if (!StringUtil.isEmptyOrNull(publishData.content)) {
            params.addParam("content", publishData.content);
        }

        if (!StringUtil.isEmptyOrNull(publishData.city)) {
            params.addParam("city", publishData.city);
        }

        if (!StringUtil.isEmptyOrNull(publishData.tagid)) {
            // The tagid value goes out as cateid. The separate tag_id field is sent on its own
            // further down, so both can appear in one request.
            params.addParam("cateid", publishData.tagid + "");
        }

        if (!StringUtil.isEmptyOrNull(publishData.only_friend)) {
            params.addParam("only_friend", publishData.only_friend);
        }

        if (publishData.issoufei) {
            params.addParam("notfree", "1");
        }

        // An empty or null imgs string marks the post as text-only. Otherwise the string is
        // forwarded unchanged.
        if (StringUtil.isEmptyOrNull(publishData.imgs)) {
            params.addParam("only_txt", "1");
        } else {
            params.addParam("imgs", publishData.imgs);
        }

        if (verifyApply) {
            params.addParam("verify_apply", "1");
        }


        if (!StringUtil.isEmptyOrNull(publishData.project_id)) {
            params.addParam("project_id", publishData.project_id);
        }
        if (!StringUtil.isEmptyOrNull(publishData.group_id)) {
            params.addParam("group_id", publishData.group_id);
        }
        if (!StringUtil.isEmptyOrNull(publishData.product_id)) {
            params.addParam("product_id", publishData.product_id);
        }
        if (!StringUtil.isEmptyOrNull(publishData.company_userid)) {
            params.addParam("company_userid", publishData.company_userid);
        }
        if (!StringUtil.isEmptyOrNull(publishData.img_prop)) {
            params.addParam("img_prop", publishData.img_prop);
        }
        if (!StringUtil.isEmptyOrNull(publishData.tag_id)) {
            params.addParam("tag_id", publishData.tag_id);
        }


        // The reply handling here is repeated in publishWithParams, publishImages and postDynamic.
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/post?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult data = g.fromJson(result, ResponseResult.class);
                    // A plain string comparison against "200". A missing api_code throws inside
                    // the try block and is reported as a JSON error.
                    if (data.getApi_code().equals("200")) {
                        // In verify-apply mode the activity stays open and gets no success toast;
                        // only the event is posted and the progress dialog closed.
                        if (!verifyApply) {
                            PublishRequester.this.activity.showApiSuccess(data.getApi_msg());
                        }

                        AddDynamicData d = new AddDynamicData();
                        d.hashCode = dataHashCode;
                        // Posted on every success, whatever the mode, so list screens listening
                        // for AddDynamicData can refresh.
                        EventBus.getDefault().post(d);

                        if (!verifyApply) {
                            PublishRequester.this.activity.finish();
                        }
                    } else {
                        // A non-200 code leaves the activity open with the server message shown as
                        // an API error.
                        PublishRequester.this.activity.showApiError(data.getApi_msg());
                    }

                } catch (Exception e) {
                    PublishRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                // Runs after the success, API-error and parse-error paths alike, so the progress
                // dialog always closes once a reply arrives.
                PublishRequester.this.activity.dismissProgressAll();
            }

            @Override
            public void onError(CallMessage call, Throwable error) {
                PublishRequester.this.activity.dismissProgressAll();
                PublishRequester.this.activity.showNetError();
            }

            @Override
            public void onUploadProgress(long progress, long total, boolean done) {
                // Ratio as a float percentage, cut to at most five characters. For example,
                // progress 1 of total 3 gives 33.333... and shows as "33.33", while 1 of 2 gives
                // "50.0", which stays as it is.
                String percent = String.valueOf((float) progress / (float) total * 100);
                if (percent.length() > 5) {
                    percent = percent.substring(0, 5);
                }
                // With progressPrefix set the text reads "<prefix> 33.33%"; without it, just
                // "33.33%".
                PublishRequester.this.activity.showProgress((progressPrefix == null ? "" : progressPrefix + " ") + percent + "%");
            }
        });
    }

    /**
     * Video path with caller-supplied params, which may be null, plus a PublishData bundle. It
     * mirrors postDynamic's filename rule and adds the optional group, product, company,
     * image-property and tag fields.
     */
    public void publishWithParams(ActionParams params, BaseActivity activity, PublishData publishData) {
        this.activity = activity;

        if (params == null) {
            params = new ActionParams();
        }

        if (!StringUtil.isEmptyOrNull(publishData.title)) {
            params.addParam("title", publishData.title);
        }

        // Always sent, even when null or empty, unlike publishDynamic, which skips an empty
        // content.
        params.addParam("content", publishData.content);

        if (!StringUtil.isEmptyOrNull(publishData.tagid)) {
            params.addParam("cateid", publishData.tagid + "");
        }

        // Exactly one entry goes to video_address. Any other size, including an empty list, is
        // joined into video_address_s.
        if (publishData.filename.size() == 1) {
            params.addParam("video_address", publishData.filename.get(0));
        } else {
            params.addParam("video_address_s", StringUtil.stringList(publishData.filename));
        }

        if (publishData.issoufei) {
            params.addParam("notfree", "1");
        }

        if (!StringUtil.isEmptyOrNull(publishData.only_friend)) {
            params.addParam("only_friend", publishData.only_friend);
        }

        if (verifyApply) {
            params.addParam("verify_apply", "1");
        }

        if (!StringUtil.isEmptyOrNull(publishData.project_id)) {
            params.addParam("project_id", publishData.project_id);
        }
        if (!StringUtil.isEmptyOrNull(publishData.group_id)) {
            params.addParam("group_id", publishData.group_id);
        }
        if (!StringUtil.isEmptyOrNull(publishData.product_id)) {
            params.addParam("product_id", publishData.product_id);
        }
        if (!StringUtil.isEmptyOrNull(publishData.company_userid)) {
            params.addParam("company_userid", publishData.company_userid);
        }
        if (!StringUtil.isEmptyOrNull(publishData.img_prop)) {
            params.addParam("img_prop", publishData.img_prop);
        }
        if (!StringUtil.isEmptyOrNull(publishData.tag_id)) {
            params.addParam("tag_id", publishData.tag_id);
        }


        // This callback does not override onUploadProgress, so no percentage is shown for this
        // path.
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/post?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult data = g.fromJson(result, ResponseResult.class);
                    if (data.getApi_code().equals("200")) {
                        if (!verifyApply) {
                            PublishRequester.this.activity.showApiSuccess(data.getApi_msg());
                        }

                        AddDynamicData d = new AddDynamicData();
                        d.hashCode = dataHashCode;
                        EventBus.getDefault().post(d);

                        if (!verifyApply) {
                            PublishRequester.this.activity.finish();
                        }
                    } else {
                        PublishRequester.this.activity.showApiError(data.getApi_msg());
                    }

                } catch (Exception e) {
                    PublishRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                PublishRequester.this.activity.dismissProgressAll();
            }

            @Override
            public void onError(CallMessage call, Throwable error) {
                PublishRequester.this.activity.dismissProgressAll();
                PublishRequester.this.activity.showNetError();
            }
        });


    }

    /**
     * 发布带地址参数的视频
     *
     * @param activity
     * @param filename
     * @param issoufei
     */
    public void publishVideoWithLocation(BaseActivity activity, String content, String tagid, String filename, String cityname, String citycode, String lat, String lng, boolean issoufei) {
        // Marks the video as non-playlet and adds city, lat and lng only when each is non-empty.
        // The citycode argument is not sent. No comment setting is passed.
        ActionParams params = new ActionParams();
        params.addParam("playlet", "0");
        if (!StringUtil.isEmptyOrNull(cityname)) {
            params.addParam("city", cityname);
        }
        if (!StringUtil.isEmptyOrNull(lat)) {
            params.addParam("lat", lat);
        }
        if (!StringUtil.isEmptyOrNull(lng)) {
            params.addParam("lng", lng);
        }
        publishSingleVideo(params, activity, content, tagid, filename, issoufei, null);
    }

    /**
     * 发布普通视频
     *
     * @param activity
     * @param content
     * @param tagid
     * @param filename
     */
    public void publishVideoSimple(BaseActivity activity, String content, String tagid, String filename, boolean issoufei) {
        ActionParams params = new ActionParams();
        // Same as the plain publishVideo path except that it sends playlet=0 explicitly.
        params.addParam("playlet", "0");
        publishSingleVideo(params, activity, content, tagid, filename, issoufei, null);
    }

    /**
     * 发布短剧
     *
     * @param activity
     * @param content
     * @param tagid
     * @param filename
     */
    public void publishPlaylet(BaseActivity activity, String content, String tagid, String filename) {
        ActionParams params = new ActionParams();
        params.addParam("playlet", "1");
        // A playlet is always sent as free here, because issoufei is forced to false.
        publishSingleVideo(params, activity, content, tagid, filename, false, null);
    }

    /**
     * 发布带地址信息的短剧
     */
    public void publishPlayletWithLocation(BaseActivity activity, String content, String tagid, String filename, String cityname, String citycode, String lat, String lng, boolean issoufei) {
        ActionParams params = new ActionParams();
        params.addParam("playlet", "1");
        if (!StringUtil.isEmptyOrNull(cityname)) {
            params.addParam("city", cityname);
        }
        if (!StringUtil.isEmptyOrNull(lat)) {
            params.addParam("lat", lat);
        }
        if (!StringUtil.isEmptyOrNull(lng)) {
            params.addParam("lng", lng);
        }
        publishSingleVideo(params, activity, content, tagid, filename, issoufei, null);
    }

    /**
     * Uploads local picture files as multipart parts named img0, img1 and so on, in list order.
     * With no pictures the post is sent as text-only with only_txt=1. It also sets progressPrefix,
     * so the upload callback labels its percentage.
     */
    public void publishImages(BaseActivity activity, String title, String content, String tagid, ArrayList<String> selectedPic, String commentsetting, String photoinfos, boolean issoufei, String city, String project_id) {
        this.activity = activity;
        RequestParam params = new ActionParams();
        if (!StringUtil.isEmptyOrNull(title)) {
            params.addParam("title", title);
        }
        if (!StringUtil.isEmptyOrNull(content)) {
            params.addParam("content", content);
        }

        if (!StringUtil.isEmptyOrNull(city)) {
            params.addParam("city", city);
        }

        if (!StringUtil.isEmptyOrNull(tagid)) {
            params.addParam("cateid", tagid + "");
        }
        if (!StringUtil.isEmptyOrNull(commentsetting)) {
            params.addParam("only_friend", commentsetting);
        }

        if (issoufei) {
            params.addParam("notfree", "1");
        }

        if (ListUtil.isEmptyOrNull(selectedPic)) {
            params.addParam("only_txt", "1");
        } else {
            // Set only when there are files, so a text-only call leaves any earlier prefix
            // untouched.
            progressPrefix = this.activity.getResources().getString(R.string.up_image_ing);
            for (int i = 0; i < selectedPic.size(); i++) {
                // Each path is wrapped in a File as given; the part name's index matches the
                // picture's position in selectedPic.
                params.addFile("img" + i, new File(selectedPic.get(i)));
            }

            // Picture metadata is sent only together with pictures and is ignored for text-only
            // posts.
            if (!StringUtil.isEmptyOrNull(photoinfos)) {
                params.addParam("photoinfos", photoinfos);
            }
        }

        if (verifyApply) {
            params.addParam("verify_apply", "1");
        }
        if (!StringUtil.isEmptyOrNull(project_id)) {
            params.addParam("project_id", project_id);
        }

        // Same reply handling as publishDynamic, including upload progress, which here is prefixed
        // with the image-uploading label.
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/post?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult data = g.fromJson(result, ResponseResult.class);
                    if (data.getApi_code().equals("200")) {
                        if (!verifyApply) {
                            PublishRequester.this.activity.showApiSuccess(data.getApi_msg());
                        }
                        AddDynamicData d = new AddDynamicData();
                        d.hashCode = dataHashCode;
                        EventBus.getDefault().post(d);

                        if (!verifyApply) {
                            PublishRequester.this.activity.finish();
                        }
                    } else {
                        PublishRequester.this.activity.showApiError(data.getApi_msg());
                    }

                } catch (Exception e) {
                    PublishRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                PublishRequester.this.activity.dismissProgressAll();
            }

            @Override
            public void onError(CallMessage call, Throwable error) {
                PublishRequester.this.activity.dismissProgressAll();
                PublishRequester.this.activity.showNetError();
            }

            @Override
            public void onUploadProgress(long progress, long total, boolean done) {
                String percent = String.valueOf((float) progress / (float) total * 100);
                if (percent.length() > 5) {
                    percent = percent.substring(0, 5);
                }
                PublishRequester.this.activity.showProgress((progressPrefix == null ? "" : progressPrefix + " ") + percent + "%");
            }
        });
    }

    /**
     * 发布图文
     *
     * @param activity
     * @param content
     * @param tagid
     * @param selectedPic
     * @param commentsetting
     */
    public void publishPics(BaseActivity activity, String content, String tagid, ArrayList<String> selectedPic, String commentsetting) {
        // Convenience chain: publishPics → publishPicsWithInfo → publishPicsFull → publishImages.
        // Each step fills one more argument with a default (null photoinfos, then free).
        publishPicsWithInfo(activity, content, tagid, selectedPic, commentsetting, null);
    }

    /**
     * 发布图文
     *
     * @param activity
     * @param content
     * @param tagid
     * @param selectedPic
     * @param commentsetting
     * @param photoinfos     图片信息
     */
    public void publishPicsWithInfo(BaseActivity activity, String content, String tagid, ArrayList<String> selectedPic, String commentsetting, String photoinfos) {
        publishPicsFull(activity, content, tagid, selectedPic, commentsetting, photoinfos, false);
    }

    public void publishPicsFull(BaseActivity activity, String content, String tagid, ArrayList<String> selectedPic, String commentsetting, String photoinfos, boolean issoufei) {
        // The title, city and project_id are always null on this path, so publishImages leaves
        // them out.
        publishImages(activity, null, content, tagid, selectedPic, commentsetting, photoinfos, issoufei, null, null);
    }

    /**
     * Text-only post that ignores verifyApply. A success always toasts, posts the event and
     * finishes the activity.
     */
    public void publishTextOnly(BaseActivity activity, String content, String tagid, String commentsetting) {
        this.activity = activity;
        RequestParam params = new ActionParams();
        // Content is added even when empty or null. Unlike the other paths, tagid goes out as
        // cateid without string concatenation.
        params.addParam("content", content);
        if (!StringUtil.isEmptyOrNull(tagid)) {
            params.addParam("cateid", tagid);
        }
        if (!StringUtil.isEmptyOrNull(commentsetting)) {
            params.addParam("only_friend", commentsetting);
        }
        params.addParam("only_txt", "1");

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/post?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult data = g.fromJson(result, ResponseResult.class);
                    if (data.getApi_code().equals("200")) {
                        PublishRequester.this.activity.showApiSuccess(data.getApi_msg());
                        AddDynamicData d = new AddDynamicData();
                        d.hashCode = dataHashCode;
                        EventBus.getDefault().post(d);
                        PublishRequester.this.activity.finish();
                    } else {
                        PublishRequester.this.activity.showApiError(data.getApi_msg());
                    }
                } catch (Exception e) {
                    PublishRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
            }

            @Override
            public void onError(CallMessage call, Throwable error) {
                PublishRequester.this.activity.showNetError();
            }
        });
    }

    /**
     * Shared video publisher behind the single-video, multi-video, playlet and location variants.
     * It appends to the given params, or to a new ActionParams when they are null, and posts to
     * v7/post. The filename list must be non-null, since its size is read directly.
     */
    public void postDynamic(ActionParams params, BaseActivity activity, String title, String content, String tagid, ArrayList<String> filename, boolean issoufei, String commentsetting, String project_id) {
        this.activity = activity;

        if (params == null) {
            params = new ActionParams();
        }

        if (!StringUtil.isEmptyOrNull(title)) {
            params.addParam("title", title);
        }

        // Always present in the form, even when null or empty.
        params.addParam("content", content);


        if (!StringUtil.isEmptyOrNull(tagid)) {
            params.addParam("cateid", tagid + "");
        }

        // A single file goes out as video_address. Zero or several are joined by
        // StringUtil.stringList into video_address_s.
        if (filename.size() == 1) {
            params.addParam("video_address", filename.get(0));
        } else {
            params.addParam("video_address_s", StringUtil.stringList(filename));
        }

        if (issoufei) {
            params.addParam("notfree", "1");
        }

        if (!StringUtil.isEmptyOrNull(commentsetting)) {
            params.addParam("only_friend", commentsetting);
        }

        // Sent only in verify-apply mode; the reply handler below then keeps the activity open.
        if (verifyApply) {
            params.addParam("verify_apply", "1");
        }

        if (!StringUtil.isEmptyOrNull(project_id)) {
            params.addParam("project_id", project_id);
        }


        // Same reply handling as publishDynamic but without upload progress. The progress dialog
        // is dismissed on every reply path and on network errors.
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/post?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson g = new Gson();
                    ResponseResult data = g.fromJson(result, ResponseResult.class);
                    if (data.getApi_code().equals("200")) {
                        if (!verifyApply) {
                            PublishRequester.this.activity.showApiSuccess(data.getApi_msg());
                        }

                        AddDynamicData d = new AddDynamicData();
                        d.hashCode = dataHashCode;
                        EventBus.getDefault().post(d);

                        if (!verifyApply) {
                            PublishRequester.this.activity.finish();
                        }
                    } else {
                        PublishRequester.this.activity.showApiError(data.getApi_msg());
                    }

                } catch (Exception e) {
                    PublishRequester.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, result);
                }
                PublishRequester.this.activity.dismissProgressAll();
            }

            @Override
            public void onError(CallMessage call, Throwable error) {
                PublishRequester.this.activity.dismissProgressAll();
                PublishRequester.this.activity.showNetError();
            }
        });
    }


}
