/*
 * Shows the signed-in user's exchange records as a paged list with pull-to-refresh and
 * pull-to-load-more. initData reads display labels from TxtCache and makes the first request.
 * loadRecords fetches a page and either replaces or appends to the shared records list, depending
 * on loadMoreMode. It then enables or disables the footer pull and posts listData on EventBus.
 * onDynamicsChange receives that event on the main thread, ends both pull animations and sets
 * hasData. If the list is empty, it inserts a single null placeholder, so the adapter draws one
 * full-size empty-state row instead of record rows.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.duihuanrecord;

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
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.shouyi.ExchangeRecordItem;
import com.bratetix.commonapp.pojo.shouyi.ExchangeRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DuiHuanRecordActivity extends BaseTitleActivity {
    /**
     * These are the two view types getItemViewType returns, and the choice depends only on
     * hasData, not on the position.
     */
    private static final int STATE_NORMAL = 0;//正常
    private static final int STATE_EMPTY = 1;//空白

    private ImageView backButton;

    private PullLayout pullLayout;
    private RecordAdapter adapter;
    private ArrayList<ExchangeRecordItem> records;

    private MyRecyclerView recyclerView;
    /**
     * pageIndex is sent as the "page" parameter and is zero-based, since refresh requests page 0.
     * loadMoreMode 1 makes the next response append, and any other value makes it replace the
     * list.
     */
    private int pageIndex = 0;
    private int pageSize = 15;
    private int loadMoreMode = 0;
    /**
     * This instance carries no data. It is posted after every request, success or failure, only to
     * trigger onDynamicsChange.
     */
    private DuiHuanListData listData = new DuiHuanListData();
    private String pointName;
    private String balanceName;
    private String exchangeLabel;
    /**
     * When this is false, records holds exactly one null placeholder, and every row callback
     * switches to the empty-state layout.
     */
    private boolean hasData = false;

    private void initRecycler() {
        records = new ArrayList<>();
        adapter = new RecordAdapter(this, records);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView shellView;
        public TextView statusView;
        public TextView timeView;
        public TextView rmbView;
        public TextView unitView;
        public TextView unitAltView;
        public TextView tipView;

        public RecordViewHolder(View v) {
            super(v);
            shellView = v.findViewById(R.id.tv_shell);
            statusView = v.findViewById(R.id.tv_status);
            timeView = v.findViewById(R.id.tv_time);
            rmbView = v.findViewById(R.id.tv_rmb);
            unitView = v.findViewById(R.id.tv_unit);
            unitAltView = v.findViewById(R.id.tv_unit1);
            tipView = v.findViewById(R.id.tv_tip);

        }
    }

    private class RecordAdapter extends AbsDataAdapter<RecordViewHolder, ExchangeRecordItem> {

        public RecordAdapter(Context c, ArrayList<ExchangeRecordItem> datas) {
            super(c, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout is picked from hasData rather than viewType. The two agree because
            // getItemViewType reads the same flag.
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_exchange_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected RecordViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
            return new RecordViewHolder(v);
        }

        @Override
        protected void afterBindViewHolder(RecordViewHolder holder, int position) {
            if (hasData) {
                ExchangeRecordItem item = getItem(position);
                if (item != null) {
                    holder.rmbView.setText(item.exchange_amount);
                    holder.statusView.setText(item.receive_amount);
                    String strTime = item.created_at;
                    // created_at is a string of seconds since the epoch, and multiplying by 1000
                    // gives the milliseconds DateUtil expects. For example, "1600000000" becomes
                    // 1600000000000L.
                    holder.timeView.setText(DateUtil.formatDate(Long.parseLong(strTime) * 1000L, "yyyy-MM-dd HH:mm:ss"));
                    holder.shellView.setText(item.receive_amount);
                    holder.unitView.setText(balanceName);
                    holder.unitAltView.setText(balanceName);
                    holder.tipView.setText(pointName + exchangeLabel);
                }

            } else {
                // The placeholder row is stretched to the recycler's current size, so the empty
                // view fills the whole list area.
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }


        @Override
        public int getItemViewType(int position) {
            if (hasData) {
                return STATE_NORMAL;
            }
            return STATE_EMPTY;
        }
    }

    private void loadRecords() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(pageIndex));
        params.addParam("num", String.valueOf(pageSize));
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/exchange/list?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // On error, records is left as it was. A non-zero exact multiple of pageSize may
                // mean more pages exist: 30 records allows pulling the footer, but 22 does not.
                // The null placeholder gives size 1, so load-more stays off while the list is
                // empty.
                if (records.size() % pageSize == 0 && records.size() != 0) {//可以允许上拉加载更多
                    pullLayout.setCanPullFoot(true);
                } else {//上拉没结果了
                    pullLayout.setCanPullFoot(false);
                }
                // Both outcomes go through the same event, so the pull indicators and adapter are
                // always updated by onDynamicsChange on the main thread.
                EventBus.getDefault().post(listData);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    ExchangeRecordResponse response = gson.fromJson(result, ExchangeRecordResponse.class);
                    if (response.getApi_code().equals("200")) {
                        ArrayList<ExchangeRecordItem> datas = response.data;
                        // A refresh replaces the list, and clearing also removes any null
                        // placeholder. Load-more keeps the existing rows and appends to them.
                        if (loadMoreMode != 1) {
                            DuiHuanRecordActivity.this.records.clear();
                        }
                        if (datas != null && datas.size() != 0) {
                            DuiHuanRecordActivity.this.records.addAll(datas);
                        }
                    }
                } catch (Exception e) {

                }
                if (records.size() % pageSize == 0 && records.size() != 0) {//可以允许上拉加载更多
                    pullLayout.setCanPullFoot(true);
                } else {//上拉没结果了
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(listData);
            }
        });

    }

    /**
     * A caller's intent is reused with its class retargeted, which keeps any extras it carries. A
     * null intent gets a fresh one.
     */
    public static void start(Context c, Intent it) {
        if (it == null) {
            it = new Intent(c, DuiHuanRecordActivity.class);
        } else {
            it.setClass(c, DuiHuanRecordActivity.class);
        }
        c.startActivity(it);
    }


    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_duihuanrecord);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // The next page number comes from how many rows are already loaded. For example,
                // 30 records divided by 15 requests page 2.
                pageIndex = records.size() / pageSize;
                loadMoreMode = 1;
                loadRecords();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                pageIndex = 0;
                loadMoreMode = 0;
                loadRecords();
            }
        });

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TxtCache txtCache = TxtCache.getCache(getApplication());
        exchangeLabel = getResources().getString(R.string.duihuan_record_item_duihuan);
        pointName = txtCache.point_name;
        balanceName = txtCache.balance_name;
        initRecycler();
        loadRecords();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here is paired with the unregister in onDestroy, so onDynamicsChange stops
        // receiving events once the activity is gone.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(DuiHuanListData event) {
        // Both finish calls are made because the event does not say whether a refresh or a
        // load-more started the request.
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        hideLoading();
        // A placeholder left over from an earlier empty state is removed first, so it is not
        // counted as a real record. This can happen when a failed or non-"200" refresh did not
        // clear the list.
        if (!hasData && records.size() == 1 && records.get(0) == null) {
            records.clear();
        }
        if (records != null && records.size() != 0) {
            hasData = true;
        } else {
            hasData = false;
            // A single null entry gives the adapter one item to bind as the empty-state row.
            records.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_dynamic);
    }
}
