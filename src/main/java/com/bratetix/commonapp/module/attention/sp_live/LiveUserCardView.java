/*
 * Shows a card with a horizontal list of followed anchors who are live, or an empty-state image
 * and text when the result is empty. requestData starts a follow-live request tagged with this
 * view's hash code. The result arrives over EventBus in onAttenList, which passes only matching
 * results on to setData. So registerBus must be called before results can arrive, and
 * unregisterBus when done. Rows are bound by the inner CardUserAdapter, whose clicks open the live
 * room with the Activity given to registerBus.
 */
package com.bratetix.commonapp.module.attention.sp_live;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.livelist.LiveListLoader;
import com.bratetix.commonapp.module.livelist.data.LiveItemList;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LiveUserCardView extends ConstraintLayout {
    private MyRecyclerView userList;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Created once in initAdapter; setData clears and refills items and then notifies this
     * adapter.
     */
    private CardUserAdapter adapter;
    private ArrayList<LiveItem> items;
    private LiveListLoader liveListManager;
    private BaseActivity activity;

    public LiveUserCardView(Context context) {
        super(context);
        initViews();
    }


    /**
     * Inflates the card layout into this view and starts in the list state with an empty adapter,
     * so nothing shows until data arrives.
     */
    private void initViews() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_liveuser_card, this, true);
        userList = v.findViewById(R.id.rv_users);
        emptyImage = v.findViewById(R.id.iv_empty);
        emptyText = v.findViewById(R.id.tv_empty);
        showList();
        initAdapter();
    }

    private void initAdapter() {
        // The null checks let initAdapter run again without replacing the list or the adapter
        // already attached to the RecyclerView.
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new CardUserAdapter(getContext(), items);
            userList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            userList.setAdapter(adapter);
        }
    }

    private void showList() {
        userList.setVisibility(VISIBLE);
        emptyImage.setVisibility(INVISIBLE);
        emptyText.setVisibility(INVISIBLE);
    }

    private void showEmpty() {
        userList.setVisibility(INVISIBLE);
        emptyImage.setVisibility(VISIBLE);
        emptyText.setVisibility(VISIBLE);
    }

    /**
     * For null or empty input only the visibility switches to the empty state, and the previous
     * items stay in the adapter. Non-empty input also makes the card itself visible and replaces
     * the contents.
     */
    private void setData(ArrayList<LiveItem> newItems) {
        if (ListUtil.isEmptyOrNull(newItems)) {
            showEmpty();
        } else {
            showList();
            setVisibility(VISIBLE);
            items.clear();
            items.addAll(newItems);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 请求数据
     */
    public void requestData() {
        // The loader is built lazily with the application context and reused on later calls.
        if (liveListManager == null) {
            liveListManager = new LiveListLoader(App.getApp());
        }
        // onAttenList matches incoming events against this same hashCode value.
        liveListManager.setRequestTag(hashCode());
        liveListManager.requestFollowLive(0, 1000);
    }

    /**
     * The stored activity is what card clicks pass to openLiveRoom, so it stays null until this
     * runs. Any exception from registering, such as registering the same instance twice, is caught
     * and ignored.
     */
    public void registerBus(BaseActivity activity) {
        this.activity = activity;
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
        }
    }

    public void unregisterBus() {
        // Any exception thrown by EventBus while unregistering is caught and ignored.
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * 关注直播
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAttenList(LiveItemList event) {
        // only handle results of the request tagged by this view
        if (event.count == hashCode()) {
            // MAIN thread mode delivers the event on the UI thread, which setData needs because it
            // changes views and notifies the adapter.
            setData(event.items);
        }
    }

    public LiveUserCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public LiveUserCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public LiveUserCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Binds rows for this card with a plain avatar image loaded through GlideImageLoader, without
     * the row and icon sizing that LiveUserAdapter applies.
     */
    private class CardUserAdapter extends AbsDataAdapter<LiveUserViewHolder, LiveItem> {


        public CardUserAdapter(Context context, ArrayList<LiveItem> datas) {
            super(context, datas);

        }


        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_liveuser_card_hor, parent, false);
        }


        @Override
        protected void afterBindViewHolder(LiveUserViewHolder holder, int position) {
            LiveItem item = getItem(position);
            // As in LiveUserAdapter, the item is stamped with the attention viewer source each
            // time it is bound, before a click can open its room.
            item.viewer_source = getContext().getResources().getString(R.string.viewer_source_attention);


            User anchor = item.anchor;
            holder.nameView.setText(anchor.nickname);
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarImage, ApiUrls.avatarUrl(anchor.id, anchor.update_avatar_time));
            holder.itemView.setOnClickListener(new CardItemClickListener(item));
        }

        @Override
        protected LiveUserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new LiveUserViewHolder(itemView);
        }

        private class CardItemClickListener implements OnClickListener {

            private LiveItem item;

            public CardItemClickListener(LiveItem item) {
                this.item = item;
            }

            @Override
            public void onClick(View v) {
                // Uses the Activity given to registerBus, read at the moment of the click.
                LiveListLoader.openLiveRoom(LiveUserCardView.this.activity, item);
            }
        }
    }
}
