/*
 * Shows a horizontally scrolling strip of recommended live items that keeps gliding toward its end
 * by itself. A caller sets the activity, which registers the view on the default EventBus, and
 * then calls loadData, which asks a LiveListLoader tagged with this view's hashCode for the list.
 * The matching GuiZuRecListData event arrives on the main thread, refills the shared liveItems
 * list and starts the scroll cycle. Each time scrolling comes to rest, a task is posted to scroll
 * again after a delay, as long as startAutoScroll has turned it on. Tapping the more text posts a
 * selection event for other subscribers.
 */
package com.bratetix.commonapp.module.hot.recommendview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotRecScrollView extends ConstraintLayout implements View.OnClickListener {

    private TextView moreText;
    private MyRecyclerView userRecyclerView;

    private HotRecAdapter adapter;
    private ArrayList<LiveItem> liveItems;
    private LiveListLoader liveListHelper;
    private Activity activity;
    private boolean autoScrollEnabled = false;
    /**
     * Smoothly scrolls toward the last entry of the padded list; the second argument is passed as
     * given to MyRecyclerView.
     */
    private Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            userRecyclerView.smoothScrollToPosition(liveItems.size() - 1, 4500.0F);
        }
    };

    public HotRecScrollView(Context context) {
        super(context);
        initView();

    }

    private void initView() {
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added to it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_rec_scroll, this, true);
        moreText = (TextView) view.findViewById(R.id.tv_more);
        userRecyclerView = (MyRecyclerView) view.findViewById(R.id.rv_users);
        initRecyclerView();
        // When scrolling reaches the idle state, whether after an auto-scroll or a user fling, the
        // next auto-scroll is queued; this is what makes the cycle repeat.
        userRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 0: scrolling has stopped
                if (newState == 0) {
                    scheduleAutoScroll();
                }
            }
        });
        moreText.setOnClickListener(this);
    }

    private void initRecyclerView() {
        // Created once and handed to the adapter, so later clears and refills of this same list
        // show up after notifyDataSetChanged.
        if (liveItems == null) {
            liveItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new HotRecAdapter(getContext(), liveItems);
        }
        // 0: horizontal orientation
        userRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
        userRecyclerView.setAdapter(adapter);

    }

    private void obtainAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollRecView, defStyleAttr, defStyleRes);
        typedArray.recycle();
    }

    /**
     * At most one task is pending at a time: any earlier post is removed before a new one is
     * queued 1500 ms out. Nothing is posted while the list is empty or auto-scroll is off.
     */
    private void scheduleAutoScroll() {
        if (userRecyclerView == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(liveItems)) {
            return;
        }
        if (autoScrollEnabled) {
            removeCallbacks(autoScrollTask);
            postDelayed(autoScrollTask, 1500);
        }
    }

    /**
     * 停止自动滚动
     */
    public void stopAutoScroll() {
        // The flag is cleared before stopScroll so that an idle callback reached afterwards finds
        // it off and does not queue another run.
        this.autoScrollEnabled = false;
        if (userRecyclerView != null) {
            removeCallbacks(autoScrollTask);
            userRecyclerView.stopScroll();
        }
    }

    /**
     * 开启自动滚动
     */
    public void startAutoScroll() {
        // Starting only queues the first run; if the list has not loaded yet, nothing is posted
        // until onListResult calls scheduleAutoScroll.
        this.autoScrollEnabled = true;
        scheduleAutoScroll();
    }

    public void loadData() {
        // Needs setActivity first, since the loader is built from the activity's Application;
        // without it the call does nothing.
        if (activity == null) {
            return;
        }
        if (liveListHelper == null) {
            liveListHelper = new LiveListLoader(activity.getApplication());
            // The tag is this view's hashCode, which onListResult compares against to accept only
            // results of its own request.
            liveListHelper.setRequestTag(hashCode());
        }
        liveListHelper.requestGuiZuRecommend(0, 10);
    }

    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.tv_more) {
            // Builds a HomeTopItem of type guizu_tuijian and posts it with position -1 as an
            // ItemSelectData on the default EventBus.
            HomeTopItem item = new HomeTopItem();
            item.type = "guizu_tuijian";
            ItemSelectData data = new ItemSelectData();
            data.item = item;
            data.position = -1;
            EventBus.getDefault().post(data);
        }
    }

    /**
     * 处理数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListResult(GuiZuRecListData event) {
        // Events answering other requesters carry a different hashCode and are ignored.
        if (event.hashCode == hashCode()) {
            if (ListUtil.isEmptyOrNull(event.livelist)) {
                // An empty or null list hides the whole strip.
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                liveItems.clear();
                // The received list is appended whole, again and again, until there are at least
                // 10000 entries; for example 3 items are added 3334 times for 10002 entries, so
                // the strip can scroll far without running out. The empty case is handled above,
                // so this loop always ends.
                while (liveItems.size() < 10000) {
                    liveItems.addAll(event.livelist);
                }
                adapter.notifyDataSetChanged();
                scheduleAutoScroll();
            }

        }
    }

    public void setActivity(Activity activity) {
        // Only the first activity is kept, so EventBus registration happens at most once per view;
        // later calls are ignored.
        if (this.activity == null) {
            this.activity = activity;
            try {
                EventBus.getDefault().register(this);
            } catch (Exception e) {
            }
        }
    }

    public HotRecScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainAttrs(context, attrs, 0, 0);
        initView();
    }

    public HotRecScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        obtainAttrs(context, attrs, defStyleAttr, 0);
        initView();
    }

    public HotRecScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        obtainAttrs(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }


    /**
     * Binds each position of the padded list to a HotRecItemView, passing along the activity so a
     * tap can open the live room.
     */
    private class HotRecAdapter extends AbsDataAdapter<HotRecViewHolder, LiveItem> {

        public HotRecAdapter(Context context, ArrayList<LiveItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_scroll_recview, parent, false);
        }

        @Override
        protected void afterBindViewHolder(HotRecViewHolder holder, int position) {
            LiveItem item = getItem(position);
            if (holder.itemView != null) {
                holder.itemView.setActivity(activity);
                holder.itemView.setRecData(item);
            }

        }

        @Override
        protected HotRecViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new HotRecViewHolder(convertView);
        }
    }

    private class HotRecViewHolder extends RecyclerView.ViewHolder {
        public HotRecItemView itemView;

        public HotRecViewHolder(@NonNull View iview) {
            // The row layout is expected to hold a HotRecItemView with id hriv;
            // afterBindViewHolder skips binding when it is absent.
            super(iview);
            this.itemView = (HotRecItemView) iview.findViewById(R.id.hriv);
        }
    }
}
