package com.bratetix.commonapp.module.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseMainWithTitleActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.chatgroup.AddFriendActivity;
import com.bratetix.commonapp.module.chatgroup.ChatGroupApi;
import com.bratetix.commonapp.module.chatgroup.event.ClearChatUnreadEvent;
import com.bratetix.commonapp.module.chatgroup.event.ClearChatUnreadOkEvent;
import com.bratetix.commonapp.module.chatgroup.event.CreateGroupFreeNumEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.CreateGroupFreeNumData;
import com.bratetix.commonapp.module.befriend.fragment.BefriendFragment;
import com.bratetix.commonapp.module.dynamic.feed.DynamicFragment2;
import com.bratetix.commonapp.module.main.bottom.MainBottomView;
import com.bratetix.commonapp.module.main.bottom.MainBottomView_B;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.TotalUnReadData;
import com.bratetix.commonapp.module.message.conversation.ConversationListFragment;
import com.bratetix.commonapp.module.message.focus.FocusListFragment;
import com.bratetix.commonapp.module.message.friend.FriendListFragment;
import com.bratetix.commonapp.module.message.mix.MessageMixFragment;
import com.bratetix.commonapp.module.message.topview.ItemSelectData;
import com.bratetix.commonapp.module.message.topview.MessageTopData;
import com.bratetix.commonapp.module.message.topview.MessageTopListHelper;
import com.bratetix.commonapp.module.message.topview.MessageTopView;
import com.bratetix.commonapp.module.message.topview.MessageTopView_B;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.widget.dialog.IconTipDialog;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.event.ConnectSocketEvent;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageMainActivity extends BaseMainWithTitleActivity implements ViewPager.OnPageChangeListener {

    private MainBottomView mainBottomView;
    private MainBottomView_B mainBottomViewB;
    private MessageTopView messageTopView;
    private MessageTopView_B messageTopViewB;
    private ImageView contactsButton;
    private TextView msgCountText;
    private ImageView befriendMoreButton;
    private ImageView contactsFlowIcon;
    private ImageView createGroupIcon;
    private ImageView clearChatIcon;
    private ImageView topPlusIcon;
    private LinearLayout topPlusLayout;
    private LinearLayout createGroupLayout;
    private LinearLayout addFriendLayout;
    private LinearLayout scanQrLayout;
    private View touchTopView;
    private View touchBottomView;
    private MessageTopListHelper topViewPresenter;

    private ArrayList<ClickableSheetFragment> fragments;
    private PageAdapter pageAdapter;
    private int currentIndex;

    private String lat;
    private String lng;
    private ChatGroupApi chatGroupApi;//创建群api
    private IconTipDialog payDialog;//建群付费弹窗

    @Override
    protected void refreshUnread() {
        super.refreshUnread();
        MessageManager.postUnreadQuery();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_main);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.setListeners();
        }
        if (mainBottomViewB != null) {
            mainBottomViewB.setListeners();
        }
        homeBanner.setOnPageChangeListener(this);
        if (contactsButton != null) {
            contactsButton.setOnClickListener(this);
        }
        if (befriendMoreButton != null) {
            befriendMoreButton.setOnClickListener(this);
        }
        if (contactsFlowIcon != null) {
            contactsFlowIcon.setOnClickListener(this);
        }
        if (createGroupIcon != null) {
            createGroupIcon.setOnClickListener(this);
        }
        if (clearChatIcon != null) {
            clearChatIcon.setOnClickListener(this);
        }
        if (topPlusIcon != null) {
            topPlusIcon.setOnClickListener(this);
        }
        if (createGroupLayout != null) {
            createGroupLayout.setOnClickListener(this);
        }
        if (addFriendLayout != null) {
            addFriendLayout.setOnClickListener(this);
        }
        if (scanQrLayout != null) {
            scanQrLayout.setOnClickListener(this);
        }
        if (touchTopView != null) {
            touchTopView.setOnClickListener(this);
        }
        if (touchBottomView != null) {
            touchBottomView.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ShareNavigator.requestLocationPermission(this);
        initTopPresenter();
    }

    public void goClearUnread(View v) {
        ClearChatUnreadEvent event = new ClearChatUnreadEvent();
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearChatUnreadOkEvent(ClearChatUnreadOkEvent event) {
        MessageManager.postUnreadQuery();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectSocketEvent(ConnectSocketEvent event) {
        if (event.connectFailed) {
            showToastShortRes(R.string.socket_connect_fail_tip);
            dismissProgress();
            return;
        }
        if (event.isCheckMsgFinish) {
            dismissProgress();
        } else {
            showProgress("加载中");
        }

    }


    private class PageAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public PageAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fs) {
            super(context, fm, fs);
        }
    }

    private ConvenientBanner homeBanner;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        mainBottomView = (MainBottomView) findViewById(R.id.mainBottom);
        mainBottomViewB = (MainBottomView_B) findViewById(R.id.mainBottom_B);
        messageTopView = findViewById(R.id.messageTopView);
        messageTopViewB = findViewById(R.id.messageTopView_B);
        homeBanner = (ConvenientBanner) findViewById(R.id.cb_home);
        contactsButton = findViewById(R.id.iv_contacts);
        msgCountText = findViewById(R.id.tv_msg_count);
        befriendMoreButton = findViewById(R.id.iv_befriend_more);
        contactsFlowIcon = findViewById(R.id.iv_contacts_flow);
        createGroupIcon = findViewById(R.id.iv_creat_qun);
        clearChatIcon = findViewById(R.id.iv_clear_chat);
        topPlusIcon = findViewById(R.id.iv_top_plus);
        topPlusLayout = findViewById(R.id.ll_top_plus_view);
        createGroupLayout = findViewById(R.id.ll_create_group);
        addFriendLayout = findViewById(R.id.ll_add_friend);
        scanQrLayout = findViewById(R.id.ll_scan_qr);
        touchTopView = findViewById(R.id.v_touch_top);
        touchBottomView = findViewById(R.id.v_touch_bottom);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(MessageTopData event) {
        if (messageTopView != null) {
            messageTopView.setData(this, event.items);
        }
        if (messageTopViewB != null) {
            messageTopViewB.setData(this, event.items);
        }
        setupFragments(event.items);
    }

    @Override
    protected void initBottomViews(Bundle savedInstanceState) {
        super.initBottomViews(savedInstanceState);
        if (mainBottomView != null) {
            mainBottomView.init(getApplication(), this);
            mainBottomView.setCurrentTab(0);
        }
        if (mainBottomViewB != null) {
            mainBottomViewB.init(getApplication(), this);
            mainBottomViewB.setCurrentTab(0);
        }
    }

    //会直接加载所有fragment
    private void setupFragments(ArrayList<MessageTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            MessageTopItem item = items.get(i);
            if (item.selected) {
                currentIndex = i;
            }
            if ("conversation".equals(item.type)) { //会话
                ConversationListFragment fragment = new ConversationListFragment();
                fragments.add(fragment);
            } else if ("friend".equals(item.type)) { //好友
                FriendListFragment fragment = new FriendListFragment();
                fragments.add(fragment);
            } else if ("msgmix".equals(item.type)) {//消息(Fragment)
                MessageMixFragment fragment = new MessageMixFragment();
                fragments.add(fragment);
            } else if ("focus".equals(item.type)) {//关注
                FocusListFragment fragment = new FocusListFragment();
                fragments.add(fragment);
            } else if ("befriend".equals(item.type)) { //搭讪
                BefriendFragment fragment = new BefriendFragment();
                fragments.add(fragment);
            } else if ("dynamic".equals(item.type)) {
                DynamicFragment2 fragment = new DynamicFragment2();
                fragments.add(fragment);
            }
        }
        pageAdapter = new PageAdapter(MessageMainActivity.this, getSupportFragmentManager(), fragments);
        homeBanner.setAdapter(pageAdapter);
        homeBanner.getViewPager().setOffscreenPageLimit(fragments.size());
        homeBanner.setCurrentItem(currentIndex);
        onPageSelected(currentIndex);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult event) {
        if (event.isSuccess) {
            lat = event.lat;
            lng = event.lng;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (messageTopView != null) {
            messageTopView.selectItem(position);
        }
        if (messageTopViewB != null) {
            messageTopViewB.selectItem(position);
        }
        if (befriendMoreButton != null && !ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment fragment = fragments.get(position);
            if (fragment instanceof BefriendFragment) { //搭讪list显示
                befriendMoreButton.setVisibility(View.VISIBLE);
            } else {
                befriendMoreButton.setVisibility(View.INVISIBLE);
            }
        }
        if (contactsFlowIcon != null) {
            contactsFlowIcon.setVisibility(View.VISIBLE);
        }
        if (createGroupIcon != null && !ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment fragment = fragments.get(position);
            if (fragment instanceof ConversationListFragment) { //会话list
                createGroupIcon.setVisibility(View.VISIBLE);
            } else {
                createGroupIcon.setVisibility(View.INVISIBLE);
            }
        }
        if (clearChatIcon != null && !ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment fragment = fragments.get(position);
            if (!(fragment instanceof ConversationListFragment)) { //不是会话list
                clearChatIcon.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        homeBanner.setCurrentItem(data.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (msgCountText != null) {
            if (data.unread > 0) {
                String unreadS = String.valueOf(data.unread);
                if (data.unread > 99) {
                    unreadS = "99+";
                }
                msgCountText.setText(unreadS);
                msgCountText.setVisibility(View.VISIBLE);
            } else {
                msgCountText.setVisibility(View.INVISIBLE);
            }
        }
        if (mainBottomView != null) {
            mainBottomView.setMsgUnRead(data.unread);
        }
        if (mainBottomViewB != null) {
            mainBottomViewB.setMsgUnRead(data.unread);
        }
        if (messageTopViewB != null) {
            messageTopViewB.setMsgUnRead(data.unread);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_contacts: //联系人
            case R.id.iv_contacts_flow: //联系人
                ActivityRegistry.createActivity("CONTACTSACTIVITY").start(this, null);
                break;
            case R.id.iv_befriend_more:
                EventBus.getDefault().post("befriend_more");
                break;
            case R.id.iv_clear_chat:
                clearConversation();
                break;
            case R.id.iv_creat_qun://创建群
                Intent intent = new Intent();
                int from = 0;
                intent.putExtra("MODE", from);
                ActivityRegistry.createActivity("GROUPUSERSELECTACTIVITY").start(this, intent);
                break;
            case R.id.iv_top_plus:
                showTopPlusView();
                break;
            case R.id.v_touch_top:
            case R.id.v_touch_bottom:
                hideTopPlusView();
                break;
            case R.id.ll_create_group:
                goCreateGroup();
                break;
            case R.id.ll_add_friend:
                goAddFriend();
                break;
            case R.id.ll_scan_qr:
                ActivityRegistry.createActivity("QRSCANACTIVITY").start(this, null);
                hideTopPlusView();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCreateGroupFreeNumEvent(CreateGroupFreeNumEvent event) {
        if (hashCode() == event.hashCode) {
            CreateGroupFreeNumData data = event.data;
            if (data != null) {
                if (data.needPay()) {
                    showGroupPayDialog(data.free_group_num, data.price);
                } else {
                    onGroupCreated();//创建群
                }

            }
        }
    }

    private void goCreateGroup() {
        if (chatGroupApi == null) {
            chatGroupApi = new ChatGroupApi(getApplication());
        }
        chatGroupApi.setRequestCode(hashCode());
        chatGroupApi.fetchMyFreeNum(this);
    }

    public void goAddFriend() {
        Intent intent = new Intent(this, AddFriendActivity.class);
        startActivity(intent);
        hideTopPlusView();
    }

    public void onGroupCreated() {
        FlutterNavigator.openPreviewPage(this, "group_new", lng, lat);
        hideTopPlusView();
    }

    private void initTopPresenter() {
        if (topViewPresenter == null) {
            topViewPresenter = new MessageTopListHelper(getApplication(), this);
        }
        topViewPresenter.requestTopList();
    }

    private ClearConversationReq clearConversationReq;

    private void clearConversation() {
        if (clearConversationReq == null) {
            clearConversationReq = new ClearConversationReq();
        }
        EventBus.getDefault().post(clearConversationReq);
    }

    private void showGroupPayDialog(String maxnum, String money) {
        if (payDialog == null) {
            payDialog = new IconTipDialog(this);
        }
        payDialog.setMode(IconTipDialog.MODE_TIP_1);
        payDialog.setMaxNum(maxnum);
        payDialog.setMoney(money);
        payDialog.setListener(new IconTipDialog.IconTipListener() {
            @Override
            public void onConfirm() {
                super.onConfirm();
                onGroupCreated();//创建群
            }
        });
        payDialog.show();
    }

    private void showTopPlusView() {
        topPlusLayout.setVisibility(View.VISIBLE);
        touchTopView.setVisibility(View.VISIBLE);
        touchBottomView.setVisibility(View.VISIBLE);
    }

    private void hideTopPlusView() {
        topPlusLayout.setVisibility(View.INVISIBLE);
        touchTopView.setVisibility(View.INVISIBLE);
        touchBottomView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDestroy() {
        if (mainBottomViewB != null) {
            mainBottomViewB.release();
        }
        super.onDestroy();
        LogUtil.log("onDestroy...message");
    }
}
