/*
 * Shows up to two recommended live rooms in a pair of SpecItemView children inflated from
 * layout_spec_reclive. A caller first calls attach with an Activity, which registers the view on
 * the default EventBus. It then calls load(), which asks LiveListLoader for the special live list
 * tagged with this view's hashCode. The result arrives in onListData on the main thread and goes
 * to setData, which fills the children by position or hides the whole view when the list is null
 * or empty. detach() unregisters from the bus.
 */
package com.bratetix.commonapp.module.hot.special.rec;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.pojo.livelist.LiveItem;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecLiveView extends ConstraintLayout {


    private SpecItemView firstItem;
    private SpecItemView secondItem;
    private SpecItemView[] items;
    private Activity activity;
    private LiveListLoader loader;

    public RecLiveView(Context context) {
        super(context);
        initViews();
    }

    public RecLiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecLiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public RecLiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_spec_reclive, this, true);
        firstItem = view.findViewById(R.id.item1);
        secondItem = view.findViewById(R.id.item2);
        // Slot order used by setData: list index 0 goes to the first child, index 1 to the second.
        items = new SpecItemView[]{firstItem, secondItem};
    }

    /**
     * One loader is created lazily and reused by later calls.
     */
    public void load() {
        if (loader == null) {
            loader = new LiveListLoader(App.getApp());
        }
        // The tag is what onListData later compares against, so this view reacts only to results
        // for its own request.
        loader.setRequestTag(this.hashCode());
        loader.requestSpecLive();
    }

    public void attach(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    /**
     * Pairs with attach; EventBus holds a reference to this view while it is registered.
     */
    public void detach() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListData(SpecLiveStatus event) {
        // Every registered instance receives each posted SpecLiveStatus, so results carrying
        // another view's tag are dropped here.
        if (this.hashCode() == event.hashCode) {
            setData(event.livelist);
        }
    }

    public void setData(ArrayList<LiveItem> livelist) {
        if (ListUtil.isEmptyOrNull(livelist)) {
            setVisibility(GONE);
        } else {
            for (int i = 0; i < items.length; i++) {
                // Set before setRecData, because the item uses the activity for image loading and
                // for its placeholder bitmap.
                items[i].setActivity(activity);
                // With a one-item list, get(1) throws, so the second slot falls back to its
                // placeholder state. Entries past the second are never shown.
                try {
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
