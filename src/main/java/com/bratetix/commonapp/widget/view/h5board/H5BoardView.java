/*
 * Overlay that slides a content panel holding a WebView up to show a page and slides it back down
 * to hide it. showUrl records the activity, configures the WebView once, starts the slide-in and
 * loads the URL. The back button, a tap on the parent area, handleBack and the page's onRefresh
 * callback all go through hideWithAnimation, which slides the panel out, loads a blank page and
 * makes the board invisible. The activity field is shared by the URL checker, the WebView and the
 * hide path, and stays null until the first showUrl with a non-empty URL.
 */
package com.bratetix.commonapp.widget.view.h5board;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class H5BoardView extends ConstraintLayout
        implements View.OnClickListener, WebCallback {

    /**
     * Null until showUrl; while it is null hideWithAnimation does nothing, so taps and back
     * presses have no effect.
     */
    private BaseActivity activity;
    private NotifyUserData userData;
    private WebView webView;
    private View contentView;
    private ImageView backButton;
    private View parentView;
    private boolean initialized = false;
    private JsCallInterface jsCallInterface;
    private UrlCheckHelper urlChecker;
    private WebViewListener webViewListener;

    public H5BoardView(Context context) {
        super(context);
        initViews();
    }

    public H5BoardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public H5BoardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public H5BoardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_h5_board, this, true);
        parentView = findViewById(R.id.parentCL);
        contentView = findViewById(R.id.contentCL);
        backButton = findViewById(R.id.iv_back);
        webView = findViewById(R.id.h5board);

        parentView.setOnClickListener(this);
        backButton.setOnClickListener(this);
        // INVISIBLE still takes part in layout, so contentView has a measured height by the time
        // showUrl slides it in.
        setVisibility(INVISIBLE);
    }

    private void initWebView() {
        if (initialized) {
            return;
        }
        // Set first; later showUrl calls skip the whole setup.
        initialized = true;

        // Passes this as the WebCallback, so page calls through the "liveapp" bridge arrive at the
        // callback methods below; only onRefresh acts on them.
        jsCallInterface = new JsCallInterface(this);
        webView.initWithJsCallback(jsCallInterface, "liveapp");
        webView.setActivity(activity);
        // Runs only from showUrl after activity is set, so the JsUrlHandler receives a non-null
        // activity.
        webView.setUrlCheckHeper(createUrlChecker());
        webView.setListener(createWebViewListener());
    }

    private UrlCheckHelper createUrlChecker() {
        if (urlChecker == null) {
            // The override only delegates, so URLs are handled as JsUrlHandler does; the instance
            // is created once and cached in urlChecker.
            urlChecker = new JsUrlHandler(activity, this) {
                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlChecker;
    }

    private WebViewListener createWebViewListener() {
        if (webViewListener == null) {
            webViewListener = new WebViewListener() {
                @Override
                public String getUserAgent() {
                    // Built on each call from the current UTC time in milliseconds and
                    // HttpManager.appVersion.
                    return HttpManager.buildUserAgent(
                            String.valueOf(DateUtil.getCurrentUtcMS()),
                            HttpManager.appVersion
                    );
                }

                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                }
            };
        }
        return webViewListener;
    }

    @Override
    public void onRefresh() {
        // Lets the page close the board through the bridge.
        hideWithAnimation();
    }

    /**
     * This and the remaining empty callbacks ignore the page's request.
     */
    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onActivityResultReceived(int actag, Intent data) {

    }

    @Override
    public void onJsonReceived(String json) {

    }

    @Override
    public void onShareLink(String url, String title, String des) {

    }

    @Override
    public void onShareWithImage(String url, String title, String des, String pic) {

    }

    @Override
    public void onGiftVersion(String giftId, String version) {

    }

    @Override
    public void onGiftSelected(String giftId) {

    }

    @Override
    public void onBalanceUpdate(String balance) {

    }

    @Override
    public void onResult(String result) {

    }

    @Override
    public void onReload() {

    }

    public boolean handleBack() {
        // Returns false when it starts a hide and true when the board is not visible. The board
        // stays VISIBLE until the slide-out ends, so a second call before then starts another
        // slide-out.
        if (getVisibility() == VISIBLE) {
            hideWithAnimation();
            return false;
        }
        return true;
    }

    private void hideWithAnimation() {
        if (activity == null) {
            return;
        }
        // runOnUiThread runs the block at once on the UI thread or posts it there, so this works
        // from any calling thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Moves the panel down by its own height, so it ends one full height below its
                // resting place.
                contentView.animate()
                        .translationY(contentView.getHeight())
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // webView is null after releaseWebView; the board is still hidden,
                                // only the page clearing is skipped.
                                if (webView == null) {
                                    setVisibility(INVISIBLE);
                                    return;
                                }
                                webView.loadBlankPage();
                                setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // Cancel is handled like end, so the page is cleared and the board
                                // hidden however the slide stops.
                                if (webView == null) {
                                    setVisibility(INVISIBLE);
                                    return;
                                }
                                webView.loadBlankPage();
                                setVisibility(INVISIBLE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        })
                        .start();
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_back || viewId == R.id.parentCL) {
            hideWithAnimation();
        }
    }

    public void releaseWebView() {
        // Clears the page, destroys the WebView and nulls the field, so the hide listeners skip
        // their WebView calls afterward.
        if (webView != null) {
            webView.loadBlankPage();
            webView.destroy();
            removeView(webView);
            webView = null;
        }
    }

    public void showUrl(BaseActivity activity, String url) {
        // An empty or null URL returns before activity is stored, so nothing changes.
        if (StringUtil.isEmptyOrNull(url)) {
            return;
        }
        this.activity = activity;
        initWebView();
        // Places the panel one height below its resting place before the board becomes visible; if
        // the panel has not been laid out, getHeight is 0 and it appears without sliding.
        contentView.setTranslationY(contentView.getHeight());
        setVisibility(VISIBLE);
        // setListener(null) replaces the hide listener on this view's shared animator before
        // translationY cancels a running slide-out, so neither that cancel nor the end of the
        // slide-in hides the board.
        contentView.animate().setListener(null).translationY(0).start();
        webView.loadPage(url);
    }
}
