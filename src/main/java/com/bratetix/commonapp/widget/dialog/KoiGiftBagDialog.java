/*
 * Plays a red-packet opening sequence and then hands off to KoiGiftBagActivity. Tapping the open
 * icon disables it and starts an animated image on it. Half a second later the top and bottom
 * halves slide apart, and half a second after that the activity starts and the dialog cancels.
 * Both delayed steps run on one Handler that onStop clears. show restores the closed state and
 * records the show time through SaveCache.
 */
package com.bratetix.commonapp.widget.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.module.home.KoiGiftBagActivity;
import com.bratetix.commonapp.util.ApngImageUtil;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class KoiGiftBagDialog extends CommonDialog {

    private View topPart, bottomPart;
    private ImageView kaiIcon, closeIcon;
    /**
     * Bound to the looper of the thread that builds the dialog; both delayed steps are posted here
     * so onStop can drop them together.
     */
    private final Handler handler = new Handler();

    public KoiGiftBagDialog(@NonNull @org.jetbrains.annotations.NotNull Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ivKai:
                // Disabled first so a second tap cannot queue another sequence; show turns it back
                // on.
                kaiIcon.setClickable(false);
                ApngImageUtil.showRedPacketAnim(getContext(), kaiIcon);
                // The split starts 500 ms after the tap, while the animated image plays on the
                // icon.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playOpenAnimation();
                    }
                }, 500);
                break;
            case R.id.ivClose:
                cancel();
                break;
        }
    }

    /**
     * Each half moves by its own edge coordinate within the parent: the top by -getBottom() and
     * the bottom by +getTop(). Example: a top part whose bottom is at 600 px rises 600 px, so its
     * bottom edge reaches the parent's top. setFillAfter keeps both halves at their end positions
     * until show clears the animations.
     */
    private void playOpenAnimation() {
        kaiIcon.setVisibility(View.INVISIBLE);

        AnimationSet topAnimSet = new AnimationSet(true);
        TranslateAnimation topTranslateAnimation = new TranslateAnimation(0f, 0f, 0f, -topPart.getBottom());
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.00f, 1.0f, 1.00f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        topAnimSet.addAnimation(topTranslateAnimation);
        topAnimSet.addAnimation(scaleAnimation);
        topAnimSet.setDuration(500);
        topAnimSet.setFillAfter(true);
        topPart.startAnimation(topAnimSet);

        AnimationSet bottomAnimSet = new AnimationSet(true);
        TranslateAnimation bottomTranslateAnimation = new TranslateAnimation(0f, 0f, 0f, bottomPart.getTop());
        ScaleAnimation bottomScaleAnimation = new ScaleAnimation(1.0f, 1.00f, 1.0f, 1.00f, Animation.RELATIVE_TO_PARENT, 0.5f, Animation.RELATIVE_TO_PARENT, 0.5f);
        bottomAnimSet.addAnimation(bottomTranslateAnimation);
        bottomAnimSet.addAnimation(bottomScaleAnimation);
        bottomAnimSet.setDuration(500);
        bottomAnimSet.setFillAfter(true);
        bottomPart.startAnimation(bottomAnimSet);

        // Posted with the same 500 ms as the animations, so the activity starts when the split
        // ends, about one second after the tap.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getContext(), KoiGiftBagActivity.class);
                getContext().startActivity(intent);
                cancel();
            }
        }, 500);

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        topPart = findViewById(R.id.clGetTop);
        bottomPart = findViewById(R.id.vGetBottom);
        kaiIcon = findViewById(R.id.ivKai);
        closeIcon = findViewById(R.id.ivClose);
        kaiIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 1f);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_koi_gift_bag);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onStop() {
        // Back, an outside tap or the close icon: no pending split or launch runs after closing.
        handler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    /**
     * Restores the closed state on each show, because an earlier run left the icon hidden and
     * unclickable and the halves moved apart.
     */
    @Override
    public void show() {
        super.show();
        kaiIcon.setImageDrawable(getContext().getDrawable(R.drawable.icon_get_hong_bao_kai));
        kaiIcon.setVisibility(View.VISIBLE);
        kaiIcon.setClickable(true);
        topPart.clearAnimation();
        bottomPart.clearAnimation();
        SaveCache.saveShowKoiTime();
    }

}
