/*
 * Hosts a room's web game page inside a RelativeLayout and picks one of four states (hidden,
 * bottom strip, touch or full) from the room's info. setRoomInfo and onLayout both lead into
 * refreshGameLayout, which sizes the game frame from touchView's measured size and loads the right
 * page. The web view is set up once, only after layout and, on the onLayout path, a bound
 * activity. Touches on the overlay touchView go to the host content or the game frame, are
 * sampled, given one direction per gesture and reported through RoomWebListener. The host moves
 * the game with the offset and animate methods, and WebCallback events from the page are forwarded
 * to the listener or posted on EventBus.
 */
package com.bratetix.commonapp.widget.view.roomgame;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.web.JsCall;
import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;

import java.util.ArrayList;

import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;

public class RoomWebRL extends RelativeLayout implements View.OnClickListener, View.OnTouchListener, WebCallback {

    public static String getPKYuYanJiaHeight() {
        return "1.176";
    }

    /**
     * Every callback has an empty body, so a host can subclass it and override only the events it
     * needs. Swipe offsets are the last recorded sample minus the first, in touchView coordinates,
     * so a positive offy means the finger moved down.
     */
    public static class RoomWebListener {
        public void onHidden() {

        }

        public void onBottomShown() {

        }

        public void onTouchShown() {

        }

        public void onChatClick() {

        }

        public void onGiftClick() {

        }

        public void onCloseClick() {

        }

        public void onGiftChosen(String giftid) {

        }

        public void onGiftSend(String giftid) {

        }

        /**
         * The touches argument is the live sample list, which resetTouches clears right after this
         * call returns, so a listener that keeps the samples must copy them.
         */
        public void onSwipeDownEnd(float offy, float time, ArrayList<Touch> touches) {

        }

        public void onSwipeUpEnd(float offy, float time, ArrayList<Touch> touches) {

        }

        public void onSwipeRightEnd(float offx, float time, ArrayList<Touch> touches) {

        }

        public void onSwipeDownMove(float offy) {

        }

        public void onSwipeUpMove(float offy) {

        }

        public void onTouchStart() {

        }

        public void onRefresh() {

        }
    }

    /**
     * refreshGameLayout sets the state, and onTouch, the animate methods and the query methods
     * branch on it.
     */
    public static final int STATE_HIDDEN = 0;
    public static final int STATE_BOTTOM = 1;
    public static final int STATE_TOUCH = 2;
    public static final int STATE_FULL = 3;

    /**
     * Set by bindActivity. Web view setup from onLayout and onRefresh both do nothing while it is
     * null.
     */
    private BaseActivity activity;
    /**
     * Samples of the current gesture, created lazily on the first recordTouch and emptied on up or
     * cancel.
     */
    private ArrayList<Touch> touches;
    private View touchView;
    /**
     * Read from the second styled attribute (default true) and exposed through isTouchEnabled for
     * the host to consult.
     */
    private boolean touchEnabled = true;
    private UrlCheckHelper urlChecker;
    private WebViewListener webListener;

    /**
     * Call this before layout or setRoomInfo; otherwise the web view is not set up on the onLayout
     * path. contentView receives the touches that land above the game area in the full state.
     */
    public void bindActivity(BaseActivity activity, View contentView) {
        this.contentView = contentView;
        this.activity = activity;
    }

    /**
     * No attributes are read here, so alignTop stays false and touchEnabled and animEnabled keep
     * their initial value of true.
     */
    public RoomWebRL(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RoomWebRL(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // readAttributes must come before initViews, because initViews reads alignTop to place the
        // game frame.
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public RoomWebRL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomWebRL(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * The version argument is dropped, and the gift id is reported to the listener as a choice.
     */
    @Override
    public void onGiftVersion(String giftid, String version) {
        if (listener != null) {
            listener.onGiftChosen(giftid);
        }
    }

    /**
     * A gift selected in the page is reported to the listener as a send.
     */
    @Override
    public void onGiftSelected(String giftid) {
        if (listener != null) {
            listener.onGiftSend(giftid);
        }
    }

    @Override
    public void onResult(String result) {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    /**
     * The listener is invoked through runOnUiThread, so it runs on the main thread whichever
     * thread delivered this callback. The request is dropped when no activity is bound.
     */
    @Override
    public void onRefresh() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
    }

    @Override
    public void onShareWithImage(String url, String title, String des, String pic) {

    }

    @Override
    public void onShareLink(String url, String title, String des) {

    }

    @Override
    public void onJsonReceived(String json) {

    }

    @Override
    public void onActivityResultReceived(int actag, Intent data) {

    }

    @Override
    public void onBalanceUpdate(String balance) {
        postBalance(balance);
    }

    private View rootView;
    private FrameLayout gameFrame;
    private WebView webView;
    private View moreLayout;
    private TextView chatView;
    private TextView giftView;
    private View giftLine;
    private TextView closeView;
    private ImageView moreIcon;

    private RoomWebListener listener;
    private RoomInfo roomInfo;
    /**
     * gameHeight is the view width times the bottom_url_height ratio in the bottom and full
     * states. touchHeight is the width times touch_height in the touch state, and 0 when
     * touch_height is empty.
     */
    private int gameHeight;
    private int touchHeight;
    private boolean alignTop;
    private boolean animEnabled = true;
    /**
     * Set on the first layout pass, so setRoomInfo can wait until touchView's width and height,
     * used for sizing, have been measured.
     */
    private boolean layoutReady = false;
    private boolean giftHidden = false;
    /**
     * Set once resolveSwipe has classified a gesture, so its direction stays fixed until
     * resetTouches clears it on up or cancel.
     */
    private boolean directionLocked = false;
    private boolean swipeDown = false;
    private boolean swipeUp = false;
    private boolean swipeLeft = false;
    private boolean swipeRight = false;

    private RelativeLayout.LayoutParams gameLayoutParams;
    private FrameLayout.LayoutParams webLayoutParams;

    private int state = STATE_HIDDEN;
    /**
     * Guards initWebView so that the JS bridge and listeners are attached only once.
     */
    private boolean initialized = false;
    private JsCallInterface jsBridge;
    /**
     * Reused for every balance post instead of creating a new event each time.
     */
    private NotifyUserData userData;
    private PKValueView pkValueView;
    private View contentView;

    private void readAttributes(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The indexes 0, 1 and 2 follow the attribute order in the RoomWebRL styleable: alignTop,
        // touchEnabled, animEnabled. recycle returns the TypedArray after reading.
        TypedArray styleArray = context.obtainStyledAttributes(attrs, R.styleable.RoomWebRL, defStyleAttr, defStyleRes);
        alignTop = styleArray.getBoolean(0, false);
        touchEnabled = styleArray.getBoolean(1, true);
        animEnabled = styleArray.getBoolean(2, true);
        styleArray.recycle();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with attachToRoot false and then calling addView resolves the XML layout
        // params against this parent.
        rootView = inflater.inflate(R.layout.layout_roomweb, this, false);
        this.addView(rootView);
        gameFrame = (FrameLayout) rootView.findViewById(R.id.gameFL);
        gameLayoutParams = (RelativeLayout.LayoutParams) gameFrame.getLayoutParams();
        // With alignTop set, the bottom anchor is swapped for a top anchor, so the game frame sits
        // at the top of this view.
        if (alignTop) {
            gameLayoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            gameLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        }
        webView = rootView.findViewById(R.id.wv_game);
        webLayoutParams = (FrameLayout.LayoutParams) webView.getLayoutParams();
        touchView = rootView.findViewById(R.id.touchView);
        moreIcon = rootView.findViewById(R.id.iv_gamemore);
        moreLayout = rootView.findViewById(R.id.moreLL);
        chatView = rootView.findViewById(R.id.tv_chat);
        giftView = rootView.findViewById(R.id.tv_gift);
        giftLine = rootView.findViewById(R.id.v_line_gift);
        closeView = rootView.findViewById(R.id.tv_close);

        // The menu stays hidden until the more icon is clicked, and any touch on the overlay hides
        // it again.
        moreLayout.setVisibility(View.INVISIBLE);
        moreIcon.setOnClickListener(this);
        chatView.setOnClickListener(this);
        giftView.setOnClickListener(this);
        closeView.setOnClickListener(this);
        // touchView is the only view here with a touch listener, so onTouch sees every gesture
        // made on the overlay.
        touchView.setOnTouchListener(this);
    }

    /**
     * The JsCallInterface is built with this view, so calls from the page land on the WebCallback
     * methods here. It is registered under the name "liveapp".
     */
    private void initWebView() {
        if (initialized) {
            return;
        }
        initialized = true;
        jsBridge = new JsCallInterface(this);
        webView.initWithJsCallback(jsBridge, "liveapp");
        webView.setActivity(activity);
        webView.setUrlCheckHeper(getUrlChecker());
        webView.setListener(getWebListener());
    }

    /**
     * Created lazily and reused. The handler reports isPayFromGame as true, and its handleUrl
     * passes straight to the JsUrlHandler behaviour.
     */
    private UrlCheckHelper getUrlChecker() {
        if (urlChecker == null) {
            urlChecker = new JsUrlHandler(activity, this) {
                @Override
                public boolean isPayFromGame() {
                    return true;
                }

                @Override
                public boolean handleUrl(String url) {
                    return super.handleUrl(url);
                }
            };
        }
        return urlChecker;
    }

    private WebViewListener getWebListener() {
        if (webListener == null) {
            webListener = new WebViewListener() {
                @Override
                public String getUserAgent() {
                    // Built each time the web view asks for it, so the agent carries the current
                    // UTC millisecond time together with HttpManager.appVersion.
                    return HttpManager.buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), HttpManager.appVersion);
                }

                @Override
                public void onFirstPageFinished() {
                    super.onFirstPageFinished();
                }

                @Override
                public void onTitleChanged(String title) {
                    super.onTitleChanged(title);
                }
            };
        }
        return webListener;
    }

    /**
     * onLayout runs on every layout pass, but the web view is set up and the room applied only on
     * the first pass where an activity is bound. If setRoomInfo came earlier, this is when its
     * page loads. Later passes only keep layoutReady true.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        layoutReady = true;
        if (!initialized) {
            if (activity != null) {
                initWebView();
                refreshGameLayout();
            }
        }
    }

    /**
     * Asks the loaded page to run its global jsNotifyTs function.
     */
    private void notifyTimestamp() {
        webView.callJsFunction("jsNotifyTs()");
    }

    /**
     * bottom_url takes priority over game_url. With only game_url, an empty bottom_url_height
     * gives the touch state and any other value gives the full state. With neither URL, or no
     * roomInfo, the view is hidden. Every branch resets the frame translation and then notifies
     * the listener.
     */
    private void refreshGameLayout() {
        if (hasBottomUrl()) {
            state = STATE_BOTTOM;
            hideTouchView();
            moreIcon.setVisibility(View.INVISIBLE);
            gameFrame.setVisibility(View.VISIBLE);
            webView.setVisibility(VISIBLE);
            // Example: a touchView width of 1080 and a bottom_url_height of "0.5" give a game
            // strip 540 pixels high.
            float scale = Float.valueOf(roomInfo.bottom_url_height);
            gameHeight = (int) (touchView.getWidth() * scale);

            ViewGroup.LayoutParams gameParams = gameFrame.getLayoutParams();
            gameParams.width = touchView.getWidth();
            gameParams.height = gameHeight;
            gameFrame.setLayoutParams(gameParams);

            ViewGroup.LayoutParams webPrams = webView.getLayoutParams();
            webPrams.width = touchView.getWidth();
            webPrams.height = gameHeight;
            webView.setLayoutParams(webPrams);

            webView.loadPage(roomInfo.bottom_url);
            gameFrame.setTranslationY(0);
            gameFrame.setTranslationX(0);
            if (listener != null) {
                listener.onBottomShown();
            }
        } else if (hasGameUrl()) {
            // Inside the game_url branch, this ratio decides between the touch state (empty) and
            // the full state (set).
            String height = roomInfo.bottom_url_height;
            if (TextUtils.isEmpty(height)) {
                state = STATE_TOUCH;
                showTouchView();
                moreIcon.setVisibility(View.VISIBLE);
                gameFrame.setVisibility(View.VISIBLE);
                webView.setVisibility(VISIBLE);

                String touch_height = roomInfo.touch_height;
                if (TextUtils.isEmpty(touch_height)) {
                    // A touchHeight of 0 turns off the bottom band in onTouch where down and move
                    // events stop after being forwarded to the game.
                    touchHeight = 0;
                } else {
                    float scale = Float.valueOf(touch_height);
                    // Example: a width of 1080 and a touch_height of "0.2" give a band of 216
                    // pixels at the bottom of the overlay.
                    touchHeight = (int) (touchView.getWidth() * scale);
                }

                // In the touch state the frame and the web view both fill the whole overlay, not a
                // strip.
                ViewGroup.LayoutParams gameParams = gameFrame.getLayoutParams();
                gameParams.width = touchView.getWidth();
                gameParams.height = touchView.getHeight();
                gameFrame.setLayoutParams(gameParams);

                ViewGroup.LayoutParams webPrams = webView.getLayoutParams();
                webPrams.width = touchView.getWidth();
                webPrams.height = touchView.getHeight();
                webView.setLayoutParams(webPrams);

                webView.loadPage(roomInfo.game_url);
                gameFrame.setTranslationX(0);
                gameFrame.setTranslationY(0);
                if (listener != null) {
                    listener.onTouchShown();
                }
            } else {
                state = STATE_FULL;
                showTouchView();
                moreIcon.setVisibility(View.INVISIBLE);
                gameFrame.setVisibility(View.VISIBLE);
                webView.setVisibility(VISIBLE);
                float scale = Float.valueOf(height);
                // The frame still fills the whole overlay, but onTouch uses gameHeight to split
                // touches and animateGameY uses it as the hidden offset. Example: on a 1080 by
                // 1920 view with a ratio of "0.6", gameHeight is 648.
                gameHeight = (int) (touchView.getWidth() * scale);
                ViewGroup.LayoutParams gameParams = gameFrame.getLayoutParams();
                gameParams.width = touchView.getWidth();
                gameParams.height = touchView.getHeight();
                gameFrame.setLayoutParams(gameParams);

                ViewGroup.LayoutParams webPrams = webView.getLayoutParams();
                webPrams.width = touchView.getWidth();
                webPrams.height = touchView.getHeight();
                webView.setLayoutParams(webPrams);

                webView.loadPage(roomInfo.game_url);
                gameFrame.setTranslationY(0);
                gameFrame.setTranslationX(0);
                // The full state reports onBottomShown just as the bottom state does, and
                // isGameShowing is true for both.
                if (listener != null) {
                    listener.onBottomShown();
                }
            }
        } else {
            state = STATE_HIDDEN;
            hideTouchView();
            gameFrame.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.INVISIBLE);
            moreIcon.setVisibility(View.INVISIBLE);
            // Loading a blank page replaces whatever game page was showing before.
            webView.loadBlankPage();
            if (listener != null) {
                listener.onHidden();
            }
        }
    }

    /**
     * Stores the x and y of the event within touchView along with a timestamp from
     * DateUtil.getCurrentMS.
     */
    private void recordTouch(MotionEvent event) {
        if (touches == null) {
            touches = new ArrayList<>();
        }
        touches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * Unlocking the direction lets the next gesture be classified afresh. The swipe flags are not
     * cleared here; the next resolveSwipe that runs clears them.
     */
    private void resetTouches() {
        directionLocked = false;
        if (touches != null) {
            touches.clear();
        }
    }

    private void hideTouchView() {
        touchView.setVisibility(INVISIBLE);
    }

    private void showTouchView() {
        touchView.setVisibility(VISIBLE);
    }

    /**
     * The path contains "pkyuyanjia", so a room whose game_url is built by this method makes
     * isPkYuYanJia return true. The room number and token are appended exactly as given.
     */
    public static String buildGameUrl(String roomnumber, String token) {
        return ApiUrls.baseUrl + "game/pkyuyanjia/index.php?roomnumber=" + roomnumber + "&token=" + token + "&from=android&refresh_balance=1";
    }

    private boolean hasBottomUrl() {
        if (roomInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(roomInfo.bottom_url)) {
            return false;
        } else {
            return true;
        }
    }

    private boolean hasGameUrl() {
        if (roomInfo == null) {
            return false;
        }
        if (TextUtils.isEmpty(roomInfo.game_url)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * The more icon opens the menu. Each menu item closes it before notifying the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_gamemore:
                moreLayout.setVisibility(VISIBLE);
                break;
            case R.id.tv_chat:
                moreLayout.setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onChatClick();
                }
                break;
            case R.id.tv_gift:
                moreLayout.setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onGiftClick();
                }
                break;
            case R.id.tv_close:
                moreLayout.setVisibility(INVISIBLE);
                if (listener != null) {
                    listener.onCloseClick();
                }
                break;
        }
    }

    /**
     * Always returns true, so touchView consumes the whole stream. With no roomInfo, or in the
     * hidden or bottom state, a touch only closes the menu.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        moreLayout.setVisibility(INVISIBLE);
        if (roomInfo == null) {
            return true;
        }
        if (state == STATE_FULL) {
            // Example: with a view height of 1920 and a gameHeight of 648, a touch at y 1000 goes
            // to contentView and a touch at y 1500 goes to the game frame.
            if (event.getY() < (touchView.getHeight() - gameHeight)) {
                contentView.dispatchTouchEvent(event);
            } else {
                gameFrame.dispatchTouchEvent(event);
            }
        } else if (state == STATE_TOUCH) {
            // In the touch state every event reaches the game page first, and swipe detection then
            // runs on top of it.
            gameFrame.dispatchTouchEvent(event);
            if (touchHeight > 0) {
                // Example: with a height of 1920 and a touchHeight of 216, the band covers y
                // values above 1704. A down event there triggers no onTouchStart and records no
                // sample, so a later move out of the band starts the list fresh.
                if (event.getY() > (touchView.getHeight() - touchHeight)) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                        return true;
                    }
                }
            }
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (listener != null) {
                        listener.onTouchStart();
                    }
                    recordTouch(event);
                    break;
                case MotionEvent.ACTION_MOVE:
                    recordTouch(event);
                    resolveSwipe();
                    // A direction needs at least two samples. While the gift buttons are hidden,
                    // drags produce no swipe feedback, though the samples are still recorded.
                    if (giftHidden || touches.size() < 2) {
                        break;
                    }
                    Touch start = touches.get(0);
                    Touch end = touches.get(touches.size() - 1);
                    // A right drag moves the game frame directly by the horizontal offset. Down
                    // and up drags are only reported, and a left drag has no branch, so it
                    // produces no callback.
                    if (swipeRight) {
                        float offx = end.x - start.x;
                        setGameOffsetX(offx);
                    } else if (swipeDown) {
                        if (listener != null) {
                            listener.onSwipeDownMove(end.y - start.y);
                        }
                    } else if (swipeUp) {
                        if (listener != null) {
                            listener.onSwipeUpMove(end.y - start.y);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    recordTouch(event);
                    if (giftHidden || touches.size() < 2) {
                        // 向上和向下结束，必须能检测到开始
                    } else {
                        // The up or cancel sample was just added, so the offsets and times include
                        // the finger's final position.
                        start = touches.get(0);
                        end = touches.get(touches.size() - 1);
                        if (swipeRight) {
                            if (listener != null) {
                                listener.onSwipeRightEnd(end.x - start.x, end.time - start.time, touches);
                            }
                        } else if (swipeDown) {
                            if (listener != null) {
                                listener.onSwipeDownEnd(end.y - start.y, end.time - start.time, touches);
                            }
                        } else if (swipeUp) {
                            if (listener != null) {
                                listener.onSwipeUpEnd(end.y - start.y, end.time - start.time, touches);
                            }
                        }
                    }
                    // Runs on every up or cancel, whether or not a callback fired, so the next
                    // gesture starts with an empty list.
                    resetTouches();
                    break;
            }
        }

        return true;
    }

    /**
     * Compares the last sample with the first and fixes one of four directions for the rest of the
     * gesture. Example: dx 30 and dy -12 give right. When the two sizes are equal and non-zero,
     * the vertical branch wins.
     */
    private void resolveSwipe() {
        if (directionLocked) {
            return;
        }
        swipeLeft = false;
        swipeRight = false;
        swipeUp = false;
        swipeDown = false;
        if (touches == null || touches.size() < 2) {
            return;
        }
        float x = touches.get(touches.size() - 1).x - touches.get(0).x;
        float y = touches.get(touches.size() - 1).y - touches.get(0).y;
        // Under 10 pixels on both axes the direction stays unlocked with every flag cleared, so a
        // later move can classify the gesture once it grows.
        if (Math.abs(x) < 10 && Math.abs(y) < 10) {
            return;
        }
        if (x == 0 && y != 0) {
            if (y < 0) {
                swipeUp = true;
                swipeDown = false;
                swipeLeft = false;
                swipeRight = false;
            } else {
                swipeUp = false;
                swipeDown = true;
                swipeLeft = false;
                swipeRight = false;
            }
        } else if (x != 0 && y == 0) {
            if (x < 0) {
                swipeUp = false;
                swipeDown = false;
                swipeLeft = true;
                swipeRight = false;
            } else {
                swipeUp = false;
                swipeDown = false;
                swipeLeft = false;
                swipeRight = true;
            }
        } else if (x != 0 && y != 0) {
            if (Math.abs(x) > Math.abs(y)) {
                if (x < 0) {
                    swipeUp = false;
                    swipeDown = false;
                    swipeLeft = true;
                    swipeRight = false;
                } else {
                    swipeUp = false;
                    swipeDown = false;
                    swipeLeft = false;
                    swipeRight = true;
                }
            } else {
                if (y < 0) {
                    swipeUp = true;
                    swipeDown = false;
                    swipeLeft = false;
                    swipeRight = false;
                } else {
                    swipeUp = false;
                    swipeDown = true;
                    swipeLeft = false;
                    swipeRight = false;
                }
            }
        }
        directionLocked = true;
    }

    /**
     * True only in the bottom and full states; the touch state is reported by isTouchMode instead.
     */
    public boolean isGameShowing() {
        if (state == STATE_FULL) {
            return true;
        }
        if (state == STATE_BOTTOM) {
            return true;
        }
        return false;
    }

    public boolean isTouchMode() {
        return state == STATE_TOUCH;
    }

    public void setListener(RoomWebListener listener) {
        this.listener = listener;
    }

    /**
     * The win command is sent only when the room's URLs contain pkyuyanjia.
     */
    public void setPKYuYanJiaWinner(String winner) {
        if (isPkYuYanJia()) {
            webView.callJsFunction(JsCall.winCommand(winner));
        }
    }

    public void setPkValueView(PKValueView view) {
        this.pkValueView = view;
    }

    /**
     * Before the first layout the info is only stored and onLayout applies it later. Each call
     * after layout sets up the web view if needed and loads the page again through
     * refreshGameLayout.
     */
    public void setRoomInfo(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        if (layoutReady) {
            initWebView();
            refreshGameLayout();
        }
    }

    /**
     * Any exception from the call is caught and ignored, so callers never see a failure here.
     */
    public void refreshBalance() {
        try {
            webView.callJsFunction("refreshBalanceFromNative()");// 如果是游戏，则通知游戏里刷新钻石
        } catch (Exception e) {

        }
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public int getGameHeight() {
        return gameHeight;
    }

    public void reloadWeb() {
        webView.reload();
    }

    public void destroyWeb() {
        webView.clearHistory();
        webView.destroy();
    }

    /**
     * The more icon moves with the frame so it stays attached to the game as it slides.
     */
    public void setGameOffsetX(float gameOffseX) {
        gameFrame.setTranslationX(gameOffseX);
        moreIcon.setTranslationX(gameOffseX);
    }

    public void setGameOffsetY(float gameOffsetY) {
        gameFrame.setTranslationY(gameOffsetY);
    }

    /**
     * The overlay is shown when the target is 0 and hidden when the target is exactly touchView's
     * width; other targets leave it as it is. The visibility changes as soon as the animation
     * starts, not when it ends.
     */
    public void animateGameX(float destX, long viewanitime) {
        gameFrame.animate().translationX(destX).setDuration(viewanitime);
        moreIcon.animate().translationX(destX).setDuration(viewanitime);
        if (state == STATE_TOUCH || state == STATE_FULL) {
            if (destX == 0) {
                showTouchView();
            } else if (destX == touchView.getWidth()) {
                hideTouchView();
            }
        }
    }

    /**
     * Like animateGameX, but the hidden position is getGameHeight(). In the full state the frame
     * itself is also shown or hidden, because that frame fills the whole view.
     */
    public void animateGameY(float destY, long viewanitime) {
        gameFrame.animate().translationY(destY).setDuration(viewanitime);
        if (state == STATE_TOUCH || state == STATE_FULL) {
            if (destY == 0) {
                showTouchView();
                if (state == STATE_FULL) {
                    gameFrame.setVisibility(VISIBLE);
                }
            } else if (destY == getGameHeight()) {
                hideTouchView();
                if (state == STATE_FULL) {
                    gameFrame.setVisibility(INVISIBLE);
                }
            }
        }
    }

    /**
     * Besides hiding the gift button and its divider, this sets giftHidden, which turns off the
     * swipe callbacks and the right-drag offset in onTouch.
     */
    public void hideGiftButtons() {
        giftHidden = true;
        giftView.setVisibility(View.GONE);
        giftLine.setVisibility(View.GONE);
    }

    /**
     * Writes the new balance into the cached user object and posts the shared NotifyUserData event
     * on the default EventBus.
     */
    private void postBalance(String balance) {
        UserCache user = UserCache.getInstance().getCache();
        user.balance = balance;
        if (userData == null) {
            userData = new NotifyUserData();
        }
        userData.userCache = user;
        EventBus.getDefault().post(userData);
    }

    public boolean isHidden() {
        if (state == STATE_HIDDEN) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Concatenating the two URLs lets a single check cover both. A null field is joined as the
     * text "null", so it does not throw here.
     */
    public boolean isPkYuYanJia() {
        if (roomInfo == null) {
            return false;
        }
        if ((roomInfo.game_url + roomInfo.bottom_url).contains("pkyuyanjia")) {
            return true;
        }
        return false;
    }

    /**
     * For pkyuyanjia rooms with a PKValueView set, this pushes that view's getPKTimeLeftedS value
     * to the page as text through setTimeCommand.
     */
    @Override
    public void onReload() {
        if (isPkYuYanJia()) {
            if (pkValueView != null) {
                webView.callJsFunction(JsCall.setTimeCommand(String.valueOf(pkValueView.getPKTimeLeftedS())));
            }
        }
    }

    /**
     * Whether the room slides its controls along with the game page (true) or hides them while it
     * is open.
     */
    public boolean isAnimEnabled() {
        return animEnabled;
    }

    public boolean isAlignTop() {
        return alignTop;
    }
}
