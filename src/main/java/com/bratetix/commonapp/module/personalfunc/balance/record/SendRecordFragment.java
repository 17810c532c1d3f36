/*
 * Fetches the current user's sent-gift records one page at a time and shows them in a
 * pull-to-refresh list. loadSendRecords either replaces or appends to the shared records list,
 * depending on loadMode, and then posts the sendListData event. onListDataChange runs on the main
 * thread: it ends the pull animations, shows the count text and flips hasData. When the list is
 * empty it adds a null placeholder row, and the adapter uses hasData to choose the empty layout.
 * loadData relies on initViews having already found pullLayout and recyclerView, because
 * initAdapter and both callbacks use them.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.record.SendDetail;
import com.bratetix.commonapp.pojo.record.SendGiftRecordResponse;
import com.bratetix.commonapp.pojo.record.SendRecordItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint("ValidFragment")
public class SendRecordFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private SendRecordAdapter adapter;

    /**
     * Only onSuccess reads this. Any value other than 1 clears records, bulletCount and the cached
     * listeners before new items are added.
     */
    private int loadMode = 0;//0 初始化或刷新,1,加载更多

    /**
     * Zero-based page index sent as the "page" parameter. Refresh resets it to 0, and load more
     * derives it from the number of rows already loaded.
     */
    private int page = 0;
    /**
     * Serves as the request size and as the test for whether another page may exist. With 15 or 30
     * rows pull-up is enabled; with 0 or 14 it is disabled.
     */
    private int pageSize = 15;

    /**
     * The same list instance is handed to the adapter, so changes made here appear after
     * notifyDataSetChanged. When nothing was loaded it holds a single null placeholder.
     */
    private ArrayList<SendRecordItem> records;

    /**
     * One reused event object with no payload of its own. The subscriber reads this fragment's
     * fields instead.
     */
    private SendListData sendListData = new SendListData();

    private boolean hasData = true;//是否有记录数据
    private UserCache userCache;
    private TextView flyMessageView;
    /**
     * Taken from the response only on a refresh. An empty value is shown as "0".
     */
    private String bulletCount;

    /**
     * Keyed by receiver user id so that rows for the same receiver share one listener. It is
     * emptied on refresh and in onDestroy.
     */
    private HashMap<String, UserClickListener> clickListeners;

    /**
     * Returns the cached listener for userid, creating it with the given user on first use. Later
     * calls with the same id keep the first User object.
     */
    private UserClickListener getUserClickListener(String userid, User user) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        UserClickListener listener = clickListeners.get(userid);
        if (listener == null) {
            listener = new UserClickListener(user);
            clickListeners.put(userid, listener);
        }
        return listener;
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    /**
     * Asynchronous GET. Both callbacks recompute whether pull-up is allowed and then post
     * sendListData, so onListDataChange stops the spinners whether the request fails or succeeds.
     */
    private void loadSendRecords() {
        RequestParam p = new HttpManager.ActionParams();
        p.addParam("page", String.valueOf(page));
        p.addParam("num", String.valueOf(pageSize));
        HttpManager.getInstance(getHostActivity().getApplication()).getAsync(ApiUrls.baseUrl + "v7/user/gift/send/list?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // On error the records are left as they were, and pull-up stays enabled only when
                // the row count is a nonzero multiple of pageSize.
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(sendListData);
            }

            @Override
            public void onSuccess(CallMessage call, String _json) {
                try {
                    Gson gson = new Gson();
                    SendGiftRecordResponse mResuletEntity = gson.fromJson(_json, SendGiftRecordResponse.class);
                    // Only api_code "200" changes the list. Other codes and parse exceptions fall
                    // through to the shared tail below with the records unchanged.
                    if (mResuletEntity.getApi_code().equals("200")) {
                        ArrayList<SendRecordItem> recordResponseData = mResuletEntity.items;
                        // A refresh discards the old rows and listeners before adding the new
                        // page; load more just appends.
                        if (loadMode != 1) {
                            bulletCount = mResuletEntity.bullet_count;
                            records.clear();
                            clearClickListeners();
                        }
                        if (recordResponseData != null && recordResponseData.size() != 0) {
                            records.addAll(recordResponseData);
                        }
                    }
                } catch (Exception e) {
                }

                // Example: after 15 rows a full page came back, so pull-up stays on. After 20 rows
                // the last page was short, so it is turned off.
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(sendListData);
            }
        });
    }

    /**
     * The adapter and the records list must exist before the request, because both callbacks touch
     * records.
     */
    private void initData() {
        initAdapter();
        loadSendRecords();
    }

    private void initAdapter() {
        records = new ArrayList<>();
        adapter = new SendRecordAdapter(getHostActivity(), records);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_users);
        flyMessageView = (TextView) findViewById(R.id.tv_flymsg);

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_sendrecord);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // Refresh restarts at page 0 in replace mode; load more switches to append mode.
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                page = 0;
                loadMode = 0;
                loadSendRecords();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Example: 30 loaded rows with pageSize 15 request page 2, the third page counted
                // from zero.
                page = records.size() / pageSize;
                loadMode = 1;
                loadSendRecords();
            }
        });

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy. Without this registration onListDataChange
        // never runs, and the list and spinners never update.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        clearClickListeners();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, so the view updates here are made on the UI thread even though
     * the HTTP callbacks posted the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(SendListData event) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();

        if (TextUtils.isEmpty(bulletCount)) {
            flyMessageView.setText("0");
        } else {
            flyMessageView.setText(bulletCount);
        }
        if (records != null) {
            // Removes the placeholder left by an earlier empty state before checking whether real
            // rows exist.
            records.remove(null);
        }
        // hasData switches the adapter between real rows and the empty layout; the empty branch
        // adds one null row so that the adapter has a row in which to draw it.
        if (records != null && records.size() != 0) {
            hasData = true;
        } else {
            hasData = false;
            //空列表时放一个占位项，用来显示空视图
            records.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Cached current user. Every row's avatar is drawn from it, because the records are gifts
        // this user sent.
        userCache = UserCache.getInstance().getCache();

        pullLayout.setPullableView(recyclerView);
        pullLayout.setDelayDist(150);
        initData();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    /**
     * Both the row layout and the view type depend only on hasData, never on the position, so all
     * rows are of one kind at a time.
     */
    private class SendRecordAdapter extends AbsDataAdapter<SendRecordViewHolder, SendRecordItem> {

        public SendRecordAdapter(Context mContext, ArrayList<SendRecordItem> mDatas) {
            super(mContext, mDatas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_sendrecord, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }


        @Override
        protected void afterBindViewHolder(SendRecordViewHolder holder, int position) {
            if (hasData) {
                SendRecordItem item = getItem(position);
                if (item != null) {
                    User to_u = item.receiver;
                    // created_at holds seconds as a string and is multiplied by 1000 to get
                    // milliseconds; for example "60" becomes 60000.
                    holder.timeView.setText(DateUtil.formatDate(Long.parseLong(item.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                    SendDetail sendDetail = item.item;
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.whatImageView, ApiUrls.imgUrl(sendDetail.icon));
                    holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
                    holder.avatarView.setGuiZuLevel(userCache.guizhu);
                    holder.avatarView.setVipInfo(userCache.vip_util, userCache.viplevel);
                    // Items whose id is "120" show the user's own nickname, the price with the
                    // balance unit and a fixed text, with the give label hidden. Other items show
                    // the receiver, the formatted item count and the gift name.
                    if (item.id.equals("120")) {
                        holder.giveView.setVisibility(View.GONE);
                        holder.whoView.setText(UserCache.getInstance().nickname);
                        holder.countView.setText("花费" + sendDetail.price + TxtCache.getCache(getHostActivity().getApplication()).balance_name);
                        holder.whatView.setText("建了1个群");
                    } else {
                        holder.giveView.setVisibility(View.VISIBLE);
                        holder.whoView.setText(to_u.nickname);
                        holder.countView.setText(String.format(getString(R.string.Record_item_num_txt), item.getItemNum()));
                        holder.whatView.setText(sendDetail.name);
                    }
                    // The listener is keyed by the receiver's id, including on "120" rows.
                    holder.itemView.setOnClickListener(getUserClickListener(to_u.id, to_u));
                }
            } else {
                // Stretches the placeholder row to the RecyclerView's current size so the empty
                // view fills the list area.
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        protected SendRecordViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new SendRecordViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            if (hasData) {
                return TYPE_NORMAL;
            } else {
                return TYPE_EMPTY;
            }
        }
    }

    private static final int TYPE_NORMAL = 0;
    private static final int TYPE_EMPTY = 1;

    private class SendRecordViewHolder extends RecyclerView.ViewHolder {

        public AvatarView avatarView;
        public TextView giveView;
        public TextView whoView;
        public TextView countView;
        public TextView whatView;
        public TextView timeView;
        public ImageView whatImageView;

        public SendRecordViewHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.avatarView);
            giveView = itemView.findViewById(R.id.tv_give);
            whoView = itemView.findViewById(R.id.tv_who);
            countView = itemView.findViewById(R.id.tv_count);
            whatView = itemView.findViewById(R.id.tv_what);
            timeView = itemView.findViewById(R.id.tv_time);
            whatImageView = itemView.findViewById(R.id.iv_what);
        }
    }

    /**
     * Opens the activity registered under "USERINFOACTIVITY" and passes the captured user's id as
     * the "USERID" extra.
     */
    private class UserClickListener implements View.OnClickListener {
        private User user;

        public UserClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            Intent it = new Intent();
            it.putExtra("USERID", user.id);
            ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(getHostActivity(), it);
        }
    }

}
