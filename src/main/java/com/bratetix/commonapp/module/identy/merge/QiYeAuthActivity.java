/*
 * Collects a company verification form, uploads a single license picture to OSS storage and
 * submits the gathered QiYeSaveParams through IdentityHelper. Values reach saveParams two ways:
 * the editor, category and web screens return through onActivityResult, while checkInputs copies
 * the edit boxes at submit time. Picking a picture goes from the source dialog to the camera
 * permission or the gallery, then through onActivityResult into uploadFile. The EventBus upload
 * callback then records the remote path in saveParams.license. SMS codes are sent through
 * SmsCodeSender, whose status events drive the send button text. The activity registers on
 * EventBus in onCreate and unregisters in onDestroy, so its @Subscribe handlers are tied to its
 * lifetime.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.dynamic.activity.publish.PhotoDataItem;
import com.bratetix.commonapp.module.editinfo.widget.EditAuthContentActivity;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.identy.ChooseCourseCateActivity;
import com.bratetix.commonapp.module.identy.IdentityHelper;
import com.bratetix.commonapp.module.identy.merge.pojo.ApplyCompanyEvent;
import com.bratetix.commonapp.module.identy.merge.pojo.QiYeSaveParams;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.activity.web.WebActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.oss.RemoveFileOssData_lib;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QiYeAuthActivity extends BaseTitleActivity {

    private ImageView ivBack;
    private EditText nameEdit;
    private EditText companyIdEdit;
    private LinearLayout cateLayout;
    private TextView cateText;
    private ImageView licensePicView;
    private EditText ownerNameEdit;
    private EditText ownerPhoneEdit;
    private EditText phoneCodeEdit;
    private TextView sendCodeText;
    private EditText taxNoEdit;
    private EditText introEdit;
    private TextView addressText;
    private EditText addressEdit;

    private TextView submitText;
    private LinearLayout bottomLayout2;
    private LinearLayout bottomLayout3;
    private View bottomView3;
    /**
     * Created once in onInitData and stopped in onDestroy; sendCode does nothing while it is null.
     */
    private SmsCodeSender codeHelper;

    /**
     * Local path of the most recently picked or captured picture, which is the one being uploaded.
     */
    private String picPath;
    /**
     * Object name of the latest upload; the upload and remove callbacks compare event names and
     * paths against it, so starting a new upload replaces it.
     */
    private String remoteFileName;

    /**
     * Built fresh in onInitData, filled piece by piece from screen results and checkInputs, and
     * sent as a whole by submitApply.
     */
    private QiYeSaveParams saveParams;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qiye_auth);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        ivBack.setOnClickListener(this);
        cateLayout.setOnClickListener(this);
        licensePicView.setOnClickListener(this);
        sendCodeText.setOnClickListener(this);
        submitText.setOnClickListener(this);

        // bottomLL_3 opens the web page whose result (request 111) fills the address.
        bottomLayout3.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Must exist before any gallery result, because onPicsPicked clears and refills this list.
        saveParams = new QiYeSaveParams();
        picList = new ArrayList<>();
        if (codeHelper == null) {
            codeHelper = new SmsCodeSender(getApplication());
        }
        codeHelper.restoreCountdown();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        nameEdit = (EditText) findViewById(R.id.et_name);
        companyIdEdit = (EditText) findViewById(R.id.et_company_id);
        cateLayout = (LinearLayout) findViewById(R.id.cateLL);
        cateText = (TextView) findViewById(R.id.tv_cate);
        licensePicView = (ImageView) findViewById(R.id.iv_pic_1);
        ownerNameEdit = (EditText) findViewById(R.id.et_owner_name);
        ownerPhoneEdit = (EditText) findViewById(R.id.et_owner_phone);
        phoneCodeEdit = (EditText) findViewById(R.id.et_phone_code);
        sendCodeText = (TextView) findViewById(R.id.tv_sendcode);
        taxNoEdit = (EditText) findViewById(R.id.et_tax_no);
        introEdit = (EditText) findViewById(R.id.et_bank);
        addressEdit = (EditText) findViewById(R.id.et_address);
        addressText = (TextView) findViewById(R.id.tv_address);

        submitText = (TextView) findViewById(R.id.tv_submit);

        bottomLayout2 = (LinearLayout) findViewById(R.id.bottomLL_2);
        bottomLayout3 = (LinearLayout) findViewById(R.id.bottomLL_3);
        bottomView3 = findViewById(R.id.bottomV_3);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initData();
    }

    private void initData() {
    }


    /**
     * The tapped view's id chooses the title, the length limit and the request code: name views
     * use 108 with max 20, intro views use 109 with max 100, and any other id starts nothing.
     */
    public void goEditTxt(View v) {
        Intent intent = new Intent(this, EditAuthContentActivity.class);

        switch (v.getId()) {
            case R.id.et_name:
            case R.id.ll_name: {
                intent.putExtra("TITLE", getString(R.string.edit_company_txt_1));
                intent.putExtra("max_num", 20);
                startActivityForResult(intent, 108);
                break;
            }
            case R.id.et_bank:
            case R.id.ll_intro: {
                intent.putExtra("TITLE", getString(R.string.edit_company_txt_2));
                intent.putExtra("max_num", 100);
                startActivityForResult(intent, 109);
                break;
            }
        }
    }


    private ArrayList<PhotoDataItem> picList;
    private String cameraPicPath;
    private PhotoTypeDialog picSourceDialog;
    private ImageView currentPicView;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are dropped, so backing out of a screen leaves the field as
        // it was. Request codes: 2 gallery, 3 camera, 108 name, 109 intro, 110 category, 111
        // address.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2://相册
                    onPicsPicked(data, picList);
                    break;
                case 3://相机
                    onCameraPicTaken();
                    break;
                case 108: {
                    //名称
                    String content = data.getStringExtra("CONTENT");
                    // The name is only shown here; it reaches saveParams at submit time through
                    // checkInputs.
                    nameEdit.setText(content);
                    break;
                }
                case 109: {
                    //简介
                    String intro = data.getStringExtra("CONTENT");
                    introEdit.setText(intro);
                    // Stored at once, but checkInputs overwrites it from introEdit at submit if
                    // that box is not empty.
                    saveParams.intro = intro;
                    break;
                }
                case 110: {
                    //分类
                    String cName = data.getStringExtra("NAME");
                    String cCode = data.getStringExtra("CODE");
                    cateText.setText(cName);
                    // Only the CODE extra is stored; NAME is for display only.
                    saveParams.cate = cCode;
                    break;
                }
                case 111: {
                    //地址
                    String address = data.getStringExtra("CONTENT");
                    addressText.setText(address);
                    // checkInputs may later replace this with the text of addressEdit if that box
                    // is not empty.
                    saveParams.address = address;
                    break;
                }
            }
        }
    }


    // 判断电话号是否合法
    public static boolean isValidPhone(String mobileNums) {
        if (StringUtil.isEmptyOrNull(mobileNums)) {
            return false;
        } else {
            // Whole string, 11 digits in all: a three-digit prefix plus eight digits.
            // "13812345678" matches. Anything beginning "154" is rejected by 15[0-35-9].
            String telRegex = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";
            return mobileNums.matches(telRegex);
        }
    }


    /**
     * Returns a dot plus the text after the last dot: "/a/b.c.jpg" gives ".jpg" and "abc" gives
     * ".abc". An empty or null path shows a toast and gives "".
     */
    public String getFileSuffix(String filePath) {
        if (StringUtil.isEmptyOrNull(filePath)) {
            showToast("文件名为空");
            return "";
        }
        String[] strArr = filePath.split("\\.");
        return "." + lastSegment(strArr);
    }

    /**
     * Returns the last element, or the sole element of a one-element array.
     */
    private String lastSegment(String[] strArr) {
        if (strArr.length > 1) {
            return strArr[strArr.length - 1];
        } else {
            return strArr[0];
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.cateLL: {
                Intent intent = new Intent(this, ChooseCourseCateActivity.class);
                intent.putExtra("TITLE", getString(R.string.edit_company_txt_3));
                startActivityForResult(intent, 110);
                break;
            }
            case R.id.iv_pic_1:
                // Records the target slot before the dialog, because the later result, display and
                // upload steps all read currentPicView.
                currentPicView = licensePicView;
                // picMaxNum is 1, so the gallery request asks for a single picture.
                showPicPickDialog(picMaxNum);
                break;
            case R.id.tv_sendcode:
                // The number is checked locally with isValidPhone before any code is requested,
                // and a toast is shown otherwise.
                if (isValidPhone(ownerPhoneEdit.getText().toString())) {
                    sendCode();
                } else {
                    showToast("请输入正确的运营者手机号");
                }
                break;
            case R.id.needInvoiceLL:
                needInvoice();
                break;
            case R.id.tv_submit://点击了提交
                // isFormValid always returns true, so whether submitApply runs depends only on
                // checkInputs.
                boolean formValid = isFormValid();
                if (formValid && checkInputs()) {
                    submitApply();
                }
                break;
            case R.id.bottomLL_3:
                openAgreementWeb();
                break;
        }
    }

    /**
     * Copies each non-empty box into saveParams, so empty boxes keep earlier values such as those
     * set in onActivityResult. It fails only when the name is non-empty and contains a digit, and
     * then the remaining boxes are not copied.
     */
    private boolean checkInputs() {
        //输入框的值检查
        String name = nameEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(name)) {
            if (!checkNameNoDigit(name)) {
                return false;
            }
            saveParams.name = nameEdit.getText().toString();
        }
        String id = companyIdEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(id)) {
            saveParams.company_id = companyIdEdit.getText().toString();
        }
        String owName = ownerNameEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(owName)) {
            saveParams.owner_name = ownerNameEdit.getText().toString();
        }
        String owPhone = ownerPhoneEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(owPhone)) {
            saveParams.owner_phone = ownerPhoneEdit.getText().toString();
        }
        String phoneCode = phoneCodeEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(phoneCode)) {
            saveParams.phone_code = phoneCodeEdit.getText().toString();
        }
        String tax = taxNoEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(tax)) {
            saveParams.tax_no = taxNoEdit.getText().toString();
        }
        String intro = introEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(intro)) {
            saveParams.intro = introEdit.getText().toString();
        }
        String address = addressEdit.getText().toString();
        if (!StringUtil.isEmptyOrNull(address)) {
            saveParams.address = addressEdit.getText().toString();
        }

        return true;
    }

    /**
     * 机构名不能有数字
     *
     * @param name
     * @return 没有数字 true否则false。
     */
    private boolean checkNameNoDigit(String name) {
        // Matches each character of the trimmed name against [0-9]*, which a single character
        // passes only if it is 0 to 9. For example, "abc1" fails at '1' with a toast, while an
        // empty name skips the loop and returns true.
        String str = name.trim();
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            String content = String.valueOf(c[i]);
            String regEx = "[0-9]*";
            Pattern p = Pattern.compile(regEx);
            Matcher matcher = p.matcher(content);
            if (matcher.matches()) {
                showToast("机构名称中不能包含数字");
                return false;
            }
        }
        return true;
    }

    /**
     * 判断输入内容格式是否错误
     *
     * @return
     */
    private boolean isFormValid() {
        //不用检查
        return true;
    }

    /**
     * 提交申请
     */
    private void submitApply() {
        // Created on first submit and reused after that; the outcome comes back as an
        // ApplyCompanyEvent.
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        identityHelper.submitCompany(this, saveParams);
    }

    /* 发送验证码 */
    private void sendCode() {
        if (codeHelper == null) {
            return;
        }
        codeHelper.sendLoginCode(ownerPhoneEdit.getText().toString());
    }

    /**
     * 点击事件
     */
    private void needInvoice() {
    }

    /*展示选择上传图片的对话框*/
    private void showPicPickDialog(int maxNum) {
        if (picSourceDialog == null) {
            picSourceDialog = new PhotoTypeDialog(this);
        }
        // The listener is set again on each show so the gallery branch uses the maxNum of this
        // call, even though the dialog object is reused.
        picSourceDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
            @Override
            public void onCamera() {
                requestCameraPermission();
            }

            @Override
            public void onDcim() {
                openPicPicker(maxNum);
            }
        });
        picSourceDialog.show();
    }


    /*呼起相册*/
    private void openPicPicker(int maxNum) {
        Intent intent = new Intent(this, MultiImagePickActivity.class);
        intent.putExtra("COUNT", maxNum);
        intent.putExtra("PICS", new ArrayList<String>());
        // Request code 2 routes the picked paths to onPicsPicked.
        startActivityForResult(intent, 2);
    }

    /*选图完成*/
    private void onPicsPicked(Intent data, ArrayList<PhotoDataItem> lists) {
        // Replaces the contents of the shared picList with the returned paths. Only the first
        // entry is then used: it is shown in currentPicView and uploaded with its suffix.
        ArrayList<String> mPics = data.getStringArrayListExtra("PICS");
        lists.clear();
        if (mPics != null && mPics.size() != 0) {
            for (String mPic : mPics) {
                lists.add(new PhotoDataItem(mPic));
            }
        }
        picPath = lists.get(0).path;
        GlideImageLoader.loadFileImage(this, currentPicView, lists.get(0).path);
        picSuffix = getFileSuffix(picPath);
        uploadFile(picPath, picSuffix);
    }


    private String picSuffix;

    /*照相完成*/
    private void onCameraPicTaken() {
        // cameraPicPath was set just before the camera started and is restored from saved state if
        // the activity was recreated.
        picPath = cameraPicPath;
        GlideImageLoader.loadFileImage(this, currentPicView, picPath);
        picSuffix = getFileSuffix(picPath);
        uploadFile(picPath, picSuffix);
    }

    private UploadHelper uploadHelper;
    private OssCache ossCache;

    private int picMaxNum = 1;
    private String licensePicName;
    private String secondPicName;
    private String unusedPathF;
    private String unusedPathG;

    /**
     * Copied into the static OssCache.upload_file_aliyun_filedir when ossCache is first fetched;
     * the callbacks rebuild paths as "/" + that directory + the file name.
     */
    private String uploadDir = OssCache.upload_file_aliyun_play;

    private void uploadFile(String imagePath, String picSuffix) {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            // Set only on the first lazy fetch; the field is static, so the directory is shared
            // through OssCache rather than held per instance.
            OssCache.upload_file_aliyun_filedir = uploadDir;
        }
        if (!StringUtil.isEmptyOrNull(imagePath)) {
            // The name is the user id, an underscore, the current milliseconds and the suffix;
            // user 42 at 1000 ms with ".jpg" gives "42_1000.jpg", which onUpLoadFileResult later
            // matches.
            remoteFileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + picSuffix;
            uploadHelper.uploadFileWithCover(this, imagePath, null, ossCache, remoteFileName, getResources().getString(R.string.up_files_ing));
        }
    }

    /**
     * Uses the same lazy setup as uploadFile, so whichever of the two runs first creates the
     * helper and the cache.
     */
    private void deleteOssFile(String fileName) {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = uploadDir;
        }
        uploadHelper.removeOssFile(this, ossCache, fileName, getResources().getString(R.string.up_delete_ing));
    }

    /**
     * 删除远程OSS
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveFileResult(RemoveFileOssData_lib event) {
        LogUtil.log("dev...remove..." + event.tempname);
        // Completes a replacement begun in updateUploadedPic: once the old license file reports
        // removed, the stored name becomes the path of the latest upload, rebuilt from
        // remoteFileName.
        if (event.tempname.equals(licensePicName)) {
            licensePicName = "/" + OssCache.upload_file_aliyun_filedir + remoteFileName;
        } else if (event.tempname.equals(secondPicName)) {
            secondPicName = "/" + OssCache.upload_file_aliyun_filedir + remoteFileName;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib event) {
        // The progress indicator is dismissed for every upload event; only an event whose name
        // equals the latest remoteFileName updates state, so a stale upload is ignored.
        dismissProgress();
        if (event.tempname.equals(remoteFileName)) {
            String playPath = "/" + OssCache.upload_file_aliyun_filedir + event.tempname;
            updateUploadedPic(playPath);
            setLicensePath(event.tempname, playPath);
        }
    }

    /**
     * On a slot's first upload the new path is stored directly. Later uploads only delete the old
     * remote file here, and the stored name changes in onRemoveFileResult once removal reports
     * back.
     */
    private void updateUploadedPic(String playPath) {
        switch (currentPicView.getId()) {
            case R.id.iv_pic_1:
                if (StringUtil.isEmptyOrNull(licensePicName)) {
                    licensePicName = playPath;
                } else {
                    //删除旧文件
                    deleteOssFile(licensePicName);
                }
                break;
            case R.id.iv_pic_2:
                if (StringUtil.isEmptyOrNull(secondPicName)) {
                    secondPicName = playPath;
                } else {
                    deleteOssFile(secondPicName);
                }
                break;
        }
    }

    private RxPermissions permissionHelper;

    public void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        // A denied permission returns quietly. A granted one builds a new file path from the
        // current milliseconds and starts the camera with request 3.
        permissionHelper.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (!aBoolean) {
                            return;
                        }
                        // Kept in a field so onCameraPicTaken and onSaveInstanceState can read it
                        // after the camera returns.
                        cameraPicPath = StoragePaths.picturePath + DateUtil.getCurrentMS() + ".jpg";
                        File picFile = new File(cameraPicPath);
                        SysUtil.startCamera(QiYeAuthActivity.this, picFile, 3);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData event) {
        // Status 2 shows the countdown text from event.time, and status 3 puts back the normal
        // label. The remaining codes show tips or errors.
        switch (event.status) {
            case 0://手机号不正确
                showTipToast(getResources().getString(R.string.Regist_tip_mobile));
                break;
            case 1://已发送验证码
                showTipToast(getResources().getString(R.string.Regist_tip_codeok));
                break;
            case 2:
                sendCodeText.setText(event.time);
                break;
            case 3:
                sendCodeText.setText(getResources().getString(R.string.Regist_txt_getcode));
                break;
            case 4:
                showException();
                break;
            case 5:
                showErrorMsg(event.msg);
                break;
            case 6:
                showRequestFailed();
                break;
        }
    }

    private void setLicensePath(String fileName, String playPath) {
        // Only the iv_pic_1 slot writes saveParams.license; any other slot leaves it untouched.
        if (currentPicView.getId() == R.id.iv_pic_1) {
            saveParams.license = playPath;
        }
    }

    private IdentityHelper identityHelper;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyCompanyEvent(ApplyCompanyEvent event) {
        // A message is shown only if present, but the activity finishes on every
        // ApplyCompanyEvent.
        if (!StringUtil.isEmptyOrNull(event.msg)) {
            showToast(event.msg);
        }
        QiYeAuthActivity.this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, which pairs the EventBus
        // subscription with this activity's lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (codeHelper != null) {
            // The countdown is stopped before the activity unregisters and is destroyed.
            codeHelper.stopCountdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera target path so that, if the activity is recreated while the camera is
        // open, onCameraPicTaken still knows which file to load.
        outState.putString("camera_path", cameraPicPath);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPicPath = savedInstanceState.getString("camera_path");
        // currentPicView is not saved, so it is reset to the license view, the only picture slot
        // this screen wires up.
        if (cameraPicPath != null) {
            currentPicView = licensePicView;
        }
    }

    private void openAgreementWeb() {
        Intent Upgrade_intent = new Intent(this, WebActivity.class);
        // The page address is built from the user's cached token, and its result returns as
        // request 111, which is handled as the address.
        Upgrade_intent.putExtra("URL", YuShangDataManager.getAddressUrl(UserCache.getInstance().getCache().token));
        startActivityForResult(Upgrade_intent, 111);
    }
}
