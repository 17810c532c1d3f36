/*
 * Hosts the horse list together with a label showing the name of the user's active horse, and
 * updates both from EventBus events. loadData builds a grid-mode HorseListController over
 * horseItems and asks ZuoJiaHorseManager to refresh. A ZuoJiaNotifyData event then makes the
 * controller rebuild the list from ZuoJiaCache and receive the pay types. Each resume requests the
 * user's own horses through MyHorseHelper, and a MyZuoJiaListData event sets the label from the
 * first active entry. A preview listener, if one is set, gets onShow when the fragment becomes
 * invisible and onHide when it becomes visible again.
 */
package com.bratetix.commonapp.zuojia.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.zuojia.ZuoJiaCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyHorseHelper;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaListData;
import com.bratetix.commonapp.module.zuojia.ZuoJiaHorseManager;
import com.bratetix.commonapp.module.zuojia.ZuoJiaNotifyData;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.emoticon.preview.PreviewListener;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class ZuoJiaListFragment extends ClickableSheetFragment {
    // UI 控件
    private MyRecyclerView recyclerView;
    private TextView myCarText;
    private TextView changeText;
    private View rootView;

    // 数据控制
    private ZuoJiaHorseManager zuoJiaLoader;
    private HorseListController horseListController;

    private MyHorseHelper myZuoJiaLoader;
    private PreviewListener previewListener;
    private ArrayList<HorseItem> horseItems;
    private ArrayList<MyHorseItem> myHorses;

    /**
     * Set only by the padding constructor; onInitListeners applies topPadding to the root view.
     */
    private boolean hasTopPadding = false;
    private int topPadding;

    public ZuoJiaListFragment() {
    }

    public ZuoJiaListFragment(int topPadding) {
        this.hasTopPadding = true;
        this.topPadding = topPadding;
    }

    /**
     * Returns the first non-null entry whose active equals 1, or null when the list is unset or
     * holds no such entry.
     */
    private MyHorseItem findActiveHorse() {
        if (myHorses == null) {
            return null;
        }
        for (MyHorseItem horse : myHorses) {
            if (horse != null && horse.active == 1) {
                return horse;
            }
        }
        return null;
    }

    /**
     * setModuleType runs first so the controller is already in grid mode. The list, RecyclerView
     * and preview listener are set before setupAdapters, which reads them, and recyclerView must
     * already have been found by initViews.
     */
    private void initHorseListController() {
        if (horseItems == null) {
            horseItems = new ArrayList<HorseItem>();
        }
        if (horseListController == null) {
            horseListController = new HorseListController(getActivity());
            horseListController.setModuleType(11);
            horseListController.setHorseItems(horseItems);
            horseListController.setRecyclerView(recyclerView);
            horseListController.setPreviewListener(previewListener);
            horseListController.setupAdapters();
        }
    }

    private void loadMyZuoJiaData() {
        if (myZuoJiaLoader == null) {
            myZuoJiaLoader = new MyHorseHelper(getActivity().getApplication());
        }
        // The label is updated only when a MyZuoJiaListData event reaches onListDataChange.
        myZuoJiaLoader.requestHorseList();
    }

    private void loadZuoJiaData() {
        if (zuoJiaLoader == null) {
            zuoJiaLoader = new ZuoJiaHorseManager(getActivity().getApplication());
        }
        // Casts the host to BaseActivity, so the fragment must be placed in one.
        zuoJiaLoader.refreshHorseList((BaseActivity) getActivity());
    }

    private void loadAllData() {
        initHorseListController();
        loadZuoJiaData();
    }

    public void setPreviewListener(PreviewListener previewListener) {
        this.previewListener = previewListener;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootView = findViewById(R.id.ll_parent);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_zuojia);
        myCarText = (TextView) findViewById(R.id.tv_mycar);
        changeText = (TextView) findViewById(R.id.tv_change);
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        if (previewListener != null) {
            previewListener.onShow();
        }
    }

    @Override
    public void onVisibleResume() {
        super.onVisibleResume();
        if (previewListener != null) {
            previewListener.onHide();
        }
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Replaces all four paddings of the root view, keeping only the top value.
        if (hasTopPadding && rootView != null) {
            rootView.setPadding(0, topPadding, 0, 0);
        }
    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // A non-null myCarText shows the views were found. The owned list is requested again on
        // every resume.
        if (myCarText != null) {
            loadMyZuoJiaData();
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_zuojialist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        if (changeText != null) {
            changeText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_change) {
            // Opens an activity obtained from ActivityRegistry, with no extras.
            ActivityRegistry.createActivity("").startActivity(getActivity(), null);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Stays registered for the whole fragment life, so events can arrive after the view is
        // gone. Each handler null-checks what it touches first.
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
        // With the controller dropped, onZuoJiaNotify ignores events until loadAllData builds a
        // new one. horseItems is kept and reused.
        if (horseListController != null) {
            horseListController = null;
        }
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyZuoJiaListData myCarData) {
        if (myCarText == null) {
            return;
        }
        // A null or empty list becomes a new empty list, which clears the label.
        if (!ListUtil.isEmptyOrNull(myCarData.list)) {
            myHorses = myCarData.list;
        } else {
            myHorses = new ArrayList<>();
        }
        MyHorseItem active = findActiveHorse();
        if (active != null) {
            // Expects the active entry to have a non-null horse.
            myCarText.setText(active.horse.name);
        } else {
            myCarText.setText("");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZuoJiaNotify(ZuoJiaNotifyData zuoJiaNotifyData) {
        if (horseListController == null) {
            return;
        }
        // Rebuilds horseItems in place from the cached groups, then sends the pay types to the
        // adapter for the current mode.
        horseListController.refreshHorses(horseItems, ZuoJiaCache.getCache(getActivity().getApplication()));
        horseListController.setPlatformTypes(zuoJiaNotifyData.androidalitype, zuoJiaNotifyData.androidwxtype);
    }

    /**
     * The controller is set up before the first request, so a ZuoJiaNotifyData reply finds it in
     * place.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        // 加载数据
        loadAllData();
    }
}
