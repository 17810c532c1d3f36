package com.bratetix.commonapp.module.room.extra.wan.viewer;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.module.room.extra.wan.RoomWanListStatus;
import com.bratetix.commonapp.module.room.extra.wan.SelfWanListStatus;
import com.bratetix.commonapp.module.room.extra.wan.WanService;
import com.bratetix.commonapp.pojo.room.wan.WanItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Popup list of wan items. Anchor mode loads the anchor's own items and shows the add bar; viewer
 * mode loads the room's items. It is subscribed to EventBus only between show() and a hide.
 */
public class WanListView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout rootLayout;
    private RelativeLayout bottomLayout;
    private TextView addButton;
    private MyRecyclerView recyclerView;
    private WanItemAdapter adapter;
    private ArrayList<WanItem> items;
    private WanService wanManager;
    private WanListListener listener;
    private boolean isAnchor;
    private String roomNumber;

    public WanListView(Context context) {
        super(context);
        initView();
    }

    public WanListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public WanListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public WanListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Every hide path runs through here, pairing the register in show() with this unregister.
     * Clearing the items stops a later show() from briefly displaying stale entries.
     */
    private void hideAndReset() {
        EventBus.getDefault().unregister(this);
        items.clear();
        adapter.notifyDataSetChanged();
        setVisibility(GONE);
    }

    private void initView() {
        // Inflates and looks up the child views only once, even if initView runs again.
        if (rootLayout == null) {
            rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_list_wan, this, true);
            bottomLayout = rootLayout.findViewById(R.id.bottomRL);
            addButton = rootLayout.findViewById(R.id.tv_add);
            recyclerView = rootLayout.findViewById(R.id.rv_list);
        }
        setVisibility(GONE);
        initList();
        // Taps on the background fall to the default branch in onClick and close the list.
        setOnClickListener(this);
        addButton.setOnClickListener(this);
    }

    private void initList() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new WanItemAdapter(getContext(), items);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    private void loadList() {
        if (wanManager == null) {
            wanManager = new WanService(App.getApp());
        }
        if (isAnchor) {
            wanManager.loadSelfWan();
        } else {
            wanManager.loadRoomWan(roomNumber);
        }
    }

    public boolean dismissIfVisible() {
        if (getVisibility() == VISIBLE) {
            hideAndReset();
            return false;
        }
        return true;
    }

    /**
     * Swallows any exception so it can be called whether or not the view is registered.
     */
    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * Must not be called again before a hide, because registering the same subscriber twice makes
     * EventBus throw.
     */
    public void show(boolean isAnchor, String roomNumber) {
        this.isAnchor = isAnchor;
        if (isAnchor) {
            bottomLayout.setVisibility(VISIBLE);
        } else {
            bottomLayout.setVisibility(GONE);
        }
        this.roomNumber = roomNumber;
        // Registers before loading so the result event posted by the service is received.
        EventBus.getDefault().register(this);
        setVisibility(VISIBLE);
        loadList();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // The listener runs before the list is cleared and hidden.
            case R.id.tv_add: {
                if (listener != null) {
                    listener.onAdd();
                }
                hideAndReset();
            }
            break;
            default: {
                hideAndReset();
            }
            break;
        }
    }

    private class WanItemAdapter extends AbsDataAdapter<WanItemHolder, WanItem> {

        public WanItemAdapter(Context context, ArrayList<WanItem> datas) {
            super(context, datas);
        }

        @Override
        protected WanItemHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new WanItemHolder(view);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_wan_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(WanItemHolder vh, int position) {
            WanItem item = getItem(position);
            // A new click listener is made per bind so the item is captured. It stays valid after
            // hideAndReset clears the backing list.
            WanItemClickListener listener = new WanItemClickListener(item);
            vh.titleText.setText(item.title);
            vh.introText.setText(item.introduce);
            String money = item.money;
            // An empty or "-1" price shows the default price text instead of a number.
            if (!StringUtil.isEmptyOrNull(money) && !"-1".equals(money)) {
                vh.balanceText.setText(money);
            } else {
                vh.balanceText.setText(getContext().getResources().getString(R.string.wan_item_price_default));
            }
            vh.itemView.setOnClickListener(listener);
        }
    }

    private class WanItemHolder extends RecyclerView.ViewHolder {
        public TextView titleText;
        public TextView balanceText;
        public TextView introText;

        public WanItemHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            balanceText = itemView.findViewById(R.id.tv_balance);
            introText = itemView.findViewById(R.id.tv_intr);
        }
    }

    private class WanItemClickListener implements OnClickListener {

        private WanItem item;

        public WanItemClickListener(WanItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (listener != null) {
                listener.onItemClick(item);
            }
            hideAndReset();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWanListResult(RoomWanListStatus event) {
        // Results are ignored when no room number is set. Only events for the current room replace
        // the list, and a null or empty list clears it.
        if (StringUtil.isEmptyOrNull(roomNumber)) {
            return;
        }
        if (roomNumber.equals(event.roomnumber)) {
            items.clear();
            if (!ListUtil.isEmptyOrNull(event.list)) {
                items.addAll(event.list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWanListResult(SelfWanListStatus event) {
        // Own-item results apply only in anchor mode, so a viewer list is never overwritten by
        // them.
        if (isAnchor) {
            items.clear();
            if (!ListUtil.isEmptyOrNull(event.list)) {
                items.addAll(event.list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Empty defaults, so a subclass overrides only the callbacks it needs.
     */
    public static class WanListListener {
        public void onItemClick(WanItem item) {

        }

        public void onAdd() {

        }
    }

    public void setListener(WanListListener listener) {
        this.listener = listener;
    }
}
