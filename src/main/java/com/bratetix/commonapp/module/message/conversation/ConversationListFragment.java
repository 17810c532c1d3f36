/*
 * Shows the stored conversations in a pull-to-refresh list and keeps them in step with the message
 * store. Each database call goes through runInBackground, a single-thread executor with a lazily
 * made MessageManager, so loads, deletes, clears and mark-read steps run one at a time in the
 * order they were asked for. The list then comes back to the main thread in
 * onConversationListResult, which refills the shared conversations list in place and redraws the
 * adapter. The delete and clear dialogs are built once and reused. Events are received from
 * onCreate until onDestroy, which also stops the executor.
 */
package com.bratetix.commonapp.module.message.conversation;

import android.os.Bundle;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.module.chatgroup.event.ClearChatUnreadEvent;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.SysMsgListData;
import com.bratetix.commonapp.module.message.activity.AllConversationData;
import com.bratetix.commonapp.module.message.activity.ClearConversationDialog;
import com.bratetix.commonapp.module.message.activity.ClearConversationReq;
import com.bratetix.commonapp.module.message.activity.DeleteConversationDialog;
import com.bratetix.commonapp.module.message.activity.DeleteConversationReq;
import com.bratetix.commonapp.module.message.activity.adapter.ConversationAdapter;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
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

/**
 * The conversation tab of the message screen: the stored conversations (with the system and group
 * notice rows that MessageManager keeps among them), newest first. It reloads on every new message,
 * and handles the delete, clear-all and mark-all-read requests of the message screen.
 */
public class ConversationListFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    /**
     * The same instance is handed to the adapter, so it is cleared and refilled in place and never
     * replaced; a new list would leave the adapter drawing stale rows.
     */
    private ArrayList<Conversation> conversations;
    private ConversationAdapter adapter;
    private MessageManager messageManager;
    private MessageCache messageCache;
    /**
     * Newest system notice, or null when none came back; it is passed to the adapter again on
     * every list rebuild.
     */
    private SysNewItem sysItem;
    private ExecutorService executor;
    /**
     * The conversation the delete dialog was last opened for, read only when the user confirms.
     */
    private Conversation currentConversation;
    private DeleteConversationDialog deleteDialog;
    private ClearConversationDialog clearDialog;

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_conversation_list);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshConversations();
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // Fetched before the first load so onConversationListResult has a cache to hand to the
        // adapter.
        messageCache = MessageCache.getCache(getHostActivity().getApplication());
        refreshConversations();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Null when no background task was ever asked for; shutdownNow drops queued loads so they
        // do not run for a destroyed fragment.
        if (executor != null) {
            executor.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initList() {
        // Both guards let initList be called on every refresh while the adapter and layout manager
        // are set up only once.
        if (conversations == null) {
            conversations = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new ConversationAdapter(getHostActivity(), conversations);
            adapter.setActivity(getHostActivity());
            adapter.setMode(ConversationAdapter.MODE_FRIEND);
            recyclerView.setLayoutManager(new LinearLayoutManager(getHostActivity()));
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Asks AppService for the unread counts and the newest system notice, and reloads the list.
     */
    private void refreshConversations() {
        // initList must come first: onConversationListResult drops any result while the adapter is
        // still null.
        initList();
        MessageManager.postUnreadQuery();
        loadConversations();
    }

    /**
     * Synchronized because it is called both from the main thread and from the EventBus async
     * thread in onNewXmppMessage; without it two executors or two managers could be created. With
     * one worker thread, tasks run strictly in submission order.
     */
    private synchronized void runInBackground(Runnable task) {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getHostActivity().getApplication());
        }
        executor.submit(task);
    }

    private void loadConversations() {
        runInBackground(new Runnable() {
            @Override
            public void run() {
                messageManager.loadConversations();
            }
        });
    }

    /**
     * Rows this tab shows besides the conversations; the conversation tab shows none.
     */
    protected void addEntryRows(ArrayList<Conversation> list) {
    }

    private void showDeleteDialog(Conversation conversation) {
        currentConversation = conversation;
        if (deleteDialog == null) {
            deleteDialog = new DeleteConversationDialog(getHostActivity());
            deleteDialog.setListener(new DeleteConversationDialog.DeleteConversationListener() {
                @Override
                public void onConfirm() {
                    // Copied into a final local so a queued task deletes the row confirmed now,
                    // even if the dialog is reopened for another row before the task runs.
                    final Conversation conversation = currentConversation;
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // The list is reloaded and the unread counts requeried only when the
                            // removal reports success; otherwise nothing changes on screen.
                            if (messageManager.removeConversation(conversation)) {
                                messageManager.loadConversations();
                                MessageManager.postUnreadQuery();
                            }
                        }
                    });
                }
            });
        }
        deleteDialog.show();
    }

    private void showClearDialog() {
        if (clearDialog == null) {
            clearDialog = new ClearConversationDialog(getHostActivity());
            clearDialog.setListener(new ClearConversationDialog.ClearConversationListener() {
                @Override
                public void onConfirm() {
                    runInBackground(new Runnable() {
                        @Override
                        public void run() {
                            // Same rule as for delete: nothing is reloaded unless the clear
                            // succeeded.
                            if (messageManager.clearAllConversations()) {
                                messageManager.loadConversations();
                                MessageManager.postUnreadQuery();
                            }
                        }
                    });
                }
            });
        }
        clearDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConversationListResult(AllConversationData result) {
        if (adapter == null) {
            return;
        }
        // Rebuilt in a fixed order, entry rows first and stored conversations after; for
        // MessageMixFragment with three conversations that gives favs at 0, visitors at 1, and the
        // conversations at 2 to 4.
        conversations.clear();
        addEntryRows(conversations);
        // A null or empty result leaves only the entry rows.
        if (!ListUtil.isEmptyOrNull(result.list)) {
            conversations.addAll(result.list);
        }
        adapter.setSysInfo(sysItem, messageCache);
        adapter.notifyDataSetChanged();
        // Ends the pull animation whether the load came from a pull or from a new message.
        pullLayout.finishPull();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetSysList(SysMsgListData result) {
        // Only the first item is kept; a null or empty list clears the notice row.
        if (!ListUtil.isEmptyOrNull(result.list)) {
            sysItem = result.list.get(0);
        } else {
            sysItem = null;
        }
        // Fetched again so a notice that arrives before loadData still reaches the adapter
        // together with a cache.
        messageCache = MessageCache.getCache(getHostActivity().getApplication());
        // Before the list exists only sysItem is stored, and the next rebuild applies it.
        if (adapter != null) {
            adapter.setSysInfo(sysItem, messageCache);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs on a background thread; the list comes back as AllConversationData.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    public void onNewXmppMessage(NewXmppMessageEvent event) {
        loadConversations();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteConversationReq(DeleteConversationReq req) {
        // MessageMixFragment subscribes to the same request, so the active check keeps an inactive
        // instance from opening a second dialog.
        if (!active) {
            return;
        }
        showDeleteDialog(req.conversation);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearConversationReq(ClearConversationReq req) {
        showClearDialog();
    }

    /**
     * markAllRead answers with ClearChatUnreadOkEvent, on which the message screen recounts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClearChatUnreadEvent(ClearChatUnreadEvent event) {
        // Marking read and reloading share one task, so the list is rebuilt only after the read
        // flags are written.
        runInBackground(new Runnable() {
            @Override
            public void run() {
                messageManager.markAllRead();
                messageManager.loadConversations();
            }
        });
    }
}
