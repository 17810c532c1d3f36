/*
 * Lets the user pick images from the device's media store in a three-column grid, narrow the grid
 * to one folder, page through a full-screen preview, and return the chosen file paths. initData
 * reads timeText, photoList and pickedPaths, so it needs initViews and getIntentData to have run
 * first. A granted storage permission starts the cursor loader. onLoadFinished then fills
 * allImages, builds the folder list and applies the caller's preselection. displayImages is the
 * one list that both the grid adapter and every preview adapter read. selectedImages sets the
 * count, and pickedPaths carries the result back in the "PICS" extra.
 */
package com.bratetix.commonapp.widget.activity.multipick;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.GridLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.banner.holder.BannerViewHolder;

/**
 * Image picker screen: it receives MediaStore query results through the loader callbacks and
 * tracks the preview pager's page so the preview check icon follows the visible image.
 */
public class MultiImagePickActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks<Cursor>, ViewPager.OnPageChangeListener {//图片选择
    /**
     * When maxCount holds this value, toggleSelect skips the selection cap and updateOkText shows
     * the count alone, without a maximum.
     */
    public static final int NO_LIMIT = -1;
    /**
     * requestPermissionAndLoad starts this loader, which queries every image.
     */
    private static final int ALL_IMAGES_LOADER_ID = 0;
    /**
     * This loader id expects a bundle holding a "path" string, which onCreateLoader uses in a LIKE
     * filter.
     */
    private static final int FOLDER_LOADER_ID = 1;

    private ImageView backButton;
    private TextView okButton;
    private TextView folderButton;
    private PhotoFolderPopup folderPopup;
    private TextView timeText;
    private MyRecyclerView photoList;
    private View bottomView;
    private CheckBox reviewOnceBox;
    /**
     * Mirrors the review-once checkbox and is returned as the "isreviewonce" extra.
     */
    private boolean reviewOnce = false;

    private LinearLayout listLayout;
    private RelativeLayout previewLayout;

    private ConvenientBanner previewBanner;//预览时的Banner
    private PreviewAdapter previewAdapter;

    private RelativeLayout previewCheckLayout;//预览时的操作按钮，勾选，取消勾选
    private ImageView previewSwitchView;//预览状态图标

    /**
     * The other methods read these columns by index (0 data path, 1 display name, 2 date added),
     * so reordering the array changes which column each one reads.
     */
    private final String[] PROJECTION = {MediaStore.Images.Media.DATA
            , MediaStore.Images.Media.DISPLAY_NAME
            , MediaStore.Images.Media.DATE_ADDED
            , MediaStore.Images.Media._ID};

    /**
     * Created on first use; its size is the selected count used for the cap and the OK button
     * text.
     */
    private ArrayList<Image> selectedImages;
    /**
     * Keyed by the index in preselectedPaths, so preselected images are added in the caller's
     * order rather than in cursor order.
     */
    private HashMap<Integer, Image> preselectedImages;
    private ArrayList<Image> allImages;
    private ArrayList<PFolder> folders;
    /**
     * The grid adapter and each preview adapter hold this same list instance, so it is cleared and
     * refilled in place and never reassigned.
     */
    private ArrayList<Image> displayImages;//相册中当前显示的图片
    private ArrayList<String> preselectedPaths;
    private String allFolderName;
    /**
     * Caches click listeners by adapter position; see getClickListener.
     */
    private HashMap<Integer, GridItemClickListener> clickListeners;
    private GridAdapter imageAdapter;

    private RxPermissions permissionHelper;
    /**
     * Default cap of 9, replaced by the "COUNT" intent extra when it is present.
     */
    private int maxCount = 9;
    /**
     * Holds the caller's "PICS" list, which toggleSelect edits in place and the OK button sends
     * back.
     */
    private ArrayList<String> pickedPaths;
    private String fromSource;

    private boolean fromPublish = false;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multiimagepick);
    }

    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        backButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        folderButton.setOnClickListener(this);
        // While the list scrolls, timeText shows the date of the first visible image; bottomView
        // appears near the end of the list.
        photoList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A state of 0 is RecyclerView's idle state, so the date label hides once
                // scrolling stops.
                if (newState == 0) {
                    timeText.setVisibility(View.INVISIBLE);
                } else {
                    timeText.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (timeText.getVisibility() == View.VISIBLE) {
                    int currentPosition = photoList.getFirstVisiblePosition();
                    Image image = displayImages.get(currentPosition);
                    timeText.setText(DateUtil.formatDate(image.time, "yyyy-MM-dd"));
                }
                // bottomView shows once the last visible position is within the final four items;
                // with 30 images, position 26 gives 26 >= 26 and it shows, while position 25 hides
                // it.
                int index = photoList.getLastVisiblePosition();
                if (index >= displayImages.size() - 4) {
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.GONE);
                }
            }
        });
        // The review-once checkbox and the preview views are null-checked because findViewById
        // returns null when the layout lacks those ids.
        if (reviewOnceBox != null) {
            reviewOnceBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    reviewOnce = isChecked;
                }
            });
        }
        if (previewCheckLayout != null) {
            previewCheckLayout.setOnClickListener(this);
        }
        if (previewBanner != null) {
            previewBanner.setOnPageChangeListener(this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
        // All images, newest first by date added; this order makes the first image seen in each
        // folder that folder's cover.
        if (i == ALL_IMAGES_LOADER_ID) {
            return new CursorLoader(this
                    , MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , PROJECTION
                    , null
                    , null
                    , PROJECTION[2] + " DESC");
        } else if (i == FOLDER_LOADER_ID) {
            // LIKE with % on both sides matches any path that contains the given text anywhere, so
            // files in subfolders match too.
            return new CursorLoader(this
                    , MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    , PROJECTION
                    , PROJECTION[0] + " like ?"
                    , new String[]{"%" + bundle.getString("path") + "%"}
                    , PROJECTION[2] + " DESC");
        }
        // Any other id gets no loader.
        return null;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // On a null or empty cursor the lists keep their old contents; the OK text and folder
        // label below still refresh.
        if (cursor != null && cursor.getCount() > 0) {
            allImages.clear();
            folders.clear();
            if (folderPopup != null) {
                folderPopup.clearListeners();
            }
            cursor.moveToFirst();
            do {
                String path = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[0]));
                File file = new File(path);
                // Rows whose file is gone from disk are skipped, so images and folder counts cover
                // only existing files.
                if (file.exists()) {
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(PROJECTION[1]));
                    long time = cursor.getLong(cursor.getColumnIndexOrThrow(PROJECTION[2]));
                    // DATE_ADDED is stored in seconds; multiplying by 1000 gives milliseconds for
                    // DateUtil, e.g. 1600000000 becomes 1600000000000.
                    Image image = new Image(path, name, time * 1000);
                    allImages.add(image);
                    // Each image is compared with every preselected path; a match marks it
                    // selected and stores it under that path's index.
                    if (preselectedPaths != null && preselectedPaths.size() != 0) {
                        for (int i = 0; i < preselectedPaths.size(); i++) {
                            if (preselectedPaths.get(i).equals(image.path)) {
                                image.selected = true;
                                preselectedImages.put(i, image);
                            }
                        }
                    }
                    File folderFile = file.getParentFile();
                    // The first existing image creates the all-images entry at index 0, named and
                    // keyed by allFolderName, with that newest image as cover. Every later image
                    // only adds to its count.
                    if (folders.size() == 0) {//全部图片的相册放第一位
                        PFolder folder = new PFolder();
                        folder.path = allFolderName;
                        folder.name = allFolderName;
                        folder.cover = image;
                        folder.isselected = true;
                        folder.count = 1;
                        folders.add(folder);
                    } else {
                        folders.get(0).count++;
                    }
                    // A probe keyed only by the parent directory path; contains and indexOf find
                    // an existing entry only if PFolder equality compares path.
                    PFolder folder = new PFolder();
                    folder.path = folderFile.getAbsolutePath();
                    if (folders.contains(folder)) {//文件夹已经存在，修改count
                        PFolder f = folders.get(folders.indexOf(folder));
                        f.count++;
                    } else {//新文件夹
                        // A new folder takes its cover from its first and newest image and starts
                        // unselected.
                        folder.name = folderFile.getName();
                        folder.cover = image;
                        folder.isselected = false;
                        folders.add(folder);
                    }
                }
            } while (cursor.moveToNext());
            // Preselected images join selectedImages here, after the scan, in preselectedPaths
            // order; paths with no existing file are skipped.
            if (preselectedPaths != null && preselectedPaths.size() != 0) {
                for (int i = 0; i < preselectedPaths.size(); i++) {
                    if (preselectedImages.get(i) != null) {
                        addSelected(preselectedImages.get(i));
                    }
                }
            }
            // Positions change with the new contents, so cached click listeners are dropped before
            // the grid refreshes.
            displayImages.clear();
            clearClickListeners();
            displayImages.addAll(allImages);
            imageAdapter.notifyDataSetChanged();
        }
        updateOkText();
        // The folder button shows the first entry, which is the all-images folder whenever at
        // least one image loaded.
        if (folders != null && folders.size() != 0) {
            folderButton.setText(folders.get(0).name);
            folders.get(0).isselected = true;
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        okButton = findViewById(R.id.tv_ok);
        folderButton = findViewById(R.id.tv_folder);
        timeText = findViewById(R.id.tv_time);
        photoList = findViewById(R.id.rv_photos);
        bottomView = findViewById(R.id.bottomview);
        reviewOnceBox = findViewById(R.id.cb_review_once);

        previewLayout = findViewById(R.id.previewRL);
        listLayout = findViewById(R.id.listLL);
        previewBanner = findViewById(R.id.cb_photos);
        previewCheckLayout = findViewById(R.id.pre_checkRL);//预览时的操作按钮，勾选，取消勾选
        previewSwitchView = findViewById(R.id.iv_pre_switch);//预览状态图标
    }

    @Override
    protected void getIntentData(Intent intent) {
        // Reads the cap, the already-picked paths (an empty list when absent), the source tag and
        // the publish flag.
        maxCount = intent.getIntExtra("COUNT", maxCount);
        pickedPaths = intent.getStringArrayListExtra("PICS");
        if (pickedPaths == null) {
            pickedPaths = new ArrayList<>();
        }
        fromSource = intent.getStringExtra("from");
        fromPublish = intent.getBooleanExtra("is_from_publish", false);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Set before loading, because onLoadFinished names folder 0 with it and filterByFolder
        // recognises that folder by it.
        allFolderName = getResources().getString(R.string.MultiPick_txt_4);
        // Preselection and lists must exist before the permission grant starts the loader, whose
        // callback reads both.
        setPreselected(pickedPaths);
        initLists();
        timeText.setVisibility(View.INVISIBLE);
        requestPermissionAndLoad();
        updateReviewOnceVisibility(fromSource);
    }

    /**
     * Back first closes an open preview and only then leaves the screen.
     */
    @Override
    public void onBackPressed() {
        onBackAction();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back://退出
                onBackAction();
                break;
            case R.id.tv_folder://显示相册列表
                showFolderPopup();
                break;
            case R.id.tv_ok://确定选定图片
                // The result carries the picked paths and the review-once flag.
                Intent retIntent = new Intent();
                retIntent.putExtra("PICS", pickedPaths);
                retIntent.putExtra("isreviewonce", reviewOnce);
                // With nothing picked, the result is RESULT_CANCELED. In publish mode, the same
                // extras start the crop screen and no result is set. Otherwise the result is
                // RESULT_OK. The picker finishes in every case.
                if (ListUtil.isEmptyOrNull(pickedPaths)) {
                    setResult(RESULT_CANCELED, retIntent);
                } else {
                    if (fromPublish) {
                        retIntent.setClass(this, MultiImageCropActivity.class);
                        startActivity(retIntent);
                    } else {
                        setResult(RESULT_OK, retIntent);
                    }
                }

                finish();
                break;
            // Toggles selection of the image shown in the preview.
            case R.id.pre_checkRL://是否选择图片
                onPreviewCheckClicked();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (folderPopup != null) {
            folderPopup.clearListeners();
        }
        clearClickListeners();
        super.onDestroy();
    }

    /**
     * A layout without a preview layer always finishes; otherwise a visible preview is hidden
     * instead of leaving.
     */
    private void onBackAction() {
        if (previewLayout != null) {
            if (previewLayout.getVisibility() == View.VISIBLE) {
                hidePreview();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

    private void updateReviewOnceVisibility(String from) {
        if (reviewOnceBox == null) {
            return;
        }
        // The checkbox shows only when the source tag equals "chat"; null, empty or any other tag
        // hides it.
        if (TextUtils.isEmpty(from) || !from.equals("chat")) {
            reviewOnceBox.setVisibility(View.GONE);
        } else {
            reviewOnceBox.setVisibility(View.VISIBLE);
        }
    }

    //弹出文件夹列表
    private void showFolderPopup() {
        // Nothing opens before any folder has loaded.
        if (folders == null || folders.size() == 0) {
            return;
        }
        // The popup is built once on first open. Its listener clears every folder's selected flag,
        // marks the chosen one, filters the grid and relabels the button.
        if (folderPopup == null) {
            folderPopup = new PhotoFolderPopup(this);
            folderPopup.setFolders(folders);
            folderPopup.setListener(new PhotoFolderPopup.PhotoFolderListener() {
                @Override
                public void onFolderSelected(PFolder folder) {
                    for (PFolder f : folders) {//设置所有相册为未选择
                        f.isselected = false;
                    }
                    folder.isselected = true;
                    selectFolder(folder);//根据选择的相册显示图片
                    folderButton.setText(folder.name);
                }
            });
        }
        // The height is 40dp per folder, capped at 7 rows, so 10 folders give 280dp. The y offset
        // is the negative sum of that height in pixels and the button's height.
        int rows = folders.size();
        if (rows > 7) {
            rows = 7;
        }
        int y = DisplayUtil.dip2px(rows * 40, this);
        folderPopup.setHeight(y);
        y = -(y + folderButton.getHeight());
        folderPopup.showAsDropDownWithOffset(folderButton, 0, y);
    }

    /**
     * Filtering uses the folder's path, which for the all-images entry is allFolderName.
     */
    private void selectFolder(PFolder folder) {
        filterByFolder(folder.path);
    }

    //根据文件夹路径筛选照片
    private void filterByFolder(String folderPath) {
        displayImages.clear();
        clearClickListeners();
        // The all-images entry is recognised by its name-as-path. Otherwise the separator is
        // appended before matching, so "/sdcard/DCIM" matches "/sdcard/DCIM/a.jpg" and nested
        // subfolders but not "/sdcard/DCIM2/a.jpg".
        if (folderPath.equals(allFolderName)) {
            displayImages.addAll(allImages);
        } else {
            for (Image image : allImages) {
                if (image.path.contains(folderPath + File.separator)) {
                    displayImages.add(image);
                }
            }
        }
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * The grid is made INVISIBLE rather than GONE, so it keeps its layout and scroll position
     * under the preview.
     */
    private void showPreview(int position) {
        listLayout.setVisibility(View.INVISIBLE);
        previewLayout.setVisibility(View.VISIBLE);
        openPreview(position);
    }

    /**
     * The first listener made for a position is reused on every later bind. The cache is only
     * valid while displayImages keeps its contents, so filterByFolder, onLoadFinished and
     * onDestroy clear it.
     */
    private GridItemClickListener getClickListener(int i, Image image) {
        // Created on first use.
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        GridItemClickListener listener = clickListeners.get(i);
        if (listener == null) {
            listener = new GridItemClickListener(i, image);
            clickListeners.put(i, listener);
        }
        return listener;
    }

    /**
     * Image equality decides duplicates; a repeat add leaves the list and the count unchanged.
     */
    private void addSelected(Image image) {
        if (selectedImages == null) {
            selectedImages = new ArrayList<>();
        }
        if (selectedImages.contains(image)) {
            return;
        }
        selectedImages.add(image);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the preview check icon in step with the page the user lands on.
     */
    @Override
    public void onPageSelected(int position) {
        updateCheckIcon(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Holds the single photo view of a preview page.
     */
    private class PreviewHolder extends BannerViewHolder {

        public ImageView photoView;

        public PreviewHolder(@NonNull View itemView) {
            super(itemView);
            photoView = itemView.findViewById(R.id.iv_photo);
        }
    }

    private class PreviewAdapter extends AbsBannerAdapter<PreviewHolder, Image> {

        public PreviewAdapter(Context context, ArrayList<Image> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_imgpic_detail, parent, false);
        }

        @Override
        public PreviewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new PreviewHolder(view);
        }

        /**
         * Preview pages load the file at the page's size with centre crop and no fade, unlike the
         * grid's fixed 200-pixel decode.
         */
        @Override
        public void afterBindViewHolder(PreviewHolder holder, int position) {
            Image image = getItem(position);
            Glide.with(getContext())
                    .load(image.path)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.RESULT)
                    .into(holder.photoView);
        }
    }

    /**
     * Holds the grid cell's photo, check icon, tap area for the check and the dimming overlay
     * shown on selected cells.
     */
    private class GridViewHolder extends RecyclerView.ViewHolder {
        public ImageView photoView;
        public ImageView switchView;
        public RelativeLayout checkLayout;
        public View transparentView;

        public GridViewHolder(@NonNull View view) {
            super(view);
            photoView = view.findViewById(R.id.iv_photo);
            switchView = view.findViewById(R.id.iv_switch);
            checkLayout = view.findViewById(R.id.checkRL);
            transparentView = view.findViewById(R.id.v_trans);
        }
    }

    /**
     * Captures the adapter position and image at creation. Tapping the photo opens the preview at
     * that position, or toggles the image when the layout has no preview. Tapping the check area
     * always toggles.
     */
    private class GridItemClickListener implements View.OnClickListener {

        private int position;
        private Image item;

        public GridItemClickListener(int position, Image image) {
            this.item = image;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_photo://打开预览
                    if (previewLayout == null) {
                        toggleSelect(position, item);
                    } else {
                        showPreview(position);
                    }
                    break;
                case R.id.checkRL:
                    toggleSelect(position, item);
                    break;
            }
        }
    }

    private class GridAdapter extends AbsDataAdapter<GridViewHolder, Image> {

        public GridAdapter(Context context, ArrayList<Image> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_multipick_grid, parent, false);
        }

        /**
         * Each cell's height is a third of the screen width, so the three columns stay square; a
         * 1080-pixel-wide screen gives 360-pixel cells.
         */
        @Override
        protected void afterBindViewHolder(GridViewHolder holder, int position) {
            Image image = getItem(position);
            DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
            holder.itemView.getLayoutParams().height = dm.widthPixels / 3;

            // Thumbnails are decoded at 200x200 whatever the cell size, which keeps memory per
            // cell fixed.
            Glide.with(getContext())
                    .load(image.path)
                    .override(200, 200)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.photoView);
            // Selected cells show the checked icon and the overlay; unselected cells reset both,
            // because recycled holders keep the previous cell's state.
            if (image.selected) {
                holder.switchView.setImageBitmap(BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.multi_check_on));
                holder.transparentView.setVisibility(View.VISIBLE);
            } else {
                holder.switchView.setImageBitmap(BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.multi_check_no));
                holder.transparentView.setVisibility(View.GONE);
            }
            // Both views share one listener, which tells the two taps apart by view id.
            holder.photoView.setOnClickListener(MultiImagePickActivity.this.getClickListener(position, image));
            holder.checkLayout.setOnClickListener(MultiImagePickActivity.this.getClickListener(position, image));
        }

        @Override
        protected GridViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new GridViewHolder(view);
        }
    }

    /**
     * The grid adapter is bound here to the displayImages list that later loads fill.
     */
    private void initLists() {
        folders = new ArrayList<>();
        allImages = new ArrayList<>();
        displayImages = new ArrayList<>();
        preselectedImages = new HashMap<>();
        imageAdapter = new GridAdapter(this, displayImages);

        photoList.setLayoutManager(new GridLayoutManager(this, 3));
        photoList.setAdapter(imageAdapter);
    }

    /**
     * Deselecting always succeeds. Selecting returns early, with no change or refresh, once the
     * selected count reaches maxCount; with a cap of 9 and 9 selected, a tenth tap does nothing
     * unless the cap is NO_LIMIT.
     */
    private void toggleSelect(int position, Image image) {
        if (image.selected) {
            //取消选择
            image.selected = false;
            removeSelected(image);
            pickedPaths.remove(image.path);
            updateOkText();
        } else {
            int selectNum = getSelectedCount();
            if (selectNum >= maxCount && maxCount != NO_LIMIT) {
                return;
            }
            //选择
            image.selected = true;
            addSelected(image);
            pickedPaths.add(image.path);
            updateOkText();
        }
        // Only the toggled cell is rebound, which refreshes its icon and overlay.
        imageAdapter.notifyItemChanged(position);
    }

    /**
     * The pager's current item is used as an index into displayImages, so it relies on the preview
     * adapter holding that same list. Any exception from the lookup or the toggle is ignored.
     */
    private void onPreviewCheckClicked() {
        try {
            int index = previewBanner.getCurrentItem();
            Image image = displayImages.get(index);
            toggleSelect(index, image);
            updateCheckIcon(index);
        } catch (Exception e) {

        }
    }

    private void removeSelected(Image image) {
        if (selectedImages == null) {
            return;
        }
        if (selectedImages.contains(image)) {
            selectedImages.remove(image);
        }
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    private ArrayList<PFolder> getFolders() {
        return folders;
    }

    /**
     * The count comes from selectedImages, not from pickedPaths.
     */
    private int getSelectedCount() {
        if (selectedImages == null) {
            return 0;
        }
        return selectedImages.size();
    }

    /**
     * RxPermissions emits a single true only when all requested permissions are granted. On true
     * the all-images loader starts; otherwise a toast appears and the grid stays empty. Errors are
     * ignored.
     */
    private void requestPermissionAndLoad() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }

        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE
        };

        Observable<Boolean> permission = permissionHelper.request(permissions);
        permission.subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    getSupportLoaderManager().initLoader(ALL_IMAGES_LOADER_ID, null, MultiImagePickActivity.this);
                } else {
                    showToast("您未通过读写权限，无法显示本地图片");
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
     * Each preview gets a new adapter over the current displayImages, so it shows only the
     * filtered folder, and the check icon is set for the starting page.
     */
    private void openPreview(int position) {
        previewAdapter = new PreviewAdapter(this, displayImages);
        previewBanner.setAdapter(previewAdapter);
        previewBanner.setCurrentItem(position);
        updateCheckIcon(position);
    }

    /**
     * If a preview was opened, an empty adapter replaces it so the pager releases the shown pages.
     */
    private void hidePreview() {
        listLayout.setVisibility(View.VISIBLE);
        previewLayout.setVisibility(View.INVISIBLE);

        if (previewAdapter != null) {
            previewAdapter = new PreviewAdapter(this, new ArrayList<>());
            previewBanner.setAdapter(previewAdapter);
        }
    }

    /**
     * An empty list shows the unchecked icon. Otherwise the icon follows the image's selected
     * flag, and an out-of-range position is caught and leaves the icon unchanged.
     */
    private void updateCheckIcon(int position) {
        if (ListUtil.isEmptyOrNull(displayImages)) {
            previewSwitchView.setImageBitmap(BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.multi_check_no));
        } else {
            try {
                if (displayImages.get(position).selected) {
                    previewSwitchView.setImageBitmap(BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.multi_check_on));
                } else {
                    previewSwitchView.setImageBitmap(BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.multi_check_no));
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Stores the list reference itself, which is the same list as pickedPaths.
     */
    private void setPreselected(ArrayList<String> list) {
        preselectedPaths = list;
    }

    /**
     * The label shows the selected count, with "/maxCount" added when a cap applies, e.g. "(3/9)"
     * versus "(3)".
     */
    private void updateOkText() {
        if (maxCount == NO_LIMIT) {
            okButton.setText("完成(" + getSelectedCount() + ")");
        } else {
            okButton.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
        }
    }
}
