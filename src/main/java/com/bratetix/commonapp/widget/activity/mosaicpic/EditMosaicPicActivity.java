/*
 * Loads an image from the file path passed in the IMAGE_SAVE_PATH extra, downsampled against the
 * UMImage size limits, shows it in the canvas view with mosaic mode toggled on, and lets the user
 * undo strokes or save. The back button writes the bitmap as first loaded and the save button
 * writes the canvas's edited bitmap. Each is written as a JPEG into AppConfig.imageDir on a lazily
 * created cached thread pool, and the activity then finishes with the new path under "data" or
 * with RESULT_CANCELED. The loaded bitmap is shared between a save worker and onDestroy, which
 * coordinate through bitmapLock.
 */
package com.bratetix.commonapp.widget.activity.mosaicpic;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.widget.activity.mosaicpic.core.IMGMode;
import com.bratetix.commonapp.widget.activity.mosaicpic.core.source.AssetBitmapSource;
import com.bratetix.commonapp.widget.activity.mosaicpic.core.source.BitmapSource;
import com.bratetix.commonapp.widget.activity.mosaicpic.core.source.UriBitmapSource;
import com.bratetix.commonapp.widget.activity.mosaicpic.core.util.BitmapUtils;
import com.bratetix.commonapp.widget.activity.mosaicpic.view.IMGView;
import com.bratetix.commonbase.config.AppConfig;
import com.umeng.socialize.media.UMImage;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.StringUtil;

/**
 * 图片编辑界面
 */
public class EditMosaicPicActivity extends BaseRouterActivity implements RadioGroup.OnCheckedChangeListener,
        DialogInterface.OnShowListener, DialogInterface.OnDismissListener {

    /**
     * Intent key for a Uri that loadBitmapFromIntent reads. Its scheme picks how the image is
     * decoded.
     */
    public static final String EXTRA_IMAGE_URI = "IMAGE_URI";
    /**
     * Same text as the literal that readIntent reads into savePath, so callers can pass the source
     * file path under this constant.
     */
    public static final String EXTRA_IMAGE_SAVE_PATH = "IMAGE_SAVE_PATH";


    /**
     * Editing surface: it holds the current mode, the undo history and the edited bitmap that
     * saveEdited writes out.
     */
    protected IMGView canvasView;

    /**
     * Path of the file the image is loaded from. Saves do not write here; they go to new files
     * under AppConfig.imageDir.
     */
    private String savePath;
    private ImageView backView;
    private ImageView lastStepView;
    private ImageView saveView;


    /**
     * Bitmap decoded in initImage. saveOriginal compresses it on a worker thread, and onDestroy
     * recycles and clears it.
     */
    private Bitmap bitmap;

    /**
     * Held while compressing in saveOriginal and while recycling in onDestroy, so the two cannot
     * overlap on the same bitmap.
     */
    private final Object bitmapLock = new Object();


    /**
     * Created by whichever save method runs first. onDestroy shuts it down and sets it to null, so
     * a later call would build a new pool.
     */
    private ExecutorService executor;


    /**
     * 切换模式
     */
    private void toggleMode(IMGMode mode) {
        // Choosing the mode that is already active switches to NONE. For example,
        // toggleMode(MOSAIC) while in MOSAIC leaves no mode set.
        if (canvasView.getMode() == mode) {
            mode = IMGMode.NONE;
        }
        canvasView.setMode(mode);
        refreshMode();
    }


    /**
     * 保存bitmap对象到指定路径
     */
    private void saveBitmap(Bitmap bitmapToSave, String path) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Writes to the given path at JPEG quality 100. On success it returns the path
                // under "data" and finishes; on an exception it only shows the message and the
                // activity stays open.
                File fileNew = new File(path);
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(fileNew);
                    bitmapToSave.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();

                    showToast("写入成功！目录" + path);
                    Intent intent = new Intent();
                    intent.putExtra("data", path);
                    setResult(Activity.RESULT_OK, intent);

                    finish();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                } catch (IOException e) {
                    e.printStackTrace();
                    showToast(e.getMessage());
                }

            }
        });
    }

    private void refreshMode() {
        IMGMode mode = canvasView.getMode();

        switch (mode) {
            case MOSAIC:
                break;
        }
    }

    private void initData() {
        // Because toggleMode flips an active mode off, this enables mosaic only if the canvas does
        // not already report MOSAIC.
        toggleMode(IMGMode.MOSAIC);//默认开启马赛克功能
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_mosaic_pic);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Clicks are routed to onClick. The views must already be bound by findViews, or these
        // calls hit null fields.
        backView.setOnClickListener(this);
        lastStepView.setOnClickListener(this);
        saveView.setOnClickListener(this);
    }

    /**
     * 从本地文件加载图片
     */
    public Bitmap loadBitmapFromFile() {
        File file = new File(savePath);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        if (file.exists()) {
            BitmapFactory.decodeFile(savePath, options);
        }
        // The first decode only reads the size. If the file is missing it is skipped, neither
        // check can raise the sample size, and the final decode returns null. A width 2.6 times
        // UMImage.MAX_WIDTH rounds to 3, which goes to BitmapUtils.sampleSize.
        if (options.outWidth > UMImage.MAX_WIDTH) {
            options.inSampleSize = BitmapUtils.sampleSize(Math.round(1.0f * options.outWidth / com.umeng.socialize.media.UMImage.MAX_WIDTH));
        }
        if (options.outHeight > UMImage.MAX_HEIGHT) {
            // When both dimensions exceed their limits, Math.max keeps the larger sample size from
            // BitmapUtils.sampleSize, so the stronger reduction wins.
            options.inSampleSize = Math.max(options.inSampleSize, BitmapUtils.sampleSize(Math.round(1.0f * options.outHeight / com.umeng.socialize.media.UMImage.MAX_HEIGHT)));
        }
        // The second decode loads pixels at the chosen inSampleSize. It stays 1 when both bounds
        // are within the limits.
        options.inJustDecodeBounds = false;
        // 解码文件
        return file.exists() ? BitmapFactory.decodeFile(savePath, options) : null;
    }

    /**
     * 从intent传入的uri加载图片
     */
    public Bitmap loadBitmapFromIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        Uri imgUri = intent.getParcelableExtra(EXTRA_IMAGE_URI);
        if (imgUri == null) {
            return null;
        }
        BitmapSource imgSrc = null;
        // Only the "file" and "content" schemes (UriBitmapSource) and "asset" (AssetBitmapSource)
        // get a source. Any other scheme, or an empty path, leaves imgSrc null and the method
        // returns null.
        if (!TextUtils.isEmpty(imgUri.getPath())) {
            switch (imgUri.getScheme()) {
                case "file":
                case "content":
                    imgSrc = new UriBitmapSource(imgUri);
                    break;
                case "asset":
                    imgSrc = new AssetBitmapSource(this, imgUri);
                    break;
            }
        }
        if (imgSrc == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inJustDecodeBounds = true;
        // 只获取图片大小
        imgSrc.decodeBitmap(options);
        if (options.outWidth > UMImage.MAX_WIDTH) {
            options.inSampleSize = BitmapUtils.sampleSize(Math.round(1.0f * options.outWidth / UMImage.MAX_WIDTH));
        }
        if (options.outHeight > UMImage.MAX_HEIGHT) {
            options.inSampleSize = Math.max(options.inSampleSize, BitmapUtils.sampleSize(Math.round(1.0f * options.outHeight / UMImage.MAX_HEIGHT)));
        }
        options.inJustDecodeBounds = false;
        // 解码文件
        Bitmap realImage = imgSrc.decodeBitmap(options);
        // A failed pixel decode gives null, which the caller gets as-is.
        if (realImage == null) {
            return null;
        }
        return realImage;
    }


    /**
     * 保存原图
     */
    public void saveOriginal() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The name is the current milliseconds plus ".jpg", joined to imageDir with no
                // separator added, so imageDir is expected to end with one.
                String dir = AppConfig.imageDir;
                //要保存的文件名
                String fileName = DateUtil.getCurrentMS() + ".jpg";
                String path = dir + fileName;
                FileUtil.checkFileExists(dir);
                // If there is no loaded bitmap, nothing is written and the activity finishes with
                // RESULT_CANCELED.
                if (!TextUtils.isEmpty(path) && bitmap != null) {
                    FileOutputStream out = null;
                    boolean written = false;
                    try {
                        out = new FileOutputStream(path);
                        // The bitmap is checked again under the lock because onDestroy may recycle
                        // it and null the field between the outer check and this point.
                        synchronized (bitmapLock) {
                            written = bitmap != null
                                    && bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (out != null) {
                                out.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    // The result depends only on whether compress reported success. A stream that
                    // could not be opened leaves written false. Either way the activity finishes.
                    if (written) {
                        Intent intent = new Intent();
                        intent.putExtra("data", path);
                        setResult(Activity.RESULT_OK, intent);
                    } else {
                        setResult(Activity.RESULT_CANCELED);
                    }
                    finish();
                } else {
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            }
        });
    }

    /**
     * 保存编辑的图片
     */
    public void saveEdited() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                String dir = AppConfig.imageDir;
                String fileName = DateUtil.getCurrentMS() + ".jpg";
                String path = dir + fileName;
                FileUtil.checkFileExists(dir);
                if (!TextUtils.isEmpty(path)) {
                    // This local shadows the field: the edited bitmap comes from the canvas, and
                    // the originally loaded bitmap is not touched.
                    Bitmap bitmap = canvasView.getEditedBitmap();
                    if (bitmap != null) {
                        FileOutputStream out = null;
                        boolean written = false;
                        try {
                            out = new FileOutputStream(path);
                            written = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);

                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                if (out != null) {
                                    out.close();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // Only a successful write returns early. An empty path, a null edited
                        // bitmap, an unopenable file or a failed compress all fall through to
                        // RESULT_CANCELED.
                        if (written) {
                            Intent intent = new Intent();
                            intent.putExtra("data", path);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                            return;
                        }
                    }
                }
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

    }

    /**
     * 撤销上一步操作
     */
    public void undoLastStep() {
        // Undo follows the active mode: doodle and mosaic keep separate histories. In any other
        // mode the click does nothing.
        IMGMode mode = canvasView.getMode();
        if (mode == IMGMode.DOODLE) {
            canvasView.undoDoodle();
        } else if (mode == IMGMode.MOSAIC) {
            canvasView.undoMosaic();
        }
    }

    @Override
    protected void initImage(Bundle savedInstanceState) {
        // Without a source path there is nothing to edit, so the activity closes before any
        // decoding.
        if (StringUtil.isEmptyOrNull(savePath)) {
            finish();
            return;
        }
        // 从文件加载要编辑的图片对象
        bitmap = loadBitmapFromFile();

        // A missing or undecodable file yields null, which also closes the activity.
        if (bitmap != null) {
            canvasView.setImageBitmap(bitmap);
        } else {
            finish();
        }

        initData();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Back is not a plain cancel: it writes the unedited image and returns that new path to
        // the caller.
        if (id == R.id.iv_back) {
            saveOriginal();
        } else if (id == R.id.iv_last_step) {
            undoLastStep();
        } else if (id == R.id.iv_save) {//保存
            saveEdited();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdownNow drops queued save tasks and interrupts running ones, so a save started just
        // before destruction may not produce a file.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // The canvas is cleared before recycling so it no longer holds the bitmap that is being
        // freed. The lock keeps this from running mid-compress in saveOriginal.
        synchronized (bitmapLock) {
            if (bitmap != null && !bitmap.isRecycled()) {
                canvasView.setImageBitmap(null);
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        lastStepView = findViewById(R.id.iv_last_step);
        saveView = findViewById(R.id.iv_save);
        canvasView = findViewById(R.id.image_canvas);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        // The key text matches EXTRA_IMAGE_SAVE_PATH. A missing extra leaves savePath null, which
        // initImage treats as empty.
        savePath = intent.getStringExtra("IMAGE_SAVE_PATH");
    }
}
