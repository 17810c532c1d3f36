/*
 * Hosts a tabbed course page: four tab labels with underline views sit above a frame in which
 * FragmentSwitcher shows the content fragment. Two tabs are backed by BoughtCourseListFragment
 * instances, one built without a user id and one with the current user's id from UserCache, each
 * created on first selection and reused after that. selectTab clears every tab's line, selected
 * state and text size, then highlights the one passed in. The course tab is shown on start, and
 * the header title comes from the TITLE intent extra.
 */
package com.bratetix.commonapp.module.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonbase.util.FragmentSwitcher;

import lib.util.StringUtil;

public class MyCourseActivity extends BaseRouterActivity {

    private View publishLine;
    private View courseLine;
    private View tikuLine;
    private View dianpingLine;
    private TextView publishTab;
    private TextView courseTab;
    private TextView tikuTab;
    private TextView dianpingTab;
    private ImageView backButton;
    private TextView titleText;
    private FragmentSwitcher fragmentSwitcher;
    /**
     * Both fields are created on first selection and kept, so switching back shows the same
     * fragment instance with its loaded list.
     */
    private BoughtCourseListFragment boughtFragment;
    /**
     * Same class as boughtFragment; being given a user id makes it request that user's list.
     */
    private BoughtCourseListFragment publishedFragment;
    private String title;
    private int normalTextSize;
    private int selectedTextSize;

    private void showCourseList() {
        selectTab(courseTab);
        if (boughtFragment == null) {
            boughtFragment = new BoughtCourseListFragment();
        }
        fragmentSwitcher.showFragment(boughtFragment);
    }

    private void showPublishedList() {
        selectTab(publishTab);
        if (publishedFragment == null) {
            // The user id is read from the cache only at first selection; the reused fragment
            // keeps that id afterwards.
            publishedFragment = new BoughtCourseListFragment(UserCache.getInstance().getCache().userid);
        }
        fragmentSwitcher.showFragment(publishedFragment);
    }

    private void showTikuList() {

    }

    private void showDianpingList() {

    }

    /**
     * Clears all four tabs before highlighting, so exactly one ends up marked when showTv is one
     * of them; any other id leaves none marked.
     */
    private void selectTab(View showTv) {
        publishLine.setVisibility(View.INVISIBLE);
        courseLine.setVisibility(View.INVISIBLE);
        dianpingLine.setVisibility(View.INVISIBLE);
        tikuLine.setVisibility(View.INVISIBLE);
        publishTab.setSelected(false);
        // Sizes are pixel values from getDimensionPixelSize, hence COMPLEX_UNIT_PX.
        publishTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        courseTab.setSelected(false);
        courseTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        dianpingTab.setSelected(false);
        dianpingTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
        tikuTab.setSelected(false);
        tikuTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);

        switch (showTv.getId()) {
            case R.id.tv_publish:
                publishLine.setVisibility(View.VISIBLE);
                publishTab.setSelected(true);
                publishTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                break;
            case R.id.tv_course:
                courseLine.setVisibility(View.VISIBLE);
                courseTab.setSelected(true);
                courseTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                break;
            case R.id.tv_dianping:
                dianpingLine.setVisibility(View.VISIBLE);
                dianpingTab.setSelected(true);
                dianpingTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                break;
            case R.id.tv_tiku:
                tikuLine.setVisibility(View.VISIBLE);
                tikuTab.setSelected(true);
                tikuTab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
                break;
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mycourse);
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        publishTab.setOnClickListener(this);
        courseTab.setOnClickListener(this);
        tikuTab.setOnClickListener(this);
        dianpingTab.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // With no TITLE extra the header keeps the text from the layout.
        if (!StringUtil.isEmptyOrNull(title)) {
            titleText.setText(title);
        }
        // Both sizes come from the same dimension, so the selected tab is marked by its line and
        // selected state rather than by size.
        normalTextSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
        // Must exist before showCourseList, which uses it to place the fragment in
        // R.id.framelayout.
        fragmentSwitcher = new FragmentSwitcher(this, R.id.framelayout);
        showCourseList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tab clicks go through the show methods, which also update the highlight through
        // selectTab.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_publish:
                showPublishedList();
                break;
            case R.id.tv_course:
                showCourseList();
                break;
            case R.id.tv_dianping:
                showDianpingList();
                break;
            case R.id.tv_tiku:
                showTikuList();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onRestoreState(Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        publishLine = findViewById(R.id.line_publish);
        courseLine = findViewById(R.id.line_course);
        tikuLine = findViewById(R.id.line_tiku);
        dianpingLine = findViewById(R.id.line_dianping);
        publishTab = (TextView) findViewById(R.id.tv_publish);
        courseTab = (TextView) findViewById(R.id.tv_course);
        tikuTab = (TextView) findViewById(R.id.tv_tiku);
        dianpingTab = (TextView) findViewById(R.id.tv_dianping);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Read here and applied to the header in onInitData.
        title = intent.getStringExtra("TITLE");
    }

}
