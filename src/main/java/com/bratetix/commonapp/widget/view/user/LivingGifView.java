/*
 * Image view that toggles an animated living indicator: setIsLiving(true) shows it and loads a
 * bundled GIF asset through GlideImageLoader, and false releases the image and hides the view.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bratetix.commonapp.util.GlideImageLoader;

import lib.glide.helper.GlideHelper;

public class LivingGifView extends AppCompatImageView {
    public LivingGifView(Context context) {
        super(context);
    }

    public LivingGifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LivingGifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setIsLiving(boolean enter) {
        if (enter) {
            this.setVisibility(VISIBLE);
            GlideImageLoader.loadAssetImage(getContext(), this, "icons/icon_gif_living.gif");
        } else {
            // The hide path undoes the show path in reverse: it releases the image request through
            // GlideHelper, drops the bitmap, then removes the view from layout with GONE.
            GlideHelper.clear(this);
            this.setImageBitmap(null);
            this.setVisibility(GONE);
        }

    }
}
