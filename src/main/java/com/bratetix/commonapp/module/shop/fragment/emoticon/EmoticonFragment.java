/*
 * A sheet fragment that lists the shop's emoticons. restoreState sets the layout and initViews
 * finds the views. loadData builds the EmoticonListController once, then tags the data manager
 * with this fragment's hashCode and loads the shop list. The fragment stays registered on EventBus
 * from onCreate to onDestroy. It hands list events carrying its own hash to the controller and
 * reloads whenever any purchase result arrives.
 */
package com.bratetix.commonapp.module.shop.fragment.emoticon;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.shop.activity.emoticon.EmoticonBuyResult;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EmoticonFragment extends ClickableSheetFragment {
    private View parentLayout;
    private MyRecyclerView recyclerView;
    private EmoticonDataManager dataManager;
    private ArrayList<EmoticonItem> emoticons;
    private EmoticonListController adapter;
    /**
     * Only the padding constructor sets this, and onInitListeners applies paddingTop to ll_parent
     * when it is set.
     */
    private boolean hasPaddingTop = false;
    private int paddingTop;


    public EmoticonFragment() {
    }

    /**
     * When the system recreates a fragment it uses the no-argument constructor, so a recreated
     * instance has no top padding; the lint check for this is suppressed.
     */
    @SuppressLint("ValidFragment")
    public EmoticonFragment(int paddingTop) {
        hasPaddingTop = true;
        this.paddingTop = paddingTop;
    }

    /**
     * The controller is built and initialised only once per view. Later reloads reuse it, and
     * recyclerView must already have been found by initViews before the first load.
     */
    private void setupAdapter() {
        if (emoticons == null) {
            emoticons = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new EmoticonListController(getSafeActivity());
            adapter.setModuleType(79);
            adapter.setEmoticonList(emoticons);
            adapter.setRecyclerView(recyclerView);
            adapter.init();
        }
    }

    private void setupDataManager() {
        if (dataManager == null) {
            dataManager = new EmoticonDataManager(getSafeActivity().getApplication());
        }
        // Set before every load. Object.hashCode identifies this instance, and onEmoticonListEvent
        // drops events that carry a different value.
        dataManager.setRequestHash(hashCode());
        dataManager.loadShopList();
    }

    private void loadData() {
        setupAdapter();
        setupDataManager();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        parentLayout = findViewById(R.id.ll_parent);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_biaoqingbao);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Guards the case where ll_parent is missing from the layout.
        if (hasPaddingTop && parentLayout != null) {
            parentLayout.setPadding(0, paddingTop, 0, 0);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_emoticon);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // tv_change is the only id handled beyond what the base class does.
        if (v.getId() == R.id.tv_change) {
            ActivityRegistry.createActivity("").startActivity(getSafeActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, which outlives the view. That is why list events can
        // arrive after onDestroyView, which the adapter check below handles.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Clearing the controller makes list events be ignored until the next loadData, which then
        // builds a fresh one on the current recyclerView.
        if (adapter != null) {
            adapter = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonBuyResult(EmoticonBuyResult result) {
        // Any EmoticonBuyResult on the bus triggers this, including purchases started elsewhere,
        // and it reloads the shop list.
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEmoticonListEvent(EmoticonListEvent result) {
        // For example, an event stamped by another fragment instance carries that instance's hash
        // and is dropped here.
        if (result.hashCode != hashCode()) {
            return;
        }
        // the view may already be destroyed while still subscribed
        if (adapter == null) {
            return;
        }
        // On a failed load result.list is null, and it is handed on as is.
        adapter.setEmoticons(result.list);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadData();
    }
}
