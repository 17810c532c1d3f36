/*
 * Runs the upload-and-submit flow for a video authentication, with a button that reflects the
 * current status. The status code from the "pass3" extra sets the button first. A tap on the
 * enabled button opens a chooser to record or pick a local video. A picked path, or one delivered
 * by an UploadVideoData event, is uploaded under a generated name, and a matching
 * UpLoadFileOssData_lib event then submits that name to the server. The parsed reply is toasted on
 * the UI thread, and the success flag it sets drives both the button lock and the "isverify"
 * preference.
 */
package com.bratetix.commonapp.module.personalfunc.lanv;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.personal.dialog.SelectVideoUploadDialog;
import com.bratetix.commonapp.module.record.RecordVideoPreActivity;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.oss.UpLoadFileOssData_lib;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.shapeview.xfer.XfermodeImageView;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LanVAuthActivity extends BaseTitleActivity {
    private ImageView backView;
    private XfermodeImageView avatarView;
    private Button startVideoButton;
    /**
     * Raw status code from the "pass3" extra; it may be null, which updateButtonState treats as
     * state -1.
     */
    private String passData;
    private UserCache userCache;
    private OssCache ossCache;
    private SelectVideoUploadDialog chooseDialog;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_lan_v_auth);
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        passData = intent.getStringExtra("pass3");
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        avatarView = (XfermodeImageView) findViewById(R.id.iv_avatar);
        startVideoButton = (Button) findViewById(R.id.btn_start_video_auth);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        startVideoButton.setOnClickListener(this);
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        userCache = UserCache.getInstance().getCache();
        String avatarURL = ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time);
        GlideImageLoader.loadUrlPlaceholder(this, avatarView, avatarURL);
        // The button reflects the passed status before any upload has happened.
        updateButtonState(passData);
    }

    /**
     * 进入视频选择界面时，默认的是否认证的状态
     */
    private void updateButtonState(String code) {
        // -1 stands for "no code". For example, "0" disables the button with the in-progress text,
        // "1" also disables it and pops the tip dialog, and "7" falls to default, which behaves
        // like -1. A non-numeric code makes Integer.valueOf throw NumberFormatException.
        int state = -1;
        if (!TextUtils.isEmpty(code)) {
            state = Integer.valueOf(code);
        }
        switch (state) {
            case -1:
                startVideoButton.setEnabled(true);
                startVideoButton.setText(R.string.lan_v_6);
                break;
            case 0:
                startVideoButton.setEnabled(false);
                startVideoButton.setText(R.string.lan_v_9);
                break;
            case 1:
                startVideoButton.setEnabled(false);
                startVideoButton.setText(R.string.lan_v_12);
                // The tip dialog is created lazily and then reused on later calls.
                if (tipDialog == null) {
                    tipDialog = new TipCommonDialog(this);
                }
                tipDialog.setTip(getResources().getString(R.string.lan_v_12));
                tipDialog.show();
                break;
            default:
                startVideoButton.setEnabled(true);
                startVideoButton.setText(R.string.lan_v_6);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_start_video_auth) {
            // Only an enabled button opens the chooser; states 0 and 1 and an in-progress submit
            // all disable it.
            if (startVideoButton.isEnabled()) {
                //点击开始认证，弹出选择本地或者录制
                showVideoChooser();
            }
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    //是否处于问证过程中
    private void setVerifyingState(boolean success) {
        // true locks the button and shows the in-progress text; false only re-enables it and
        // leaves the current text unchanged.
        if (success) {
            startVideoButton.setEnabled(false);
            startVideoButton.setText(R.string.lan_v_9);
        } else {
            startVideoButton.setEnabled(true);
        }
    }

    public boolean isVerified() {
        // The preference file and the key are both named "isverify"; when nothing has been saved,
        // the result is false.
        SharedPreferences config = getSharedPreferences("isverify", MODE_PRIVATE);
        boolean isVerified = config.getBoolean("isverify", false);
        return isVerified;
    }

    public void saveVerifyState(boolean verifyState) {
        SharedPreferences config = getSharedPreferences("isverify", MODE_PRIVATE);
        SharedPreferences.Editor editor = config.edit();
        editor.putBoolean("isverify", verifyState);
        // commit writes synchronously on the calling thread, which here is the UI thread, and its
        // boolean result is ignored.
        editor.commit();
    }

    public void showVideoChooser() {
        // The dialog and its listener are built once, and later calls reuse the same dialog.
        if (chooseDialog == null) {
            chooseDialog = new SelectVideoUploadDialog(this);
            chooseDialog.setListener(new SelectVideoUploadDialog.OnSelectListener() {
                @Override
                public void onRecordVideo() {
                    super.onRecordVideo();
                    Intent intent = new Intent();
                    intent.putExtra("from", "lanV");
                    RecordVideoPreActivity.start(LanVAuthActivity.this, intent);
                }

                @Override
                public void onLocalVideo() {
                    super.onLocalVideo();
                    startVideoPick();
                }
            });
        }
        chooseDialog.show();
    }

    private void startVideoPick() {
        Intent pickintent = new Intent(LanVAuthActivity.this, MultiVideoPickActivity.class);
        // Asks for one video with an empty VIDEOS list; the result comes back in onActivityResult
        // under the same key and request code 0x11.
        pickintent.putExtra("COUNT", 1);
        pickintent.putExtra("VIDEOS", new ArrayList());
        startActivityForResult(pickintent, 0x11);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case 0x11:
                    // Only the first returned path is used; a missing or empty list starts no
                    // upload.
                    ArrayList<String> videoData = data.getStringArrayListExtra("VIDEOS");
                    if (videoData != null && videoData.size() != 0) {
                        chosenVideo = videoData.get(0);
                        uploadVideo(chosenVideo);
                    }
                    break;
            }
        }
    }

    /**
     * ASYNC mode delivers this event on a background thread, so the upload is started off the main
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onVideoDone(UploadVideoData data) {
        uploadVideo(data.path);
    }

    private UploadHelper uploader;
    private String chosenVideo;
    /**
     * Name of the most recently started upload; onUpLoadFileResult ignores results whose tempname
     * differs from it.
     */
    private String uploadName;
    private TipCommonDialog tipDialog;
    /**
     * Set to true by parseResponse only on code "200" and read afterwards on the UI thread.
     */
    private boolean verifySuccess;

    private void uploadVideo(String mChooseVideo) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
        }
        // Builds the name as user id + "_" + current milliseconds + ".mp4", e.g. user 42 at 123456
        // ms gives "42_123456.mp4". Overwriting the field means results from earlier uploads no
        // longer match.
        uploadName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".mp4";
        uploader.uploadFileWithCover(this, mChooseVideo, null, ossCache, uploadName, getResources().getString(R.string.skill_edit_detail_video_txt4));
    }

    public void submitVideoPath(String mVideoPath) {
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        // Receives the generated upload name rather than the local file path, because
        // onUpLoadFileResult passes uploadName.
        params.addParam("video_address", mVideoPath);
        String url = ApiUrls.baseUrl + "v7/applysign/blue?";
        postVerifyRequest(url, params);
    }

    private void postVerifyRequest(String url, HttpManager.ActionParams params) {
        HttpManager.getInstance(getApplication()).getAsync(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage message, String result) {
                // Parsing runs on the callback thread and sets verifySuccess before the runnable
                // is posted, so the UI code reads the updated flag.
                final String parseResult = parseResponse(message, result);
                LanVAuthActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastShort(parseResult);
                        setVerifyingState(verifySuccess);
                        // The same flag both locks the button and is persisted.
                        saveVerifyState(verifySuccess);
                    }
                });
            }

            @Override
            public void onError(CallMessage message, Throwable e) {
                LanVAuthActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showToastShort(getResources().getString(R.string.lan_v_10));
                        // A network error re-enables the button and leaves the saved preference as
                        // it was.
                        setVerifyingState(false);
                    }
                });
            }
        });
    }

    private String parseResponse(CallMessage msg, String result) {
        // Code "200" returns the server message and marks success. Code "500" returns the server
        // message and leaves the flag alone. Any other code gives lan_v_10. A JSON or null failure
        // is caught, gives lan_v_11 and is logged.
        String resultInfo = "";
        try {
            ResponseResult rr = new Gson().fromJson(result, ResponseResult.class);
            if (rr.getApi_code().equals("200")) {
                resultInfo = rr.getApi_msg();
                verifySuccess = true;
            } else if (rr.getApi_code().equals("500")) {
                resultInfo = rr.getApi_msg();
            } else {
                resultInfo = getResources().getString(R.string.lan_v_10);
            }
        } catch (Exception e) {
            resultInfo = getResources().getString(R.string.lan_v_11);
            HttpManager.getInstance(getApplication()).logParseError(msg, result);
        }
        return resultInfo;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib upLoadFileOssData_lib) {
        // MAIN mode, so the submit and the dismissal of the progress display run on the UI thread.
        if (upLoadFileOssData_lib.tempname.equals(uploadName)) {
            submitVideoPath(uploadName);
            dismissProgress();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so subscriptions are active before the base class does
        // its own onCreate work; onDestroy unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
