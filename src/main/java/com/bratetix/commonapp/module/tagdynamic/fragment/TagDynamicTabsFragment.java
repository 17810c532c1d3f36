/*
 * Three tabs switch a container between TagDynamicListFragment instances with the all, "2" and "1"
 * filters. Each child is created on its first selection and reused afterwards, and the tabs'
 * selected states mark which one is shown. loadData creates the FragmentSwitcher on
 * R.id.framelayout and opens the all tab.
 */
package com.bratetix.commonapp.module.tagdynamic.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

public class TagDynamicTabsFragment extends ClickableSheetFragment {

    private FragmentSwitcher tabHelper;
    /**
     * allFragment uses no filter, noFragment the "2" filter and onFragment the "1" filter.
     */
    private TagDynamicListFragment allFragment;
    private TagDynamicListFragment noFragment;
    private TagDynamicListFragment onFragment;
    private TextView allTab;
    private TextView noTab;
    private TextView onTab;

    /**
     * Each show method selects exactly one tab and clears the other two before switching the
     * child.
     */
    private void showAll() {
        allTab.setSelected(true);
        noTab.setSelected(false);
        onTab.setSelected(false);

        // Created once and reused, so the filter is set before the child first loads data.
        if (allFragment == null) {
            allFragment = new TagDynamicListFragment();
            allFragment.setAllFilter();
        }
        tabHelper.showChildFragment(allFragment);
    }

    private void showNo() {
        allTab.setSelected(false);
        noTab.setSelected(true);
        onTab.setSelected(false);
        if (noFragment == null) {
            noFragment = new TagDynamicListFragment();
            // setPositiveFilter stores the filter "2".
            noFragment.setPositiveFilter();
        }
        tabHelper.showChildFragment(noFragment);
    }

    private void showOn() {
        allTab.setSelected(false);
        noTab.setSelected(false);
        onTab.setSelected(true);
        if (onFragment == null) {
            onFragment = new TagDynamicListFragment();
            // setNegativeFilter stores the filter "1".
            onFragment.setNegativeFilter();
        }
        tabHelper.showChildFragment(onFragment);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        allTab = (TextView) findViewById(R.id.tv_all);
        noTab = (TextView) findViewById(R.id.tv_dianping_no);
        onTab = (TextView) findViewById(R.id.tv_dianping_on);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_mydianping);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);

        allTab.setOnClickListener(this);
        noTab.setOnClickListener(this);
        onTab.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The base click handling runs first, then the tab id picks which child to show.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_all:
                showAll();
                break;
            case R.id.tv_dianping_no:
                showNo();
                break;
            case R.id.tv_dianping_on:
                showOn();
                break;

        }


    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The switcher must exist before any show method runs, so it is created here just before
        // the first showAll.
        tabHelper = new FragmentSwitcher(this, R.id.framelayout);

        showAll();
    }

}
