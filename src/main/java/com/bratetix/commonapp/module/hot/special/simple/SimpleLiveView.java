/*
 * Shows up to three live rooms in SimpleItemView children under a clickable title row. Callers
 * call attach with an Activity, which registers the view on the default EventBus, and then call
 * load(), which asks LiveListLoader for the simple live list tagged with this view's hashCode.
 * onListData accepts only results with that tag, on the main thread, and hands the list to
 * setData. Tapping the title row posts an ItemSelectData event instead of opening a room. detach()
 * unregisters from the bus.
 */
package com.bratetix.commonapp.module.hot.special.simple;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.home.topview.ItemSelectData;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.home.top.HomeTopItem;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SimpleLiveView extends ConstraintLayout implements View.OnClickListener {


    private LinearLayout titleLayout;
    private SimpleItemView item1;
    private SimpleItemView item2;
    private SimpleItemView item3;
    private SimpleItemView[] items;
    private Activity activity;
    private LiveListLoader loader;

    public SimpleLiveView(Context context) {
        super(context);
        initViews();
    }

    public SimpleLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SimpleLiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_livelist, this, true);
        titleLayout = view.findViewById(R.id.titleLL);
        item1 = view.findViewById(R.id.item1);
        item2 = view.findViewById(R.id.item2);
        item3 = view.findViewById(R.id.item3);
        // Slot order for setData: list index i goes to items[i].
        items = new SimpleItemView[]{item1, item2, item3};
        // Only the title row listens here; each item handles its own clicks.
        titleLayout.setOnClickListener(this);
    }

    public void load() {
        if (loader == null) {
            loader = new LiveListLoader(App.getApp());
        }
        // onListData matches this tag to ignore lists requested by other instances.
        loader.setRequestTag(this.hashCode());
        loader.requestSimpleLive();
    }

    public void attach(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with attach; the bus keeps a reference to this view until it is unregistered.
     */
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleLL) {
            // Posts a selection with position -1 and a bare HomeTopItem whose type is "hot";
            // whatever subscribes to ItemSelectData acts on it.
            ItemSelectData data = new ItemSelectData();
            data.position = -1;
            data.item = new HomeTopItem();
            data.item.type = "hot";
            EventBus.getDefault().post(data);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListData(SimpleLiveStatus event) {
        // Every registered instance receives each SimpleLiveStatus, so the tag decides which one
        // binds the list.
        if (this.hashCode() == event.hashCode) {
            setData(event.livelist);
        }
    }

    public void setData(ArrayList<LiveItem> livelist) {
        // A null or empty list hides the whole block with GONE, so it takes no space.
        if (ListUtil.isEmptyOrNull(livelist)) {
            setVisibility(GONE);
        } else {
            for (int i = 0; i < items.length; i++) {
                // The activity comes from attach() and is passed down before binding, because the
                // items load images with it.
                items[i].setActivity(activity);
                try {
                    // With fewer than three entries, get(i) throws and that slot is cleared to its
                    // hidden state. Entries after the third are unused.
                    LiveItem liveItem = livelist.get(i);
                    items[i].setRecData(liveItem);
                } catch (Exception e) {
                    items[i].setRecData(null);
                }
            }
            setVisibility(VISIBLE);
        }
    }
}
