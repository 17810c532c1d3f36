/*
 * Shows a one-to-one invite notice as a card that slides down from the top and slides back up
 * before the activity closes. parseIntent reads the mode and a JSON extras string, initViews binds
 * the views, initData fills them and starts the slide-in, and a click either dismisses the card or
 * opens the invite detail screen. The hidden and exiting flags gate the exit, so finish() starts
 * no slide-out before the slide-in ends or while one is already running.
 */
package com.bratetix.commonapp.widget.activity.notify;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;

import lib.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyActivity extends BaseTransActivity {
    /**
     * Value of the "MODE" extra that selects the one-to-one invite layout; it is also the default
     * when the extra is absent.
     */
    public static int MODE_ONE_TO_ONE = 1;
    private int mode;
    private View contentView;
    private View parentView;
    private TextView goTextView;
    private TextView nameTextView;
    private TextView contentTextView;

    private ImageView avatarImageView;


    private String title;
    private String content;
    private String userId;

    /**
     * True until the slide-in animation ends or is cancelled; while it is true, slideOut does
     * nothing.
     */
    private boolean hidden = true;
    /**
     * Set once the slide-out starts, so later finish() calls return at once.
     */
    private boolean exiting = false;
    /**
     * Duration in milliseconds, shared by both slide animations.
     */
    private long animDuration = 500;

    /**
     * 上移退出
     */
    private void slideOut() {
        if (hidden) {
            return;
        }
        // The exit is marked before animating so that finish() calls during the animation do not
        // start it again.
        exiting = true;
        // Moves the card up by its own height; the real close happens only in finishActivity,
        // which runs whether the animation ends or is cancelled.
        contentView.animate().translationY(-contentView.getHeight())
                .setDuration(animDuration).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                contentView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                finishActivity();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                finishActivity();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * 从上方滑入
     */
    private void slideIn() {
        // Starts the card shifted up by a fixed offset and animates it to its laid-out position;
        // hidden clears on end or cancel so that an exit is then allowed.
        contentView.setTranslationY(-1920);
        contentView.animate().translationY(0).setDuration(animDuration)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        contentView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        hidden = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        hidden = false;
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                }).start();
    }

    private void finishActivity() {
        // Calls the base finish directly, bypassing the overridden finish() that would only start
        // a slide-out.
        super.finish();
    }

    public static void start(Context context, Intent intent) {
        if (intent == null) {
            // A null intent is replaced with an empty one; setClass then sets this activity as the
            // target, whatever component the caller had set.
            intent = new Intent();
        }
        intent.setClass(context, NotifyActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        // Only mode 1 sets a layout, and the views bound in initViews come from that layout.
        if (mode == MODE_ONE_TO_ONE) {
            setContentView(R.layout.notify_onetoone_invite);
        }
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Both clicks are handled by this activity's onClick; initViews must have bound these
        // views first.
        contentView.setOnClickListener(this);
        parentView.setOnClickListener(this);
    }

    @Override
    public void finish() {
        if (exiting) {
            return;
        }
        // Closing is deferred: slideOut animates the card away and then calls finishActivity, and
        // while the slide-in is still running hidden is true and nothing happens.
        slideOut();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // optString yields an empty string for missing keys, so absent fields keep the layout's
        // own text.
        if (!StringUtil.isEmptyOrNull(content)) {
            contentTextView.setText(content);
        }

        if (!StringUtil.isEmptyOrNull(title)) {
            nameTextView.setText(title);
        }
        GlideImageLoader.loadUrlPlaceholder(this, avatarImageView, ApiUrls.avatarUrl(userId, null));
        slideIn();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap outside the card dismisses it; a tap on the card opens the detail screen.
            case R.id.parentCL:
                slideOut();
                break;
            case R.id.contentView:
                openInviteDetail();
                break;
        }
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        parentView = findViewById(R.id.parentCL);
        contentView = findViewById(R.id.contentView);
        goTextView = (TextView) findViewById(R.id.tv_go);
        nameTextView = (TextView) findViewById(R.id.tv_name);
        contentTextView = (TextView) findViewById(R.id.tv_content);
        avatarImageView = (ImageView) findViewById(R.id.iv_avatar);

    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // If the "MODE" extra is missing, mode falls back to MODE_ONE_TO_ONE.
        mode = intent.getIntExtra("MODE", MODE_ONE_TO_ONE);
        String json = intent.getStringExtra("extraMap");
        try {
            // A null extras string is parsed as an empty object, so every field ends up an empty
            // string; for example, {"title":"Hi"} gives title "Hi" with userId and content empty.
            JSONObject obj = new JSONObject(json == null ? "{}" : json);
            userId = obj.optString("userid");
            title = obj.optString("title");
            content = obj.optString("content");
        } catch (JSONException e) {
        }

    }

    private void openInviteDetail() {
        Intent intent = new Intent();
        intent.putExtra("USERID", userId);
        intent.putExtra("THISCOVER", ApiUrls.avatarUrl(userId, null));
        // Passes the user id and its avatar URL to the registered detail screen, then finish()
        // slides this card out.
        ActivityRegistry.createActivity("OTOINVITEDETAILACTIVITY").launch(this, intent);
        finish();
    }


}
