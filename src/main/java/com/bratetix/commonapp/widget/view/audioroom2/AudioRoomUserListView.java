/*
 * Shows the room's online users in a panel that slides in from the left. The first show inflates
 * the views, builds a RoomUserListController over a shared users list and asks a
 * RoomUserListLoader for page 1. Pull-to-refresh reloads page 1 and load-more fetches the next
 * page. onUserResult hands RoomOnlineListData pages to the controller, but only after registerBus,
 * while visible and for a matching room number. moveTo and animateTo put contentLayout at x minus
 * the view width, so x is how far the panel is out. Left swipes on touchView report drag distance
 * and closing to the AudioRoomListener.
 */
package com.bratetix.commonapp.widget.view.audioroom2;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.userlist.roomuser.RoomOnlineListData;
import com.bratetix.commonapp.module.userlist.roomuser.RoomUserListLoader;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.DateUtil;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AudioRoomUserListView extends RelativeLayout implements View.OnClickListener, View.OnTouchListener {
    /**
     * First page number; reloads and the reset in onHideFinished request this page.
     */
    private final int startPage = 1;
    /**
     * Users per page requested from the loader, also passed to getNextPageNo together with the
     * current list.
     */
    private final int pageSize = 100;
    private RelativeLayout contentLayout;
    private View inflated;
    /**
     * Starts true, so the constructors defer inflation to the first show and initViews starts the
     * panel INVISIBLE.
     */
    private boolean hideOnInit = true;
    /**
     * Read from the first attribute of AudioRoomUserListRL, default true, and only reported
     * through isUserListEnabled.
     */
    private boolean enabled = true;
    /**
     * Set in show and cleared in onHideFinished; onUserResult drops events while it is false.
     */
    private boolean visible;
    /**
     * Points of the current gesture from DOWN to UP or CANCEL; the first and last entries give the
     * swipe deltas.
     */
    private ArrayList<Touch> touches;
    private long animDuration = 150;
    /**
     * Once true, detectSwipe keeps the chosen direction for the rest of the gesture; resetGesture
     * clears it.
     */
    private boolean gestureDecided = false;
    private boolean swipeDown = false;
    private boolean swipeUp = false;
    private boolean swipeLeft = false;
    private boolean swipeRight = false;

    /**
     * Built once in setupPresenter; it receives the listener, room user id and load-more callback
     * current at that moment.
     */
    private RoomUserListController presenter;
    private View rootView;
    private Animator.AnimatorListener showListener;
    private Animator.AnimatorListener hideListener;
    private AudioRoomListener listener;
    private View touchView;
    /**
     * Shared with the presenter; its contents also decide the next page number.
     */
    private ArrayList<RoomUser> users;
    /**
     * Created on the first load; refreshUserList does nothing before it exists.
     */
    private RoomUserListLoader roomUserAdapter;
    private MyRecyclerView recyclerView;
    private TextView titleView;
    private String onlineNum;
    private PullLayout pullLayout;
    private BaseActivity activity;
    private LoadMoreListener refreshCallback;
    /**
     * Page last requested; onUserResult passes it to the presenter along with the matching
     * results.
     */
    private int page = 1;
    private String roomNumber;
    private ImageView bgImage;
    /**
     * Background kept until the views exist; show applies it.
     */
    private Bitmap bgBitmap;
    private ImageView backImage;
    private String roomUserId;

    /**
     * Appends the event position with the current millisecond time; the list is created on first
     * use.
     */
    private void recordTouch(MotionEvent event) {
        if (touches == null) {
            touches = new ArrayList<>();
        }
        touches.add(new Touch(event.getX(), event.getY(), DateUtil.getCurrentMS()));
    }

    /**
     * Ends a gesture by forgetting its points; the swipe flags keep their values until detectSwipe
     * next runs undecided and clears them.
     */
    private void resetGesture() {
        gestureDecided = false;
        if (touches != null) {
            touches.clear();
        }
    }

    /**
     * Inflates the layout once and looks up its children; later calls only re-run the setup below.
     * Inflating with attachToRoot false and then calling addView makes inflate return the layout's
     * own root instead of this view.
     */
    private void initViews() {
        if (rootView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            inflated = inflater.inflate(R.layout.layout_audioroom_userlist, this, false);
            rootView = inflated;
            addView(inflated);
            contentLayout = (RelativeLayout) rootView.findViewById(R.id.contentRL);
            touchView = rootView.findViewById(R.id.touchView);
            recyclerView = rootView.findViewById(R.id.rv_list);
            pullLayout = (PullLayout) rootView.findViewById(R.id.pullView);
            bgImage = (ImageView) rootView.findViewById(R.id.iv_bg);
            backImage = (ImageView) rootView.findViewById(R.id.iv_back);
            titleView = (TextView) rootView.findViewById(R.id.tv_title);
        }
        // Parks the content one screen width to the left so it starts hidden until moveTo or
        // animateTo bring it in.
        contentLayout.setTranslationX(-DisplayUtil.getDisplayMetrics(getContext()).widthPixels);

        if (hideOnInit) {
            setVisibility(INVISIBLE);
        }
        pullLayout.setDelayDist(150.0F);
        backImage.setOnClickListener(this);
        touchView.setOnTouchListener(this);

        // Pulling down reloads from the first page; pulling up asks for the next one.
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                AudioRoomUserListView.this.reloadUserList();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                AudioRoomUserListView.this.refreshUserList();
            }
        });
    }

    /**
     * Creates the controller once, after the views exist so the recycler view is set; later calls
     * reuse it, so setListener and setRoomUserid must come before the first load to reach it.
     */
    private void setupPresenter() {
        ensureInitialized();
        if (users == null) {
            users = new ArrayList<>();
        }
        if (presenter == null) {
            presenter = new RoomUserListController(activity);
            presenter.setModule(20);
            presenter.setRoomUsers(users);
            presenter.setRecyclerView(recyclerView);
            presenter.setItemClickListener(listener);
            presenter.setLoadMoreListener(getRefreshCallback());
            presenter.setRoomUserId(roomUserId);
            presenter.initAdapters();
        }
    }

    /**
     * Runs initViews only while nothing has been inflated yet; exceptions it throws are caught
     * here.
     */
    private void ensureInitialized() {
        if (inflated == null) {
            try {
                initViews();
            } catch (Exception e) {

            }
        }
    }


    /**
     * Computes the next page from the loaded users and pageSize and requests it; ignored until a
     * first load has created the loader.
     */
    private void refreshUserList() {
        if (roomUserAdapter == null) {
            return;
        }
        page = RoomUserListLoader.getNextPageNo(users, pageSize);
        loadUserList();
    }


    /**
     * Decides the gesture direction once per gesture from the first and last recorded points.
     * Moves under 10 px on both axes leave it undecided so later moves retry; otherwise the larger
     * axis wins and equal magnitudes count as vertical. Example: first (100, 200), last (40, 230)
     * gives dx -60, dy 30, so swipeLeft; last (110, 260) gives dx 10, dy 60, so swipeDown, since y
     * grows downward.
     */
    private void detectSwipe() {
        if (!gestureDecided) {
            swipeLeft = false;
            swipeRight = false;
            swipeUp = false;
            // Clears the previous gesture's flags before a new decision.
            swipeDown = false;

            if (touches == null || touches.size() < 2) {
                return;
            }
            float deltaX = touches.get(touches.size() - 1).x - touches.get(0).x;
            float deltaY = touches.get(touches.size() - 1).y - touches.get(0).y;
            if (Math.abs(deltaX) < 10 && Math.abs(deltaY) < 10) {
                //无法识别
                return;
            }
            if (deltaX == 0 && deltaY != 0) {//向上或向下
                if (deltaY < 0) {//向上
                    swipeDown = false;
                    swipeUp = true;
                } else {//向下
                    swipeDown = true;
                    swipeUp = false;
                }
            } else if (deltaX != 0 && deltaY == 0) {//向左或向右
                if (deltaX < 0) {//向左
                    swipeRight = false;
                    swipeLeft = true;
                } else {//向右
                    swipeRight = true;
                    swipeLeft = false;
                }
            } else if (deltaX != 0 && deltaY != 0) {
                if (Math.abs(deltaX) > Math.abs(deltaY)) {//向左或向右
                    if (deltaX < 0) {//向左
                        swipeDown = false;
                        swipeUp = false;
                        swipeLeft = true;
                        swipeRight = false;
                    } else {//向右
                        swipeDown = false;
                        swipeUp = false;
                        swipeLeft = false;
                        swipeRight = true;
                    }
                } else {//向上或向下
                    if (deltaY < 0) {//向上
                        swipeDown = false;
                        swipeUp = true;
                        swipeLeft = false;
                        swipeRight = false;
                    } else {//向下
                        swipeDown = true;
                        swipeUp = false;
                        swipeLeft = false;
                        swipeRight = false;
                    }
                }
            }
            // Reached only after a direction was chosen; the early returns above leave the gesture
            // undecided.
            gestureDecided = true;
        }
    }

    /**
     * Creates one load-more callback and then keeps returning that same instance.
     */
    private LoadMoreListener getRefreshCallback() {
        if (refreshCallback == null) {//只在第一次初始化的时候调用，以后就不调用了
            refreshCallback = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshUserList();
                }
            };
        }
        return refreshCallback;
    }


    /**
     * Reads the first attribute of the AudioRoomUserListRL styleable as a boolean defaulting to
     * true, then recycles the TypedArray as the platform requires.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AudioRoomUserListRL,
                defStyleAttr,
                defStyleRes);
        enabled = attributes.getBoolean(0, true);
        attributes.recycle();
    }

    /**
     * Reads no attributes and does not inflate; views are created on the first show.
     */
    public AudioRoomUserListView(Context context) {
        super(context);
    }

    /**
     * Reads attributes, then inflates immediately only when hideOnInit is false.
     */
    public AudioRoomUserListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        if (hideOnInit) {
            //延迟加载，在真正使用的时候再加载
            return;
        }
        initViews();
    }

    public AudioRoomUserListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        if (hideOnInit) {
            return;
        }
        initViews();
    }

    @TargetApi(21)
    public AudioRoomUserListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (hideOnInit) {
            return;
        }
        initViews();
    }

    /**
     * Makes sure the controller exists, creates the loader once with the application context and
     * requests the current page for roomNumber.
     */
    private void loadUserList() {
        setupPresenter();
        if (roomUserAdapter == null) {
            roomUserAdapter = new RoomUserListLoader(App.getApp());
        }
        roomUserAdapter.loadRoomUsers(page, pageSize, roomNumber);
    }


    /**
     * Restarts paging at startPage and loads it; used by show and by pull-to-refresh.
     */
    private void reloadUserList() {
        ensureInitialized();
        page = startPage;
        loadUserList();
    }

    /**
     * Returns the listener cached in showListener; when its animation ends it runs onHideFinished.
     * animateTo uses it when x is 0.
     */
    public Animator.AnimatorListener getHideListener() {
        if (showListener == null) {
            showListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    onHideFinished();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        return showListener;
    }


    /**
     * Animates contentLayout to translation x minus the view width. A nonzero x shows the panel
     * first, and the end listener then calls onShown; x of 0 slides it fully out and ends in
     * onHideFinished. Example: with width 1080, x 1080 ends at translation 0, fully in, and x 0
     * ends at -1080.
     */
    public void animateTo(float x, long dur) {
        if (x != 0) {
            show();
        }
        if (x == 0) {
            this.contentLayout.animate().translationX(x - getWidth()).setDuration(dur).setListener(getHideListener());
        } else {
            this.contentLayout.animate().translationX(x - getWidth()).setDuration(dur).setListener(getShowListener());
        }
    }

    /**
     * While visible, asks the listener to close and returns false; when hidden, returns true. The
     * closing itself is left to the listener.
     */
    public boolean handleBackPress() {
        if (visible) {
            if (listener != null) {
                listener.onClose();
            }
            return false;
        }
        return true;
    }


    /**
     * Marks the panel hidden, hands the presenter startPage with a null list and hides the view;
     * runs when the hide animation ends.
     */
    public void onHideFinished() {
        visible = false;
        if (presenter != null) {
            presenter.loadData(pullLayout, users, startPage, pageSize, 1, null);
        }
        setVisibility(INVISIBLE);
    }

    public void unregisterBus() {
        EventBus.getDefault().unregister(this);//反注册
    }

    /**
     * Needed for onUserResult to receive RoomOnlineListData events; unregisterBus undoes it.
     */
    public void registerBus() {
        EventBus.getDefault().register(this);//注册
    }

    public boolean isUserListEnabled() {
        return enabled;
    }

    /**
     * The back image only notifies onClose; hiding is left to the listener.
     */
    @Override
    public void onClick(View v) {
        int vid = v.getId();
        switch (vid) {
            case R.id.iv_back: {
                if (listener != null) {
                    listener.onClose();
                }
            }
            break;
        }
    }

    /**
     * Handles every event on touchView and always consumes it, forwarding to contentLayout only
     * what the list should see.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.touchView) {
            int action = event.getAction();
            switch (action) {
                // DOWN starts the gesture and is passed through so the list sees the press.
                case MotionEvent.ACTION_DOWN: {
                    recordTouch(event);
                    contentLayout.dispatchTouchEvent(event);
                }
                break;
                // Each move re-checks the direction until it is decided and is forwarded. While
                // swipeLeft is set it also reports the horizontal distance from the first point,
                // e.g. first x 500 and last x 320 reports -180.
                case MotionEvent.ACTION_MOVE: {
                    recordTouch(event);
                    detectSwipe();
                    contentLayout.dispatchTouchEvent(event);

                    if (touches.size() >= 2) {
                        Touch first = touches.get(0);
                        Touch last = touches.get(touches.size() - 1);
                        if (swipeLeft) {//像左滑动
                            if (listener != null) {
                                listener.onDrag(last.x - first.x);
                            }
                            return true;
                        }
                    }
                }
                break;
                // UP and CANCEL end the gesture. Vertical swipes and taps under 10 px both ways
                // reach contentLayout, a left swipe asks the listener to close, and other moves
                // are not forwarded.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    recordTouch(event);
                    if (touches.size() >= 2) {
                        Touch first = touches.get(0);
                        Touch last = touches.get(touches.size() - 1);
                        if (swipeDown || swipeUp) {
                            contentLayout.dispatchTouchEvent(event);
                        } else if (Math.abs(last.x - first.x) < 10 && Math.abs(last.y - first.y) < 10) {
                            //点击
                            contentLayout.dispatchTouchEvent(event);
                        } else if (swipeLeft) {
                            if (listener != null) {
                                listener.onClose();
                            }
                            //左滑
                        }
                    }
                }
                // Clears the points after UP or CANCEL so the next DOWN starts a new gesture.
                resetGesture();
                break;
            }
        }
        return true;
    }


    /**
     * Runs on the main thread. show creates the presenter in the same call that sets visible, so
     * the presenter exists past the first check. The title is refreshed with onlineNum, or empty
     * text when it is null, for any event, but the list only for this room number.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @SuppressLint("StringFormatInvalid")
    public void onUserResult(RoomOnlineListData event) {
        if (!visible) {
            return;
        }
        if (titleView != null) {
            titleView.setText(String.format(getResources().getString(R.string.room_user_online_title), onlineNum == null ? "" : onlineNum));
        }
        if (event.roomnumber.equals(roomNumber)) {
            presenter.loadData(pullLayout, users, page, pageSize, 1, event.list);
        }
    }


    /**
     * Returns the listener cached in hideListener; its end callback tells the listener the panel
     * is shown.
     */
    public Animator.AnimatorListener getShowListener() {
        if (hideListener == null) {
            hideListener = new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onShown();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            };
        }
        return hideListener;
    }

    public void setActivity(BaseActivity mActivity) {
        this.activity = mActivity;
    }


    /**
     * Applies a non-null, non-recycled bitmap once the views exist; before that it only stores the
     * bitmap for show.
     */
    public void setBgBm(Bitmap bitmap) {
        if (inflated != null) {
            if (bitmap != null && !bitmap.isRecycled()) {
                bgImage.setImageBitmap(bitmap);
            }
        } else {
            bgBitmap = bitmap;
        }
    }

    public void setListener(AudioRoomListener listener) {
        this.listener = listener;
    }

    /**
     * Must be set before the first show to reach the controller.
     */
    public void setRoomUserid(String roomuserid) {
        roomUserId = roomuserid;
    }

    /**
     * Used for each load and to filter incoming results.
     */
    public void setRoomnumber(String roomnumber) {
        this.roomNumber = roomnumber;
    }

    /**
     * Shown in the title on the next result event.
     */
    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }


    /**
     * Does nothing while visible. visible is set before reloadUserList so onUserResult does not
     * drop the results of this load.
     */
    public void show() {
        if (visible) {//已经显示过了
            return;
        }
        ensureInitialized();
        setBgBm(bgBitmap);
        visible = true;
        reloadUserList();
        setVisibility(VISIBLE);
    }

    /**
     * Places the panel without animation at x minus the width, for following a drag. A nonzero x
     * shows it first, while x of 0 moves it out but leaves visible and the listeners untouched.
     */
    public void moveTo(float x) {
        if (x != 0) {
            show();
        }
        this.contentLayout.setTranslationX(x - getWidth());
    }

}
