/*
 * Shows the gifts the user has received as a paged, pull-to-refresh list, and tapping a row opens
 * the sender's profile. loadData creates the list and adapter and asks for page 0; pulling down
 * reloads page 0 and replaces the rows, and pulling up appends the next page. Every response posts
 * a ReceiveListData event, whose MAIN-thread handler ends the pull animations and redraws. An
 * empty list is shown as one null entry, and the adapter picks each row's layout by whether its
 * entry is null. Click listeners are cached per sender id and dropped whenever the rows are
 * replaced.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.record.ReceiveDetail;
import com.bratetix.commonapp.pojo.record.ReceiveGiftRecordResponse;
import com.bratetix.commonapp.pojo.record.ReceiveRecordItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.SimpleCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.textview.TimeTextView;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 收礼记录
 */

@SuppressLint("ValidFragment")
public class ReceiveRecordFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    /**
     * The same list object the adapter reads; setupList is the only place it is replaced.
     */
    private ArrayList<ReceiveRecordItem> items;
    private ReceiveRecordAdapter adapter;

    /**
     * Read by the success callback: refresh replaces the list, load more appends to it.
     */
    private int loadType = STATE_REFRESH;
    private int pageIndex = 0;
    private int pageSize = 15;
    /**
     * A reused signal event; its handler reads state from this fragment, not from the event.
     */
    private ReceiveListData listEvent = new ReceiveListData();

    private static final int STATE_REFRESH = 0;
    private static final int STATE_LOAD_MORE = 1;
    /**
     * One click listener per sender id, created lazily in getUserClickListener.
     */
    private HashMap<String, UserClickListener> userListeners;

    /**
     * Returns the cached listener for userid, or creates one around user. The first User seen for
     * an id is kept, so later gifts from the same sender share that listener and that User object
     * when tapped.
     */
    private UserClickListener getUserClickListener(String userid, User user) {
        if (userListeners == null) {
            userListeners = new HashMap<>();
        }
        UserClickListener userClickListener = userListeners.get(userid);
        if (userClickListener == null) {
            userClickListener = new UserClickListener(user);
            userListeners.put(userid, userClickListener);
        }
        return userClickListener;
    }

    /**
     * Called on refresh and on destroy, so listeners do not outlive the rows they were made for.
     */
    private void clearUserListeners() {
        if (userListeners != null) {
            userListeners.clear();
        }
    }

    //请求礼物接收列表
    private void requestReceiveList() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageIndex));
        params.addParam("num", String.valueOf(pageSize));
        // Page and size are sent as query params. Both callbacks finish by posting listEvent, so
        // the pull indicators and progress spinner are released either way.
        HttpManager.getInstance(getHostActivity().getApplication()).getAsync(ApiUrls.baseUrl + "v7/user/gift/receive/list?", params, new SimpleCallback() {

            @Override
            public void onError(CallMessage call, Throwable e) {
                // Load more stays on only for a non-empty list that is a whole number of pages,
                // for example 45 rows at 15 per page. 44 rows means the last page was short, and 0
                // means nothing loaded.
                if (items.size() % pageSize == 0 && items.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(listEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String message) {
                try {
                    Gson gson = new Gson();
                    ReceiveGiftRecordResponse response = gson.fromJson(message, ReceiveGiftRecordResponse.class);
                    // Only api_code "200" changes the list. Any other code, or an exception while
                    // parsing, leaves the rows and listeners as they were.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<ReceiveRecordItem> responseItems = response.items;
                        // A refresh clears the rows, including any null placeholder, together with
                        // the listener cache before adding the first page.
                        if (loadType != STATE_LOAD_MORE) {
                            items.clear();
                            clearUserListeners();
                        }
                        if (responseItems != null && responseItems.size() != 0) {
                            items.addAll(responseItems);
                        }
                    }
                } catch (Exception e) {
                }
                if (items.size() % pageSize == 0 && items.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(listEvent);
            }
        });
    }


    private void loadData() {

        // setupList must run before the request so the callback has a list and adapter to fill.
        setupList();
        requestReceiveList();
    }

    private void setupList() {
        items = new ArrayList<>();
        adapter = new ReceiveRecordAdapter(getHostActivity(), items);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter); //给recycler视图设置适配器
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_users);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_receiverecord);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Works out the next zero-based page from the row count: 45 rows at 15 per page
                // asks for page 3. The placeholder case cannot reach here, because a single-row
                // list disables the foot pull.
                pageIndex = items.size() / pageSize;
                loadType = STATE_LOAD_MORE;
                requestReceiveList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                pageIndex = 0;
                loadType = STATE_REFRESH;
                requestReceiveList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the ReceiveListData subscriber is in place before
        // base-class setup; onDestroy clears the listeners and unregisters.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        clearUserListeners();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ReceiveListData event) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();//关闭加载转圈动画
        // Unlike the charge list, an existing placeholder is not removed here. It stays until a
        // successful refresh clears the list, and a second null is never added because the list is
        // then non-empty.
        if (items == null || items.size() == 0) {
            items.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        pullLayout.setDelayDist(150f);
        loadData();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    private class ReceiveRecordAdapter extends AbsDataAdapter<ReceiveRecordViewHolder, ReceiveRecordItem> {

        public ReceiveRecordAdapter(Context context, ArrayList<ReceiveRecordItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // View type 0 means a real record and anything else the empty layout; see
            // getItemViewType.
            if (viewType == 0) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_receiverecord, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        }

        @Override
        protected ReceiveRecordViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ReceiveRecordViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ReceiveRecordViewHolder holder, int position) {
            ReceiveRecordItem item = getItem(position);
            if (item != null) {
                User consumer = item.consumer;
                // Most views are null-checked so the item layout may omit them. holder.countView is used
                // unchecked, so tv_count must exist in item_receiverecord.
                if (holder.timeView != null) {
                    // A TimeTextView takes the raw seconds value itself, while a plain TextView
                    // gets it scaled to milliseconds and formatted.
                    if (holder.timeView instanceof TimeTextView) {
                        ((TimeTextView) holder.timeView).setTimeS(Long.parseLong(item.created_at));
                    } else {
                        holder.timeView.setText(DateUtil.formatDate(Long.parseLong(item.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                    }
                }

                // item.item holds the gift's name, icon and exp, and item.consumer is the sender
                // shown in the row.
                ReceiveDetail detail = item.item;
                if (holder.whatImageView != null) {
                    // The gift icon is turned into a full URL through ApiUrls.imgUrl before
                    // loading.
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.whatImageView, ApiUrls.imgUrl(detail.icon));
                }
                if (holder.avatarView != null) {
                    // The avatar URL is built from the sender's id and avatar update time.
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(consumer.id, consumer.update_avatar_time));
                    holder.avatarView.setGuiZuLevel(consumer.guizhu);
                    holder.avatarView.setVipInfo(consumer.vip_util, consumer.viplevel);
                }

                if (holder.whatView != null) {
                    holder.whatView.setText(detail.name);
                }
                if (holder.expView != null) {
                    holder.expView.setText(detail.exp);
                }
                if (holder.whoView != null) {
                    holder.whoView.setText(consumer.nickname);
                }
                // The count is formatted through the Record_item_num_txt string resource with the
                // item's getItemNum value.
                holder.countView.setText(String.format(getString(R.string.Record_item_num_txt), item.getItemNum()));

                // The listener comes from the per-sender cache, so rebinding a row does not create
                // a new one each time.
                holder.itemView.setOnClickListener(getUserClickListener(consumer.id, consumer));

            } else {
                // The placeholder row takes the list's full size so the empty layout fills the
                // visible area.
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Null entries, that is the placeholder, get type 1, so they never reuse a record-row
            // holder.
            ReceiveRecordItem item = getItem(position);
            if (item != null) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Lookups run once per inflated view. On the empty layout they find nothing, and binding does
     * not read them for a null entry.
     */
    private class ReceiveRecordViewHolder extends RecyclerView.ViewHolder {

        public AvatarView avatarView;
        public TextView whoView;
        public TextView countView;
        public TextView whatView;
        public TextView timeView;
        public ImageView whatImageView;
        public TextView expView;

        public ReceiveRecordViewHolder(View itemView) {
            super(itemView);
            avatarView = (AvatarView) itemView.findViewById(R.id.avatarView);
            whoView = (TextView) itemView.findViewById(R.id.tv_who);
            countView = (TextView) itemView.findViewById(R.id.tv_count);
            whatView = (TextView) itemView.findViewById(R.id.tv_what);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            whatImageView = (ImageView) itemView.findViewById(R.id.iv_what);
            expView = (TextView) itemView.findViewById(R.id.tv_get);
        }
    }

    private class UserClickListener implements View.OnClickListener {

        private User user;

        public UserClickListener(User item) {
            this.user = item;
        }

        @Override
        public void onClick(View v) {
            // Opens the user info screen registered as "USERINFOACTIVITY", passing the sender id
            // as the USERID extra.
            Intent intent = new Intent();
            intent.putExtra("USERID", this.user.id);
            ActivityRegistry.createActivity("USERINFOACTIVITY").start(getHostActivity(), intent);
        }
    }
}
