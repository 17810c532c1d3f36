/*
 * Lets the user crop an image given as a file path or a Uri, then returns the cropped file to the
 * caller. The extras read in readIntentExtras drive initData, which loads the image into the
 * CropImageView and sizes the crop frame. The confirm button calls saveImage, and the
 * CropImageView listener gets the outcome and closes the screen. The shared field cropScale
 * records the last preset frame ("1", "2" or "3") and is sent back with the cropped path. The
 * scale dialog swaps presets or rotates the image, and the crop bar is hidden while the dialog is
 * open.
 */
package com.bratetix.commonapp.widget.activity.imagecrop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.dynamic.activity.event.VideoCoverClipEvent;
import com.bratetix.commonapp.widget.dialog.CropScaleDialog;
import com.bratetix.commonbase.config.StoragePaths;

import lib.glide.costumcrop.CropImageView;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ImageCropActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView confirmText;
    private CropImageView cropView;
    private String picPath;
    private Uri picUri;
    /**
     * Read from the "TYPE" extra (default 0) and passed unchanged to CropImageView.setCropMode.
     */
    private int cropMode;
    private LinearLayout cropLayout;
    private CropScaleDialog cropDialog;
    /**
     * Set only by the three preset methods. A custom aspect that matches no preset leaves the "1"
     * that initData set through applySquareCrop.
     */
    private String cropScale;
    /**
     * Fixed aspect and target file given by ClipImageActivity.Builder; 0 / null when not given.
     */
    private int aspectX;
    private int aspectY;
    private String savePath;

    private void rotateImage() {
        Bitmap bitmap = BitmapFactory.decodeFile(picPath);
        // Nothing to rotate when the image came from a Uri or could not be decoded
        if (bitmap == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(90);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
                .getHeight(), matrix, true);
        cropView.setImageBitmap(rotateBitmap);
        // Resizes the view to a square as wide as the screen, whatever the rotated bitmap's
        // proportions.
        cropView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtil.getDisplayMetrics(this).widthPixels,
                DisplayUtil.getDisplayMetrics(this).widthPixels));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        cropView = (CropImageView) findViewById(R.id.iv_src);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        cropLayout = (LinearLayout) findViewById(R.id.ll_crop);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        // ASPECTX and ASPECTY default to 0, which initData treats as no fixed aspect. PICPATH is
        // preferred over PICURI when both are present.
        picPath = intent.getStringExtra("PICPATH");
        picUri = intent.getParcelableExtra("PICURI");
        cropMode = intent.getIntExtra("TYPE", 0);
        aspectX = intent.getIntExtra("ASPECTX", 0);
        aspectY = intent.getIntExtra("ASPECTY", 0);
        savePath = intent.getStringExtra("SAVEPATH");
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        confirmText.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // Every callback first hides the progress dialog shown by initData or saveImage.
        cropView.setListener(new CropImageView.OnCropListener() {
            @Override
            public void onError(Exception e) {
                dismissProgress();
            }

            @Override
            public void onFailure(Exception e) {
                dismissProgress();
            }

            @Override
            public void onCancel() {
                dismissProgress();
            }

            @Override
            public void onCropped(String path) {
                dismissProgress();
                // In video-cover mode the result goes out on the EventBus instead of through
                // setResult. Both branches finish the activity.
                if (getIntent().getBooleanExtra("PUBLISHVIDEOMODE", false)) {
                    VideoCoverClipEvent e = new VideoCoverClipEvent();
                    e.path = path;
                    e.scale = cropScale;
                    EventBus.getDefault().post(e);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("PICPATH", path);
                    intent.putExtra("crop_scale", cropScale);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }
        });

    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_crop);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a path or a Uri there is nothing to crop, so the screen closes at once and sets
        // no result.
        if (TextUtils.isEmpty(picPath) && picUri == null) {
            finish();
            return;
        }

        showProgress(getResources().getString(R.string.crop_image_loading));
        if (!StringUtil.isEmptyOrNull(picPath)) {
            cropView.loadImagePath(picPath);
        } else if (picUri != null) {
            cropView.loadImageUri(picUri);
        }
        // The square preset is applied first, so cropScale always has a value. When both aspect
        // values are positive, applyAspectCrop replaces it. For 16:9 on a 1080-pixel screen, no
        // preset matches, so the frame is 810 by 455 and cropScale stays "1".
        applySquareCrop();
        if (aspectX > 0 && aspectY > 0) {
            applyAspectCrop();
        }
        cropView.setCropMode(cropMode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_confirm:
                saveImage();
                break;
        }
    }

    private void saveImage() {
        // By default the file name is the current time in milliseconds under the temp directory. A
        // non-empty savePath replaces it.
        String path = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        if (!StringUtil.isEmptyOrNull(savePath)) {
            path = savePath;
        }
        String cropProgress = getResources().getString(R.string.crop_image_progress);
        showProgress(cropProgress);
        // The cropped path, or an error, comes back through the listener set in initListener.
        cropView.cropAndSave(0.5f, path);
    }

    private void hideCropLayout() {
        // INVISIBLE keeps the bar's space in the layout, so the rest of the screen does not shift
        // while the dialog is shown.
        cropLayout.setVisibility(View.INVISIBLE);
    }

    private void showCropLayout() {
        cropLayout.setVisibility(View.VISIBLE);
    }

    private void applySquareCrop() {
        cropScale = "1";
        // A square three quarters of the screen width, for example 810 by 810 on a 1080-pixel
        // screen.
        cropView.setCropSize(DisplayUtil.getDisplayMetrics(this).widthPixels * 3 / 4,
                DisplayUtil.getDisplayMetrics(this).widthPixels * 3 / 4);
    }

    private void applyPortraitCrop() {
        cropScale = "2";
        // A 3:4 portrait frame, for example 720 wide and 960 high on a 1080-pixel screen.
        cropView.setCropSize(DisplayUtil.getDisplayMetrics(this).widthPixels * 2 / 3,
                DisplayUtil.getDisplayMetrics(this).widthPixels * 8 / 9);
    }

    private void applyWideCrop() {
        cropScale = "3";
        // A 4:3 landscape frame, for example 810 by 607 on a 1080-pixel screen. Each size is
        // multiplied before it is divided, so only the final result is truncated.
        cropView.setCropSize(DisplayUtil.getDisplayMetrics(this).widthPixels * 3 / 4,
                DisplayUtil.getDisplayMetrics(this).widthPixels * 9 / 16);
    }

    /**
     * The aspect asked for by ClipImageActivity.Builder: the matching preset when there is one,
     * else three quarters of the screen width at that aspect.
     */
    private void applyAspectCrop() {
        if (aspectX == aspectY) {
            applySquareCrop();
        } else if (aspectX * 4 == aspectY * 3) {
            applyPortraitCrop();
        } else if (aspectX * 3 == aspectY * 4) {
            applyWideCrop();
        } else {
            int width = DisplayUtil.getDisplayMetrics(this).widthPixels * 3 / 4;
            // Height follows the ratio from the truncated width. For 2:1 on a 1080-pixel screen
            // this gives 810 by 405.
            cropView.setCropSize(width, width * aspectY / aspectX);
        }
    }

    private Bitmap rotateBitmap(Bitmap bitmap, float alpha) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mx = new Matrix();
        mx.setRotate(alpha);
        Bitmap rotaBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mx, false);
        // Bitmap.createBitmap can hand back the source itself when nothing changes. The source is
        // recycled only when a different bitmap was made, so the returned bitmap is never
        // recycled.
        if (rotaBitmap.equals(bitmap)) {
            return rotaBitmap;
        }
        bitmap.recycle();
        return rotaBitmap;
    }

    public void showCropDialog(View view) {

        // The dialog is created once and reused, but its listener is replaced on each call.
        if (cropDialog == null) {
            cropDialog = new CropScaleDialog(this);
        }
        cropDialog.setListener(new CropScaleDialog.ScaleListener() {
            @Override
            public void onScaleSelected(String scale) {
                super.onScaleSelected(scale);
                // Any other scale value is ignored.
                switch (scale) {
                    case "1":
                        applySquareCrop();
                        break;
                    case "2":
                        applyPortraitCrop();
                        break;
                    case "3":
                        applyWideCrop();
                        break;
                    case "rotate":
                        rotateImage();
                        break;
                }
            }

            @Override
            public void onDismiss() {
                super.onDismiss();
                // The crop bar hidden below is shown again only when the dialog is dismissed.
                showCropLayout();
            }
        });
        cropDialog.show();
        hideCropLayout();
    }
}
