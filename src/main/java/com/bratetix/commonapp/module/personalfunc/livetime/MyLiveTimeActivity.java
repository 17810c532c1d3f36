/*
 * Shows two live-duration totals side by side: today's and the overall one. initOther shows a
 * loading indicator and fires two independent requests. Each request fills one field of the shared
 * timeData and posts that object on the EventBus. onTimeChage then renders both fields on the main
 * thread, so the views update once per response in whichever order they arrive. An optional
 * "TITLE" extra replaces the header text, and the history row opens another activity looked up by
 * name in ActivityRegistry.
 */
package com.bratetix.commonapp.module.personalfunc.livetime;

import android.content.Context;
import android.content.Intent;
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
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.user.LiveTimeItem;
import com.bratetix.commonapp.pojo.user.LiveTimeResponse;
import com.bratetix.commonapp.util.HttpManager;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.SimpleCallback;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyLiveTimeActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView todayTimeView;
    private TextView historyTimeView;
    private LinearLayout historyLayout;

    /**
     * Shared by both request callbacks. time1 holds today's total and time2 the overall total.
     */
    private LiveTimeData timeData = new LiveTimeData();
    private TextView titleView;
    private String title;

    /**
     * Same unit splitting as the history screen. For example, 125 gives minute 2 and rest 125 -
     * 120 = 5, so "2分5秒", and 59 gives "59秒".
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
     * A caller-supplied intent is retargeted instead of replaced, so extras such as "TITLE"
     * survive. A null intent becomes a bare one with no title.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyLiveTimeActivity.class);
        } else {
            intent.setClass(context, MyLiveTimeActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylivetime);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        backButton.setOnClickListener(this);
        historyLayout.setOnClickListener(this);
    }

    @Override
    protected void initOther(Bundle savedInstanceState) {
        // The indicator is shown once, but both callbacks hide it, so it disappears as soon as the
        // first of the two requests finishes.
        showLoading();
        loadTimes();
    }

    private void loadTimes() {
        // Today's total. Only the first list element's total_time is read.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/total_time_today?", null, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                hideLoading();
            }

            @Override
            public void onSuccess(CallMessage message, String s) {
                LiveTimeResponse response = new Gson().fromJson(s, LiveTimeResponse.class);
                if (response.getApi_code().equals("200")) {
                    ArrayList<LiveTimeItem> data = response.data;
                    if (!ListUtil.isEmptyOrNull(data)) {
                        String total_time = data.get(0).total_time;
                        // An empty total counts as zero, as does an empty or null list in the else
                        // branch.
                        if (TextUtils.isEmpty(total_time)) {
                            total_time = "0";
                        }
                        timeData.time1 = Long.valueOf(total_time);
                    } else {
                        timeData.time1 = 0L;
                    }

                    // The whole object is posted, so the other view is redrawn with whatever value
                    // it holds at this moment.
                    EventBus.getDefault().post(timeData);

                }
                // Called after every successful HTTP response, whatever the api_code, so a
                // non-"200" reply still clears the indicator.
                hideLoading();
            }
        });
        // The overall total follows the same parsing rules as the first request but writes time2.
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/live_time_all?", null, new SimpleCallback() {
            @Override
            public void onFailure(CallMessage message, Throwable throwable) {
                hideLoading();
            }

            @Override
            public void onSuccess(CallMessage message, String s) {
                LiveTimeResponse response = new Gson().fromJson(s, LiveTimeResponse.class);
                if (response.getApi_code().equals("200")) {
                    ArrayList<LiveTimeItem> data = response.data;
                    if (!ListUtil.isEmptyOrNull(data)) {
                        String total_time = data.get(0).total_time;
                        if (TextUtils.isEmpty(total_time)) {
                            total_time = "0";
                        }
                        timeData.time2 = Long.valueOf(total_time);
                    } else {
                        timeData.time2 = 0L;
                    }

                    EventBus.getDefault().post(timeData);

                }
                hideLoading();
            }
        });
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

            case R.id.lv_history_time: {
                // Passes a null intent, so the target activity gets no extras from this screen.
                ActivityRegistry.createActivity("LIVEHISTORYACTIVITY").startActivity(this, null);
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so it is already subscribed when initOther starts the
        // requests during setup. It is unregistered in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChage(LiveTimeData data) {
        todayTimeView.setText(formatDuration(data.time1));
        historyTimeView.setText(formatDuration(data.time2));

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        todayTimeView = findViewById(R.id.tv_today_time);
        historyTimeView = findViewById(R.id.tv_history_time);
        historyLayout = findViewById(R.id.lv_history_time);
        titleView = findViewById(R.id.tv_title);
    }


    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Stored here and applied in initData, so handleIntent must run before initData for the
        // title to appear.
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without a non-empty title, the header keeps the text set by the layout.
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
    }
}
