/*
 * Uploads avatars, covers, video, voice and other files, either as multipart POSTs through
 * HttpManager or through OssUploader, and deletes files through OssUploader. Each asynchronous
 * method stores the caller's activity, shows a progress message taken from a string resource, and
 * lets its callback dismiss the progress, show the server's message and post a data object on the
 * EventBus for subscribers. HTTP upload progress is turned into a percentage string cut to five
 * characters. uploadFileOssSync and uploadMessageFile block and return their result instead of
 * posting.
 */
package com.bratetix.commonapp.upload;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoApiData;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoOssData;
import com.bratetix.commonapp.module.lequan_adv.adv.manage.LQAdvUpCoverData;
import com.bratetix.commonapp.module.user.UpLoadVoiceApiData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.file.UpLoadFileResponse;
import com.bratetix.commonapp.pojo.file.UpLoadMultiResponse;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvUpCoverResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.oss.OssCallBack;
import com.bratetix.oss.OssUploader;
import com.bratetix.oss.RemoveFileOssData_lib;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.bratetix.oss.UpLoadVideoOssData_lib;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * One activity and one uploadTip field are shared by every method. Callbacks read them when they
 * run, so an overlapping upload shows progress and errors on the newest activity with the newest
 * tip. The data objects posted on the EventBus are reused across calls, except in
 * uploadFileWithCover, uploadVideoOss and removeOssFile.
 */
public class UploadHelper {
    public Application application;
    private String uploadTip;
    /**
     * Shared by uploadVideoFiles and uploadVideoCover, which fill different fields (tempnames
     * versus tempname and http_address). A posted object can therefore still carry values left by
     * the other method.
     */
    private UpLoadVideoApiData videoApiData;
    /**
     * Read by the avatar callback when it runs, not when the call is made, so a later uploadAvatar
     * call changes what an earlier pending one does.
     */
    private boolean refreshOnSuccess;
    /**
     * Reused by every uploadFileOssSync call, and its tempname is overwritten each time.
     */
    private UpLoadFileOssData_lib uploadFileData;
    private UpLoadVideoOssData videoOssData;
    /**
     * Reused across uploadVoice calls, and each success overwrites tempname before posting.
     */
    private UpLoadVoiceApiData voiceApiData;
    private RemoveFileOssData_lib removeFileData;
    /**
     * Reused across uploadAdvCover calls. success is set on every outcome, but cover is written
     * only on success.
     */
    private LQAdvUpCoverData advCoverData;
    private BaseActivity activity;


    public UploadHelper(Application application) {
        this.application = application;
    }

    /**
     * api upload avatar
     *
     * @param activity
     * @param path
     * @param refreshOnSuccess
     */
    public void uploadAvatar(BaseActivity activity, String path, boolean refreshOnSuccess) {
        // Both fields are set before the empty-path check, so even a call that returns early
        // replaces them.
        this.refreshOnSuccess = refreshOnSuccess;
        this.activity = activity;
        // A null or empty path returns silently, with no progress shown and no error.
        if (StringUtil.isEmptyOrNull(path)) {
            return;
        }
        uploadTip = activity.getResources().getString(R.string.up_image_ing);
        activity.showProgress(uploadTip);

        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // The action and the file part are both named "avatar", and the request goes to the shared
        // index.php endpoint.
        param.setAction("avatar");
        param.addFile("avatar", new File(path));

        HttpManager.getInstance(application)
                .postAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", param,
                        new HttpCallback() {
                            @Override
                            public void onError(CallMessage call, Throwable e) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UploadHelper.this.activity.showNetError();
                            }

                            @Override
                            public void onSuccess(CallMessage call, String result) {
                                UploadHelper.this.activity.dismissProgressAll();
                                ResponseResult responseResult = null;
                                try {
                                    responseResult = new Gson().fromJson(result, ResponseResult.class);
                                    if (responseResult.getApi_code().equals("200")) {
                                        UploadHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                                        if (UploadHelper.this.refreshOnSuccess) {
                                            UserRemoteManager.requestUserQuery();
                                        }
                                        // The avatar tag is reset on every success, whether or not
                                        // the user query was requested.
                                        ApiUrls.resetAvatarTag();
                                    } else {
                                        UploadHelper.this.activity.showApiError(responseResult.getApi_msg());
                                    }
                                } catch (Exception e) {
                                    UploadHelper.this.activity.showJsonError();
                                    HttpManager.getInstance(application).logParseError(call, result);
                                }
                            }

                            @Override
                            public void onUploadProgress(long currentBytesCount, long totalBytesCount, boolean done) {
                                // The percent is computed as a float. For 1 of 3 bytes this gives
                                // 33.333334, which is cut to "33.33". A zero total gives "NaN".
                                String current = String.valueOf((float) currentBytesCount / totalBytesCount * 100);
                                // Limits the text to five characters. "100.0" is exactly five
                                // characters, so it survives whole, and "5.123456" becomes
                                // "5.123".
                                current = current.length() > 5 ? current.substring(0, 5) : current;
                                UploadHelper.this.activity.showProgress(uploadTip + " " + current + "%");
                            }
                        });
    }


    /**
     * 上传封面和文件，使用oss
     *
     * @param activity
     * @param path          文件path
     * @param cover         封面path
     * @param fileOssCache  文件配置
     * @param tempfilename  文件名
     * @param tip
     */
    public void uploadFileWithCover(BaseActivity activity, String path, String cover, OssCache fileOssCache, String tempfilename, String tip) {
        this.activity = activity;
        // The same object is handed to the uploader and posted on success, so the posted event
        // carries the caller's tempname.
        UpLoadFileOssData_lib postData = new UpLoadFileOssData_lib();
        postData.tempname = tempfilename;
        uploadTip = activity.getResources().getString(R.string.up_files_ing);
        // The completion hint is read here so the progress callback does not need to look up
        // resources.
        String videopicok = activity.getString(R.string.up_video_ok_hint);
        this.activity.showProgress(uploadTip);

        OssUploader ossUploader = new OssUploader(application, activity);
        ossUploader.uploadFile(path, cover, fileOssCache, postData, new OssCallBack() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                //上传失败
                UploadHelper.this.activity.showToastShort(errorMessage);
                UploadHelper.this.activity.dismissProgressAll();
            }

            @Override
            public void onSuccess() {
                //上传成功
                UploadHelper.this.activity.dismissProgressAll();
                EventBus.getDefault().post(postData);
            }

            @Override
            public void onProgress(String text) {
                UploadHelper.this.activity.showProgress(uploadTip + " " + text);
                // The completion hint replaces the progress text only on an exact string match
                // with "100.0%".
                if (text.equals("100.0%")) {
                    UploadHelper.this.activity.showProgress(videopicok);
                }
            }
        });
    }

    /**
     * 上传文件，使用oss
     *
     * @param activity
     * @param path          文件path
     * @param ossCache      文件配置
     * @param tempfilename  文件名
     */
    public boolean uploadFileOssSync(BaseActivity activity, String path, OssCache ossCache, String tempfilename) {
        // Blocks until the uploader returns its result.
        this.activity = activity;
        if (uploadFileData == null) {
            uploadFileData = new UpLoadFileOssData_lib();
        }
        uploadFileData.tempname = tempfilename;
        OssUploader ossUploader = new OssUploader(application, activity);
        try {
            return ossUploader.uploadFileSync(path, ossCache, uploadFileData);
        } catch (Exception e) {
            // Any exception becomes false, so callers cannot tell a failed upload from an
            // exception thrown while uploading.
            return false;
        }
    }

    /**
     * Synchronous upload through executePost with a plain HttpCallback. It returns the parsed
     * response only when the api code is "200", and null in every other case.
     */
    public UpLoadFileResponse uploadMessageFile(String path) {
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.setAction("message_upload");
        param.addFile("file", new File(path));
        ExecuteResponse executeResponse = HttpManager.getInstance(application).executePost(ApiUrls.baseUrl + "iumobile/apis/index.php?", param, new HttpCallback());
        // A null response from executePost means no body to read, so null is returned at once.
        if (executeResponse == null) {
            return null;
        }
        String text = null;
        try {
            // If reading the body fails, text stays null, Gson then yields null, getApi_code
            // throws, and the catch returns null.
            text = executeResponse.body().string();
        } catch (IOException e) {
        }
        try {
            UpLoadFileResponse result = new Gson().fromJson(text, UpLoadFileResponse.class);
            if (result.getApi_code().equals("200")) {
                return result;
            }
            return null;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 上传图片
     *
     * @param activity
     * @param path
     */
    public void uploadCover(BaseActivity activity, String path) {
        // The activity is stored before the path check, as in uploadAvatar.
        this.activity = activity;
        if (StringUtil.isEmptyOrNull(path)) {
            return;
        }
        uploadTip = activity.getResources().getString(R.string.up_image_ing);
        activity.showProgress(uploadTip);

        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // Uses action "upload_cover" with a file part of the same name on the shared index.php
        // endpoint.
        param.setAction("upload_cover");
        param.addFile("upload_cover", new File(path));

        HttpManager.getInstance(application)
                .postAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", param,
                        new HttpCallback() {
                            @Override
                            public void onError(CallMessage call, Throwable e) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UploadHelper.this.activity.showNetError();
                            }

                            @Override
                            public void onSuccess(CallMessage call, String result) {
                                UploadHelper.this.activity.dismissProgressAll();
                                ResponseResult responseResult = null;
                                try {
                                    responseResult = new Gson().fromJson(result, ResponseResult.class);
                                    if (responseResult.getApi_code().equals("200")) {
                                        UploadHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                                        // Unlike uploadAvatar, this always re-queries the user on
                                        // success.
                                        UserRemoteManager.requestUserQuery();
                                    } else {
                                        UploadHelper.this.activity.showApiError(responseResult.getApi_msg());
                                    }
                                } catch (Exception e) {
                                    UploadHelper.this.activity.showJsonError();
                                    HttpManager.getInstance(application).logParseError(call, result);
                                }
                            }

                            @Override
                            public void onUploadProgress(long currentBytesCount, long totalBytesCount, boolean done) {
                                String current = String.valueOf((float) currentBytesCount / totalBytesCount * 100);
                                current = current.length() > 5 ? current.substring(0, 5) : current;
                                UploadHelper.this.activity.showProgress(uploadTip + " " + current + "%");
                            }
                        });
    }


    /**
     * upload multi video files
     *
     * @param activity
     * @param filelist
     * @param serverHost
     */
    public void uploadVideoFiles(BaseActivity activity, ArrayList<String> filelist, String serverHost) {
        this.activity = activity;
        if (videoApiData == null) {
            videoApiData = new UpLoadVideoApiData();
        }
        uploadTip = activity.getResources().getString(R.string.up_video_ing);
        activity.showProgress(uploadTip);

        RequestParam param = new HttpManager.ActionParams();
        // Each path becomes its own indexed part, so three paths are sent as file[0], file[1] and
        // file[2]. An empty list sends a request with no file parts.
        for (int i = 0; i < filelist.size(); i++) {
            param.addFile("file[" + i + "]", new File(filelist.get(i)));
        }
        UserCache uc = UserCache.getInstance().getCache();
        // userid and token from the user cache are added as query parameters to the caller's host.
        String url = UrlBuilder.appendParams(serverHost, "userid=" + uc.userid, "token=" + uc.token);
        HttpManager.getInstance(application)
                .postAsync(url, param,
                        new HttpCallback() {
                            @Override
                            public void onError(CallMessage call, Throwable e) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UploadHelper.this.activity.showNetError();
                            }

                            @Override
                            public void onSuccess(CallMessage call, String result) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UpLoadMultiResponse responseResult = null;
                                try {
                                    responseResult = new Gson().fromJson(result, UpLoadMultiResponse.class);
                                    if (responseResult.getApi_code().equals("200")) {
                                        UploadHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                                        // The server's file field is stored as tempnames before
                                        // the shared object is posted.
                                        videoApiData.tempnames = responseResult.file;
                                        EventBus.getDefault().post(videoApiData);
                                    } else {
                                        UploadHelper.this.activity.showApiError(responseResult.getApi_msg());
                                    }
                                } catch (Exception e) {
                                    UploadHelper.this.activity.showJsonError();
                                    HttpManager.getInstance(application).logParseError(call, result);
                                }
                            }

                            @Override
                            public void onUploadProgress(long currentBytesCount, long totalBytesCount, boolean done) {
                                String current = String.valueOf((float) currentBytesCount / totalBytesCount * 100);
                                current = current.length() > 5 ? current.substring(0, 5) : current;
                                UploadHelper.this.activity.showProgress(uploadTip + " " + current + "%");
                            }
                        });
    }

    /**
     * upload video cover
     *
     * @param activity
     * @param path
     * @param serverHost
     */
    public void uploadVideoCover(BaseActivity activity, String path, String fileFolder, String serverHost) {
        this.activity = activity;
        if (videoApiData == null) {
            videoApiData = new UpLoadVideoApiData();
        }
        uploadTip = activity.getResources().getString(R.string.up_video_ing);
        activity.showProgress(uploadTip);

        HttpManager.ActionParams param = new HttpManager.ActionParams();
        // Sets the action "upload_cover" and a file part named "file", posted to the caller's host
        // rather than to index.php.
        param.setAction("upload_cover");
        param.addFile("file", new File(path));
        UserCache uc = UserCache.getInstance().getCache();
        String url = UrlBuilder.appendParams(serverHost, "userid=" + uc.userid, "token=" + uc.token);
        HttpManager.getInstance(application)
                .postAsync(url, param,
                        new HttpCallback() {
                            @Override
                            public void onError(CallMessage call, Throwable e) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UploadHelper.this.activity.showNetError();
                            }

                            @Override
                            public void onSuccess(CallMessage call, String result) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UpLoadFileResponse responseResult = null;
                                try {
                                    responseResult = new Gson().fromJson(result, UpLoadFileResponse.class);
                                    if (responseResult.getApi_code().equals("200")) {
                                        UploadHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                                        // Both the stored file name and the http address are set
                                        // before posting.
                                        videoApiData.tempname = responseResult.file;
                                        videoApiData.http_address = responseResult.http_address;
                                        EventBus.getDefault().post(videoApiData);
                                    } else {
                                        UploadHelper.this.activity.showApiError(responseResult.getApi_msg());
                                    }
                                } catch (Exception e) {
                                    UploadHelper.this.activity.showJsonError();
                                    HttpManager.getInstance(application).logParseError(call, result);
                                }
                            }

                            @Override
                            public void onUploadProgress(long currentBytesCount, long totalBytesCount, boolean done) {
                                String current = String.valueOf((float) currentBytesCount / totalBytesCount * 100);
                                current = current.length() > 5 ? current.substring(0, 5) : current;
                                UploadHelper.this.activity.showProgress(uploadTip + " " + current + "%");
                            }
                        });
    }

    /**
     * 上传封面和视频，使用oss
     *
     * @param activity
     * @param path        视频path
     * @param cover       封面path
     * @param videoOssCache
     */
    public void uploadVideoOss(BaseActivity activity, String path, String cover, OssCache videoOssCache) {
        this.activity = activity;
        videoOssData = new UpLoadVideoOssData();
        final UpLoadVideoOssData postData = videoOssData;
        // The remote name is userid, an underscore, the current milliseconds and ".mp4". For
        // example, userid 42 at 5000 ms gives "42_5000.mp4".
        videoOssData.tempname = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp4";
        uploadTip = activity.getResources().getString(R.string.up_video_ing);
        this.activity.showProgress(uploadTip);
        OssUploader ossUploader = new OssUploader(application, activity);
        UpLoadVideoOssData_lib uploadVideoData = new UpLoadVideoOssData_lib();
        // The name is copied into a separate object for the uploader. postData is the object
        // posted on success.
        uploadVideoData.tempname = videoOssData.tempname;
        ossUploader.uploadVideo(path, cover, videoOssCache, uploadVideoData, new OssCallBack() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                //上传失败
                UploadHelper.this.activity.showToastShort(errorMessage);
                UploadHelper.this.activity.dismissProgressAll();
            }

            @Override
            public void onSuccess() {
                //上传成功
                UploadHelper.this.activity.dismissProgressAll();
                EventBus.getDefault().post(postData);
            }

            @Override
            public void onProgress(String text) {
                UploadHelper.this.activity.showProgress(uploadTip + " " + text);
                if (text.equals("100.0%")) {
                    // The hint is read from this call's own activity parameter, while the progress
                    // is shown on whichever activity the field holds.
                    UploadHelper.this.activity.showProgress(activity.getString(R.string.up_video_ok_hint));
                }
            }
        });
    }


    /**
     * 上传语音,使用api
     *
     * @param activity
     * @param filePath   本地文件
     * @param serverHost
     */
    public void uploadVoice(BaseActivity activity, String filePath, String serverHost) {
        this.activity = activity;
        if (voiceApiData == null) {
            voiceApiData = new UpLoadVoiceApiData();
        }
        uploadTip = activity.getResources().getString(R.string.up_voice_ing);
        activity.showProgress(uploadTip);

        RequestParam param = new HttpManager.ActionParams();
        param.addFile("file", new File(filePath));
        UserCache uc = UserCache.getInstance().getCache();
        // The token part ends with "&", so the built URL ends in "&" after the token.
        String url = UrlBuilder.appendParams(serverHost, "userid=" + uc.userid, "token=" + uc.token + "&");
        HttpManager.getInstance(application)
                .postAsync(url, param,
                        new HttpCallback() {
                            @Override
                            public void onError(CallMessage call, Throwable e) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UploadHelper.this.activity.showNetError();
                            }

                            @Override
                            public void onSuccess(CallMessage call, String result) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UpLoadFileResponse responseResult = null;
                                try {
                                    responseResult = new Gson().fromJson(result, UpLoadFileResponse.class);
                                    if (responseResult.getApi_code().equals("200")) {
                                        UploadHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                                        // http_address
                                        voiceApiData.tempname = responseResult.http_address;
                                        EventBus.getDefault().post(voiceApiData);
                                    } else {
                                        UploadHelper.this.activity.showApiError(responseResult.getApi_msg());
                                    }
                                } catch (Exception e) {
                                    UploadHelper.this.activity.showJsonError();
                                    HttpManager.getInstance(application).logParseError(call, result);
                                }
                            }

                            @Override
                            public void onUploadProgress(long currentBytesCount, long totalBytesCount, boolean done) {
                                String current = String.valueOf((float) currentBytesCount / totalBytesCount * 100);
                                current = current.length() > 5 ? current.substring(0, 5) : current;
                                UploadHelper.this.activity.showProgress(uploadTip + " " + current + "%");
                            }
                        });
    }

    /**
     * 上传封面
     *
     * @param activity
     * @param path
     * @param userid
     * @param advId
     */
    public void uploadAdvCover(BaseActivity activity, String path, String userid, String advId) {
        this.activity = activity;
        if (StringUtil.isEmptyOrNull(path)) {
            return;
        }
        if (advCoverData == null) {
            advCoverData = new LQAdvUpCoverData();
        }

        uploadTip = activity.getResources().getString(R.string.up_image_ing);
        this.activity.showProgress(uploadTip);

        RequestParam param = new HttpManager.ActionParams();
        // The image goes in the "img" part, together with type "save", the advert id and the user
        // id.
        param.addFile("img", new File(path));
        param.addParam("type", "save");
        param.addParam("id", advId);
        param.addParam("userid", userid);

        HttpManager.getInstance(application)
                .postAsync(ApiUrls.baseUrl + "v7/ad/list?", param,
                        new HttpCallback() {
                            @Override
                            public void onError(CallMessage call, Throwable e) {
                                UploadHelper.this.activity.dismissProgressAll();
                                UploadHelper.this.activity.showNetError();
                                // Unlike the other uploads, a network error also posts the data
                                // object, marked as failed.
                                advCoverData.success = false;
                                EventBus.getDefault().post(advCoverData);
                            }

                            @Override
                            public void onSuccess(CallMessage call, String result) {
                                UploadHelper.this.activity.dismissProgressAll();
                                LQAdvUpCoverResponse responseResult = null;
                                try {
                                    responseResult = new Gson().fromJson(result, LQAdvUpCoverResponse.class);
                                    if (responseResult.getApi_code().equals("200")) {
                                        advCoverData.success = true;
                                        advCoverData.cover = responseResult.cover;
                                        UploadHelper.this.activity.showApiSuccess(responseResult.getApi_msg());
                                    } else {
                                        advCoverData.success = false;
                                        UploadHelper.this.activity.showApiError(responseResult.getApi_msg());
                                    }
                                } catch (Exception e) {
                                    advCoverData.success = false;
                                    UploadHelper.this.activity.showJsonError();
                                    HttpManager.getInstance(application).logParseError(call, result);
                                }
                                // Posted after every response outcome, so subscribers check
                                // success. After a failure, cover still holds the value from the
                                // last success.
                                EventBus.getDefault().post(advCoverData);
                            }

                            @Override
                            public void onUploadProgress(long currentBytesCount, long totalBytesCount, boolean done) {
                                String current = String.valueOf((float) currentBytesCount / totalBytesCount * 100);
                                current = current.length() > 5 ? current.substring(0, 5) : current;
                                UploadHelper.this.activity.showProgress(uploadTip + " " + current + "%");
                            }
                        });
    }


    /**
     * 移除oss文件
     *
     * @param activity
     * @param filefullname
     * @param tip             提示
     */
    public void removeOssFile(BaseActivity activity, OssCache ossCache, String filefullname, String tip) {
        this.activity = activity;
        // A new object is made on each call and captured by the callback, as in uploadVideoOss.
        removeFileData = new RemoveFileOssData_lib();
        final RemoveFileOssData_lib postData = removeFileData;
        removeFileData.tempname = filefullname;
        // No progress is shown in this method, but the tip still replaces uploadTip.
        uploadTip = tip;
        OssUploader ossUploader = new OssUploader(application, activity);
        // Only the error path dismisses progress and shows a message. Success only posts
        // postData.
        ossUploader.deleteFile(filefullname, ossCache, new OssCallBack() {
            @Override
            public void onError(String errorMessage) {
                super.onError(errorMessage);
                // Log markers record the outcome of the deletion.
                LogUtil.log("dev...remove...fail");
                UploadHelper.this.activity.showToastShort(errorMessage);
                UploadHelper.this.activity.dismissProgressAll();
            }

            @Override
            public void onSuccess() {
                super.onSuccess();
                LogUtil.log("dev...remove...ok");
                EventBus.getDefault().post(postData);
            }
        });
    }
}
