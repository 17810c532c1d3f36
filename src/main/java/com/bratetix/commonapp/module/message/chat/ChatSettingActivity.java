/*
 * Chat settings screen for one other user, built from the User, id and remark name passed in the
 * intent. On creation it fills the header from that user and requests the first blacklist page,
 * tagging the request with its own hash code. EventBus handlers on the main thread then set or
 * clear the blacklist switch from list, removal and add-result events. Clicks route through
 * onClick to the remark editor (request code 105), the chat history screen, the user profile, the
 * clear-history and delete-friend dialogs, and the switch, which adds or removes the user on the
 * server.
 */
package com.bratetix.commonapp.module.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.dialog.ReportTipDialog;
import com.bratetix.commonapp.module.editinfo.widget.EditFriendRemarkActivity;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.c.ClearHistoryDialog;
import com.bratetix.commonapp.module.message.chat.event.LaHeiPersonEvent;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.userlist.black.BlackListData;
import com.bratetix.commonapp.module.userlist.black.BlackListLoader;
import com.bratetix.commonapp.module.userlist.black.BlackUserRemoveData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.black.BlackUserItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.dialog.IconTipDialog;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatSettingActivity extends BaseTitleActivity {
    private ImageView backButton;

    private AvatarView avatarView;
    private TextView nameText;
    private GenderView genderView;
    private TextView numberText;
    private LinearLayout remarkLayout;
    private TextView remarkText;
    private LinearLayout chatHistoryLayout;
    private LinearLayout clearHistoryLayout;
    private LinearLayout reportLayout;
    private View reportLine;
    private SwitchButton blackSwitch;
    private LinearLayout deleteFriendLayout;

    /**
     * Filled from the USERID extra and used only to open the profile; every other action uses
     * user.getUserId().
     */
    private String userId;

    private ClearHistoryDialog clearChatDialog;

    private boolean blackListed = false;

    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Starts at startIndex and nothing here advances it, so loadBlackListState always asks for the
     * first pageSize (100) entries.
     */
    private int pageIndex = startIndex;
    /**
     * Two separate loaders: blackListHelper carries this screen's request code for listing, while
     * blackAddHelper is used only to remove this user.
     */
    private BlackListLoader blackListHelper;
    private BlackListLoader blackAddHelper;
    private ArrayList<BlackUserItem> blackUsers;
    private ReportTipDialog blockTipDialog;
    /**
     * Set from the USERINFO extra; afterOnCreate closes the screen when it is null, and most
     * methods below dereference it without checking again.
     */
    private User user;
    private String remarkName;
    private UserRemoteManager userManager;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat_setting);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
        remarkLayout.setOnClickListener(this);
        chatHistoryLayout.setOnClickListener(this);
        clearHistoryLayout.setOnClickListener(this);
        blackSwitch.setOnClickListener(this);
        deleteFriendLayout.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    private IconTipDialog deleteFriendDialog;

    /**
     * Runs after the delete dialog is confirmed: unfollows the user, tells open chats to clear,
     * drops the local conversation and closes this screen.
     */
    private void deleteFriend() {
        if (userManager == null) {
            userManager = new UserRemoteManager(getApplication());
        }
        userManager.unfollowUser(this, user.getUserId());
        EventBus.getDefault().post(new ChatClearEvent());

        // The pool and MessageManager are created on first use. Conversation removal runs on a
        // background thread, and finish() does not wait for it.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        if (messageManager == null) {
            messageManager = new MessageManager(getApplication());
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                messageManager.removeConversationByRemoteId(user.getUserId());
            }
        });
        this.finish();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Without a USERINFO user there is nothing to show, so the screen closes before
        // refreshUserInfo would dereference user.
        if (user == null) {
            this.finish();
            return;
        }

        refreshUserInfo();
        // Loading the blacklist first unchecks the switch; it only turns on again when a matching
        // BlackListData event arrives.
        loadBlackListState();
    }

    private ExecutorService executor;
    private MessageManager messageManager;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled remark edit changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 105 is the request code openRemarkEditor uses; the editor's NAME extra becomes both
            // the title name and the remark row text.
            case 105:
                String remark = data.getStringExtra("NAME");
                nameText.setText(remark);
                remarkText.setText(remark);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                this.finish();
                break;
            case R.id.ll_remark:
                openRemarkEditor();
                break;
            case R.id.ll_chat_history:
                openChatHistory();
                break;
            case R.id.ll_chat_report:
            case R.id.sb_lahei:
                // the switch has already toggled on click, so checked means it was just turned on
                if (blackSwitch.isChecked()) {
                    // Checked: reportUser asks UserRemoteManager to add this user to the
                    // blacklist.
                    reportUser();
                } else {
                    // Unchecked: addToBlacklist asks a BlackListLoader to delete this user from
                    // the blacklist.
                    addToBlacklist();
                }
                break;
            case R.id.ll_clear_chat_history:
                showClearChatDialog();
                break;
            case R.id.ll_delete_friend:
                showDeleteFriendDialog();
                break;
            case R.id.avatarView:
                openUserInfo();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate makes the @Subscribe handlers live during the base
        // class's creation steps.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops later blacklist events from touching this destroyed screen's views.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Turns the switch on when this user appears in the blacklist page this screen requested.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserResult(BlackListData event) {
        // BlackListData is posted for every loader, so responses whose hashCode differs from the
        // request code set in loadBlackListState belong to another screen and are ignored.
        if (event.hashCode != this.hashCode()) {
            return;
        }

        if (!isActive) {
            return;
        }

        if (ListUtil.isEmptyOrNull(event.list)) {
            return;
        }
        // Example: if the page holds users A, B and this user, the switch turns on at the third
        // item and the loop stops; if the user is absent, it stays off.
        for (BlackUserItem item : event.list) {
            if (item.user.getUserId().equals(this.user.getUserId())) {
                blackSwitch.setChecked(true);
                return;
            }
        }
    }

    /**
     * A confirmed removal of this user from anywhere in the app turns the switch off.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserRemove(BlackUserRemoveData event) {
        if (user.getUserId().equals(event.userid)) {
            blackSwitch.setChecked(false);
        }
    }

    /**
     * Only a failed add (isLaHeiOk false) reverts the switch; a success leaves it checked as the
     * user set it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLaHeiPersonEvent(LaHeiPersonEvent event) {
        if (user.getUserId().equals(event.userid)) {
            if (!event.isLaHeiOk) {
                blackSwitch.setChecked(false);
            }
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        avatarView = (AvatarView) findViewById(R.id.avatarView);
        nameText = (TextView) findViewById(R.id.tv_name);
        genderView = (GenderView) findViewById(R.id.iv_gender);
        numberText = (TextView) findViewById(R.id.tv_number);
        remarkLayout = (LinearLayout) findViewById(R.id.ll_remark);
        remarkText = (TextView) findViewById(R.id.tv_remark);
        chatHistoryLayout = (LinearLayout) findViewById(R.id.ll_chat_history);
        clearHistoryLayout = (LinearLayout) findViewById(R.id.ll_clear_chat_history);
        reportLayout = (LinearLayout) findViewById(R.id.ll_chat_report);
        blackSwitch = (SwitchButton) findViewById(R.id.sb_lahei);
        deleteFriendLayout = (LinearLayout) findViewById(R.id.ll_delete_friend);
        reportLine = findViewById(R.id.v_report_line);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // USERID, NAME (remark name, may be empty) and USERINFO (a serialized User) are the only
        // extras read.
        this.userId = intent.getStringExtra("USERID");
        this.remarkName = intent.getStringExtra("NAME");
        this.user = (User) intent.getSerializableExtra("USERINFO");
    }


    /**
     * Sends the add-to-blacklist request; the outcome arrives later as a LaHeiPersonEvent.
     */
    private void reportUser() {
        if (userManager == null) {
            userManager = new UserRemoteManager(getApplication());
        }
        userManager.addToBlacklist(this, user.getUserId());
    }

    private void showDeleteFriendDialog() {
        if (user == null) {
            return;
        }
        // The dialog is built once and reused, so its name is the nickname at first display.
        if (deleteFriendDialog == null) {
            deleteFriendDialog = new IconTipDialog(this);
            deleteFriendDialog.setMode(IconTipDialog.MODE_CLEAR);
            deleteFriendDialog.setName(user.nickname);
            deleteFriendDialog.setListener(new IconTipDialog.IconTipListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    deleteFriend();
                }
            });
        }
        deleteFriendDialog.show();
    }

    private void showReportDialog(String userid) {
        if (blockTipDialog == null) {
            blockTipDialog = new ReportTipDialog(this);
            blockTipDialog.setTip(getString(R.string.chat_setting_3));
            blockTipDialog.setConfirmListener(new ReportTipDialog.ReportTipListener() {
                @Override
                public void onConfirm() {
                    super.onConfirm();
                    reportUser();
                }
            });
        }
        blockTipDialog.show();
    }

    /**
     * Fills the header from user; the null checks guard views that may be missing from the layout.
     */
    private void refreshUserInfo() {
        if (avatarView != null) {
            // The avatar URL combines the user id with update_avatar_time.
            avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.getUserId(), user.update_avatar_time));
            avatarView.setGuiZuLevel(user.guizhu);
            avatarView.setVipInfo(user.vip_util,user.viplevel);
        }

        // A non-empty remark name replaces the nickname in the title and also fills the remark
        // row; otherwise the remark row keeps its layout text.
        if (StringUtil.isEmptyOrNull(remarkName)) {
            nameText.setText(user.nickname);
        } else {
            nameText.setText(remarkName);
            remarkText.setText(remarkName);
        }

        if (genderView != null) {
            genderView.setGender(user.gender);
        }

        if (numberText != null) {
            numberText.setText(user.haoma);
        }

    }

    private void openChatHistory() {
        if (user == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("USERID", user.getUserId());
        intent.putExtra("NICKNAME", user.nickname);
        intent.putExtra("is_msg_record", true);
        // Opens the screen registered as CHATACTIVITY for this user, with is_msg_record set to
        // true.
        ActivityRegistry.createActivity("CHATACTIVITY").startActivity(this, intent);
    }

    private void openRemarkEditor() {
        Intent intent = new Intent(this, EditFriendRemarkActivity.class);
        intent.putExtra("USERINFO", user);
        // Passes the name as currently shown, so the editor starts from the remark if one was set.
        intent.putExtra("NAME", nameText.getText().toString());
        startActivityForResult(intent, 105);
    }

    private void openUserInfo() {
        Intent intent = new Intent();
        // Uses the USERID extra rather than user.getUserId().
        intent.putExtra("USERID", userId);
        ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(this, intent);
    }

    private void loadBlackListState() {
        blackSwitch.setChecked(false);
        if (blackListHelper == null) {
            blackListHelper = new BlackListLoader(getApplication());
        }
        // The activity's hash code becomes the request code that onUserResult filters on.
        blackListHelper.setRequestCode(hashCode());
        blackListHelper.loadBlacklist(pageIndex, pageSize);
    }

    private void addToBlacklist() {
        if (blackAddHelper == null) {
            blackAddHelper = new BlackListLoader(getApplication());
        }
        // Removal result comes back as a BlackUserRemoveData event handled by onUserRemove.
        blackAddHelper.deleteFromBlacklist(this, user.getUserId());
    }

    private void showClearChatDialog() {
        if (clearChatDialog == null) {
            clearChatDialog = new ClearHistoryDialog(this);
            // Confirming asks open chats to clear via ChatClearEvent and closes this screen; this
            // screen itself deletes nothing.
            clearChatDialog.setListener(new ClearHistoryDialog.ClearHistoryListener() {
                @Override
                public void onConfirm() {
                    EventBus.getDefault().post(new ChatClearEvent());
                    ChatSettingActivity.this.finish();
                }
            });
        }
        clearChatDialog.show();
    }
}
