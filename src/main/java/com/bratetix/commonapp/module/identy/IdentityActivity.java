/*
 * Runs a real-name identity verification screen. It collects name, phone, SMS code, ID number and
 * type, bank, agent and SWIFT fields, plus up to three photos (ID front, ID back and a gh image),
 * into one parameter set that submitIdentity builds. Shared state picks one of three routes. The
 * plain upload route compresses the photos on a worker thread and posts everything to
 * v7/userVerify. The zima route, entered by hiding the upload area, asks for camera permission,
 * posts the fields without photos and then hands off to IdentityHelper. The ali route, set by the
 * ISALIAUTH extra, asks for camera permission and passes the parameters straight to
 * IdentityHelper. Picker screens, the gallery and the camera report back through onActivityResult
 * by request code, while SMS countdown and verification outcomes arrive as EventBus events.
 */
package com.bratetix.commonapp.module.identy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.IdcardUtils;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own TextWatcher, so one listener instance is attached to every edit field
 * and each change re-runs refreshSubmitState; initListeners also registers it as the click
 * listener for every button it finds.
 */
public class IdentityActivity extends BaseTitleActivity implements TextWatcher {

    private static final int RESULT_IDLE = 0;
    /**
     * NONE (-1) means no photo target and no post-permission action is pending; pendingAction also
     * uses 0, which differs from both photo tags, to mean the submit step.
     */
    private static final int NONE = -1;
    /**
     * ACTION_FRONT and ACTION_BACK (1 and 2) tag which ID side a photo is for; they live in
     * pendingPhotoTarget and are copied into pendingAction before the camera permission prompt.
     */
    private static final int ACTION_FRONT = 1;
    /**
     * Target file for the compressed gh image, set together with ghPath in onActivityResult;
     * compression and upload use it only when both are non-empty.
     */
    private String ghCompressedPath;
    private ImageView ghIcon;
    private String ghPath;
    private RelativeLayout idPicLayout;
    private ImageView backIcon;
    private ImageView idFrontIcon;
    private ImageView idBackIcon;
    private EditText nameEdit, nameEdit1, nameEdit2;
    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText identifyEdit;
    private TextView sendCodeView;
    private TextView submitView;
    private EditText bankCountEdit;
    private TextView bankView;
    private String bankCode;
    /**
     * Source path of the chosen or captured front photo; idFrontCompressedPath is a fresh temp
     * file name the compressed copy is written to before upload. The back photo uses the two
     * fields below in the same way.
     */
    private String idFrontPath;
    private String idFrontCompressedPath;
    private String idBackPath;
    private String idBackCompressedPath;
    private LinearLayout bankLayout;
    private SmsCodeSender codeHelper;
    private RxPermissions permissionHelper;
    private ExecutorService uploadExecutor;
    /**
     * Parameters built by submitIdentity and read later by submitVerify or startAliVerify, so
     * submitIdentity must run before either of them.
     */
    private HttpManager.ActionParams requestParams;
    /**
     * Base text of the progress dialog; onUploadProgress appends the current percentage to it.
     */
    private String uploadProgressTip;
    private LinearLayout agentLayout;
    private TextView agentView;
    private String agentCode;
    private IdentityHelper identityHelper;
    /**
     * ZIMARESULT extra from the starting or newest intent; afterResume queries the certification
     * only when this is true.
     */
    private boolean zimaResult = false;

    private View zimaLayoutView;
    private TextView zimaView;
    private TextView upView;
    private LinearLayout uploadLayout;
    private LinearLayout idTypeLayout;
    private TextView idTypeView;
    private String idTypeCode;
    private View aliProgressView;
    private View aliTipLayout;
    private ImageView aliStatusIcon;
    private TextView aliStatusText;
    private TextView aliOkView;
    private TextView aliBackView;
    private TextView aliAgainView;

    /**
     * From the ISALIAUTH extra; it chooses the layout in setLayout and sends submission through
     * startAliVerify instead of the server post.
     */
    private boolean aliAuthEnabled = false;
    private View checkAliBeforeView;
    /**
     * Side the photo dialog is open for. It is saved across recreation so that a camera result
     * with request code 3 lands on the right ImageView.
     */
    private int pendingPhotoTarget = NONE;
    private PhotoTypeDialog photoChooseDialog;
    private String cameraPhotoPath;
    private EditText swiftCodeEdit;
    private static final int ACTION_BACK = 2;
    /**
     * Step to run once camera permission is granted: 0 for submission, ACTION_FRONT or ACTION_BACK
     * for the camera, NONE for nothing.
     */
    private int pendingAction = NONE;

    /**
     * The file name is tempPath plus the current milliseconds plus ".jpg", so repeated shots do
     * not overwrite each other. The path is saved in onSaveInstanceState because the activity may
     * be recreated while the camera is open, and the request code 3 result reads it back.
     */
    private void openCamera() {
        cameraPhotoPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(cameraPhotoPath), 3);
    }

    /**
     * Only records the side; the actual camera or gallery choice is made in the dialog listener,
     * which reads pendingPhotoTarget when tapped.
     */
    private void takeIdFrontPhoto() {
        pendingPhotoTarget = ACTION_FRONT;
        showPhotoChooseDialog();
    }

    private void takeIdBackPhoto() {
        pendingPhotoTarget = ACTION_BACK;
        showPhotoChooseDialog();
    }

    /**
     * The gh image can only be picked from the gallery, with request code 21; there is no camera
     * option and no permission request.
     */
    private void pickGhPhoto() {
        SysUtil.choosePhoto(this, 21);
    }

    /**
     * Shows the photo section and submit button. With the upload layout visible, isZimaStepShown
     * is false, so submission takes the plain upload route.
     */
    private void showUploadArea() {
        if (uploadLayout != null) {
            uploadLayout.setVisibility(View.VISIBLE);
        }
        if (submitView != null) {
            submitView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hiding the upload layout is what makes isZimaStepShown true, so the submitIdentity call that
     * follows takes the zima route. refreshSubmitState returns true on every path, so submission
     * starts as soon as this is tapped.
     */
    private void hideUploadArea() {
        if (uploadLayout != null) {
            uploadLayout.setVisibility(View.INVISIBLE);
        }
        if (submitView != null) {
            submitView.setVisibility(View.INVISIBLE);
        }
        if (refreshSubmitState()) {
            submitIdentity();
        }
    }

    /**
     * Returns the same flag as isAliAuthFlow.
     */
    private boolean isAliAuthEnabled() {
        return aliAuthEnabled;
    }

    /**
     * Each branch of the do-while ends with enable set to true, and the button is disabled and
     * then enabled again. For any field state the result is therefore true and the submit button
     * is left enabled.
     */
    private boolean refreshSubmitState() {
        boolean enable = false;
        submitView.setEnabled(false);
        do {
            if (isZimaStepShown()) {
                enable = true;
                break;
            }
            if (isAliAuthFlow()) {
                enable = true;
                break;
            }
            enable = true;
            break;
        } while (false);

        submitView.setEnabled(true);
        return enable;

    }

    /**
     * Request code 11; the result stores the CODE extra in agentCode and shows the NAME extra. The
     * bank (10) and ID type (18) choosers below work the same way.
     */
    private void openAgentChooser() {
        Intent intent = new Intent(this, AgentChooseActivity.class);
        startActivityForResult(intent, 11);
    }

    private void openBankChooser() {
        Intent intent = new Intent(this, BankChooseActivity.class);
        startActivityForResult(intent, 10);
    }

    private void openIdTypeChooser() {
        Intent intent = new Intent(this, IdTypeChooseActivity.class);
        startActivityForResult(intent, 18);
    }

    /**
     * Built lazily and only once. The listener reads pendingPhotoTarget when tapped rather than
     * when the dialog is created, so one dialog serves both ID sides.
     */
    private void showPhotoChooseDialog() {
        if (photoChooseDialog == null) {
            photoChooseDialog = new PhotoTypeDialog(this);
            photoChooseDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    // Copies the side into pendingAction so proceedAfterPermission opens the
                    // camera after the grant; if the target is NONE, pendingAction keeps its
                    // value.
                    if (pendingPhotoTarget == ACTION_FRONT) {
                        pendingAction = ACTION_FRONT;
                    } else if (pendingPhotoTarget == ACTION_BACK) {
                        pendingAction = ACTION_BACK;
                    }
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    // Gallery picks skip the permission request and go straight to request code 12
                    // (front) or 13 (back).
                    if (pendingPhotoTarget == ACTION_FRONT) {
                        SysUtil.choosePhoto(IdentityActivity.this, 12);
                    } else if (pendingPhotoTarget == ACTION_BACK) {
                        SysUtil.choosePhoto(IdentityActivity.this, 13);
                    }
                }
            });
        }
        photoChooseDialog.show();
    }

    /**
     * The cached pool is created on first use, and the task runs off the main thread because both
     * compression and the post start from it.
     */
    private void compressAndSubmit() {
        if (uploadExecutor == null) {
            uploadExecutor = Executors.newCachedThreadPool();
        }

        uploadExecutor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // The zima and ali routes send no photos, so compression is skipped there and
                    // the task goes straight to submitVerify.
                    if (!isZimaStepShown() && !isAliAuthFlow()) {
                        // Counts the photos that have both a source and a target path; for
                        // example, front and back chosen but no gh image gives 2.
                        int allcount = 0;
                        if (!StringUtil.isEmptyOrNull(idFrontPath) && !StringUtil.isEmptyOrNull(idFrontCompressedPath)) {
                            allcount++;
                        }
                        if (!StringUtil.isEmptyOrNull(idBackPath) && !StringUtil.isEmptyOrNull(idBackCompressedPath)) {
                            allcount++;
                        }

                        if (!StringUtil.isEmptyOrNull(ghPath) && !StringUtil.isEmptyOrNull(ghCompressedPath)) {
                            allcount++;
                        }
                        showProgress("正在压缩图片0/" + allcount);

                        if (!StringUtil.isEmptyOrNull(idFrontPath) && !StringUtil.isEmptyOrNull(idFrontCompressedPath)) {
                            // Writes a compressed copy, with limit argument 500, to the target
                            // path; a missing source file throws FileNotFoundException.
                            BitmapUtil.sizeCompress(idFrontPath, idFrontCompressedPath, 500, false);

                        }
                        showProgress("正在压缩图片1/" + allcount);
                        if (!StringUtil.isEmptyOrNull(idBackPath) && !StringUtil.isEmptyOrNull(idBackCompressedPath)) {

                            BitmapUtil.sizeCompress(idBackPath, idBackCompressedPath, 500, false);
                        }
                        showProgress("正在压缩图片2/" + allcount);
                        if (!StringUtil.isEmptyOrNull(ghPath) && !StringUtil.isEmptyOrNull(ghCompressedPath)) {
                            BitmapUtil.sizeCompress(ghPath, ghCompressedPath, 500, false);
                        }
                        showProgress("正在压缩图片3/" + allcount);
                    }
                    // The post starts only after every compression has finished, because
                    // submitIdentity attached the compressed files, not the originals.
                    submitVerify();
                } catch (FileNotFoundException e) {
                    showToastShort("FileNotFound");
                    dismissProgress();
                }
            }
        });
    }

    /**
     * Hands the stored requestParams to IdentityHelper, adding the agent id when one was chosen;
     * the helper is created lazily with the application context and reused by the zima calls.
     */
    private void startAliVerify() {
        String name = "";
        if (nameEdit != null) {
            name = nameEdit.getText().toString();
        }
        String idcode = "";
        if (identifyEdit != null) {
            idcode = identifyEdit.getText().toString();
        }
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        if (!StringUtil.isEmptyOrNull(agentCode)) {
            identityHelper.setAgentId(agentCode);
        }
        identityHelper.startRealNameAuthWithParams(this, null, null, requestParams);
    }

    /**
     * Reached only after the server accepted the fields on the zima route; the outcome comes back
     * through afterResume and the IdentityStatusData event.
     */
    private void startZimaVerify() {
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        identityHelper.requestCertification(this);
    }

    private boolean isAliAuthFlow() {
        return aliAuthEnabled;
    }

    /**
     * True once the user has hidden the upload area via tv_zima; it needs both the upload layout
     * and the zima view to exist in the current layout.
     */
    private boolean isZimaStepShown() {
        return uploadLayout != null && uploadLayout.getVisibility() != View.VISIBLE && zimaLayoutView != null;
    }

    /**
     * Runs after a granted camera permission. With pendingAction 0 it starts the ali flow or calls
     * compressAndSubmit, which on the zima route only posts. With 1 or 2 it opens the camera, and
     * with NONE it does nothing.
     */
    private void proceedAfterPermission() {
        if (pendingAction == 0) {
            if (isAliAuthEnabled()) {
                startAliVerify();
            } else {
                compressAndSubmit();
            }
        } else if (pendingAction == ACTION_FRONT) {
            openCamera();
        } else if (pendingAction == ACTION_BACK) {
            openCamera();
        }
    }

    /**
     * One RxPermissions instance is kept per activity. onError and onComplete are empty, so only
     * the onNext result drives the flow.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        permissionHelper.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            proceedAfterPermission();
                        } else {
                            showToastShort(getResources().getString(R.string.Permission_tip_camera_audio_failure));
                            dismissProgress();
                        }
                        // Reset after every result, granted or not, so a later permission prompt
                        // cannot rerun a stale action.
                        pendingAction = NONE;
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Does nothing before initData has created the helper. Progress and the countdown come back as
     * CodeStatusData events to onCodeStatus.
     */
    private void sendSmsCode() {
        if (codeHelper == null) {
            return;
        }
        codeHelper.sendCode(mobileEdit.getText().toString());
    }

    private void submitIdentity() {
        if (identifyEdit != null) {
            // A resource value below 0 turns the gender check off. A value of 1 requires
            // IdcardUtils to report 1, and any other non-negative value requires 0. For example, a
            // value of 0 with an ID number that reports 1 shows the girl tip and stops without a
            // request.
            int genderi = getResources().getInteger(R.integer.flav_identity_gender);
            if (genderi >= 0) {//过滤性别
                int idgender = IdcardUtils.getGenderByIdCard(identifyEdit.getText().toString());
                if (genderi == 1) {//过滤男
                    if (idgender != 1) {
                        showToastLong(getResources().getString(R.string.Iden_idtip_gender_boy));
                        return;
                    }
                } else {//过滤女
                    if (idgender != 0) {
                        showToastLong(getResources().getString(R.string.Iden_idtip_gender_girl));
                        return;
                    }
                }
            }
        }
        uploadProgressTip = getResources().getString(R.string.Iden_tip_5);
        showProgress(uploadProgressTip);
        HttpManager.ActionParams params = new HttpManager.ActionParams();

        // The name is built from nameEdit, replaced by nameEdit1 when that field is non-empty,
        // then with nameEdit2 appended. For example, "A", "Li" and "Wei" give "LiWei"; an empty
        // result is not sent.
        String name = "";
        if (nameEdit != null) {
            name = nameEdit.getText().toString();
        }
        if (nameEdit1 != null) {
            String temp = nameEdit1.getText().toString();
            if (!StringUtil.isEmptyOrNull(temp)) {
                name = temp;
            }
        }
        if (nameEdit2 != null) {
            String temp = nameEdit2.getText().toString();
            if (!StringUtil.isEmptyOrNull(temp)) {
                name = name + temp;
            }
        }
        if (!StringUtil.isEmptyOrNull(name)) {
            params.addParam("name", name);
        }
        if (mobileEdit != null) {
            String temp = mobileEdit.getText().toString();
            if (!StringUtil.isEmptyOrNull(temp)) {
                params.addParam("phone", temp);
            }
        }
        // The SMS code goes to the server under the key "token".
        if (codeEdit != null) {
            String temp = codeEdit.getText().toString();
            if (!StringUtil.isEmptyOrNull(temp)) {
                params.addParam("token", temp);
            }
        }
        if (identifyEdit != null) {
            String temp = identifyEdit.getText().toString();
            if (!StringUtil.isEmptyOrNull(temp)) {
                params.addParam("id_card_no", temp);
            }
        }
        if (!StringUtil.isEmptyOrNull(idTypeCode)) {
            params.addParam("id_card_type", idTypeCode);
        }

        // Photo files are attached only on the plain upload route; the zima and ali routes post
        // the text fields alone.
        if (!isZimaStepShown() && !isAliAuthFlow()) {
            if (!StringUtil.isEmptyOrNull(idFrontCompressedPath))
                params.addFile("id_hand_pic", new File(idFrontCompressedPath));
            if (!StringUtil.isEmptyOrNull(idBackCompressedPath))
                params.addFile("id_pic", new File(idBackCompressedPath));
            if (!StringUtil.isEmptyOrNull(ghCompressedPath)) {
                params.addFile("gh_img", new File(ghCompressedPath));
            }
        }

        if (!StringUtil.isEmptyOrNull(bankCode)) {
            params.addParam("banktype", bankCode);
        }
        if (bankCountEdit != null) {
            String temp = bankCountEdit.getText().toString();
            if (!StringUtil.isEmptyOrNull(temp)) {
                params.addParam("banknumber", temp);
            }
        }

        if (!StringUtil.isEmptyOrNull(agentCode)) {
            params.addParam("agentid", agentCode);
        }
        if (swiftCodeEdit != null) {
            String temp = swiftCodeEdit.getText().toString();
            if (!StringUtil.isEmptyOrNull(temp)) {
                params.addParam("swift_code", temp);
            }
        }
        // Stored before routing because submitVerify and startAliVerify run later, after
        // permission or compression, and read this field.
        requestParams = params;
        // The ali route goes through the camera permission and then to startAliVerify. The zima
        // route goes through the permission and then compressAndSubmit, which posts without
        // photos. The plain route compresses and posts with no prompt.
        if (isAliAuthEnabled()) {
            pendingAction = 0;
            requestCameraPermission();
        } else if (isZimaStepShown() || isAliAuthFlow()) {
            pendingAction = 0;
            requestCameraPermission();
        } else {
            compressAndSubmit();
        }
    }


    private void submitVerify() {
        // The fixed URL ends with "?" and the parameters are posted as the request body by
        // HttpManager.
        HttpManager.getInstance(getApplication()).postAsync(ApiUrls.baseUrl + "v7/userVerify?", requestParams, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dismissProgress();
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                dismissProgress();
                try {
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    // The API code is compared as the string "200"; any other value shows the
                    // server message and leaves the screen open.
                    if (responseResult.getApi_code().equals("200")) {
                        // On the zima route the server has accepted the fields and the flow
                        // continues into IdentityHelper. Only the plain route refreshes user info
                        // and closes the screen here.
                        if (isZimaStepShown()) {//身份已验证，还剩支付宝没有验证，开始验证他
                            startZimaVerify();
                        } else if (isAliAuthFlow()) {
                            startAliVerify();
                        } else {
                            showApiSuccess(responseResult.getApi_msg());
                            new UserRemoteManager(getApplication()).refreshUserInfo();
                            finish();
                        }

                    } else {
                        showApiError(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(call, result);
                }
            }

            @Override
            public void onUploadProgress(long currentBytes, long contentLength, boolean done) {
                // The percentage comes from float division, for example 1 of 3 bytes gives
                // "33.333334", which is cut to its first five characters, "33.33".
                String progress = String.valueOf((float) currentBytes / contentLength * 100);

                if (progress.length() > 5) {
                    progress = progress.substring(0, 5);
                }
                showProgress(uploadProgressTip + " " + progress + "%");
            }
        });
    }

    /**
     * When IdentityHelper reports a return from the external verification, the certification is
     * queried only if zimaResult was set by the incoming intent; otherwise a failure toast is
     * shown.
     */
    @Override
    protected void afterResume() {
        super.afterResume();
        if (identityHelper != null) {
            boolean result = identityHelper.consumeReturnedFromAlipay();
            if (result) {
                if (zimaResult) {
                    identityHelper.queryCertification(this);
                } else {
                    showToastLong("认证失败");
                }
            }
        }
    }

    /**
     * aliAuthEnabled is set in readIntent; if that has not run yet, the default false selects the
     * plain layout.
     */
    @Override
    protected void setLayout(Bundle savedInstanceState) {
        if (aliAuthEnabled) {
            setContentView(R.layout.activity_identity_ali);
        } else {
            setContentView(R.layout.activity_identity);
        }
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // backIcon and submitView are used without a null check, so both layouts must contain
        // iv_back and tv_submit. Every other view is optional because the two layouts differ.
        backIcon.setOnClickListener(this);
        if (sendCodeView != null) {
            sendCodeView.setOnClickListener(this);
        }
        if (idFrontIcon != null) {
            idFrontIcon.setOnClickListener(this);
        }
        if (idBackIcon != null) {
            idBackIcon.setOnClickListener(this);
        }
        if (ghIcon != null) {
            ghIcon.setOnClickListener(this);
        }
        submitView.setOnClickListener(this);

        if (codeEdit != null) {
            codeEdit.addTextChangedListener(this);
        }
        if (identifyEdit != null) {
            identifyEdit.addTextChangedListener(this);
        }
        if (mobileEdit != null) {
            mobileEdit.addTextChangedListener(this);
        }
        if (nameEdit != null) {
            nameEdit.addTextChangedListener(this);
        }
        if (nameEdit1 != null) {
            nameEdit1.addTextChangedListener(this);
        }
        if (nameEdit2 != null) {
            nameEdit2.addTextChangedListener(this);
        }
        if (bankCountEdit != null) {
            bankCountEdit.addTextChangedListener(this);
        }
        if (bankLayout != null) {
            bankLayout.setOnClickListener(this);
        }

        if (agentLayout != null) {
            agentLayout.setOnClickListener(this);
        }
        if (zimaView != null) {
            zimaView.setOnClickListener(this);
        }
        if (upView != null) {
            upView.setOnClickListener(this);
        }

        if (idTypeLayout != null) {
            idTypeLayout.setOnClickListener(this);
        }
        if (aliAgainView != null) {
            aliAgainView.setOnClickListener(this);
        }
        if (aliBackView != null) {
            aliBackView.setOnClickListener(this);
        }
        if (aliOkView != null) {
            aliOkView.setOnClickListener(this);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Each text change in any watched field re-runs the submit state check.
        refreshSubmitState();
    }

    /**
     * Restores an SMS countdown that may still be running, so the send-code label keeps counting
     * after the screen reopens.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (codeHelper == null) {
            codeHelper = new SmsCodeSender(getApplication());
        }
        codeHelper.restoreCountdown();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. For RESULT_OK the gallery and chooser branches read data
        // without a null check.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 12) {
                idFrontPath = SysUtil.getRealpathFromUri(this, data.getData());
                // Each pick gets a fresh compressed file name from the current milliseconds, so a
                // new choice never reuses the previous compressed copy.
                idFrontCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                GlideImageLoader.loadFileImage(this, idFrontIcon, idFrontPath);
                refreshSubmitState();
            } else if (requestCode == 13) {
                idBackPath = SysUtil.getRealpathFromUri(this, data.getData());
                idBackCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                GlideImageLoader.loadFileImage(this, idBackIcon, idBackPath);
                refreshSubmitState();
            } else if (requestCode == 3) {
                if (pendingPhotoTarget == ACTION_FRONT) {
                    idFrontPath = cameraPhotoPath;
                    idFrontCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                    GlideImageLoader.loadFileImage(this, idFrontIcon, idFrontPath);
                } else if (pendingPhotoTarget == ACTION_BACK) {
                    idBackPath = cameraPhotoPath;
                    idBackCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                    GlideImageLoader.loadFileImage(this, idBackIcon, idBackPath);
                }
                refreshSubmitState();
                pendingPhotoTarget = NONE;
            } else if (requestCode == 21) {
                ghPath = SysUtil.getRealpathFromUri(this, data.getData());
                ghCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                GlideImageLoader.loadFileImage(this, ghIcon, ghPath);
                refreshSubmitState();
            } else if (requestCode == 10) {
                bankCode = data.getStringExtra("CODE");
                bankView.setText(data.getStringExtra("NAME"));
                refreshSubmitState();
            } else if (requestCode == 18) {
                idTypeCode = data.getStringExtra("CODE");
                idTypeView.setText(data.getStringExtra("NAME"));
                refreshSubmitState();
            } else if (requestCode == 11) {
                agentCode = data.getStringExtra("CODE");
                agentView.setText(data.getStringExtra("NAME"));
                refreshSubmitState();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_sendcode://发送验证码
                sendSmsCode();
                break;
            case R.id.iv_id_1://身份证正面
                takeIdFrontPhoto();
                break;
            case R.id.iv_id_2://身份证背面
                takeIdBackPhoto();
                break;
            case R.id.iv_gh:
                pickGhPhoto();
                break;
            case R.id.tv_submit://提交
                submitIdentity();
                break;
            case R.id.bankLL:
                openBankChooser();
                break;
            case R.id.agentLL:
                openAgentChooser();
                break;
            case R.id.tv_up:
                showUploadArea();
                break;
            case R.id.tv_zima:
                hideUploadArea();
                break;
            case R.id.idtypeLL:
                openIdTypeChooser();
                break;
            case R.id.tv_ali_again:
                // Hides the result panel so the user can retry; ok and back both simply close the
                // screen.
                aliTipLayout.setVisibility(View.INVISIBLE);
                break;
            case R.id.tv_ali_back:
            case R.id.tv_ali_ok:
                finish();
                break;
        }
    }


    /**
     * Maps SmsCodeSender status codes: 0 mobile tip, 1 code sent tip, 2 countdown text on the
     * button, 3 button label restored, 4 network error, 5 server message, 6 parse error. Any other
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData data) {
        if (data.status == 0) {
            showToastShort(getResources().getString(R.string.Regist_tip_mobile));
        } else if (data.status == 1) {
            showToastShort(getResources().getString(R.string.Regist_tip_codeok));
        } else if (data.status == 2) {
            sendCodeView.setText(data.time);
        } else if (data.status == 3) {
            sendCodeView.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (data.status == 4) {
            showNetException();
        } else if (data.status == 5) {
            showApiError(data.msg);
        } else if (data.status == 6) {
            showParseError();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so events are received during the base setup;
        // onDestroy unregisters before super.onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPhotoPath = savedInstanceState.getString("cameraPhotoPath");
            // Restores the camera path and side saved in onSaveInstanceState; if the key is
            // absent, NONE is used, so a camera result then sets no photo.
            pendingPhotoTarget = savedInstanceState.getInt("pendingPhotoTarget", NONE);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPhotoPath", cameraPhotoPath);
        outState.putInt("pendingPhotoTarget", pendingPhotoTarget);
    }

    @Override
    protected void onDestroy() {
        if (codeHelper != null) {
            // Stops the countdown restored in initData before the subscriber is unregistered.
            codeHelper.stopCountdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Shows the result panel from an IdentityStatusData event. Success refreshes user info and
     * leaves only the ok button, while failure offers back and retry. The inner views are assumed
     * to exist whenever aliTipLayout does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onIdenStatus(IdentityStatusData identityStatusData) {
        dismissProgress();
        if (aliTipLayout != null) {
            aliTipLayout.setVisibility(View.VISIBLE);
        }
        if (identityStatusData.success) {
            new UserRemoteManager(getApplication()).refreshUserInfo();
            if (aliTipLayout != null) {
                aliOkView.setVisibility(View.VISIBLE);
                aliBackView.setVisibility(View.INVISIBLE);
                aliAgainView.setVisibility(View.INVISIBLE);
                aliStatusIcon.setSelected(true);
                aliStatusText.setText(getResources().getString(R.string.Iden_tip_ali_success));
            }
        } else {
            if (aliTipLayout != null) {
                aliOkView.setVisibility(View.INVISIBLE);
                aliBackView.setVisibility(View.VISIBLE);
                aliAgainView.setVisibility(View.VISIBLE);
                aliStatusIcon.setSelected(false);
                aliStatusText.setText(getResources().getString(R.string.Iden_tip_ali_failure));
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates zimaResult when the activity is brought back with a new intent, so afterResume
        // sees the latest value.
        zimaResult = intent.getBooleanExtra("ZIMARESULT", false);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        // findViewById returns null for ids missing from the current layout, which is why most
        // later uses check for null.
        backIcon = findViewById(R.id.iv_back);
        idFrontIcon = findViewById(R.id.iv_id_1);
        idBackIcon = findViewById(R.id.iv_id_2);
        ghIcon = findViewById(R.id.iv_gh);
        nameEdit = findViewById(R.id.et_name);
        nameEdit1 = findViewById(R.id.et_name_1);
        nameEdit2 = findViewById(R.id.et_name_2);
        mobileEdit = findViewById(R.id.et_mobile);
        codeEdit = findViewById(R.id.et_code);
        identifyEdit = findViewById(R.id.et_identify);
        sendCodeView = findViewById(R.id.tv_sendcode);
        submitView = findViewById(R.id.tv_submit);
        bankCountEdit = findViewById(R.id.et_count);
        bankView = findViewById(R.id.tv_bank);
        swiftCodeEdit = findViewById(R.id.et_swift_code);
        bankLayout = findViewById(R.id.bankLL);
        agentLayout = findViewById(R.id.agentLL);
        agentView = findViewById(R.id.tv_agent);
        upView = findViewById(R.id.tv_up);
        zimaView = findViewById(R.id.tv_zima);
        uploadLayout = findViewById(R.id.upphotoLL);
        idTypeLayout = findViewById(R.id.idtypeLL);
        idTypeView = findViewById(R.id.tv_idtype);
        idPicLayout = findViewById(R.id.ivid1RL);
        aliProgressView = findViewById(R.id.v_alirpb);
        zimaLayoutView = findViewById(R.id.v_zima);
        checkAliBeforeView = findViewById(R.id.checkAliBefore);
        aliTipLayout = findViewById(R.id.alitipCL);
        aliStatusIcon = findViewById(R.id.iv_ali_status);
        aliStatusText = findViewById(R.id.tv_ali_status);
        aliOkView = findViewById(R.id.tv_ali_ok);
        aliBackView = findViewById(R.id.tv_ali_back);
        aliAgainView = findViewById(R.id.tv_ali_again);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Read before the layout is chosen; together these two flags pick the layout and steer
        // both submission and the afterResume check.
        aliAuthEnabled = intent.getBooleanExtra("ISALIAUTH", false);
        zimaResult = intent.getBooleanExtra("ZIMARESULT", false);

    }

    @Override
    protected void adjustLayout() {
        super.adjustLayout();
        if (idPicLayout != null) {
            ViewGroup.LayoutParams layoutParams = idPicLayout.getLayoutParams();
            if (idPicLayout.getWidth() != 0) {
                // Keeps the ID picture area at a width-to-height ratio of 1 to 0.726; for example,
                // a width of 1000 pixels gives a height of 726. Nothing changes while the width is
                // still 0, before measurement.
                layoutParams.height = (int) (idPicLayout.getWidth() * 0.726f);
                idPicLayout.setLayoutParams(layoutParams);
            }
        }
    }
}
