/*
 * Shows a paged list of earnings records for the current user, limited to a start/end date range
 * that defaults to the last 30 days and can be changed with a date picker. Each pull-to-refresh,
 * pull-to-load-more or date change sets page and loadMode, then calls loadRecords, which sends
 * page, page size, user id and both dates to the server. The HTTP callback merges the reply into
 * the shared records list and posts an EventBus event back to this fragment. The main-thread
 * handler then stops the pull animations and switches the adapter between data rows and a single
 * full-size empty row.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import android.content.Context;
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
import com.bratetix.commonapp.module.editinfo.citypicker.DatePickDialog;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordItem;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XingTanShouyiRecordFragment extends ClickableSheetFragment {
    private static final int MODE_REFRESH = 0;
    private static final int MODE_LOAD_MORE = 1;
    private PullLayout pullLayout;
    private TextView startDateView;
    private TextView endDateView;
    private MyRecyclerView recyclerView;
    private String moneyName;
    private String rechargeLabel;
    private String withdrawLabel;

    /**
     * Zero-based page index sent as "page"; set to 0 on refresh and to the number of full pages
     * already held on load more.
     */
    private int page = 0;
    private int pageSize = 15;
    private int loadMode = MODE_REFRESH;
    private int requestSeq = 0;//only the latest request's answer is used

    private ArrayList<TuiGuangShouyiRecordItem> records;
    private RecordAdapter adapter;

    /**
     * One reusable event with no payload; the handler reads the fragment's own list instead.
     */
    private XingTanShouyiRecordListData recordEvent = new XingTanShouyiRecordListData();
    /**
     * Range bounds in milliseconds; updateStartDateView and updateEndDateView turn them into the
     * startDate and endDate strings that are sent.
     */
    private long startTime;
    private long endTime;
    private String startDate;
    private String endDate;

    private DatePickDialog datePicker;
    /**
     * 0 when the picker edits the start date, 1 when it edits the end date; the picker's listener
     * reads it when a date is chosen.
     */
    private int pickMode;
    /**
     * Decides both the view type and the layout the adapter inflates; it is only updated in
     * onDynamicsChange, so it always matches the list as last notified.
     */
    private boolean hasData = false;

    /**
     * The adapter is given this same list instance, so later clear/addAll calls on records change
     * what it shows once it is notified.
     */
    private void setupRecordList() {
        records = new ArrayList<>();
        adapter = new RecordAdapter(getHostActivity(), records);
        recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * The request is asynchronous; page, loadMode, startDate and endDate must already be set, and
     * the dates come from updateStartDateView/updateEndDateView, which run in onLazyLoad.
     */
    private void loadRecords() {
        UserCache userCache = UserCache.getInstance().getCache();
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("page", String.valueOf(page));
        params.addParam("num", String.valueOf(pageSize));
        params.addParam("userid", userCache.userid);
        params.addParam("start", startDate);
        params.addParam("end", endDate);

        // The mode is copied now so that a pull started before this reply arrives cannot change
        // how the reply is merged.
        final int requestMode = loadMode;
        // Every call takes a new number; a reply whose number is no longer the latest is dropped,
        // for example when the date changes while a load more is still pending.
        final int seq = ++requestSeq;
        HttpManager.getInstance(getHostActivity().getApplication()).getAsync(ApiUrls.baseUrl + "v7/xingtan/yongjin?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // A dropped reply posts no event, so only the latest request stops the pull
                // animations.
                if (seq != requestSeq) {
                    return;
                }
                // Loading more is only offered when the list ends on a full page
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                // The event is posted on failure too, so the spinner and progress dialog are
                // closed and the list keeps its current items.
                EventBus.getDefault().post(recordEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    Gson gson = new Gson();
                    TuiGuangShouyiRecordResponse tuiGuangShouyiResponse = gson.fromJson(string, TuiGuangShouyiRecordResponse.class);
                    // When the code is not "200", or parsing throws, the list is left untouched,
                    // even for a refresh.
                    if (tuiGuangShouyiResponse.getApi_code().equals("200")) {
                        ArrayList<TuiGuangShouyiRecordItem> data = tuiGuangShouyiResponse.data;
                        // A refresh replaces the list; a load more appends to it.
                        if (requestMode != MODE_LOAD_MORE) {
                            records.clear();
                        }
                        if (data != null && data.size() != 0) {
                            records.addAll(data);
                        }
                    }
                } catch (Exception e) {
                }

                // Example with page size 15: 30 records leaves no remainder, so load more is
                // allowed; 22 records leaves 7, which means the last page was short, so it is
                // turned off.
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                EventBus.getDefault().post(recordEvent);
            }
        });
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_record);
        startDateView = (TextView) findViewById(R.id.tv_start);
        endDateView = (TextView) findViewById(R.id.tv_end);

    }


    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only the layout id is set here; the views are looked up later in initViews.
        setLayoutId(R.layout.fragment_xingtanshouyirecord);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Example: 30 records with page size 15 gives page 2, the third zero-based page.
                page = records.size() / pageSize;
                loadMode = MODE_LOAD_MORE;
                loadRecords();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                page = 0;
                loadMode = MODE_REFRESH;
                loadRecords();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_end) {
            showEndDatePicker();
        } else if (id == R.id.tv_start) {
            showStartDatePicker();
        }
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(XingTanShouyiRecordListData recordEvent) {
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();
        // Drops the empty placeholder before counting, so it is never mistaken for data or shown
        // next to real rows.
        records.remove(null);
        if (records != null && records.size() != 0) {
            hasData = true;
        } else {
            hasData = false;
            // A single placeholder entry lets the adapter show the empty layout
            records.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        moneyName = getResources().getString(R.string.money_name);
        rechargeLabel = getResources().getString(R.string.xingtan_record_chongzhi);
        withdrawLabel = getResources().getString(R.string.xingtan_record_tixian);
        // The default range runs from 30 days before now until now; it is only formatted into the
        // views and request strings in onLazyLoad.
        startTime = DateUtil.getDateOffCurrent(Calendar.DAY_OF_MONTH, -30);
        endTime = DateUtil.getCurrentMS();
        pullLayout.setDelayDist(150f);
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
        // The date strings must be set before loadRecords sends them as "start" and "end".
        updateStartDateView();
        updateEndDateView();
        setupRecordList();
        loadRecords();
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNum;
        public TextView tvNick;
        public TextView tvLong;
        public TextView tvUserNumber;
        public TextView tvTime;
        public TextView tvType;
        public TextView tvPointName;

        public RecordViewHolder(View itemView) {
            super(itemView);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvNick = (TextView) itemView.findViewById(R.id.tv_nick);
            tvLong = (TextView) itemView.findViewById(R.id.tv_long);
            tvUserNumber = (TextView) itemView.findViewById(R.id.tv_usernumber);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvType = (TextView) itemView.findViewById(R.id.tv_1);
            tvPointName = (TextView) itemView.findViewById(R.id.tv_pointname);
        }
    }

    private class RecordAdapter extends AbsDataAdapter<RecordViewHolder, TuiGuangShouyiRecordItem> {

        public RecordAdapter(Context context, ArrayList<TuiGuangShouyiRecordItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            // The layout depends on hasData and not on viewType; both come from the same flag, so
            // they agree.
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_xingtan_shouyi, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
        }

        @Override
        protected void afterBindViewHolder(RecordViewHolder holder, int position) {

            if (hasData) {
                TuiGuangShouyiRecordItem tuiGuangShouyiRecordItem = getItem(position);
                if (tuiGuangShouyiRecordItem != null) {
                    holder.tvNick.setText(tuiGuangShouyiRecordItem.nickname);
                    holder.tvLong.setText(tuiGuangShouyiRecordItem.money);
                    holder.tvNum.setText(tuiGuangShouyiRecordItem.shouyi);
                    holder.tvTime.setText(tuiGuangShouyiRecordItem.date);
                    holder.tvUserNumber.setText(tuiGuangShouyiRecordItem.usernumber);
                    holder.tvPointName.setText(moneyName);
                    // The type label is set only when the item is flagged as a withdrawal or as a
                    // recharge.
                    if (tuiGuangShouyiRecordItem.isTiXian()) {
                        holder.tvType.setText(withdrawLabel);
                    } else if (tuiGuangShouyiRecordItem.isChongZhi()) {
                        holder.tvType.setText(rechargeLabel);
                    }
                }
            } else {
                // The empty view fills the whole list area
                holder.itemView.getLayoutParams().height = recyclerView.getHeight();
                holder.itemView.getLayoutParams().width = recyclerView.getWidth();
            }
        }

        @Override
        protected RecordViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new RecordViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // Distinct types make RecyclerView create new holders, with the right layout, when the
            // list switches between empty and filled.
            if (hasData) {
                return 0;
            }
            return 1;
        }
    }

    private void updateStartDateView() {
        // These strings are what loadRecords sends, so the view text and the request always show
        // the same range.
        startDate = DateUtil.formatDate(startTime, "yyyy-MM-dd");
        startDateView.setText(startDate);
    }

    private void updateEndDateView() {
        endDate = DateUtil.formatDate(endTime, "yyyy-MM-dd");
        endDateView.setText(endDate);
    }

    /**
     * 0 edits the start date and 1 edits the end date. The dialog is created once and reused.
     */
    private void showDatePicker(int witch) {
        pickMode = witch;
        if (datePicker == null) {
            datePicker = new DatePickDialog(getHostActivity());
        }
        // The dialog opens on the bound that is being edited.
        datePicker.setInitialTime(witch == 0 ? startTime : endTime);
        // The listener is replaced on each call; it reads pickMode when the date is chosen, not
        // the argument value.
        datePicker.setDateListener(new DatePickDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long timel, String time) {
                if (pickMode == 0) {
                    startTime = timel;
                    updateStartDateView();
                } else if (pickMode == 1) {
                    endTime = timel;
                    updateEndDateView();
                }
                // Any date change reloads from the first page and replaces the list.
                page = 0;
                loadMode = MODE_REFRESH;
                loadRecords();
            }
        });
        datePicker.show();
    }

    private void showEndDatePicker() {
        showDatePicker(1);
    }

    private void showStartDatePicker() {
        showDatePicker(0);
    }


}
