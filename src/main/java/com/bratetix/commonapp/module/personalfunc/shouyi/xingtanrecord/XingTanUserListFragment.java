/*
 * Shows a paged list of users for the current user, with pull-to-refresh and pull-to-load-more,
 * and opens a user-info screen when a row is tapped. Each pull sets page and loadMode and calls
 * loadUsers. The HTTP callback merges the reply into the shared users list and posts an EventBus
 * event that this fragment handles on the main thread. That handler stops the pull animations and
 * switches the adapter between user rows and one full-size empty row. Row click listeners are
 * cached per user id and the cache is cleared on refresh and on destroy.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangUser;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangUserListResponse;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XingTanUserListFragment extends ClickableSheetFragment {
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD_MORE = 1;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;

    private int page = 0;
    private int pageSize = 15;
    /**
     * Read when a reply arrives, not when the request starts, so the mode of the most recent pull
     * decides how every reply is merged.
     */
    private int loadMode = MODE_REFRESH;

    private ArrayList<TuiGuangUser> users;
    /**
     * Starts true, so rows inflate as user rows until the first event decides otherwise.
     */
    private boolean hasData = true;
    private UserAdapter adapter;
    private XingTanUserListData userEvent = new XingTanUserListData();
    /**
     * Created lazily; maps a user id to the listener bound to that user's item.
     */
    private HashMap<String, UserClickListener> clickListeners;

    // One cached click listener per user id
    private UserClickListener getClickListener(String userid, TuiGuangUser item) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        UserClickListener result = clickListeners.get(userid);
        // The first item seen for an id is kept; later items with the same id reuse it until the
        // cache is cleared.
        if (result == null) {
            result = new UserClickListener(item);
            clickListeners.put(userid, result);
        }
        return result;
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    /**
     * The request is asynchronous and has no date range; it sends page, page size and user id, and
     * every reply, including a late one, is applied.
     */
    private void loadUsers() {
        UserCache userCache = UserCache.getInstance().getCache();
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pageSize));
        params.addParam("userid", userCache.userid);

        HttpManager.getInstance(getHostActivity().getApplication()).getAsync(ApiUrls.baseUrl + "v7/my/shows?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // Loading more is only offered when the list ends on a full page
                if (users.size() % pageSize == 0 && users.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                // The event is posted on failure too, so the pull animations and progress dialog
                // still end.
                EventBus.getDefault().post(userEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    TuiGuangUserListResponse tuiGuangUserResponse = gson.fromJson(string, TuiGuangUserListResponse.class);
                    // When the code is not "200", or parsing throws, the list is left as it was,
                    // even for a refresh.
                    if (tuiGuangUserResponse.getApi_code().equals("200")) {
                        ArrayList<TuiGuangUser> data = tuiGuangUserResponse.data;
                        // A refresh replaces the list and also drops the cached listeners, so new
                        // listeners are built from the fresh items. A load more keeps both.
                        if (loadMode != MODE_LOAD_MORE) {
                            users.clear();
                            clearClickListeners();
                        }
                        if (data != null && data.size() != 0) {
                            users.addAll(data);
                        }
                    }
                } catch (Exception e) {
                }

                // Example with page size 15: 45 users allows load more; 47 does not, because a
                // remainder means the last page was short.
                if (users.size() % pageSize == 0 && users.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(userEvent);
            }
        });
    }

    private void setupUserList() {
        users = new ArrayList<>();
        adapter = new UserAdapter(getHostActivity(), users);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_users);

    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_xingtanuserlist);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Example: 15 users with page size 15 asks for page 1, the second zero-based page.
                page = users.size() / pageSize;
                loadMode = MODE_LOAD_MORE;
                loadUsers();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                page = 0;
                loadMode = MODE_REFRESH;
                loadUsers();
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Drops the cached listeners, which reference both the user items and this fragment.
        clearClickListeners();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(XingTanUserListData recordEvent) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();
        if (users != null) {
            users.remove(null);
        }
        if (users != null && users.size() != 0) {
            hasData = true;
        } else {
            hasData = false;
            // A single placeholder entry lets the adapter show the empty layout
            users.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {

        pullLayout.setDelayDist(150f);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        setupUserList();
        loadUsers();
    }

    private class UserViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNum;
        public TextView tvNick;
        public TextView tvLong;
        public TextView tvUserNumber;
        public TextView tvTime;

        public UserViewHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvLong = (TextView) itemView.findViewById(R.id.tv_long);
            tvUserNumber = (TextView) itemView.findViewById(R.id.tv_usernumber);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    private class UserClickListener implements View.OnClickListener {
        private TuiGuangUser user;

        public UserClickListener(TuiGuangUser item) {
            user = item;
        }

        @Override
        public void onClick(View v) {
            Intent userIntent = new Intent();
            userIntent.putExtra("USERID", user.userid);
            // Starts the activity registered under "USERINFOACTIVITY" and passes the user id as
            // the "USERID" extra.
            ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(getHostActivity(), userIntent);
        }
    }

    private class UserAdapter extends AbsDataAdapter<UserViewHolder, TuiGuangUser> {

        public UserAdapter(Context context, ArrayList<TuiGuangUser> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // Both the layout and getItemViewType follow hasData, so the inflated view always
            // matches the view type.
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_tuiguang_user, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        }

        @Override
        protected void afterBindViewHolder(UserViewHolder holder, int position) {

            if (hasData) {
                TuiGuangUser tuiGuangShouyiUserItem = getItem(position);
                if (tuiGuangShouyiUserItem != null) {
                    holder.tvNick.setText(tuiGuangShouyiUserItem.nickname);
                    holder.tvLong.setText(tuiGuangShouyiUserItem.kaibo_time);
                    holder.tvNum.setText(tuiGuangShouyiUserItem.qixia_shows);
                    holder.tvTime.setText(tuiGuangShouyiUserItem.regtime);
                    holder.tvUserNumber.setText(tuiGuangShouyiUserItem.usernumber);
                    // The listener comes from the per-id cache, so rebinding a row for the same
                    // user does not create a new listener.
                    holder.itemView.setOnClickListener(getClickListener(tuiGuangShouyiUserItem.userid, tuiGuangShouyiUserItem));

                }
            } else {
                // The empty view fills the whole list area
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        protected UserViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new UserViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            if (hasData) {
                return 0;
            }
            return 1;
        }
    }
}
