/*
 * Shows withdrawal records as a paged list with pull-to-refresh and pull-up loading, in the same
 * flow as the game earnings list but without a date range or user id parameter. initData loads the
 * three status labels, builds the adapter and sends the first page request. Each answer, success
 * or error, posts listEvent on EventBus, and onDynamicsChange redraws on the main thread. hasData
 * decides whether the adapter shows record rows or one full-size empty placeholder.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.tixianrecord;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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
import com.bratetix.commonapp.pojo.shouyi.WithDrawRecordItem;
import com.bratetix.commonapp.pojo.shouyi.WithDrawRecordResponse;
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

public class TixianRecordActivity extends BaseTitleActivity {
    private ImageView backView;
    private PullLayout pullLayout;
    private MyRecyclerView recordList;
    private ArrayList<WithDrawRecordItem> records;
    private String successText, processingText, failureText;


    private int pageIndex = 0;
    private int pageSize = 15;
    private int loadType = 0;//加载的类型 0刷新 1加载更多
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD_MORE = 1;
    private TixianAdapter adapter;
    private TiXianListData listEvent = new TiXianListData();
    private boolean hasData = false;

    private void initAdapter() {

        records = new ArrayList<>();
        adapter = new TixianAdapter(this, records);
        recordList.setLayoutManager(new LinearLayoutManager(TixianRecordActivity.this));
        recordList.setAdapter(adapter);
    }

    /**
     * No request counter is kept, so answers are applied in the order they arrive, and whether the
     * list is cleared depends on loadType at the moment each answer arrives.
     */
    private void requestRecords() {
        RequestParam p = new HttpManager.ActionParams();
        p.addParam("page", String.valueOf(pageIndex));
        p.addParam("num", String.valueOf(pageSize));
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/withdraw/list?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // Pulling up is allowed only when the row count is a nonzero multiple of pageSize,
                // which means the last page was full: 45 rows with pageSize 15 allow it, while 40
                // rows or none turn it off.
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                // Sent on failure as well, so the pull indicators always stop.
                EventBus.getDefault().post(listEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String body) {
                try {
                    Gson gson = new Gson();
                    WithDrawRecordResponse response = gson.fromJson(body, WithDrawRecordResponse.class);
                    // Only api_code 200 changes the list: load-more appends, refresh replaces, and
                    // an empty page on refresh leaves the list empty.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<WithDrawRecordItem> infos = response.data;
                        if (loadType != 1) {
                            records.clear();
                        }
                        if (infos != null && infos.size() != 0) {
                            records.addAll(infos);
                        }
                    }
                } catch (Exception e) {
                    Log.e("TixianRecordActivity", "Failed to parse withdraw records", e);
                }
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(listEvent);
            }
        });
    }

    /**
     * With no intent a new one is built; a given intent is retargeted to this activity with
     * setClass, so its extras and flags are kept.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, TixianRecordActivity.class);
        } else {
            intent.setClass(context, TixianRecordActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tixianrecord);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Zero-based page: with 30 rows and pageSize 15 the next request asks for page 2.
                pageIndex = records.size() / pageSize;
                loadType = 1;
                requestRecords();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                pageIndex = 0;
                loadType = 0;
                requestRecords();
            }

        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once here and reused by every bound row; they must be set before the adapter binds
        // any item.
        successText = getResources().getString(R.string.tixian_record_item_success);
        processingText = getResources().getString(R.string.tixian_record_item_ing);
        failureText = getResources().getString(R.string.tixian_record_item_failure);
        initAdapter();
        requestRecords();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and unregistered in onDestroy, so onDynamicsChange only
        // receives events while the activity is alive.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(TiXianListData ld) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();
        // Removes the null placeholder left by an earlier empty pass, so the count covers real
        // rows only.
        records.remove(null);
        if (records != null && records.size() != 0) {
            hasData = true;
        } else {
            hasData = false;
            // A single null entry gives the adapter one item with which to draw the empty layout.
            records.add(null);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    protected void initViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recordList = (MyRecyclerView) findViewById(R.id.rv_dynamic);
    }

    private class TixianAdapter extends AbsDataAdapter<ItemViewHolder, WithDrawRecordItem> {

        public TixianAdapter(Context context, ArrayList<WithDrawRecordItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_withdraw_record, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int position) {
            if (hasData) {
                WithDrawRecordItem item = getItem(position);
                if (item != null) {
                    // Status 1 shows the success label, 0 shows the in-progress label, and every
                    // other value shows the failure label.
                    if (item.status == 1) {
                        holder.statusView.setText(successText);
                    } else {
                        if (item.status == 0) {
                            holder.statusView.setText(processingText);
                        } else {
                            holder.statusView.setText(failureText);
                        }
                    }
                    // created_at holds whole seconds as a decimal string and is converted to
                    // milliseconds before formatting, so "90" becomes 90000.
                    holder.timeView.setText(DateUtil.formatDate(Long.parseLong(item.created_at) * 1000, "yyyy-MM-dd HH:mm:ss"));
                    holder.shellView.setText(item.amount);
                }
            } else {
                // The empty view takes the RecyclerView's current size so it fills the list area.
                holder.itemView.getLayoutParams().height = recordList.getHeight();
                holder.itemView.getLayoutParams().width = recordList.getWidth();
            }

        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new ItemViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // hasData is the same for every position, so one pass never mixes record rows with the
            // empty layout.
            if (hasData) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        public TextView shellView, statusView, timeView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            shellView = itemView.findViewById(R.id.tv_shell);
            statusView = itemView.findViewById(R.id.tv_status);
            timeView = itemView.findViewById(R.id.tv_time);
        }
    }
}
