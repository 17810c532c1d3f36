/*
 * Lets the user pick or shoot photos, crop each one to 3:4, add a title, text, tag, product and
 * company, then upload the photos and publish the post. A list of photo items ending in a "+"
 * placeholder feeds a horizontal RecyclerView, and every insert goes just before that placeholder.
 * Submitting validates the inputs, starts one upload per item with a path, and publishes once
 * every recorded upload name has come back through an EventBus result. Camera, picker, cropper and
 * company chooser report back through onActivityResult request codes 3, 2, 107 and 106, while
 * topic, product, location, tag list and publish results arrive as EventBus events on the main
 * thread.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.dynamic.activity.publish.photoinfo.PhotoInfo;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.ChoosePicsEvent;
import com.bratetix.commonapp.module.home.event.ChooseTopicEvent;
import com.bratetix.commonapp.module.identy.ChooseCompanyActivity;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.module.yushang.user.event.AddToCartEvent;
import com.bratetix.commonapp.module.yushang.user.event.H5ProductChooseEvent;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ClipImageActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.bratetix.smack.event.AMapLocationEvent;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布照片
 */
public class PublishPicActivity extends BaseTitleActivity implements TextWatcher {

    // 普通发布
    public static final int MODE_DEFAULT = 0;
    // 认证相册
    public static final int MODE_AUTH_PHOTOS = 1;

    /**
     * Read from the "MODE" extra in readIntent; MODE_AUTH_PHOTOS picks the auth layout, enables
     * verify on the requester and changes what a publish result does.
     */
    private int mode;
    private RxPermissions requester;

    /**
     * Upper bound on photos; refreshPhotos drops the "+" item once the list would exceed this
     * size, and openMultiPicker derives the remaining pick count from it.
     */
    private int maxPhotoCount = 9;
    /**
     * Taken from the layout's attrs in initData when the attr layout exists, otherwise 0; submit
     * compares it with the photo count.
     */
    private int minPhotoCount = 0;
    private ArrayList<String> selectPics;
    /**
     * Photo items in display order, followed by one non-photo "+" item while fewer than
     * maxPhotoCount photos are present.
     */
    private ArrayList<PhotoDataItem> dataItems;
    private ArrayList<TagItem> tags;

    private CommentSettingData settingData;
    private int maxGoodsCount = 1;

    private String city = "";
    private PhotoTypeDialog photoTypeDialog;
    private boolean issoufei = false;

    private DeletePicDialog deletePicDialog;

    /**
     * Copied into the static OssCache.upload_file_aliyun_filedir when the cache is first fetched,
     * and that static is later read back to build uploaded URLs.
     */
    private String oss_upload_file_dir = OssCache.upload_file_aliyun_photo;

    /**
     * JSON of photo widths and heights, filled only by publishWithPhotoInfo and sent unchanged by
     * buildPublishData.
     */
    private String photoinfos;   // 发布的图片宽高信息
    /**
     * Target file of the current camera shot; kept across instance state so the request-code-3
     * result can still find it.
     */
    private String cameraPath;

    private String projectId;
    private String group_id;

    private String product_id;

    /**
     * Click listeners keyed by the int passed to getClickListener, so rebinding a row reuses its
     * listener instead of creating one per bind.
     */
    private HashMap<Integer, PhotoClickListener> clickMap;


    private ExecutorService executorService;
    /**
     * Comma-joined URLs of finished uploads, reset at the start of each submit and appended in the
     * order results arrive.
     */
    private String uploadedImgs;
    private String company_user_id;
    /**
     * Names of uploads still in flight for the current submit; publish runs when this becomes
     * empty.
     */
    private ArrayList<String> uploadFileNames;
    /**
     * When both preset id and name are given, the tag is fixed: tagId is set up front and tag
     * choosing is blocked.
     */
    private String preset_tag_id;
    private String preset_tag_name;


    private OssCache ossCache;


    private TextView tvLocation;
    private ImageView ivBack;
    private TextView tv_tag;
    private ImageView iv_tag_check;
    private LinearLayout phototagLayout;
    private TextView tv_submit;
    private EditText et_title;
    private String title;
    private EditText et_text;
    private String content;
    private MyRecyclerView rv_photo;
    private PhotoAdapter adapter;
    private AttrConstraintLayout attrLayout;
    private LinearLayout photolocationLayout;
    private LinearLayout goodsLL;
    private TextView tv_goods;
    private LinearLayout companyLL;
    private TextView tv_company;


    /**
     * A supplied intent is retargeted to this class so its extras, such as MODE, project_id,
     * GROUPID, tag_id and tag_name, are kept; a null intent gets a bare one.
     */
    public static void startFrom(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, PublishPicActivity.class);
        } else {
            intent.setClass(context, PublishPicActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initContentView(Bundle savedinstance) {
        // 加载活动页面
        if (mode == MODE_AUTH_PHOTOS) {
            // mode is set by readIntent; while it is still 0 the default publish layout is used.
            setContentView(R.layout.activity_auth_upphotos);
        } else {
            setContentView(R.layout.activity_publish_pic);
        }
    }

    @Override
    protected void bindListeners(Bundle savedinstance) {
        // Most views are null-checked because they can be absent from one of the two layouts;
        // ivBack and tv_submit are not, so both layouts must contain them.
        super.bindListeners(savedinstance);
        ivBack.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
        if (phototagLayout != null) {
            phototagLayout.setOnClickListener(this);
        }
        if (et_title != null) {
            et_title.addTextChangedListener(this);
        }
        if (et_text != null) {
            et_text.addTextChangedListener(this);
        }
        if (photolocationLayout != null) {
            photolocationLayout.setOnClickListener(this);
        }
        if (goodsLL != null) {
            goodsLL.setOnClickListener(this);
        }
        if (tv_goods != null) {
            tv_goods.setOnClickListener(this);
        }
        if (companyLL != null) {
            companyLL.setOnClickListener(this);
        }
        if (iv_tag_check != null) {
            iv_tag_check.setOnClickListener(this);
        }
    }

    @Override
    protected void findViews(Bundle savedinstance) {

        tvLocation = (TextView) findViewById(R.id.tv_location);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tv_tag = (TextView) findViewById(R.id.tv_tag);
        iv_tag_check = (ImageView) findViewById(R.id.iv_tag_check);
        phototagLayout = (LinearLayout) findViewById(R.id.phototagLL);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_title = (EditText) findViewById(R.id.et_title);
        et_text = (EditText) findViewById(R.id.et_text);
        rv_photo = (MyRecyclerView) findViewById(R.id.rv_photo);

        attrLayout = (AttrConstraintLayout) findViewById(R.id.attrCL);
        photolocationLayout = (LinearLayout) findViewById(R.id.photolocationLL);
        goodsLL = (LinearLayout) findViewById(R.id.goodsLL);
        tv_goods = (TextView) findViewById(R.id.tv_goods);
        companyLL = (LinearLayout) findViewById(R.id.companyLL);
        tv_company = (TextView) findViewById(R.id.tv_company);

    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // Missing "MODE" falls back to 0, which is MODE_DEFAULT.
        mode = intent.getIntExtra("MODE", 0);
        projectId = intent.getStringExtra("project_id");
        group_id = intent.getStringExtra("GROUPID");

        preset_tag_id = intent.getStringExtra("tag_id");
        preset_tag_name = intent.getStringExtra("tag_name");
    }

    @Override
    protected void setSearchHint(Bundle savedinstance) {
        super.setSearchHint(savedinstance);
    }

    @Override
    protected void initData(Bundle savedinstance) {

        if (attrLayout != null) {
            // Only the auth layout's attribute container can raise the minimum; without it submit
            // needs no photos beyond 0.
            minPhotoCount = attrLayout.getAttrs().getMinPicCount();
        }

        initPhotoList();
        initTagView();
        loadTags();
    }

    private void initPhotoList() {
        // The list starts with just the "+" item, so the first row shown is the add button.
        dataItems = new ArrayList<>();

        PhotoDataItem dataItem = new PhotoDataItem();
        dataItems.add(dataItem);

        adapter = new PhotoAdapter(this, dataItems);
        rv_photo.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        rv_photo.setAdapter(adapter);
    }

    private void loadTags() {
        // onTagsResult clears this list, so it must exist before any tag result is handled.
        if (tags == null) {
            tags = new ArrayList<>();
        }
        if (tagListController == null) {
            tagListController = new TagListController(getApplication());
        }
        // A group id narrows the tag load to that group; without one the general publish tags are
        // loaded.
        if (StringUtil.isEmptyOrNull(group_id)) {
            tagListController.loadPublishTags();
        } else {
            tagListController.loadPublishTagsByGroup(group_id);
        }
    }

    public void takePhoto() {
        // Unique name from the current milliseconds inside the temp directory; the result comes
        // back with request code 3.
        cameraPath = StoragePaths.ensureDir(StoragePaths.tempPath) + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(cameraPath), 3);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit re-enables submit; emptiness is checked later in submit, not here.
        enableOK();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Multi-picker result; only its first path goes on to cropping.
                    handlePicsResult(data);
                    return;
                case 3:
                    // Camera result; the shot at cameraPath is sent to the cropper rather than
                    // added directly.
                    clipImage(cameraPath);
                    return;
                case 106:
                    applyCompanyResult(data);
                    return;
                case 107:
                    // Cropper result: the cropped file is inserted before the "+" item, then
                    // refreshPhotos decides whether the "+" stays.
                    String picPath = data.getStringExtra("PICPATH");
                    PhotoDataItem item = new PhotoDataItem();
                    item.path = picPath;
                    item.isPhoto = true;
                    dataItems.add(dataItems.size() - 1, item);
                    refreshPhotos();
                    return;
            }
        }
    }


    /**
     * Checks run in order and stop at the first failure: title, text, photo count, required tag,
     * then uploading.
     */
    @SuppressLint("StringFormatInvalid")
    private void submit() {
        if (et_title != null) {
            hideSoftInput(et_title);
            title = et_title.getText().toString();
            if (StringUtil.isEmptyOrNull(title)) {
                showToast(getResources().getString(R.string.publish_edit_title_hint_2));
                return;
            }
        }
        if (et_text != null) {
            hideSoftInput(et_text);
            content = et_text.getText().toString();
            if (StringUtil.isEmptyOrNull(content)) {
                showToast(getResources().getString(R.string.publish_edit_hint));
                return;
            }
        }
        // dataItems includes the "+" item, hence the +1. With minPhotoCount 3 and two photos the
        // list has 3 items, 3 < 4, so the toast shows. A flavour boolean can skip this check
        // entirely.
        if (!(getResources().getBoolean(R.bool.flav_pub_can_no_pic)) && dataItems.size() < minPhotoCount + 1) {
            showToast(String.format(getResources().getString(R.string.publish_tip_no_pic), minPhotoCount));
            return;
        }
        // A tag is required only when publishing into a group that has tags and neither the tag
        // dialog nor the topic page has supplied one.
        if (selectTag == null && StringUtil.isEmptyOrNull(tagId) && !ListUtil.isEmptyOrNull(tags) && !StringUtil.isEmptyOrNull(group_id)) {
            showToastRes(R.string.publish_tip_no_tag_tip);
            return;
        }
        // Publishing is not started here; it follows from uploadAllFiles once all uploads finish,
        // or at once when nothing needed uploading.
        uploadAllFiles();
    }


    // 发布
    private void publish() {
        // selectPics holds the local photo paths, skipping the "+" item.
        selectPics = getPhotoPaths();
        if (publishRequester == null) {
            publishRequester = new PublishRequester(getApplication());
            // The activity hash is passed along so onAddDynamic can ignore publish results
            // belonging to other screens.
            publishRequester.setHashCode(this.hashCode());
            // Verify-apply is enabled only when the requester is first created, which is tied to
            // this activity instance and its fixed mode.
            if (mode == MODE_AUTH_PHOTOS) {
                publishRequester.enableVerifyApply();
            }
        }
        // Two tag sources are sent: tagid from the tag dialog's selection and tag_id from the
        // topic event or preset, both set in buildPublishData.
        String tagid = selectTag != null ? selectTag.id : "";
        // Without comment settings the visibility field is sent as null rather than a default.
        String only_friend = settingData != null ? String.valueOf(settingData.type) : null;
        PublishData data = buildPublishData(tagid, only_friend);
        publishRequester.publishDynamic(this, data);
    }

    private PublishRequester publishRequester;
    private TagItem selectTag;
    private TagListController tagListController;


    /**
     * Joins the non-empty img_prop values with commas; props "a", empty, "b" give "a,b".
     */
    private String getImgProps() {
        String props = "";
        for (PhotoDataItem item : dataItems) {
            if (!StringUtil.isEmptyOrNull(item.img_prop)) {
                if (StringUtil.isEmptyOrNull(props)) {
                    props = item.img_prop;
                } else {
                    props = props + "," + item.img_prop;
                }
            }
        }
        return props;
    }

    private ArrayList<String> getPhotoPaths() {
        ArrayList<String> paths = new ArrayList<>();
        for (PhotoDataItem item : dataItems) {
            if (item.isPhoto) {
                paths.add(item.path);
            }
        }
        return paths;
    }

    private TagPickerDialog tagPickerDialog;

    /**
     * Only clears a selected tag, resetting the label and tagId; an unselected check does nothing
     * here.
     */
    private void toggleTagCheck() {
        if (iv_tag_check.isSelected()) {
            iv_tag_check.setSelected(false);
            tv_tag.setText(getString(R.string.publish_btn_tag));
            tagId = null;
        }
    }

    private void requestCameraPermission() {
        if (requester == null) {
            requester = new RxPermissions(this);
        }
        // Only a granted permission opens the camera; a denial or error leaves the screen
        // unchanged.
        requester.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            takePhoto();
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

    private String uploadFileName;

    /**
     * Gathers every field collected by this screen; uploadedImgs must already be complete when
     * this runs.
     */
    private PublishData buildPublishData(String tagid, String onlyfriend) {
        PublishData data = new PublishData();
        data.title = title;
        data.content = content;
        data.tagid = tagid;
        data.selectedPic = selectPics;
        data.only_friend = onlyfriend;
        data.photoinfos = photoinfos;
        data.issoufei = issoufei;
        data.city = city;
        data.imgs = uploadedImgs;
        data.project_id = projectId;
        data.group_id = group_id;
        data.product_id = product_id;
        data.company_userid = company_user_id;
        data.img_prop = getImgProps();
        data.tag_id = tagId;
        return data;
    }

    /**
     * 多文件上传
     */
    private void uploadAllFiles() {
        // Both collections are rebuilt on every submit so results from an earlier attempt cannot
        // match the new names.
        uploadFileNames = new ArrayList<>();
        uploadedImgs = "";
        String path;
        for (int i = 0; i < dataItems.size(); i++) {
            path = dataItems.get(i).path;
            // Items without a path are skipped, so no upload starts for them.
            if (!StringUtil.isEmptyOrNull(path)) {
                String endName = getFileExtension(path);
                uploadFile(path, endName);
            }
        }
        // When nothing was started there is no upload result to wait for, so publishing happens
        // straight away.
        if (ListUtil.isEmptyOrNull(uploadFileNames)) {
            publish();
        }
    }

    private String tagId;

    private void showTagPicker() {
        // With no tags loaded the dialog is not created, so a later call can still create it once
        // tags arrive.
        if (ListUtil.isEmptyOrNull(tags)) {
            showToast(getResources().getString(R.string.publish_tip_no_tag));
            return;
        }
        // The dialog and its listener are created once and reused for the activity's lifetime.
        if (tagPickerDialog == null) {
            tagPickerDialog = new TagPickerDialog(this);
            tagPickerDialog.setTags(tags);
            tagPickerDialog.setListener(new TagPickerDialog.TagSelectListener() {
                @Override
                public void onTagSelected(TagItem item) {
                    // The selection is kept as chosen, but the label is updated only when the
                    // dialog closes.
                    selectTag = item;
                }

                @Override
                public void onDismissed() {
                    if (selectTag != null) {
                        tv_tag.setText(selectTag.name);
                    }
                }
            });
        }
        tagPickerDialog.show();
    }

    private void showDeletePhotoDialog() {
        if (deletePicDialog == null) {
            deletePicDialog = new DeletePicDialog(this);
            // Confirming removes whatever pendingDeletePic currently points to.
            deletePicDialog.setListener(new DeletePicDialog.DeletePicListener() {
                @Override
                public void onConfirm() {
                    removePendingPhoto();
                }
            });
        }
        deletePicDialog.show();
    }

    private void showPhotoSourceDialog() {
        if (photoTypeDialog == null) {
            photoTypeDialog = new PhotoTypeDialog(this);
            photoTypeDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    openMultiPicker();
                }
            });
        }
        photoTypeDialog.show();
    }

    private UploadHelper ossHelper;

    private void uploadFile(String filePath, String endName) {
        if (ossHelper == null) {
            ossHelper = new UploadHelper(getApplication());
        }
        // The cache is fetched once, and at that point the upload directory is fixed to the photo
        // directory for the URLs built later.
        if (ossCache==null){
            ossCache=OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = oss_upload_file_dir;
        }
        if (!StringUtil.isEmptyOrNull(filePath)) {
            // The upload name is userid, "_", current milliseconds, "_", the upload's index in
            // this submit, then the extension. For example, userid 42 at ms 1000 for the first
            // photo with ".jpg" gives "42_1000_0.jpg". The name is recorded
            // so the matching upload result can be recognised.
            uploadFileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + "_" + uploadFileNames.size() + endName;
            uploadFileNames.add(uploadFileName);
            // The result for this upload is handled in onUpLoadFileResult, which matches it by
            // this name.
            ossHelper.uploadFileWithCover(this, filePath, null, ossCache, uploadFileName, "");
        }
    }


    /**
     * Splits on dots and prefixes the last part with a dot, so "/tmp/a.b/c.jpg" gives ".jpg". An
     * empty path shows a toast and returns an empty extension.
     */
    public String getFileExtension(String filePath) {
        if (StringUtil.isEmptyOrNull(filePath)) {
            showToast("文件名为空");
            return "";
        }
        String[] segs = filePath.split("\\.");
        String lastSeg = lastSegment(segs);
        return "." + lastSeg;
    }


    private String lastSegment(String[] segs) {
        if (segs.length > 1) {
            return segs[segs.length - 1];
        }
        return segs[0];
    }

    private HashMap<Integer, PhotoClickListener> getClickListenerMap() {
        if (clickMap == null) {
            clickMap = new HashMap<>();
        }
        return clickMap;
    }

    /**
     * Returns the cached listener for the key, creating and storing one bound to the given item on
     * first use.
     */
    private PhotoClickListener getClickListener(int hashcode, PhotoDataItem photoDataItem) {
        PhotoClickListener listener = getClickListenerMap().get(hashcode);
        if (listener == null) {
            listener = new PhotoClickListener(photoDataItem);
            getClickListenerMap().put(hashcode, listener);
        }
        return listener;
    }

    // 是否要添加一个“+”号
    private void updateAddPlaceholder(boolean addOrRemove) {
        // Finds the first non-photo item, which is the "+" while it is kept at the end of the
        // list.
        PhotoDataItem temp = null;
        for (PhotoDataItem photoDataItem : dataItems) {
            if (!photoDataItem.isPhoto) {
                temp = photoDataItem;
                break;
            }
        }
        if (addOrRemove && temp == null) {
            dataItems.add(new PhotoDataItem());
        }
        if (!addOrRemove && temp != null) {
            int size = dataItems.size();
            // Removes the last element, relying on the "+" being last.
            dataItems.remove(size - 1);
        }
    }

    private void refreshPhotos() {
        // Item count includes the "+" when present. Eight photos plus "+" is 9 items, so the "+"
        // stays; after a ninth photo the list is 10 items and the "+" is dropped, leaving nine
        // photos. Deleting one then leaves 8 items and the "+" returns.
        if (dataItems.size() <= maxPhotoCount) {
            updateAddPlaceholder(true);
        } else {
            updateAddPlaceholder(false);
        }
        adapter.notifyDataSetChanged();
        rv_photo.scrollToEnd();
        // Every photo change re-enables submit.
        enableOK();
    }

    private void addCameraPhoto() {
        PhotoDataItem item = new PhotoDataItem();
        item.path = cameraPath;
        item.isPhoto = true;
        // Same insert-before-"+" rule as the crop result.
        dataItems.add(dataItems.size() - 1, item);
        refreshPhotos();
    }

    private void enableOK() {
        // Submit is enabled unconditionally; submit itself enforces the required fields.
        tv_submit.setEnabled(true);
    }

    private void initTagView() {
        if (phototagLayout != null) {
            phototagLayout.setVisibility(View.VISIBLE);
        }
        if (iv_tag_check != null) {
            // A preset tag fills tagId and the label and hides the check, so toggleTagCheck cannot
            // be reached to clear it.
            if (!StringUtil.isEmptyOrNull(preset_tag_id) && !StringUtil.isEmptyOrNull(preset_tag_name)) {
                tagId = preset_tag_id;
                tv_tag.setText(preset_tag_name);
                iv_tag_check.setVisibility(View.GONE);
            } else {
                iv_tag_check.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shared by a row and its delete icon, so the clicked view's id decides the action.
     */
    private class PhotoClickListener implements View.OnClickListener {
        private PhotoDataItem photoDataItem;

        public PhotoClickListener(PhotoDataItem photoDataItem) {
            this.photoDataItem = photoDataItem;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_delete:
                    // Deleting a photo removes it at once through pendingDeletePic without showing
                    // the confirm dialog; the "+" item has no delete action.
                    if (photoDataItem.isPhoto) {
                        pendingDeletePic = photoDataItem;
                        removePendingPhoto();
                    }
                    break;
                default:
                    // Tapping the "+" item asks for a photo source; tapping a photo body does
                    // nothing.
                    if (!photoDataItem.isPhoto) {
                        showPhotoSourceDialog();
                    }
                    break;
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
            case R.id.tv_submit:
                submit();
                break;
            case R.id.phototagLL: // 标签
            case R.id.tv_tag: // 标签
                // 已带入预设标签时不可再选
                if (iv_tag_check != null && !StringUtil.isEmptyOrNull(preset_tag_id) && !StringUtil.isEmptyOrNull(preset_tag_name)) {
                    return;
                }
                // The topic picked there comes back through onChooseTopicEvent.
                FlutterNavigator.openPage(this, "topic_choose");
                break;
            case R.id.photolocationLL:
                // An intent is built with MODE 4, but nothing is started with it here.
                Intent data = new Intent();
                data.putExtra("MODE", 4);
                break;
            case R.id.goodsLL:
            case R.id.tv_goods:
                openGoodsPage();
                break;
            case R.id.companyLL:
                openCompanyChooser();
                break;
            case R.id.iv_tag_check:
                toggleTagCheck();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedinstance) {
        // Registered before super.onCreate so the subscriber methods are already live during
        // whatever setup the base class runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedinstance);
        if (savedinstance != null) {
            // Restores the camera target so a camera result delivered after recreation still crops
            // the right file.
            cameraPath = savedinstance.getString("cameraPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops any pending background photo-info task along with the thread pool.
        if (executorService != null) {
            executorService.shutdown();
            executorService.shutdownNow();
        }
        if (clickMap != null) {
            clickMap.clear();
        }
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLocation(AMapLocationEvent event) {
        tvLocation.setText(event.addressShortName);
        // That label text leaves city unchanged, so an earlier real city is kept.
        if (!event.addressShortName.equals("所在位置")) {
            city = event.addressShortName;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ProductChooseEvent(H5ProductChooseEvent event) {
        // Product ids are stored even when the name is empty; then the label falls back to the
        // hint.
        product_id = event.product_ids;
        if (!StringUtil.isEmptyOrNull(event.name)) {
            tv_goods.setText(event.name);

        } else {
            tv_goods.setText(getResources().getString(R.string.publish_dy_product_hint));
        }
        AddToCartEvent cartEvent = new AddToCartEvent();
        cartEvent.isOk = true;
        // Posted after the product is stored, with isOk set to true.
        EventBus.getDefault().post(cartEvent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseTopicEvent(ChooseTopicEvent event) {
        if (event == null) {
            return;
        }
        // The topic choice sets tagId and marks the check as selected, which lets toggleTagCheck
        // clear it later.
        tagId = event.id;
        tv_tag.setText(event.name);
        if (iv_tag_check!=null) {
            iv_tag_check.setSelected(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChoosePicsEvent(ChoosePicsEvent event) {
        // Each picked path becomes a photo inserted before the "+", carrying its scale string from
        // mScales as img_prop.
        if (ListUtil.isEmptyOrNull(event.mImages)) {
            return;
        }
        for (String path : event.mImages) {
            PhotoDataItem item = new PhotoDataItem();
            item.path = path;
            item.isPhoto = true;
            item.img_prop = event.mScales.get(path);
            dataItems.add(dataItems.size() - 1, item);
        }
        refreshPhotos();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData data) {
        // Publish results carry the hash that publish gave the requester; results for other
        // instances are ignored.
        if (data.hashCode != this.hashCode()) {
            return;
        }

        // In auth mode, success hides submit, freezes the photos and sets RESULT_OK for the
        // caller; in the default mode nothing changes here.
        if (mode == MODE_AUTH_PHOTOS) {
            tv_submit.setVisibility(View.INVISIBLE);
            disablePhotos();
            setResult(RESULT_OK);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib result) {
        // Results that arrive before any submit has prepared the name list and cache are ignored.
        if (uploadFileNames == null || ossCache == null) {
            return;
        }
        String fileDir = ossCache.upload_file_aliyun_oss_domain + "/" + OssCache.upload_file_aliyun_filedir;

        String wholeFilePath = fileDir + result.tempname;
        affterFileUploaded(result.tempname, wholeFilePath);
    }

    private void affterFileUploaded(String fileName, String wholeUrl) {
        // Names from other uploads are ignored; a matched name is removed so a duplicate result
        // cannot count twice.
        if (uploadFileNames.contains(fileName)) {
            uploadFileNames.remove(fileName);
            if (StringUtil.isEmptyOrNull(uploadedImgs)) {
                uploadedImgs = wholeUrl;
            } else {
                uploadedImgs = uploadedImgs + "," + wholeUrl;
            }
            // The last outstanding upload triggers the single publish for this submit.
            if (ListUtil.isEmptyOrNull(uploadFileNames)) {
                publish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsResult(PublishTagStatus event) {
        // Results replace the whole list rather than merging.
        tags.clear();
        if (!ListUtil.isEmptyOrNull(event.tags)) {
            tags.addAll(event.tags);
        }
        for (TagItem item : tags) {
            // Drops the first item whose id parses to -1. The break stops iteration right after
            // the removal, so the for-each never continues over the changed list.
            if (Integer.parseInt(item.id) == -1) {
                tags.remove(item);
                break;
            }
        }
    }

    private void openCompanyChooser() {
        Intent data = new Intent(this, ChooseCompanyActivity.class);
        // The chosen company returns with request code 106 and is applied by applyCompanyResult.
        startActivityForResult(data, 106);
    }


    private void openMultiPicker() {
        Intent data = new Intent(this, MultiImagePickActivity.class);
        // Remaining slots: the list holds photos plus the "+", so with 3 photos it has 4 items and
        // 9 - 4 + 1 = 6.
        data.putExtra("COUNT", maxPhotoCount - dataItems.size() + 1);
        data.putExtra("PICS", new ArrayList());
        data.putExtra("is_from_publish", true);
        startActivityForResult(data, 2);
    }

    /**
     * 打开商品库页面
     */
    public void openGoodsPage() {
        Intent data = new Intent();
        // The max parameter carries maxGoodsCount, and the user token is added before the web page
        // opens.
        String url = ApiUrls.baseUrl + "iumobile/h5/templates/mall/product_library.html?" + "&platform=android&max=" + maxGoodsCount;
        url = UrlBuilder.appendToken(url, UserCache.getInstance().getCache().token);
        data.putExtra("URL", url);
        ActivityRegistry.createActivity("WEBACTIVITY").open(this, data);
    }

    /**
     * 禁止再删除已选照片，并去掉末尾的“+”号
     */
    private void disablePhotos() {
        if (dataItems != null) {
            int size = dataItems.size();
            for (int i = 0; i < size; i++) {
                PhotoDataItem item = dataItems.get(i);
                // Photos keep their place but lose their delete icon when rebound by the adapter.
                if (item.isPhoto) {
                    item.enable = false;
                } else {
                    // Only a non-photo item in the last slot is removed; being the last index,
                    // removing it ends the loop without skipping an item.
                    if (i == size - 1) {
                        dataItems.remove(i);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void clipImage(String path) {
        String save = StoragePaths.ensureDir(StoragePaths.tempPath) + DateUtil.getCurrentMS() + ".jpg";
        // Crops to a 3:4 ratio into a new timestamped temp file; the result returns with request
        // code 107.
        ClipImageActivity.builder().aspectX(3).aspectY(4).imagePath(path).savePath(save).start(this, 107);
    }

    /**
     * 在后台读取图片宽高后再发布
     */
    private void publishWithPhotoInfo() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        // Reads dimensions on a worker thread, and publish is called from that thread.
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                ArrayList<PhotoInfo> infos = new ArrayList<>();
                for (PhotoDataItem item : dataItems) {
                    if (item.isPhoto) {
                        try {
                            PhotoInfo info = new PhotoInfo();
                            // A photo whose size cannot be read is skipped, so infos can hold
                            // fewer entries than there are photos.
                            int[] picWH = BitmapUtil.getPicWH(item.path);
                            info.width = String.valueOf(picWH[0]);
                            info.height = String.valueOf(picWH[1]);
                            infos.add(info);
                        } catch (Exception e) {
                        }
                    }
                }
                // photoinfos is left unchanged when no size could be read.
                if (!ListUtil.isEmptyOrNull(infos)) {
                    Gson gson = new Gson();
                    photoinfos = gson.toJson(infos);
                }
                publish();
            }
        });
    }

    private class PhotoAdapter extends AbsDataAdapter<PhotoViewHolder, PhotoDataItem> {

        public PhotoAdapter(Context context, ArrayList<PhotoDataItem> data) {
            super(context, data);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The type comes from getItemViewType: 0 for photos, 1 for the "+" item.
            switch (viewType) {
                case 0: // 照片
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo, parent, false);
                case 1: // +
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo_add, parent, false);
            }
            return null;
        }

        @Override
        protected void afterBindViewHolder(PhotoViewHolder holder, int position) {
            PhotoDataItem dataItem = getItem(position);
            if (dataItem.isPhoto) {
                // The "+" row loads no image, since it has no path.
                GlideImageLoader.loadFileImage(getContext(), holder.ivImage, dataItem.path);
            }
            holder.itemView.setOnClickListener(getClickListener(dataItem.hashCode(), dataItem));

            if (holder.ivDelete != null) {
                // enable is cleared by disablePhotos, which hides the delete icon on rebind.
                if (dataItem.enable) {
                    holder.ivDelete.setVisibility(View.VISIBLE);
                } else {
                    holder.ivDelete.setVisibility(View.INVISIBLE);
                }
                holder.ivDelete.setOnClickListener(getClickListener(dataItem.hashCode(), dataItem));
            }
        }

        @Override
        protected PhotoViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new PhotoViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            PhotoDataItem dataItem = getItem(position);
            if (dataItem.isPhoto) {
                return 0;
            } else {
                return 1;
            }
        }

    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView ivImage;
        public ImageView ivDelete;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivImage = (ImageView) itemView.findViewById(R.id.iv_image);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
        }

    }

    private PhotoDataItem pendingDeletePic;

    /**
     * Removes the item held in pendingDeletePic, then refreshPhotos may put the "+" back.
     */
    private void removePendingPhoto() {
        dataItems.remove(pendingDeletePic);
        refreshPhotos();
        adapter.notifyDataSetChanged();
    }

    private void applyCompanyResult(Intent data) {
        // The company user id is stored even when no name comes back; the label changes only for a
        // non-empty name.
        company_user_id = data.getStringExtra("CODE");
        if (tv_company != null) {
            String name = data.getStringExtra("NAME");
            if (!StringUtil.isEmptyOrNull(name)) {
                tv_company.setText(name);
            }
        }
    }

    private void handlePicsResult(Intent data) {
        ArrayList<String> pics = data.getStringArrayListExtra("PICS");
        // Cached listeners are dropped before cropping, so rows rebound afterwards get fresh
        // listeners.
        clearClickListenerMap();
        if (!ListUtil.isEmptyOrNull(pics)) {
            for (String path : pics) {
                // The loop breaks after the first path, so only one picked photo is cropped and
                // added per result.
                clipImage(path);
                break;
            }
        }
    }

    private void clearClickListenerMap() {
        if (clickMap != null) {
            clickMap.clear();
        }
    }

}
