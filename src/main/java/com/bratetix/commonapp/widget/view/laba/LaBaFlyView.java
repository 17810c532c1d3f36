/*
 * Displays a continuously moving stream of short user messages with avatars over a background
 * image, and opens the message list screen when tapped. attach registers with EventBus and
 * refreshHall asks LaBaListManager to load. LabaListData events arrive on the main thread, fill
 * dataList and start the motion. In RecyclerView mode a three-span list that ignores touches is
 * smooth-scrolled through a list padded to thousands of entries. Otherwise messages are animated
 * across three lane containers one lane at a time. pause and resume stop and restart the motion
 * through the running and paused flags.
 */
package com.bratetix.commonapp.widget.view.laba;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.activity.labahall.LaBaListManager;
import com.bratetix.commonapp.module.message.activity.labahall.LabaListData;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.StaggeredGridLayoutManager;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LaBaFlyView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Chooses between the RecyclerView stream (true) and the lane animations (false) in initViews,
     * startScroll, stopScroll and the result handler.
     */
    private boolean useRecyclerMode = true;

    private NoTouchRecyclerView recyclerView;
    private LaBaAdapter adapter;
    private Activity activity;

    private LaBaListManager hallHelper;

    /**
     * Filled by onLabaListResult and shared with the adapter, which reads this same list.
     */
    private ArrayList<LaBaItemData> dataList;

    private FrameLayout leftLane;
    private FrameLayout middleLane;
    private FrameLayout rightLane;
    private FrameLayout[] lanes;
    /**
     * running marks motion in progress and blocks a second start. paused is set by pause and
     * cleared only by resume, and while it is set no new data starts motion.
     */
    private boolean running = false;
    private boolean paused = false;
    /**
     * laneIndex picks the next lane round-robin and dataIndex picks the next message; both wrap to
     * 0.
     */
    private int laneIndex = 0;
    private int dataIndex = 0;

    public LaBaFlyView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // Inflated with attach set to true, so root is this layout itself.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_laba_fly, this, true);

        ImageView bgView = root.findViewById(R.id.iv_bg);
        GlideImageLoader.loadResourceImage(getContext(), bgView, R.drawable.laba_fly_bg);

        lanes = new FrameLayout[3];
        lanes[0] = root.findViewById(R.id.fl1);
        lanes[1] = root.findViewById(R.id.fl2);
        lanes[2] = root.findViewById(R.id.fl3);


        if (useRecyclerMode) {
            recyclerView = new NoTouchRecyclerView(getContext());
            // A 0 by 0 size with all four sides constrained lets the list take the area between
            // the constraints, here this layout's own id.
            LayoutParams clp = new LayoutParams(0, 0);
            clp.leftToLeft = root.getId();
            clp.topToTop = root.getId();
            clp.rightToRight = root.getId();
            clp.bottomToBottom = root.getId();
            addView(recyclerView, clp);


            // Three spans of items.
            StaggeredGridLayoutManager manager = new StaggeredGridLayoutManager(3, 0);
            recyclerView.setLayoutManager(manager);
        }

        // Taps on the whole view open the list; the RecyclerView child refuses touches, so they
        // fall through to this listener.
        setOnClickListener(this);
    }

    private Runnable laneRunnable;

    /**
     * Places the next message in the next lane and schedules itself again. A lane whose newest
     * item is still within 70 of the lane's right edge is skipped and the following lane is tried
     * at once. After a placement, or at the end of each three-lane pass, it waits 2 seconds
     * instead. Because a pass end always waits, it calls itself directly at most a few times in a
     * row.
     */
    private void runLaneAnimation() {
        if (!running) {
            return;
        }
        // Also resets the index after the pass-end increment leaves it at 3.
        if (laneIndex >= lanes.length) {
            laneIndex = 0;
        }
        FrameLayout fl = lanes[laneIndex];
        laneIndex++;
        boolean canPlay = true;
        int childCount = fl.getChildCount();
        if (childCount != 0) {//如果这个位置已经在播放
            View preView = fl.getChildAt(childCount - 1);
            float prevRight = DisplayUtil.getViewRightX(fl);
            float lastRight = DisplayUtil.getViewRightX(preView);
            // prevRight is the lane's right edge and lastRight the newest item's, as DisplayUtil
            // reports them; a gap of 70 or more leaves room for another item.
            if (prevRight - lastRight >= 70) {
                canPlay = true;
            } else {
                canPlay = false;
            }
        }

        if (canPlay) {
            LaBaItemView item = new LaBaItemView(getContext());
            // Wraps to the first message once every message has been used.
            if (dataIndex >= dataList.size()) {
                dataIndex = 0;
            }
            item.setData(dataList.get(dataIndex));
            // Starts one lane width to the right, just outside the lane.
            item.setTranslationX(fl.getWidth());
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            fl.addView(item, lp);

            int duration = 30 * 1000;

            // Ends two lane widths to the left, so the item travels three lane widths in 30
            // seconds at constant speed, then removes itself from its lane.
            item.animate().translationX(-fl.getWidth() * 2).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    FrameLayout parent = (FrameLayout) item.getParent();
                    parent.removeView(item);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            }).setInterpolator(new LinearInterpolator()).setDuration(duration).start();
            dataIndex++;
        }
        // The third lane was just handled, so the pass ends with a delay even if that lane was
        // skipped.
        if (laneIndex % lanes.length == 0) {
            canPlay = true;
        }

        if (canPlay) {//如果需要等待，就延迟执行
            // Created once and reused, so stopScroll can remove the pending step by the same
            // reference.
            if (laneRunnable == null) {
                laneRunnable = new Runnable() {
                    @Override
                    public void run() {
                        runLaneAnimation();
                    }
                };
            }
            postDelayed(laneRunnable, 2 * 1000);
        } else {//直接执行
            runLaneAnimation();
        }
    }

    /**
     * Returns false from touch filtering, interception and handling, so the list never consumes a
     * touch and cannot be dragged, and events go back to LaBaFlyView.
     */
    private class NoTouchRecyclerView extends MyRecyclerView {


        public NoTouchRecyclerView(Context context) {
            super(context);
        }

        public NoTouchRecyclerView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public NoTouchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @Override
        public boolean onFilterTouchEventForSecurity(MotionEvent ev) {
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent e) {
            return false;
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            return false;
        }
    }

    private void startScroll() {
        // Starts only once until stopScroll clears running, and never while paused or without
        // data.
        if (!running && !paused) {
            if (ListUtil.isEmptyOrNull(dataList)) {
                return;
            }
            running = true;
            if (useRecyclerMode == true) {
                // Heads for the last of the padded entries, which keeps the list moving for a long
                // time.
                recyclerView.smoothScrollToPosition(dataList.size() - 1, 6500f);
            } else {
                runLaneAnimation();
            }

        }
    }

    private void stopScroll() {
        this.running = false;
        // With paused set, only resume can restart motion; new data alone will not.
        this.paused = true;
        // Cancels a pending lane step; items already moving keep their animations.
        removeCallbacks(laneRunnable);
        if (useRecyclerMode) {
            recyclerView.stopScroll();
        }
    }

    public LaBaFlyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LaBaFlyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public LaBaFlyView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void pause() {
        stopScroll();
    }

    public void resume() {
        // Clears paused first because startScroll refuses to run while it is set.
        this.paused = false;
        startScroll();
    }

    public void refreshHall() {
        if (hallHelper == null) {
            // Created once with the application context and reused for later refreshes.
            hallHelper = new LaBaListManager(App.getApp());
        }
        hallHelper.loadList();

    }

    public void attach(Activity activity) {
        this.activity = activity;
        try {
            // Needed for onLabaListResult to receive events. An exception such as one from a
            // repeated registration is ignored.
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void detach() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
        // Without an activity, taps do nothing until attach is called again.
        activity = null;
    }

    @Override
    public void onClick(View v) {
        if (activity == null) {
            return;
        }
        // Opens the activity registered under this key from the attached activity.
        ActivityRegistry.createActivity("LABALISTACTIVITY").open(activity, null);
    }

    /**
     * Delivered on the main thread, so views and the adapter are updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLabaListResult(LabaListData data) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }
        // A null list keeps the previous messages; otherwise they are replaced.
        if (data.list != null) {
            dataList.clear();
            if (useRecyclerMode) {
                // Repeats the list until it holds at least 10000 entries so the scroll lasts: 30
                // messages are added 334 times, giving 10020.
                while (dataList.size() < 10000) {
                    dataList.addAll(data.list);
                }
            } else {
                dataList.addAll(data.list);
            }
        }
        if (useRecyclerMode && !ListUtil.isEmptyOrNull(dataList)) {
            // The adapter keeps the same dataList reference, so later results only need a notify.
            if (adapter == null) {
                adapter = new LaBaAdapter(getContext(), dataList);
                recyclerView.setAdapter(adapter);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
        // Has no effect while already running or paused; in that case only the data changes.
        startScroll();
    }

    private class LaBaAdapter extends AbsDataAdapter<LaBaViewHolder, LaBaItemData> {

        public LaBaAdapter(Context context,
                           ArrayList<LaBaItemData> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(
                    R.layout.item_layout_laba_fly, parent, false);
        }

        @Override
        protected void afterBindViewHolder(LaBaViewHolder holder, int position) {
            LaBaItemData data = getItem(position);
            User user = data.user;
            // Formats the nickname and message into one line through a string resource; data.user
            // must not be null.
            holder.nameView.setText(String.format(LaBaFlyView.this.getResources().getString(R.string.laba_txt_format), user.nickname, data.content));
            // The avatar URL is built from the user id and the avatar update time.
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        }

        @Override
        protected LaBaViewHolder createViewHolder(ViewGroup parent,
                                                  View
                                                          itemView,
                                                  int viewType) {
            return new LaBaViewHolder(itemView);
        }
    }

    private class LaBaViewHolder extends QuestionItemHolder {
        public TextView nameView;
        public ImageView avatarView;

        public LaBaViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_txt);
            avatarView = (ImageView) itemView.findViewById(R.id.iv_avatar);
        }
    }


}
