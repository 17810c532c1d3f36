/*
 * Shows a promotion share page built from a serialized TuiGuangInfo taken from the intent: a
 * background image with a QR image placed on it, both sized from the info's pixel dimensions
 * scaled to the parent width. The info object is read once and then used by sizing, image loading,
 * URL copying and saving. Saving captures the white background layout as a bitmap, writes it as a
 * JPEG under the external download folder and asks the media scanner to index it. The copy action
 * puts the share URL text on the clipboard.
 */
package com.bratetix.commonapp.widget.activity.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.util.GlideImageLoader;

import java.io.File;

import lib.util.BitmapUtil;
import lib.util.DateUtil;

public class TuiGuangShareActivity extends BaseTransActivity implements View.OnLayoutChangeListener {

    /**
     * Read from the "tuiguanginfo" extra; every method that uses it dereferences it without a null
     * check.
     */
    private TuiGuangInfo tuiGuangInfo;
    private RelativeLayout whiteBgLayout;
    private RelativeLayout buttonLayout;
    private ImageView qrCodeBgView;
    private ImageView qrCodeView;
    private View parentView;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tuiguang_share);
    }

    /**
     * The drawing cache is copied with createBitmap, so the returned bitmap stays usable after
     * caching is switched off again.
     */
    public Bitmap captureView(View view) {
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache(true);

        Bitmap screenshot = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return screenshot;
    }

    public void saveBitmapToGallery(Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // The file goes to the external storage download folder, named by the current
                // millisecond value plus ".jpg"; any exception while storing shows the failure
                // toast instead.
                String path = Environment.getExternalStorageDirectory().getPath() + "/download/";

                String name = DateUtil.getCurrentMS() + ".jpg";
                path = path + name;
                BitmapUtil.storeImage(bitmap, path);

                // The scan broadcast makes the new file show up in gallery apps without waiting
                // for a full rescan.
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri uri = Uri.fromFile(new File(path));
                intent.setData(uri);
                sendBroadcast(intent);
                showToast("二维码已保存");
            } catch (Exception e) {
                showToast("二维码保存失败");
            }
        } else {
            showToast("二维码截图失败");
        }
    }

    public void closePage(View view) {
        finish();
    }

    public void copyUrl(View view) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("qr url", tuiGuangInfo.share_url_str);
        clipboard.setPrimaryClip(clip);
        showToast("复制成功！");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        parentView.addOnLayoutChangeListener(this);
        GlideImageLoader.loadUrlPlaceholder(this, qrCodeBgView, tuiGuangInfo.share_page_bg);
        GlideImageLoader.loadUrlPlaceholder(this, qrCodeView, tuiGuangInfo.share_url);

    }

    public void saveQrCode(View view) {
        // Captures whiteBgLayout and its children as they are currently drawn.
        Bitmap bitmap = captureView(whiteBgLayout);
        saveBitmapToGallery(bitmap);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        whiteBgLayout = (RelativeLayout) findViewById(R.id.rl_white_bg);
        buttonLayout = (RelativeLayout) findViewById(R.id.rl_btn);
        qrCodeBgView = (ImageView) findViewById(R.id.iv_qr_code_bg);
        qrCodeView = (ImageView) findViewById(R.id.iv_qr_code);
        parentView = findViewById(R.id.parentLL);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        tuiGuangInfo = (TuiGuangInfo) intent.getSerializableExtra("tuiguanginfo");
    }

    @Override
    protected void adjustViewSizes() {
        super.adjustViewSizes();
        // Needs a measured parent: a width of 0 gives a scale of 0, and every size below becomes
        // 0.
        int parentWidth = parentView.getWidth();
        // Example: a parent of 1000 px and page_bg_w "500" give scale 1000 / 500 * 0.8 = 1.6, so
        // the background spans 800 px (80% of the parent) and a page_qr_w of "200" becomes 320 px.
        // Sizes are parsed with Integer.valueOf below, so the fields must be integer strings or a
        // NumberFormatException is thrown.
        float bgWidth = Float.valueOf(tuiGuangInfo.page_bg_w);
        double scale = parentWidth / bgWidth * 0.8f;
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) qrCodeBgView.getLayoutParams();
        bgParams.width = (int) (Integer.valueOf(tuiGuangInfo.page_bg_w) * scale);
        bgParams.height = (int) (Integer.valueOf(tuiGuangInfo.page_bg_h) * scale);

        RelativeLayout.LayoutParams qrParams = (RelativeLayout.LayoutParams) qrCodeView.getLayoutParams();
        qrParams.width = (int) (Integer.valueOf(tuiGuangInfo.page_qr_w) * scale);
        qrParams.height = (int) (Integer.valueOf(tuiGuangInfo.page_qr_h) * scale);
        // The background's own top margin is added after scaling, so the QR offset stays relative
        // to the background.
        qrParams.topMargin = (int) (Integer.valueOf(tuiGuangInfo.top) * scale) + bgParams.topMargin;
        qrParams.leftMargin = (int) (Integer.valueOf(tuiGuangInfo.left) * scale);

        LinearLayout.LayoutParams buttonParams = (LinearLayout.LayoutParams) buttonLayout.getLayoutParams();
        // The button row is given the scaled background width.
        buttonParams.width = bgParams.width;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    }
}
