/*
 * Shows several picked images one at a time, first cropping each one centrally to a ratio chosen
 * from its own shape (1 = square, 2 = 3:4 portrait, 3 = 4:3 landscape) and then letting the user
 * recrop or remove images before confirming. The intent supplies imagePaths. After the views are
 * set up, the adapter is bound, the ratio marks are computed, the first preview is shown, and a
 * background task writes cropped JPEG copies and swaps them into the list. imagePaths, scales
 * (keyed by path) and currentIndex are shared by the preview, the title, the thumbnail listeners
 * and the crop result handler. Confirming posts the paths and marks on EventBus.
 */
package com.bratetix.commonapp.widget.activity.multipick;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.dynamic.event.ChoosePicsEvent;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ClipImageActivity;
import com.bratetix.commonapp.widget.activity.imagecrop.IoUtil;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

public class MultiImageCropActivity extends BaseTitleActivity {


    private RelativeLayout topLayout;
    private ImageView backButton;
    private TextView titleView;
    private TextView confirmButton;
    private ImageView previewImage;
    private MyRecyclerView thumbnailList;
    private LinearLayout cropLayout;

    private ArrayList<String> imagePaths; // 原始选择的图片路径
    private String fromSource;
    private int currentIndex;
    private String currentPath;
    /**
     * Listeners cached by path hash code, so one listener per path is reused on every rebind; each
     * keeps the position it was created with, which is why the cache is cleared after a delete.
     */
    private HashMap<Integer, MultiImageCropActivity.ItemClickListener> clickListeners;
    private MultiImageCropActivity.CropPhotoAdapter adapter;

    private int cropIndexHint;
    /**
     * Keys are the current file paths, so the map must be rebuilt whenever the paths are replaced.
     */
    private HashMap<String, String> scales; // 每张图片对应的比例标记（1、2、3）

    private int cropWidth;
    private int cropHeight;

    /**
     * Kept index-aligned with imagePaths: entry i is either the new cropped file or, if that image
     * failed, its original path.
     */
    private ArrayList<String> croppedPaths; // 裁剪后的文件路径临时集合
    private ProgressDialog progressDialog;
    private boolean reviewOnce = false;
    /**
     * Only the fallback before scales exists; afterwards it is overwritten by the lookup in
     * updatePreviewLayout.
     */
    private String currentScale = "2";


    /**
     * Both the item view and its delete icon receive the same instance; ItemClickListener.onClick
     * tells them apart by view id.
     */
    private MultiImageCropActivity.ItemClickListener getOrCreateClickListener(int hashCode, String path, int position) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        MultiImageCropActivity.ItemClickListener listener = clickListeners.get(hashCode);
        if (listener == null) {
            listener = new ItemClickListener(path, position);
            clickListeners.put(hashCode, listener);
        }
        return listener;
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multi_image_crop);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // updateTitle shows currentIndex + 1 of imagePaths.size(), so the index must be reset and
        // the list already read from the intent.
        currentIndex = 0;
        updateTitle();
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        confirmButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // imagePaths.get(0) makes a non-empty list a precondition; the preview shows the originals
        // until cropAllImages finishes and reloads it.
        setupAdapter();
        computeScales();
        loadPreview(imagePaths.get(0));
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("正在处理图片…");
        progressDialog.setCancelable(false);
        cropAllImages();
    }

    private void loadPreview(String path) {
        currentPath = path;
        GlideImageLoader.loadFileImage(this, previewImage, path);
        updatePreviewLayout();
    }

    /**
     * Sizes the preview to the mark's ratio inside the space between the status bar plus title and
     * a 180dp bottom area, centred vertically by the top margin.
     */
    private void updatePreviewLayout() {
        if (this.scales != null) {
            // The lookup uses imagePaths.get(currentIndex), not the path just loaded; a path
            // missing from the map gives null, and the early return then keeps the previous
            // layout.
            currentScale = this.scales.get(imagePaths.get(currentIndex));
        }
        if (StringUtil.isEmptyOrNull(currentScale)) {
            return;
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) previewImage.getLayoutParams();
        int stateHeight = DisplayUtil.getStatusBarHeight(this);
        int titleHeight = getResources().getDimensionPixelSize(R.dimen.common_title_height);
        int topLayoutHeight = stateHeight + titleHeight;
        int bottomLayoutHeight = DisplayUtil.dip2px(180.0F, this);
        int maxHeight = DisplayUtil.getScreenHeight(this) - bottomLayoutHeight - topLayoutHeight;
        int width = DisplayUtil.getDisplayMetrics(this).widthPixels;
        int height = 0;
        // Example with width 1080 and maxHeight 1500: "2" gives 1080/3 = 360, not above 1500/4 =
        // 375, so height = 1440 and topMargin = 30; "3" gives height 810 and topMargin 345; "1"
        // gives 1080 by 1080.
        switch (currentScale) {
            case "1":
                width = width > maxHeight ? maxHeight : width;
                height = width;
                break;
            case "2":
                // Integer division compares the two limits; when the width bound is larger, the
                // height fills maxHeight and the width shrinks to keep the ratio.
                if (width / 3 > maxHeight / 4) {
                    width = 3 * maxHeight / 4;
                    height = maxHeight;
                } else {
                    height = 4 * width / 3;
                }
                break;
            case "3":
                if (width / 4 > maxHeight / 3) {
                    width = 4 * maxHeight / 3;
                    height = maxHeight;
                } else {
                    height = 3 * width / 4;
                }
                break;
            default:
                // An unknown mark collapses the preview to zero size.
                width = 0;
                height = 0;
                break;
        }

        params.width = width;
        params.height = height;
        params.topMargin = (maxHeight - height) / 2;
        previewImage.setLayoutParams(params);
    }

    /**
     * 更新标题
     */
    private void updateTitle() {
        titleView.setText(String.format(getString(R.string.multi_crop_image_title), currentIndex + 1, imagePaths.size()));
        confirmButton.setText(String.format(getString(R.string.multi_crop_image_ok), imagePaths.size()));
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    /**
     * 一次性将所有图片按各自的比例裁剪并保存
     */
    private void cropAllImages() {
        // A fresh list each run, filled on the background thread in the same order as imagePaths.
        croppedPaths = newPathList();
        progressDialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                FileOutputStream fos = null;
                for (int i = 0; i < imagePaths.size(); i++) {
                    try {
                        // Each file is named by the current millisecond in the temp directory.
                        String savePath = StoragePaths.ensureDir(StoragePaths.tempPath) + DateUtil.getCurrentMS() + ".jpg";
                        // The path is added before writing so that index i lines up with source
                        // image i even if later steps throw.
                        croppedPaths.add(savePath);
                        fos = new FileOutputStream(savePath);
                        // A null result from decodeCroppedBitmap makes compress throw, so a failed
                        // decode also ends in the catch below.
                        Bitmap result = decodeCroppedBitmap(imagePaths.get(i), scales.get(imagePaths.get(i)));
                        result.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        if (!result.isRecycled()) {
                            result.recycle();
                        }
                    } catch (Exception e) {
                        // 单张失败时提示后继续处理下一张
                        if (croppedPaths.size() > i) {
                            croppedPaths.set(i, imagePaths.get(i));
                        } else {
                            croppedPaths.add(imagePaths.get(i));
                        }
                        showToastShort("无法保存图片");
                    } finally {
                        IoUtil.closeQuietly(fos);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                progressDialog.dismiss();
                // imagePaths is refilled in place rather than reassigned, and the adapter, built
                // with this same list, is then notified.
                imagePaths.clear();
                imagePaths.addAll(croppedPaths);
                adapter.notifyDataSetChanged();
                // Marks are recomputed because the keys changed to the new paths; a cropped
                // image's shape normally yields the same mark as its source.
                computeScales();
                loadPreview(imagePaths.get(0));
            }
        }.execute();
    }

    /**
     * 按目标比例从源图解码裁剪区域
     */
    private Bitmap decodeCroppedBitmap(String mInput, String scale) {
        // readImageSize returns width then height; the target ratio defaults to 3:4 for an
        // unmatched mark, while a null mark throws at the switch.
        int[] size = GlideImageLoader.readImageSize(mInput);
        int width = size[0];
        int height = size[1];
        int targetWidth = 3;
        int targetHeight = 4;
        switch (scale) {
            case "1":
                targetWidth = 1;
                targetHeight = 1;
                break;
            case "2":
                targetWidth = 3;
                targetHeight = 4;
                break;
            case "3":
                targetWidth = 4;
                targetHeight = 3;
                break;
        }
        float left, top, cropW, cropH;
        // Picks the centred crop that keeps the full width or the full height. Example: 3000x4000
        // at 4:3 gives 3000/4 = 750 <= 4000/3 = 1333, so cropW = 3000, cropH = 2250, top = 875.
        // 4000x3000 at 1:1 takes the else branch: cropW = 3000, left = 500.
        if (width / targetWidth <= height / targetHeight) {
            left = 0;
            cropW = width;
            // The product and quotient are computed in int before being stored as float, so
            // fractions are dropped.
            cropH = width * targetHeight / targetWidth;
            top = (height - cropH) / 2;
        } else {
            cropW = height * targetWidth / targetHeight;
            cropH = height;
            left = (width - cropW) / 2;
            top = 0;
        }

        RectF rect = new RectF(left, top, cropW + left, cropH + top);
        Rect cropRect = toRect(rect);
        BitmapFactory.Options options = new BitmapFactory.Options();
        Matrix matrix = new Matrix();
        BitmapRegionDecoder decoder = null;
        Bitmap croppedBitmap = null;
        try {
            // The region decoder reads only cropRect, so the full image is never decoded into
            // memory.
            decoder = BitmapRegionDecoder.newInstance(mInput, false);
            Bitmap toCropBitmap = decoder.decodeRegion(cropRect, options);
            croppedBitmap = Bitmap.createBitmap(toCropBitmap, 0, 0, toCropBitmap.getWidth(), toCropBitmap.getHeight(), matrix, false);
        } catch (Exception e) {
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
            // Any decode failure returns null; the finally block recycles the decoder on every
            // path.
            return null;
        } finally {
            if (decoder != null && !decoder.isRecycled()) {
                decoder.recycle();
            }
        }
        return croppedBitmap;
    }

    /**
     * 启动单图裁剪页面
     */
    private void startClipActivity(String path) {
        // Always asks for 3:4 whatever the current mark is; request code 113 is the one
        // onActivityResult accepts.
        String savePath = StoragePaths.ensureDir(StoragePaths.tempPath) + DateUtil.getCurrentMS() + ".jpg";
        ClipImageActivity.builder().aspectX(3).aspectY(4).imagePath(path).savePath(savePath).start(this, 113);
    }

    private ArrayList<String> newPathList() {
        return new ArrayList<>();
    }

    private Rect toRect(RectF srcRect) {
        return new Rect(((int) srcRect.left),
                ((int) srcRect.top),
                ((int) srcRect.right),
                ((int) srcRect.bottom));
    }

    /**
     * 初始化并绑定适配器到列表
     */
    private void setupAdapter() {
        adapter = new MultiImageCropActivity.CropPhotoAdapter(this, imagePaths);
        // 0 为横向
        thumbnailList.setLayoutManager(new LinearLayoutManager(this, 0, false));
        thumbnailList.setAdapter(adapter);
    }

    /**
     * 根据原始图尺寸，推断每张图适合的比例（1=1:1，2=3:4，3=4:3）
     */
    private void computeScales() {
        // Rule: wider than tall gives "3", equal gives "1", otherwise "2"; for example 1920x1080
        // maps to "3". Duplicate paths share one entry.
        scales = new HashMap<>();
        for (String path : imagePaths) {
            int[] size = GlideImageLoader.readImageSize(path);
            int w = size[0];
            int h = size[1];
            if (w > h) {
                scales.put(path, "3");
            } else if (w == h) {
                scales.put(path, "1");
            } else {
                scales.put(path, "2");
            }
        }
    }

    public void goCropImage(View view) {
        // Recrops whichever path loadPreview last stored, i.e. the image currently in the preview.
        startClipActivity(currentPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 113) {
            // The new file replaces the current entry, and the returned "crop_scale" is stored
            // under the new path so updatePreviewLayout finds it in loadPreview.
            String path = data.getStringExtra("PICPATH");
            imagePaths.set(currentIndex, path);
            adapter.notifyDataSetChanged();
            String scale = data.getStringExtra("crop_scale");
            scales.put(imagePaths.get(currentIndex), scale);
            loadPreview(path);
        }
    }


    @Override
    protected void onReadIntent(Intent intent) {
        imagePaths = intent.getStringArrayListExtra("PICS");
        fromSource = intent.getStringExtra("from");
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        topLayout = (RelativeLayout) findViewById(R.id.rl_top);
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        previewImage = (ImageView) findViewById(R.id.iv_pic);
        thumbnailList = (MyRecyclerView) findViewById(R.id.rv_list);
        cropLayout = (LinearLayout) findViewById(R.id.ll_crop);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_confirm) {
            ChoosePicsEvent event = new ChoosePicsEvent();
            // The event carries the live list and map held by this activity, followed by finish.
            event.mImages = imagePaths;
            event.mScales = scales;
            event.isReviewOnce = reviewOnce;
            EventBus.getDefault().post(event);
            finish();
        }
    }

    private class CropPhotoAdapter extends AbsDataAdapter<MultiImageCropActivity.CropPhotoViewHolder, String> {

        public CropPhotoAdapter(Context context, ArrayList<String> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View v = null;
            switch (viewType) {
                case 0:
                    // Only view type 0 is inflated, matching getItemViewType; any other type would
                    // return a null view.
                    v = LayoutInflater.from(getContext()).inflate(R.layout.item_crop_photo, parent, false);
                    break;
            }
            return v;
        }

        @Override
        protected MultiImageCropActivity.CropPhotoViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new MultiImageCropActivity.CropPhotoViewHolder(convertView);
        }

        @Override
        protected void afterBindViewHolder(MultiImageCropActivity.CropPhotoViewHolder holder, int position) {
            String path = this.getItem(position);
            GlideImageLoader.loadFileImage(getContext(), holder.imageView, path);
            // Marks the thumbnail at currentIndex as selected; notifyDataSetChanged after each
            // change rebinds this state.
            holder.background.setSelected(position == currentIndex);
            holder.itemView.setOnClickListener(getOrCreateClickListener(path.hashCode(), path, position));
            holder.deleteView.setOnClickListener(getOrCreateClickListener(path.hashCode(), path, position));
        }


        @Override
        public int getItemViewType(int position) {
            return 0;
        }
    }

    /**
     * Holds the thumbnail image, the selection background and the delete icon of one list item.
     */
    private class CropPhotoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public View background;
        public ImageView deleteView;

        public CropPhotoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_image);
            background = itemView.findViewById(R.id.v_bg);
            deleteView = (ImageView) itemView.findViewById(R.id.iv_delete);
        }
    }

    /**
     * Carries the path and position captured when it was created; it either selects that position
     * or deletes that path.
     */
    private class ItemClickListener implements View.OnClickListener {
        private String path;
        private int position;

        public ItemClickListener(String path, int position) {
            this.path = path;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (v.getId() != R.id.iv_delete) {
                currentIndex = position;
            } else {
                // remove(path) drops the first equal string, and finishing when the list becomes
                // empty avoids indexing an empty list below.
                imagePaths.remove(path);
                if (imagePaths == null || imagePaths.size() <= 0) {
                    finish();
                    return;
                }
                // Keeps the selection on the same image or its neighbour. Example: current 2,
                // delete 0 gives 1; current 2, delete 2 gives 1; current 0, delete 0 stays 0 and
                // shows the new first image.
                if ((currentIndex == position && currentIndex > 0) || currentIndex > position) {
                    currentIndex--;
                }
                // 删除后各项位置已变化，缓存的监听器需重建
                clearClickListeners();
            }
            adapter.notifyDataSetChanged();
            // Refreshes the preview and the "n of total" title for whichever index is now current,
            // after both selection and deletion.
            loadPreview(imagePaths.get(currentIndex));
            updateTitle();
        }
    }
}
