/*
 * Shows a titled block of up to four one-to-one entries, which it loads itself through a
 * LiveListLoader. loadData sends a request tagged with this view's hash code, and the answer comes
 * back as a SimpleOtoStatus event on EventBus. onListData hands the list to setData only when the
 * tag matches, so several instances can share the bus. attachActivity registers for events and
 * stores the activity that setData gives to each item, so it must come before results arrive;
 * detachActivity unregisters. Clicking the title posts an ItemSelectData event rather than acting
 * here.
 */
package com.bratetix.commonapp.module.hot.special.oto;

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

public class SimpleOtoView extends ConstraintLayout implements View.OnClickListener {


    private LiveListLoader liveListHelper;
    private Activity activity;
    private SimpleOtoItemView item1;
    private SimpleOtoItemView item2;

    private SimpleOtoItemView[] itemViews;
    private SimpleOtoItemView item3;
    private SimpleOtoItemView item4;
    private LinearLayout titleLayout;

    public SimpleOtoView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_1v1, this, true);
        titleLayout = root.findViewById(R.id.titleLL);
        item1 = root.findViewById(R.id.item1);
        item2 = root.findViewById(R.id.item2);
        item3 = root.findViewById(R.id.item3);
        item4 = root.findViewById(R.id.item4);
        // The array is built after the lookups, so it holds the found item views in display order.
        itemViews = new SimpleOtoItemView[]{item1, item2, item3, item4};
        titleLayout.setOnClickListener(this);
    }

    public void loadData() {
        if (liveListHelper == null) {
            // The loader is created once with the application object and reused by later calls.
            liveListHelper = new LiveListLoader(App.getApp());
        }
        // This tag lets onListData ignore results meant for other views on the same bus.
        liveListHelper.setRequestTag(hashCode());
        liveListHelper.requestSimpleOneToOne();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
        // EventBus throws if the same object is registered twice, so attachActivity must not be
        // repeated without detachActivity in between.
        EventBus.getDefault().register(this);
    }

    public void detachActivity() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleLL) {
            ItemSelectData data = new ItemSelectData();
            // Position -1 and type befriend are the values posted; whatever subscribes to
            // ItemSelectData acts on them.
            data.position = -1;
            data.item = new HomeTopItem();
            data.item.type = "befriend";
            EventBus.getDefault().post(data);
        }
    }

    /**
     * Events are delivered on the main thread, so setData can update the views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListData(SimpleOtoStatus event) {
        if (hashCode() == event.hashCode) {
            setData(event.livelist);
        }
    }

    public void setData(ArrayList<LiveItem> livelist) {
        if (ListUtil.isEmptyOrNull(livelist)) {
            // Unlike HotRecView_CC, an empty or null list hides the whole block.
            this.setVisibility(View.GONE);
        } else {
            for (int i = 0; i < itemViews.length; i++) {
                // The activity is passed in before each setRecData call, because even an empty
                // slot needs it.
                itemViews[i].setActivity(activity);
                try {
                    LiveItem item = livelist.get(i);
                    itemViews[i].setRecData(item);
                } catch (Exception e) {
                    itemViews[i].setRecData(null);
                }
            }
            this.setVisibility(View.VISIBLE);
        }
    }


    public SimpleOtoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SimpleOtoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SimpleOtoView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


}
