package com.bratetix.commonapp.widget.activity.imagecrop;

import android.app.Activity;
import android.content.Intent;

/**
 * Crop screen with a fixed aspect and a given output file, started through {@link #builder()}.
 * The cropping itself is ImageCropActivity's; the result comes back as "PICPATH" and
 * "crop_scale" (or, in publish-video mode, as a VideoCoverClipEvent).
 */
public class ClipImageActivity extends ImageCropActivity {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private int aspectX;
        private int aspectY;
        private String imagePath;
        private String savePath;

        public Builder aspectX(int aspectX) {
            this.aspectX = aspectX;
            return this;
        }

        public Builder aspectY(int aspectY) {
            this.aspectY = aspectY;
            return this;
        }

        /**
         * 要裁剪的图片路径
         */
        public Builder imagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        /**
         * 裁剪结果保存路径
         */
        public Builder savePath(String savePath) {
            this.savePath = savePath;
            return this;
        }

        public void start(Activity activity, int requestCode) {
            start(activity, requestCode, false);
        }

        /**
         * @param publishVideoMode true sends the result as a VideoCoverClipEvent instead of
         *                         setResult
         */
        public void start(Activity activity, int requestCode, boolean publishVideoMode) {
            Intent intent = new Intent(activity, ClipImageActivity.class);
            intent.putExtra("PICPATH", imagePath);
            intent.putExtra("SAVEPATH", savePath);
            intent.putExtra("ASPECTX", aspectX);
            intent.putExtra("ASPECTY", aspectY);
            intent.putExtra("PUBLISHVIDEOMODE", publishVideoMode);
            activity.startActivityForResult(intent, requestCode);
        }
    }
}
