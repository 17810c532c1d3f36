/*
 * Hosts the search result tabs: a SearchTopView row of tabs above a ConvenientBanner pager, with
 * one child search fragment for each tab. loadData builds the tab list, hands it to the top view
 * and creates the matching children, each given the current keyword. The two views stay in step in
 * both directions. A page swipe calls onPageSelected, which highlights the tab, and a tab choice
 * arrives as an ItemSelectData bus event, which moves the pager. setKeyword passes a new keyword
 * to every child created so far.
 */
package com.bratetix.commonapp.module.search.list;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.search.topview.ItemSelectData;
import com.bratetix.commonapp.module.search.topview.SearchTopItem;
import com.bratetix.commonapp.module.search.topview.SearchTopView;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SearchResultFragment extends ClickableSheetFragment implements ViewPager.OnPageChangeListener {

    private SearchTopView topView;
    private ConvenientBanner banner;

    private ArrayList<SearchTopItem> topItems;
    private ArrayList<ClickableSheetFragment> fragments;
    private SearchPagerAdapter pagerAdapter;
    private String keyword;
    /**
     * The tab shown first. It stays 0 unless some item has selected set.
     */
    private int currentIndex;
    /**
     * The child fields are null until initFragments creates them, and setKeyword skips the null
     * ones.
     */
    private UserResultFragment userFragment;
    private LiveSearchFragment liveFragment;
    private DynamicSearchFragment dynamicFragment;
    private HotLiveSearchFragment courseFragment;
    private DynamicListFragment tikuFragment;
    private GroupMemberSearchFragment chatGroupFragment;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        topView = (SearchTopView) findViewById(R.id.topView);
        banner = (ConvenientBanner) findViewById(R.id.cb_fragment);

    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_search_result);
    }


    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        banner.setOnPageChangeListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered for the fragment's whole lifetime so tab selection events reach
        // onTopItemClick.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageSelected(int position) {
        // topView is null until initViews has run.
        if (topView != null) {
            topView.selectItem(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        SearchTopItem item = itemSelectData.item;
        int pos = itemSelectData.position;
        // A negative position means the tab is identified by type alone, so its index is looked up
        // in topItems. For example, a course tab in the list user, dynamic, course stops the loop
        // at 2. If no type matches, i ends at topItems.size().
        if (pos < 0) {
            int i = 0;
            for (SearchTopItem i_item : topItems) {
                if (item.type.equals(i_item.type)) {
                    break;
                }
                i++;
            }
            banner.setCurrentItem(i);

        } else {
            banner.setCurrentItem(pos);
        }

    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Children are created only here, after the views exist, so a keyword set earlier reaches
        // them at construction.
        topItems = createTopItems();
        topView.setData(getHostActivity(), topItems);
        initFragments(topItems);
    }

    /**
     * Adds fragments in item order, one for each recognised type. Every type that createTopItems
     * produces has a branch, so page i shows the fragment for tab i. An item with an unrecognised
     * type adds no page and would shift later pages out of line with their tabs.
     */
    private void initFragments(ArrayList<SearchTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            SearchTopItem item = items.get(i);
            if (item.selected) {
                currentIndex = i;
            }
            if (item.type.equals("type_user")) {
                userFragment = new UserResultFragment();
                userFragment.setKeyword(keyword);
                fragments.add(userFragment);
            } else if (item.type.equals("type_live")) {
                liveFragment = new LiveSearchFragment();
                liveFragment.setKeyword(keyword);
                fragments.add(liveFragment);
            } else if (item.type.equals("type_dynamic")) {
                dynamicFragment = new DynamicSearchFragment();
                dynamicFragment.setKeyword(keyword);
                fragments.add(dynamicFragment);
            } else if (item.type.equals("type_course")) {
                courseFragment = new HotLiveSearchFragment();
                courseFragment.setKeyword(keyword);
                fragments.add(courseFragment);
            } else if (item.type.equals("type_tiku")) {
                tikuFragment = new DynamicListFragment();
                tikuFragment.setKeyword(keyword);
                fragments.add(tikuFragment);
            } else if (item.type.equals("type_chat_group")) {
                chatGroupFragment = new GroupMemberSearchFragment();
                chatGroupFragment.setKeyword(keyword);
                fragments.add(chatGroupFragment);
            }
        }
        pagerAdapter = new SearchPagerAdapter(getHostActivity(), getChildFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Keeps every page alive while off screen, so a child's loaded results survive being
        // swiped away. With three tabs the limit is 3.
        banner.getViewPager().setOffscreenPageLimit(items.size());
        banner.setCurrentItem(currentIndex);
        // Called directly so the top view marks the starting tab without depending on the pager to
        // report the initial page.
        onPageSelected(currentIndex);
    }

    /**
     * Builds the tabs in display order: user, dynamic, course. The user tab is flagged with
     * defaulton. Each name is the text shown, and each type selects the child fragment in
     * initFragments.
     */
    public static ArrayList<SearchTopItem> createTopItems() {
        ArrayList<SearchTopItem> items = new ArrayList<>();
        SearchTopItem topItem = new SearchTopItem();
        topItem.name = "用户";
        topItem.type = "type_user";

        SearchTopItem topItem3 = new SearchTopItem();
        topItem3.name = "群聊";
        topItem3.type = "type_chat_group";

        SearchTopItem topItem4 = new SearchTopItem();
        topItem4.name = "动态";
        topItem4.type = "type_dynamic";

        SearchTopItem topItem5 = new SearchTopItem();
        topItem5.name = "课程";
        topItem5.type = "type_course";

        topItem.defaulton = "1";
        items.add(topItem);
        items.add(topItem4);
        items.add(topItem5);
        return items;
    }

    /**
     * A child whose views are already bound reloads at once; the others keep the keyword until
     * their own loadData runs.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
        if (userFragment != null) {
            userFragment.setKeyword(keyword);
        }
        if (liveFragment != null) {
            liveFragment.setKeyword(this.keyword);
        }
        if (dynamicFragment != null) {
            dynamicFragment.setKeyword(this.keyword);
        }
        if (courseFragment != null) {
            courseFragment.setKeyword(this.keyword);
        }
        if (tikuFragment != null) {
            tikuFragment.setKeyword(this.keyword);
        }

        if (chatGroupFragment != null) {
            chatGroupFragment.setKeyword(this.keyword);
        }
    }

    /**
     * Adds nothing to FragmentBannerAdapter beyond fixing the page type to ClickableSheetFragment.
     */
    private class SearchPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {
        public SearchPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> pagelist) {
            super(context, fm, pagelist);
        }
    }

}
