/*
 * Shows a single pull-to-refresh list of conversations taken from the nofriendlist part of
 * AllConversationData. MessageManager loads conversations on a lazily created cached thread pool,
 * and the list is refilled when the result event arrives on the main thread. A delete request
 * opens one reused confirmation dialog, and a successful removal triggers a reload. There are no
 * tabs or animations, so closing finishes the activity at once.
 */
package com.bratetix.commonapp.module.message.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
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

public class RoomNoFriendMessageActivity extends BaseTransActivity {

    private ExecutorService executor;
    private MessageManager messageManager;
    /**
     * The adapter holds this same instance as well, so updates clear and refill it.
     */
    private ArrayList<Conversation> conversations;
    private Conversation currentConversation;
    private DeleteConversationDialog conversationDialog;
    private ConversationAdapter messageAdapter;

    /**
     * Left empty because there is only one list and nothing to switch.
     */
    @Override
    protected void showDefaultTab(Bundle savedInstanceState) {

    }

    @Override
    protected void initData() {
        super.initData();
        refreshMessages();
    }

    private void checkConversationAsync() {
        // The executor and messageManager were created by startMessageSync during initData.
        // currentConversation is captured when the dialog is confirmed.
        final Conversation conversation = currentConversation;
        // Only a successful removal starts a reload.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                if (messageManager.removeConversation(conversation)) {
                    startMessageSync();
                }
            }
        });
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_message_nofriend);
    }

    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        backView.setOnClickListener(this);
        parentLayout.setOnClickListener(this);
        messagePull.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshMessages();
            }
        });
    }

    @Override
    protected void initPullLayouts(Bundle savedInstanceState) {
        super.initPullLayouts(savedInstanceState);
        // The foot pull is disabled, so the list supports only pull-down refresh.
        messagePull.setCanPullFoot(false);
    }

    private void initMessageList() {
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        if (messageAdapter == null) {
            messageAdapter = new ConversationAdapter(this, conversations);
            messageAdapter.setActivity(this);
            messageAdapter.setMode(ConversationAdapter.MODE_ROOM);
            messageList.setLayoutManager(new LinearLayoutManager(this));
            messageList.setAdapter(messageAdapter);
        }
    }

    /**
     * Synchronized because it is reached from the main thread, EventBus's async thread and pool
     * threads, and the lazy executor and manager must be created once. It returns nothing; the
     * view changes only in onConversationListResult.
     */
    private synchronized void startMessageSync() {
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

    private void refreshMessages() {
        initMessageList();
        startMessageSync();
    }

    private void showConversationMenu(Conversation conversation) {
        this.currentConversation = conversation;
        if (conversationDialog == null) {
            conversationDialog = new DeleteConversationDialog(this);
            conversationDialog.setListener(new DeleteConversationDialog.DeleteConversationListener() {
                @Override
                public void onConfirm() {
                    checkConversationAsync();
                }
            });
        }
        conversationDialog.show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Back and outside taps both finish at once, with no exit animation.
            case R.id.iv_back:
                finish();
                break;
            case R.id.parentRL:
                finish();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData result) {
        // Only nofriendlist is used; when it is null or empty the screen stays empty, and the pull
        // indicator is still closed.
        ArrayList<Conversation> conversationList = result.nofriendlist;
        conversations.clear();
        if (!ListUtil.isEmptyOrNull(conversationList)) {
            conversations.addAll(conversationList);
        }
        if (messageAdapter != null) {
            messageAdapter.notifyDataSetChanged();
        }
        messagePull.finishPull();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscriber exists before anything started there
        // posts events.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq req) {
        showConversationMenu(req.conversation);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // shutdownNow after shutdown also interrupts loads that are still running.
            executor.shutdown();
            executor.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs off the main thread and relies on the synchronization in startMessageSync.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        //收到新消息时重新拉取会话列表
        startMessageSync();
    }

    private ImageView backView;
    private RelativeLayout parentLayout;
    private TextView messageTab;
    private MyRecyclerView messageList;
    private PullLayout messagePull;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        parentLayout = findViewById(R.id.parentRL);
        messageList = findViewById(R.id.rv_list_msg);
        messagePull = findViewById(R.id.pullView_msg);
        messageTab = findViewById(R.id.tv_message);
    }
}
