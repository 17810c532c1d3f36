/*
 * Collects search filters into one SearchParams object and offers two ways to search. Typing in
 * the search box schedules a keyword search through a Handler one second after the last edit; the
 * search shows a reused UserResultFragment in the framelayout container, and clearing the box
 * removes it at once. The time, gender, age, city and star controls each write one field of
 * searchParams, and city and star choices come back as EventBus events. The submit button hands
 * the whole searchParams to the result screen under the "SEARCHKEY" extra. Age and star filters
 * open only for a cached search VIP; other users get a confirm dialog.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.city.activity.ChooseCityData;
import com.bratetix.commonapp.module.search.SearchParams;
import com.bratetix.commonapp.module.search.SearchToVip;
import com.bratetix.commonapp.module.search.activity.star.StarResultData;
import com.bratetix.commonapp.module.search.dialog.AgeDialog;
import com.bratetix.commonapp.module.search.dialog.VipConfirmDialog;
import com.bratetix.commonapp.module.search.list.UserResultFragment;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.lang.ref.WeakReference;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchUserActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView backText;
    private TextView submitView;

    private TextView genderGirlView;
    private TextView genderBoyView;
    private TextView genderAllView;
    private TextView cityView;
    private TextView time3dView;
    private TextView time1dView;
    private TextView time1hView;
    private TextView time15mView;
    private TextView timeNowView;
    private TextView ageView;
    private TextView starView;

    private EditText searchInput;

    /**
     * Single filter object shared by every control; startSearchResult passes it as it stands when
     * submit is tapped.
     */
    private SearchParams searchParams = new SearchParams();
    private String cityId;
    private String cityName;

    private String starId;
    private String starName;

    /**
     * Debounce delay in milliseconds between the last text change and the keyword search.
     */
    private long searchDelay = 1000;
    private SearchUserHandler searchHandler = new SearchUserHandler(this);
    /**
     * Message code (what) of the delayed keyword search; the same value is used to post the
     * message, to remove it and to match it in handleSearchMessage.
     */
    private final int initialValue = 0;
    private FragmentSwitcher frameController;
    private UserResultFragment resultFragment;
    private VipConfirmDialog vipDialog;

    private AgeDialog ageDialog;
    /**
     * Read once in initData, so a change of VIP status while this screen is open is not seen until
     * the screen is created again.
     */
    private boolean isVip;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_searchuser);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backText = (TextView) findViewById(R.id.tv_back);
        submitView = (TextView) findViewById(R.id.tv_submit);
        starView = (TextView) findViewById(R.id.tv_star);
        ageView = (TextView) findViewById(R.id.tv_age);
        cityView = (TextView) findViewById(R.id.tv_city);
        time3dView = (TextView) findViewById(R.id.tv_time_3d);
        time1dView = (TextView) findViewById(R.id.tv_time_1d);
        time1hView = (TextView) findViewById(R.id.tv_time_1h);
        time15mView = (TextView) findViewById(R.id.tv_time_15m);
        timeNowView = (TextView) findViewById(R.id.tv_time_now);
        genderGirlView = (TextView) findViewById(R.id.tv_gender_girl);
        genderBoyView = (TextView) findViewById(R.id.tv_gender_boy);
        genderAllView = (TextView) findViewById(R.id.tv_gender_all);
        searchInput = (EditText) findViewById(R.id.et_search);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Only the two back views are null-checked; every view below is dereferenced directly, so
        // findViews must have found each of them.
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        if (backText != null) {
            backText.setOnClickListener(this);
        }

        cityView.setOnClickListener(this);
        genderAllView.setOnClickListener(this);
        genderBoyView.setOnClickListener(this);
        genderGirlView.setOnClickListener(this);
        timeNowView.setOnClickListener(this);
        time15mView.setOnClickListener(this);
        time1hView.setOnClickListener(this);
        time1dView.setOnClickListener(this);
        time3dView.setOnClickListener(this);
        ageView.setOnClickListener(this);
        starView.setOnClickListener(this);
        submitView.setOnClickListener(this);


        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search from the keyboard runs at once instead of waiting for the debounce.
                // Returning false leaves the action unconsumed, so the editor's default handling
                // still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideSoftInput(searchInput);
                    requestSearch();
                }
                return false;
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any pending search is dropped first, so only the last edit in a burst fires. For
                // example, typing a at 0 ms and b at 500 ms gives one search for "ab" at about
                // 1500 ms.
                searchHandler.removeMessages(initialValue);
                if (StringUtil.isEmptyOrNull(searchInput.getText().toString())) {
                    // An empty box removes the result fragment right away and schedules nothing.
                    clearResults();
                } else {
                    searchHandler.sendEmptyMessageDelayed(initialValue, searchDelay);
                }
            }
        });
    }


    /**
     * 清除查询结果
     */
    private void clearResults() {
        frameController.removeFragment(resultFragment);
    }

    /**
     * The no-argument Handler uses the looper of the thread that constructs the activity, which is
     * the main thread, so handleSearchMessage runs there. It reaches the activity through a
     * WeakReference and drops the message once the reference is cleared.
     */
    private class SearchUserHandler extends Handler {
        private WeakReference<SearchUserActivity> activityRef;

        public SearchUserHandler(SearchUserActivity searchUserActivity) {
            activityRef = new WeakReference<>(searchUserActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activityRef == null) {
                return;
            }
            SearchUserActivity activity = activityRef.get();
            if (activity != null) {
                activity.handleSearchMessage(msg);
            }
        }
    }

    /**
     * Only the debounce message triggers a search; other what codes are ignored.
     */
    private void handleSearchMessage(Message msg) {
        if (msg.what == initialValue) {
            requestSearch();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Must exist before the first text change or search, since clearResults and requestSearch
        // use it.
        frameController = new FragmentSwitcher(this, R.id.framelayout);
        // The default selection is all genders and online-now, matching the initial values written
        // to searchParams below.
        genderAllView.setSelected(true);
        timeNowView.setSelected(true);
        searchParams.gender = "-1";//所有性别
        searchParams.time = "1";//在线用户


        // isVip is true only for a valid cached user whose isSearchVip is true.
        UserCache cache = UserCache.getInstance().getCache();
        if (cache.validUser()) {
            isVip = cache.isSearchVip();
        } else {
            isVip = false;
        }
    }

    /**
     * 显示年龄选择窗口
     */
    private void showAgeDialog() {
        // The dialog and its listener are built once; each age choice stores the id in
        // searchParams.age and shows the label on ageView.
        if (ageDialog == null) {
            ageDialog = new AgeDialog(this);
            ageDialog.setOnAgeSelectedListener(new AgeDialog.OnAgeSelectedListener() {
                @Override
                public void onAgeSelected(String ageid, String age) {
                    searchParams.age = ageid;
                    ageView.setText(age);
                }
            });
        }
        ageDialog.show();

    }

    /**
     * 非VIP用户点击时，显示VIP提示窗口
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new VipConfirmDialog(this);
            vipDialog.setOnConfirmListener(new VipConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    // Confirming closes this screen and posts a SearchToVip event for whatever
                    // subscriber listens for it.
                    finish();
                    SearchToVip searchToVip = new SearchToVip(0);
                    EventBus.getDefault().post(searchToVip);
                }
            });
        }
        vipDialog.show();
    }

    /**
     * 请求查询数据
     */
    private void requestSearch() {
        // One fragment instance is reused across searches; each call only updates its keyword and
        // shows it again.
        if (resultFragment == null) {
            resultFragment = new UserResultFragment();
        }
        String keyWord = searchInput.getText().toString();

        resultFragment.setKeyword(keyWord);

        frameController.showFragment(resultFragment);

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                finish();
                break;
            // Each time button selects itself, clears the other four and writes its code into
            // searchParams.time, so exactly one time filter is marked at any moment.
            case R.id.tv_time_now:
                timeNowView.setSelected(true);
                time15mView.setSelected(false);
                time1hView.setSelected(false);
                time1dView.setSelected(false);
                time3dView.setSelected(false);
                searchParams.time = "1";//在线用户
                break;
            case R.id.tv_time_15m:
                timeNowView.setSelected(false);
                time15mView.setSelected(true);
                time1hView.setSelected(false);
                time1dView.setSelected(false);
                time3dView.setSelected(false);
                searchParams.time = "2";//15分钟内
                break;
            case R.id.tv_time_1h:
                timeNowView.setSelected(false);
                time15mView.setSelected(false);
                time1hView.setSelected(true);
                time1dView.setSelected(false);
                time3dView.setSelected(false);
                searchParams.time = "3";//1小时内
                break;
            case R.id.tv_time_1d:
                timeNowView.setSelected(false);
                time15mView.setSelected(false);
                time1hView.setSelected(false);
                time1dView.setSelected(true);
                time3dView.setSelected(false);
                searchParams.time = "4";//1天内
                break;
            case R.id.tv_time_3d:
                timeNowView.setSelected(false);
                time15mView.setSelected(false);
                time1hView.setSelected(false);
                time1dView.setSelected(false);
                time3dView.setSelected(true);
                searchParams.time = "5";//3天内
                break;

            // The gender buttons work the same way over three choices: all writes "-1", boy writes
            // "1" and girl writes "0".
            case R.id.tv_gender_all:
                genderAllView.setSelected(true);
                genderBoyView.setSelected(false);
                genderGirlView.setSelected(false);
                searchParams.gender = "-1";
                break;

            case R.id.tv_gender_boy:
                genderAllView.setSelected(false);
                genderBoyView.setSelected(true);
                genderGirlView.setSelected(false);
                searchParams.gender = "1";
                break;

            case R.id.tv_gender_girl:
                genderAllView.setSelected(false);
                genderBoyView.setSelected(false);
                genderGirlView.setSelected(true);
                searchParams.gender = "0";
                break;

            case R.id.tv_city:
                // Nothing here waits for a result; the chosen city is taken in by
                // onCityChooseResult.
                ActivityRegistry.createActivity("CITYCHOOSEACTIVITY").startActivity(this, null);//选择城市
                break;
            case R.id.tv_star:
                // Star matching, and the age filter below, open only when isVip is set; any other
                // user gets the VIP confirm dialog instead.
                if (isVip) {
                    startStarMatch();
                } else {
                    showVipDialog();
                }
                break;
            case R.id.tv_submit:
                startSearchResult();
                break;
            case R.id.tv_age:
                if (isVip) {
                    showAgeDialog();
                } else {
                    showVipDialog();
                }
                break;
        }
    }

    /**
     * 进入 查询结果页面
     */
    private void startSearchResult() {
        Intent intent = new Intent();
        // handleIntent in SearchResultActivity reads this key, and that screen finishes at once if
        // it gets no params.
        intent.putExtra("SEARCHKEY", searchParams);
        ActivityRegistry.createActivity("SEARCHRESULTACTIVITY").startActivity(this, intent);
    }

    /**
     * 进入 星座匹配页面
     */
    private void startStarMatch() {
        Intent intent = new Intent();
        // starId is null until the first StarResultData event arrives, and "" after a cleared
        // choice.
        intent.putExtra("STARID", starId);
        ActivityRegistry.createActivity("STARMATCHACTIVITY").startActivity(this, intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriber exists if anything started during it
        // posts an event.
        EventBus.getDefault().register(this);

        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onDestroy() {
        // Drops any queued debounce message so that no search runs after the activity is gone,
        // then balances the register in onCreate.
        searchHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCityChooseResult(ChooseCityData cityData) {
        // A cleared choice resets the id, the label and the filter to the empty string, so
        // searchParams no longer carries the old city id.
        if (cityData.isChoosed) {
            cityId = cityData.cityId;
            cityName = cityData.cityName;
            cityView.setText(cityName);
            searchParams.city = cityId;
        } else {
            cityId = "";
            cityName = "";
            cityView.setText("");
            searchParams.city = cityId;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStarResult(StarResultData starResultData) {
        // Same pattern as the city handler: a cleared choice sets starId and searchParams.star to
        // the empty string.
        if (starResultData.isChoosed) {
            starId = starResultData.starId;
            starName = starResultData.starName;
            starView.setText(starName);
            searchParams.star = starId;
        } else {
            starId = "";
            starName = "";
            starView.setText("");
            searchParams.star = starId;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        TxtCache cache = TxtCache.getCache(getApplication());

        // The hint is the SearchUser_search_hint format string filled with usernumber_name from
        // TxtCache.
        searchInput.setHint(String.format(getResources().getString(R.string.SearchUser_search_hint), cache.usernumber_name));
    }
}
