package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.activity.adapter.ConversationAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.event.NewXmppMessageEvent;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NoFriendMessageActivity extends BaseTitleActivity {
    private ImageView backButton;
    private MyRecyclerView listView;
    private PullLayout pullLayout;
    private TextView emptyText;


    private ConversationAdapter listAdapter;

    private ArrayList<Conversation> conversations;  //列表数据
    private ExecutorService executor;  //后台任务线程池
    private MessageManager messageManager;
    private Conversation selectedConversation;  //当前选中要删除的 conversation
    private DeleteConversationDialog confirmDialog;  //删除确认弹窗

    //在后台拉取会话列表
    private synchronized void loadConversations() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.loadConversations();
            }
        });
    }

    //初始化 列表和适配
    private void initAdapter() {
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        if (listAdapter == null) {
            listAdapter = new ConversationAdapter(this, conversations);
            listAdapter.setActivity(this);
            listView.setLayoutManager(new LinearLayoutManager(this));
            listView.setAdapter(listAdapter);
        }
    }

    //更新陌生人消息数据
    private void refreshData() {
        initAdapter();
        loadConversations();
    }

    //显示删除会话确认弹窗
    private void showDeleteConfirm(Conversation conversation) {
        selectedConversation = conversation;
        if (confirmDialog == null) {
            confirmDialog = new DeleteConversationDialog(this);
            confirmDialog.setListener(new DeleteConversationDialog.DeleteConversationListener() {
                @Override
                public void onConfirm() {
                    deleteConversation();
                }
            });
        }
        confirmDialog.show();
    }

    //执行删除会话操作
    private void deleteConversation() {
        final Conversation conversation = selectedConversation;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                boolean result = messageManager.removeConversation(conversation);
                if (result) {
                    loadConversations();  //重新加载会话列表
                }
            }
        });
    }

    @Override
    protected void onResumeRefresh() {
        super.onResumeRefresh();
        refreshData();
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_nofriend);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);

        //设置下拉刷新监听
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshData();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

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

    //接收查询到的会话列表结果
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData data) {
        ArrayList<Conversation> nowList = data.nofriendlist; //获取陌生人消息列表
        conversations.clear();  //清空列表
        if (!ListUtil.isEmptyOrNull(nowList)) {  //列表数据不为空时
            conversations.addAll(nowList);  //添加数据
        }
        if (listAdapter != null) {
            listAdapter.notifyDataSetChanged();  //通知适配器数据变化
        }
        pullLayout.finishRefresh();  //结束下拉刷新
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    //接收新的 xmpp 消息通知
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        loadConversations();  //有新消息时重新加载会话列表
    }

    //接收删除会话请求
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq req) {
        showDeleteConfirm(req.conversation);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {  //销毁时关闭线程池
            executor.shutdown();
            executor.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        listView = findViewById(R.id.rv_list_msg);
        pullLayout = findViewById(R.id.pullView_msg);
        emptyText = findViewById(R.id.tv_message);
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        super.onViewsReady(savedInstanceState);
        pullLayout.setCanPullFoot(false);  //设置不可上拉加载
    }
}
