/*
 * Runs the contacts screen: a tab strip (ContactsTopView) above a swipeable banner of fragment
 * pages, plus an optional main bottom bar that shows the unread count. initData asks
 * ContactsTopLoader for the tab list. A ContactsTopData event is filtered to four known tab types
 * and handed to the tab strip, then turned into pages, first asking for READ_CONTACTS when a
 * contacts or tuijian tab is present. Tab clicks arrive as ItemSelectData events and move the
 * banner, while page swipes move the tab selection, so the two stay in step. EventBus subscription
 * lasts from onCreate to onDestroy.
 */
package com.bratetix.commonapp.module.message.contacts;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.chatgroup.fragment.MyGroupListFragment;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.contacts.fragment.contacts.ContactsListFragment;
import com.bratetix.commonapp.module.message.contacts.fragment.tuijian.RecommendFragment;
import com.bratetix.commonapp.module.message.contacts.topview.ContactsTopData;
import com.bratetix.commonapp.module.message.contacts.topview.ContactsTopLoader;
import com.bratetix.commonapp.module.message.contacts.topview.ContactsTopView;
import com.bratetix.commonapp.module.message.contacts.topview.ItemSelectData;
import com.bratetix.commonapp.module.message.friend.FriendListFragment;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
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

public class ContactsActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private ImageView backView;
    private MainBottomView bottomView;
    private ContactsTopView topView;
    private ConvenientBanner bannerView;
    private ArrayList<ClickableSheetFragment> fragments;
    private ContactsPagerAdapter pagerAdapter;
    private RxPermissions permissionHelper;
    private ArrayList<ContactsTopItem> topItems;
    private ContactsTopLoader topPresenter;

    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy; registering first makes the subscriber methods
        // active before super.onCreate runs.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResumeView() {
        super.onResumeView();
        // The bottom bar is optional in the layout; when it is present, resuming posts an unread
        // query, and TotalUnReadData events update its badge in onTotalUnReadChanged.
        if (bottomView != null) {
            MessageManager.postUnreadQuery();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contacts);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        bottomView = (MainBottomView) findViewById(R.id.mainBottom);
        backView = (ImageView) findViewById(R.id.iv_back);
        topView = (ContactsTopView) findViewById(R.id.contactsTopView);
        bannerView = (ConvenientBanner) findViewById(R.id.cb_banner);
    }

    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        if (bottomView != null) {
            bottomView.setListeners();
        }
        backView.setOnClickListener(this);
        // Page changes reach onPageSelected, which copies the visible page into the tab strip.
        bannerView.setOnPageChangeListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadTopData();
    }

    @Override
    protected void initBottom(Bundle savedInstanceState) {
        super.initBottom(savedInstanceState);
        if (bottomView != null) {
            bottomView.init(getApplication(), this);
            bottomView.setCurrentTab(0);
        }
    }

    private void loadTopData() {
        // The loader is created on first use and kept for later calls.
        if (topPresenter == null) {
            topPresenter = new ContactsTopLoader(getApplication(),this);
        }
        topPresenter.loadTopList();
    }

    /**
     * Uses the topItems saved by onGetTopList, so it must run after that handler has filled the
     * list.
     */
    public void setupPages() {
        buildFragments(topItems);
    }

    /**
     * Creates one fragment per tab in tab order, so a page's position matches its tab's position.
     * The last tab flagged selected sets the starting page; if none is flagged, selectedIndex
     * keeps its earlier value (0 at first). Example: friend, contacts (selected), my_group gives
     * FriendList, ContactsList and MyGroupList pages, opening at index 1.
     */
    private void buildFragments(ArrayList<ContactsTopItem> topItems) {
        // The list is created once; later calls append to it.
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < topItems.size(); i++) {
            ContactsTopItem item = topItems.get(i);
            if (item.selected){
                selectedIndex=i;
            }
            if ("tuijian".equals(item.type)) {
                RecommendFragment recommendFragment = new RecommendFragment();
                fragments.add(recommendFragment);
            } else if ("contacts".equals(item.type)) {
                ContactsListFragment contactsListFragment = new ContactsListFragment();
                fragments.add(contactsListFragment);
            } else if ("friend".equals(item.type)) {
                FriendListFragment friendListFragment = new FriendListFragment();
                fragments.add(friendListFragment);
            } else if ("my_group".equals(item.type)) {
                MyGroupListFragment myGroupListFragment = new MyGroupListFragment();
                fragments.add(myGroupListFragment);
            }
        }

        pagerAdapter = new ContactsPagerAdapter(this, getSupportFragmentManager(), fragments);
        bannerView.setAdapter(pagerAdapter);
        // Keeps one page on each side of the visible page alive.
        bannerView.getViewPager().setOffscreenPageLimit(1);
        bannerView.setCurrentItem(selectedIndex);
    }

    private void requestContactsPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        // onNext gets the grant result for READ_CONTACTS: granted builds the pages, denied closes
        // the screen.
        permissionHelper.request(Manifest.permission.READ_CONTACTS)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            setupPages();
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
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the tab highlight on the page the user swiped to.
        topView.selectPosition(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Adds nothing to FragmentBannerAdapter beyond fixing its type parameter to
     * ClickableSheetFragment.
     */
    private class ContactsPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public ContactsPagerAdapter(Context mContext, FragmentManager fm, ArrayList<ClickableSheetFragment> fragments) {
            super(mContext, fm, fragments);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (bottomView != null) {
            bottomView.setMsgUnRead(data.unread);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(ContactsTopData topData) {
        boolean needper = false;
        // A fresh list each time that holds only the four types buildFragments can turn into
        // pages, so tab index and page index line up.
        topItems = new ArrayList<>();
        for (ContactsTopItem item : topData.items) {
            if ("tuijian".equals(item.type) || "contacts".equals(item.type)
                    || "friend".equals(item.type) || "my_group".equals(item.type)) {
                topItems.add(item);
            }
        }
        topView.setData(this, topItems);
        // contacts and tuijian pages need contact access before they are built; friend and
        // my_group pages are built at once.
        for (ContactsTopItem item : topItems) {
            if (item.type.equals("contacts") || item.type.equals("tuijian")) {
                needper = true;
                break;
            }

        }
        if (needper) {
            requestContactsPermission();
        } else {
            buildFragments(topItems);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData selectData) {
        // The clicked tab position is used directly as a page index, which works because tabs and
        // pages share the same order.
        bannerView.setCurrentItem(selectData.position);
    }


}
