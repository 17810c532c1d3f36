/*
 * Shows a sliding gift panel for a room, where the user picks a gift, a quantity and receivers,
 * and hands each send to a GiftSendListener. The host calls init after construction. It builds the
 * categories and flattens every category's gifts into pageGifts, eight slots per page in the
 * grid's drawing order, and each GiftCateItem holds its own start and end page; the panel becomes
 * ready only when the adapter first binds a trigger slot. Opening through animatePanel requests
 * the backpack when the bag is enabled, and loadBagGifts swaps the bag's pages in at the end in
 * grid style or at the start in list style, after which refreshGifts shifts the category page
 * ranges. A send opens a three-second countdown posted as TimeData over EventBus, which this view
 * also receives to swap the send buttons for a combo button; balance, bag and wallet updates
 * arrive the same way, and onDetach undoes init's registration and stops the timers and animators.
 */
package com.bratetix.commonapp.widget.view.roomgift;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.pojo.gift.BagGiftData;
import com.bratetix.commonapp.pojo.gift.BagListResponse;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.gift.GiftCateItem;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.IntParser;
import com.bratetix.commonapp.util.NumberFormatUtil;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.toast2.ToastUtil;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.live.entity.MicStatusInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.helper.PagingScrollHelper;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import me.grantland.widget.AutofitTextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Doubles as the click listener for its own child views: initViews registers this for the send,
 * combo, quantity, receiver and number-pad views, and onClick dispatches on the view id.
 */
public class RoomGiftRL extends RelativeLayout implements View.OnClickListener {
    /**
     * Category id for a category that takes every listable gift; init creates one when the cache
     * holds no categories or when categories are turned off.
     */
    private static final String CATE_ALL_ID = "-1";
    /**
     * Category id of the bag category that init adds, and the giftcateid that loadBagGifts stamps
     * on each bag gift it loads.
     */
    private static final String CATE_BAG_ID = "-2";
    /**
     * Values of the display-style attribute: grid sizes cells from the screen width and puts the
     * bag category last, while list puts the bag category first.
     */
    private static final int DISPLAY_STYLE_GRID = 1;
    private static final int DISPLAY_STYLE_LIST = 2;
    /**
     * Values of the layout-type attribute, which choose the panel layout in initViews and some
     * item layouts in the adapters.
     */
    private static final int LAYOUT_TYPE_NORMAL = 1;
    private static final int LAYOUT_TYPE_AUDIO = 2;
    private static final int LAYOUT_TYPE_CHAT = 3;
    /**
     * Gift slots per page. Page arithmetic elsewhere uses the literal 8 with the same meaning, so
     * the two must stay equal.
     */
    private final int pageSize = 8;
    /**
     * Taps allowed on the send and combo actions before the once-a-second timer task resets
     * quickClickCount; the ninth tap within one period is logged and dropped.
     */
    private final int maxClicks = 8;
    private TextView sendGiftView;
    private AutofitTextView giftDesView;
    private TextView giftIntroView;
    private TextView numInputText;
    private TextView inputOkView;
    private TextView inputZeroView;
    private TextView inputOneView;
    private TextView inputTwoView;
    private TextView inputThreeView;
    private TextView inputFourView;
    private TextView inputFiveView;
    private TextView inputSixView;
    private TextView inputSevenView;
    private TextView inputEightView;
    private TextView inputNineView;
    private ImageView inputBackIcon;
    private TextView giftToWhatView;
    private TextView sendAllView;
    private TextView countAllView;
    private TextView pointView;
    private BaseActivity activity;
    private MyRecyclerView giftRecycler;
    private MyRecyclerView cateRecycler;
    private PagingScrollHelper pagingHelper;
    private LinearLayout balanceLayout;
    private LinearLayout hongbaoLayout;
    private LinearLayout wanNengHuiLayout;
    private LinearLayout chargeLayout;
    private GiftCateAdapter cateAdapter;
    private GiftNumberAdapter giftNumAdapter;
    private GiftAdapter giftAdapter;
    private View rootView;
    /**
     * Whether a bag category and backpack requests are used; initViews reads it from the config
     * only in grid style, so list style keeps the true default.
     */
    private boolean needGiftBag = true;
    private TextView balanceText;
    private TextView hongbaoText;
    private TextView wanNengHuiText;
    private View giftPlusView;
    private RelativeLayout plusNewLayout;
    private RelativeLayout plus1Layout;
    private RelativeLayout plus10Layout;
    private RelativeLayout plus30Layout;
    private RelativeLayout plus50Layout;
    private RelativeLayout plus100Layout;
    private TextView plusText;
    private TextView plusTextZ;
    private RelativeLayout scrollLayout;
    private LinearLayout countLayout;
    private LinearLayout indicatorLayout;
    private TextView selectedCountView;
    private String hongbaoName;
    private AnimatorSet giftAnimatorSet;
    private ObjectAnimator scaleXAnimator, scaleYAnimator;
    private ImageView animatedIconView;
    private View customNumView;
    private MyRecyclerView receiverRecycler;
    private ReceiverAdapter receiverAdapter;
    private ArrayList<GiftReceUser> receivers;
    private TextView receiverNameView;
    private LinearLayout receiverLayout;
    /**
     * A fifth of the screen width, applied to category tabs in grid style so five fit across.
     */
    private int cateItemWidth;
    private ArrayList<GiftCateItem> cateItems;
    /**
     * Quantity choices for the current category or the selected gift; giftNumAdapter shows them,
     * the first entry becomes the default count, and nextQuantity cycles through them.
     */
    private List<Integer> quantities = new ArrayList<>();
    /**
     * Every category's pages flattened into one adapter list in the order the grid draws them,
     * with null for empty slots; page p of the whole list starts at index p*8.
     */
    private ArrayList<Gift> pageGifts;
    /**
     * Gift cache list used to build pages; loadBagGifts appends or prepends the bag gifts to it
     * once the bag has loaded.
     */
    private ArrayList<Gift> allGifts;
    /**
     * Bag gifts most recently placed into pageGifts; loadBagGifts rereads it to repack the bag
     * after a gift runs out.
     */
    private ArrayList<Gift> bagGiftsTemp;
    private ImageView selectAllIcon;
    private RelativeLayout receiverSelectLayout;
    private int displayStyle = DISPLAY_STYLE_GRID;
    private int layoutType = LAYOUT_TYPE_NORMAL;
    /**
     * Side of a square gift cell in grid style: the screen width divided by the columns per page,
     * pageSize / spanCount = 4.
     */
    private int giftItemSize;
    private boolean showGiftBalance = true;
    private boolean tuyaEnabled = true;
    private boolean sendWithoutReceiver = true;
    private ConstraintLayout numInputLayout;
    private String toId, toNickname;
    private GiftSendListener sendListener;
    private boolean rightAngle;
    private ConfigCache configCache;
    private LinearLayout receiveSelectAllLayout;
    /**
     * Event object reused for each wallet amount posted to EventBus.
     */
    private WanNengHuiPointData walletPointData;
    /**
     * One-shot count set by the x10 to x100 combo choices; the next sendGiftPlus uses it instead
     * of selectedCount and then clears it.
     */
    private int pendingCount = 0;
    /**
     * Indicator dot currently lit, or -1 when no dot has been lit since the dots were rebuilt.
     */
    private int currentPage = -1;
    private GiftCateItem currentCate;
    private Gift selectedGift;
    /**
     * Rows of the horizontal gift grid; with 8 slots a page is 2 rows of 4.
     */
    private int spanCount = 2;
    /**
     * Bag pages computed by the last loadBagGifts, never less than 1.
     */
    private int pageCount = 1;
    /**
     * Bag pages currently reflected in the category ranges; refreshGifts compares it with
     * pageCount to shift the ranges, then sets it equal.
     */
    private int bagPageCount = 1;
    private boolean wanNengHuiShown = false;
    /**
     * Quantity per send, shown in selectedCountView and used for plain sends.
     */
    private int selectedCount = 1;
    /**
     * Running total of a combo: sendGift resets it to selectedCount, each sendGiftPlus tap adds
     * its count once, and it is passed to the listener as selcount.
     */
    private int allCount = 1;
    /**
     * Makes onGiftsReady run once, even though binding reaches the trigger positions again and
     * again.
     */
    private boolean initDone = false;
    /**
     * Adapter position of the selected gift, used to clear its flag and rebind it when another
     * gift is chosen.
     */
    private int selectPosition = 0;
    /**
     * Single TimeData instance, mutated and posted again for every countdown state change.
     */
    private TimeData timeData = new TimeData();
    private BagData bagData = new BagData();
    /**
     * Set by onGiftsReady; until then showPanel, hidePanel, animatePanel and setPanelOffset do
     * nothing.
     */
    private boolean ready = false;
    /**
     * True while the panel is closed; animatePanel sets it when an open or close starts, not when
     * the animation ends.
     */
    private boolean isHide = true;
    /**
     * Whether allGifts already carries bag slots from a previous load, so loadBagGifts knows
     * whether to remove them from allGifts as well as from pageGifts.
     */
    private boolean hasLoadBag = false;
    /**
     * Whether any receiver is selected; enableSend requires it when sendWithoutReceiver is false.
     */
    private boolean hasSelectedReceiver = false;
    private boolean tuyaOnly;
    /**
     * Whether the room slides its controls up with the panel (true) or hides them while it is open.
     */
    private boolean animEnabled = true;
    /**
     * True when exactly one receiver is selected; it feeds the send-all check that loadBagGifts
     * posts.
     */
    private boolean isOnlyOneReceiver = false;
    private boolean allReceiversSelected = false;
    /**
     * Send and combo taps since the timer task last reset it.
     */
    private int quickClickCount = 0;
    private Timer timer = new Timer();
    private boolean isTimerScheduled = false;
    /**
     * One category click listener per adapter position, reused across rebinds.
     */
    private HashMap<Integer, GiftCateClickListener> cateClickListenerMap;
    /**
     * Runs CountdownTask every 100 ms while a send window is open; null when no countdown runs.
     */
    private ScheduledExecutorService countdownExecutor;
    /**
     * Time in ms of the latest send; the countdown window ends 3000 ms after it.
     */
    private long startTime;
    /**
     * Scheduled every second by scheduleTimer once the panel first reaches offset 0; zeroing the
     * counter lets the next burst of up to maxClicks taps through.
     */
    private TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            quickClickCount = 0;
        }
    };
    /**
     * Handles taps on entries of the quantity list.
     */
    private final OnItemChildClickListener itemChildClickListener = (adapter, view, position) -> onQuantityItemClick(adapter, view, position);
    /**
     * Dot views for the selected category's pages, rebuilt by updateIndicator and lit by
     * setGiftPage.
     */
    private View[] indicatorViews;

    /**
     * Inflates the layout chosen by layoutType, binds the child views and wires clicks. Every
     * constructor runs it after readAttributes, so it sees attribute values but none of init's
     * data. Several views exist in only some layouts, which is why many lookups are null-checked
     * before use.
     */
    private void initViews() {
        hongbaoName = getResources().getString(R.string.roomgift_hongbao_name);
        int resID = R.layout.layout_roomgift;
        if (layoutType == LAYOUT_TYPE_AUDIO) {
            resID = R.layout.layout_roomgift_audio;
        } else if (layoutType == LAYOUT_TYPE_CHAT) {
            resID = R.layout.layout_roomgift_chat;
        }
        // Inflated without attaching so that the root can be added below and then kept invisible.
        rootView = LayoutInflater.from(getContext()).inflate(resID, this, false);
        if (layoutType != LAYOUT_TYPE_AUDIO && layoutType != LAYOUT_TYPE_CHAT) {
            ImageView ivBackground = rootView.findViewById(R.id.ivBackground);
            if (rightAngle) {
                ivBackground.setImageResource(R.drawable.room_gift_bg_right_angle);
            } else {
                ivBackground.setImageResource(R.drawable.room_gift_bg);
            }
        }
        // The custom-number entry is inflated on its own; the category setters add it once as the
        // footer of the quantity list, and tapping it opens the number pad.
        customNumView = LayoutInflater.from(getContext()).inflate(R.layout.qn_item_room_gift_num, null);
        AppCompatTextView text = customNumView.findViewById(R.id.tvText);
        text.setText(getResources().getText(R.string.Gift_txt_zidingyi));
        customNumView.setOnClickListener(view -> onCustomNumClick(view));
        addView(rootView);
        // Stays invisible until onGiftsReady parks it below the visible area and shows it.
        rootView.setVisibility(INVISIBLE);
        rootView.setOnClickListener(this);

        // Example: on a 1080 px wide screen, tabs are 216 px and grid cells are 1080 / (8 / 2) =
        // 270 px square.
        cateItemWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / 5;
        if (displayStyle == DISPLAY_STYLE_GRID) {
            giftItemSize = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / (pageSize / spanCount);
        }
        cateRecycler = rootView.findViewById(R.id.rv_cate);
        giftRecycler = rootView.findViewById(R.id.rv_gifts);
        balanceLayout = rootView.findViewById(R.id.balanceLL);
        hongbaoLayout = rootView.findViewById(R.id.hongbaoLL);
        wanNengHuiLayout = rootView.findViewById(R.id.wannenghuiLL);
        balanceText = rootView.findViewById(R.id.tv_money);
        hongbaoText = rootView.findViewById(R.id.tv_hongbao);
        wanNengHuiText = rootView.findViewById(R.id.tv_wannenghui);
        giftPlusView = rootView.findViewById(R.id.giftplusRL);
        plusNewLayout = rootView.findViewById(R.id.plus_new_RL);
        plus1Layout = rootView.findViewById(R.id.plus_1);
        plus10Layout = rootView.findViewById(R.id.plus_10);
        plus30Layout = rootView.findViewById(R.id.plus_30);
        plus50Layout = rootView.findViewById(R.id.plus_50);
        plus100Layout = rootView.findViewById(R.id.plus_100);
        sendGiftView = rootView.findViewById(R.id.tv_sendgift);
        giftDesView = rootView.findViewById(R.id.tv_giftdes);
        giftIntroView = rootView.findViewById(R.id.tvGiftInto);
        indicatorLayout = rootView.findViewById(R.id.giftinde);
        chargeLayout = rootView.findViewById(R.id.chargeLL);
        plusText = rootView.findViewById(R.id.tv_giftplus);
        plusTextZ = rootView.findViewById(R.id.tv_giftplus_z);
        scrollLayout = rootView.findViewById(R.id.scrollRL);
        countLayout = rootView.findViewById(R.id.countLL);
        selectedCountView = rootView.findViewById(R.id.tv_selectedcount);

        RecyclerView recyclerGiftNums = rootView.findViewById(R.id.recyclerGiftNums);
        giftNumAdapter = new GiftNumberAdapter();
        // Some layouts have no quantity list; the adapter is still created because the category
        // and gift code calls it either way.
        if (recyclerGiftNums != null) {
            recyclerGiftNums.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerGiftNums.setAdapter(giftNumAdapter);
            giftNumAdapter.setOnItemChildClickListener(itemChildClickListener);
        }

        countAllView = rootView.findViewById(R.id.tv_count_all);
        receiverNameView = rootView.findViewById(R.id.tv_receivername);
        receiverLayout = rootView.findViewById(R.id.receiverLL);
        receiverSelectLayout = rootView.findViewById(R.id.receiverselectRL);
        receiverRecycler = rootView.findViewById(R.id.rv_receivers);
        receiveSelectAllLayout = rootView.findViewById(R.id.rece_sel_allLL);
        selectAllIcon = rootView.findViewById(R.id.iv_rece_sel_all);
        numInputLayout = rootView.findViewById(R.id.numinputCL);
        numInputText = rootView.findViewById(R.id.tv_input_num);
        inputOkView = rootView.findViewById(R.id.tv_input_ok);
        inputZeroView = rootView.findViewById(R.id.tv_input_0);
        inputOneView = rootView.findViewById(R.id.tv_input_1);
        inputTwoView = rootView.findViewById(R.id.tv_input_2);
        inputThreeView = rootView.findViewById(R.id.tv_input_3);
        inputFourView = rootView.findViewById(R.id.tv_input_4);
        inputFiveView = rootView.findViewById(R.id.tv_input_5);
        inputSixView = rootView.findViewById(R.id.tv_input_6);
        inputSevenView = rootView.findViewById(R.id.tv_input_7);
        inputEightView = rootView.findViewById(R.id.tv_input_8);
        inputNineView = rootView.findViewById(R.id.tv_input_9);
        inputBackIcon = rootView.findViewById(R.id.iv_input_back);
        sendAllView = rootView.findViewById(R.id.tv_send_all);
        giftToWhatView = rootView.findViewById(R.id.tvGiftToWhat);
        pointView = rootView.findViewById(R.id.tvPoint);

        // Hidden until the custom-number entry is tapped; clicks on its background go to onClick's
        // default branch.
        if (null != numInputLayout) {
            numInputLayout.setVisibility(INVISIBLE);
            numInputLayout.setOnClickListener(this);
        }

        // Quantity popup, opened by countLL and closed by tapping it or by any count change.
        scrollLayout.setVisibility(INVISIBLE);

        if (displayStyle == DISPLAY_STYLE_GRID) {
            // the panel dimensions are looked up but not applied to the layout
            rootView.getLayoutParams();
            if (layoutType == LAYOUT_TYPE_AUDIO) {
                getResources().getDimensionPixelSize(R.dimen.roomgift_top_h);
            }
            getResources().getDimensionPixelSize(R.dimen.roomgift_bottom_h);
            getResources().getDimensionPixelSize(R.dimen.roomgift_des_h);
            if (configCache == null) {
                configCache = ConfigCache.getCache(App.getApp());
            }
            // Taken only in grid style; in list style needGiftBag keeps its true default.
            needGiftBag = configCache.needGiftBag();
            if (configCache.needGiftCate()) {
                getResources().getDimensionPixelSize(R.dimen.roomgift_cate_h);
            } else {
                // Without categories the category bar collapses to zero height instead of being
                // removed, so later calls on cateRecycler still have a view.
                ViewGroup.LayoutParams cateParams = cateRecycler.getLayoutParams();
                cateParams.height = 0;
                cateRecycler.setLayoutParams(cateParams);
            }
        }
        rootView.setOnClickListener(this);
        sendGiftView.setOnClickListener(this);
        giftPlusView.setOnClickListener(this);
        // The combo choices exist only in layouts that have plusNewLayout, and the five buttons
        // are expected to come with it.
        if (plusNewLayout != null) {
            plus1Layout.setOnClickListener(this);
            plus10Layout.setOnClickListener(this);
            plus30Layout.setOnClickListener(this);
            plus50Layout.setOnClickListener(this);
            plus100Layout.setOnClickListener(this);
        }
        chargeLayout.setOnClickListener(this);
        countLayout.setOnClickListener(this);
        scrollLayout.setOnClickListener(this);
        if (countAllView != null) {
            countAllView.setOnClickListener(this);
        }
        if (receiverLayout != null) {
            receiverLayout.setOnClickListener(this);
        }
        if (receiverSelectLayout != null) {
            receiverSelectLayout.setOnClickListener(this);
        }
        if (receiveSelectAllLayout != null) {
            receiveSelectAllLayout.setOnClickListener(this);
        }
        if (inputOkView != null) {
            inputOkView.setOnClickListener(this);
        }
        if (inputBackIcon != null) {
            inputBackIcon.setOnClickListener(this);
        }
        if (inputZeroView != null) {
            inputZeroView.setOnClickListener(this);
        }
        if (inputOneView != null) {
            inputOneView.setOnClickListener(this);
        }
        if (inputTwoView != null) {
            inputTwoView.setOnClickListener(this);
        }
        if (inputThreeView != null) {
            inputThreeView.setOnClickListener(this);
        }
        if (inputFourView != null) {
            inputFourView.setOnClickListener(this);
        }
        if (inputFiveView != null) {
            inputFiveView.setOnClickListener(this);
        }
        if (inputSixView != null) {
            inputSixView.setOnClickListener(this);
        }
        if (inputSevenView != null) {
            inputSevenView.setOnClickListener(this);
        }
        if (inputEightView != null) {
            inputEightView.setOnClickListener(this);
        }
        if (inputNineView != null) {
            inputNineView.setOnClickListener(this);
        }
        if (sendAllView != null) {
            sendAllView.setOnClickListener(this);
        }
        // Must run after receiverRecycler is found; it also creates the receivers list that
        // setReceivers depends on.
        setupReceiverList();

    }

    /**
     * Creates the receivers list and its adapter once, over the same list object, so later updates
     * change that list in place. With no receiver recycler in the layout nothing is created and
     * receivers stays null; setReceivers then returns early and getReceiverCount reports 1.
     */
    private void setupReceiverList() {
        if (receiverRecycler == null) {
            return;
        }
        if (receivers == null) {
            receivers = new ArrayList<>();
        }
        if (receiverAdapter == null) {
            receiverAdapter = new ReceiverAdapter(getContext(), receivers);
        }
        // Grid style lists receivers vertically with a self-measuring height; list style shows
        // them in a horizontal row.
        if (displayStyle == DISPLAY_STYLE_GRID) {
            receiverRecycler.setLayoutManager(new AutoMeasureLinearLayoutManager(getContext()));
        } else {
            receiverRecycler.setLayoutManager(new lib.recyclerview.LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        }
        receiverRecycler.setAdapter(receiverAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.giftplusRL:
                sendGiftPlus();
                break;
            // The x1 button and the combo button both send one combo step; the larger choices set
            // pendingCount and then route through here.
            case R.id.plus_1:
                sendGiftPlus();
                break;
            case R.id.plus_10:
                // Example: x30 sets pendingCount to 30 and clicks plus_1, so sendGiftPlus sends
                // 30, adds 30 to allCount and clears pendingCount.
                pendingCount = 10;
                plus1Layout.callOnClick();
                break;
            case R.id.plus_30:
                pendingCount = 30;
                plus1Layout.callOnClick();
                break;
            case R.id.plus_50:
                pendingCount = 50;
                plus1Layout.callOnClick();
                break;
            case R.id.plus_100:
                pendingCount = 100;
                plus1Layout.callOnClick();
                break;
            case R.id.tv_sendgift:
                sendGift();
                break;
            case R.id.chargeLL:
                if (activity != null) {
                    Intent intent = new Intent();
                    // Opens the balance screen through the activity registry; needs the activity
                    // supplied by init.
                    ActivityRegistry.createActivity("BALANCEACTIVITY").startActivity(activity, intent);
                }
                break;
            case R.id.countLL:
                // Opens the quantity popup; picking a quantity, or any other setCount, closes it
                // again.
                scrollLayout.setVisibility(VISIBLE);
                break;
            case R.id.scrollRL:
                scrollLayout.setVisibility(INVISIBLE);
                break;
            case R.id.tv_count_all:
                stopTime();
                // Sets the count to the selected bag gift's full stack (0 when the selected gift
                // is not a bag gift), while the label keeps countAllView's own text.
                setCountText(getSingleBagGiftCount(), countAllView.getText().toString());
                break;
            case R.id.receiverLL:
                showReceiverPanel();
                break;
            case R.id.receiverselectRL:
                receiverSelectLayout.setVisibility(INVISIBLE);
                break;
            case R.id.rece_sel_allLL:
                toggleSelectAllReceivers();
                break;
            case R.id.tv_input_ok:
                numInputLayout.setVisibility(INVISIBLE);
                // Confirming an empty entry just closes the pad and leaves the count unchanged.
                if (StringUtil.isEmptyOrNull(numInputString)) {
                    return;
                }
                // The entry holds digits only and refreshNumInput has capped it at 99999, so it
                // parses to an int.
                setCount(Integer.valueOf(numInputString));
                break;
            case R.id.iv_input_back:
                deleteNumber();
                break;
            case R.id.tv_input_0:
                addNumber(0);
                break;
            case R.id.tv_input_1:
                addNumber(1);
                break;
            case R.id.tv_input_2:
                addNumber(2);
                break;
            case R.id.tv_input_3:
                addNumber(3);
                break;
            case R.id.tv_input_4:
                addNumber(4);
                break;
            case R.id.tv_input_5:
                addNumber(5);
                break;
            case R.id.tv_input_6:
                addNumber(6);
                break;
            case R.id.tv_input_7:
                addNumber(7);
                break;
            case R.id.tv_input_8:
                addNumber(8);
                break;
            case R.id.tv_input_9:
                addNumber(9);
                break;
            case R.id.tv_send_all:
                sendAllGift();
                break;
            // Views without a case of their own, such as the panel root and the number-pad
            // background, report onSendAll.
            default:
                if (sendListener != null) {
                    sendListener.onSendAll();
                }
                break;
        }
    }

    /**
     * Sends every bag gift in pageGifts, each as its whole stack, to the first selected receiver,
     * then empties each stack. Nothing happens without a listener, a selected receiver or any
     * pages.
     */
    private void sendAllGift() {
        if (sendListener == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(receivers)) {
            return;
        }
        GiftReceUser user = null;
        for (GiftReceUser u : receivers) {
            if (u.isSelected) {
                user = u;
                break;
            }
        }
        if (user == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(pageGifts)) {
            return;
        }
        // Bag gifts are copied out first because afterBagGiftUse repacks the bag through
        // loadBagGifts, which removes from and adds to pageGifts; changing that list while
        // iterating over it would throw ConcurrentModificationException.
        ArrayList<Gift> bagGifts = new ArrayList<>();
        for (Gift gift1 : pageGifts) {
            if (gift1 != null && gift1.isBagGift()) {
                bagGifts.add(gift1);
            }
        }
        for (Gift gift : bagGifts) {
            if (gift != null) {
                // gcount is the gift's whole stack; selcount passes allCount as it stands, without
                // adding to it.
                sendListener.onSendGift(user.userid, user.nickname,
                        gift.id, (int) gift.itemnum, allCount, gift.name, gift.icon);
                // Subtracting the stack from itself leaves zero, so afterBagGiftUse drops this
                // gift when it repacks the bag.
                gift.itemnum -= (int) gift.itemnum;
                afterBagGiftUse(gift);
            }
        }
    }

    /**
     * Callbacks from the panel to its host. Every method has an empty body, so a host subclass
     * overrides only what it needs; with no listener set, the send actions return early.
     */
    public static class GiftSendListener {
        /**
         * Gifts whose isRmbGift is true are sent one at a time with the gift's price, with no
         * count and no countdown.
         */
        public void onRmbGift(String touserid, String toname, String giftid, long points) {

        }

        /**
         * Called by sendGift after every plain send attempt except tuya ones, and by clicks on
         * views without a case of their own.
         */
        public void onSendAll() {

        }

        /**
         * Called instead of selecting the gift when a tapped gift matches isHongBao.
         */
        public void onHongbao() {

        }

        /**
         * gcount is the number sent this time; selcount is the running combo total, equal to
         * gcount for a plain send.
         */
        public void onSendGift(String touserid, String toname, String giftid, int gcount, int selcount, String giftname, String icon) {

        }

        /**
         * Receives the live receivers list, not a copy.
         */
        public void onTuyaGift(Gift giftdata, String toid, String toname, ArrayList<GiftReceUser> receivers) {

        }

        /**
         * Receives each TimeData event this view handles, including those from its own countdown.
         */
        public void onTimeUpdate(TimeData timeData) {

        }

        /**
         * The panel was closed.
         */
        public void onHide() {

        }

    }

    /**
     * Switches the bottom controls by TimeData.tag. Tag 2 is a countdown tick whose text goes on
     * the combo button; tag 0 marks a send that opened a window, so the combo button replaces the
     * send buttons; tag 1 marks the end of a window, so the send buttons return and the combo
     * choices close. The listener is told in every case.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimeChange(TimeData info) {
        if (info.tag == 2) {
            if (plusText != null) {
                plusText.setText(info.time);
            }
            if (plusTextZ != null) {
                plusTextZ.setText(info.time);
            }
        } else if (info.tag == 0) {
            if (giftPlusView != null) {
                giftPlusView.setVisibility(VISIBLE);
            }
            hideSendButtons();
        } else if (info.tag == 1) {
            if (giftPlusView != null) {
                giftPlusView.setVisibility(INVISIBLE);
            }
            if (plusNewLayout != null) {
                plusNewLayout.setVisibility(INVISIBLE);
            }
            showSendButtons();
        }
        if (sendListener != null) {
            sendListener.onTimeUpdate(info);
        }
    }

    /**
     * Handles the bagData event that requestBagList posts after loading. A selected bag gift is
     * deselected because its slot may now hold a different gift; refreshGifts then shifts the
     * category ranges if the bag's page count changed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBagChange(BagData info) {
        if (selectedGift != null && selectedGift.isBagGift()) {
            selectPosition = 0;
            disableSend();
            selectedGift = null;
            stopTime();
        }
        refreshGifts();
    }

    /**
     * Shows the new balances and rebinds all cells.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChange(NotifyUserData info) {
        balanceText.setText(info.userCache.balance);
        hongbaoText.setText(info.userCache.balance2);
        if (giftAdapter != null) {
            giftAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Amounts show only while the selected category starts with an isBalance3Gift gift;
     * updateIndicator sets the flag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWanNengHuiPoint(WanNengHuiPointData info) {
        if (wanNengHuiShown) {
            wanNengHuiText.setText(info.amount);
        }
    }

    /**
     * Handles the event that loadBagGifts posts after changing the bag.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckSendAllEnableEvent(CheckSendAllEnableEvent event) {
        if (event == null) {
            return;
        }
        if (sendAllView != null) {
            updateSendAllState(event.checkHasBagGift);
        }
    }

    /**
     * Tapping the gift that is already selected advances to the next quantity; tapping another
     * gift loads that gift's quantity choices, moves the selected flag to it and shows the send
     * buttons. Bag gifts with no items left are ignored. In both cases the intro and description
     * update and the old and new cells are rebound.
     */
    private void onGiftClick(Gift gift, int position) {
        if (gift.isBagGift()) {
            if (gift.itemnum <= 0) {
                return;
            }
        }
        stopTime();
        if (gift.selected) {
            setCount(nextQuantity(selectedCount));
        } else {
            // quantities must not be empty, since its first entry becomes the default count.
            quantities = currentCate.getGiftQuantity(gift);
            giftNumAdapter.setList(quantities);
            int firstCount = quantities.get(0);
            giftPlusView.setVisibility(INVISIBLE);
            if (plusNewLayout != null) {
                plusNewLayout.setVisibility(INVISIBLE);
            }
            showSendButtons();
            // selectPosition can point past the end after the bag shrinks; the catch skips
            // clearing the flag in that case.
            try {
                pageGifts.get(selectPosition).selected = false;
            } catch (Exception e) {
            }
            gift.selected = true;
            // The count resets to the first choice only when the gift changes; choosing the same
            // id again, for example a bag gift object recreated by a reload, keeps the count.
            if (selectedGift == null) {
                selectedGift = gift;
                setCount(firstCount);
            } else {
                if (!selectedGift.id.equals(gift.id)) {
                    selectedGift = gift;
                    setCount(firstCount);
                } else {
                    selectedGift = gift;
                }
            }
            updateSendState();
        }
        showGiftIntro(gift);
        giftDesView.setText(gift.intr);
        // The old position is rebound before selectPosition moves, so that cell loses its
        // highlight.
        giftAdapter.notifyItemChanged(selectPosition);
        giftAdapter.notifyItemChanged(position);
        selectPosition = position;
        giftRecycler.requestFocus();
    }

    /**
     * Page change from the paging helper; position is the page index over all categories together.
     */
    private void onPageChanged(int position) {
        selectCateForIndex(position);
        updateIndicator(position);
    }

    /**
     * Picking a quantity closes any open send window before applying the count.
     */
    private void onQuantityItemClick(BaseQuickAdapter adapter, View view, int position) {
        int count = (Integer) adapter.getItem(position);
        stopTime();
        setCount(count);
    }

    /**
     * Defaults equal the field initializers, so a view with none of these attributes set behaves
     * like one built in code.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // indices into R.styleable.RoomGiftRL
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RoomGiftRL, defStyleAttr, defStyleRes);
        layoutType = typedArray.getInteger(3, LAYOUT_TYPE_NORMAL);
        displayStyle = typedArray.getInteger(6, DISPLAY_STYLE_GRID);
        showGiftBalance = typedArray.getBoolean(4, true);
        tuyaEnabled = typedArray.getBoolean(5, true);
        sendWithoutReceiver = typedArray.getBoolean(2, true);
        rightAngle = typedArray.getBoolean(0, false);
        tuyaOnly = typedArray.getBoolean(1, false);
        animEnabled = typedArray.getBoolean(7, true);
        typedArray.recycle();
    }

    /**
     * Opening the pad closes any send window and caps the last entry again against the gift
     * selected now.
     */
    private void onCustomNumClick(View v) {
        stopTime();
        numInputLayout.setVisibility(VISIBLE);
        refreshNumInput();
    }


    /**
     * Brings the adapter and the category page ranges in line after the bag changed.
     */
    private void refreshGifts() {
        int pn = pageCount;
        // In list style, when the bag's page count changes, every category after the first moves
        // by the difference, and the first category keeps its start but moves its end. Example:
        // the bag grows from 1 to 3 pages, so a first category at 0..0 becomes 0..2 and one at
        // 1..4 becomes 3..6. In grid style only the last category, the bag, moves its end.
        if (bagPageCount != pageCount) {
            for (int i = 0; i < cateItems.size(); i++) {
                GiftCateItem item = cateItems.get(i);
                if (displayStyle == DISPLAY_STYLE_GRID) {
                    if (i == cateItems.size() - 1) {
                        item.endindex += pageCount - bagPageCount;
                    }
                    continue;
                }
                if (i != 0) {
                    item.startindex += pageCount - bagPageCount;
                }
                item.endindex += pageCount - bagPageCount;
            }
            // Recorded so that the next call sees no difference and takes the cheaper branch.
            bagPageCount = pageCount;
            giftAdapter.notifyDataSetChanged();
            // Category ranges moved, so the grid and the paging helper are aligned again with the
            // selected category.
            scrollToSelectedCate();
        } else {
            // Page count unchanged: only the bag pages are rebound, at the end in grid style and
            // at the start in list style. Example: in grid style, 40 slots with 2 bag pages
            // rebinds positions 24 to 39.
            if (displayStyle == DISPLAY_STYLE_GRID) {
                giftAdapter.notifyItemRangeChanged(pageGifts.size() - pageCount * 8, pageCount * 8);
            } else {
                giftAdapter.notifyItemRangeChanged(0, pn * 8);
            }
        }
    }

    /**
     * Redraws the page dots for the selected category and lights the one for page datapos. It
     * first picks the balance rows from the first gift of the category's first page:
     * isBalance2Gift shows the second balance, isBalance3Gift shows the wallet amount and requests
     * it, and either one hides the main balance.
     */
    private void updateIndicator(int datapos) {
        GiftCateItem selectCate = null;
        for (GiftCateItem cate : cateItems) {
            if (cate.selected) {
                selectCate = cate;
                break;
            }
        }
        if (selectCate == null) {
            return;
        }
        try {
            // startindex is a page number, so the category's first slot is startindex*8; for
            // example a category starting on page 3 begins at slot 24. A slot out of range is
            // caught, and the rows keep their state.
            int cpos = selectCate.startindex * 8;
            Gift gift = pageGifts.get(cpos);
            if (gift != null) {
                if (gift.isBalance2Gift()) {
                    hongbaoLayout.setVisibility(VISIBLE);
                } else {
                    hongbaoLayout.setVisibility(GONE);
                }
                if (gift.isBalance3Gift()) {
                    wanNengHuiShown = true;
                    wanNengHuiLayout.setVisibility(VISIBLE);
                    requestWanNengHuiAmount();
                } else {
                    wanNengHuiShown = false;
                    wanNengHuiLayout.setVisibility(GONE);
                }
                if (gift.isBalance3Gift() || gift.isBalance2Gift()) {
                    balanceLayout.setVisibility(GONE);
                } else {
                    balanceLayout.setVisibility(VISIBLE);
                }
            }
        } catch (Exception e) {
        }
        // The old dots are removed below, so no dot is lit until setGiftPage runs.
        currentPage = -1;
        indicatorLayout.removeAllViews();
        // Example: a category on pages 2 to 4 gets 3 dots.
        int size = selectCate.endindex - selectCate.startindex + 1;
        indicatorViews = new View[size];
        int wh = DisplayUtil.dip2px(6, getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(wh, wh);
        // Margins are raw pixels while the dot size is 6 dp.
        params.leftMargin = 5;
        params.rightMargin = 5;
        for (int i = 0; i < size; i++) {
            View view = new View(getContext());
            view.setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
            indicatorLayout.addView(view, params);
            indicatorViews[i] = view;
        }
        // Converts the overall page to a page within the category; page 3 of a category starting
        // at page 2 lights the second dot.
        setGiftPage(datapos - selectCate.startindex);
        updateBagVisibility(selectCate);
    }

    /**
     * Selects the category whose page range contains datapos, falling back to the first category
     * when none does; with overlapping ranges the last match wins. The category bar scrolls so
     * that the selection sits third from the left, for example index 5 scrolls to 3. Unlike
     * setGiftCateSelected, this leaves the quantity list and count as they are.
     */
    private void selectCateForIndex(int datapos) {
        int selectIndex = 0;
        for (int i = 0; i < cateItems.size(); i++) {
            GiftCateItem cate = cateItems.get(i);
            if (cate.selected) {
                cate.selected = false;
            }
            if (cate.startindex <= datapos && cate.endindex >= datapos) {
                selectIndex = i;
            }
        }
        GiftCateItem selectCate = cateItems.get(selectIndex);
        selectCate.selected = true;
        // The custom-number footer is added only once.
        if (customNumView != null && !giftNumAdapter.hasFooterLayout()) {
            giftNumAdapter.addFooterView(customNumView);
        }
        if (cateAdapter != null) {
            cateAdapter.notifyDataSetChanged();
        }

        int cateIndex = selectIndex - 2;
        if (cateIndex < 0) {
            cateIndex = 0;
        }
        if (configCache == null) {
            configCache = ConfigCache.getCache(App.getApp());
        }
        if (configCache.needGiftCate()) {
            cateRecycler.scrollToPositionWithOffset(cateIndex, 0);
        }

    }

    /**
     * Jumps the grid to the first page of the selected category, tells the paging helper that this
     * is both the start page and the current page, and redraws the dots with the first one lit.
     * Does nothing when no category is selected.
     */
    private void scrollToSelectedCate() {
        GiftCateItem selectCate = null;
        for (GiftCateItem cate : cateItems) {
            if (cate.selected) {
                selectCate = cate;
                break;
            }
        }
        if (selectCate == null) {
            return;
        }
        // Example: a category starting on page 2 scrolls to slot 16.
        int wantSelectIndex = selectCate.startindex * 8;

        giftRecycler.scrollToPositionWithOffset(wantSelectIndex, 0);
        pagingHelper.setStartPageIndex(selectCate.startindex);
        pagingHelper.setPageIndex(selectCate.startindex);
        updateIndicator(selectCate.startindex);
    }

    /**
     * Built from code: attributes are skipped and the field defaults apply. init must still be
     * called before use.
     */
    public RoomGiftRL(Context context) {
        super(context);
        initViews();
    }

    public RoomGiftRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public RoomGiftRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    /**
     * The four-argument RelativeLayout constructor needs API 21.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomGiftRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Without sendWithoutReceiver a receiver must be selected as well as a gift. List style
     * mirrors the result on countLayout's selected state.
     */
    private void enableSend() {
        boolean send_able = true;
        if (sendWithoutReceiver) {
            send_able = (selectedGift != null);
        } else {
            send_able = (hasSelectedReceiver && selectedGift != null);
        }
        sendGiftView.setEnabled(send_able);
        if (displayStyle == DISPLAY_STYLE_LIST) {
            countLayout.setSelected(send_able);
        }

    }

    /**
     * Category tabs. In list style the first position uses the bag tab layout, matching init,
     * which puts the bag category first there when needGiftBag is set; the chat layout uses one
     * item layout for every tab.
     */
    private class GiftCateAdapter extends AbsDataAdapter<GiftCateViewHolder, GiftCateItem> {

        public GiftCateAdapter(Context c, ArrayList<GiftCateItem> datas) {
            super(c, datas);
        }

        @Override
        public int getItemViewType(int position) {
            switch (displayStyle) {
                case DISPLAY_STYLE_LIST:
                    if (position == 0) {
                        return 0;
                    } else {
                        return 1;
                    }
                default:
                    return super.getItemViewType(position);
            }

        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            if (layoutType == LAYOUT_TYPE_CHAT) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_room_giftcate_chat, parent, false);
            }
            switch (displayStyle) {
                case DISPLAY_STYLE_LIST:
                    if (viewType == 0) {
                        return LayoutInflater.from(getContext()).inflate(R.layout.item_room_giftcate_bag, parent, false);
                    } else {
                        return LayoutInflater.from(getContext()).inflate(R.layout.item_room_giftcate, parent, false);
                    }
                default:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_room_giftcate, parent, false);
            }
        }

        @Override
        protected GiftCateViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new GiftCateViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(GiftCateViewHolder holder, final int position) {
            if (displayStyle == DISPLAY_STYLE_GRID) {
                // Grid tabs are a fifth of the screen wide.
                holder.tvName.getLayoutParams().width = cateItemWidth;
            }
            GiftCateItem item = getItem(position);
            holder.tvName.setText(item.catename);
            holder.tvName.setSelected(item.selected);
            if (holder.ivIcon != null) {
                holder.ivIcon.setSelected(item.selected);
            }
            if (holder.underline != null) {
                if (item.selected) {
                    holder.underline.setVisibility(VISIBLE);
                } else {
                    holder.underline.setVisibility(INVISIBLE);
                }
            }
            // Listeners come from a per-position cache, and each holds only its index.
            holder.itemView.setOnClickListener(createCateClickListener(position));
        }
    }

    /**
     * Returns the cached listener for position, creating it on first use. onDetach empties the
     * cache.
     */
    private GiftCateClickListener createCateClickListener(int position) {
        if (cateClickListenerMap == null) {
            cateClickListenerMap = new HashMap<>();
        }
        GiftCateClickListener cateClickListener = cateClickListenerMap.get(position);
        if (cateClickListener == null) {
            cateClickListener = new GiftCateClickListener(position);
            cateClickListenerMap.put(position, cateClickListener);
        }
        return cateClickListener;
    }

    private class GiftCateViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public ImageView ivIcon;
        public View underline;

        public GiftCateViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    /**
     * Gift tap. Gifts whose need_exp is above the user's rank show a failure toast that includes
     * the required rank and are not selected; hongbao gifts go to onHongbao instead of selection;
     * tuya gifts, when enabled, notify onTuyaGift and are still selected.
     */
    private class GiftItemClickListener implements View.OnClickListener {

        private int position;
        private Gift gift;

        public GiftItemClickListener(Gift gift, int position) {
            this.gift = gift;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            int myrankid = IntParser.parseInt(UserCache.getInstance().rank_id);
            int needrankid = IntParser.parseInt(gift.need_exp);
            if (myrankid < needrankid) {
                ToastUtil.showFailed(getContext(), "\u8fbe\u5230" + needrankid + "\u7ea7\u89e3\u9501\u793c\u7269");
                return;
            }
            if (gift.isHongBao(hongbaoName)) {
                if (sendListener != null) {
                    sendListener.onHongbao();
                }
                return;
            }
            if (gift.isTuYaGift() && tuyaEnabled) {
                if (sendListener != null) {
                    sendListener.onTuyaGift(gift, toId, toNickname, receivers);
                }
            }
            onGiftClick(gift, position);
        }
    }

    /**
     * Gift cells. The order of the view type checks matters: null slots and used-up bag gifts get
     * the empty layout, hongbao is tested before bag, and bag before the isRmbGift, isBalance2Gift
     * and isBalance3Gift cases.
     */
    private class GiftAdapter extends AbsDataAdapter<GiftViewHolder, Gift> {

        private static final int TYPE_REDPACK = 0;
        private static final int TYPE_NORMAL = 1;
        private static final int TYPE_EMPTY = 2;
        private static final int TYPE_RMB = 3;
        private static final int TYPE_BALANCE2 = 4;
        private static final int TYPE_BAG = 5;
        private static final int TYPE_BALANCE3 = 6;
        private TxtCache balanceTxtCache;

        public GiftAdapter(Context c, ArrayList<Gift> datas) {
            super(c, datas);
        }

        @Override
        public int getItemViewType(int position) {
            Gift gift = getItem(position);
            if (gift == null) {
                return TYPE_EMPTY;
            }
            if (gift.isHongBao(hongbaoName)) {
                return TYPE_REDPACK;
            }
            if (gift.isBagGift()) {
                if (gift.itemnum <= 0) {
                    return TYPE_EMPTY;
                }
                return TYPE_BAG;
            }
            if (gift.isRmbGift()) {
                return TYPE_RMB;
            }
            if (gift.isBalance2Gift()) {
                return TYPE_BALANCE2;
            }
            if (gift.isBalance3Gift()) {
                return TYPE_BALANCE3;
            }
            return TYPE_NORMAL;
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            View view = null;
            switch (viewType) {
                case TYPE_REDPACK:
                    if (layoutType == LAYOUT_TYPE_CHAT) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_redpack_chat, parent, false);
                    } else {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_redpack, parent, false);
                    }
                    break;
                case TYPE_NORMAL:
                    if (layoutType == LAYOUT_TYPE_CHAT) {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_chat, parent, false);
                    } else {
                        view = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist, parent, false);
                    }
                    break;
                case TYPE_EMPTY:
                    // Empty slots reuse the hongbao item layout; the bind hides its icon.
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_redpack, parent, false);
                    break;
                case TYPE_RMB:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_giftlist_rmb, parent, false);
                    break;
                case TYPE_BALANCE2:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_list_balance2, parent, false);
                    break;
                case TYPE_BAG:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_baglist, parent, false);
                    break;
                case TYPE_BALANCE3:
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_gift_list_balance3, parent, false);
                    break;
                default:
                    break;
            }
            return view;
        }

        @Override
        protected GiftViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new GiftViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(GiftViewHolder holder, final int position) {
            if (displayStyle == DISPLAY_STYLE_GRID) {
                // Grid cells are square, giftItemSize on each side.
                holder.itemView.getLayoutParams().width = giftItemSize;
                holder.itemView.getLayoutParams().height = giftItemSize;
            }
            UserCache user = UserCache.getInstance();
            Gift gift = getItem(position);
            if (gift == null) {
                holder.ivGift.setVisibility(View.INVISIBLE);
            } else {
                // A recycled cell may come from the pulsing selected cell, so the icon's animation
                // and scale are reset.
                holder.ivGift.clearAnimation();
                holder.ivGift.setScaleX(1.0f);
                holder.ivGift.setScaleY(1.0f);
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.ivGift, ApiUrls.imgUrl(gift.icon));

                if (!gift.isHongBao(hongbaoName)) {
                    if (gift.isBagGift()) {
                        // A used-up bag gift loses its selection here and shows no icon.
                        if (gift.itemnum <= 0) {
                            gift.selected = false;
                            holder.ivGift.setVisibility(View.INVISIBLE);
                        } else {
                            holder.ivGift.setVisibility(View.VISIBLE);
                        }
                        holder.tvNum.setText(String.valueOf(gift.itemnum));
                        if (holder.tvPrice != null) {
                            holder.tvPrice.setText(String.valueOf(gift.price));
                        }
                    } else {
                        holder.tvPrice.setText(String.valueOf(gift.price));
                    }
                    if (holder.tvBalanceName != null) {
                        if (balanceTxtCache == null) {
                            balanceTxtCache = TxtCache.getCache(App.getApp());
                        }
                        holder.tvBalanceName.setText(balanceTxtCache.balance_name);
                    }
                    holder.tvName.setText(gift.name);
                    holder.itemView.setSelected(gift.selected);
                    if (TextUtils.isEmpty(gift.tag)) {
                        holder.tvCorner.setVisibility(View.INVISIBLE);
                    } else {
                        if (displayStyle == DISPLAY_STYLE_LIST) {
                            // bg color is 1~10
                            String tagColorTag = gift.tag_bg_color;
                            // Any value other than 1 to 9, including null, gets the tenth shape.
                            if ("1".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_1);
                            } else if ("2".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_2);
                            } else if ("3".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_3);
                            } else if ("4".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_4);
                            } else if ("5".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_5);
                            } else if ("6".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_6);
                            } else if ("7".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_7);
                            } else if ("8".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_8);
                            } else if ("9".equals(tagColorTag)) {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_9);
                            } else {
                                holder.tvCorner.setBackgroundResource(R.drawable.shape_roomgift_tag_10);
                            }
                        }
                        holder.tvCorner.setText(gift.tag);
                        holder.tvCorner.setVisibility(View.VISIBLE);
                    }
                    if (gift.selected) {
                        // Only one icon pulses at a time: the previous animators are cancelled
                        // before new ones are built on this cell's icon. The pulse shrinks to 70%
                        // and back over 950 ms and repeats without end.
                        if (giftAnimatorSet != null) {
                            giftAnimatorSet.cancel();
                        }
                        if (scaleXAnimator != null) {
                            scaleXAnimator.cancel();
                        }
                        if (scaleYAnimator != null) {
                            scaleYAnimator.cancel();
                        }

                        animatedIconView = holder.ivGift;
                        giftAnimatorSet = new AnimatorSet();
                        scaleXAnimator = ObjectAnimator.ofFloat(animatedIconView, "scaleX", 1.0f, 0.7f, 1.0f).setDuration(950);
                        scaleXAnimator.setRepeatMode(ValueAnimator.RESTART);
                        scaleXAnimator.setRepeatCount(-1);
                        scaleYAnimator = ObjectAnimator.ofFloat(animatedIconView, "scaleY", 1.0f, 0.7f, 1.0f).setDuration(950);
                        scaleYAnimator.setRepeatMode(ValueAnimator.RESTART);
                        scaleYAnimator.setRepeatCount(-1);
                        giftAnimatorSet.playTogether(scaleXAnimator, scaleYAnimator);
                        giftAnimatorSet.start();
                        if (holder.tvQuantity != null) {
                            // The selected cell shows the current quantity, as x followed by
                            // selectedCount.
                            holder.tvQuantity.setText(TextUtils.concat("x", String.valueOf(selectedCount)));
                            holder.tvQuantity.setVisibility(VISIBLE);
                        }
                    } else {
                        // Animators are cancelled only if this cell holds the pulsing icon, so
                        // rebinding some other unselected cell leaves the pulse running.
                        if (animatedIconView == holder.ivGift) {
                            if (giftAnimatorSet != null) {
                                giftAnimatorSet.cancel();
                            }
                            if (scaleXAnimator != null) {
                                scaleXAnimator.cancel();
                            }
                            if (scaleYAnimator != null) {
                                scaleYAnimator.cancel();
                            }
                        }
                        if (holder.tvQuantity != null) {
                            holder.tvQuantity.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                int myrankid = IntParser.parseInt(user.rank_id);
                int needrankid = IntParser.parseInt(gift.need_exp);
                // The lock icon uses the same rank comparison as GiftItemClickListener.
                if (holder.ivLock != null) {
                    if (myrankid < needrankid) {
                        holder.ivLock.setVisibility(VISIBLE);
                    } else {
                        holder.ivLock.setVisibility(INVISIBLE);
                    }
                }

                // A new click listener per bind carries the gift and its current position.
                holder.itemView.setOnClickListener(new GiftItemClickListener(gift, position));
            }
            if (holder.bottomLine != null) {
                // Bottom divider on even positions, which the two-row grid places in the top row.
                if (position % 2 == 0) {
                    holder.bottomLine.setVisibility(VISIBLE);
                } else {
                    holder.bottomLine.setVisibility(INVISIBLE);
                }
            }
            // Binding reaches position 7, the last slot of the first page, when the first page is
            // drawn; pageCount*8+7, for example 15 with one bag page, is a second trigger.
            // onGiftsReady acts only once.
            if (position == 7 || position == pageCount * 8 + 8 - 1) {
                onGiftsReady();
            }
        }
    }

    /**
     * Lookups return null for views missing from a given item layout; the bind null-checks the
     * ones that some layouts lack.
     */
    private class GiftViewHolder extends RecyclerView.ViewHolder {

        public TextView tvBalanceName;
        public ImageView ivGift;
        public ImageView ivLock;
        public TextView tvName;
        public TextView tvCount;
        public TextView tvPrice;
        public TextView tvCorner;
        public View bottomLine;
        public View rightLine;
        public TextView tvNum;
        public TextView tvQuantity;

        public GiftViewHolder(View itemView) {
            super(itemView);

            ivGift = (ImageView) itemView.findViewById(R.id.iv_gift);
            tvPrice = (TextView) itemView.findViewById(R.id.tv_price);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvCount = (TextView) itemView.findViewById(R.id.tv_count);
            bottomLine = itemView.findViewById(R.id.bottom);
            rightLine = itemView.findViewById(R.id.right);

            tvBalanceName = (TextView) itemView.findViewById(R.id.tv_balancename);
            tvCorner = (TextView) itemView.findViewById(R.id.tv_corner);
            tvNum = (TextView) itemView.findViewById(R.id.tv_num);
            tvQuantity = (TextView) itemView.findViewById(R.id.tvQuantity);
            ivLock = (ImageView) itemView.findViewById(R.id.ivGiftLock);
        }
    }

    /**
     * Receivers for a room: the room's user from roomInfo plus the mic users.
     */
    public void setRoomReceivers(RoomInfo roomInfo, ArrayList<MicStatusInfo.User> microusers) {
        setReceiversFromRoom(roomInfo.userid, roomInfo.nickname, roomInfo.update_avatar_time, microusers);
    }

    /**
     * Builds the receiver list: every non-null mic user except the room's user, sorted by weight,
     * then the room's user inserted first with a role text from resources. setReceivers then
     * carries over existing selections.
     */
    private void setReceiversFromRoom(String r_userid, String r_nickname, String update_avatar_time, ArrayList<MicStatusInfo.User> users) {
        ArrayList<GiftReceUser> receUsers = new ArrayList<>();
        if (!ListUtil.isEmptyOrNull(users)) {
            for (MicStatusInfo.User user : users) {
                if (user == null) {
                    continue;
                }
                if (user.userid.equals(r_userid)) {
                    continue;
                } else {
                    GiftReceUser receUser = new GiftReceUser();
                    receUser.userid = user.userid;
                    receUser.nickname = user.nickname;
                    receUser.role = user.microle;
                    receUser.update_avatar_time = user.update_avatar_time;
                    receUsers.add(receUser);
                }
            }
            // Collections.sort is stable, so users with equal weight keep their mic order.
            Collections.sort(receUsers, new ReceiverWeightComparator());

        }
        GiftReceUser anchor = new GiftReceUser();
        anchor.userid = r_userid;
        anchor.update_avatar_time = update_avatar_time;
        anchor.nickname = r_nickname;
        anchor.role = getResources().getString(R.string.Gift_txt_fangzhu);
        receUsers.add(0, anchor);
        setReceivers(receUsers);
    }

    /**
     * Formats point as money and shows it after a prefix and the configured point name; does
     * nothing in layouts without the view.
     */
    public void setPoint(String point) {
        if (pointView != null) {
            TxtCache txtCache = TxtCache.getCache(App.getApp());
            String formatMoney = NumberFormatUtil.formatMoney(point);
            pointView.setText(TextUtils.concat("\u73b0\u6709", txtCache.point_name, "\uff1a", formatMoney));
        }
    }

    /**
     * Orders receivers by ascending weight.
     */
    private class ReceiverWeightComparator implements Comparator<GiftReceUser> {

        @Override
        public int compare(GiftReceUser r1, GiftReceUser r2) {
            return r1.weight - r2.weight;
        }
    }


    /**
     * Receiver rows. A row whose user has no role shows its position number instead.
     */
    private class ReceiverAdapter extends AbsDataAdapter<ReceiverViewHolder, GiftReceUser> {

        public ReceiverAdapter(Context c, ArrayList<GiftReceUser> datas) {
            super(c, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_gift_receiver, parent, false);
        }

        @Override
        protected ReceiverViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ReceiverViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ReceiverViewHolder holder, final int position) {
            GiftReceUser user = getItem(position);
            if (user.isSelected) {
                if (holder.ivSelect != null) {
                    holder.ivSelect.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_on));
                }
            } else {
                if (holder.ivSelect != null) {
                    holder.ivSelect.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_no));
                }
            }
            if (holder.tvName != null) {
                holder.tvName.setText(user.nickname);
            }
            if (holder.ivAvatar != null) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.ivAvatar, ApiUrls.avatarUrl(user.userid, user.update_avatar_time));
            }
            if (holder.tvRole != null) {
                String role = user.role;
                if (role == null) {
                    holder.tvRole.setText(String.valueOf(position));
                } else {
                    holder.tvRole.setText(role);
                }
                holder.tvRole.setSelected(user.isSelected);
            }
            if (holder.ivBorder != null) {
                holder.ivBorder.setVisibility(user.isSelected ? View.VISIBLE : View.INVISIBLE);
            }

            // Each tap toggles that user and recomputes the receiver state.
            holder.itemView.setOnClickListener(new ReceiverClickListener(user));
        }

    }

    private class ReceiverViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivSelect;
        public ImageView ivAvatar;
        public TextView tvName;
        public TextView tvRole;
        public ImageView ivBorder;

        public ReceiverViewHolder(View itemView) {
            super(itemView);
            ivSelect = (ImageView) itemView.findViewById(R.id.iv_rece_sel);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvRole = (TextView) itemView.findViewById(R.id.tv_role);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            ivBorder = (ImageView) itemView.findViewById(R.id.iv_bor);
        }
    }

    /**
     * Sets the default recipient, used when no receiver is selected and sendWithoutReceiver is
     * true. Receivers matching userid are selected and all others deselected; a null userid throws
     * at the first receiver, before any assignment, and the catch leaves the selections unchanged.
     */
    public void setToUser(String userid, String nickname) {
        toId = userid;
        toNickname = nickname;
        if (receiverNameView != null) {
            receiverNameView.setText(nickname);
        }
        if (giftToWhatView != null) {
            giftToWhatView.setText(nickname);
        }
        try {
            if (!ListUtil.isEmptyOrNull(receivers)) {
                for (GiftReceUser receiver : receivers) {
                    if (receiver != null) {
                        receiver.isSelected = toId.equals(receiver.userid);
                    }
                }
                if (receiverAdapter != null) {
                    receiverAdapter.notifyDataSetChanged();
                }
                updateReceiverState();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the points the gift earns for the current count: exp times selectedCount, truncated to
     * a whole number. Example: exp 1.5 and count 3 give 4. The view is hidden when no gift is
     * given.
     */
    private void showGiftIntro(Gift gift) {
        if (giftIntroView == null) {
            return;
        }
        if (gift == null) {
            giftIntroView.setVisibility(INVISIBLE);
            return;
        }
        TxtCache txtCache = TxtCache.getCache(App.getApp());
        long exp = (long) (NumberFormatUtil.toFloatOrZero(gift.exp) * selectedCount);
        String htmlStr = "\u8d60\u9001 <font color='#FE5393'>" + gift.name + "</font> \u4e3b\u64ad\u53ef\u83b7\u5f97 <font color='#FE5393'>" + exp + "</font> " + txtCache.point_name;
        giftIntroView.setText(Html.fromHtml(htmlStr));
        giftIntroView.setVisibility(VISIBLE);
    }

    /**
     * Shorthand for setCountText with the number itself as the label.
     */
    private void setCount(int count) {
        setCountText(count, null);
    }

    /**
     * Central place where the count changes: stores it, updates the label, closes the quantity
     * popup, checks again whether sending is allowed, refreshes the intro, and rebinds every cell
     * so the selected one shows the new xN.
     */
    private void setCountText(int count, String countText) {
        this.selectedCount = count;
        if (StringUtil.isEmptyOrNull(countText)) {
            selectedCountView.setText(String.valueOf(selectedCount));
        } else {
            selectedCountView.setText(String.valueOf(countText));
        }
        scrollLayout.setVisibility(INVISIBLE);
        updateSendState();
        showGiftIntro(selectedGift);
        giftAdapter.notifyDataSetChanged();
    }

    /**
     * Category tab tap. With tuyaOnly, a category that is not tuya shows a toast and is refused.
     * Otherwise it becomes the only selected category, its quantity choices load and the count
     * resets to the first one; then the tab bar scrolls and the grid jumps to the category's first
     * page.
     */
    private void setGiftCateSelected(int cateindex) {
        GiftCateItem selectCate = cateItems.get(cateindex);
        if (tuyaOnly && !selectCate.isTuYaGift()) {
            Toast.makeText(activity, "\u8bf7\u9009\u62e9\u6d82\u9e26\u793c\u7269", Toast.LENGTH_SHORT).show();
            return;
        }
        for (GiftCateItem cate : cateItems) {
            if (cate.selected) {
                cate.selected = false;
            }
        }
        selectCate.selected = true;
        setCate(selectCate);
        // Needs a non-empty quantity list from the category.
        setCount(quantities.get(0));
        if (customNumView != null && !giftNumAdapter.hasFooterLayout()) {
            giftNumAdapter.addFooterView(customNumView);
        }
        if (cateAdapter != null) {
            cateAdapter.notifyDataSetChanged();
        }

        int cateIndex = cateindex - 2;
        if (cateIndex < 0) {
            cateIndex = 0;
        }
        if (configCache == null) {
            configCache = ConfigCache.getCache(App.getApp());
        }
        if (configCache.needGiftCate()) {
            cateRecycler.scrollToPositionWithOffset(cateIndex, 0);
        }
        scrollToSelectedCate();
    }

    /**
     * Category-level quantity choices; onGiftClick replaces them with the gift's own when a gift
     * is picked.
     */
    private void setCate(GiftCateItem cate) {
        currentCate = cate;
        quantities = cate.getGiftQuantity();
        giftNumAdapter.setList(quantities);
    }

    /**
     * Unlights the previous dot and lights position with the chat or default drawable. An
     * out-of-range position lights nothing but is still stored, and the range check keeps the next
     * call from touching it.
     */
    private void setGiftPage(int position) {
        int length = indicatorViews.length;
        if (currentPage != -1 && currentPage < length) {
            indicatorViews[currentPage].setBackgroundResource(R.drawable.shape_indicator_no_roomgift);
        }
        if (length != 0 && position < length) {
            if (layoutType == LAYOUT_TYPE_CHAT) {
                indicatorViews[position].setBackgroundResource(R.drawable.shape_indicator_on);
            } else {
                indicatorViews[position].setBackgroundResource(R.drawable.shape_indicator_on_roomgift);
            }
        }
        this.currentPage = position;
    }

    private void showReceiverName(String name) {
        if (receiverNameView != null) {
            receiverNameView.setText(name);
        }
    }

    /**
     * Replaces the bag's slots in pageGifts and allGifts. From the server, tempgift is the new
     * list; with onlyChangeIndex the list is rebuilt from bagGiftsTemp without used-up gifts. The
     * old bag, bagPageCount*8 slots, is removed from the end in grid style or the start in list
     * style, pageCount is recomputed, and the new list is padded, reordered for the grid and
     * inserted at the same end.
     */
    private void loadBagGifts(ArrayList<BagGiftData> tempgift, boolean onlyChangeIndex) {
        int size = 0;
        if (tempgift != null) {
            size = tempgift.size();
        }
        if (onlyChangeIndex) {
            if (bagGiftsTemp == null) {
                return;
            }
            tempgift = new ArrayList<>();
            // bagGiftsTemp is stored in grid order. Striding by spanCount within each page reads it
            // back in reading order: for one page, indexes 0, 2, 4, 6 and then 1, 3, 5, 7 give
            // items 0..7. Empty slots and used-up gifts are skipped, so the remaining gifts move
            // forward to fill the gaps.
            for (int p = 0; p < bagGiftsTemp.size(); p += pageSize) {
                for (int i = 0; i < spanCount; i++) {
                    for (int j = p + i; j < p + pageSize && j < bagGiftsTemp.size();
                            j += spanCount) {
                        Gift gift = bagGiftsTemp.get(j);
                        if (gift == null) {
                            continue;
                        }
                        if (gift.itemnum <= 0) {
                            continue;
                        }
                        BagGiftData bagGiftData = new BagGiftData();
                        bagGiftData.item = gift;
                        bagGiftData.item_num = String.valueOf(gift.itemnum);
                        tempgift.add(bagGiftData);
                    }
                }
            }
            size = tempgift.size();
        }
        if (bagGiftsTemp == null) {
            bagGiftsTemp = new ArrayList<>();
        }
        // drop the previous bag pages from both lists
        for (int i = 0; i < bagPageCount * 8; i++) {
            if (displayStyle == DISPLAY_STYLE_GRID) {
                // Only loads put bag gifts into allGifts; rebuildGiftPages put them into pageGifts
                // alone, so the first load removes from pageGifts only.
                if (hasLoadBag) {
                    allGifts.remove(allGifts.size() - 1);
                }
                pageGifts.remove(pageGifts.size() - 1);
            } else {
                if (hasLoadBag) {
                    allGifts.remove(0);
                }
                pageGifts.remove(0);
            }
        }
        bagGiftsTemp.clear();
        // Example: 11 gifts need ceil(11 / 8) = 2 pages; an empty bag still takes 1 page.
        pageCount = (int) Math.ceil(size / 8.0);
        if (pageCount == 0) {
            pageCount = 1;
        }

        // Pads to whole pages: 11 gifts get 5 nulls to fill 16 slots.
        for (int i = size; i < pageCount * 8; i++) {
            tempgift.add(null);
        }
        int len = tempgift.size();
        // Same reordering as rebuildGiftPages: a two-row horizontal grid fills each column top
        // then bottom, so a page's slots take source items 0, 4, 1, 5, 2, 6, 3, 7 and the top row
        // reads 0 to 3. On the second page, slot 9 takes item 12.
        for (int i = 0; i < len; i++) {
            int more = i % 8;
            BagGiftData bagge = null;
            if (more == 0) {
                bagge = tempgift.get(i);
            } else if (more == 1) {
                bagge = tempgift.get(pageSize / spanCount + i - 1);
            } else if (more == 2) {
                bagge = tempgift.get(i - 1);
            } else if (more == 3) {
                bagge = tempgift.get(pageSize / spanCount + i - 2);
            } else if (more == 4) {
                bagge = tempgift.get(i - 2);
            } else if (more == 5) {
                bagge = tempgift.get(pageSize / spanCount + i - 3);
            } else if (more == 6) {
                bagge = tempgift.get(i - 3);
            } else if (more == 7) {
                bagge = tempgift.get(pageSize / spanCount + i - 4);
            } else if (more == 8) {
                bagge = tempgift.get(i - 4);
            } else if (more == 9) {
                bagge = tempgift.get(pageSize / spanCount + i - 5);
            }
            if (bagge != null) {
                Gift gift = bagge.item;
                // The count is held as a string and parsed into itemnum; each gift is tagged with
                // the bag category id.
                gift.itemnum = Long.valueOf(bagge.item_num);
                gift.giftcateid = CATE_BAG_ID;
                bagGiftsTemp.add(gift);
            } else {
                bagGiftsTemp.add(null);
            }
        }
        // Grid keeps the bag at the end and list at the start, matching where init placed the bag
        // category. bagPageCount is left as it was so that refreshGifts can see the change.
        if (displayStyle == DISPLAY_STYLE_GRID) {
            allGifts.addAll(bagGiftsTemp);
            pageGifts.addAll(bagGiftsTemp);
        } else {

            allGifts.addAll(0, bagGiftsTemp);
            pageGifts.addAll(0, bagGiftsTemp);
        }
        // Posts checkHasBagGift as true when send-all is already enabled or exactly one receiver
        // is selected; onCheckSendAllEnableEvent then checks send-all again against the new pages.
        if (sendAllView != null) {
            CheckSendAllEnableEvent event = new CheckSendAllEnableEvent();
            event.checkHasBagGift = sendAllView.isEnabled() || isOnlyOneReceiver;
            EventBus.getDefault().post(event);
        }

    }

    /**
     * Slides the panel fully into place over 150 ms; ignored before the first page has bound.
     */
    public void showPanel() {
        if (!ready) {
            return;
        }
        animatePanel(0, 150);
    }

    /**
     * Slides the panel down by its own height and tells the listener it closed.
     */
    public void hidePanel() {
        if (!ready) {
            return;
        }
        animatePanel(this.getViewHeight(), 150);
        if (sendListener != null) {
            sendListener.onHide();
        }
    }

    /**
     * Must be called once after construction with the hosting activity, before the panel can show.
     * It registers for EventBus events (onDetach unregisters), builds categories from the cache,
     * sets up the gift grid and paging, and builds all pages.
     */
    public void init(BaseActivity activity) {
        EventBus.getDefault().register(this);
        this.activity = activity;
        if (configCache == null) {
            configCache = ConfigCache.getCache(App.getApp());
        }
        if (configCache.needGiftCate()) {
            cateItems = GiftCache.getCateCache(App.getApp());
            // With no cached categories a single all-gifts category is used.
            if (cateItems == null || cateItems.size() == 0) {
                cateItems = new ArrayList<>();
                GiftCateItem allCate = new GiftCateItem();
                allCate.catename = getResources().getString(R.string.Gift_txt_7);
                allCate.giftcateid = CATE_ALL_ID;
                cateItems.add(allCate);
            }

            // tuyaOnly narrows the list to the first tuya category when there is one; otherwise
            // all categories stay.
            if (tuyaOnly) {
                GiftCateItem tuya = null;
                for (GiftCateItem item : cateItems) {
                    if (item.isTuYaGift()) {
                        tuya = item;
                        break;
                    }
                }
                if (tuya != null) {
                    cateItems = new ArrayList<>();
                    cateItems.add(tuya);
                }
            }

            // The first category is selected before the bag category is added, so the bag never
            // starts selected.
            GiftCateItem selectCate = cateItems.get(0);
            selectCate.selected = true;
            setCate(selectCate);
            if (customNumView != null && !giftNumAdapter.hasFooterLayout()) {
                giftNumAdapter.addFooterView(customNumView);
            }
            if (needGiftBag) {
                GiftCateItem bagCate = new GiftCateItem();
                bagCate.catename = getResources().getString(R.string.Gift_txt_8);
                bagCate.giftcateid = CATE_BAG_ID;
                // Grid appends the bag category and list puts it first; loadBagGifts and
                // refreshGifts rely on the bag pages sitting at that same end.
                if (displayStyle == DISPLAY_STYLE_GRID) {
                    cateItems.add(bagCate);
                } else {
                    cateItems.add(0, bagCate);
                }
            }
            cateAdapter = new GiftCateAdapter(getContext(), cateItems);
            cateRecycler.setLayoutManager(new lib.recyclerview.LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
            cateRecycler.setAdapter(cateAdapter);
        } else {
            // Without categories there is one selected all-gifts category and no bag category.
            cateItems = new ArrayList<>();
            GiftCateItem allCate = new GiftCateItem();
            allCate.catename = getResources().getString(R.string.Gift_txt_7);
            allCate.giftcateid = CATE_ALL_ID;
            allCate.selected = true;
            cateItems.add(allCate);
        }
        pageGifts = new ArrayList<>();
        allGifts = GiftCache.getGiftCache(App.getApp());

        // Sending starts disabled unless a cached gift is already flagged selected.
        Gift selected = getSelectedGift();

        if (selected == null) {
            disableSend();
        }
        UserCache user = UserCache.getInstance().getCache();
        balanceText.setText(user.balance);
        giftPlusView.setVisibility(INVISIBLE);
        if (plusNewLayout != null) {
            plusNewLayout.setVisibility(INVISIBLE);
        }
        showSendButtons();
        giftAdapter = new GiftAdapter(getContext(), pageGifts);
        // Horizontal grid with spanCount rows, paged by the PagingScrollHelper set up below.
        giftRecycler.setLayoutManager(new GridLayoutManager(this.getContext(), spanCount, RecyclerView.HORIZONTAL, false));
        giftRecycler.setAdapter(giftAdapter);
        if (displayStyle == DISPLAY_STYLE_GRID) {
            // The grid is exactly two cells tall.
            giftRecycler.getLayoutParams().height = giftItemSize * spanCount;
        }

        pagingHelper = new PagingScrollHelper();
        pagingHelper.setUpRecycleView(giftRecycler);
        // Each settled page updates the selected category and the dots.
        pagingHelper.setOnPageChangeListener(position -> onPageChanged(position));

        // Must come after the adapter exists, since it notifies the adapter and scrolls.
        rebuildGiftPages();
    }

    /**
     * Moves the panel to toY over duration. 0 means fully open: the click-reset timer starts once,
     * the panel counts as shown, and the bag list is requested on each opening. A value at or
     * beyond the view height means closed, and the receiver, quantity and number-pad popups are
     * hidden. Values in between change only the position.
     */
    public void animatePanel(float toY, long duration) {
        if (!ready) {
            return;
        }

        if (toY == 0) {
            scheduleTimer();
        }
        rootView.animate().translationY(toY).setDuration(duration);
        if (toY == 0) {
            isHide = false;
            requestBagList();
        }
        if (toY >= getViewHeight()) {
            isHide = true;
            if (receiverSelectLayout != null && receiverSelectLayout.getVisibility() == VISIBLE) {
                receiverSelectLayout.setVisibility(INVISIBLE);
            }
            if (scrollLayout != null && scrollLayout.getVisibility() == VISIBLE) {
                scrollLayout.setVisibility(INVISIBLE);
            }
            if (numInputLayout != null && numInputLayout.getVisibility() == VISIBLE) {
                numInputLayout.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Rebuilds pageGifts from allGifts and gives each category its page range. For each category
     * it collects listable gifts, pads them to whole pages, reorders them for the grid, and
     * assigns startindex and endindex as consecutive page numbers. Example: categories of 11, 3
     * and 0 gifts get pages 0 to 1, page 2 and page 3.
     */
    private void rebuildGiftPages() {
        currentPage = -1;
        pageGifts.clear();
        int lastIndex = 0;
        for (GiftCateItem cate : cateItems) {
            ArrayList<Gift> creategifts = new ArrayList<>();
            for (Gift gift : allGifts) {
                // The chat layout leaves hongbao gifts out.
                if (layoutType == LAYOUT_TYPE_CHAT && gift.isHongBao(hongbaoName)) {
                    continue;
                }
                // A gift without a category id lands in every category, as does every gift in the
                // all-gifts category.
                if (CATE_ALL_ID.equals(cate.giftcateid) || StringUtil.isEmptyOrNull(gift.giftcateid)) {
                    if (gift.canShowInList()) {
                        creategifts.add(gift);
                    }
                } else {
                    if (gift.giftcateid.equals(cate.giftcateid)) {
                        if (gift.canShowInList()) {
                            creategifts.add(gift);
                        }
                    }
                }
            }
            int oglen = creategifts.size();
            int yu = oglen % 8;
            if (cate.isBagGift()) {
                // The bag is padded to pageCount pages, 1 before any bag load, and bagPageCount
                // records that size.
                while (oglen < pageCount * 8) {
                    creategifts.add(null);
                    oglen++;
                }
                bagPageCount = pageCount;
            } else {
                // Other lists are padded to the next multiple of 8, and an empty one to a single
                // page; a full last page gets nothing. Example: 11 gifts gain 5 nulls.
                for (int i = 0; i < 8 - yu; i++) {
                    if (yu > 0 || oglen == 0) {
                        creategifts.add(null);
                    }
                }
            }
            oglen = creategifts.size();
            // reorder the list for the column-major grid
            for (int i = 0; i < oglen; i++) {
                int more = i % 8;
                if (more == 0) {
                    pageGifts.add(creategifts.get(i));
                } else if (more == 1) {
                    pageGifts.add(creategifts.get(pageSize / spanCount + i - 1));
                } else if (more == 2) {
                    pageGifts.add(creategifts.get(i - 1));
                } else if (more == 3) {
                    pageGifts.add(creategifts.get(pageSize / spanCount + i - 2));
                } else if (more == 4) {
                    pageGifts.add(creategifts.get(i - 2));
                } else if (more == 5) {
                    pageGifts.add(creategifts.get(pageSize / spanCount + i - 3));
                } else if (more == 6) {
                    pageGifts.add(creategifts.get(i - 3));
                } else if (more == 7) {
                    pageGifts.add(creategifts.get(pageSize / spanCount + i - 4));
                } else if (more == 8) {
                    pageGifts.add(creategifts.get(i - 4));
                } else if (more == 9) {
                    pageGifts.add(creategifts.get(pageSize / spanCount + i - 5));
                }
            }
            // The bag list is kept in bagGiftsTemp for later repacking; the other temporary lists
            // are cleared.
            if (cate.isBagGift()) {
                bagGiftsTemp = creategifts;
            } else {
                creategifts.clear();
            }
            // Pages this category occupies, starting where the previous category ended.
            int pagecount = oglen / 8;

            cate.startindex = lastIndex;
            cate.endindex = cate.startindex + pagecount - 1;
            lastIndex = cate.endindex + 1;
        }
        giftAdapter.notifyDataSetChanged();
        scrollToSelectedCate();
    }

    /**
     * Finds the selected gift by scanning allGifts; selection lives on Gift objects shared with
     * pageGifts, and if several are flagged the last one wins.
     */
    private Gift getSelectedGift() {
        Gift s_gift = null;
        for (Gift gift : allGifts) {
            if (gift != null) {
                if (gift.selected) {
                    s_gift = gift;
                }
            }
        }
        return s_gift;
    }

    /**
     * Stack size of the selected gift when it is a bag gift, otherwise 0.
     */
    private int getSingleBagGiftCount() {
        Gift gift = getSelectedGift();
        if (gift != null && gift.isBagGift()) {
            return (int) gift.itemnum;
        }
        return 0;
    }

    /**
     * Hides the panel if it is shown and returns whether it is hidden.
     */
    public boolean hidePanelIfShown() {
        if (!isHide) {
            hidePanel();
        }
        return isHide;
    }

    /**
     * Positions the panel directly, for example while following a drag; unlike animatePanel it
     * leaves isHide and the bag list alone.
     */
    public void setPanelOffset(float toY) {
        if (!ready) {
            return;
        }

        if (toY == 0) {
            scheduleTimer();
        }
        rootView.setTranslationY(toY);
    }

    /**
     * Root view height; 0 until the root has been laid out.
     */
    public int getViewHeight() {
        return rootView.getHeight();
    }

    /**
     * Combo send, used while a send window is open. It needs a listener and a selected gift and is
     * capped at maxClicks taps per timer period. Each selected receiver gets the gift; with none
     * selected and sendWithoutReceiver set, toId gets it. Example: after sendGift with 10, one
     * combo tap sends 10 with selcount 20, however many receivers are selected.
     */
    public void sendGiftPlus() {
        quickClickCount++;
        if (quickClickCount > maxClicks) {
            Log.i("RoomGiftRL", "onClickGiftPlus: \u8d85\u51fa\u6b21\u6570");
            return;
        }
        if (sendListener == null) {
            return;
        }
        Gift gift = getSelectedGift();
        if (gift == null) {
            return;
        }
        boolean hadSend = false;
        if (!ListUtil.isEmptyOrNull(receivers)) {
            boolean hadAdd = false;
            for (GiftReceUser user : receivers) {
                if (user.isSelected) {
                    hadSend = true;
                    // isRmbGift gifts go one at a time at their price, without counts or a
                    // countdown.
                    if (gift.isRmbGift()) {
                        sendListener.onRmbGift(user.userid, user.nickname, gift.id, gift.getPrice());
                    } else {
                        int count = selectedCount;
                        if (pendingCount != 0) {
                            count = pendingCount;
                        }
                        // allCount grows once per tap, not once per receiver.
                        if (!hadAdd) {
                            allCount += count;
                            hadAdd = true;
                        }
                        sendListener.onSendGift(user.userid, user.nickname, gift.id, count, allCount, gift.name, gift.icon);
                        // Each send restarts the three-second window.
                        startTime();
                        if (gift.isBagGift()) {
                            // Stock drops per receiver; once what is left cannot cover another
                            // send of count, sending is disabled and the window closes. Example: 5
                            // in stock and count 2 leave 3 after one send and sending stays on;
                            // the next send leaves 1 and turns it off.
                            gift.itemnum -= count;
                            if (gift.itemnum < count) {
                                disableSend();
                                stopTime();
                            }
                            afterBagGiftUse(gift);
                        }
                    }
                }
            }
            // pendingCount is cleared here only when a receiver send used it; the fallback below
            // clears it on its own.
            if (hadAdd) {
                pendingCount = 0;
            }
        }

        if (!hadSend) {
            if (sendWithoutReceiver) {
                if (gift.isRmbGift()) {
                    sendListener.onRmbGift(toId, toNickname, gift.id, gift.getPrice());
                } else {
                    int count = selectedCount;
                    if (pendingCount != 0) {
                        count = pendingCount;
                    }
                    pendingCount = 0;
                    allCount += count;
                    sendListener.onSendGift(toId, toNickname, gift.id, count, allCount, gift.name, gift.icon);
                    startTime();
                    if (gift.isBagGift()) {
                        gift.itemnum -= count;
                        if (gift.itemnum < count) {
                            disableSend();
                            stopTime();
                        }
                        afterBagGiftUse(gift);
                    }
                }
            }
        }
    }

    /**
     * Plain send of selectedCount to each selected receiver, or to toId when none is selected and
     * sendWithoutReceiver is set. It starts a fresh combo, with allCount equal to selectedCount.
     * With tuya enabled, a tuya gift goes to onTuyaGift and the method returns; every other path,
     * including no selected gift, ends with onSendAll.
     */
    public void sendGift() {
        quickClickCount++;
        if (quickClickCount > maxClicks) {
            Log.i("RoomGiftRL", "onClickSendGift: \u8d85\u51fa\u6b21\u6570");
            return;
        }
        if (sendListener == null) {
            return;
        }
        Gift gift = getSelectedGift();
        if (gift != null) {
            if (gift.isTuYaGift() && tuyaEnabled) {
                sendListener.onTuyaGift(gift, toId, toNickname, receivers);
                return;
            }

            boolean hadSend = false;
            if (!ListUtil.isEmptyOrNull(receivers)) {
                for (GiftReceUser user : receivers) {
                    if (user.isSelected) {
                        hadSend = true;
                        if (gift.isRmbGift()) {
                            sendListener.onRmbGift(user.userid, user.nickname, gift.id, gift.getPrice());
                        } else {
                            // Both gcount and selcount are selectedCount for a plain send.
                            allCount = selectedCount;
                            sendListener.onSendGift(user.userid, user.nickname, gift.id, selectedCount, selectedCount, gift.name, gift.icon);
                            startTime();
                            if (gift.isBagGift()) {
                                gift.itemnum -= selectedCount;
                                // Same stock rule as sendGiftPlus, with selectedCount as the step.
                                if (gift.itemnum < selectedCount) {
                                    disableSend();
                                    stopTime();
                                }
                                afterBagGiftUse(gift);
                            }
                        }
                    }
                }
            }

            if (!hadSend) {
                if (sendWithoutReceiver) {
                    if (gift.isRmbGift()) {
                        sendListener.onRmbGift(toId, toNickname, gift.id, gift.getPrice());
                    } else {
                        allCount = selectedCount;
                        sendListener.onSendGift(toId, toNickname, gift.id, selectedCount, selectedCount, gift.name, gift.icon);
                        startTime();
                        if (gift.isBagGift()) {
                            gift.itemnum -= selectedCount;
                            if (gift.itemnum < selectedCount) {
                                disableSend();
                                stopTime();
                            }
                            afterBagGiftUse(gift);
                        }
                    }
                }
            }
        }
        sendListener.onSendAll();
    }

    /**
     * A stack that reached zero triggers a repack of the bag from bagGiftsTemp so the remaining
     * gifts close the gap; refreshGifts then updates the ranges or rebinds.
     */
    private void afterBagGiftUse(Gift usedBagGift) {
        if (usedBagGift.itemnum <= 0) {
            loadBagGifts(null, true);
        }
        refreshGifts();
    }

    /**
     * Replaces the receiver list in place so the adapter sees the change. A user present in both
     * lists keeps its old selection, matched by userid; new users keep whatever isSelected they
     * arrive with. Returns at once when the layout has no receiver list.
     */
    public void setReceivers(ArrayList<GiftReceUser> users) {
        if (receivers == null) {
            return;
        }
        if (!ListUtil.isEmptyOrNull(receivers)) {
            if (!ListUtil.isEmptyOrNull(users)) {
                for (GiftReceUser user : receivers) {
                    for (GiftReceUser nuser : users) {
                        if (user.userid.equals(nuser.userid)) {
                            nuser.isSelected = user.isSelected;
                            break;
                        }
                    }
                }
            }
        }
        receivers.clear();
        if (!ListUtil.isEmptyOrNull(users)) {
            receivers.addAll(users);
        }
        if (receiverAdapter != null) {
            receiverAdapter.notifyDataSetChanged();
        }
        updateReceiverState();
    }

    /**
     * List style shows and hides the quantity control together with the send button.
     */
    private void showSendButtons() {
        sendGiftView.setVisibility(VISIBLE);
        if (displayStyle == DISPLAY_STYLE_LIST) {
            countLayout.setVisibility(VISIBLE);
        }
    }

    private void hideSendButtons() {
        sendGiftView.setVisibility(INVISIBLE);
        if (displayStyle == DISPLAY_STYLE_LIST) {
            countLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * Opens or extends the send window: posts tag 0 so onTimeChange swaps in the combo button,
     * starts the 100 ms ticker if it is not running, and moves startTime to now. Example: sends at
     * 0 ms and 1000 ms close the window at 4000 ms.
     */
    private void startTime() {
        timeData.tag = 0;
        EventBus.getDefault().post(timeData);
        if (countdownExecutor == null) {
            countdownExecutor = Executors.newSingleThreadScheduledExecutor();
            countdownExecutor.scheduleAtFixedRate(new CountdownTask(), 100, 100, TimeUnit.MILLISECONDS);
        }
        startTime = DateUtil.getCurrentMS();
    }

    /**
     * Closes the send window: stops the ticker and posts tag 1 so that the send buttons come back.
     * The event is posted even when no ticker ran.
     */
    private void stopTime() {
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownExecutor.shutdownNow();
            countdownExecutor = null;
        }
        timeData.tag = 1;
        EventBus.getDefault().post(timeData);
    }

    /**
     * Schedules the reset task at most once, since java.util.Timer rejects a task that is already
     * scheduled.
     */
    private void scheduleTimer() {
        if (isTimerScheduled) {
            return;
        }
        // resets the quick click counter every second
        timer.schedule(timerTask, 1000L, 1000L);
        isTimerScheduled = true;
    }

    /**
     * Returns the showGiftBalance attribute.
     */
    public boolean isMultiSend() {
        return showGiftBalance;
    }

    public void setListener(GiftSendListener sendListener) {
        this.sendListener = sendListener;
    }

    public String getToId() {
        return toId;
    }

    /**
     * Counterpart of init for the host to call when the view goes away: stops the countdown, drops
     * cached listeners, unregisters from EventBus, and cancels the pulse and the click-reset
     * timer. A cancelled java.util.Timer cannot take new tasks.
     */
    public void onDetach() {
        if (countdownExecutor != null) {
            countdownExecutor.shutdown();
            countdownExecutor.shutdownNow();
        }
        clearCateClickListeners();
        EventBus.getDefault().unregister(this);
        if (giftAnimatorSet != null) {
            giftAnimatorSet.cancel();
        }
        if (scaleXAnimator != null) {
            scaleXAnimator.cancel();
        }
        if (scaleYAnimator != null) {
            scaleYAnimator.cancel();
        }
        timer.cancel();
    }

    /**
     * Count-all and send-all appear only on the bag category.
     */
    private void updateBagVisibility(GiftCateItem selectCate) {
        if (countAllView != null) {
            if (selectCate.isBagGift()) {
                countAllView.setVisibility(VISIBLE);
            } else {
                countAllView.setVisibility(GONE);
            }
        }
        if (sendAllView != null) {
            if (selectCate.isBagGift()) {
                sendAllView.setVisibility(VISIBLE);
            } else {
                sendAllView.setVisibility(GONE);
            }
        }
    }

    /**
     * Shows "count all" and enables "send all" only when one receiver is selected and the list holds a bag gift.
     */
    private void updateSendAllState(boolean isSelectedOneReceiver) {
        if ((sendAllView != null) || (countAllView != null)) {
            boolean checkHasBagGift = isSelectedOneReceiver;
            if (checkHasBagGift) {
                if (!ListUtil.isEmptyOrNull(pageGifts)) {
                    // The flag ends true only when the loop breaks on a bag gift; any other entry
                    // sets it false and the loop goes on.
                    for (Gift gift : pageGifts) {
                        if (gift != null && gift.isBagGift()) {
                            checkHasBagGift = true;
                            break;
                        }
                        checkHasBagGift = false;
                    }
                } else {
                    checkHasBagGift = false;
                }
            }
            if (countAllView != null) {
                if (checkHasBagGift) {
                    countAllView.setVisibility(VISIBLE);
                } else {
                    countAllView.setVisibility(GONE);
                }
            }
            if (sendAllView != null) {
                if (checkHasBagGift) {
                    sendAllView.setEnabled(true);
                } else {
                    sendAllView.setEnabled(false);
                }
            }
        }
    }

    /**
     * Recomputes the receiver-derived state after any selection change: the select-all flag, the
     * shown name (the first selected receiver, else toNickname), whether any receiver is selected,
     * the single-receiver flag and send-all, and then whether sending is allowed.
     */
    private void updateReceiverState() {
        if (ListUtil.isEmptyOrNull(receivers)) {
            allReceiversSelected = false;
            receiveSelectAllLayout.setSelected(false);
            showReceiverName(toNickname);
            hasSelectedReceiver = false;
        } else {
            int checkCount = 0;
            GiftReceUser firstSelectedUser = null;
            for (GiftReceUser user : receivers) {
                if (user.isSelected) {
                    checkCount++;
                    if (firstSelectedUser == null) {
                        firstSelectedUser = user;
                    }
                }
            }
            // Example: 3 of 3 selected sets the select-all flag; 1 of 3 sets only
            // isOnlyOneReceiver.
            allReceiversSelected = (checkCount == receivers.size());
            receiveSelectAllLayout.setSelected(allReceiversSelected);

            if (firstSelectedUser != null) {
                showReceiverName(firstSelectedUser.nickname);
                hasSelectedReceiver = true;
            } else {
                showReceiverName(toNickname);
                hasSelectedReceiver = false;
            }
            isOnlyOneReceiver = (checkCount == 1);
            updateSendAllState(checkCount == 1);
        }
        updateSendState();
    }

    /**
     * A bag gift can be sent only if its stack covers selectedCount for every selected receiver.
     * Example: 5 in stock, count 2 and 3 receivers need 6, so sending is off. Other gifts defer to
     * enableSend.
     */
    private void updateSendState() {
        boolean bagGiftEnableSend;
        if (selectedGift != null && selectedGift.isBagGift()) {
            if (selectedGift.itemnum < selectedCount * getReceiverCount()) {
                bagGiftEnableSend = false;
            } else {
                bagGiftEnableSend = true;
            }
        } else {
            bagGiftEnableSend = true;
        }
        if (bagGiftEnableSend) {
            enableSend();
        } else {
            disableSend();
        }
    }

    private void disableSend() {
        sendGiftView.setEnabled(false);
        if (displayStyle == DISPLAY_STYLE_LIST) {
            countLayout.setSelected(false);
        }

    }

    /**
     * Number of selected receivers; 1 when the layout has no receiver list, and 0 when it has one
     * with nothing selected, in which case any bag stock passes the check above.
     */
    private int getReceiverCount() {
        int receiverCount;
        if (receivers == null) {
            receiverCount = 1;
        } else {
            receiverCount = 0;
            for (GiftReceUser user : receivers) {
                if (user != null) {
                    if (user.isSelected) {
                        receiverCount++;
                    }
                }
            }
        }
        return receiverCount;
    }

    /**
     * Flips select-all for every receiver and updates the icon; with an empty list only the
     * adapter and the state are refreshed.
     */
    private void toggleSelectAllReceivers() {
        if (!ListUtil.isEmptyOrNull(receivers)) {
            allReceiversSelected = !allReceiversSelected;
            receiveSelectAllLayout.setSelected(allReceiversSelected);
            if (allReceiversSelected) {
                if (selectAllIcon != null) {
                    selectAllIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_on));
                }
            } else {
                if (selectAllIcon != null) {
                    selectAllIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gift_rece_sel_no));
                }
            }
            for (GiftReceUser user : receivers) {
                user.isSelected = allReceiversSelected;
            }
        }
        if (receiverAdapter != null) {
            receiverAdapter.notifyDataSetChanged();
        }
        updateReceiverState();
    }

    /**
     * Opens the receiver picker only when there are receivers.
     */
    private void showReceiverPanel() {
        if (ListUtil.isEmptyOrNull(receivers)) {
            return;
        }
        receiverSelectLayout.setVisibility(VISIBLE);
    }

    /**
     * Digits typed on the number pad; null until the first key.
     */
    private String numInputString;

    /**
     * A lone 0 is replaced rather than extended, so pressing 0 then 5 gives 5, not 05.
     */
    private void addNumber(int num) {
        if (numInputString == null) {
            numInputString = "";
        }
        if (numInputString.equals("0")) {
            numInputString = "";
        }
        numInputString += num;
        refreshNumInput();
    }

    /**
     * Backspace on an empty or unset entry leaves it empty.
     */
    private void deleteNumber() {
        if (numInputString == null) {
            numInputString = "";
        } else if (numInputString.length() > 0) {
            numInputString = numInputString.substring(0, numInputString.length() - 1);
        }
        refreshNumInput();
    }

    /**
     * Caps the entry at the selected bag gift's stack and at 99999, then shows it. Example: with
     * 12 in stock, typing 125 shows 12.
     */
    private void refreshNumInput() {
        if (!StringUtil.isEmptyOrNull(numInputString)) {
            int len = Integer.valueOf(numInputString);
            if (selectedGift != null && selectedGift.isBagGift()) {
                if (len > selectedGift.itemnum) {
                    len = (int) selectedGift.itemnum;
                }
            }
            if (len > 99999) {
                len = 99999;
            }
            numInputString = String.valueOf(len);
        }
        numInputText.setText(numInputString);
    }

    /**
     * Toggles one receiver's selection.
     */
    private class ReceiverClickListener implements OnClickListener {

        public GiftReceUser user;

        public ReceiverClickListener(GiftReceUser f_user) {
            user = f_user;
        }

        @Override
        public void onClick(View v) {
            user.isSelected = !user.isSelected;
            if (receiverAdapter != null) {
                receiverAdapter.notifyDataSetChanged();
            }
            updateReceiverState();
        }
    }

    /**
     * Fetches the wallet amount shown beside isBalance3Gift categories. It runs only while that
     * row is shown, for users whose logintype is "5" and who have a token. A missing, empty or
     * unparsable amount becomes 0, and request errors are ignored. The result is posted to
     * EventBus, whose MAIN mode delivers onWanNengHuiPoint on the main thread.
     */
    public void requestWanNengHuiAmount() {
        if (!wanNengHuiShown) {
            return;
        }
        UserCache user = UserCache.getInstance().getCache();
        if (!"5".equals(user.logintype)) {
            return;
        }
        String token = user.wannenghuitoken;
        if (StringUtil.isEmptyOrNull(token)) {
            return;
        }
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("token", token);
        HttpManager.getInstance(App.getApp()).getAsync("https://wallet.example/api/get_amount?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                String amount = "0";
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String parsedamount = jsonObject.optString("amount");
                    if (!StringUtil.isEmptyOrNull(parsedamount)) {
                        amount = parsedamount;
                    }
                } catch (JSONException e) {
                }
                if (walletPointData == null) {
                    walletPointData = new WanNengHuiPointData();
                }
                walletPointData.amount = amount;
                EventBus.getDefault().post(walletPointData);
            }
        });

    }

    /**
     * Next entry after current in the quantity list, wrapping to the first. A count not in the
     * list gives index -1, so the first entry follows. Example: with choices 1, 10 and 66, 10
     * gives 66 and 66 gives 1.
     */
    private int nextQuantity(int current) {
        List<Integer> quantities = this.quantities;
        int size = quantities.size();
        int index = quantities.indexOf(current);
        int nextIndex = (index + 1) % size;
        return quantities.get(nextIndex);
    }

    /**
     * Runs once, from the first bind of a trigger position: marks the panel ready, posts
     * RoomGiftInitOkEvent, parks the root below by its own height and makes it visible so that
     * showPanel can slide it in.
     */
    private void onGiftsReady() {
        if (initDone) {
            return;
        }
        initDone = true;
        ready = true;
        EventBus.getDefault().post(new RoomGiftInitOkEvent());
        rootView.setTranslationY(getViewHeight());
        rootView.setVisibility(VISIBLE);
    }

    /**
     * Ticks every 100 ms from the executor thread. Remaining time is counted in tenths of a
     * second: 1250 ms left posts 12. More than 3000 ms after the last send, it closes the window.
     */
    private class CountdownTask implements Runnable {
        @Override
        public void run() {
            // Each tick is handled on the main thread, where sends start and stop the countdown.
            post(() -> {
                long endTime = DateUtil.getCurrentMS();
                long l = startTime + 3000 - endTime;
                if (l < 0) {
                    stopTime();
                } else {
                    int remaining = (int) (l / 100);
                    timeData.time = String.valueOf(remaining);
                    timeData.second = remaining;
                    timeData.tag = 2;
                    EventBus.getDefault().post(timeData);
                }
            });
        }
    }

    /**
     * Drops the cached category listeners; called from onDetach.
     */
    private void clearCateClickListeners() {
        if (cateClickListenerMap != null) {
            cateClickListenerMap.clear();
        }
    }

    /**
     * Selects the category at the fixed index it was created for.
     */
    private class GiftCateClickListener implements OnClickListener {

        private int index;

        public GiftCateClickListener(int cateIndex) {
            this.index = cateIndex;
        }

        @Override
        public void onClick(View v) {
            setGiftCateSelected(index);
        }
    }

    public boolean isAnimEnabled() {
        return animEnabled;
    }

    /**
     * Shows the user's current balances from the user cache.
     */
    public void refreshBalance() {
        UserCache userCache = UserCache.getInstance().getCache();
        if (userCache == null) {
            return;
        }
        if (balanceText != null) {
            balanceText.setText(userCache.balance);
        }
        if (hongbaoText != null) {
            hongbaoText.setText(userCache.balance2);
        }
    }

    /**
     * Long press on the combo button: offers the x1/x10/x30/x50/x100 combo choices.
     */
    public void showRenewPanel() {
        if (plusNewLayout != null) {
            plusNewLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Reflects isHide, which changes when an open or close starts.
     */
    public boolean isPanelShown() {
        return !isHide;
    }

    /**
     * Loads the backpack on each opening when the bag is enabled. On api code 200 it repacks the
     * bag from the response, then marks the bag loaded and posts bagData so that onBagChange
     * updates the ranges. Any exception while parsing or loading is swallowed, and request errors
     * are ignored.
     */
    private void requestBagList() {
        if (!needGiftBag) {
            return;
        }
        RequestParam param = null;
        HttpManager.getInstance(App.getApp()).getAsync(ApiUrls.baseUrl + "v7/user/backpack/list?", param, new HttpCallback() {

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    Gson gson = new Gson();
                    BagListResponse bagInfo = gson.fromJson(result, BagListResponse.class);
                    if (bagInfo.getApi_code().equals("200")) {
                        ArrayList<BagGiftData> tempgift = bagInfo.data;
                        loadBagGifts(tempgift, false);
                        // Set after loadBagGifts so that the first load removes old slots from
                        // pageGifts only.
                        hasLoadBag = true;
                        EventBus.getDefault().post(bagData);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(CallMessage call, Throwable e) {
            }
        });
    }
}
