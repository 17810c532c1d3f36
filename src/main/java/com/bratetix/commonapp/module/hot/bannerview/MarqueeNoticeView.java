/*
 * Shows one notice line as marquee text and hides itself when the message is empty. Tapping the
 * text opens the stored URL in the activity registered as "WEBACTIVITY", with the cached user's
 * token appended when that user is valid. Pause, resume and stop are passed to the marquee text
 * view; pausing simply stops it.
 */
package com.bratetix.commonapp.module.hot.bannerview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.config.UrlBuilder;

import lib.textview.AlwaysMarqueeTextView;
import lib.util.StringUtil;

public class MarqueeNoticeView extends LinearLayout implements View.OnClickListener {

    private String url;
    private AlwaysMarqueeTextView textView;
    private Activity activity;
    /**
     * These padding values are passed straight to setPadding, so they are raw pixels, not dp.
     */
    private final int paddingHorizontal = 10;
    private final int paddingVertical = 4;

    public MarqueeNoticeView(Context context) {
        super(context);
        initView();
    }

    public MarqueeNoticeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MarqueeNoticeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MarqueeNoticeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The layout is inflated into this view, and only the text view listens for clicks.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_marquee_notice, this, true);
        textView = (AlwaysMarqueeTextView) findViewById(R.id.tv_msg);
        textView.setOnClickListener(this);
        setOrientation(HORIZONTAL);
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

    }

    /**
     * 暂停
     */
    public void pauseMarquee() {//没有暂停
        // Pausing has no separate state; it is the same as stopMarquee.
        stopMarquee();
    }


    /**
     * 恢复
     */
    public void startMarquee() {
        if (textView != null) {
            textView.startMarquee();
        }
    }

    /**
     * 停止
     */
    public void stopMarquee() {
        if (textView != null) {
            textView.stop();
        }
    }

    /**
     * 设置消息，消息为空时将组件隐藏
     */
    public void showNotice(String msg, String c_url) {
        // The URL is stored even when the message is empty, but the view is then hidden, so no tap
        // can reach it.
        this.url = c_url;

        if (StringUtil.isEmptyOrNull(msg)) {
            textView.setText("");
            setVisibility(View.GONE);
        } else {
            setVisibility(View.VISIBLE);
            textView.setText(msg);
        }

    }


    @Override
    public void onClick(View v) {
        // An empty or null URL makes a tap do nothing; otherwise setActivity must have supplied
        // the activity used to start the web screen.
        if (!StringUtil.isEmptyOrNull(url)) {
            UserCache cache = UserCache.getInstance().getCache();
            String token = "";
            if (cache.validUser()) {
                token = cache.token;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", UrlBuilder.appendToken(url, token));
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
