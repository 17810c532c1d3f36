/*
 * Room panel that lists advertisement entries for a room user and lets the viewer buy one. It
 * starts hidden, and setActivity must be called before show, since the list controller, loader,
 * dialog and page launches all use that activity. show records the id, subscribes to EventBus and
 * asks AdvListLoader for the list. The RoomLQAdvListData result arrives on the main thread in
 * onShouHuListResult, which fills the shared advItems list and the price text. hide reverses this
 * by unsubscribing, emptying the list and hiding the view.
 */
package com.bratetix.commonapp.widget.view.roomlqadv;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.lequan_adv.adv.AdvListController;
import com.bratetix.commonapp.module.lequan_adv.adv.AdvListLoader;
import com.bratetix.commonapp.module.lequan_adv.adv.RoomLQAdvListData;
import com.bratetix.commonapp.module.lequan_adv.adv.view.UserActionListener;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.buytip.BuyTipDialog;
import com.bratetix.commonapp.widget.activity.pay.LQAdvPayInfo;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomLQAdvListView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private TextView priceText;
    private TextView kaitongText;
    private LinearLayout kaitongLayout;
    private RelativeLayout rightLayout;
    private MyRecyclerView listView;
    private BaseActivity activity;
    private boolean anchor;
    private AdvListController adapter;

    private UserActionListener userClickListener;

    private String roomUserId;
    private ArrayList<LQAdvItem> advItems;
    private AdvListLoader usersRequest;
    private RoomLQAdvListData listData;
    private LqAdvListener listener;
    private BuyTipDialog dialog;

    // 记录是否正在显示，而不是xml中是不是visible
    private boolean showing = false;


    public RoomLQAdvListView(Context context) {
        super(context);
        initViews();
    }

    public RoomLQAdvListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomLQAdvListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public RoomLQAdvListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Builds the payment extras from the last loaded listData, so it needs onShouHuListResult to
     * have run; the pay chooser page is opened with pay type 4 and roomUserId as zhuboid.
     */
    private void startPay() {
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 4);
        LQAdvPayInfo payInfo = new LQAdvPayInfo();
        payInfo.alipaytype = listData.androidalitype;
        payInfo.wxpaytype = listData.androidwxtype;
        payInfo.lqadvid = "9040";
        payInfo.zhuboid = roomUserId;
        payInfo.price = listData.price;
        intent.putExtra("LQADVPAYINFO", payInfo);
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").start(activity, intent);
    }

    private void initViews() {
        // The layout is inflated without attaching and then added, so this view wraps a single
        // root child.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_room_lqadv, this, false);
        this.addView(rootLayout);
        kaitongText = (TextView) rootLayout.findViewById(R.id.tv_kaitong);
        listView = (MyRecyclerView) rootLayout.findViewById(R.id.rv_list);
        kaitongLayout = (LinearLayout) rootLayout.findViewById(R.id.kaitongLL);
        priceText = (TextView) rootLayout.findViewById(R.id.tv_price);
        rightLayout = (RelativeLayout) rootLayout.findViewById(R.id.rightRL);

        rootLayout.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        kaitongText.setOnClickListener(this);


        this.setVisibility(GONE);
    }

    /**
     * Creates the controller once and hands it advItems, so later updates through updateList and
     * clearing in hide act on the list it displays.
     */
    private void initAdapter() {
        if (advItems == null) {
            advItems = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new AdvListController(activity);
            adapter.setModule(32);
            adapter.setItems(advItems);
            adapter.setRecyclerView(listView);
            adapter.setAdvListener(getUserClickListener());
            adapter.setup();
        }
    }

    /**
     * Each call issues a fresh room request; the result is not returned here but posted on
     * EventBus to onShouHuListResult, which only receives it while show has this view registered.
     */
    private void getGuiZuUsers() {
        initAdapter();
        if (usersRequest == null) {
            usersRequest = new AdvListLoader(activity.getApplication());
        }
        usersRequest.loadRoomAdv(roomUserId);
    }


    /**
     * Built lazily and cached so the controller always gets the same listener; an empty or null
     * user id is ignored, otherwise the user info page opens for that id.
     */
    private UserActionListener getUserClickListener() {
        if (userClickListener == null) {
            userClickListener = new UserActionListener() {
                @Override
                public void onUserClick(String userid) {
                    super.onUserClick(userid);
                    if (StringUtil.isEmptyOrNull(userid)) {
                        return;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("USERID", userid);
                    ActivityRegistry.createActivity("USERINFOACTIVITY").start(activity, intent);
                }
            };
        }
        return userClickListener;
    }


    /**
     * The dialog and its buy listener are made once and reused; choosing buy continues into
     * startPay.
     */
    private void showPayDialog() {
        if (dialog == null) {
            dialog = new BuyTipDialog(activity);
            dialog.setListener(new BuyTipDialog.BuyListener() {
                @Override
                public void onBuy() {
                    super.onBuy();
                    startPay();
                }
            });
        }
        dialog.show();
    }


    /**
     * Returns false when it consumed the back press by closing itself, and true when it was not
     * visible and the caller should handle back.
     */
    public boolean onBackPressed() {
        if (this.getVisibility() == VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    public void hide() {
        EventBus.getDefault().unregister(this);
        advItems.clear();
        adapter.refresh();
        this.setVisibility(GONE);
        showing = false;
    }

    /**
     * Unregisters without needing to know whether show ran, ignoring any exception, for use when
     * the host is torn down.
     */
    public void unregisterEvents() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Registering on EventBus before requesting the list lets the result event reach this view.
     */
    public void show(String guizuid) {
        this.setVisibility(VISIBLE);
        this.roomUserId = guizuid;
        EventBus.getDefault().register(this);
        getGuiZuUsers();
        showing = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.parentRL:
                hide();
                break;
            case R.id.rightRL:
                Intent intent = new Intent();
                intent.putExtra("URL", "");
                ActivityRegistry.createActivity("WEBACTIVITY").start(activity, intent);
                break;
            case R.id.tv_kaitong://开通
                // Nothing happens until a list result has arrived, because payment needs its price
                // and pay types.
                if (listData == null) {
                    return;
                }
                // With no remaining count (left_num zero or below) the user first confirms in the
                // buy dialog; otherwise payment starts directly.
                if (listData.left_num <= 0) {
                    showPayDialog();
                    return;
                }
                startPay();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouHuListResult(RoomLQAdvListData info) {
        this.listData = info;
        // Updates the shared advItems from the new list and formats the price line from a spacer,
        // the price and the validity value.
        adapter.updateList(advItems, info.list);
        priceText.setText(String.format(getResources().getString(R.string.lqadv_room_kaitong_priceformat),
                "    ", info.price, info.vaildate));
    }


    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setAnchor(boolean anchor) {
        this.anchor = anchor;
    }

    public void setListener(LqAdvListener listener) {
        this.listener = listener;
    }

    public static class LqAdvListener {
        public void onUserClick(String userid) {
        }
    }

}
