/*
 * Collects a job-authentication form (name, phone with an SMS code, tax number, a chosen company
 * and two pictures) into a TeacherSaveParams and submits it through IdentityHelper. Tapping a
 * picture slot records it in currentPicView, opens a camera-or-gallery dialog, and the returned
 * image is shown and uploaded to OSS under a generated name. EventBus then delivers the upload
 * result, which stores the OSS path in that slot and in saveParams; replacing a slot's picture
 * deletes the old OSS file and swaps the path when the removal event arrives. Because every result
 * is asynchronous, currentPicView and uploadFileName must still describe the latest pick when its
 * events come back.
 */
package com.bratetix.commonapp.module.identy.merge;

import android.Manifest;
import android.app.Activity;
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
import com.bratetix.commonapp.module.dynamic.activity.publish.PhotoDataItem;
import com.bratetix.commonapp.module.getcode.CodeStatusData;
import com.bratetix.commonapp.module.getcode.SmsCodeSender;
import com.bratetix.commonapp.module.identy.ChooseCompanyActivity;
import com.bratetix.commonapp.module.identy.IdentityHelper;
import com.bratetix.commonapp.module.identy.merge.pojo.ApplyCompanyEvent;
import com.bratetix.commonapp.module.identy.merge.pojo.TeacherSaveParams;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.activity.multipicklabel.SelectMultiLabelActivity;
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

public class JobAuthActivity extends BaseTitleActivity {


    private ImageView backView;
    private ImageView pic1View;
    private ImageView pic2View;
    private EditText phoneEdit;
    private TextView sendCodeView;
    private EditText codeEdit;
    private EditText nameEdit;
    private LinearLayout needInvoiceLayout;
    private TextView needInvoiceText;
    private EditText taxNoEdit;
    private TextView readHintView;
    private TextView submitView;

    private LinearLayout bottomLayout;
    private View bottomView;


    private String fileSuffix;
    /**
     * Hides the bottom layout and its companion view together so the two never disagree in
     * visibility.
     */
    private void hideBottom() {
        bottomLayout.setVisibility(View.GONE);
        bottomView.setVisibility(View.GONE);
    }

    private void showBottom() {
        bottomLayout.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    /**
     * Kept across process death by onSaveInstanceState, because the camera writes to this file and
     * handleCameraResult reads it only after the camera activity returns.
     */
    private String cameraPath;//拍照保存的路径
    private ArrayList<PhotoDataItem> photoItems;
    private SmsCodeSender codeHelper;
    /**
     * Copied into the static OssCache.upload_file_aliyun_filedir the first time uploadFile or
     * deleteOssFile creates ossCache, and that directory prefixes every stored OSS path.
     */
    private String ossUploadDir = OssCache.upload_file_aliyun_play; //oss上文件的路径
    /**
     * The name of the most recent upload; onUpLoadFileResult ignores events whose tempname
     * differs, and onRemoveFileResult builds the replacement path from it.
     */
    private String uploadFileName; //上传时oss上 文件名
    /**
     * The slot the current pick targets; setPicOssPath and setPicField branch on its id, so it
     * must not change between a pick and its upload event.
     */
    private ImageView currentPicView; //当前添加图片的imageview

    private UploadHelper uploadHelper;
    private OssCache ossCache;
    private TeacherSaveParams saveParams;
    private IdentityHelper identityHelper;
    /**
     * The OSS path currently held by each picture slot, kept so a replaced picture's old file can
     * be removed.
     */
    private String pic1OssPath;
    private String pic2OssPath;

    @Override
    protected void initData(Bundle savedInstanceState) {

        saveParams = new TeacherSaveParams();
        photoItems = new ArrayList<PhotoDataItem>();

        //验证码相关
        if (codeHelper == null) {
            codeHelper = new SmsCodeSender(getApplication());
        }
        // The sender's countdown text reaches the send-code button through CodeStatusData events
        // handled in onCodeStatus.
        codeHelper.restoreCountdown();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        pic1View = (ImageView) findViewById(R.id.iv_pic_1);
        pic2View = (ImageView) findViewById(R.id.iv_pic_2);
        nameEdit = (EditText) findViewById(R.id.et_owner_name);
        phoneEdit = (EditText) findViewById(R.id.et_owner_phone);
        codeEdit = (EditText) findViewById(R.id.et_phone_code);
        sendCodeView = (TextView) findViewById(R.id.tv_sendcode);
        needInvoiceLayout = (LinearLayout) findViewById(R.id.needInvoiceLL);
        needInvoiceText = (TextView) findViewById(R.id.tv_need_invoice);
        taxNoEdit = (EditText) findViewById(R.id.et_tax_no);
        readHintView = (TextView) findViewById(R.id.tv_read_hint);
        submitView = (TextView) findViewById(R.id.tv_submit);

        bottomLayout = (LinearLayout) findViewById(R.id.bottomLL_1);
        bottomView = findViewById(R.id.bottomV_1);


    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_job_auth);

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        // Every clickable view below is routed to this activity's onClick.
        super.bindListeners(savedInstanceState);

        backView.setOnClickListener(this);
        pic1View.setOnClickListener(this);
        pic2View.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        needInvoiceLayout.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void showTitle(Bundle savedInstanceState) {
        super.showTitle(savedInstanceState);
        initData();
    }

    private void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; while registered, the @Subscribe methods
        // receive SMS-code, upload, removal and submission events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the SMS countdown so it no longer runs once the activity is gone.
        if (codeHelper != null) {
            codeHelper.stopCountdown();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("camera_path", cameraPath);
        // Only the view id is saved; onRestoreInstanceState maps it back to pic1View or pic2View
        // so a camera or gallery result after recreation still targets the right slot.
        if (currentPicView != null) {
            outState.putInt("current_pic_id", currentPicView.getId());
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        cameraPath = savedInstanceState.getString("camera_path");
        // An id matching neither slot leaves currentPicView unset.
        int picId = savedInstanceState.getInt("current_pic_id", View.NO_ID);
        if (picId == R.id.iv_pic_1) {
            currentPicView = pic1View;
        } else if (picId == R.id.iv_pic_2) {
            currentPicView = pic2View;
        }
    }

    private boolean canSubmit() {
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_pic_1://添加图片1
                currentPicView = pic1View;
                showPickDialog(picMaxCount);
                break;
            case R.id.iv_pic_2://添加图片2
                currentPicView = pic2View;
                showPickDialog(picMaxCount);
                break;

            case R.id.typeLL:
                Intent typeIntent = new Intent(this, SelectMultiLabelActivity.class);
                typeIntent.putExtra("select_label_name", typeName);
                typeIntent.putExtra("TYPE", 18);
                typeIntent.putExtra("TITLE", "行业分类");
                break;
            case R.id.needInvoiceLL:
                if (true) {
                    openChooseCompany();
                }
                break;
            case R.id.cateLL:
                Intent intent = new Intent(this, SelectMultiLabelActivity.class);
                intent.putExtra("select_label_name", cateName);
                intent.putExtra("TYPE", 17);
                intent.putExtra("TITLE", "企业类别");
                break;
            case R.id.tv_sendcode:
                // The phone number is checked before any code is sent; an invalid one only shows a
                // toast.
                if (isMobileNum(phoneEdit.getText().toString())) {
                    sendVerifyCode();
                } else {
                    showToast("请输入正确的运营者手机号");
                }
                break;
            case R.id.tv_submit:
                if (canSubmit()) {
                    // Only fields the user filled in are copied, then the form is submitted.
                    if (!fillSaveParams()) {
                        break;
                    }
                    submitIdentity();
                }
                break;
        }

    }

    /**
     * Copies each non-empty input into saveParams; an emptied field leaves its earlier value in
     * place, and the tax-number input is stored as id_card_no.
     */
    private boolean fillSaveParams() {

        if (!StringUtil.isEmptyOrNull(nameEdit.getText().toString())) {
            saveParams.name = nameEdit.getText().toString();
        }
        if (!StringUtil.isEmptyOrNull(phoneEdit.getText().toString())) {
            saveParams.phone = phoneEdit.getText().toString();
        }
        if (!StringUtil.isEmptyOrNull(codeEdit.getText().toString())) {
            saveParams.token = codeEdit.getText().toString();
        }
        if (!StringUtil.isEmptyOrNull(taxNoEdit.getText().toString())) {
            saveParams.id_card_no = taxNoEdit.getText().toString();
        }
        return true;
    }

    /**
     * Accepts exactly 11 digits whose first three match an allowed prefix: "13812345678" passes as
     * 138 plus eight digits, while "12812345678" or a 10-digit string fails; null or empty returns
     * false.
     */
    public static boolean isMobileNum(String mobileNums) {
        if (StringUtil.isEmptyOrNull(mobileNums)) {
            return false;
        }
        // 判断字符串是否符合手机号码格式
        String telRegex = "^((13[0-9])|(14[579])|(15[0-35-9])|(18[0-9])|(17[0135678]))\\d{8}$";
        return mobileNums.matches(telRegex);
    }

    private String cateName;
    private String typeName;
    private String picPath;
    private PhotoTypeDialog pickDialog;
    private int picMaxCount = 1; //最多可以添加的图片数量
    private RxPermissions rxPermissions;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored; request codes 2, 3 and 106 are the ones passed by
        // openMultiPicker, openCamera and openChooseCompany.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2: //从相册返回后
                    handlePickedImages(data, photoItems);
                    break;
                case 3: //从相机返回后
                    handleCameraResult();
                    break;
                case 106: //机构选择返回后
                    handleCompanyResult(data);
                    break;
            }
        }
    }

    /**
     * 处理从相机返回的图片，并上传oss
     */

    private void handleCameraResult() {
        // The saved camera path becomes the picture shown in the current slot and the file that is
        // uploaded.
        picPath = cameraPath;
        GlideImageLoader.loadFileImage(this, currentPicView, picPath);
        fileSuffix = getFileSuffix(picPath);
        uploadFile(picPath, fileSuffix);
    }

    /**
     * @param data   处理从相册选择器中返回的图片list，并上传到oss
     * @param result
     */
    private void handlePickedImages(Intent data, ArrayList<PhotoDataItem> result) {
        // The picker returns file paths under "PICS"; each one replaces the contents of
        // photoItems, and only the first is displayed and uploaded.
        ArrayList<String> list = data.getStringArrayListExtra("PICS");
        result.clear();
        if (list != null && list.size() != 0) {
            for (String str : list) {
                PhotoDataItem photoDataItem = new PhotoDataItem(str);
                result.add(photoDataItem);
            }
        }
        picPath = result.get(0).path;
        GlideImageLoader.loadFileImage(this, currentPicView, result.get(0).path);
        fileSuffix = getFileSuffix(picPath);
        uploadFile(picPath, fileSuffix);
    }


    /**
     * @param picMaxNum 显示从相机，从相册dialog，弹出后续操作完成后设置currentPicView的图片
     */
    private void showPickDialog(int picMaxNum) {
        // The dialog is created once and reused, but its listener is set again on each call so it
        // uses the current picMaxNum.
        if (pickDialog == null) {
            pickDialog = new PhotoTypeDialog(this);
        }
        pickDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
            @Override
            public void onCamera() {
                openCamera();
            }

            @Override
            public void onDcim() {
                openMultiPicker(picMaxNum);
            }
        });
        pickDialog.show();
    }

    /**
     * 打开相机
     */
    public void openCamera() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // Only a granted CAMERA permission starts the camera; a refusal does nothing.
        rxPermissions
                .request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            // The photo file is named by the current millisecond time under
                            // StoragePaths.picturePath, and request code 3 routes the result to
                            // handleCameraResult.
                            cameraPath = StoragePaths.picturePath + DateUtil.getCurrentMS() + ".jpg";
                            SysUtil.startCamera(JobAuthActivity.this, new File(cameraPath), 3);
                        }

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
     * 打开相册
     *
     * @param picMaxNum
     */
    private void openMultiPicker(int picMaxNum) {
        Intent intent = new Intent(JobAuthActivity.this, MultiImagePickActivity.class);
        // COUNT limits the picker to picMaxNum images (1 here), and an empty PICS list is passed
        // so the picker opens with none selected.
        intent.putExtra("COUNT", picMaxNum);
        intent.putExtra("PICS", new ArrayList<String>());
        startActivityForResult(intent, 2);
    }

    /**
     * 上传图片文件
     *
     * @param filePath
     */
    private void uploadFile(String filePath, String fileSuffix) {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        // The static OSS directory is set only when ossCache is first created, so later changes to
        // ossUploadDir do not reach it.
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = ossUploadDir;
        }
        //以用户id和时间戳作为上传文件名
        if (!StringUtil.isEmptyOrNull(filePath)) {
            // With userid "42" and a ".jpg" suffix the name is "42_<current millis>.jpg";
            // onUpLoadFileResult later matches events against this name.
            uploadFileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + fileSuffix;
            uploadHelper.uploadFileWithCover(this, filePath, null, ossCache, uploadFileName, getResources().getString(R.string.up_files_ing));
        }
    }

    /**
     * 上传oss完成
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib event) {
        // The progress dialog is closed for every upload event, even those from other uploads.
        dismissProgress();
        if (event.tempname.equals(uploadFileName)) {
            // The stored path is "/" plus the OSS directory plus the uploaded name, the same form
            // onRemoveFileResult builds.
            String ossPath = "/" + OssCache.upload_file_aliyun_filedir + event.tempname;
            setPicOssPath(ossPath);
            setPicField(event.tempname, ossPath);
        }

    }

    /**
     * An empty slot takes the new path at once; an occupied slot keeps its old path and asks OSS
     * to delete that file, and onRemoveFileResult replaces it with the new path when the deletion
     * event arrives.
     */
    private void setPicOssPath(String ossPath) {
        switch (currentPicView.getId()) {
            case R.id.iv_pic_1:
                if (StringUtil.isEmptyOrNull(pic1OssPath)) {
                    pic1OssPath = ossPath;
                } else{
                    deleteOssFile(pic1OssPath);
                }
                break;
            case R.id.iv_pic_2:
                if (StringUtil.isEmptyOrNull(pic2OssPath)) {
                    pic2OssPath = ossPath;
                } else{
                    deleteOssFile(pic2OssPath);
                }
                break;
        }
    }

    /**
     * 从文件名中返回后缀，如.png
     *
     * @param fileName
     * @return
     */
    public String getFileSuffix(String fileName) {
        // For "/sdcard/pics/img.jpg" the split on dots ends with "jpg", so ".jpg" is returned; an
        // empty or null name shows a toast and returns "".
        String str = "";
        if (StringUtil.isEmptyOrNull(fileName)) {
            showToast("文件名为空");
        } else {
            if (!StringUtil.isEmptyOrNull(fileName)) {
                String[] fileNameArr = fileName.split("\\.");
                str = "." + getLastPart(fileNameArr);
            }
        }
        return str;
    }

    /**
     * 传入文件名合成的数组，取最后一个元素
     *
     * @param fileNameArr
     * @return
     */
    private String getLastPart(String[] fileNameArr) {
        String str= "";
        // With no dot, split yields a one-element array and that whole element is returned.
        if (fileNameArr.length>1) {
            str= fileNameArr[fileNameArr.length - 1];
        }else{
            str = fileNameArr[0];
        }
        return str;
    }

    /**
     * 处理验证码状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCodeStatus(CodeStatusData event) {
        // Status 0 and 1 show tips, 2 writes the countdown text onto the button, 3 restores its
        // "get code" label, and 4 to 6 report network, API and parse errors; other values do
        // nothing.
        int status = event.status;
        if (status == 0) {
            showTip(getResources().getString(R.string.Regist_tip_mobile));
        } else if (status == 1) {
            showTip(getResources().getString(R.string.Regist_tip_codeok));
        } else if (status == 2) {
            sendCodeView.setText(event.time);
        } else if (status == 3) {
            sendCodeView.setText(getResources().getString(R.string.Regist_txt_getcode));
        } else if (status == 4) {
            showNetException();
        } else if (status == 5) {
            showApiMessage(event.msg);
        } else if (status == 6) {
            showParseError();
        }
    }

    /**
     * 发送验证码
     */
    private void sendVerifyCode() {
        // Without a sender nothing is sent.
        if (codeHelper == null) {
            return;
        }
        codeHelper.sendCode(phoneEdit.getText().toString());
    }

    /**
     * 根据选择的图片填充对应的字段
     *
     * @param pathName
     */
    private void setPicField(String tempName, String pathName) {
        // The slot picks the field: slot 1 fills id_pic and slot 2 fills id_fm_pic, both with the
        // full OSS path.
        switch (currentPicView.getId()) {
            case R.id.iv_pic_1:
                saveParams.id_pic = pathName;
                break;
            case R.id.iv_pic_2:
                saveParams.id_fm_pic = pathName;
                break;
        }
    }

    /**
     * 提交资料认证
     */
    private void submitIdentity() {
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
        }
        // The activity's hashCode is handed to the helper so onApplyCompanyEvent can tell this
        // activity's submission from others.
        identityHelper.setHashCode(this.hashCode());
        identityHelper.submitTeacher(this, saveParams);
    }

    /**
     * 提交结果事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onApplyCompanyEvent(ApplyCompanyEvent event) {
        // Events carrying another activity's hashCode are ignored; a matching one shows any
        // message and closes the activity.
        if (this.hashCode() != event.hashCode) {
            return;
        }
        if (!StringUtil.isEmptyOrNull(event.msg)) {
            showToast(event.msg);
        }
        finish();
    }

    /**
     * 注册oss资源删除结果
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveFileResult(RemoveFileOssData_lib event) {
        // 删除成功了， 就替换成新的
        LogUtil.log("chai...remove..." + event.tempname);

        // A removal event matching a slot's old path replaces that path with the one built from
        // the latest uploadFileName, so it relies on no newer upload having started meanwhile.
        if (event.tempname.equals(pic1OssPath)) {
            pic1OssPath = "/" + OssCache.upload_file_aliyun_filedir + uploadFileName;
        } else if (event.tempname.equals(pic2OssPath)) {
            pic2OssPath = "/" + OssCache.upload_file_aliyun_filedir + uploadFileName;
        }
    }

    /**
     * 删除原始阿里oss文件
     *
     * @param filePath
     */
    private void deleteOssFile(String filePath) {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        // The same lazy setup as uploadFile, so a deletion can run before any upload in this
        // activity has created the helper or cache.
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = ossUploadDir;
        }
        uploadHelper.removeOssFile(this, ossCache, filePath, getResources().getString(R.string.up_delete_ing));
    }

    private static final int CHOOSECOMPANY = 106;

    /**
     * The chosen company returns through onActivityResult under this request code to
     * handleCompanyResult.
     */
    private void openChooseCompany() {
        Intent intent = new Intent(this, ChooseCompanyActivity.class);
        startActivityForResult(intent, CHOOSECOMPANY);
    }

    private void handleCompanyResult(Intent data) {
        // The company id under "CODE" always overwrites company_userid, while the displayed name
        // changes only when "NAME" is non-empty, so the label keeps its previous text otherwise.
        String invoiceCompanyId = data.getStringExtra("CODE");
        saveParams.company_userid = invoiceCompanyId;
        if (needInvoiceText != null) {
            String invoiceCompanyName = data.getStringExtra("NAME");
            if (!StringUtil.isEmptyOrNull(invoiceCompanyName)) {
                needInvoiceText.setText(invoiceCompanyName);
            }
        }
    }

    private boolean checkCompanyName(String str) {
        // Each character of the trimmed name is tested on its own; the first digit found shows a
        // toast and returns false, and a name with no digits returns true.
        str = str.trim();
        char[] chars = str.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            String cha = String.valueOf(chars[i]);
            Pattern pattern = Pattern.compile("[0-9]*"); //正则表达式
            Matcher isNum = pattern.matcher(cha);
            if (isNum.matches()) {
                showToast("机构名称中不能包含数字");
                return false;
            }
        }
        return true;
    }
}
