/*
 * Two-page screen with recent visitors and a check page, switched by two text tabs or by swiping.
 * initData builds the pages. A page is added only when its tab view exists in the layout, the
 * visitor page first. Clicking a tab styles both tabs and moves the pager to a fixed index. A page
 * change styles the tabs by the type of the selected fragment.
 */
package com.bratetix.commonapp.module.user.activity;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.befriend.fragment.recent.CheckVisitorFragment;
import com.bratetix.commonapp.module.befriend.fragment.recent.RecentVisitorFragment;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

public class UserCheckVisitorActivity extends BaseTitleActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ImageView backButton;
    private TextView visitorTab;
    private TextView checkTab;

    private View visitorIndicator;
    private View checkIndicator;

    private ConvenientBanner banner;

    private VisitorPagerAdapter pagerAdapter;
    private ArrayList<ClickableSheetFragment> fragments;
    private int currentIndex = 0;


    /**
     * currentIndex is reset to 0 each time. The offscreen limit equals the page count, so every
     * page stays alive. Calling onPageSelected directly styles the tabs for the starting page.
     */
    private void setupFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        currentIndex = 0;
        if (visitorTab != null) {
            RecentVisitorFragment fragment = new RecentVisitorFragment();
            fragments.add(fragment);
        }
        if (checkTab != null) {
            CheckVisitorFragment fragment = new CheckVisitorFragment();
            fragments.add(fragment);
        }
        pagerAdapter = new VisitorPagerAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        banner.getViewPager().setOffscreenPageLimit(fragments.size());
        banner.setCurrentItem(currentIndex);
        onPageSelected(currentIndex);
    }

    /**
     * The selected tab gets 20sp and its indicator, the other 16sp and a hidden indicator. Null
     * checks cover layouts that lack a view.
     */
    private void selectVisitorTab() {
        if (visitorTab != null) {
            visitorTab.setSelected(true);
            visitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        if (checkTab != null) {
            checkTab.setSelected(false);
            checkTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        if (checkIndicator != null) {
            checkIndicator.setVisibility(View.INVISIBLE);
        }
        if (visitorIndicator != null) {
            visitorIndicator.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Mirror of selectVisitorTab with the check tab selected.
     */
    private void selectCheckTab() {
        if (visitorTab != null) {
            visitorTab.setSelected(false);
            visitorTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        }
        if (checkTab != null) {
            checkTab.setSelected(true);
            checkTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        }
        if (visitorIndicator != null) {
            visitorIndicator.setVisibility(View.INVISIBLE);
        }
        if (checkIndicator != null) {
            checkIndicator.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_check_visitor_visitor);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        if (checkTab != null) {
            checkTab.setOnClickListener(this);
        }
        if (visitorTab != null) {
            visitorTab.setOnClickListener(this);
        }

        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setupFragments();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_check) {
            selectCheckTab();
            // With both tab views present, the check page is index 1 because setupFragments adds
            // the visitor page first.
            banner.setCurrentItem(1);
        } else if (id == R.id.tv_check_visitor) {
            selectVisitorTab();
            banner.setCurrentItem(0);
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        visitorTab = findViewById(R.id.tv_check_visitor);
        checkTab = findViewById(R.id.tv_check);
        visitorIndicator = findViewById(R.id.view_visitor);
        checkIndicator = findViewById(R.id.view_check);
        banner = (ConvenientBanner) findViewById(R.id.cb_home);
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * A RecentVisitorFragment styles the visitor tab and any other fragment styles the check tab.
     * Nothing happens while the page list is null or empty.
     */
    @Override
    public void onPageSelected(int position) {
        if (!ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment selectedFragment = fragments.get(position);
            if (selectedFragment instanceof RecentVisitorFragment) {
                selectVisitorTab();
            } else {
                selectCheckTab();
            }
        }

    }

    /**
     * Adds nothing to the base adapter; it only fixes the fragment type.
     */
    private class VisitorPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public VisitorPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fragments) {
            super(context, fm, fragments);
        }

    }
}
