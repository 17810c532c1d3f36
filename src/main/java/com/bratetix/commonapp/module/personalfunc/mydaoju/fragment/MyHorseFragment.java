/*
 * Shows the user's mounts: the active one in a "current car" panel with renew and cancel actions,
 * and the rest in a list driven by MyHorseListController. Loading goes through
 * MyHorseHelper.requestHorseList, and the result is not returned to the caller. The screen changes
 * only when the EventBus handlers below receive MyZuoJiaListData, ActiveZuoJiaData or
 * MyDaojuEquipEvent on the main thread, and the fragment is registered on the default EventBus
 * from onCreate until onDestroy. displayList is handed to the controller once in initAdapter and
 * is then mutated in place, so every handler edits the same list the adapter reads.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.ActiveZuoJiaData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyHorseHelper;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyHorseListController;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.MyZuoJiaListData;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.dialog.VipTipDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 我的座驾 页面
 */
@SuppressLint("ValidFragment")
public class MyHorseFragment extends ClickableSheetFragment {
    private MyHorseHelper horseHelper;
    private MyHorseListController horseAdapter;
    private MyHorseListController spareAdapter;
    private MyRecyclerView horseRecycler;
    private ArrayList<MyHorseItem> displayList;
    private ArrayList<MyHorseItem> horseItems;

    private View rootView;
    private PullLayout pullLayout;

    private View currentCarLayout;
    private View equipLayout;
    private ImageView carImage;
    private TextView carNameText;
    private TextView carDateText;
    private View renewButton;
    private View cancelText;

    private MyHorseItem currentHorse;
    private VipTipDialog renewDialog;

    private int topPadding;

    /**
     * The value becomes the top padding of rl_parent in initViews.
     */
    public MyHorseFragment(int paddingTop) {
        this.topPadding = paddingTop;
    }

    /**
     * The helper is created lazily here, in cancelHorse or in loadData, whichever runs first. The
     * host activity must be a BaseActivity or the cast throws.
     */
    private void renewHorse(String horseid) {
        if (horseHelper == null) {
            horseHelper = new MyHorseHelper(getHostActivity().getApplication());
        }
        horseHelper.buyHorse((BaseActivity) getHostActivity(), horseid);
    }

    private void cancelHorse(String horseid) {
        if (horseHelper == null) {
            horseHelper = new MyHorseHelper(getHostActivity().getApplication());
        }
        horseHelper.deactivateHorse((BaseActivity) getHostActivity(), horseid);
    }

    private void showEquipLayout() {
        if (equipLayout != null) {
            equipLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns the text before the first run of whitespace, so "A B" gives "A". Input without
     * whitespace comes back whole, input that starts with whitespace gives an empty string, and
     * null throws.
     */
    private String extractDate(String time) {
        String[] spl = time.split("\\s+");
        return spl[0];
    }

    /**
     * Returns the first non-null item of horseItems whose active flag is 1, or null when there is
     * none.
     */
    private MyHorseItem findActiveHorse() {
        for (MyHorseItem uu : horseItems) {
            if (uu != null && uu.active == 1) {
                return uu;
            }
        }
        return null;
    }

    /**
     * Builds the controller only once. Because it receives displayList by reference, later clear
     * and add calls in the event handlers show up after updateList or notifyDataChanged.
     * horseHelper is passed as it is at this moment, which is why loadData creates it before
     * calling here.
     */
    private void initAdapter() {
        if (displayList == null) {
            displayList = new ArrayList<>();
        }
        if (horseAdapter == null) {
            horseAdapter = new MyHorseListController((BaseActivity) getHostActivity());
            horseAdapter.setModuleType(46);
            horseAdapter.setHorses(displayList);
            horseAdapter.setRecyclerView(horseRecycler);
            horseAdapter.setHelper(horseHelper);
            horseAdapter.setupAdapters();

        }

    }

    private void hideEquipLayout() {
        if (equipLayout != null) {
            equipLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Order matters: the helper must exist before initAdapter hands it to the controller.
     */
    private void loadData() {
        if (horseHelper == null) {
            horseHelper = new MyHorseHelper(getHostActivity().getApplication());
        }

        initAdapter();

        horseHelper.requestHorseList();
    }

    private void reload() {
        loadData();
    }

    /**
     * A null argument deselects equipLayout and hides the panel. A non-null one needs its horse
     * and expiration fields set, since both are dereferenced. The date label is the
     * my_daoju_indate string followed by the date part returned by extractDate.
     */
    private void showCurrentHorse(MyHorseItem myHorseNow) {
        if (myHorseNow != null) {
            if (equipLayout != null) {
                equipLayout.setSelected(true);
            }
            currentCarLayout.setVisibility(View.VISIBLE);
            GlideImageLoader.loadUrlPlaceholder(getContext(), carImage, ApiUrls.imgUrl(myHorseNow.horse.images));
            carNameText.setText(myHorseNow.horse.name);
            String str = getContext().getResources().getString(R.string.my_daoju_indate) + extractDate(myHorseNow.expiration);
            carDateText.setText(str);
        } else {
            if (equipLayout != null) {
                equipLayout.setSelected(false);
            }
            currentCarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The dialog is built once and reused. onYes reads currentHorse when the user confirms, not
     * when the dialog was built, so it renews whichever item is current at that moment and does
     * nothing if none is.
     */
    private void showRenewDialog() {
        if (renewDialog == null) {
            renewDialog = new VipTipDialog(getHostActivity());
            renewDialog.setTipText(getString(R.string.mydaoju_item_renew_tip));
            renewDialog.setYesText(getString(R.string.mydaoju_item_renew));
            renewDialog.setVipTipListener(new VipTipDialog.VipTipListener() {
                @Override
                public void onYes() {
                    super.onYes();
                    if (currentHorse != null) {
                        renewHorse(currentHorse.id);
                    }
                }
            });
        }
        renewDialog.show();
    }

    /**
     * equipLayout and cancelText are null-checked wherever they are used, so the layout may omit
     * them; the other views are used without checks.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootView = findViewById(R.id.rl_parent);
        rootView.setPadding(0, topPadding, 0, 0);

        pullLayout = (PullLayout) findViewById(R.id.pullView);
        horseRecycler = (MyRecyclerView) findViewById(R.id.rv_horselist);
        equipLayout = findViewById(R.id.equipCL);

        currentCarLayout = findViewById(R.id.rl_my_car_now);
        carImage = (ImageView) findViewById(R.id.iv_my_car_now);
        carNameText = (TextView) findViewById(R.id.tv_my_car_name);
        carDateText = (TextView) findViewById(R.id.tv_my_car_indate);
        renewButton = findViewById(R.id.btn_my_car_renew);
        cancelText = findViewById(R.id.tv_cancel);
    }

    /**
     * Every resume sends a fresh list request.
     */
    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        reload();
    }

    /**
     * Only sets the layout resource; the views are looked up later in initViews.
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_my_zuojialist);
    }

    /**
     * Pull-to-refresh reuses the same reload path as resume, and both buttons route to onClick
     * below.
     */
    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(final PullLayout pullToRefreshLayout) {
                reload();
            }
        });
        renewButton.setOnClickListener(this);
        if (cancelText != null) {
            cancelText.setOnClickListener(this);
        }
    }

    /**
     * Cancel acts only while a current horse is shown; renew always goes through the confirmation
     * dialog first.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (currentHorse != null) {
                    cancelHorse(currentHorse.id);
                }
                break;
            case R.id.btn_my_car_renew:
                showRenewDialog();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Unregisters first so no handler runs during teardown, then makes equipLayout visible again
     * because an empty list response hides it.
     */
    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        showEquipLayout();
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (spareAdapter != null) {
            spareAdapter = null;
        }
        super.onDestroyView();
    }

    /**
     * Rebuilds the screen from a list response. An empty or null event.list becomes a single null
     * entry in displayList, which marks the empty state, and equipLayout is hidden. Otherwise the
     * active item is taken out of event.list and shown in the panel, and the list area is hidden
     * when nothing else remains. Example: [A(active 0), B(active 1)] puts B in the panel and
     * leaves [A] in event.list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyZuoJiaListData event) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        displayList.clear();
        if (!ListUtil.isEmptyOrNull(event.list)) {
            displayList.addAll(event.list);
        }
        boolean empty = false;
        // 先把空占位加进去
        if (displayList == null || displayList.size() == 0) {
            empty = true;
            displayList.add(null);
            hideEquipLayout();
        } else {
            showEquipLayout();
        }

        // The panel is cleared before the search, so a response without an active item leaves no
        // stale current horse.
        currentHorse = null;
        showCurrentHorse(null);
        pullLayout.setVisibility(View.VISIBLE);
        if (!empty) {
            // 不为空
            int activePosition = -1;
            // There is no break, so if several items are active the last one wins.
            for (int i = 0; i < displayList.size(); i++) {
                if (displayList.get(i).active == 1) {
                    activePosition = i;
                }
            }
            if (activePosition != -1) {
                // Same index in event.list, since displayList was copied from it in order. Only
                // event.list loses the active item; updateList below refills displayList from it.
                currentHorse = event.list.remove(activePosition);
                showCurrentHorse(currentHorse);
                if (event.list.size() > 0) {
                    pullLayout.setVisibility(View.VISIBLE);
                } else {
                    pullLayout.setVisibility(View.GONE);
                }
            }
        }

        // The controller gets displayList, which still holds the active item, together with
        // event.list, which no longer does. event.list is null here when the response carried no
        // list.
        horseAdapter.updateList(pullLayout, displayList, event.list);
    }

    /**
     * Replaces the panel content with the event's item without touching displayList.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyDaojuEquipEvent(MyDaojuEquipEvent event) {
        currentHorse = event.item;
        showCurrentHorse(currentHorse);
    }

    /**
     * Turns off PullLayout's header and footer.
     */
    @Override
    protected void loadData(Bundle savedInstanceState) {
        pullLayout.setNeedHeader(false);
        pullLayout.setNeedFooter(false);
    }

    /**
     * Applies an activate or cancel result. The item shown so far is first appended back to
     * displayList. On cancel the panel is cleared and the list redrawn. Otherwise the item whose
     * id equals event.zuojiaid gets active 1 and all others get 0, and that item moves from
     * displayList into the panel. Example: displayList [A, B] with C shown, activating A gives [A,
     * B, C], then A moves out, leaving [B, C] with A in the panel. event.zuojiaid must not be
     * null.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ActiveZuoJiaData event) {
        if (currentHorse != null) {
            displayList.add(currentHorse);
        }

        if (event.isCancel) {
            currentHorse = null;
            showCurrentHorse(null);
            horseAdapter.notifyDataChanged();
            pullLayout.setVisibility(View.VISIBLE);
        } else {
            if (!ListUtil.isEmptyOrNull(displayList)) {
                int activePosition = -1;
                for (int i = 0; i < displayList.size(); i++) {
                    if (event.zuojiaid.equals(displayList.get(i).id)) {
                        displayList.get(i).active = 1;
                        activePosition = i;
                    } else {
                        displayList.get(i).active = 0;
                    }
                }

                if (activePosition != -1) {
                    currentHorse = displayList.get(activePosition);
                    showCurrentHorse(currentHorse);
                    displayList.remove(activePosition);
                    if (displayList.size() > 0) {
                        pullLayout.setVisibility(View.VISIBLE);
                    } else {
                        pullLayout.setVisibility(View.GONE);
                    }
                }
                horseAdapter.notifyDataChanged();
            }
        }

    }
}
