/*
 * Shows the laba hall list and sends new laba messages. The list comes from LaBaListManager as a
 * LabaListData event, which onLaBaListResult passes to LaBaHallManager along with dataList, the
 * list shown in the recycler view. A send goes through publish, which needs the ISONMAI extra and,
 * when the flavor flag is set, a verified user; sendMessage then checks the text and the frequency
 * limit and sends on a background thread. connectChat picks the transport: the MultiUserChat only
 * when there is no websocket, otherwise chat stays null and the websocket path is used.
 */
package com.bratetix.commonapp.module.message.activity.labahall;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.socket.ChatBody;
import com.bratetix.smack.socket.ChatMessage;
import com.bratetix.smack.xml.UserInfoXML;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smackx.muc.MultiUserChat;

public class LaBaMsgListActivity extends BaseTitleActivity {
    private ImageView backView;
    private ImageView helpView;
    private PullLayout pullLayout;
    private MyRecyclerView recyclerView;
    private EditParentView editParent;
    private LinearLayout editLayout;
    private EditText commentEdit;
    private ImageView publishView;
    private ArrayList<LaBaItemData> dataList;
    private LaBaListManager laBaManager;

    /**
     * Taken from the ISONMAI extra; publish refuses to send while it is false.
     */
    private boolean onMai = false;
    private XmppManager xmppManager;
    /**
     * Null whenever a websocket exists; sendMessage uses that to choose how to send.
     */
    private MultiUserChat chat;
    /**
     * Attached to the user info of every sent message.
     */
    private String roomNumber;

    private UserCache userCache;
    private LaBaHallManager listController;

    private void refreshList() {

    }

    private void loadMoreList() {

    }

    private void connectChat() {
        xmppManager = XmppManager.getInstance(getApplication());
        // When a websocket exists chat is left as it was, null on first use, which sends later
        // messages over the socket.
        if (!xmppManager.hasWebSocket()) {
            chat = xmppManager.multiUserChat;
        }
    }

    private void publish() {
        if (!onMai) {
            showToastLong(getResources().getString(R.string.labahall_not_onmai));
            return;
        }
        // Flavor resource flag; when true, only verified users may send.
        if (getResources().getBoolean(R.bool.flav_laba_only_anchor)) {
            if (!UserCache.getInstance().isVerified()) {
                showToastLong(getResources().getString(R.string.labahall_not_anchor));
                return;
            }
        }
        sendMessage();
    }

    private void initListController() {
        if (dataList == null) {
            dataList = new ArrayList<>();
        }

        // Built once; it is given dataList, the same list later passed to finishLoad, so both work
        // on one list.
        if (listController == null) {
            listController = new LaBaHallManager(this);
            listController.setModule(18);
            listController.setItems(dataList);
            listController.setRecyclerView(recyclerView);
            listController.init();
        }
    }

    private void prepareChat() {
        connectChat();
    }

    private void initLaBaList() {
        initListController();
        if (laBaManager == null) {
            laBaManager = new LaBaListManager(getApplication());
        }

        // The result arrives through EventBus in onLaBaListResult, not as a return value.
        laBaManager.loadList();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_labamsglist);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        publishView.setOnClickListener(this);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshList();
            }

            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                loadMoreList();
            }
        });

        editParent.setEditListener(new SoftKeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                // Hiding the keyboard drops the edit bar back to the bottom; showing it lifts the
                // bar by the keyboard height, so an 800 px keyboard gives a bottom margin of 800.
                setEditBottomMargin(0);
            }

            @Override
            public void onKeyboardShown(int keyboardHeight) {
                super.onKeyboardShown(keyboardHeight);
                setEditBottomMargin(keyboardHeight);
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void setEditBottomMargin(int margin) {
        // The cast needs editLayout's parent to be a FrameLayout.
        FrameLayout.LayoutParams paramsEdit = (FrameLayout.LayoutParams) editLayout.getLayoutParams();
        paramsEdit.bottomMargin = margin;
        editLayout.setLayoutParams(paramsEdit);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The send task reads name, user id and avatar time from this snapshot.
        userCache = UserCache.getInstance().getCache();
        editParent.setEditView(commentEdit);
        initLaBaList();
        prepareChat();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_help) {
            Intent intent = new Intent();
            intent.putExtra("TITLE", getResources().getString(R.string.labahelp_activity_title));
            // The help page address is built on ApiUrls.baseUrl.
            intent.putExtra("URL", ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?type=new&id=39");
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, intent);
        } else if (id == R.id.tv_publish) {
            publish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the screen is already subscribed during whatever
        // setup the base class runs there.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (laBaManager != null) {
            laBaManager = null;
        }
        if (listController != null) {
            listController = null;
        }
        if (executor != null) {
            executor.shutdown();
            // shutdownNow after shutdown also interrupts sends still running when the screen
            // closes.
            executor.shutdownNow();
        }
        // Stops the keyboard listening set up in onAfterData.
        editParent.stopListening();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaBaListResult(LabaListData data) {
        // Runs on the main thread, handing the pull layout, the shown list and the newly loaded
        // list to the controller.
        listController.finishLoad(pullLayout, dataList, data.list);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        helpView = (ImageView) findViewById(R.id.iv_help);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        editParent = (EditParentView) findViewById(R.id.editParentView);
        editLayout = (LinearLayout) findViewById(R.id.editLL);
        commentEdit = (EditText) findViewById(R.id.et_comment);
        publishView = (ImageView) findViewById(R.id.tv_publish);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Defaults to false when the extra is absent, which blocks sending.
        onMai = intent.getBooleanExtra("ISONMAI", false);
        roomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void onPreInitData(Bundle savedInstanceState) {
        super.onPreInitData(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        // Both head and foot pulling are turned off here.
        pullLayout.setCanPullFoot(false);
        pullLayout.setCanPullHead(false);
    }

    @Override
    protected void onReady() {
        super.onReady();
        bindEditParentView(editParent);
    }

    /**
     * Created lazily on the first send that passes every check.
     */
    private ExecutorService executor;
    /**
     * Copied into a local when the task is submitted, so each task keeps its own text.
     */
    private String pendingText;

    private void sendMessage() {
        // Gives up when there is neither a chat room nor a websocket to send through.
        if (chat == null && !xmppManager.hasWebSocket()) {
            return;
        }

        // The field is shared; the task uses the final copy made below, so a later send cannot
        // change the text of one already queued.
        pendingText = commentEdit.getText().toString();

        if (StringUtil.isEmptyOrNull(pendingText)) {
            return;
        }
        // A frequency of 0 or less skips the check; with 10, a refused send shows the tip with
        // "10" filled in.
        int frequency = getResources().getInteger(R.integer.flav_laba_frequency);
        if (frequency > 0) {
            boolean success = App.getApp().getFrequencyChecker().check(frequency);
            if (!success) {
                showToastLong(String.format(getResources().getString(R.string.laba_frequency_tip), String.valueOf(frequency)));
                return;
            }
        }

        // Cleared only after every check passes, so a refused message stays in the box.
        commentEdit.setText("");
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        final String text = pendingText;
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Chat path: a room message whose body is the text and whose extension carries the
                // sender's user info.
                if (chat != null) {
                    Message message = chat.createMessage();
                    message.addBody("", text);
                    UserInfoXML userInfo = new UserInfoXML();
                    // The avatar field carries the avatar update time, not an image.
                    userInfo.setAvatar(userCache.update_avatar_time);
                    userInfo.setName(userCache.nickname);
                    userInfo.setUserid(userCache.userid);
                    userInfo.setRoomnumber(roomNumber);
                    // Send time in milliseconds, as a string.
                    userInfo.setTime(String.valueOf(DateUtil.getCurrentMS()));
                    message.addExtension(userInfo);
                    try {
                        chat.sendMessage(message);
                    } catch (SmackException.NotConnectedException e) {
                        // A lost connection is only logged, and the message is dropped.
                        Log.e("AbsActivity", e.toString(), e);
                    }
                } else {
                    // Websocket path: the same user info goes into a ChatMessage marked for the
                    // room and sent as its string form.
                    ChatMessage chatMessage = new ChatMessage();
                    ChatBody body = new ChatBody();
                    body.content = text;
                    UserInfoXML userInfo = new UserInfoXML();
                    userInfo.setAvatar(userCache.update_avatar_time);
                    userInfo.setName(userCache.nickname);
                    userInfo.setUserid(userCache.userid);
                    userInfo.setRoomnumber(roomNumber);
                    userInfo.setTime(String.valueOf(DateUtil.getCurrentMS()));
                    chatMessage.userinfo = userInfo;
                    chatMessage.body = body;
                    chatMessage.setToRoom();
                    try {
                        xmppManager.sendMessage(chatMessage.toString());
                    } catch (Exception e) {
                    }
                }
            }
        });
    }
}
