/*
 * Shows a screen with a tab strip over a swipeable pager of organization pages, one fragment per
 * tab, built from a fixed list of two tab items. Tabs and pages stay in step both ways. A page
 * swipe calls onPageSelected, which highlights the tab, and a tab tap arrives as an EventBus
 * ItemSelectData event that moves the pager. The views looked up in onAfterInitView are used by
 * initData and onAfterData, so that hook has to run before them.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.pojo.myorganization.OrganizationTopItem;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyOrganizationActivity extends BaseRouterActivity implements ViewPager.OnPageChangeListener {

    private ImageView backButton;
    private OrganizationTopView topView;
    private ConvenientBanner banner;
    private ArrayList<OrganizationTopItem> topItems;
    private OrganizationPagerAdapter pagerAdapter;
    private ArrayList<ClickableSheetFragment> fragments;

    private int selectedIndex;


    private class OrganizationPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {


        public OrganizationPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    /**
     * Fragments are added in the same order as the tab items, so pager position i matches tab i;
     * an item whose type is neither recognised string adds no page. selectedIndex keeps the last
     * item flagged selected, or stays 0.
     */
    private void initPages(ArrayList<OrganizationTopItem> mTopItems) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }

        for (int i = 0; i < mTopItems.size(); i++) {
            OrganizationTopItem topItem = mTopItems.get(i);
            if (topItem.selected) {
                selectedIndex = i;
            }
            if (topItem.type.equals("type_guild")) {
                MyGuildFragment guildFragment = new MyGuildFragment();
                fragments.add(guildFragment);
            } else if (topItem.type.equals("type_fan_group")) {
                FanGroupFragment fanGroupFragment = new FanGroupFragment();
                fragments.add(fanGroupFragment);
            }

        }
        pagerAdapter = new OrganizationPagerAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Keeping as many offscreen pages as there are tabs keeps every fragment alive while
        // swiping.
        banner.getViewPager().setOffscreenPageLimit(mTopItems.size());
        banner.setCurrentItem(selectedIndex);
        // Called directly so the strip highlights the starting tab at once instead of depending on
        // a page-change callback.
        onPageSelected(selectedIndex);
    }


    /**
     * Only the first item gets defaulton set, and neither item has selected set here, so initPages
     * starts on index 0.
     */
    public static ArrayList<OrganizationTopItem> createTopItems() {
        ArrayList<OrganizationTopItem> topItems = new ArrayList<>();
        OrganizationTopItem item = new OrganizationTopItem();
        item.name = "所属公会";
        item.type = "type_guild";
        OrganizationTopItem item2 = new OrganizationTopItem();
        item2.name = "加入的饭团";
        item2.type = "type_fan_group";
        item.defaulton = "1";
        topItems.add(item);
        topItems.add(item2);


        return topItems;
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_organization);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backButton.setOnClickListener(this);

        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        topItems = createTopItems();
        topView.bindItems(this, topItems);

        initPages(topItems);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before super.onCreate, and the unregister in onDestroy pairs with
        // it so a finished screen stops receiving tab events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (topView != null) {
            topView.selectPosition(i);
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        OrganizationTopItem item = data.item;
        int position = data.position;
        if (position < 0) {
            int index = 0;
            for (OrganizationTopItem i : topItems) {
                if (item.type.equals(i.type)) {
                    break;
                }
                index++;
            }
            banner.setCurrentItem(index);
        } else {
            banner.setCurrentItem(position);
        }

    }

    @Override
    protected void onAfterInitView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        topView = findViewById(R.id.organizationTopView);
        banner = findViewById(R.id.cb_fragment);
    }

    @Override
    protected void onPreInitData(Bundle savedInstanceState) {
        super.onPreInitData(savedInstanceState);
    }

}
