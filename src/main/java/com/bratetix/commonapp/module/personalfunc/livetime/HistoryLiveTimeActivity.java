/*
 * Shows a user's total live duration for a date range they choose. Two date rows open one shared
 * picker dialog, and the pickerTarget field records which row receives the picked "yyyy-MM-dd"
 * string. The query button first runs validateDates. If the range is valid, queryHistory sends the
 * range to the server. A successful response is written into historyData and posted on the
 * EventBus, and onTimeChage, subscribed on the main thread, renders it into timeView. The activity
 * is registered on the bus only between onCreate and onDestroy.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.editinfo.citypicker.DatePickDialog;
import com.bratetix.commonapp.pojo.user.LiveTimeHistoryResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.RequestParam;
import lib.okhttp.simple.SimpleCallback;
import lib.util.DateUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HistoryLiveTimeActivity extends BaseTitleActivity {
    private ImageView backButton;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView queryView;
    private TextView timeView;
    private String startDateText;//开始日期
    private String endDateText;//结束日期
    private DatePickDialog datePicker;
    private Date startDate;
    private Date endDate;
    private int pickerTarget;

    /**
     * One instance is reused. Each successful query overwrites its time and posts this same
     * object.
     */
    private LiveTimeHistoryData historyData = new LiveTimeHistoryData();

    /**
     * Splits a second count into hours, minutes and seconds and drops leading zero units. For
     * example, 3725 gives hour 1, minute 62 - 60 = 2 and rest 3725 - 120 - 3600 = 5, so "1时2分5秒".
     * An input of 65 gives "1分5秒", and 0 gives "0秒".
     */
    private String formatDuration(long second) {
        long hour = second / 3600;
        long minute = second / 60 - hour * 60;
        long restSeconds = second - minute * 60 - hour * 60 * 60;
        String st = "";
        if (hour > 0) {
            st += hour + "时";
            st += minute + "分";
            st += restSeconds + "秒";
        } else if (minute > 0) {
            st += minute + "分";
            st += restSeconds + "秒";
        } else {
            st += restSeconds + "秒";
        }
        return st;
    }

    /**
     * Paging values are fixed and only the date range varies. The dates come from the text fields
     * that the picker and initData keep in step with the visible views.
     */
    private void queryHistory() {
        showLoading();
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.add("page", "0");
        params.add("num", "15");
        params.add("start", "0");
        params.add("begin", startDateText);
        params.add("end", endDateText);
        RequestParam param = params;
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/live_anytime?", param, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                hideLoading();

            }

            @Override
            public void onSuccess(CallMessage message, String s) {
                hideLoading();
                LiveTimeHistoryResponse response = new Gson().fromJson(s, LiveTimeHistoryResponse.class);
                // Only an api_code of "200" updates the display. Any other code just leaves the
                // loading indicator hidden.
                if (response.getApi_code().equals("200")) {
                    String total_time = response.data.total_time;
                    // A missing or empty total is shown as zero seconds rather than being passed
                    // to Long.valueOf.
                    if (TextUtils.isEmpty(total_time)) {
                        total_time = "0";
                    }
                    historyData.time = Long.valueOf(total_time);
                    // Delivered to onTimeChage on the main thread, where it is formatted and
                    // displayed.
                    EventBus.getDefault().post(historyData);
                }

            }
        });
    }

    /**
     * The dialog is created once and reused. The listener is replaced on every call, and
     * pickerTarget is 0 for the start row and 1 for the end row.
     */
    private void showDatePicker(int pickerTarget) {
        this.pickerTarget = pickerTarget;
        if (datePicker == null) {
            datePicker = new DatePickDialog(this);
        }
        datePicker.setDateListener(new DatePickDialog.OnDateSelectListener() {
            @Override
            public void onDateSelected(long timestamp, String date) {
                // Reads the field when the date is picked, not when the listener was made, so the
                // row most recently tapped receives the date.
                if (HistoryLiveTimeActivity.this.pickerTarget == 0) {
                    startDateText = date;
                    startTimeView.setText(startDateText);
                } else if (HistoryLiveTimeActivity.this.pickerTarget == 1) {
                    endDateText = date;
                    endTimeView.setText(endDateText);
                }
            }
        });
        datePicker.show();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_historylivetime);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        backButton.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        queryView.setOnClickListener(this);
    }

    /**
     * Validates the dates shown in the views, not the stored text fields. Each failure shows its
     * own toast and returns false, so only a well-formed, ordered, non-future range of at most 30
     * days passes.
     */
    public boolean validateDates() {
        String sd = startTimeView.getText().toString();
        if (TextUtils.isEmpty(sd)) {
            showToast(getResources().getString(R.string.LiveTime_tip_1));
            return false;
        }
        String ed = endTimeView.getText().toString();
        if (TextUtils.isEmpty(ed)) {
            showToast(getResources().getString(R.string.LiveTime_tip_2));
            return false;
        }
        // Must match the format the picker and DateUtil produce, or parsing fails and the tip_7
        // toast is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            startDate = sdf.parse(sd);
            endDate = sdf.parse(ed);
            if (startDate.getTime() > endDate.getTime()) {
                showToast(getResources().getString(R.string.LiveTime_tip_3));
                return false;
            }
            // Parsed dates fall at midnight, so choosing today's date is never later than now and
            // passes.
            if (startDate.getTime() > new Date().getTime()) {
                showToast(getResources().getString(R.string.LiveTime_tip_4));
                return false;
            }
            if (endDate.getTime() > new Date().getTime()) {
                showToast(getResources().getString(R.string.LiveTime_tip_5));
                return false;
            }
            // Whole days between the two midnights. Dates 30 days apart give 30 and pass, while 31
            // days apart gives 31 and is rejected.
            long days = (endDate.getTime() - startDate.getTime()) / (1000 * 60 * 60 * 24);
            if (days > 30) {
                showToast(getResources().getString(R.string.LiveTime_tip_6));
                return false;
            }
        } catch (ParseException e) {
            showToast(getResources().getString(R.string.LiveTime_tip_7));
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back: {
                finish();
            }
            break;
            // 0 and 1 are the pickerTarget values that showDatePicker's listener checks.
            case R.id.start_time_ll: {
                showDatePicker(0);
            }
            break;
            case R.id.end_time_ll: {
                showDatePicker(1);
            }
            break;
            // The request is sent only after every check in validateDates passes.
            case R.id.tv_query: {
                if (validateDates()) {
                    queryHistory();
                }
            }
            break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscriber exists before any setup the base
        // class runs during creation. Unregistering in onDestroy stops the bus from holding this
        // activity afterward.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void initOther(Bundle savedInstanceState) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChage(LiveTimeHistoryData data) {
        // The label prefix is followed by the formatted duration, and the text is replaced on each
        // post.
        timeView.setText(getResources().getString(R.string.LiveTime_txt_3) + formatDuration(data.time));
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        timeView = findViewById(R.id.tv_time);
        queryView = findViewById(R.id.tv_query);
        endTimeView = findViewById(R.id.end_time);
        startTimeView = findViewById(R.id.start_time);
        endTimeLayout = findViewById(R.id.end_time_ll);
        startTimeLayout = findViewById(R.id.start_time_ll);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Both ends default to today, so an immediate query covers a zero-day range and passes
        // validation.
        String curDate = DateUtil.getCurrentDate("yyyy-MM-dd");
        endTimeView.setText(curDate);
        startTimeView.setText(curDate);
        startDateText = curDate;
        endDateText = curDate;


    }
}
