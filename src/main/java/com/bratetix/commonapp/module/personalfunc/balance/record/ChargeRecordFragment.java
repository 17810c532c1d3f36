/*
 * Shows the user's charge records as a paged, pull-to-refresh list. loadData builds an empty list
 * and adapter, then requests page 0. Pulling down re-requests page 0 and replaces the list, and
 * pulling up requests the next page and appends it. Every response, success or failure, posts a
 * ChargeListData event; its MAIN-thread handler stops the pull animations, puts in a single null
 * placeholder when the list is empty, and redraws. The adapter then shows either all data rows or
 * one full-size empty row, chosen by the hasData flag that the handler sets.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.balance.ChargeRecordItem;
import com.bratetix.commonapp.pojo.balance.ChargeRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.SimpleCallback;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 充值记录
 */
@SuppressLint("ValidFragment")
public class ChargeRecordFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    /**
     * The same list object the adapter reads. It is replaced only in setupList, so the request
     * callback and the event handler work on the instance the adapter shows.
     */
    private ArrayList<ChargeRecordItem> items;
    private ChargeRecordAdapter adapter;
    /**
     * Tells the success callback whether to replace the list (refresh) or append to it (load
     * more).
     */
    private int loadType = STATE_REFRESH;
    /**
     * Zero-based page sent as "page"; it is recomputed from the list size before each load more.
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    /**
     * A reused event instance; posting it only signals that the list may have changed.
     */
    private ChargeListData chargeEvent = new ChargeListData();
    /**
     * When false, the adapter treats its single null entry as the empty-state row.
     */
    private boolean hasData = true;

    private String balanceName;
    private String gameMoneyName;
    private String successText;
    private String failureText;

    private static final int STATE_REFRESH = 0;
    private static final int STATE_LOAD_MORE = 1;


    /**
     * Page number and size go as query params. Both callbacks end by posting chargeEvent, so the
     * pull indicators and progress spinner are released whether or not the request worked.
     */
    private void requestChargeList() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageIndex));
        params.addParam("num", String.valueOf(pageSize));
        HttpManager.getInstance(getHostActivity().getApplication()).getAsync(ApiUrls.baseUrl + "v7/usercharge?", params, new SimpleCallback() {

            @Override
            public void onError(CallMessage call, Throwable e) {
                // Load more stays enabled only when the list is a non-empty whole number of pages.
                // With pageSize 15, 30 items allow it; 37 do not, since the last page came back
                // short; 0 do not either.
                if (items.size() % pageSize == 0 && items.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(chargeEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String message) {
                try {
                    Gson gson = new Gson();
                    ChargeRecordResponse responses = gson.fromJson(message, ChargeRecordResponse.class);
                    // Only an api_code of "200" changes the list, and other codes leave it as it
                    // was. Any exception while parsing, such as malformed JSON, is swallowed and
                    // also leaves the list unchanged.
                    if (responses.getApi_code().equals("200")) {
                        ArrayList<ChargeRecordItem> data = responses.data;
                        // A refresh clears the old rows, including any null placeholder, before
                        // adding the first page; a load more keeps them and appends.
                        if (loadType != STATE_LOAD_MORE) {
                            items.clear();
                        }
                        if (data != null && data.size() != 0) {
                            items.addAll(data);
                        }
                    }
                } catch (Exception e) {
                }
                if (items.size() % pageSize == 0 && items.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(chargeEvent);
            }
        });
    }

    private void loadData() {
        // setupList must run first so that items and adapter exist before the callback writes to
        // them.
        setupList();
        requestChargeList();
    }


    private void setupList() {
        // Creates a fresh list and adapter on each call; the adapter is given this same list
        // object.
        items = new ArrayList<>();
        adapter = new ChargeRecordAdapter(getHostActivity(), items);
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
        setLayoutId(R.layout.fragment_chargerecord);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Works out the next page from the current size: 30 items at 15 per page gives
                // page 2. This path is reached only when the size is a whole number of pages,
                // because the foot pull is disabled otherwise.
                pageIndex = items.size() / pageSize;
                loadType = STATE_LOAD_MORE;
                requestChargeList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                pageIndex = 0;
                loadType = STATE_REFRESH;
                requestChargeList();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the ChargeListData subscriber exists before
        // base-class setup; unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ChargeListData event) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();//关闭加载转圈动画
        // Drops the empty-state placeholder left by an earlier round so it is not counted as data.
        items.remove(null);
        if (items != null && items.size() != 0) {
            hasData = true;
        } else {
            hasData = false;
            // A single null entry gives the adapter one row in which to draw the empty layout.
            items.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Unit labels and status texts are read once here and reused for every bound row.
        balanceName = TxtCache.getCache(getHostActivity().getApplication()).balance_name;
        gameMoneyName = getResources().getString(R.string.default_gamebi_name);
        successText = getResources().getString(R.string.charge_record_success);
        failureText = getResources().getString(R.string.charge_record_failure);
        pullLayout.setDelayDist(150f);
        loadData();
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    private class ChargeRecordAdapter extends AbsDataAdapter<ChargeRecordViewHolder, ChargeRecordItem> {

        public ChargeRecordAdapter(Context context, ArrayList<ChargeRecordItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // hasData applies to every row at once, so while it is false every row inflates the
            // empty layout.
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_charge_record, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        }

        @Override
        protected ChargeRecordViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ChargeRecordViewHolder(itemView);
        }

        @Override
        protected void afterBindViewHolder(ChargeRecordViewHolder holder, int position) {
            if (hasData) {
                ChargeRecordItem item = getItem(position);
                if (item != null) {
                    // Status 1 shows the success text; any other value shows the failure text.
                    if (item.status == 1) {
                        holder.statusView.setText(successText);
                    } else {
                        holder.statusView.setText(failureText);
                    }
                    // created_at holds seconds as a numeric string; it is scaled to milliseconds
                    // for formatting.
                    holder.timeView.setText(DateUtil.formatDate(Long.parseLong(item.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                    holder.rmbView.setText(item.amount);
                    holder.shellView.setText(item.balanceadd);
                    // The unit text prefers the record's own money_name. When that is empty or
                    // null, game-money records show the default game currency name and all others
                    // show the cached balance name.
                    if (StringUtil.isEmptyOrNull(item.money_name)) {
                        if (item.isGameMoney()) {
                            holder.unitView.setText(gameMoneyName);
                        } else {
                            holder.unitView.setText(balanceName);
                        }
                    } else {
                        holder.unitView.setText(item.money_name);
                    }
                }
            } else {
                // The empty row takes the list's full size so the empty layout fills the visible
                // area.
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Separate view types stop RecyclerView from reusing a data-row holder for the empty
            // layout, or the reverse.
            if (hasData) {
                return 0;
            }
            return 1;
        }
    }

    /**
     * Holds the five text views of a charge row, looked up once per inflated view. In the empty
     * layout these lookups find nothing, and binding reads them only when hasData is true.
     */
    private class ChargeRecordViewHolder extends RecyclerView.ViewHolder {

        public TextView rmbView;
        public TextView shellView;
        public TextView statusView;
        public TextView timeView;
        public TextView unitView;

        public ChargeRecordViewHolder(View itemView) {
            super(itemView);
            rmbView = (TextView) itemView.findViewById(R.id.tv_rmb);
            shellView = (TextView) itemView.findViewById(R.id.tv_shell);
            statusView = (TextView) itemView.findViewById(R.id.tv_status);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            unitView = (TextView) itemView.findViewById(R.id.tv_unit);
        }
    }

}
