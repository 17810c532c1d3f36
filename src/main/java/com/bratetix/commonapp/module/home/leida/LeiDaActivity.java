/*
 * Shows a screen with a Lottie animation, a slowly spinning background image and a tip built from
 * a cached say_hi_num count, plus two buttons. The base activity's hooks wire it up: findViews
 * fills the view fields, initListener makes this activity the click handler, and initData fills
 * the text and starts both animations. The confirm button calls sendSayHi on a new
 * UserRemoteManager and then closes the screen; the skip button only closes it.
 */
package com.bratetix.commonapp.module.home.leida;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.user.UserRemoteManager;

public class LeiDaActivity extends BaseRouterActivity {

    private LottieAnimationView lottieView;
    private ImageView bgImage;
    private TextView skipButton;
    private TextView confirmButton;
    private TextView userTipText;

    /**
     * Calls sendSayHi first and then finish(), so the request is issued before the screen closes.
     */
    private void logoutAndExit() {
        new UserRemoteManager(getApplication()).sendSayHi();
        finish();
    }

    /**
     * A caller's Intent is reused and only retargeted to this activity, so its extras and flags
     * are kept; a null Intent gets a plain new one.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, LeiDaActivity.class);
        } else {
            intent.setClass(context, LeiDaActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_leida);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        // Needs findViews to have run first, because skipButton and confirmButton are used here
        // with no null check.
        skipButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (userTipText != null) {
            // The format string gets say_hi_num from TxtCache as its one argument.
            userTipText.setText(String.format(getResources().getString(R.string.leida_users_tip_num), TxtCache.getCache(getApplication()).say_hi_num));
        }

        if (lottieView != null) {
            lottieView.playAnimation();
        }

        if (bgImage != null) {
            // The image makes 100 full turns in 5 minutes: 36000 degrees over 300000 ms is one
            // turn every 3 seconds. Because 36000 is a multiple of 360, each RESTART begins at the
            // angle where the last run ended. INFINITE repeats and a linear interpolator keep the
            // speed constant.
            RotateAnimation rotateAnimation = new RotateAnimation(0, 100 * 360,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setRepeatMode(Animation.RESTART);// 设置重复模式
            long duration = 5 * 60000;
            rotateAnimation.setDuration(duration);
            rotateAnimation.setRepeatCount(Animation.INFINITE);// 设置重复次数
            LinearInterpolator lin = new LinearInterpolator();//设置动画匀速运动
            rotateAnimation.setInterpolator(lin);
            bgImage.setPivotX(0.5f);
            bgImage.setPivotY(0.5f);
            bgImage.startAnimation(rotateAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            logoutAndExit();
        } else if (id == R.id.tv_skip) {
            finish();
        }

    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        userTipText = (TextView) findViewById(R.id.tv_user_tip);
        skipButton = (TextView) findViewById(R.id.tv_skip);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        confirmButton = (TextView) findViewById(R.id.tv_confirm);
        lottieView = (LottieAnimationView) findViewById(R.id.lotView);
        bgImage = (ImageView) findViewById(R.id.iv_lot_bg);
    }
}
