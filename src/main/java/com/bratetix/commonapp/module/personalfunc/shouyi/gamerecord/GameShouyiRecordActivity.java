/*
 * Shows the cached user's game earnings records for a chosen date range as a paged list that
 * supports pull-to-refresh and pull-up loading. initData sets the range to the last 30 days and
 * sends the first request. After that, refresh, load-more and each date picked in the dialog reset
 * or advance pageIndex and loadType, then call requestRecords. Every answer that is still current,
 * success or error, posts listEvent on EventBus, and onDynamicsChange then ends the pull
 * animations and redraws the list on the main thread. The shared hasData flag makes the adapter
 * show either record rows or one full-size empty placeholder.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord;

import android.content.Context;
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
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.editinfo.citypicker.DatePickDialog;
import com.bratetix.commonapp.pojo.shouyi.GameShouyiRecordItem;
import com.bratetix.commonapp.pojo.shouyi.GameShouyiRecordResponse;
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

public class GameShouyiRecordActivity extends BaseTitleActivity {

    private ImageView backView;
    private PullLayout pullLayout;
    private MyRecyclerView recordList;
    private TextView startText, endText;//开始和结束时间
    private ArrayList<GameShouyiRecordItem> records;
    /**
     * Millisecond bounds of the range; startDate and endDate hold the same days as the yyyy-MM-dd
     * strings that are sent to the server.
     */
    private long startTime, endTime;
    private DatePickDialog datePicker;
    private int pickerTarget;//0=开始/1=结束

    /**
     * Zero-based page sent as the page parameter; load-more recomputes it from the number of rows
     * already held, while refresh and date changes set it back to 0.
     */
    private int pageIndex = 0;
    /**
     * Rows asked for per request; it is also the step used to decide whether another page may
     * exist.
     */
    private int pageSize = 15;
    private int loadType = 0;//加载的类型 0刷新 1加载更多
    private int requestSeq = 0;//only the latest request's answer is used
    /**
     * One reused event object; posting it only signals that records changed and carries no data of
     * its own.
     */
    private GameShouyiRecordListData listEvent = new GameShouyiRecordListData();
    /**
     * True when records holds real rows; every adapter method reads it to pick the row layout, so
     * it must be set before notifyDataSetChanged.
     */
    private boolean hasData = false;
    private RecordAdapter adapter;
    private String startDate;
    private String endDate;

    /**
     * The adapter shows this same list, so the callbacks change the display by editing records and
     * posting the event; this must run before the first requestRecords.
     */
    private void initAdapter() {
        records = new ArrayList<>();
        adapter = new RecordAdapter(this, records);
        recordList.setLayoutManager(new LinearLayoutManager(GameShouyiRecordActivity.this));
        recordList.setAdapter(adapter);
    }

    private void requestRecords() {
        // Each call takes a fresh number that the callbacks compare with requestSeq: if a refresh
        // (seq 1) is followed by a date change (seq 2) before either answers, the answer for seq 1
        // is dropped without touching the list or posting the event.
        final int seq = ++requestSeq;
        UserCache uc = UserCache.getInstance().getCache();
        RequestParam p = new HttpManager.ActionParams();
        p.addParam("page", String.valueOf(pageIndex));
        p.addParam("num", String.valueOf(pageSize));
        p.addParam("userid", uc.userid);
        // These are the strings set by updateStartDateText and updateEndDateText, not the
        // timestamps.
        p.addParam("start", startDate);
        p.addParam("end", endDate);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/game/shouyi_jilu?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                if (seq != requestSeq) {
                    return;
                }
                // A nonzero multiple of pageSize means the last page came back full, so pulling up
                // stays enabled: 30 rows with pageSize 15 allow it, while 22 rows or an empty list
                // do not.
                if (records.size() % pageSize == 0 && records.size() != 0) {
                    pullLayout.setCanPullFoot(true);
                } else {
                    pullLayout.setCanPullFoot(false);
                }
                // Posted on failure too, so the pull animations and the progress indicator still
                // end.
                EventBus.getDefault().post(listEvent);
            }

            @Override
            public void onSuccess(CallMessage call, String body) {
                if (seq != requestSeq) {
                    return;
                }
                // A body Gson cannot read, or one without api_code, ends in the catch below; the
                // list keeps its previous rows and control still reaches the footer check and the
                // event.
                try {
                    Gson gson = new Gson();
                    GameShouyiRecordResponse response = gson.fromJson(body, GameShouyiRecordResponse.class);
                    // Any other api_code leaves records unchanged; on 200 a load-more answer is
                    // appended and any other answer replaces the list.
                    if (response.getApi_code().equals("200")) {
                        ArrayList<GameShouyiRecordItem> infos = response.data;
                        if (loadType != 1) {
                            records.clear();
                        }
                        if (infos != null && infos.size() != 0) {
                            records.addAll(infos);
                        }
                    }
                } catch (Exception e) {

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

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_gameshouyirecord);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                // Pages are zero-based, so holding 15 rows with pageSize 15 asks for page 1, the
                // second page.
                pageIndex = records.size() / pageSize;
                loadType = 1;
                requestRecords();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                // Refresh always starts again from the first page and replaces the list once the
                // answer arrives.
                pageIndex = 0;
                loadType = 0;
                requestRecords();
            }

        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The default range runs from 30 days before now to now; both dates must be formatted
        // before requestRecords, because it reads startDate and endDate.
        startTime = DateUtil.getDateOffCurrent(Calendar.DAY_OF_MONTH, -30);
        updateStartDateText();
        endTime = DateUtil.getCurrentMS();
        updateEndDateText();

        pullLayout.setDelayDist(150);
        initAdapter();
        // Paired with dismissProgress in onDynamicsChange, which runs after the current request's
        // answer, whether success or error.
        showProgress();
        requestRecords();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_start:
                pickStartDate();
                break;
            case R.id.tv_end:
                pickEndDate();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber is already in place during anything
        // that call runs; unregistered in onDestroy so no event reaches a destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicsChange(GameShouyiRecordListData ld) {
        // Both finish calls are made whatever kind of request ended, so whichever pull indicator
        // is active stops.
        pullLayout.finishRefresh();
        pullLayout.finishLoadMore();
        dismissProgress();
        // Drop any empty-state entry left from an earlier pass before counting rows.
        records.remove(null);
        if (records != null && records.size() != 0) {
            hasData = true;
        } else {
            hasData = false;
            // One null row stands in for the empty view, so the adapter always has at least one
            // item to draw.
            records.add(null);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recordList = (MyRecyclerView) findViewById(R.id.rv_record);
        startText = (TextView) findViewById(R.id.tv_start);
        endText = (TextView) findViewById(R.id.tv_end);
    }

    private class RecordAdapter extends AbsDataAdapter<RecordViewHolder, GameShouyiRecordItem> {

        public RecordAdapter(Context context, ArrayList<GameShouyiRecordItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (hasData) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_gameshouyi, parent, false);
            } else {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_empty, parent, false);
            }
        }

        @Override
        protected void afterBindViewHolder(RecordViewHolder holder, int position) {
            if (hasData) {
                GameShouyiRecordItem item = getItem(position);
                if (item != null) {
                    holder.gameView.setText(item.name);
                    holder.numView.setText(item.money);
                }
            } else {
                // The empty view takes the RecyclerView's current size so it fills the whole list
                // area.
                holder.itemView.getLayoutParams().height = recordList.getHeight();
                holder.itemView.getLayoutParams().width = recordList.getWidth();
            }

        }

        @Override
        protected RecordViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new RecordViewHolder(itemView);
        }

        @Override
        public int getItemViewType(int position) {
            // A separate view type for the empty state keeps RecyclerView from reusing a record
            // row holder for the placeholder, or the reverse.
            if (hasData) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    private class RecordViewHolder extends RecyclerView.ViewHolder {

        public TextView numView, gameView;

        public RecordViewHolder(View itemView) {
            super(itemView);
            numView = itemView.findViewById(R.id.tv_num);
            gameView = itemView.findViewById(R.id.tv_game);
        }
    }

    private void updateStartDateText() {
        startDate = DateUtil.formatDate(startTime, "yyyy-MM-dd");
        startText.setText(startDate);
    }

    private void updateEndDateText() {
        endDate = DateUtil.formatDate(endTime, "yyyy-MM-dd");
        endText.setText(endDate);
    }


    /**
     * One dialog is created on first use and reused. pickerTarget records which bound is being
     * edited, and the listener, set again on each open, reads it when the date arrives.
     */
    private void showDatePicker(int target) {
        pickerTarget = target;
        if (datePicker == null) {
            datePicker = new DatePickDialog(this);
        }
        // The dialog opens on the current value of the chosen bound.
        datePicker.setInitialTime(target == 0 ? startTime : endTime);
        datePicker.setDateListener(new DatePickDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long timestamp, String date) {
                if (pickerTarget == 0) {
                    startTime = timestamp;
                    updateStartDateText();
                } else if (pickerTarget == 1) {
                    endTime = timestamp;
                    updateEndDateText();
                }
                // A newly picked date always reloads from the first page and replaces the list.
                pageIndex = 0;
                loadType = 0;
                requestRecords();
            }
        }); // 选择完成之后回调的接口
        datePicker.show();
    }

    private void pickEndDate() {
        showDatePicker(1);
    }

    private void pickStartDate() {
        showDatePicker(0);
    }

}
