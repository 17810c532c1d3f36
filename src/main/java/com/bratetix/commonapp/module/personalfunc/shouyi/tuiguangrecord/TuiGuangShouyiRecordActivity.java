/*
 * Shows a paged list of promotion earnings records for a chosen date range, fetched from the
 * server. loadRecords sends the page index, page size, user id and the two formatted dates. Its
 * callback either replaces or appends to the shared records list, depending on loadMode, and then
 * posts a TuiGuangShouYiData event. onDynamicsChange receives that event on the main thread. It
 * ends the pull animations, hides the progress view, and sets hasRecords, which makes the adapter
 * show either record rows or one full-size empty row. Date picks and pull-to-refresh restart at
 * page 0, while pull-up works out the next page from the list size.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.tuiguangrecord;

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
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.editinfo.citypicker.DatePickDialog;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordItem;
import com.bratetix.commonapp.pojo.shouyi.TuiGuangShouyiRecordResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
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

public class TuiGuangShouyiRecordActivity extends BaseTitleActivity {

    private ImageView backButton;
    private PullLayout pullLayout;
    private MyRecyclerView recordList;
    private RecordAdapter adapter;
    private ArrayList<TuiGuangShouyiRecordItem> records;
    private TextView startDateView;
    private TextView endDateView;

    /**
     * Zero-based page sent as "page". It is reset to 0 on refresh or a date change, and set to
     * records.size() / pageSize on load more.
     */
    private int pageIndex = 0;
    /**
     * Also decides whether pulling the footer is allowed: only a non-empty list whose size is an
     * exact multiple of this value can have more pages.
     */
    private int pageSize = 15;

    /**
     * Millisecond timestamps used as the picker's initial values. The request sends the formatted
     * startDate and endDate, not these.
     */
    private long startTime;
    private long endTime;

    private String startDate;
    private String endDate;
    private String pointName;


    /**
     * One instance is reused for every post. It carries no data and only signals that a load
     * finished, successfully or not.
     */
    private TuiGuangShouYiData shouyiEvent = new TuiGuangShouYiData();
    /**
     * Chooses both the layout and the view type of every row, so it must be updated before
     * notifyDataSetChanged runs.
     */
    private boolean hasRecords = false;

    private DatePickDialog datePicker;
    /**
     * The single shared dialog uses this to know which date the current pick belongs to.
     */
    private int pickTarget;

    private static final int MODE_START = 0;
    private static final int MODE_END = 1;

    /**
     * MODE_START makes the next response replace the list, and MODE_END makes it append.
     */
    private int loadMode = MODE_START;

    /**
     * Increased for every request. Only the response of the latest request is handled.
     */
    private int requestSeq = 0;


    private void initAdapter() {
        records = new ArrayList<>();
        adapter = new RecordAdapter(this, records);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setAdapter(adapter);
    }

    private void loadRecords() {
        // Example: if the date is changed while a load-more request is in flight, the load-more
        // response arrives with an older seq and is dropped.
        final int seq = ++requestSeq;
        UserCache sc = UserCache.getInstance().getCache();
        RequestParam param = new HttpManager.ActionParams();
        param.add("page", String.valueOf(pageIndex));
        param.add("num", String.valueOf(pageSize));
        param.add("userid", sc.userid);
        param.add("start", startDate);
        param.add("end", endDate);

        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/xingtan/tuiguang?", param, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                if (seq != requestSeq) {
                    return;
                }
                // The list is untouched on failure, so the footer rule is applied to the existing
                // rows. For example, 30 rows with pageSize 15 allows load more, while 22 or 0 rows
                // does not.
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }

                // Posted even on failure so the refresh or load-more animation and the progress
                // view are still ended.
                EventBus.getDefault().post(shouyiEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                if (seq != requestSeq) {
                    return;
                }
                try {
                    TuiGuangShouyiRecordResponse response = new Gson().fromJson(result, TuiGuangShouyiRecordResponse.class);
                    // Only an api code of "200" changes the list. Any other code, or a parse
                    // exception, keeps the current rows.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<TuiGuangShouyiRecordItem> list = response.data;
                        // Refreshes and date changes clear first, so an empty first page leaves an
                        // empty list. Load more keeps earlier rows and appends.
                        if (loadMode != MODE_END) {
                            records.clear();
                        }
                        if (list != null && list.size() != 0) {
                            records.addAll(list);
                        }
                    }
                } catch (Exception e) {
                    // a malformed response leaves the list as it is
                }

                // Same footer rule as in onFailure, now applied to the updated list.
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }

                EventBus.getDefault().post(shouyiEvent);
            }
        });
    }

    private void updateEndDate() {
        // The "yyyy-MM-dd" string is both displayed and sent as the "end" parameter.
        endDate = DateUtil.formatDate(endTime, "yyyy-MM-dd");
        endDateView.setText(endDate);
    }

    private void updateStartDate() {
        startDate = DateUtil.formatDate(startTime, "yyyy-MM-dd");
        startDateView.setText(startDate);
    }


    /**
     * The dialog is created once and reused. Each call sets its initial time from the chosen field
     * and installs a new listener.
     */
    private void showDatePicker(int mode) {
        pickTarget = mode;
        if (datePicker == null) {
            datePicker = new DatePickDialog(this);
        }
        long time;
        if (mode == MODE_START) {
            time = startTime;
        } else {
            time = endTime;
        }
        datePicker.setInitialTime(time);

        datePicker.setDateListener(new DatePickDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long selectTime, String selectTimeStr) {
                // Reads the pickTarget field rather than the mode argument, so the date that
                // changes is the one of the latest open.
                if (pickTarget == MODE_START) {
                    startTime = selectTime;
                    updateStartDate();
                } else if (pickTarget == MODE_END) {
                    endTime = selectTime;
                    updateEndDate();
                }
                // A new range restarts from the first page and replaces the old rows instead of
                // appending.
                pageIndex = 0;
                loadMode = MODE_START;
                loadRecords();
            }
        });

        datePicker.show();
    }

    private void showEndDatePicker() {
        showDatePicker(MODE_END);
    }

    private void showStartDatePicker() {
        showDatePicker(MODE_START);
    }

    /**
     * A caller's intent keeps its extras and only gets its target class set. A null intent is
     * replaced by a fresh one.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, TuiGuangShouyiRecordActivity.class);
        } else {
            intent.setClass(context, TuiGuangShouyiRecordActivity.class);
        }
        context.startActivity(intent);
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tuiguangshouyirecord);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recordList = (MyRecyclerView) findViewById(R.id.rv_record);
        startDateView = (TextView) findViewById(R.id.tv_start);
        endDateView = (TextView) findViewById(R.id.tv_end);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {//加载更多
                // Example: with 30 rows and pageSize 15 this requests page 2, the third page
                // counting from zero.
                pageIndex = records.size() / pageSize;
                loadMode = MODE_END;
                loadRecords();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {//刷新
                pageIndex = 0;
                loadMode = MODE_START;
                loadRecords();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Cached text that every record row shows in its point-name field.
        pointName = TxtCache.getCache(getApplication()).point_name;
        // The default range runs from 30 days ago up to now.
        startTime = DateUtil.getDateOffCurrent(Calendar.DAY_OF_MONTH, -30);
        updateStartDate();
        endTime = DateUtil.getCurrentMS();
        updateEndDate();
        pullLayout.setDelayDist(150);
        initAdapter();
        // Hidden again in onDynamicsChange once the first response, or failure, is handled.
        showProgress();
        loadRecords();

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                showStartDatePicker();
                break;
            case R.id.tv_end:
                showEndDatePicker();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // After this, events posted by responses that arrive late are no longer delivered to this
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(TuiGuangShouYiData event) {
        // Both are ended because the same event follows refresh, load more and the initial load
        // alike.
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();
        // An empty result adds one null row, so the adapter shows a single empty-view item. The
        // next load removes it again.
        records.remove(null);
        if (records != null && records.size() != 0) {
            hasRecords = true;
        } else {
            hasRecords = false;
            // placeholder row for the empty view
            records.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The fields are read only when hasRecords is true, so they only matter for the record layout.
     */
    private class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView nickView;
        public TextView longView;
        public TextView numView;
        public TextView userNumberView;
        public TextView pointNameView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            numView = (TextView) itemView.findViewById(R.id.tv_num);
            nickView = (TextView) itemView.findViewById(R.id.tv_nick);
            longView = (TextView) itemView.findViewById(R.id.tv_long);
            userNumberView = (TextView) itemView.findViewById(R.id.tv_usernumber);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            pointNameView = (TextView) itemView.findViewById(R.id.tv_pointname);
        }
    }

    private class RecordAdapter extends AbsDataAdapter<RecordViewHolder, TuiGuangShouyiRecordItem> {

        public RecordAdapter(Context context, ArrayList<TuiGuangShouyiRecordItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int itemtype) {
            // The layout follows hasRecords rather than itemtype. Both must agree, which
            // getItemViewType ensures.
            if (hasRecords) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_tuiguang_shouyi, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected RecordViewHolder createViewHolder(ViewGroup parent, View v, int itemtype) {
            return new RecordViewHolder(v);
        }

        @Override
        protected void afterBindViewHolder(RecordViewHolder holder, int position) {
            if (hasRecords) {
                TuiGuangShouyiRecordItem item = getItem(position);
                // Skips the null placeholder row in case it is bound with hasRecords set.
                if (item != null) {
                    holder.nickView.setText(item.nickname);
                    holder.longView.setText(item.money);
                    holder.numView.setText(item.shouyi);
                    holder.timeView.setText(item.date);
                    holder.userNumberView.setText(item.usernumber);
                    holder.pointNameView.setText(pointName);
                }
            } else {
                // Stretches the single empty-view row to the list's current size so it fills the
                // whole area.
                holder.itemView.getLayoutParams().height = recordList.getHeight();
                holder.itemView.getLayoutParams().width = recordList.getWidth();
            }

        }


        /**
         * Returns distinct types so the RecyclerView never reuses a record view for the empty row,
         * or the reverse.
         */
        @Override
        public int getItemViewType(int position) {
            if (hasRecords) {
                return 0;
            } else {
                return 1;
            }
        }

    }


}
