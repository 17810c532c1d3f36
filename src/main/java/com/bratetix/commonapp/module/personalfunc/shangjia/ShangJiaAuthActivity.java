/*
 * Collects a merchant certification form and submits it through UserRemoteManager.applyShop. The
 * form holds a legal-person name, business age, identity type, picked address plus a detail line,
 * business scope, and up to three picked images. afterOnCreate starts three tasks on the shared
 * executor: placeholder bitmaps, which come back to onLoadBitmap through EventBus; province, city
 * and area data, read from a bundled JSON asset or else from the city database; and the submit-tip
 * check. On submit, validateInput runs first, then submitForm fills ShangJiaInfoParam, and a
 * worker compresses the images and uploads them. The submitting and cityDataLoaded flags are
 * shared between the UI thread and the worker tasks.
 */
package com.bratetix.commonapp.module.personalfunc.shangjia;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.identity.IdentityDialog;
import com.bratetix.commonapp.module.city.cityjson.AreaJson;
import com.bratetix.commonapp.module.city.cityjson.CityJson;
import com.bratetix.commonapp.module.city.cityjson.ProvinceJson;
import com.bratetix.commonapp.module.city.db.CityDatabase;
import com.bratetix.commonapp.module.city.db.table.AreaTable;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonapp.module.editinfo.citypicker.CityAreaPickerDialog;
import com.bratetix.commonapp.module.editinfo.citypicker.CityPickerDialog;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserOutData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.config.UrlBuilder;

import java.io.FileNotFoundException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Click handling for every registered view goes through the single onClick switch. The activity
 * itself is the listener for each view.
 */
public class ShangJiaAuthActivity extends BaseRouterActivity {

    private ImageView backView;
    private TextView titleView;
    private String title;
    private EditText legalPersonEdit;
    private EditText shopAgeEdit;
    private TextView submitView;
    private RelativeLayout submitTipLayout;
    private TextView submitOkView;
    private ImageView businessLicenseImage;
    private ImageView idCardFrontView;
    private ImageView idCardBackView;
    /**
     * The three source paths come from the photo picker in onActivityResult. An empty source path
     * means that slot has not been picked yet.
     */
    private String businessLicensePath;
    private String idCardFrontPath;
    private String idCardBackPath;
    /**
     * These are target files for the compressed copies, named when the image is picked. The files
     * only exist after compressImagesAndUpload has run, yet submitForm already stores these paths
     * in shopInfo.
     */
    private String businessLicenseCompressedPath;
    private String idCardFrontCompressedPath;
    private String idCardBackCompressedPath;
    /**
     * This holder is filled by loadDefaultBitmaps on a worker thread and posted whole to
     * onLoadBitmap. The three flags make onLoadBitmap set each preview once, even though the same
     * object is posted three times.
     */
    private YuShangNextBitmapData bitmapData;
    private boolean bitmap1Loaded = false;
    private boolean bitmap2Loaded = false;
    private boolean bitmap3Loaded = false;
    private TextView clauseTextView;
    private ImageView clauseStatusView;
    private TextView identityTypeView;
    private IdentityDialog identityTypePicker;
    private TextView addressView;
    private CityPickerDialog cityPicker;
    private CityAreaPickerDialog addressPicker;
    private EditText addressDetailEdit;
    private TextView businessLicenseHint;
    /**
     * This flag blocks a second submit while a compress-and-upload task is pending. It is volatile
     * because the worker thread clears it.
     */
    private volatile boolean submitting = false;
    /**
     * The worker sets this flag only after either city loader returns. Until then,
     * showAddressPicker ignores taps.
     */
    private volatile boolean cityDataLoaded = false;
    private ArrayList<ProvinceTable> provinces;
    private HashMap<ProvinceTable, ArrayList<CityTable>> provinceCityMap;
    /**
     * This map is non-null only after a successful JSON load. That single fact selects the
     * three-level picker and the plain concatenation in joinAddress. The database path leaves it
     * null.
     */
    private HashMap<CityTable, ArrayList<AreaTable>> cityAreaMap;
    private ArrayList<ProvinceJson> provinceJsonList;
    private EditText scopeEdit;
    /**
     * The form values are captured as side effects of validateInput and copied into shopInfo by
     * submitForm. identityType and address are filled by picker callbacks instead.
     */
    private ShangJiaInfoParam shopInfo;
    private String legalPerson;
    private String shopAge;
    private String identityType;
    private String address;
    private String addressDetail;
    private String scope;
    private UserRemoteManager roleUploadHelper;
    /**
     * The executor is created lazily by whichever task needs it first. The placeholder, city and
     * upload tasks all share it.
     */
    private ExecutorService executor;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shangjia_renzheng);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        legalPersonEdit = (EditText) findViewById(R.id.et_faren);
        shopAgeEdit = (EditText) findViewById(R.id.et_shopage);
        submitView = (TextView) findViewById(R.id.tv_submit);
        submitTipLayout = (RelativeLayout) findViewById(R.id.submittipRL);
        submitOkView = (TextView) findViewById(R.id.tv_submit_ok);
        businessLicenseImage = (ImageView) findViewById(R.id.iv_yyzz);
        idCardFrontView = (ImageView) findViewById(R.id.iv_frsfz_1);
        idCardBackView = (ImageView) findViewById(R.id.iv_frsfz_2);
        clauseTextView = (TextView) findViewById(R.id.tv_clause);
        clauseStatusView = (ImageView) findViewById(R.id.iv_clause_status);
        identityTypeView = (TextView) findViewById(R.id.tv_shenfen);
        addressView = (TextView) findViewById(R.id.tv_address);
        addressDetailEdit = (EditText) findViewById(R.id.et_address_detail);
        businessLicenseHint = (TextView) findViewById(R.id.tv_yyzz);
        scopeEdit = (EditText) findViewById(R.id.et_fanwei);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // The title extra is applied in onInitViews only when it is non-empty. Otherwise the
        // layout's own title text stays.
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        if (clauseTextView != null) {
            // setFlags replaces the paint's whole flag set with the underline flag. It does not
            // add underline to the existing flags.
            clauseTextView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }

        if (clauseStatusView != null) {
            // The agreement box starts selected. So checkClauseAgreed passes unless the user
            // unticks it.
            clauseStatusView.setSelected(true);
        }
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        submitTipLayout.setOnClickListener(this);
        submitOkView.setOnClickListener(this);
        businessLicenseImage.setOnClickListener(this);
        idCardFrontView.setOnClickListener(this);
        idCardBackView.setOnClickListener(this);
        // The address, clause and agreement views are treated as optional. They are null-checked
        // here, and validateInput and submitForm skip the matching field when the view is absent.
        if (addressView != null) {
            addressView.setOnClickListener(this);
        }
        identityTypeView.setOnClickListener(this);
        if (clauseTextView != null) {
            clauseTextView.setOnClickListener(this);
        }
        if (clauseStatusView != null) {
            clauseStatusView.setOnClickListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // All three tasks run on the executor and can finish in any order. refreshSubmitTip runs
        // synchronously on the UI thread.
        loadDefaultBitmaps();
        loadCityData();
        refreshSubmitTip();
    }

    /**
     * 上传角色信息
     */
    private void uploadRoleInfo() {
        // This is called from the compress worker thread, not the UI thread. The helper is created
        // once and reused on later submits.
        if (roleUploadHelper == null) {
            roleUploadHelper = new UserRemoteManager(getApplication());
        }
        shopInfo.player = String.valueOf(4);
        String title = getResources().getString(R.string.yushang_role_upload);
        // The string resource is passed through as the title argument along with the filled
        // ShangJiaInfoParam.
        roleUploadHelper.applyShop(this, title, shopInfo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The request codes 12, 13 and 26 used below are matched by the three branches in
        // onActivityResult. Each code writes one image slot.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_submit_ok:
                exitPage();
                break;
            case R.id.tv_submit:
                if (validateInput()) {
                    submitForm();
                }
                break;
            case R.id.iv_yyzz:
                SysUtil.choosePhoto(this, 12);
                break;
            case R.id.iv_frsfz_1:
                SysUtil.choosePhoto(this, 13);
                break;
            case R.id.iv_frsfz_2:
                SysUtil.choosePhoto(this, 26);
                break;
            case R.id.tv_clause:
                Intent intent = new Intent();
                String clause_url = getResources().getString(R.string.flav_yushang_clause_url);
                // The fallback applies when the flavor string resource is empty. Either value is
                // then passed through UrlBuilder.resolveUrl against ApiUrls.baseUrl.
                if (StringUtil.isEmptyOrNull(clause_url)) {
                    clause_url = ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?id=7&type=new";
                }
                intent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl, clause_url));
                String clause_title = getResources().getString(R.string.yushang_renzheng_clause_name);
                intent.putExtra("TITLE", clause_title);
                ActivityRegistry.createActivity("WEBACTIVITY").start(this, intent);
                break;
            case R.id.iv_clause_status:
                // Tapping the agreement icon flips its selected state. checkClauseAgreed reads
                // that state as the user's agreement.
                if (clauseStatusView.isSelected()) {
                    clauseStatusView.setSelected(false);
                } else {
                    clauseStatusView.setSelected(true);
                }
                break;
            case R.id.tv_shenfen:
                showIdentityTypePicker();
                break;
            case R.id.tv_address:
                showAddressPicker();
                break;
        }
    }

    /**
     * 显示身份类型选择器
     */
    private void showIdentityTypePicker() {
        // The dialog and its listener are built on first use and reused afterwards. The last
        // selection stays in identityType.
        if (identityTypePicker == null) {
            identityTypePicker = new IdentityDialog(this);
            identityTypePicker.setListener(new IdentityDialog.IdentityListener() {
                @Override
                public void onSelected(String text, String value) {
                    identityType = value;
                    identityTypeView.setText(text);

                    // Value "0" hides the license image and its hint, and any other value shows
                    // them. submitForm demands a license image only for "1", so a value such as
                    // "2" shows the slot but lets submit proceed without it.
                    if (value.equals("0")) {
                        businessLicenseHint.setVisibility(View.GONE);
                        businessLicenseImage.setVisibility(View.GONE);
                    } else {
                        businessLicenseHint.setVisibility(View.VISIBLE);
                        businessLicenseImage.setVisibility(View.VISIBLE);
                    }

                }
            });
        }
        identityTypePicker.show();
    }

    /**
     * 检查协议是否同意
     * @return true=同意, false=不同意
     */
    private boolean checkClauseAgreed() {
        // With no agreement view in the layout, agreement counts as given and no toast is shown.
        if (clauseStatusView == null) {
            return true;
        }
        if (clauseStatusView.isSelected()) {
            return true;
        }
        String tip = getResources().getString(R.string.yushang_clause_agree_tip);
        showToastShort(tip);
        return false;
    }

    /**
     * 验证用户输入
     * @return true=验证通过, false=验证失败
     */
    private boolean validateInput() {
        // Each later check runs only while valid is still true. So only the first failing field
        // shows a toast, and fields after it are not read. For example, an empty legal-person
        // field gives one toast and leaves shopAge untouched.
        boolean valid = true;

        if (StringUtil.isEmptyOrNull(legalPerson = legalPersonEdit.getText().toString())) {
            String tip = getResources().getString(R.string.zhengwu_renzheng_faren_no_tip);
            showToastLong(tip);
            valid = false;
        }

        // 验证营业时长
        if (shopAgeEdit != null && valid) {
            if (StringUtil.isEmptyOrNull(shopAge = shopAgeEdit.getText().toString())) {
                String tip = getResources().getString(R.string.zhengwu_shop_age_no_tip);
                showToastLong(tip);
                valid = false;
            }
        }

        // 验证身份类型
        if (valid && StringUtil.isEmptyOrNull(identityType)) {
            String tip = getResources().getString(R.string.zhengwu_shop_sf_no_tip);
            showToastLong(tip);
            valid = false;
        }

        // 验证地址
        if (addressView != null && valid) {
            // address is set only by the picker callbacks in showAddressPicker. The view itself is
            // not edited by typing.
            if (StringUtil.isEmptyOrNull(address)) {
                String tip = getResources().getString(R.string.zhengwu_shop_address_no_tip);
                showToastLong(tip);
                valid = false;
            }
        }

        // 验证详细地址
        if (addressDetailEdit != null && valid) {
            if (StringUtil.isEmptyOrNull(addressDetail = addressDetailEdit.getText().toString())) {
                String tip = getResources().getString(R.string.zhengwu_shop_address_detail_no_tip);
                showToastLong(tip);
                valid = false;
            }
        }

        // 验证经营范围
        if (scopeEdit != null && valid) {
            if (StringUtil.isEmptyOrNull(scope = scopeEdit.getText().toString())) {
                String tip = getResources().getString(R.string.zhengwu_shop_fanwei_no_tip);
                showToastLong(tip);
                valid = false;
            }
        }

        return valid;
    }

    /**
     * 刷新提交提示
     */
    private void refreshSubmitTip() {
        UserCache userCache = UserCache.getInstance();
        // The tip is shown only when the cached user_role equals 6. onUserInfoNotify reruns this
        // on each NotifyUserData event, so the tip follows later changes to the cached user.
        if (userCache.getCache().user_role == 6) {
            submitTipLayout.setVisibility(View.VISIBLE);
        } else {
            submitTipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 回收Bitmap
     */
    private void recycleBitmaps() {
        // Each bitmap is recycled only if it is still live. The holder is then dropped, so a later
        // loadDefaultBitmaps would build a fresh one.
        if (bitmapData != null) {
            Bitmap bmp1 = bitmapData.bitmap1;
            if (bmp1 != null && (!bmp1.isRecycled())) {
                bmp1.recycle();
            }
            Bitmap bmp2 = bitmapData.bitmap2;
            if (bmp2 != null && (!bmp2.isRecycled())) {
                bmp2.recycle();
            }
            Bitmap bmp3 = bitmapData.bitmap3;
            if (bmp3 != null && (!bmp3.isRecycled())) {
                bmp3.recycle();
            }
            bitmapData = null;
        }
    }

    /**
     * 压缩图片并上传
     */
    private void compressImagesAndUpload() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    // count is the number of slots with both a source and a target path, and it
                    // forms the progress denominator. The numerator steps 1, 2, 3 after each slot
                    // whether or not that slot was compressed.
                    int count = 0;

                    // 计算需要压缩的图片数量
                    if (!StringUtil.isEmptyOrNull(businessLicensePath) && !StringUtil.isEmptyOrNull(businessLicenseCompressedPath)) {
                        count++;
                    }
                    if (!StringUtil.isEmptyOrNull(idCardFrontPath) && !StringUtil.isEmptyOrNull(idCardFrontCompressedPath)) {
                        count++;
                    }
                    if (!StringUtil.isEmptyOrNull(idCardBackPath) && !StringUtil.isEmptyOrNull(idCardBackCompressedPath)) {
                        count++;
                    }
                    showProgress("正在压缩图片0/" + count);

                    // 压缩营业执照图片
                    if (!StringUtil.isEmptyOrNull(businessLicensePath) && !StringUtil.isEmptyOrNull(businessLicenseCompressedPath)) {
                        // sizeCompress reads the source file and writes the compressed file to the
                        // target path. A FileNotFoundException here skips the remaining slots and
                        // the upload.
                        BitmapUtil.sizeCompress(businessLicensePath, businessLicenseCompressedPath, 500, false);
                    }
                    showProgress("正在压缩图片1/" + count);

                    // 压缩身份证正面图片
                    if (!StringUtil.isEmptyOrNull(idCardFrontPath) && !StringUtil.isEmptyOrNull(idCardFrontCompressedPath)) {
                        BitmapUtil.sizeCompress(idCardFrontPath, idCardFrontCompressedPath, 500, false);
                    }
                    showProgress("正在压缩图片2/" + count);

                    // 压缩身份证背面图片
                    if (!StringUtil.isEmptyOrNull(idCardBackPath) && !StringUtil.isEmptyOrNull(idCardBackCompressedPath)) {
                        BitmapUtil.sizeCompress(idCardBackPath, idCardBackCompressedPath, 500, false);
                    }
                    showProgress("正在压缩图片3/" + count);

                    // 上传角色信息
                    uploadRoleInfo();
                } catch (FileNotFoundException e) {
                    // On a missing file, a short toast is shown and the progress indicator is
                    // dismissed. No upload is attempted.
                    String tip = "FileNotFound";
                    showToastShort(tip);
                    dismissProgress();
                } finally {
                    // The finally block clears the flag when the worker ends, on success or on a
                    // caught failure. This lets another submit start.
                    submitting = false;
                }
            }
        });
    }

    /**
     * 提交表单
     */
    private void submitForm() {
        // A tap during a pending compress-and-upload is ignored silently.
        if (submitting) {
            return;
        }
        if (!checkClauseAgreed()) {
            return;
        }

        // 身份类型为"1"时需要营业执照
        if (identityType.equals("1")) {
            if (StringUtil.isEmptyOrNull(businessLicensePath)) {
                String tip = getResources().getString(R.string.zhengwu_renzheng_yyzz_no_tip);
                showToastLong(tip);
                return;
            }
        }

        // 验证身份证正面图片
        if (StringUtil.isEmptyOrNull(idCardFrontPath)) {
            String tip = getResources().getString(R.string.zhengwu_renzheng_sfz_no_tip);
            showToastLong(tip);
            return;
        }

        // 验证身份证背面图片
        if (StringUtil.isEmptyOrNull(idCardBackPath)) {
            String tip = getResources().getString(R.string.zhengwu_renzheng_sfz_no_tip);
            showToastLong(tip);
            return;
        }

        // The flag is set before the worker is queued, so a quick second tap returns early above.
        submitting = true;
        if (shopInfo == null) {
            shopInfo = new ShangJiaInfoParam();
        }
        // shopInfo receives the compressed target paths, not the picked originals. An unpicked
        // license slot leaves this field null.
        shopInfo.business_license = businessLicenseCompressedPath;
        shopInfo.legal_person = legalPerson;
        shopInfo.shop_age = shopAge;
        shopInfo.sfz_zm = idCardFrontCompressedPath;
        shopInfo.sfz_fm = idCardBackCompressedPath;
        if (addressView != null) {
            // The picked address and the detail text are joined with no separator. For example,
            // picker text "AB" plus detail "C" becomes "ABC". Without an address view,
            // shopInfo.address keeps any earlier value.
            shopInfo.address = address + addressDetail;
        }
        shopInfo.shenfen = identityType;
        shopInfo.fanwei = scope;
        compressImagesAndUpload();
    }

    /**
     * 退出页面
     */
    private void exitPage() {
        finish();
    }

    /**
     * 退出登录并关闭页面
     */
    private void logout() {
        // The user is signed out through UserOutData, then the page is closed.
        new UserOutData().loginOut();
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back press goes to exitPage, which only finishes the activity.
        exitPage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The activity registers with EventBus before super.onCreate. This way it is subscribed
        // before the base class's creation steps, which include starting tasks that post bitmap
        // events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // The activity unregisters first, so no bitmap event arrives after the bitmaps below are
        // recycled.
        EventBus.getDefault().unregister(this);
        recycleBitmaps();
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoNotify(NotifyUserData event) {
        refreshSubmitTip();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave the earlier paths unchanged. Each accepted pick resolves the URI
        // to a file path, names a new temp target from the current millisecond time, and shows a
        // preview with Glide. Picking the same slot again replaces both paths.
        if (resultCode == RESULT_OK) {
            if (requestCode == 12) {
                businessLicensePath = SysUtil.getRealpathFromUri(this, data.getData());
                businessLicenseCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                GlideImageLoader.loadFileImage(this, businessLicenseImage, businessLicensePath);
            } else if (requestCode == 13) {
                idCardFrontPath = SysUtil.getRealpathFromUri(this, data.getData());
                idCardFrontCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                GlideImageLoader.loadFileImage(this, idCardFrontView, idCardFrontPath);
            } else if (requestCode == 26) {
                idCardBackPath = SysUtil.getRealpathFromUri(this, data.getData());
                idCardBackCompressedPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                GlideImageLoader.loadFileImage(this, idCardBackView, idCardBackPath);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(YuShangNextBitmapData data) {
        // Delivery is on the main thread. The worker posts the same holder after each decode, so
        // the first event may fill only slot 1 while later ones fill slots 2 and 3. A slot already
        // set is skipped, so the previews set by onActivityResult are never overwritten by a
        // placeholder.
        if (!bitmap1Loaded) {
            Bitmap bmp1 = data.bitmap1;
            if (bmp1 != null && (!bmp1.isRecycled())) {
                businessLicenseImage.setImageBitmap(bmp1);
                bitmap1Loaded = true;
            }
        }
        if (!bitmap2Loaded) {
            Bitmap bmp2 = data.bitmap2;
            if (bmp2 != null && (!bmp2.isRecycled())) {
                idCardFrontView.setImageBitmap(bmp2);
                bitmap2Loaded = true;
            }
        }
        if (!bitmap3Loaded) {
            Bitmap bmp3 = data.bitmap3;
            if (bmp3 != null && (!bmp3.isRecycled())) {
                idCardBackView.setImageBitmap(bmp3);
                bitmap3Loaded = true;
            }
        }
    }

    /**
     * 加载默认Bitmap
     */
    private void loadDefaultBitmaps() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {

                // 加载营业执照图片
                if (bitmapData == null) {
                    bitmapData = new YuShangNextBitmapData();
                }
                Bitmap bmp1 = bitmapData.bitmap1;
                if (bmp1 == null || bmp1.isRecycled()) {
                    int defaultResId = R.drawable.de_yingyezhizhao;
                    bmp1 = BitmapUtil.resToBitmapHD(getResources(), defaultResId);
                    bitmapData.bitmap1 = bmp1;
                }
                // A post after each decode lets the previews appear one by one instead of waiting
                // for all three.
                EventBus.getDefault().post(bitmapData);

                // 加载身份证正面图片
                Bitmap bmp2 = bitmapData.bitmap2;
                if (bmp2 == null || bmp2.isRecycled()) {
                    int defaultResId = R.drawable.de_idcard_1;
                    bmp2 = BitmapUtil.resToBitmapHD(getResources(), defaultResId);
                    bitmapData.bitmap2 = bmp2;
                }
                EventBus.getDefault().post(bitmapData);

                // 加载身份证反面图片
                Bitmap bmp3 = bitmapData.bitmap3;
                if (bmp3 == null || bmp3.isRecycled()) {
                    int defaultResId = R.drawable.de_idcard_2;
                    bmp3 = BitmapUtil.resToBitmapHD(getResources(), defaultResId);
                    bitmapData.bitmap3 = bmp3;
                }
                EventBus.getDefault().post(bitmapData);
            }
        });
    }

    /**
     * 加载城市数据
     */
    private void loadCityData() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The bundled asset is preferred. If it reads as empty or null, the loader falls
                // back to the city database. cityDataLoaded is set after either loader returns,
                // even if it built nothing.
                String assetFileName = "citys/citys.json";
                Application application = ShangJiaAuthActivity.this.getApplication();
                String cityData = FileUtil.readAssetsTxt(application, assetFileName);
                if (StringUtil.isEmptyOrNull(cityData)) {
                    loadAddressFromDb();
                } else {
                    loadAddressFromJson(cityData);
                }
                cityDataLoaded = true;
            }
        });
    }

    /**
     * 加载数据库中的地址信息
     */
    private void loadAddressFromDb() {
        // Only provinces and provinceCityMap are built here. cityAreaMap stays null, which later
        // selects the two-level city picker.
        Application application = ShangJiaAuthActivity.this.getApplication();
        ProvinceDao provinceDao = CityDatabase.getInstance(application).getDatabase().provinceDao();
        CityDao cityDao = CityDatabase.getInstance(application).getDatabase().cityDao();
        List<ProvinceTable> provincesData = provinceDao.getAllProvinces();
        List<CityTable> citiesData = cityDao.getAllCities();
        // An empty or missing province table returns with all city fields left null.
        if (provincesData == null || provincesData.size() == 0) {
            return;
        }
        provinces = new ArrayList<ProvinceTable>();
        provinceCityMap = new HashMap<ProvinceTable, ArrayList<CityTable>>();

        // Cities are matched to a province by province_id == id. Matched cities are removed from
        // the remaining list, so later provinces scan fewer cities. Every province gets a map
        // entry, but only provinces with at least one city are added to provinces.
        for (ProvinceTable province : provincesData) {
            boolean hasMatchedCity = false;
            ArrayList<CityTable> matchedCities = new ArrayList<CityTable>();
            for (CityTable city : citiesData) {
                // An exception while comparing one city is swallowed, and that city is left
                // unmatched for this province.
                try {
                    if (city.province_id == province.id) {
                        matchedCities.add(city);
                        hasMatchedCity = true;
                    }
                } catch (Exception e) {
                }
            }
            provinceCityMap.put(province, matchedCities);
            citiesData.removeAll(matchedCities);
            if (hasMatchedCity) {
                provinces.add(province);
            }
        }
    }

    /**
     * 从 JSON 加载地址信息
     * @param jsonData JSON 数据
     */
    private void loadAddressFromJson(String jsonData) {
        Gson gson = new Gson();
        // The TypeToken carries the generic ArrayList<ProvinceJson> type to Gson, which a plain
        // class literal cannot express.
        Type type = new TypeToken<ArrayList<ProvinceJson>>() {
        }.getType();
        provinceJsonList = (ArrayList<ProvinceJson>) gson.fromJson(jsonData, type);
        if (ListUtil.isEmptyOrNull(provinceJsonList)) {
            return;
        }

        provinces = new ArrayList<>();
        provinceCityMap = new HashMap<>();
        cityAreaMap = new HashMap<>();

        for (ProvinceJson provinceJson : provinceJsonList) {
            // New table objects are created carrying only code and name. Ids and province links
            // are not set on this path.
            ProvinceTable province = new ProvinceTable();
            province.code = provinceJson.code;
            province.name = provinceJson.name;
            provinces.add(province);

            ArrayList<CityJson> matchedCityList = provinceJson.cityList;
            // A province without cities gets one placeholder city with empty code and name, and
            // the same is done for a city without areas. joinAddress then skips the empty parts,
            // so a province "X" with no cities yields the address "X".
            if (ListUtil.isEmptyOrNull(matchedCityList)) {
                matchedCityList = new ArrayList<>();
                CityJson city = new CityJson();
                city.code = "";
                city.name = "";
                matchedCityList.add(city);
            }
            ArrayList<CityTable> cities = new ArrayList<>();
            for (CityJson city : matchedCityList) {
                CityTable cityTable = new CityTable();
                cityTable.code = city.code;
                cityTable.name = city.name;
                cities.add(cityTable);

                ArrayList<AreaJson> matchedAreaList = city.areaList;
                if (ListUtil.isEmptyOrNull(matchedAreaList)) {
                    matchedAreaList = new ArrayList<>();
                    AreaJson area = new AreaJson();
                    area.code = "";
                    area.name = "";
                    matchedAreaList.add(area);
                }
                ArrayList<AreaTable> areas = new ArrayList<>();
                for (AreaJson area : matchedAreaList) {
                    AreaTable areaTable = new AreaTable();
                    areaTable.code = area.code;
                    areaTable.name = area.name;
                    areas.add(areaTable);
                }
                // Area lists are keyed by the CityTable instances just created. These are the same
                // instances placed in provinceCityMap and handed to the picker.
                cityAreaMap.put(cityTable, areas);
            }

            provinceCityMap.put(province, cities);
        }
    }

    /**
     * 显示地址选择器
     */
    private void showAddressPicker() {
        // Taps before the city task finishes are ignored with no message.
        if (!cityDataLoaded) {
            return;
        }
        // The choice of picker follows the loader that ran: JSON data gives the province/city/area
        // dialog, and database data gives the province/city dialog. Each dialog is built once and
        // keeps the data passed at creation.
        if (cityAreaMap != null) {
            if (addressPicker == null) {
                addressPicker = new CityAreaPickerDialog(this);
                addressPicker.setData(provinces, provinceCityMap, cityAreaMap);
                addressPicker.setOnAreaPickedListener(new CityAreaPickerDialog.OnAreaPickedListener() {
                    @Override
                    public void onAreaPicked(ProvinceTable province, CityTable city, AreaTable area) {
                        address = joinAddress(province.name, city.name, area.name);
                        if (addressView != null) {
                            addressView.setText(address);
                        }
                    }
                });
            }
            addressPicker.show();
        } else {
            if (cityPicker == null) {
                cityPicker = new CityPickerDialog(this);
                cityPicker.setCityData(provinces, provinceCityMap);
                cityPicker.setOnCityPickedListener(new CityPickerDialog.OnCityPickedListener() {
                    @Override
                    public void onCityPicked(ProvinceTable province, CityTable city) {
                        address = joinAddress(province.name, city.name, null);
                        if (addressView != null) {
                            addressView.setText(address);
                        }
                    }
                });
            }
            cityPicker.show();
        }
    }

    /**
     * 拼接地址
     * @param province 省
     * @param city 市
     * @param area 区
     * @return 完整地址
     */
    private String joinAddress(String province, String city, String area) {
        // In two-level mode, the province and city names are given suffixes and the area is
        // ignored. Traces: "A" and "B" give "A省B市", "A省" and "B市" give "A省B市", a city equal to the
        // province such as "A" and "A" gives "A市", and an empty city gives "A省".
        if (cityAreaMap == null) {
            String newProvince;
            if (province.endsWith("省")) {
                newProvince = "" + province;
            } else {
                newProvince = province + "省";
            }
            String newCity;
            if (!StringUtil.isEmptyOrNull(city)) {
                // The equality test compares the raw names, before any suffix is added to the
                // province.
                if (province.equals(city)) {
                    if (city.endsWith("市")) {
                        newCity = city;
                    } else {
                        newCity = city + "市";
                    }
                } else {
                    if (city.endsWith("市")) {
                        newCity = newProvince + city;
                    } else {
                        newCity = newProvince + city + "市";
                    }
                }
            } else {
                newCity = newProvince;
            }
            return newCity;
        }

        // In three-level mode, the non-empty parts are joined with no separator or suffix. For
        // example, "P", "C" and an empty area give "PC".
        String address = "";
        if (!StringUtil.isEmptyOrNull(province)) {
            address += province;
        }
        if (!StringUtil.isEmptyOrNull(city)) {
            address += city;
        }
        if (!StringUtil.isEmptyOrNull(area)) {
            address += area;
        }
        return address;
    }
}
