/*
 * Shows a ChatFragment in room mode inside a translucent activity, set up from the intent's user
 * id, nickname, group type and avatar. Tapping the root layout closes it, and the fragment's
 * callbacks close it or lift the content above the keyboard. sendGift fires a server request and
 * queues the gift; each GiftSendHttpResult event takes the oldest queued gift and, on success,
 * hands it to the fragment to appear in the chat. Results are therefore paired with sends strictly
 * in order.
 */
package com.bratetix.commonapp.module.message.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RoomChatActivity extends BaseTransActivity {

    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private FragmentSwitcher fragmentHelper;
    private ChatFragment chatFragment;
    private RoomActionHelper giftHelper;

    private String userId;
    private String nickname;
    private int chatGroupType;
    // gifts waiting for their send result, oldest first
    private ArrayList<PendingGift> pendingGifts;
    private String groupAvatar;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_roomchat);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Taps on the root close the screen; the event bus is registered before super.onCreate so
        // the gift handler is live from creation on.
        rootLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.parentRL:
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

        fragmentHelper = new FragmentSwitcher(this, R.id.framelayout);
        chatFragment = new ChatFragment();
        // The fragment gets all its settings before showFragment attaches it.
        chatFragment.setRemoteId(userId);
        chatFragment.setRemoteAvatar(groupAvatar);
        chatFragment.setRoomMode(true);
        chatFragment.setRemoteName(nickname);
        chatFragment.setChatType(chatGroupType);

        chatFragment.setBackListener(new ChatFragmentListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                RoomChatActivity.this.finish();
            }

            @Override
            public boolean onKeyboardHeightChanged(int height) {
                super.onKeyboardHeightChanged(height);
                // Shifts the content up by the keyboard height, e.g. height 600 gives translationY
                // -600 and height 0 restores it. Returning true tells the fragment the change was
                // handled.
                contentLayout.setTranslationY(-height);
                return true;
            }
        });
        fragmentHelper.showFragment(chatFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftResult(GiftSendHttpResult event) {
        // Takes the oldest pending gift, so each result must follow an earlier sendGift call, and
        // results must arrive in the same order as the sends.
        PendingGift pendingGift = pendingGifts.remove(0);
        // On failure the gift is still removed from the queue but never shown in the chat.
        if (event.success) {
            if (chatFragment != null) {
                chatFragment.sendGift(pendingGift.giftId, pendingGift.giftName, pendingGift.giftNum, pendingGift.giftPic);
            }
        }

    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // The fragment is removed from the activity before the base class destroys it.
        fragmentHelper.removeFragmentFromActivity(chatFragment);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        contentLayout = (LinearLayout) findViewById(R.id.realLL);
        rootLayout = (RelativeLayout) findViewById(R.id.parentRL);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        userId = intent.getStringExtra("USERID");
        nickname = intent.getStringExtra("NICKNAME");
        // A missing CHATGROUPTYPE extra becomes 0.
        chatGroupType = intent.getIntExtra("CHATGROUPTYPE", 0);
        groupAvatar = intent.getStringExtra("group_avatar");
    }

    /**
     * The request goes out first and the gift is queued right after, so onSendGiftResult can pair
     * the next result with it. toid is used only for the request; the chat message goes to the
     * fragment's remote id.
     */
    protected void sendGift(String toid, String giftid, String giftnum, String giftname, String giftpic) {
        if (giftHelper == null) {
            giftHelper = new RoomActionHelper(this);
        }
        giftHelper.sendGift(toid, giftid, giftnum);

        if (pendingGifts == null) {
            pendingGifts = new ArrayList<>();
        }
        PendingGift pendingGift = new PendingGift();
        pendingGift.giftNum = giftnum;
        pendingGift.giftId = giftid;
        pendingGift.giftName = giftname;
        pendingGift.giftPic = giftpic;
        pendingGifts.add(pendingGift);
    }

}
