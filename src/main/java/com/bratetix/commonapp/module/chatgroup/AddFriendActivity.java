/*
 * Shows an add-friend screen with three top tabs (recommend, contacts, my group) over a swipeable
 * banner of matching fragments. createTopItems builds the tab list and loadTopItems hands it to
 * the top view, then asks for READ_CONTACTS. Only a granted permission leads to initFragments,
 * which builds one fragment per tab and attaches the pager adapter; a denial closes the screen.
 * Swiping a page highlights its tab through onPageSelected, and an ItemSelectData event from
 * EventBus moves the banner to the tab's position, so tabs and pages stay in step.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.chatgroup.fragment.RecommendUserFragment;
import com.bratetix.commonapp.module.chatgroup.pojo.AddFriendTopItem;
import com.bratetix.commonapp.module.chatgroup.view.AddFriendTopView;
import com.bratetix.commonapp.module.chatgroup.view.ItemSelectData;
import com.bratetix.commonapp.module.hot.HotListController;
import com.bratetix.commonapp.module.message.contacts.fragment.contacts.ContactsListFragment;
import com.bratetix.commonapp.module.message.contacts.fragment.tuijian.RecommendFragment;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddFriendActivity extends BaseRouterActivity implements ViewPager.OnPageChangeListener {

    private ImageView backButton;
    private AddFriendTopView topView;
    private ConvenientBanner banner;
    /**
     * Filled by loadTopItems before the permission request, so the permission callback's
     * setupFragments can read it later.
     */
    private ArrayList<AddFriendTopItem> topItems;
    /**
     * Created on the first initFragments call; fragments are appended in topItems order, so page
     * index matches tab index.
     */
    private ArrayList<ClickableSheetFragment> fragments;
    private String groupId;
    private RxPermissions permissionHelper;
    /**
     * Index of the last tab flagged selected; with createTopItems' list that is 0.
     */
    private int selectedPosition;
    private HotListController hotListController;

    /**
     * Builds the tabs in a fixed order, with labels from string resources and type keys that
     * initFragments matches to fragment classes.
     */
    public static ArrayList<AddFriendTopItem> createTopItems(Resources resources) {
        ArrayList<AddFriendTopItem> topItems = new ArrayList<>();

        AddFriendTopItem tuijianItem = new AddFriendTopItem();
        tuijianItem.name = resources.getString(R.string.add_friend_txt_2);
        tuijianItem.type = "tuijian";

        AddFriendTopItem contactsItem = new AddFriendTopItem();
        contactsItem.name = resources.getString(R.string.add_friend_txt_3);
        contactsItem.type = "contacts";

        AddFriendTopItem myGroupItem = new AddFriendTopItem();
        myGroupItem.name = resources.getString(R.string.add_friend_txt_4);
        myGroupItem.type = "my_group";

        // This is the recommend item itself, not a copy, so the first tab is the one marked
        // default and selected.
        AddFriendTopItem topalbumItem = tuijianItem;
        topalbumItem.defaulton = "1";
        topalbumItem.selected = true;
        topItems.add(topalbumItem);

        topItems.add(contactsItem);
        topItems.add(myGroupItem);
        return topItems;
    }


    private void loadTopItems() {
        topItems = createTopItems(getResources());
        topView.setItems(this, topItems);
        // createTopItems puts "tuijian" first, so this loop stops on the first item, requests
        // permission and returns; the direct initFragments call below runs only for a list with
        // neither contacts nor tuijian.
        for (AddFriendTopItem item : topItems) {
            // 可能需要权限
            if (item.type.equals("contacts") || item.type.equals("tuijian")) {
                requestContactsPermission();
                return;
            }
        }
        initFragments(topItems);
    }

    private void requestContactsPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        // RxPermissions emits one Boolean for the single permission: true builds the pages from
        // the stored topItems, false closes the activity; onError and onComplete do nothing.
        permissionHelper.request(Manifest.permission.READ_CONTACTS).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    setupFragments();
                } else {
                    finish();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onGetIntent(Intent it) {
        super.onGetIntent(it);
        // Stays null when the intent carries no "GROUPID" extra.
        groupId = it.getStringExtra("GROUPID");
    }

    @Override
    protected void onInitLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_friend);
    }

    @Override
    protected void onInitWidgets(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        topView = (AddFriendTopView) findViewById(R.id.top_view);
        banner = (ConvenientBanner) findViewById(R.id.cb_bottom);
    }

    @Override
    protected void onInitListener(Bundle savedInstanceState) {
        super.onInitListener(savedInstanceState);
        // Routes the back button to this activity's onClick, which finishes on iv_back.
        backButton.setOnClickListener(this);
        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void onInitStates(Bundle savedInstanceState) {
        super.onInitStates(savedInstanceState);
    }

    public void setupFragments() {
        initFragments(topItems);
    }

    // 搜索点击
    public void clickSearch(View view) {
        // Starts the activity registered under this key, with no extras.
        ActivityRegistry.createActivity("HOMETOPRIGHTACTIVITY").startActivity(this, null);
    }

    private void initFragments(ArrayList<AddFriendTopItem> topItems) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Example: recommend, contacts, my group give RecommendFragment, ContactsListFragment and
        // RecommendUserFragment at pages 0, 1, 2, and selectedPosition ends as 0. An unknown type
        // adds no page and would shift later pages against their tabs.
        for (int i = 0; i < topItems.size(); i++) {
            AddFriendTopItem item = topItems.get(i);
            if (item.selected) {
                selectedPosition = i;
            }
            if ("tuijian".equals(item.type)) {
                RecommendFragment fragment = new RecommendFragment();
                fragments.add(fragment);
            } else if ("contacts".equals(item.type)) {
                ContactsListFragment fragment = new ContactsListFragment();
                fragments.add(fragment);
            } else if ("my_group".equals(item.type)) {
                RecommendUserFragment fragment = new RecommendUserFragment();
                fragments.add(fragment);
            }
        }
        FriendPagerAdapter adapter = new FriendPagerAdapter(this, getSupportFragmentManager(), fragments);
        pagerAdapter = adapter;
        banner.setAdapter(adapter);
        banner.getViewPager().setOffscreenPageLimit(1);
        // The limit that takes effect is the tab count (3 here), so every page stays alive when
        // switching tabs.
        banner.getViewPager().setOffscreenPageLimit(topItems.size());
        // Opens on the tab flagged selected.
        banner.setCurrentItem(selectedPosition);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        loadTopItems();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate and unregistering in onDestroy keeps onTopItemClick
        // subscribed for the activity's whole lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Pager-to-tab direction: a swipe highlights the matching tab.
        topView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Tab-to-pager direction; delivered on the main thread because it changes the banner's view
     * state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData itemSelectData) {
        banner.setCurrentItem(itemSelectData.position);
    }


    /**
     * Adds no behavior of its own; it binds the generic banner adapter to ClickableSheetFragment
     * pages.
     */
    private class FriendPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public FriendPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fragments) {
            super(context, fm, fragments);
        }
    }

    /**
     * Set in initFragments, so it stays null until the contacts permission is granted.
     */
    private FriendPagerAdapter pagerAdapter;



}
