/*
 * Runs a form that creates a new product or edits an existing one, depending on whether a product
 * id arrives with the launching intent. Category and product data are requested when the screen is
 * set up, and the answers come back through EventBus subscribers that fill the wheel and the form.
 * Every edit, photo change, cover change and date pick re-runs one validity check, which enables
 * the submit button and stores the list of detail photos to send. Submitting runs a fixed chain:
 * upload the cover, upload the detail photos one at a time, then save. Each upload-finished event
 * triggers the next step, and the save result either closes the screen or allows another try.
 */
package com.bratetix.commonapp.module.yushang.activity.product;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.activity.publish.DeletePicDialog;
import com.bratetix.commonapp.module.editinfo.citypicker.DatePickDialog;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.view.cateview.CateListData;
import com.bratetix.commonapp.pojo.yushang.ProductDetailInfo;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.oss.UpLoadFileOssData_lib;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.wheelview.one.widget.WheelView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The activity is its own TextWatcher, so every watched field shares the afterTextChanged hook
 * that re-checks the form.
 */
public class FaBuActivity extends BaseRouterActivity implements TextWatcher {

    private ImageView backButton;
    private TextView submitButton;
    private TextView titleText;

    private EditText nameEdit;
    private EditText profileEdit;
    private TextView cateText;
    private EditText unitEdit;
    private EditText priceEdit;
    private EditText numEdit;
    private EditText actPriceEdit;
    private LinearLayout endtimeLayout;
    private TextView endtimeText;

    private ImageView coverImage;
    private EditText productLinkEdit;
    private EditText detailEdit;
    private MyRecyclerView detailRecycler;

    private RelativeLayout cateChooseLayout;
    private View maskView;
    private LinearLayout cateContentLayout;
    private TextView confirmButton;
    private TextView cancelButton;
    private WheelView cateWheel;

    /**
     * Milliseconds for both the mask fade and the slide of the category panel.
     */
    private int animDuration = 250;
    /**
     * Set when a hide starts and cleared only in showCatePicker, so once hidden, the panel ignores
     * further hide taps until it is shown again.
     */
    private boolean cateAnimating = false;

    /**
     * Starts true because a newly created product has no server cover and must always upload one.
     */
    private boolean coverChanged = true;   // false when edit + cover not re-picked
    private String coverPath;
    private PhotoAdapter photoAdapter;
    private ArrayList<PhotoDataItem> photoItems;  // full list, last item is the "+" placeholder

    private YuShangDataManager productApi;   // load + save
    private YuShangDataManager cateApi;
    private String productId;                // passed route param; empty = create, non-empty = edit
    private YSCateItem selectedCate;

    private DatePickDialog timePicker;
    private DeletePicDialog deleteDialog;
    private PhotoDataItem pendingDeleteItem;

    /**
     * Each check runs only while enable is still true, so the first failing rule decides the
     * result. Name, price, profile, detail text, a category, a cover path and at least one detail
     * photo are required. Unit and count are required only when the layout has them. Because
     * setCates preselects the first category, the category rule passes as soon as categories load.
     */
    private void refreshSubmitState() {
        boolean enable = true;
        if (enable && StringUtil.isEmptyOrNull(nameEdit.getText().toString())) {
            enable = false;
        }
        if (enable && StringUtil.isEmptyOrNull(priceEdit.getText().toString())) {
            enable = false;
        }
        if (enable && StringUtil.isEmptyOrNull(profileEdit.getText().toString())) {
            enable = false;
        }
        if (unitEdit != null && enable && StringUtil.isEmptyOrNull(unitEdit.getText().toString())) {
            enable = false;
        }
        if (enable && StringUtil.isEmptyOrNull(detailEdit.getText().toString())) {
            enable = false;
        }
        if (enable && selectedCate == null) {
            enable = false;
        }
        if (numEdit != null && enable && StringUtil.isEmptyOrNull(numEdit.getText().toString())) {
            enable = false;
        }
        if (enable && StringUtil.isEmptyOrNull(coverPath)) {
            enable = false;
        }
        if (enable) {
            // Side effect: this is the only place photoUploadList is filled, so the button is
            // enabled only when a matching upload list exists.
            photoUploadList = getPhotoItems();
            if (ListUtil.isEmptyOrNull(photoUploadList)) {
                enable = false;
            }
        }
        submitButton.setEnabled(enable);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        //NO OP
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        //NO OP
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every keystroke in any watched field, including the link and activity price
        // fields, which take no part in the checks.
        refreshSubmitState();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_product_fb);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        titleText = findViewById(R.id.tv_title);

        nameEdit = findViewById(R.id.et_name);
        profileEdit = findViewById(R.id.et_profile);
        cateText = findViewById(R.id.tv_cate);
        unitEdit = findViewById(R.id.et_unit);
        priceEdit = findViewById(R.id.et_price);
        numEdit = findViewById(R.id.et_num);
        actPriceEdit = findViewById(R.id.et_act_price);
        endtimeLayout = findViewById(R.id.ll_price_endtime);
        endtimeText = findViewById(R.id.tv_price_endtime);

        coverImage = findViewById(R.id.iv_cover);
        productLinkEdit = findViewById(R.id.et_product_link);
        detailEdit = findViewById(R.id.et_detail);
        detailRecycler = findViewById(R.id.rv_details);

        cateChooseLayout = findViewById(R.id.cateChooseRL);
        maskView = findViewById(R.id.v_bg);
        cateContentLayout = findViewById(R.id.cateContentLL);
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
        cateWheel = findViewById(R.id.wv_cates);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        cateText.setOnClickListener(this);
        coverImage.setOnClickListener(this);

        nameEdit.addTextChangedListener(this);
        priceEdit.addTextChangedListener(this);
        profileEdit.addTextChangedListener(this);
        // findViewById returns null when the layout has no view with that id, so the optional
        // fields are guarded here and wherever else they are used.
        if (unitEdit != null) {
            unitEdit.addTextChangedListener(this);
        }
        productLinkEdit.addTextChangedListener(this);
        detailEdit.addTextChangedListener(this);
        if (numEdit != null) {
            numEdit.addTextChangedListener(this);
        }
        if (actPriceEdit != null) {
            actPriceEdit.addTextChangedListener(this);
        }

        cateChooseLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cateWheel.setOnWheelItemSelectedListener(new WheelView.OnWheelItemSelectedListener<YSCateItem>() {
            @Override
            public void onItemSelected(int position, YSCateItem item) {
                // Updates the choice as the wheel scrolls. cateText changes only when confirmCate
                // runs.
                selectedCate = item;
            }
        });
        if (endtimeLayout != null) {
            endtimeLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        // Null when the extra is missing; isEmptyOrNull treats that the same as empty, so the
        // screen opens in create mode.
        productId = intent.getStringExtra("PRODUCTID");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (StringUtil.isEmptyOrNull(productId)) {
            titleText.setText(getResources().getString(R.string.yuxutong_product_fb_title));
            submitButton.setText(getResources().getString(R.string.yuxutong_product_fb_btn));
        } else {
            titleText.setText(getResources().getString(R.string.yuxutong_product_edit_title));
            submitButton.setText(getResources().getString(R.string.yuxutong_product_edit_btn));
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Must come before loadProductDetail because fillProductInfo rebuilds photoItems and
        // notifies photoAdapter. The first refresh disables submit, since all fields start empty.
        initPhotoList();
        refreshSubmitState();
        loadCates();          // 1. fetch categories
        loadProductDetail();  // 2. if editing, fetch and fill
    }

    private void initPhotoList() {
        photoItems = new ArrayList<>();
        photoItems.add(new PhotoDataItem()); // placeholder "+"
        photoAdapter = new PhotoAdapter(this, photoItems);
        // A four-column grid whose last cell is always the add placeholder.
        detailRecycler.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 4, RecyclerView.VERTICAL, false));
        detailRecycler.setAdapter(photoAdapter);
    }

    private class PhotoAdapter extends AbsDataAdapter<PhotoViewHolder, PhotoDataItem> {

        public PhotoAdapter(Context context, ArrayList<PhotoDataItem> datas) {
            super(context, datas);
        }

        @Override
        protected PhotoViewHolder createViewHolder(ViewGroup viewGroup, View view, int viewType) {
            return new PhotoViewHolder(view);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_yxt_product_up_pics, parent, false);
        }

        @Override
        protected void afterBindViewHolder(PhotoViewHolder holder, int position) {
            PhotoDataItem item = getItem(position);
            // Three cases: a picked file is loaded from disk, a server photo from its URL built by
            // ApiUrls.imgUrl, and the placeholder shows the add drawable.
            if (item.isPhoto) {
                if (item.isLocal) {
                    GlideImageLoader.loadFileImage(getContext(), holder.imageView, item.path);
                } else {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.imageView, ApiUrls.imgUrl(item.path));
                }
            } else {
                holder.imageView.setImageResource(R.drawable.de_yxt_product_up_pic);
            }
            // A new listener on each bind ties the click to the item now shown in this recycled
            // row.
            holder.itemView.setOnClickListener(new PhotoClickListener(item));
        }
    }

    private class PhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_image);
        }
    }

    private class PhotoClickListener implements View.OnClickListener {
        private PhotoDataItem photo;

        public PhotoClickListener(PhotoDataItem photo) {
            this.photo = photo;
        }

        @Override
        public void onClick(View v) {
            // Tapping a photo asks whether to delete it, and tapping the placeholder opens the
            // picker.
            if (photo.isPhoto) {
                pendingDeleteItem = photo;
                showDeleteDialog();
            } else {
                openPhotoPicker();
            }
        }
    }

    private void showDeleteDialog() {
        // The dialog and its listener are made once. The listener reads pendingDeleteItem when the
        // user confirms, so the one listener serves every photo.
        if (deleteDialog == null) {
            deleteDialog = new DeletePicDialog(this);
            deleteDialog.setListener(new DeletePicDialog.DeletePicListener() {
                @Override
                public void onConfirm() {
                    photoItems.remove(pendingDeleteItem);
                    photoAdapter.notifyDataSetChanged();
                    // Removing the last photo must disable submit again.
                    refreshSubmitState();
                }
            });
        }
        deleteDialog.show();
    }

    private void openPhotoPicker() {
        Intent i = new Intent(this, MultiImagePickActivity.class);
        // Only local picks are passed to the picker. The result handler replaces all local items
        // with whatever the picker returns, and server photos are never handed over.
        i.putExtra("COUNT", -1);
        ArrayList<String> pics = new ArrayList<>();
        for (PhotoDataItem item : photoItems) {
            if (item.isPhoto && item.isLocal) {
                pics.add(item.path);
            }
        }
        i.putExtra("PICS", pics);
        startActivityForResult(i, 2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                startSubmit();
                break;
            case R.id.tv_cate:
                hideSoftInput(getCurrentFocus());
                showCatePicker();
                break;
            case R.id.cateChooseRL:
                hideCatePicker();
                break;
            case R.id.tv_confirm:
                confirmCate();
                break;
            case R.id.iv_cover:
                // Three steps set the cover: the system chooser returns request 12, which opens
                // the cropper, and its result returns as request 9.
                SysUtil.choosePhoto(this, 12);
                break;
            case R.id.ll_price_endtime:
                showTimePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscribers are active before any work
        // started during creation.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == 2) {
                ArrayList<String> pics = data.getStringArrayListExtra("PICS");
                // remove local items and the placeholder; keep remote items in place
                if (StringUtil.isEmptyOrNull(productId)) {
                    photoItems.clear();
                } else {
                    // The anonymous list's initializer gathers every item that is not a server
                    // photo, meaning local picks and the placeholder, and removeAll drops them.
                    // Example: [R1, R2, L1, +] with picks [A, B] becomes [R1, R2, A, B, +].
                    photoItems.removeAll(new ArrayList<PhotoDataItem>() {{
                        for (PhotoDataItem item : photoItems) {
                            if (!item.isLocal && item.isPhoto) {
                                continue;
                            }
                            add(item);
                        }
                    }});
                }
                if (pics != null && pics.size() != 0) {
                    for (String pic : pics) {
                        photoItems.add(new PhotoDataItem(pic));
                    }
                }
                // append the placeholder back at the end
                photoItems.add(new PhotoDataItem());
                photoAdapter.notifyDataSetChanged();
                refreshSubmitState();
            } else if (requestCode == 12) {
                // The chosen image's content Uri is turned into a file path before it goes to the
                // cropper.
                Uri uri = data.getData();
                openCropper(SysUtil.getRealpathFromUri(FaBuActivity.this, uri));
            } else if (requestCode == 9) {
                // The cropped file is local, so coverChanged is set again and the next submit
                // uploads it even in edit mode.
                coverPath = data.getStringExtra("PICPATH");
                coverChanged = true;
                GlideImageLoader.loadFileImage(FaBuActivity.this, coverImage, coverPath);
                refreshSubmitState();
            }
        }
    }

    private void openCropper(String oldPath) {
        Intent i = new Intent(this, ImageCropActivity.class);
        i.putExtra("PICPATH", oldPath);
        i.putExtra("TYPE", 0);
        startActivityForResult(i, 9);
    }

    private void showCatePicker() {
        // Resets the start state on every show: the mask is transparent and the panel sits one
        // panel-height below its resting place.
        maskView.setAlpha(0f);
        cateContentLayout.setTranslationY(cateContentLayout.getHeight());

        maskView.animate()
                .alpha(1f)
                .setDuration(animDuration)
                .start();

        cateContentLayout.animate()
                .translationY(0)
                .setDuration(animDuration)
                .setListener(null)
                .start();

        cateChooseLayout.setVisibility(View.VISIBLE);
        // Re-arms hideCatePicker, which blocks repeat hides until the panel has been shown again.
        cateAnimating = false;
    }

    private void hideCatePicker() {
        if (cateAnimating) {
            return;
        }
        cateAnimating = true;

        maskView.animate()
                .alpha(0f)
                .setDuration(animDuration)
                .start();

        cateContentLayout.animate()
                .translationY(cateContentLayout.getHeight())
                .setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // NO OP
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The layout becomes invisible only after the slide-out ends, so the panel
                        // stays on screen while it animates away.
                        cateChooseLayout.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        // NO OP
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                        // NO OP
                    }
                })
                .start();
    }

    private void confirmCate() {
        // Without a category (the list never loaded), confirming only closes the panel.
        if (selectedCate != null) {
            cateText.setText(selectedCate.catename);
        }
        hideCatePicker();
    }

    private void setCates(ArrayList<YSCateItem> list) {
        // An empty or missing list leaves the wheel and selectedCate unchanged.
        if (ListUtil.isEmptyOrNull(list)) {
            return;
        }
        cateWheel.setWheelSize(5);
        cateWheel.setWheelAdapter(new CateWheelAdapter(this));
        cateWheel.setWheelData(list);
        // The first entry is chosen at once, so confirming without scrolling picks it.
        selectedCate = list.get(0);
        cateWheel.setSelection(0);

        WheelView.WheelViewStyle style = new WheelView.WheelViewStyle();
        style.backgroundColor = getResources().getColor(R.color.transparent);
        style.selectedTextColor = getResources().getColor(R.color.common_dialog_selector_txt);
        style.textColor = getResources().getColor(R.color.common_txt_2);
        cateWheel.setStyle(style);
    }

    // custom adapter rendering each item as plain text
    private class CateWheelAdapter extends lib.wheelview.one.adapter.ArrayWheelAdapter<YSCateItem> {
        private Context context;

        public CateWheelAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public View bindView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled WheelItem when there is one and shows only the category's name.
            if (convertView == null) convertView = new lib.wheelview.one.widget.WheelItem(context);
            ((lib.wheelview.one.widget.WheelItem) convertView).setText(getItem(position).catename);
            return convertView;
        }
    }

    private void loadCates() {
        if (cateApi == null) {
            cateApi = new YuShangDataManager(getApplication());
        }
        // The request returns nothing here. The list reaches setCates through the CateListData
        // subscriber, onYSCateListResult.
        HttpManager.ActionParams ap = new HttpManager.ActionParams();
        ap.add("type", "upload");
        ap.add("parent_id", "1");
        cateApi.loadCateList(ap);
    }

    private void loadProductDetail() {
        // Create mode has no product to load, so only edit mode makes this request.
        if (StringUtil.isEmptyOrNull(productId)) return;
        if (productApi == null) {
            productApi = new YuShangDataManager(getApplication());
        }
        productApi.loadProductDetail(productId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProductDetailResult(ProductDetailData event) {
        ProductDetailInfo info = event.info;
        // A result without info leaves the form as it is.
        if (info != null) {
            fillProductInfo(info);
        }
    }

    private void showTimePicker() {
        if (timePicker == null) {
            timePicker = new DatePickDialog(this, true);
            timePicker.setUseEndTime(true);
            timePicker.setDateListener(new DatePickDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(long date, String format_date) {
                    // The dialog gives milliseconds, and the server field is whole seconds as
                    // text. Integer division drops the rest, so 90500 becomes "90".
                    actEndTime = String.valueOf(date / 1000);
                    if (endtimeText != null) {
                        endtimeText.setText(format_date);
                    }
                    // The end time is not one of the submit rules, but the check runs again
                    // anyway.
                    refreshSubmitState();
                }
            });
        }
        timePicker.show();
    }

    private void fillProductInfo(ProductDetailInfo info) {
        // Each setText fires afterTextChanged and a refresh. Those early refreshes can still fail
        // because selectedCate and coverPath are set further down, so the final refresh at the end
        // decides the button state.
        nameEdit.setText(info.name);
        profileEdit.setText(info.title);
        priceEdit.setText(info.price);
        if (unitEdit != null) {
            unitEdit.setText(info.sku);
        }
        cateText.setText(info.catename);
        if (numEdit != null) {
            numEdit.setText(info.product_num);
        }
        if (actPriceEdit != null) {
            actPriceEdit.setText(info.act_price);
        }
        // The server value is in seconds. A null or empty value leaves the end time blank.
        actEndTime = info.act_endtime;
        if (endtimeText != null && !StringUtil.isEmptyOrNull(actEndTime)) {
            // Seconds are multiplied back to milliseconds for formatting. Long.valueOf needs a
            // numeric string here.
            endtimeText.setText(DateUtil.formatDate(Long.valueOf(actEndTime) * 1000, "yyyy-MM-dd HH:mm:ss"));
        }

        // A category is built from the product's own id and name so the product can be saved
        // unchanged without opening the wheel.
        YSCateItem chosenCate = new YSCateItem();
        chosenCate.id = info.cateid;
        chosenCate.catename = info.catename;
        selectedCate = chosenCate;

        GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(info.image));
        // A server cover does not need a new upload. uploadCover takes its file name from this
        // path instead.
        coverChanged = false;
        coverPath = info.image;
        productLinkEdit.setText(info.product_link);

        detailEdit.setText(info.intro);

        // An empty or missing list keeps the current list, which holds just the placeholder unless
        // photos were already picked.
        if (!ListUtil.isEmptyOrNull(info.intro_images)) {
            photoItems.clear();
            for (String url : info.intro_images) {
                PhotoDataItem item = new PhotoDataItem(url);
                // Marked as a server photo so the adapter loads it by URL, the picker never
                // receives it, and a new pick result keeps it.
                item.isLocal = false;
                photoItems.add(item);
            }
            photoItems.add(new PhotoDataItem()); // placeholder at end
            photoAdapter.notifyDataSetChanged();
        }
        refreshSubmitState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onYSCateListResult(CateListData event) {
        setCates(event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFaBuResult(ProductFBData event) {
        // Success closes the screen. Failure clears the flag that startSubmit checks, so the
        // button can start a new run.
        if (event.success) {
            finish();
        } else {
            submitting = false;
        }
    }

    /**
     * End time in seconds as text, sent unchanged as act_endtime. It stays null in create mode
     * until a date is picked.
     */
    private String actEndTime;

    private void submitProduct() {
        ProductParams params = new ProductParams();
        params.name = nameEdit.getText().toString();
        params.profile = profileEdit.getText().toString();
        params.price = priceEdit.getText().toString();
        if (unitEdit != null) {
            params.unit = unitEdit.getText().toString();
        }
        // Not null here: submit is enabled only when refreshSubmitState found a category.
        params.cate = selectedCate.id;

        params.outside_link = productLinkEdit.getText().toString();
        if (actPriceEdit != null) {
            params.act_price = actPriceEdit.getText().toString();
        }
        params.act_endtime = actEndTime;
        if (numEdit != null) {
            params.num = numEdit.getText().toString();
        }
        params.detail = detailEdit.getText().toString();
        // Both names were set earlier in the chain: the cover's by uploadCover and the detail list
        // by uploadNextDetail, in photo order.
        params.cover = coverName;
        params.imgs = uploadedImageNames;

        if (productApi == null) {
            productApi = new YuShangDataManager(getApplication());
        }
        // Set before the request so taps during the save are ignored until onFaBuResult handles a
        // failure.
        submitting = true;
        // An empty productId makes this a create, and a non-empty one an edit of that product.
        productApi.saveProduct(this, params, productId);
    }

    /**
     * File name the cover is stored under, either new or taken from the server path.
     */
    private String coverName;
    private ArrayList<PhotoDataItem> photoUploadList;
    /**
     * Grows by one name for each detail photo handled, so its size is the index of the next photo
     * to process.
     */
    private ArrayList<String> uploadedImageNames;
    private UploadHelper imageUploader;
    private OssCache ossCache;
    /**
     * True from the start of the save request until a failed result arrives.
     */
    private boolean submitting;

    private void uploadCover() {
        if (coverChanged) {
            // A new name from the user id plus the current milliseconds. The upload event carries
            // it back as tempname so the result can be matched.
            coverName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
            imageUploader.uploadFileWithCover(this, coverPath, null, ossCache, coverName, getResources().getString(R.string.yxt_product_up_cover));
        } else {
            // reuse the existing remote cover name, skip upload
            coverName = StringUtil.splitFileName(coverPath);
            // Without an upload there is no event, so the chain moves on directly.
            uploadNextDetail();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib event) {
        // Events whose tempname matches neither the current cover nor the latest detail name do
        // nothing. Both matching cases move the chain one step forward.
        if (event.tempname.equals(coverName)) {
            uploadNextDetail();
        } else if (event.tempname.equals(detailUploadName)) {
            uploadNextDetail();
        }
    }

    /**
     * Name of the detail photo whose upload result is awaited.
     */
    private String detailUploadName;

    private void uploadNextDetail() {
        if (uploadedImageNames == null) {
            uploadedImageNames = new ArrayList<>();
        }
        // Example with [server r.jpg, local L]: index 0 records "r.jpg" and calls itself at once.
        // Index 1 records a new name and uploads L labelled (2/2). Its event brings index 2, which
        // equals the total, so the save starts.
        int nextIndex = uploadedImageNames.size();
        int total = photoUploadList.size();
        if (nextIndex < total) {
            PhotoDataItem item = photoUploadList.get(nextIndex);
            String counter = "(" + (nextIndex + 1) + "/" + total + ")";
            if (item.isLocal) {
                String name = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + ".jpg";
                // The name is recorded before the upload starts, so the call triggered by its
                // result already sees the next index.
                uploadedImageNames.add(name);
                detailUploadName = name;
                imageUploader.uploadFileWithCover(this, item.path, null, ossCache, name, getResources().getString(R.string.yxt_product_up_detail) + counter);
            } else {
                String name = StringUtil.splitFileName(item.path);
                uploadedImageNames.add(name);
                detailUploadName = name;
                // Server photos keep their stored file name and are handled straight away. A run
                // of them is handled through nested calls in a single pass.
                uploadNextDetail();
            }
        } else {
            submitProduct();
        }
    }

    /**
     * Helpers are created lazily and reused across submits. A submit while the save is in flight
     * is ignored; one during the uploads starts over, and the older uploads' results match no name.
     */
    private void startSubmit() {
        if (submitting) {
            return;
        }
        if (imageUploader == null) {
            imageUploader = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
        }
        // Clearing the names restarts the detail index at zero for this run.
        uploadedImageNames = null;
        detailUploadName = null;
        uploadCover();
    }

    private ArrayList<PhotoDataItem> getPhotoItems() {
        // Returns a new list with the placeholder left out. It is empty when only the placeholder
        // remains, which disables submit.
        ArrayList<PhotoDataItem> list = new ArrayList<>();
        for (PhotoDataItem item : photoItems) {
            if (item.isPhoto) {
                list.add(item);
            }
        }
        return list;
    }
}
