/*
 * Plays bundled APNG animations in an ImageView by streaming an asset file into an APNGDrawable.
 * Each public method names one asset path under apng/ and hands it to loadApng.
 */
package com.bratetix.commonapp.util;

import android.content.Context;
import android.widget.ImageView;

import com.github.penfeizhou.animation.apng.APNGDrawable;

public class ApngImageUtil {

    //开红包动画
    public static void showRedPacketAnim(Context context, ImageView img) {
        loadApng(context, img, "apng/icon_hong_bao_kai_ani.png");
    }

    private static void loadApng(Context context, ImageView img, String assetPath) {
        // A null view is skipped and nothing is loaded. Otherwise a new loader and drawable are
        // built on each call and replace the drawable the view held.
        if (img != null) {
            com.github.penfeizhou.animation.loader.AssetStreamLoader loader = new com.github.penfeizhou.animation.loader.AssetStreamLoader(context, assetPath);
            APNGDrawable apngDrawable = new APNGDrawable(loader);
            img.setImageDrawable(apngDrawable);
        }
    }

    //视频播放动画
    public static void showVideoPlayAnim(Context context, ImageView img) {
        loadApng(context, img, "apng/icon_video_play.png");
    }
}
