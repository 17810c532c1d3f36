/*
 * Shows a monthly sign-in screen that switches between a "sign today" panel and a calendar grid
 * where the days already signed are highlighted. initData fills in today's header, then builds the
 * grid (year/month first, then the day list and adapter), and then fetches the signed dates from
 * the server. Both the fetch and a sign-in click parse the same response into signedDates and set
 * signedToday. They then post a SignData event over EventBus, and onSignChange uses it on the main
 * thread to refresh the status text and redraw the grid.
 */
package com.bratetix.commonapp.module.sign.oldsign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.sign.SignInListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Calendar;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySignActivity extends BaseTitleActivity {

    private static final int SIGN_MODE = 0;//签到模式
    private static final int CALENDAR_MODE = 1;//日历模式
    /**
     * Set in initData from the current time; month uses pattern "M", so it is not zero-padded
     * (e.g. "3", not "03"), and the date strings built from it depend on that.
     */
    private String year;
    private String month;
    private TextView yearMonthText;
    private TextView weekText;
    private TextView dateText;
    private TextView statusText;
    private ImageView switchImage;
    private RelativeLayout signLayout;
    private TextView tipText;
    private LinearLayout calendarLayout;
    private MyRecyclerView calendarRecyclerView;
    /**
     * Starts in CALENDAR_MODE so that the first toggleViewMode call in initData flips the screen
     * to the sign panel.
     */
    private int viewMode = CALENDAR_MODE;
    private ArrayList<Long> calendarDates;//本月每天的时间戳，月初之前以 null 占位
    private String[] monthNames = new String[]{"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};

    private ImageView backImage;
    private boolean signedToday = false;
    /**
     * Server sign-in times in seconds, which is why every comparison multiplies them by 1000;
     * calendarDates holds milliseconds and is formatted directly.
     */
    private ArrayList<Long> signedDates;
    private CalendarAdapter calendarAdapter;
    /**
     * Last parsed server response, kept so onSignChange can show its message; while null,
     * onSignChange leaves the status and tip texts unchanged.
     */
    private SignInListResponse signInListResponse;

    /**
     * One shared instance is posted for every refresh; the handler reads activity fields, not the
     * event's contents.
     */
    private SignData signEvent = new SignData();

    /**
     * Compares at day granularity by formatting both sides as yyyy-MM-dd, so any signed time on
     * today's date counts. It only ever sets signedToday to true and never clears it.
     */
    private void markTodaySigned() {
        String today = DateUtil.formatDate(DateUtil.getCurrentMS(), "yyyy-MM-dd");
        if (signedDates == null || signedDates.size() == 0) {
            return;
        }
        for (Long date : signedDates) {
            String dateString = DateUtil.formatDate(date * 1000, "yyyy-MM-dd");
            if (dateString.equals(today)) {
                signedToday = true;
                return;
            }
        }
    }

    private int getMonthStartWeekday() {
        // Weekday of the first day of the month; initCalendar turns it into the number of leading
        // empty cells.
        String dateString = year + "-" + month + "-01";
        return DateUtil.getDayInWeek(dateString, "yyyy-MM-dd");
    }

    /**
     * 这个月的天数
     */
    private int getDaysInMonth() {
        // Steps to the first of next month, then back one day, and reads the day of the month. For
        // month "2" this goes to the first of month 3, back to the last day of month 2, and
        // formats it as e.g. "28".
        String dateString = year + "-" + month + "-01";
        long next = DateUtil.getDateOff(dateString, Calendar.MONTH, 1, "yyyy-MM-dd");
        long end = DateUtil.getDateOff(next, Calendar.DATE, -1);
        return Integer.parseInt(DateUtil.formatDate(end, "d"));
    }

    /**
     * year and month must already be set, since both helpers and the day strings are built from
     * them. signedDates is also created here, and the response handlers call clear() on it, so
     * this must run before any request.
     */
    private void initCalendar() {
        signedDates = new ArrayList<>();
        calendarDates = new ArrayList<>();
        int weekdayStart = getMonthStartWeekday();
        // Adds weekdayStart - 1 nulls. If the first of the month gives 4, three placeholders are
        // added, so day 1 lands in the fourth column of the 7-wide grid.
        for (int i = weekdayStart - 1; i > 0; i--) {
            calendarDates.add(null);
        }
        int daysOfMonth = getDaysInMonth();
        for (int i = 1; i <= daysOfMonth; i++) {
            // Builds strings like "yyyy-3-15" from the unpadded month and day and parses them back
            // to midnight timestamps in milliseconds, one per day.
            String day = year + "-" + month + "-" + i;
            long ms = DateUtil.formatDate(day, "yyyy-MM-d");
            calendarDates.add(ms);
        }
        calendarAdapter = new CalendarAdapter(this, calendarDates);

        calendarRecyclerView.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 7));
        calendarRecyclerView.setAdapter(calendarAdapter);
    }

    private void loadSignInList() {
        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.baseUrl);
        sb.append("v7/see-signin?");
        // On success the server's times replace signedDates instead of being appended. A non-"200"
        // api_code only shows the server message and leaves signedDates and signedToday unchanged.
        // Any exception while parsing, including a null api_code, falls into the JSON error path.
        HttpManager.getInstance(getApplication()).getAsync(sb.toString(), null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    signInListResponse = gson.fromJson(string, SignInListResponse.class);
                    if (!signInListResponse.getApi_code().equals("200")) {
                        showToastShort(signInListResponse.getApi_msg());
                        return;
                    }
                    ArrayList<Long> usersign_time = signInListResponse.usersign_time;
                    signedDates.clear();
                    if (usersign_time != null && usersign_time.size() != 0) {
                        signedDates.addAll(usersign_time);
                    }
                    markTodaySigned();
                    // Posting instead of updating views directly lets onSignChange do the UI work
                    // on the main thread.
                    EventBus.getDefault().post(signEvent);
                } catch (Exception e) {
                    showParseJsonException();
                }

            }
        });
    }

    /**
     * Same response handling as loadSignInList; the sign-in reply is expected to carry the
     * refreshed list of signed times, so the calendar updates without a second request.
     */
    private void signIn() {
        StringBuffer sb = new StringBuffer();
        sb.append(ApiUrls.baseUrl);
        sb.append("v7/signin?");
        HttpManager.getInstance(getApplication()).getAsync(sb.toString(), null, new HttpCallback() {
            @Override
            public void onFailure(CallMessage call, Throwable e) {
                showNetException();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    signInListResponse = gson.fromJson(string, SignInListResponse.class);

                    if (!signInListResponse.getApi_code().equals("200")) {
                        showToastShort(signInListResponse.getApi_msg());
                        return;
                    }
                    ArrayList<Long> usersign_time = signInListResponse.usersign_time;
                    signedDates.clear();
                    if (usersign_time != null && usersign_time.size() != 0) {
                        signedDates.addAll(usersign_time);
                    }
                    markTodaySigned();
                    EventBus.getDefault().post(signEvent);
                } catch (Exception e) {
                    showParseJsonException();
                }

            }
        });
    }


    /**
     * Reuses the caller's intent, keeping its extras, and only retargets it to this activity; a
     * null intent gets a fresh one.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MySignActivity.class);
        } else {
            intent.setClass(context, MySignActivity.class);
        }
        context.startActivity(intent);
    }


    /**
     * Sign and calendar panels are always opposite; the switch icon shows the mode a tap would
     * switch to, not the current one.
     */
    private void toggleViewMode() {
        if (viewMode == SIGN_MODE) {
            viewMode = CALENDAR_MODE;
            signLayout.setVisibility(View.INVISIBLE);
            calendarLayout.setVisibility(View.VISIBLE);
            switchImage.setImageResource(R.drawable.sign_img);
        } else {
            viewMode = SIGN_MODE;
            signLayout.setVisibility(View.VISIBLE);
            calendarLayout.setVisibility(View.INVISIBLE);
            switchImage.setImageResource(R.drawable.sign_calendar);
        }
    }


    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mysign);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backImage.setOnClickListener(this);
        statusText.setOnClickListener(this);
        switchImage.setOnClickListener(this);
    }

    /**
     * Maps java.util.Calendar day constants to string resources; any other value falls back to the
     * Sunday string.
     */
    public String getWeekString(int week) {

        switch (week) {
            case Calendar.SUNDAY:
                return this.getResources().getString(R.string.Sign_txt_8);
            case Calendar.MONDAY:
                return this.getResources().getString(R.string.Sign_txt_2);
            case Calendar.TUESDAY:
                return this.getResources().getString(R.string.Sign_txt_3);
            case Calendar.WEDNESDAY:
                return this.getResources().getString(R.string.Sign_txt_4);
            case Calendar.THURSDAY:
                return this.getResources().getString(R.string.Sign_txt_5);
            case Calendar.FRIDAY:
                return this.getResources().getString(R.string.Sign_txt_6);
            case Calendar.SATURDAY:
                return this.getResources().getString(R.string.Sign_txt_7);
        }
        return this.getResources().getString(R.string.Sign_txt_8);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Relies on the CALENDAR_MODE start value, so the screen opens on the sign panel.
        toggleViewMode();
        int week = DateUtil.getDayInWeek(DateUtil.getCurrentMS());
        String weekString = getWeekString(week);
        weekText.setText(weekString);
        year = DateUtil.formatDate(DateUtil.getCurrentMS(), "yyyy");
        month = DateUtil.formatDate(DateUtil.getCurrentMS(), "M");
        int monthInt = Integer.parseInt(month);
        // monthNames is zero-based, so month "1" maps to index 0, "Jan".
        yearMonthText.setText(monthNames[monthInt - 1] + "." + year);
        dateText.setText(DateUtil.formatDate(DateUtil.getCurrentMS(), "dd"));
        // Must follow the year and month assignments above; loadSignInList then fills the grid
        // once the server replies.
        initCalendar();
        loadSignInList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_switch:
                toggleViewMode();
                break;
            // Once signedToday is set, further taps send no more sign-in requests.
            case R.id.tv_status:
                if (signedToday) {
                    return;
                }
                signIn();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the activity already receives SignData events by
        // the time the base-class setup runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * ThreadMode.MAIN delivers on the main thread whatever thread the HTTP callback posted from,
     * so touching views here is allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSignChange(SignData event) {
        if (signInListResponse != null) {
            tipText.setText(signInListResponse.message);
            dateText.setText(DateUtil.formatDate(DateUtil.getCurrentMS(), "dd"));
            if (signedToday) {
                statusText.setText( this.getResources().getString(R.string.Sign_txt_9));
            } else {
                statusText.setText( this.getResources().getString(R.string.Sign_txt_1));
            }
        }

        // Null only before initCalendar has run.
        if (calendarAdapter != null) {
            calendarAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backImage = (ImageView) findViewById(R.id.iv_back);

        statusText = (TextView) findViewById(R.id.tv_status);
        dateText = (TextView) findViewById(R.id.tv_date);
        weekText = (TextView) findViewById(R.id.tv_week);
        yearMonthText = (TextView) findViewById(R.id.tv_ym);
        tipText = (TextView) findViewById(R.id.tv_tip);
        switchImage = (ImageView) findViewById(R.id.iv_switch);
        signLayout = (RelativeLayout) findViewById(R.id.signRL);
        calendarLayout = (LinearLayout) findViewById(R.id.calendarLL);
        calendarRecyclerView = (MyRecyclerView) findViewById(R.id.rv_calendar);

    }

    private class CalendarAdapter extends AbsDataAdapter<CalendarViewHolder, Long> {

        public CalendarAdapter(Context mContext, ArrayList<Long> mData) {
            super(mContext, mData);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_calendar, parent, false);
        }

        @Override
        protected void afterBindViewHolder(CalendarViewHolder holder, int position) {
            // Cell sizes come from the screen width minus 30dp. For w = 1050 px a cell is 150 wide
            // and 116 high (integer division), and the day label is a 95 px square.
            int w = DisplayUtil.getDisplayMetrics(getContext()).widthPixels - DisplayUtil.dip2px(30, getContext());
            holder.itemView.getLayoutParams().width = w / 7;
            holder.itemView.getLayoutParams().height = w / 9;

            holder.dayText.getLayoutParams().width = holder.dayText.getLayoutParams().height = w / 11;
            Long time = getItem(position);
            // Null entries are the placeholders before the first of the month; they are shown as
            // blank and unselected.
            if (time != null) {
                String day = DateUtil.formatDate(time, "d");
                holder.dayText.setText(day);

                boolean isSigned = false;
                // Scans every signed time for each bound cell, matching by yyyy-MM-dd, and
                // converts signed seconds to milliseconds before formatting.
                for (Long time2 : signedDates) {
                    String dateString = DateUtil.formatDate(time2 * 1000, "yyyy-MM-dd");
                    String currDate = DateUtil.formatDate(time, "yyyy-MM-dd");
                    if (dateString.equals(currDate)) {
                        isSigned = true;
                        break;
                    }
                }

                // Selected state marks a signed day; it is set both ways because recycled holders
                // keep the state from their previous position.
                if (isSigned) {
                    holder.dayText.setSelected(true);
                } else {
                    holder.dayText.setSelected(false);
                }
            } else {
                holder.dayText.setText("");
                holder.dayText.setSelected(false);
            }
        }

        @Override
        protected CalendarViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new CalendarViewHolder(convertView);
        }
    }

    /**
     * Holds the day label; it looks up tv_date inside each item view, which is a different view
     * from the header's tv_date.
     */
    private class CalendarViewHolder extends RecyclerView.ViewHolder {
        private TextView dayText;

        public CalendarViewHolder(View itemView) {
            super(itemView);
            dayText = (TextView) itemView.findViewById(R.id.tv_date);
        }
    }


}
