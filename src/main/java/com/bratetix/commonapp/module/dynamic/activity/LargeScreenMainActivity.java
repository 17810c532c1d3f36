/*
 * Large-screen home page. It places a DynamicDetailActivity instance in the frame layout through
 * FragmentSwitcher, then requests one unliked video and passes it to that instance, or shows the
 * empty view if none comes back. Unread message counts are queried when work starts and are copied
 * to a badge and to both bottom-bar variants. Either bottom bar may be missing from the layout, so
 * each is null-checked before use.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainNoTitleActivity;
import com.bratetix.commonapp.module.dynamic.AllDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.detail.DynamicDetailActivity;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopView;
import com.bratetix.commonapp.module.dynamic.topview.DynamicTopView_B;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.util.FragmentSwitcher;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 大屏首页
 */
public class LargeScreenMainActivity extends BaseMainNoTitleActivity {

    private ConvenientBanner banner;

    private MainBottomView mainBottom;
    private View emptyView;

    private TextView unreadView;

    private FragmentSwitcher fragmentSwitcher;
    private DynamicDetailActivity listFragment;

    private DynamicTopView dynamicTopView;
    private DynamicTopView_B dynamicTopViewB;
    private MainBottomView_B mainBottomB;

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_largescreen_main);
    }

    @Override
    protected void onStartWork() {
        super.onStartWork();
        // The resulting count is applied when a TotalUnReadData event arrives in
        // onTotalUnReadChanged.
        MessageManager.postUnreadQuery();
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // findViewById returns null for an id the inflated layout lacks, so only the bar variant
        // actually present gets listeners.
        if (mainBottom != null) {
            mainBottom.setListeners();
        }
        if (mainBottomB != null) {
            mainBottomB.setListeners();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The fragment is created and shown before the request is made, so listFragment is
        // non-null when onListResult calls setDynamic.
        fragmentSwitcher = new FragmentSwitcher(this, R.id.framelayout);
        listFragment = new DynamicDetailActivity();
        fragmentSwitcher.showFragment(listFragment);

        loadDynamicTop();
    }


    private DynamicManager dataLoader;

    private void loadDynamicTop() {
        if (dataLoader == null) {
            dataLoader = new DynamicManager(this.getApplication());
        }
        // Tags the request with this activity's hash code, so onListResult can ignore
        // AllDyanmicListStatus events meant for other screens.
        dataLoader.setListHashCode(this.hashCode());
        // Offset 0 and size 1: only the first item is ever shown.
        dataLoader.loadUnlikedVideos(0, 1, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscribers exist before initData issues its
        // request.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListResult(AllDyanmicListStatus status) {
        if (status.mHashCode != this.hashCode()) {
            return;
        }
        // An empty or null list shows the empty view. Otherwise the view is made INVISIBLE, which
        // still keeps its layout space, and the first item is passed to the fragment.
        if (ListUtil.isEmptyOrNull(status.list)) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.INVISIBLE);
            DynamicItem item = status.list.get(0);
            listFragment.setDynamic(item);
        }


    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (unreadView != null) {
            // A count of 3 sets the badge text to "3". Zero or a negative count hides the badge
            // but keeps its space.
            if (data.unread > 0) {
                unreadView.setText(String.valueOf(data.unread));
                unreadView.setVisibility(View.VISIBLE);
            } else {
                unreadView.setVisibility(View.INVISIBLE);
            }
        }
        if (mainBottom != null) {
            mainBottom.setMsgUnRead(data.unread);
        }
        if (mainBottomB != null) {
            mainBottomB.setMsgUnRead(data.unread);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }



    @Override
    protected void findViews(Bundle savedInstanceState) {
        mainBottom = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomB = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        dynamicTopView = findViewById(R.id.dynamicTopView);
        dynamicTopViewB = findViewById(R.id.dynamicTopView_B);
        unreadView = (TextView) findViewById(R.id.tv_msg_count);
        emptyView = findViewById(R.id.emptyLL);
    }



    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        // Each bar that exists is initialised and set to tab 2.
        if (mainBottom != null) {
            mainBottom.init(this.getApplication(), this);
            mainBottom.setCurrentTab(2);
        }
        if (mainBottomB != null) {
            mainBottomB.init(this.getApplication(), this);
            mainBottomB.setCurrentTab(2);
        }
    }

}
