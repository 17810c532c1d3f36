package com.bratetix.commonapp.module.room.viewer.normal;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.module.room.extra.PKValueView;
import com.bratetix.commonapp.module.room.extra.RoomCloseView;
import com.bratetix.commonapp.module.room.extra.VideoCloseView;
import com.bratetix.commonapp.module.room.extra.VideoPauseView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.AudioAUserView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.MarryLoveView;
import com.bratetix.commonapp.module.room.extra.likeyy.view.PKZhuanPanWebRL;
import com.bratetix.commonapp.module.room.extra.likeyy.view.TeamPkView;
import com.bratetix.commonapp.module.room.extra.pk.muteview.PkMuteView;
import com.bratetix.commonapp.module.room.extra.shouhu.ShouHuLuxView;
import com.bratetix.commonapp.module.room.extra.wan.viewer.WanListView;
import com.bratetix.commonapp.module.room.extra.webgame.ChouJiangGameWebRL;
import com.bratetix.commonapp.module.room.lianmai.LianMaiController;
import com.bratetix.commonapp.module.room.lianmai.dialog.LianmaiStatusDialog;
import com.bratetix.commonapp.module.room.viewer.ViewerActivity;
import com.bratetix.commonapp.module.yushang.view.product.RoomProductListView;
import com.bratetix.commonapp.widget.view.PeriscopeLayout;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.lianmai.LianMaiIconView;
import com.bratetix.commonapp.widget.view.micwait.MicWaitListView;
import com.bratetix.commonapp.widget.view.redpack.FaHongBaoRL;
import com.bratetix.commonapp.widget.view.redpack.GiftRedPackView;
import com.bratetix.commonapp.widget.view.redpack.RedPackFramLayout;
import com.bratetix.commonapp.widget.view.redpack.ServiceRedPackFramLayout;
import com.bratetix.commonapp.widget.view.roomadv.FloatAdvFL;
import com.bratetix.commonapp.widget.view.roombottomicon.RoomBottomIconView;
import com.bratetix.commonapp.widget.view.roomedit.RoomEditView;
import com.bratetix.commonapp.widget.view.roomflymsg.FirstMarqueeFlyView;
import com.bratetix.commonapp.widget.view.roomflymsg.NormalFlyMsgView;
import com.bratetix.commonapp.widget.view.roomgame.RoomWebRL;
import com.bratetix.commonapp.widget.view.roomgame.Touch;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuIconView;
import com.bratetix.commonapp.widget.view.roomguizu.GuiZuListView;
import com.bratetix.commonapp.widget.view.roomlqadv.RoomLQAdvListView;
import com.bratetix.commonapp.widget.view.roomlux.LuxGiftView;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageTouchView;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuIconView;
import com.bratetix.commonapp.widget.view.roomshouhu.ShouHuListView;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.AdminUserRL;
import com.bratetix.commonapp.widget.view.roomuser.adminuser.BlackUserRL;
import com.bratetix.commonapp.widget.view.roomuser.mix.MixUserListView;
import com.bratetix.commonapp.widget.view.roomuser.normal.RoomUserListRL;
import com.bratetix.commonapp.widget.view.showinggift.ShowingGiftRL;
import com.bratetix.commonapp.widget.view.task.DayTaskFloatView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.usercard.UserCardRL;
import com.bratetix.live.entity.MarryLoveResultInfo;
import com.ksyun.media.diversity.agorastreamer.agora.AgoraListener;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.media.streamer.kit.KSYStreamerJava;
import java.util.ArrayList;

import lib.textview.AlwaysMarqueeTextView;

/**
 * Viewer room screen that plays the stream in liveTextureView and lays the room overlays above it.
 * It also receives touch events and streamer info and error callbacks.
 */
public class FullPullActivity extends ViewerActivity implements ViewPager.j, KSYStreamerJava.OnInfoListener, KSYStreamerJava.OnErrorListener, AgoraListener, View.OnTouchListener {
    private VideoCloseView videoCloseView;
    private VideoPauseView videoPauseView;
    private RoomCloseView roomCloseView;  //关闭时显示的view
    private ImageView screenBgImage;
    private ImageView audioBgView;
    private PKValueView pkValueView;
    private TeamPkView lianMaiPkView;
    private MarryLoveView marryLoveView;
    private View duanKaiView;
    private ImageView pkHelpImage;
    private UserCache userCache;
    private ImageView pkYuYanJiaImage;
    private RoomLQAdvListView lqAdvListView;
    private PathImageTouchView pathImageTouchView;
    private WanListView wanListView;
    private FrameLayout rootLayout;
    private AlwaysMarqueeTextView roomMarqueeMsgView;
    private FrameLayout glViewLayout;
    private ImageView pushAboveTopImage;
    private RoomEditView roomEditView;
    private ImageView pushAboveBottomImage;
    private KSYTextureView liveTextureView;
    private RoomBottomIconView bottomIconView;
    private ImageView pushAboveBottomExtraImage;
    private ImageView coverImage;
    private RoomWebRL roomWebView;
    private MixUserListView mixUserListView;
    private ImageView closeImage;
    private RelativeLayout roomViewLayout;
    private LianMaiIconView lianMaiIconView;
    private TextView haomaPreText;
    private View touchView;
    private FirstMarqueeFlyView firstMarqueeFlyView;
    private TextView roomNumberText;
    private PeriscopeLayout periscopeLayout;
    private View pkValueTopView;
    private TextView viewNumText;
    private RoomMsgRL roomMsgView;
    private PKZhuanPanWebRL pkZhuanPanWebRL;
    private LinearLayout roomNumberLayout;
    private NormalFlyMsgView normalFlyMsgView;
    private AudioAUserView audioUserView;
    /**
     * True while in PK mode; hideOverlays checks it and clears it.
     */
    private boolean isPking;
    private LinearLayout renqiLayout;
    private AlwaysMarqueeTextView sendGiftMsgView;
    private MicWaitListView micWaitUserView;
    private RoomGiftRL giftView;
    private ShowingGiftRL showingGiftView;
    private DayTaskFloatView dayTaskFloatView;
    private LuxGiftView luxGiftView;
    private ChouJiangGameWebRL chouJiangGameView;
    private ShouHuLuxView shouHuLuxView;
    private ImageView chouJiangIcon;
    private RelativeLayout parentLayout;
    private ImageView fansGroupIcon;
    private ArrayList<Boolean> boolList;
    private UserCardRL userCardView;
    private ImageView mallIcon;
    private AdminUserRL adminUserView;
    private RoomProductListView productListView;
    private MarryLoveResultInfo marryLoveResultInfo;
    private BlackUserRL blackUserView;
    private ImageView avatarRbImage;
    private LianMaiController lianMaiController;
    private RedPackFramLayout redPackLayout;
    private PkMuteView pkMuteView;
    private Bitmap roomBgBitmap;
    private ServiceRedPackFramLayout serviceRedPackLayout;
    private PkMuteView pkMuteViewTwo;
    private LianmaiStatusDialog anchorMicDialog;
    private FaHongBaoRL faHongBaoView;
    private LinearLayout haomaLayout;
    private Bitmap backgroundBitmap;
    private FloatAdvFL floatAdvLayout;
    private View giftPlusLayout;
    private EditParentView editParentView;
    private LinearLayout pointLayout;
    private TextView giftPlusText;
    private LinearLayout shouHuLayout;
    private TextView balanceText;
    private TextView shouHuNumText;
    private LinearLayout lianMaiContainer;
    private TextView pointText;
    private GiftRedPackView giftRedPackProgressView;
    private TextView pointNameText;
    private RelativeLayout anchorLayout;
    private AvatarView avatarView;
    private TextView anchorNameText;
    private TextView anchorShouhuText;
    private TextView anchorFollowStatusText;
    private RoomUserListRL userListView;
    private GuiZuIconView guiZuIconView;
    private GuiZuListView guiZuListView;
    /**
     * Touch samples for the current gesture; only the first and last entries are read.
     */
    private ArrayList<Touch> touchList;
    private ShouHuListView shouHuListView;
    private ShouHuIconView shouHuIconView;
    private View redPackTopView;
    /**
     * Starts true. The refresh methods restart video when hiding a cover view only while this is
     * true.
     */
    private boolean coverShown = true;
    private boolean closeShown = false;
    private boolean isAnchorPaused = false;
    /**
     * Latch for detectSwipeDirection; while it is true, the drag flags are not recomputed.
     */
    private boolean swipeDetected = false;
    /**
     * At most one of the four drag flags is true: draggingVertical for downward,
     * draggingVerticalAlt for upward, draggingHorizontal for leftward and draggingPager for
     * rightward.
     */
    private boolean draggingVertical = false;
    private boolean draggingVerticalAlt = false;
    private boolean draggingHorizontal = false;
    private boolean draggingPager = false;

    private void showGiftPlusDialog()
    {
        // Built on first use only. Later calls show the same dialog again and keep its listener
        // and status.
        if (anchorMicDialog==null)
        {
            anchorMicDialog=new LianmaiStatusDialog(this);
            // The listener reads roomInfo and userCache when onApply fires, not when the dialog is
            // built, so it sends the values current at that moment.
            anchorMicDialog.setStatusListener(new LianmaiStatusDialog.StatusListener() {
                @Override
                public void onApply() {
                    super.onApply();
                // RoomService.getInstance() is reached only after this check, so no request is
                // made while the service is not running.
                if (RoomService.isServiceRunning()) {
                    RoomService.getInstance().applyLianMai(roomInfo.userid,userCache.usernumber,userCache.userid,userCache.update_avatar_time,userCache.nickname);
                }

                    // Runs whether or not the apply request above was sent.
                    anchorMicDialog.updateStatus(true);
                }
            });
        }

        anchorMicDialog.show();

    }



    /**
     * Shows or hides the closed-room view using backgroundBitmap. With no bitmap yet, only
     * asyncLoadTwo runs and visibility is left as it was on this call.
     */
    private void refreshRoomCloseView() {

        if (backgroundBitmap!=null){
            if (closeShown) {
                // Playback stops before the close view is shown over it.
                stopVideo();
                roomCloseView.setVisibility(View.VISIBLE);
                roomCloseView.setImageBitmap(backgroundBitmap);
            }else {
                // Video restarts only while coverShown is true; otherwise the close view is hidden
                // without starting playback.
                if (coverShown){
                    startVideo();
                }
                // Clearing the image drops the view's reference to backgroundBitmap while it is
                // hidden.
                roomCloseView.setImageBitmap(null);
                roomCloseView.setVisibility(View.INVISIBLE);

            }
        }else {
            asyncLoadTwo();
        }

    }

    /**
     * 清除需要推流的图层
     */
    private void clearPushViews(){
        if (pushAboveBottomImage != null) {
            pushAboveBottomImage.setImageBitmap(null);
            pushAboveBottomImage.setVisibility(View.INVISIBLE);
        }

        if (pushAboveTopImage != null) {
            pushAboveTopImage.setImageBitmap(null);
            pushAboveTopImage.setVisibility(View.INVISIBLE);
        }

        if (pushAboveBottomExtraImage != null) {
            pushAboveBottomExtraImage.setVisibility(View.INVISIBLE);
            pushAboveBottomExtraImage.setImageBitmap(null);
        }
    }

    /**
     * Works out the direction of the current gesture from the first and last samples in touchList
     * and sets exactly one of the four drag flags. Once a direction is chosen, swipeDetected
     * latches and later calls return at once with the flags unchanged until something else clears
     * it.
     */
    private void detectSwipeDirection() {
        if (swipeDetected)
            return;
        // The flags are cleared before the size checks. A gesture with fewer than two samples or
        // still under the threshold leaves all four false and swipeDetected unset, so the next
        // call tries again with more samples.
        draggingHorizontal = false;
        draggingPager = false;
        draggingVerticalAlt = false;
        draggingVertical = false;
        if (touchList == null || touchList.size() < 2)
            return;
        // Only the two end points count, not the path between them. Example: first sample (100,
        // 200) and last (130, 180) give disX = 30 and disY = -20; the horizontal part is larger
        // and positive, so draggingPager is set.
        float disX = touchList.get(touchList.size() - 1).x - touchList.get(0).x;
        float disY = touchList.get(touchList.size() - 1).y - touchList.get(0).y;
        // The gesture is ignored only when both axes are under 10. disX = 3 with disY = 12 still
        // counts as a swipe.
        if (Math.abs(disX) < 10f && Math.abs(disY) < 10f) { //需要滑动一段距离才算认为时滑动，默认是用滑动了10px
            return;
        }
        // Screen y grows downward, so a negative disY is an upward move (draggingVerticalAlt) and
        // a positive one is downward (draggingVertical). Likewise a negative disX is leftward
        // (draggingHorizontal) and a positive one is rightward (draggingPager).
        if (disX == 0f && disY != 0f) { // 上下滑动
            if (disY < 0f) {
                draggingVertical = false;
                draggingVerticalAlt = true;
                draggingHorizontal = false;
                draggingPager = false;
            } else {
                draggingVertical = true;
                draggingVerticalAlt = false;
                draggingHorizontal = false;
                draggingPager = false;
            }
        } else if (disX != 0f && disY == 0f) { //水平滑动
            if (disX < 0f) { //向左滑动
                draggingVertical = false;
                draggingVerticalAlt = false;
                draggingHorizontal = true;
                draggingPager = false;
            } else { //向右滑动
                draggingVertical = false;
                draggingVerticalAlt = false;
                draggingHorizontal = false;
                draggingPager = true;
            }
        } else if (disX != 0f && disY != 0f) {
            if (Math.abs(disX) > Math.abs(disY)) { //水平滑动
                if (disX < 0f) { //向左滑动
                    draggingVertical = false;
                    draggingVerticalAlt = false;
                    draggingHorizontal = true;
                    draggingPager = false;
                } else { //向右滑动
                    draggingVertical = false;
                    draggingVerticalAlt = false;
                    draggingHorizontal = false;
                    draggingPager = true;
                }
            } else { // 上下滑动
                if (disY < 0f) {
                    draggingVertical = false;
                    draggingVerticalAlt = true;
                    draggingHorizontal = false;
                    draggingPager = false;
                } else {
                    draggingVertical = true;
                    draggingVerticalAlt = false;
                    draggingHorizontal = false;
                    draggingPager = false;
                }
            }
        }
        // Reached for every gesture past the threshold, because both offsets being zero is already
        // excluded above.
        swipeDetected = true;
    }


    private void refreshLayoutState() {
        layoutForPkMode();
        computeDefaultSizes();
        applyRoomBackground();
        updateVideoLayout();
    }

    /**
     * Same pattern as refreshRoomCloseView, driven by isAnchorPaused and roomBgBitmap.
     * asyncLoadFour runs instead when the bitmap is not set yet.
     */
    private void refreshVideoPauseView() {
        if (roomBgBitmap!=null){
            if (isAnchorPaused) {
                stopVideo();
                videoPauseView.setVisibility(View.VISIBLE);
                videoPauseView.setImageBitmap(roomBgBitmap);
            }else {
                if (coverShown){
                    startVideo();
                }
                videoPauseView.setImageBitmap(null);
                videoPauseView.setVisibility(View.INVISIBLE);

            }
        }else {
            asyncLoadFour();

        }

    }

    /**
     * Leaves PK mode and hides the PK overlays. The PK reset runs only while isPking is true and
     * clears the flag first, so repeated calls reset pkValueView and the push views only once. The
     * help images are hidden and the layouts recomputed on every call.
     */
    private void hideOverlays() {
        if (isPking) {
            isPking = false;
            pkValueView.reset();
            clearPushViews();
            if(pkMuteView!=null){
                pkMuteView.setVisibility(View.INVISIBLE);
            }
            if(pkMuteViewTwo!=null){
                pkMuteViewTwo.setVisibility(View.INVISIBLE);
            }
        }
        if (pkHelpImage != null) {
            pkHelpImage.setVisibility(View.INVISIBLE);
        }
        if (pkYuYanJiaImage != null) {
            pkYuYanJiaImage.setVisibility(View.INVISIBLE);
        }
        updateVideoLayout();
        adjustBottomLayouts();
    }

    /**
     * Binds every room view from the inflated root. An id missing from the layout leaves the
     * matching field null, so several of these are null-checked where they are used.
     */
    private void initPlayerViews(FrameLayout view) {
        rootLayout = view;
        glViewLayout = (FrameLayout) view.findViewById(R.id.glViewFL);
        liveTextureView = (KSYTextureView) rootLayout.findViewById(R.id.vv_live);
        coverImage = (ImageView) rootLayout.findViewById(R.id.iv_cover);
        // Runs as soon as coverImage is set. On the first call, the fields bound below are still
        // null when it runs.
        showCover();
        closeImage = (ImageView) rootLayout.findViewById(R.id.iv_close);
        roomNumberText = (TextView) rootLayout.findViewById(R.id.tv_roomnumber);
        viewNumText = (TextView) rootLayout.findViewById(R.id.tv_viewnum);
        haomaPreText = (TextView) rootLayout.findViewById(R.id.tv_haomapre);
        giftView = (RoomGiftRL) rootLayout.findViewById(R.id.roomgiftRL);
        bottomIconView = (RoomBottomIconView) rootLayout.findViewById(R.id.bottomIconView);
        roomEditView = (RoomEditView) rootLayout.findViewById(R.id.roomEditView);
        editParentView = (EditParentView) rootLayout.findViewById(R.id.editParentView);
        roomWebView = (RoomWebRL) rootLayout.findViewById(R.id.roomWebRL);
        roomViewLayout = (RelativeLayout) rootLayout.findViewById(R.id.roomviewRL);
        touchView = rootLayout.findViewById(R.id.touchView);
        periscopeLayout = (PeriscopeLayout) rootLayout.findViewById(R.id.heartPL);
        roomMsgView = (RoomMsgRL) rootLayout.findViewById(R.id.roomMsgRL);
        roomNumberLayout = (LinearLayout) rootLayout.findViewById(R.id.roomnumberLL);
        renqiLayout = (LinearLayout) rootLayout.findViewById(R.id.renqiLL);
        normalFlyMsgView = (NormalFlyMsgView) rootLayout.findViewById(R.id.roomFlyMsgFL);
        // Looked up on the whole activity window rather than under rootLayout. The same holds for
        // haomaLayout, lianMaiContainer and giftRedPackProgressView.
        sendGiftMsgView = (AlwaysMarqueeTextView) findViewById(R.id.tv_send_gift_msg);
        showingGiftView = (ShowingGiftRL) rootLayout.findViewById(R.id.showingGiftRL);
        luxGiftView = (LuxGiftView) rootLayout.findViewById(R.id.luxGiftView);
        shouHuLuxView = (ShouHuLuxView) rootLayout.findViewById(R.id.shouhuLuxView);
        parentLayout = (RelativeLayout) rootLayout.findViewById(R.id.parentRL);
        userCardView = (UserCardRL) rootLayout.findViewById(R.id.userCardRL);
        adminUserView = (AdminUserRL) rootLayout.findViewById(R.id.adminUserRL);
        blackUserView = (BlackUserRL) rootLayout.findViewById(R.id.blackUserRL);
        redPackLayout = (RedPackFramLayout) rootLayout.findViewById(R.id.redpackFL);
        serviceRedPackLayout = (ServiceRedPackFramLayout) rootLayout.findViewById(R.id.serviceredpackFL);
        faHongBaoView = (FaHongBaoRL) rootLayout.findViewById(R.id.faHongBaoRL);
        floatAdvLayout = (FloatAdvFL) rootLayout.findViewById(R.id.floatAdvFL);
        pointLayout = (LinearLayout) rootLayout.findViewById(R.id.pointLL);
        shouHuLayout = (LinearLayout) rootLayout.findViewById(R.id.shouhuLL);
        shouHuNumText = (TextView) rootLayout.findViewById(R.id.tv_shouhunum);
        pointText = (TextView) rootLayout.findViewById(R.id.tv_point);
        pointNameText = (TextView) rootLayout.findViewById(R.id.tv_pointname);
        anchorLayout = (RelativeLayout) rootLayout.findViewById(R.id.anchorRL);
        anchorNameText = (TextView) rootLayout.findViewById(R.id.tv_anchorname);
        anchorFollowStatusText = (TextView) rootLayout.findViewById(R.id.tv_anchor_follow_status);
        anchorShouhuText = (TextView) rootLayout.findViewById(R.id.tv_anchor_shouhu);
        avatarView = (AvatarView) rootLayout.findViewById(R.id.avatarAnchor);
        userListView = (RoomUserListRL) rootLayout.findViewById(R.id.roomUserListRL);
        guiZuIconView = (GuiZuIconView) rootLayout.findViewById(R.id.guizuIconView);
        guiZuListView = (GuiZuListView) rootLayout.findViewById(R.id.guizuListView);
        shouHuIconView = (ShouHuIconView) rootLayout.findViewById(R.id.shouhuIconView);
        shouHuListView = (ShouHuListView) rootLayout.findViewById(R.id.shouhuListView);
        videoCloseView = (VideoCloseView) rootLayout.findViewById(R.id.videoCloseView);
        videoPauseView = (VideoPauseView) rootLayout.findViewById(R.id.videoPauseView);
        roomCloseView = (RoomCloseView) rootLayout.findViewById(R.id.roomCloseView);
        screenBgImage = (ImageView) rootLayout.findViewById(R.id.iv_screenbg);
        pkValueView = (PKValueView) rootLayout.findViewById(R.id.pkValueView);
        duanKaiView = rootLayout.findViewById(R.id.tv_duankai);
        lqAdvListView = (RoomLQAdvListView) rootLayout.findViewById(R.id.roomLQAdvListView);
        pathImageTouchView = (PathImageTouchView) rootLayout.findViewById(R.id.pathImageTouchView);
        pkHelpImage = (ImageView) rootLayout.findViewById(R.id.iv_pk_cf_help);
        pkYuYanJiaImage = (ImageView) rootLayout.findViewById(R.id.iv_pk_yuyanjia);
        wanListView = (WanListView) rootLayout.findViewById(R.id.wanListView);
        roomMarqueeMsgView = (AlwaysMarqueeTextView) rootLayout.findViewById(R.id.roomMarqueeMsgView);
        pushAboveTopImage = (ImageView) rootLayout.findViewById(R.id.iv_push_above_top);
        pushAboveBottomImage = (ImageView) rootLayout.findViewById(R.id.iv_push_above_bottom);
        pushAboveBottomExtraImage = (ImageView) rootLayout.findViewById(R.id.iv_pu_above_bottom_extra);
        mixUserListView = (MixUserListView) rootLayout.findViewById(R.id.mixuserListView);
        lianMaiIconView = (LianMaiIconView) rootLayout.findViewById(R.id.lianmaiIconView);
        firstMarqueeFlyView = (FirstMarqueeFlyView) rootLayout.findViewById(R.id.firstPaoDao);
        pkValueTopView = rootLayout.findViewById(R.id.v_pkv_topy);
        lianMaiPkView = (TeamPkView) rootLayout.findViewById(R.id.lianmaiPkView);
        marryLoveView = (MarryLoveView) rootLayout.findViewById(R.id.marryLoveView);
        redPackTopView = rootLayout.findViewById(R.id.v_redpack_topy);
        pkZhuanPanWebRL = (PKZhuanPanWebRL) rootLayout.findViewById(R.id.pkzhuanpanView);
        audioBgView = (ImageView) rootLayout.findViewById(R.id.iv_audioview_bg);
        audioUserView = (AudioAUserView) rootLayout.findViewById(R.id.audioUserView);
        micWaitUserView = (MicWaitListView) rootLayout.findViewById(R.id.micWaitUserRL);
        dayTaskFloatView = (DayTaskFloatView) rootLayout.findViewById(R.id.dayTaskView);
        chouJiangGameView = (ChouJiangGameWebRL) rootLayout.findViewById(R.id.choujiangView);
        chouJiangIcon = (ImageView) rootLayout.findViewById(R.id.iv_choujiang);
        fansGroupIcon = (ImageView) rootLayout.findViewById(R.id.iv_fansgroup);
        mallIcon = (ImageView) rootLayout.findViewById(R.id.iv_ys_mall);
        productListView = (RoomProductListView) rootLayout.findViewById(R.id.roomProductListView);
        avatarRbImage = (ImageView) rootLayout.findViewById(R.id.iv_avatar_rb);
        pkMuteView = (PkMuteView) rootLayout.findViewById(R.id.pkMuteView);
        pkMuteViewTwo = (PkMuteView) rootLayout.findViewById(R.id.pkMuteView2);
        haomaLayout = (LinearLayout) findViewById(R.id.ll_haoma);
        giftPlusLayout = rootLayout.findViewById(R.id.layoutGiftPlus);
        giftPlusText = (TextView) rootLayout.findViewById(R.id.tvGiftPlus);
        balanceText = (TextView) rootLayout.findViewById(R.id.tvBalanceValue);
        lianMaiContainer = (LinearLayout) findViewById(R.id.layoutLianMai);
        giftRedPackProgressView = (GiftRedPackView) findViewById(R.id.giftRedPackProgressView);
    }

}
