/*
 * Hosts a one-to-one or group chat screen. It reads the chat target from the launch intent and
 * puts a ChatFragment in the frame layout. Around the fragment it adds a gift panel, a luxury gift
 * animation, a balance display and a product list. A gift is sent through RoomActionHelper and
 * queued as a PendingGift; the matching HTTP result arrives over EventBus, pops the oldest queued
 * gift and, on success, asks the fragment to show it. Group chats use a "G"-prefixed id and
 * chatGroupType 1, and gifts and products stay inactive until setGroupMaster supplies the group
 * user id.
 */
package com.bratetix.commonapp.module.message.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.RoomActionHelper;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.yushang.view.product.RoomProductListView;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonbase.util.FragmentSwitcher;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends BaseTitleActivity {
    private String userId;
    private String nickname;
    /**
     * Set only by setGroupMaster. In group mode, gifts and the product list do nothing while this
     * is empty.
     */
    private String groupUserId;
    private boolean isGroupMaster;
    private String chatTitle;
    /**
     * A value of 1 selects group handling throughout this class. It comes from the intent extra,
     * or from a group_id found in extraMap.
     */
    private int chatGroupType;
    private String groupAvatar;
    private boolean isMsgRecord;
    private String extraMap;
    private FragmentSwitcher fragmentSwitcher;
    private LinearLayout parentLayout;
    private ImageView sendGiftButton;
    private RoomGiftRL giftRoomView;
    private RelativeLayout giftParentLayout;
    private ImageView infoButton;
    private View viewInfo;
    private ChatFragment chatFragment;
    private LuxGiftView luxGiftView;
    private ImageView secretButton;
    private RoomActionHelper giftSender;
    /**
     * Reused object that holds the raw screen position of the latest ACTION_DOWN.
     */
    private Point touchPoint = new Point();
    /**
     * First-in, first-out queue of gifts waiting for their send result; each matching result
     * removes the head entry.
     */
    private ArrayList<PendingGift> pendingGifts;
    private LinearLayout balanceLayout;
    private TextView balanceView;
    private RoomProductListView productList;

    /**
     * Fills userId from the extra map JSON, but only when the USERID extra was missing. group_id
     * wins over userid: {"group_id":"15","userid":"7"} gives userId "G15" and group type 1, while
     * {"userid":"7"} gives "7". Malformed JSON, or a map with neither key, leaves userId
     * unchanged.
     */
    private void resolveChatTarget(String mapString) {
        if (StringUtil.isEmptyOrNull(userId)) {
            String tempUserId = "";
            if (!StringUtil.isEmptyOrNull(extraMap)) {
                try {
                    String jsonUserId = new JSONObject(mapString).optString("userid");
                    String groupId = new JSONObject(mapString).optString("group_id");
                    if (!StringUtil.isEmptyOrNull(groupId)) {
                        tempUserId = "G" + groupId;
                        this.chatGroupType = 1;
                    } else if (!StringUtil.isEmptyOrNull(jsonUserId)) {
                        tempUserId = jsonUserId;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!StringUtil.isEmptyOrNull(tempUserId)) {
                    userId = tempUserId;
                }
            }
        }
    }

    /**
     * Copies the current userId, name, avatar, type and record mode into the new fragment, so the
     * intent extras must already be read. The fragment's back callback finishes this activity.
     */
    private void initFragment() {
        fragmentSwitcher = new FragmentSwitcher(this, R.id.framelayout);
        chatFragment = new ChatFragment();
        chatFragment.setRemoteId(userId);
        chatFragment.setRemoteAvatar(groupAvatar);
        chatFragment.setRemoteName(nickname);
        chatFragment.setChatType(chatGroupType);
        chatFragment.setMsgRecordMode(isMsgRecord);
        chatFragment.setBackListener(new ChatFragmentListener() {
            @Override
            public void onFinish() {
                super.onFinish();
                finish();
            }
        });
        fragmentSwitcher.showFragment(chatFragment);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        // A missing USERID extra leaves userId null, which lets resolveChatTarget try extraMap.
        userId = intent.getStringExtra("USERID");
        nickname = intent.getStringExtra("NICKNAME");
        chatGroupType = intent.getIntExtra("CHATGROUPTYPE", 0);
        groupAvatar = intent.getStringExtra("group_avatar");
        isMsgRecord = intent.getBooleanExtra("is_msg_record", false);
        extraMap = intent.getStringExtra("extraMap");
        resolveChatTarget(extraMap);
    }

    /**
     * Turns a group id back into the raw number, e.g. "G15" becomes "15". replace removes every G
     * character in the string.
     */
    private String stripGroupPrefix(String mRemoteId) {
        if (!StringUtil.isEmptyOrNull(mRemoteId) && mRemoteId.contains("G")) {
            return mRemoteId.replace("G", "");
        }
        return mRemoteId;
    }

    /**
     * A passed intent keeps its extras and is only retargeted at this activity; a null intent
     * starts the chat with no extras.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, ChatActivity.class);
        } else {
            intent.setClass(context, ChatActivity.class);
        }
        context.startActivity(intent);
    }


    @Override
    protected void onSetContentView(Bundle mSavedInstanceState) {
        setContentView(R.layout.activity_chat);
    }

    @Override
    protected void onSetListener(Bundle mSavedInstanceState) {
        super.onSetListener(mSavedInstanceState);
        // Each view is null-checked, so a layout that lacks some of them still gets the rest wired
        // up.
        if (sendGiftButton != null) {
            sendGiftButton.setOnClickListener(this);
        }
        if (giftParentLayout != null) {
            giftParentLayout.setOnClickListener(this);
        }
        if (infoButton != null) {
            infoButton.setOnClickListener(this);
        }
        if (viewInfo != null) {
            viewInfo.setOnClickListener(this);
        }
        if (secretButton != null) {
            secretButton.setOnClickListener(this);
        }
        if (giftRoomView != null) {
            giftRoomView.setListener(new RoomGiftRL.GiftSendListener() {
                @Override
                public void onSendGift(String toid, String tonick, String giftid, int num, int istan, String name, String pic) {
                    super.onSendGift(toid, tonick, giftid, num, istan, name, pic);
                    // An empty recipient from the gift panel means the chat partner.
                    if (StringUtil.isEmptyOrNull(toid)) {
                        toid = userId;
                    }
                    sendGift(toid, giftid, String.valueOf(num), name, pic);
                }

            });
        }
        if (balanceLayout != null) {
            balanceLayout.setOnClickListener(this);
        }
        if (productList != null) {
            productList.setListener(new RoomProductListView.VisibilityListener() {
                @Override
                public void onHidden() {
                    super.onHidden();
                }

                @Override
                public void onShown() {
                    super.onShown();
                }
            });
        }
    }

    protected Point getTouchPoint() {
        return touchPoint;
    }

    /**
     * Tags the request with this activity's hashCode, so onSendGiftResult can ignore results that
     * belong to other senders. In group mode without groupUserId it returns before sending or
     * queuing, which keeps the queue in step with the results. Otherwise the gift's details are
     * queued for display once the result arrives.
     */
    protected void sendGift(String toUser, String giftId, String giftNum, String giftName, String giftPic) {
        if (giftSender == null) {
            giftSender = new RoomActionHelper(this);
        }
        giftSender.setCode(this.hashCode());
        if (chatGroupType == 1) {
            if (!StringUtil.isEmptyOrNull(groupUserId)) {
                giftSender.sendGiftInGroup(groupUserId, giftId, giftNum, stripGroupPrefix(userId));
            } else {
                return;
            }
        } else {
            giftSender.sendGift(toUser, giftId, giftNum);
        }
        if (pendingGifts == null) {
            pendingGifts = new ArrayList<>();
        }
        PendingGift pendingGift = new PendingGift();
        pendingGift.giftNum = giftNum;
        pendingGift.giftId = giftId;
        pendingGift.giftName = giftName;
        pendingGift.giftPic = giftPic;

        pendingGifts.add(pendingGift);
    }

    @Override
    protected void onResumeView() {
        super.onResumeView();
        if (luxGiftView != null) {
            luxGiftView.resumeAnimation();
        }
    }

    /**
     * Enables group gifts and the group product list. admin selects which product module code
     * refreshProductList uses.
     */
    protected void setGroupMaster(String mRemoteId, boolean admin) {
        groupUserId = mRemoteId;
        isGroupMaster = admin;
    }


    protected void showLuxGift(String giftId) {
        if (luxGiftView != null) {
            luxGiftView.playGiftById(giftId);
        }
    }

    /**
     * In group mode nothing is shown until groupUserId is set; a private chat lists products for
     * the chat partner.
     */
    protected void refreshProductList() {
        if (productList != null) {
            if (chatGroupType == 1) {
                if (!StringUtil.isEmptyOrNull(groupUserId)) {
                    if (isGroupMaster) {
                        productList.setNowModule(94);//群主
                    } else {
                        productList.setNowModule(95);//群成员
                    }
                    productList.showForUser(groupUserId);
                }
            } else {
                productList.showForUser(userId);
            }
        }
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initFragment();
        if (giftRoomView != null) {
            giftRoomView.init(this);
        }
        if (luxGiftView != null) {
            luxGiftView.registerEventBus();
        }
        if (productList != null) {
            productList.setActivity(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the down position is recorded, before normal dispatch, so later handlers see where
        // the touch began.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchPoint.x = (int) ev.getRawX();
            touchPoint.y = (int) ev.getRawY();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        boolean finish = true;
        if (productList != null) {
            // The product list decides: true lets the normal back handling run, false means the
            // list consumed the press.
            finish = productList.handleBackPressed();
        }
        if (finish) {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ll_balance:
                ActivityRegistry.createActivity("BALANCEACTIVITY").start(this, null);
                break;
            case R.id.giftParentRL:
                // Tapping the area around the panel hides its container and animates the panel
                // using its measured height, the reverse of the open case below, which animates it
                // to 0.
                giftParentLayout.setVisibility(View.INVISIBLE);
                giftRoomView.animatePanel(giftRoomView.getViewHeight(), 150);
                break;
            case R.id.iv_start_secret:
                // Opens a live room keyed to the current user's own number, with the chat partner
                // passed as the remote user and nickname.
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
                intent.putExtra("ROOMQUICKSKIP", false);
                intent.putExtra("REMOTEUSER", userId);
                intent.putExtra("REMOTENICK", nickname);
                intent.putExtra("MODE2", 6);
                WatchLiveActivity.start(this, intent);
                break;
            case R.id.iv_sendgift:
                // Without the chat fragment the gift panel is not opened.
                if (chatFragment == null) {
                    return;
                }
                giftParentLayout.setVisibility(View.VISIBLE);
                giftRoomView.animatePanel(0, 150);
                break;
            case R.id.iv_info:
            case R.id.view_info:
                // Both the icon and the info view open the partner's profile, marked as opened
                // from chat.
                Intent userInfoIntent = new Intent();
                userInfoIntent.putExtra("USERID", userId);
                userInfoIntent.putExtra("ISFROMCHAT", true);
                ActivityRegistry.createActivity("USERINFOACTIVITY").start(this, userInfoIntent);
                break;
        }
    }

    @Override
    protected void onInitViews(Bundle mSavedInstanceState) {
        super.onInitViews(mSavedInstanceState);
        if ("2".equals(userId)) {// 隐藏聊密入口
            if (secretButton != null) {
                // INVISIBLE keeps the button's space in the layout.
                secretButton.setVisibility(View.INVISIBLE);
            }
        }
        if (balanceView != null) {
            // The starting balance comes from the cached user; later changes arrive through
            // onRefreshChatBalanceEvent.
            balanceView.setText(UserCache.getInstance().getCache().balance);
        }
    }

    @Override
    protected void onGetIntent(Intent intent) {
        super.onGetIntent(intent);
        readIntentExtras(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate, so the subscriptions are active while the base class
        // setup runs; the registration is undone in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (giftRoomView != null) {
            giftRoomView.onDetach();
        }
        // fragmentSwitcher is used without a null check, so this relies on onInitData having run.
        fragmentSwitcher.removeFragmentFromActivity(chatFragment);
        if (luxGiftView != null) {
            luxGiftView.release();
        }
        if (productList != null) {
            productList.unregisterEvents();
        }
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGiftItemClicked(GiftItemEvent event) {
        showLuxGift(event.giftId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSendGiftResult(GiftSendHttpResult httpResult) {
        // Results tagged with another sender's hashCode are ignored.
        if (httpResult.hashCode != this.hashCode()) {
            return;
        }
        if (ListUtil.isEmptyOrNull(pendingGifts)) {
            return;
        }
        // The head entry is removed even when sending failed, so the next result lines up with the
        // next queued gift.
        PendingGift pendingGift = pendingGifts.remove(0);
        if (!httpResult.success) {
            return;
        }
        if (chatFragment != null) {
            chatFragment.sendGift(pendingGift.giftId, pendingGift.giftName, pendingGift.giftNum, pendingGift.giftPic);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshChatBalanceEvent(NotifyUserData event) {
        // An empty balance in the event keeps the value already shown.
        if (!StringUtil.isEmptyOrNull(event.userCache.balance)) {
            if (balanceView != null) {
                balanceView.setText(event.userCache.balance);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with resumeAnimation in onResumeView.
        if (luxGiftView != null) {
            luxGiftView.pauseAnimation();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        parentLayout = (LinearLayout) findViewById(R.id.parentLL);
        sendGiftButton = findViewById(R.id.iv_sendgift);
        giftRoomView = findViewById(R.id.roomgiftRL);
        giftParentLayout = findViewById(R.id.giftParentRL);
        infoButton = findViewById(R.id.iv_info);
        viewInfo = findViewById(R.id.view_info);
        luxGiftView = findViewById(R.id.luxGiftView);
        secretButton = findViewById(R.id.iv_start_secret);
        balanceLayout = findViewById(R.id.ll_balance);
        balanceView = (TextView) findViewById(R.id.tv_my_balance);
        productList = (RoomProductListView) findViewById(R.id.roomProductListView);
    }

    @Override
    protected void onAfterViews() {
        super.onAfterViews();
        setupParentView(parentLayout);
    }


}
