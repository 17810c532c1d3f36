package com.bratetix.commonapp.module.message.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.befriend.fragment.BefriendFragment;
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
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageMainSingleActivity extends BaseTitleActivity implements ViewPager.OnPageChangeListener {

    private MessageTopView messageTopView;
    private MessageTopView_B messageTopViewB;
    private ConvenientBanner banner;
    private ImageView contactsButton;  //通讯录
    private TextView msgCountText;
    private ImageView befriendMoreButton;  //交友更多
    private ImageView contactsFlowButton;  //通讯录 会话
    private ImageView createQunButton;  //群聊
    private ImageView clearChatButton;  //清空聊天列表

    private MessageTopListHelper topViewHelper;
    private ArrayList<ClickableSheetFragment> fragments;  //PagerAdapter里的fragment host数据
    private MainSingleFragmentAdapter pagerAdapter;
    private int currentIndex;


    private void setupFragments(ArrayList<MessageTopItem> items) {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        for (int i = 0; i < items.size(); i++) {
            MessageTopItem item = items.get(i);
            if (item.selected) {
                currentIndex = i;
            }
            if ("conversation".equals(item.type)) {
                ConversationListFragment fragment = new ConversationListFragment();
                fragments.add(fragment);
            } else if ("friend".equals(item.type)) {
                FriendListFragment fragment = new FriendListFragment();
                fragments.add(fragment);
            } else if ("msgmix".equals(item.type)) {
                MessageMixFragment fragment = new MessageMixFragment();
                fragments.add(fragment);
            } else if ("focus".equals(item.type)) {
                FocusListFragment fragment = new FocusListFragment();
                fragments.add(fragment);
            } else if ("befriend".equals(item.type)) {
                BefriendFragment fragment = new BefriendFragment();
                fragments.add(fragment);
            }
        }
        pagerAdapter = new MainSingleFragmentAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        banner.getViewPager().setOffscreenPageLimit(fragments.size());
        banner.setCurrentItem(currentIndex);
        onPageSelected(currentIndex);
    }

    private void initTopHelper() {
        if (topViewHelper == null) {
            topViewHelper = new MessageTopListHelper(getApplication(), this);
        }
        topViewHelper.requestTopList();
    }


    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        MessageManager.postUnreadQuery();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_main_single);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        banner.setOnPageChangeListener(this);
        if (contactsButton != null) {
            contactsButton.setOnClickListener(this);
        }
        if (befriendMoreButton != null) {
            befriendMoreButton.setOnClickListener(this);
        }
        if (contactsFlowButton != null) {
            contactsFlowButton.setOnClickListener(this);
        }
        if (createQunButton != null) {
            createQunButton.setOnClickListener(this);
        }
        if (clearChatButton != null) {
            clearChatButton.setOnClickListener(this);
        }
    }

    public void finishPage(View view) {
        finish();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initTopHelper();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_contacts:
            case R.id.iv_contacts_flow:
                ActivityRegistry.createActivity("CONTACTSACTIVITY").start(this, null);
                break;
            case R.id.iv_creat_qun: {
                Intent intent = new Intent();
                intent.putExtra("MODE", 0);
                ActivityRegistry.createActivity("GROUPUSERSELECTACTIVITY").start(this, intent);
            }
            break;
            case R.id.iv_befriend_more: {
                EventBus.getDefault().post("befriend_more");
            }
            break;
            case R.id.iv_clear_chat:
                clearConversation();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetTopList(MessageTopData messageTopData) {
        if (messageTopView != null) {
            messageTopView.setData(this, messageTopData.items);
        }
        if (messageTopViewB != null) {
            messageTopViewB.setData(this, messageTopData.items);
        }
        setupFragments(messageTopData.items);
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        if (messageTopView != null) {
            messageTopView.selectItem(i);
        }
        if (messageTopViewB != null) {
            messageTopViewB.selectItem(i);
        }
        if (befriendMoreButton != null && !ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment fragment = fragments.get(i);
            if (fragment instanceof BefriendFragment) {
                befriendMoreButton.setVisibility(View.VISIBLE);
            } else {
                befriendMoreButton.setVisibility(View.INVISIBLE);
            }
        }
        if (contactsFlowButton != null && !ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment fragment = fragments.get(i);
            if (fragment instanceof FriendListFragment) {
                contactsFlowButton.setVisibility(View.VISIBLE);
            } else {
                contactsFlowButton.setVisibility(View.INVISIBLE);
            }
        }
        if (createQunButton != null && !ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment fragment = fragments.get(i);
            if (fragment instanceof ConversationListFragment) {
                createQunButton.setVisibility(View.VISIBLE);
            } else {
                createQunButton.setVisibility(View.INVISIBLE);
            }
        }
        if (clearChatButton != null && !ListUtil.isEmptyOrNull(fragments)) {
            ClickableSheetFragment fragment = fragments.get(i);
            if (fragment instanceof ConversationListFragment) {
                clearChatButton.setVisibility(View.VISIBLE);
            } else {
                clearChatButton.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void clearConversation() {
        if (clearConversationReq == null) {
            clearConversationReq = new ClearConversationReq();
        }
        EventBus.getDefault().post(clearConversationReq);
    }

    private ClearConversationReq clearConversationReq;
    
    @Override
    public void onPageScrollStateChanged(int i) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        banner.setCurrentItem(data.position);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTotalUnReadChanged(TotalUnReadData data) {
        if (msgCountText != null) {
            if (data.unread > 0) {
                msgCountText.setText(String.valueOf(data.unread));
                msgCountText.setVisibility(View.VISIBLE);
            } else {
                msgCountText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        messageTopView = findViewById(R.id.messageTopView);
        messageTopViewB = findViewById(R.id.messageTopView_B);
        banner = findViewById(R.id.cb_home);
        contactsButton = findViewById(R.id.iv_contacts);
        msgCountText = findViewById(R.id.tv_msg_count);
        befriendMoreButton = findViewById(R.id.iv_befriend_more);
        contactsFlowButton = findViewById(R.id.iv_contacts_flow);
        createQunButton = findViewById(R.id.iv_creat_qun);
        clearChatButton = findViewById(R.id.iv_clear_chat);
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        super.onViewsReady(savedInstanceState);
    }


    private class MainSingleFragmentAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public MainSingleFragmentAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> data) {
            super(context, fm, data);
        }
    }
}
