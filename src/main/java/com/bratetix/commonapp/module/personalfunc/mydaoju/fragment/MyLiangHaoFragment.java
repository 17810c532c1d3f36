/*
 * Lists the user's lianghao items and shows the active one in a separate panel with its expiry and
 * a renew button. Each resume or pull refresh creates the requester and list manager if needed and
 * asks for the list. The MyLiangHaoListData event fills the shared liangHaoItems list, picks the
 * item with active == 1 as currentItem and refreshes MyLiangHaoListManager. ActiveLiangHaoData
 * events mark the newly active item and update the panel. Renewal goes through a confirm dialog
 * that sends currentItem's id when the user accepts.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.ActiveLiangHaoData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoListData;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoListManager;
import com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.MyLiangHaoRequester;
import com.bratetix.commonapp.pojo.shop.lianghao.MyLiangHaoItem;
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
 * Only a paddingTop constructor exists, so the ValidFragment lint check is suppressed.
 */
@SuppressLint("ValidFragment")
public class MyLiangHaoFragment extends ClickableSheetFragment implements TextView.OnEditorActionListener {

    private PullLayout pullLayout;
    private MyRecyclerView liangHaoRecycler;

    private View rootLayout;
    private View currentLayout;
    private ImageView currentImage;
    private TextView currentNameText;
    private TextView currentIndateText;
    private Button renewButton;

    /**
     * The item shown in the top panel, and the target of renewal. It is null when no item is
     * active.
     */
    private MyLiangHaoItem currentItem;

    private MyLiangHaoRequester liangHaoRequester;
    private ArrayList<MyLiangHaoItem> liangHaoItems;
    /**
     * Shares the liangHaoItems list object, so in-place changes here are seen after refresh or
     * refreshData.
     */
    private MyLiangHaoListManager liangHaoListAdapter;

    private VipTipDialog renewDialog;// 续费
    private int paddingTop;

    public MyLiangHaoFragment(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = findViewById(R.id.rl_parent);
        rootLayout.setPadding(0, paddingTop, 0, 0);

        pullLayout = (PullLayout) findViewById(R.id.pullView);
        liangHaoRecycler = (MyRecyclerView) findViewById(R.id.rv_lianghaolist);
        currentLayout = findViewById(R.id.rl_my_lh_now);
        currentImage = (ImageView) findViewById(R.id.iv_my_lh_now);
        currentNameText = (TextView) findViewById(R.id.tv_my_lh_name);
        currentIndateText = (TextView) findViewById(R.id.tv_my_lh_indate);
        renewButton = (Button) findViewById(R.id.btn_my_lh_renew);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

    }

    @Override
    protected void onFragmentResume() {
        super.onFragmentResume();
        // Reloads the list each time the fragment resumes; the pull listener below calls the same
        // path.
        reloadData();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_my_lianghaolist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                reloadData();
            }
        });

        renewButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_my_lh_renew) {//续费
            showRenewDialog();
        }
    }

    private void renewLiangHao(String horseid) {
        if (liangHaoRequester == null) {
            liangHaoRequester = new MyLiangHaoRequester(App.getApp());
        }
        liangHaoRequester.renewNumber((BaseActivity) getHostActivity(), horseid);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Both pull header and footer are disabled, so the pull listener is not triggered by a
        // user drag through them.
        pullLayout.setNeedHeader(false);
        pullLayout.setNeedFooter(false);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returns false so the editor's default action handling still runs.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyLiangHaoListData event) {
        // Ends any refresh or load-more state before the new data is applied.
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();

        // Cleared and refilled in place because the list manager holds this same list; a null or
        // empty list leaves it empty.
        liangHaoItems.clear();
        if (!ListUtil.isEmptyOrNull(event.list)) {
            liangHaoItems.addAll(event.list);
        }

        // When several items are active, the last one wins; for example, actives at indexes 1 and
        // 3 give pos 3.
        int pos = -1;
        for (int i = 0; i < liangHaoItems.size(); i++) {
            if (liangHaoItems.get(i).active == 1) {//激活的
                pos = i;
            }
        }

        if (pos != -1) {
            // The index matches event.list because liangHaoItems was copied from it in the same
            // order.
            currentItem = event.list.remove(pos);
            showCurrentLiangHao(currentItem);
        } else {
            currentItem = null;
            showCurrentLiangHao(null);
        }

        liangHaoListAdapter.refreshData(pullLayout, liangHaoItems, event.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ActiveLiangHaoData event) {
        // The old current item goes back into the list so it can be marked inactive along with the
        // rest.
        if (currentItem != null) {
            liangHaoItems.add(currentItem);
        }

        if (!ListUtil.isEmptyOrNull(liangHaoItems)) {
            int index = -1;
            for (int i = 0; i < liangHaoItems.size(); i++) {
                // Exactly the item whose id equals event.lianghaoid gets active 1, and every other
                // item gets 0. If no id matches, the top panel is left as it was.
                if (event.lianghaoid.equals(liangHaoItems.get(i).id)) {
                    liangHaoItems.get(i).active = 1;
                    index = i;
                } else {
                    liangHaoItems.get(i).active = 0;
                }
            }

            if (index != -1) {
                currentItem = liangHaoItems.get(index);
                showCurrentLiangHao(currentItem);
                liangHaoItems.remove(index);
            }
            liangHaoListAdapter.refresh();
        }

    }

    /**
     * Keeps the text before the first run of whitespace; for example, a date and a time separated
     * by a space yield only the date.
     */
    private String getDatePart(String time) {
        String date = time.split("\\s+")[0];
        return date;

    }

    private void reloadData() {
        loadLiangHaoData();
    }

    private void initAdapter() {
        // Both objects are created once. The manager gets the requester, so loadLiangHaoData must
        // create liangHaoRequester before calling this.
        if (liangHaoItems == null) {
            liangHaoItems = new ArrayList<>();
        }

        if (liangHaoListAdapter == null) {
            liangHaoListAdapter = new MyLiangHaoListManager((BaseActivity) getHostActivity());
            liangHaoListAdapter.setGridModule(47);
            liangHaoListAdapter.setItems(liangHaoItems);
            liangHaoListAdapter.setRecyclerView(liangHaoRecycler);
            liangHaoListAdapter.setDataHelper(liangHaoRequester);
            liangHaoListAdapter.setup();
        }
    }

    private void loadLiangHaoData() {
        if (liangHaoRequester == null) {
            liangHaoRequester = new MyLiangHaoRequester(getHostActivity().getApplication());
        }
        initAdapter();
        // The response arrives as a MyLiangHaoListData event, handled by onListDataChange.
        liangHaoRequester.requestList();
    }

    private void showCurrentLiangHao(MyLiangHaoItem myLianghaoNow) {
        if (myLianghaoNow != null) {
            currentLayout.setVisibility(View.VISIBLE);
            currentNameText.setText(myLianghaoNow.haoma_info.haoma);

            String indateStr;

            // An empty expiration shows the fixed MLiangHao_txt_4 text and hides the renew button;
            // a set expiration shows its date part and shows the button.
            if (TextUtils.isEmpty(myLianghaoNow.expiration)) {
                indateStr = getContext().getResources().getString(R.string.my_daoju_indate) + getContext().getResources().getString(R.string.MLiangHao_txt_4);
                renewButton.setVisibility(View.GONE);
            } else {
                indateStr = getContext().getResources().getString(R.string.my_daoju_indate) + getDatePart(myLianghaoNow.expiration);
                renewButton.setVisibility(View.VISIBLE);
            }

            currentIndateText.setText(indateStr);

        } else {
            currentLayout.setVisibility(View.GONE);
        }
    }

    private void showRenewDialog() {
        if (renewDialog == null) {
            // The dialog is built once. Its listener reads currentItem when the user accepts, so
            // it always renews the item shown at that moment.
            renewDialog = new VipTipDialog(getHostActivity());
            renewDialog.setTipText(getString(R.string.mydaoju_item_renew_tip));
            renewDialog.setYesText(getString(R.string.mydaoju_item_renew));
            renewDialog.setVipTipListener(new VipTipDialog.VipTipListener() {
                @Override
                public void onYes() {
                    super.onYes();
                    if (currentItem != null) {
                        renewLiangHao(currentItem.id);
                    }
                }
            });
        }
        renewDialog.show();
    }
}
