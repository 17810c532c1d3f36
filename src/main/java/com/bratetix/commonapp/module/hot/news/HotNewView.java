/*
 * Fetches the newest live rooms and shows up to three of them in fixed cards under a clickable
 * title row. loadData sends a request tagged with this view's hashCode; the result comes back as a
 * NewLiveListStatus event on the main thread, and only events carrying the same tag are bound.
 * attachActivity must run first: it hands the activity to the cards and registers with EventBus,
 * while detachActivity unregisters. An empty or null result hides the whole view.
 */
package com.bratetix.commonapp.module.hot.news;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.near.NewLiveListStatus;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.router.ActivityRegistry;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HotNewView extends LinearLayout implements View.OnClickListener {
    private LinearLayout titleLayout;
    private HotNewItemView item1;
    private HotNewItemView item2;
    private HotNewItemView item3;
    private LiveListLoader listHelper;
    private Activity activity;
    /**
     * Built from fields that are still null at this point, so the array starts as three nulls;
     * initViews fills each slot after finding the cards.
     */
    private HotNewItemView[] items = {item1, item2, item3};

    public HotNewView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_new_content, this, true);
        titleLayout = rootView.findViewById(R.id.titleLL);

        item1 = rootView.findViewById(R.id.hriv_1);
        items[0] = item1;
        item2 = rootView.findViewById(R.id.hriv_2);
        items[1] = item2;
        item3 = rootView.findViewById(R.id.hriv_3);
        items[2] = item3;
        // Only the title row opens the full list; the cards handle their own taps.
        if(titleLayout!=null){
            titleLayout.setOnClickListener(this);
        }
    }

    /**
     * Binds result i to card i for i = 0..2. With two results, data.get(2) throws, the exception
     * is caught and the third card shows the placeholder. The loader is passed only to cards that
     * received data.
     */
    private void setRecData(ArrayList<LiveItem> data) {
        if (ListUtil.isEmptyOrNull(data)) {
            setVisibility(GONE);
        } else {
            for (int i = 0; i < items.length; i++) {
                try {
                    LiveItem item = data.get(i);
                    items[i].setRecData(item);
                    items[i].setLiveListHelper(listHelper);
                } catch (Exception e) {
                    items[i].setRecData(null);
                }
            }
            setVisibility(VISIBLE);
        }
    }

    public void loadData() {
        // Created lazily on the application context and kept for later calls.
        if (listHelper == null) {
            listHelper = new LiveListLoader(App.getApp());
        }
        // The tag is compared with event.hashCode in onListResult.
        listHelper.setRequestTag(this.hashCode());
        listHelper.requestNewLive(0, 3);
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        for (int i = 0; i < items.length; i++) {
            items[i].setActivity(this.activity);
        }
        // Any exception from registering is swallowed, so attaching twice does not crash.
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void detachActivity() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before attachActivity are ignored.
        if(activity==null){
            return;
        }
        ActivityRegistry.createActivity("NEWLIVEACTIVITY").startActivity(activity,null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListResult(NewLiveListStatus event) {
        // Events for other requesters carry another tag and are dropped.
        if(event.hashCode!= hashCode()){
            return;
        }
        setRecData(event.livelist);
    }


    public HotNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs, 0, 0);
        initViews();
    }

    private void applyAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    }

    public HotNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public HotNewView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

}
