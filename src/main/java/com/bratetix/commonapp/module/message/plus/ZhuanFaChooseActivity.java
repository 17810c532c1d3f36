/*
 * Lets the user pick recipients for a chat message passed in the intent, then sends that message
 * again to each one. The list is filled in two steps on a background executor. Local XMPP
 * conversations are first turned into group entries, and then a friend list is requested; the
 * friends arrive later through EventBus, where they are appended and the whole list is sorted by
 * pinyin initial. The adapter callback keeps selectUsers and selectedCount in step with the user's
 * choices, and the submit button shows the count. Sending runs on the same executor and reuses one
 * ChatMessageManager for every recipient.
 */
package com.bratetix.commonapp.module.message.plus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.OpenChatGate;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUser;
import com.bratetix.commonapp.module.message.activity.group.entity.SelectUserListData;
import com.bratetix.commonapp.module.message.activity.group.userselect.SelectUserAdapter;
import com.bratetix.commonapp.module.message.activity.group.userselect.SelectUserCallback;
import com.bratetix.commonapp.module.message.chat.send.ChatMessageManager;
import com.bratetix.commonapp.module.user.friend.FanFavListLoader;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.db.table.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.pinyin4j.PinYinUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ZhuanFaChooseActivity extends BaseRouterActivity {

    /**
     * The message to forward, read from the CHATMESSAGE extra.
     */
    private ChatTable chatMessage;
    private ImageView ivBack;
    private MyRecyclerView userList;
    private TextView submitButton;
    private ArrayList<SelectUser> selectUsers;
    private SelectUserAdapter selectAdapter;
    private ExecutorService executor;
    private FanFavListLoader friendLoader;
    /**
     * Created on the first send and reused. Its remote fields are overwritten for each recipient,
     * and it is released in onDestroy.
     */
    private ChatMessageManager chatSender;
    private UserCache userCache;
    /**
     * Mirrors the count reported by the adapter callback. sendSelected uses it both as the guard
     * and as the total in the progress text.
     */
    private int selectedCount = 0;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_zhuanfa_choose);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        ivBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // With no CHATMESSAGE extra there is nothing to forward, so the screen closes before any
        // list setup or loading.
        if (chatMessage == null) {
            finish();
            return;
        }
        // The adapter has to exist before loading starts, because the friend result handler sorts
        // the list and notifies this adapter.
        setupList();
        loadConversations();
    }

    private void setupList() {
        if (selectUsers == null) {
            selectUsers = new ArrayList<>();
        }
        if (selectAdapter == null) {
            selectAdapter = new SelectUserAdapter(this, selectUsers);
        }
        // The callback replaces selectUsers with the list the adapter reports, so sendSelected
        // later iterates that list and its selected flags.
        selectAdapter.setCallback(new SelectUserCallback() {
            @Override
            public void onSelectedChanged(ArrayList<SelectUser> newList, int count) {
                super.onSelectedChanged(newList, count);
                selectUsers = newList;
                updateCount(count);
            }
        });
        userList.setLayoutManager(new LinearLayoutManager(this));
        userList.setAdapter(selectAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            sendSelected();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ivBack = findViewById(R.id.iv_back);
        userList = findViewById(R.id.rv_users);
        submitButton = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        updateCount(selectedCount);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        chatMessage = (ChatTable) intent.getSerializableExtra("CHATMESSAGE");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is what delivers SelectUserListData to onFriendListResult; onDestroy
        // removes it again.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // shutdown stops new tasks from being accepted, and shutdownNow then interrupts tasks
        // still running, such as an unfinished send loop.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }

        // Null if nothing was ever sent, because the sender is only created in sendTo.
        if (chatSender != null) {
            chatSender.release();
        }
        super.onDestroy();
    }

    /**
     * Orders entries by the lowercased first letter of each nickname's pinyin. Any exception, such
     * as substring on an empty result, makes the pair compare as equal. Example: initials 'Z' and
     * 'b' become 'z' and 'b', so the 'b' entry sorts first.
     */
    private class PinYinComparator implements Comparator<SelectUser> {

        @Override
        public int compare(SelectUser object1, SelectUser object2) {
            try {
                String pinyin1 = PinYinUtil.toPinYin(object1.nickname).substring(0, 1);
                String pinyin2 = PinYinUtil.toPinYin(object2.nickname).substring(0, 1);
                return pinyin1.toLowerCase().compareTo(pinyin2.toLowerCase());
            } catch (Exception e) {
                return 0;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFriendListResult(SelectUserListData fanFavListData) {
        // A result that arrives while isForeground is false is dropped, so the list then holds
        // only the conversation entries.
        if (!isForeground) {
            return;
        }
        if (!ListUtil.isEmptyOrNull(fanFavListData.list)) {
            selectUsers.addAll(fanFavListData.list);
        }
        // The sort covers the whole list, so conversation entries added earlier are mixed in with
        // friends by initial rather than kept at the top.
        Collections.sort(selectUsers, new PinYinComparator());
        selectAdapter.notifyDataSetChanged();
    }

    private void loadFriends() {
        if (friendLoader == null) {
            friendLoader = new FanFavListLoader(getApplication());
        }
        UserCache userCache = UserCache.getInstance().getCache();
        // Asks for the current user's list with the arguments 0 and 1000. The matching
        // SelectUserListData result is handled in onFriendListResult.
        friendLoader.loadSelectUsers(0, 1000, userCache.userid);
    }

    private void loadConversations() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // The database read runs off the main thread. loadFriends is called only after the
        // conversations have been added, so the friends are appended after them.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                XmppManager xmppManager = XmppManager.getInstance(getApplication());
                ArrayList<Conversation> list = (ArrayList<Conversation>) xmppManager
                        .getDatabase(UserCache.getInstance().getCache().userid).getConversationDao().getAll();
                // When there are no conversations, any existing entries are kept and only friends
                // are requested.
                if (!ListUtil.isEmptyOrNull(list)) {
                    selectUsers.clear();
                    for (Conversation con : list) {
                        SelectUser user = new SelectUser();
                        user.selected = false;
                        user.canchange = true;
                        // Group id, name and picture fill the user fields, and isgroup makes
                        // sendTo use convType 1 for these entries.
                        user.userid = con.groupid;
                        user.nickname = con.groupname;
                        user.avatar = ApiUrls.imgUrl(con.grouppic);
                        user.isgroup = true;
                        selectUsers.add(user);
                    }
                }
                loadFriends();
            }
        });
    }

    public void sendSelected() {
        // Zero or fewer selected shows a tip instead of starting a send.
        if (selectedCount <= 0) {
            showToastShort(getResources().getString(R.string.group_select_zero_tip));
            return;
        }
        // The format takes two string arguments, the current position and the total. Example: with
        // 3 selected, the second send shows it with "2" and "3".
        final String sendingText = getResources().getString(R.string.chat_zhuanfa_send_ing);
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // current advances only for selected entries, so unselected entries in between do
                // not change the numbering.
                int current = 1;
                for (SelectUser user : selectUsers) {
                    if (!user.selected) {
                        continue;
                    }
                    showProgress(String.format(sendingText, String.valueOf(current), String.valueOf(selectedCount)));
                    sendTo(user);
                    current++;
                }
                // The activity closes once every selected recipient has gone through sendTo.
                finish();
            }
        });
    }

    private void sendTo(SelectUser user) {
        if (chatSender == null) {
            chatSender = new ChatMessageManager(getApplication());
            chatSender.setActivity(this);
            chatSender.initXmpp();
        }
        // The one shared sender is pointed at each recipient in turn: groups get convType 1 and
        // single users get 0.
        chatSender.convType = user.isgroup ? 1 : 0;
        chatSender.remoteId = user.userid;
        chatSender.remoteName = user.nickname;
        chatSender.remoteAvatar = user.avatar;
        // The user cache and the OpenChatGate check are computed once, on the first recipient, and
        // stay on the sender for every later one.
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
            chatSender.userCache = userCache;
            chatSender.checkResult = OpenChatGate.checkChat(userCache);
        }

        // A message type with no case here sends nothing, but the recipient is still counted in
        // the progress. Types 1 and 15 both go through sendPic. Every type except 0 passes the
        // stored fileurl along.
        switch (chatMessage.type) {
            case 0:
                chatSender.sendText(chatMessage.text);
                break;
            case 1:
                chatSender.fileUrl = chatMessage.fileurl;
                chatSender.sendPic(chatMessage.file);
                break;
            case 2:
                chatSender.fileUrl = chatMessage.fileurl;
                chatSender.sendVoice(chatMessage.file, chatMessage.interval);
                break;
            case 4:
                chatSender.fileUrl = chatMessage.fileurl;
                chatSender.file = chatMessage.file;
                chatSender.address = chatMessage.address;
                chatSender.lat = chatMessage.lat;
                chatSender.lng = chatMessage.lng;
                chatSender.sendLocation();
                break;
            case 14:
                chatSender.fileUrl = chatMessage.fileurl;
                chatSender.sendVideo(chatMessage.file);
                break;
            case 15:
                chatSender.fileUrl = chatMessage.fileurl;
                chatSender.sendPic(chatMessage.file);
                break;
        }

    }

    /**
     * The button label takes the count as a string argument, so with nothing selected it shows
     * "0".
     */
    private void updateCount(int count) {
        selectedCount = count;
        submitButton.setText(String.format(getResources().getString(R.string.chat_zhuanfa_send_btn), String.valueOf(selectedCount)));
    }
}
