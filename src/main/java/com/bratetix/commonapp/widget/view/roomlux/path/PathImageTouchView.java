/*
 * Paints the selected gift along a finger path. Each throttled touch point drops a copy of the
 * gift icon onto touchRL, records the point as a fraction of this view's size, and adds the gift
 * price to the running total in tv_money. Points of one stroke collect in currentPathList, and on
 * finger-up they are filed in changedPathMap under an "order_giftid" key. undo removes the
 * highest-order stroke and its views, and send turns all strokes, sorted by order, into DrawData
 * for the SendListener. showPanel must run first to set the gift and the recipient, and the
 * embedded RoomGiftRL panel can swap the gift between strokes.
 */
package com.bratetix.commonapp.widget.view.roomlux.path;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.commonapp.pojo.room.RoomInfo;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.roomgift.GiftReceUser;
import com.bratetix.commonapp.widget.view.roomgift.RoomGiftRL;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

/**
 * description: 路径涂鸦控件，可以在手指拖动的路径显示礼物图片。可以撤回，发送，清空
 */
public class PathImageTouchView extends LinearLayout implements View.OnTouchListener, View.OnClickListener {


    private Gift currentGift;//当前选中的礼物
    private Gift lastGift;//上一次画出的礼物
    private TextView tv_sendgift, tv_money;
    private RelativeLayout touchRL;
    /**
     * Finished strokes keyed "order_giftid", each holding that stroke's points as [xRatio, yRatio]
     * lists; a list's size equals the number of icon views the stroke added.
     */
    private Map<String, List<List<Float>>> changedPathMap;
    /**
     * The Gift first seen for each id, which undo uses to look up the price to subtract.
     */
    private Map<String, Gift> giftMap;
    /**
     * Points of the stroke in progress; changePath moves them into changedPathMap on up or cancel.
     */
    private List<List<Float>> currentPathList;
    /**
     * Position of the last accepted point; -1 (UNSET_POS) means no point has been accepted since
     * showPanel.
     */
    private float lastX = -1;
    private float lastY = -1;
    /**
     * Time of the last accepted DOWN or MOVE, compared against THROTTLE_MS.
     */
    private long refreshTime = 0;
    private RoomGiftRL roomGiftRL;
    /**
     * True while the gift panel is raised; touches then only collapse it.
     */
    private boolean expanded;
    private ArrayList<GiftReceUser> receivers;
    private String touserid;
    private String tonickname;
    /**
     * Stroke counter that goes up on each ACTION_DOWN and is set back to 0 by reset(); it forms
     * the key prefix in changedPathMap.
     */
    private int order = 0;


    public PathImageTouchView(Context context) {
        super(context);
        initView();
    }

    public PathImageTouchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PathImageTouchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PathImageTouchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflates the layout, starts the view hidden, and routes the drawing area's touches and all
     * button clicks to this view.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.layout_pathimage_touch, this);
        touchRL = findViewById(R.id.touchRL);
        tv_sendgift = findViewById(R.id.tv_sendgift);
        tv_money = findViewById(R.id.tv_money);
        ImageView iv_clear = findViewById(R.id.iv_clear);
        ImageView iv_undo = findViewById(R.id.iv_undo);
        ImageView iv_close = findViewById(R.id.iv_close);
        View iv_bottom_gift = findViewById(R.id.iv_bottom_gift);
        View layoutBottomIcons = findViewById(R.id.layoutBottomIcons);
        roomGiftRL = findViewById(R.id.roomgiftRL);
        setVisibility(GONE);

        touchRL.setOnTouchListener(this);
        iv_close.setOnClickListener(this);
        iv_undo.setOnClickListener(this);
        iv_clear.setOnClickListener(this);
        tv_sendgift.setOnClickListener(this);
        iv_bottom_gift.setOnClickListener(this);
        layoutBottomIcons.setOnClickListener(this);
        changedPathMap = new HashMap<>();
        giftMap = new HashMap<>();
        currentPathList = new ArrayList<>();
    }

    /**
     * Both branches leave lastGift equal to gift, so it always names the gift of the newest point,
     * and changePath keys the stroke by it.
     */
    private void addGiftHis(Gift gift, List<Float> point2f) {
        if (lastGift == null) {
            lastGift = gift;
        }
        if (!lastGift.id.equals(gift.id)) {
            lastGift = gift;
        }
        addGiftToMap(gift);
        currentPathList.add(point2f);
    }

    /**
     * Keeps the first Gift stored for an id; later Gifts with the same id are ignored.
     */
    private void addGiftToMap(Gift gift) {
        String giftid = gift.id;
        if (!giftMap.containsKey(giftid)) {
            giftMap.put(giftid, gift);
        }
    }


    /**
     * Adds one point: stores its ratio, places an icon centred on it, enables send and adds the
     * price to the total. Example: a touch at (540, 300) in a 1080×1200 view stores [0.5, 0.25].
     */
    private void addImageView(float x, float y) {
        List<Float> point2 = new ArrayList<>();
        point2.add(x / getWidth());//相对控件宽度的比例
        point2.add(y / getHeight());//相对控件高度的比例
        addGiftHis(currentGift, point2);
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        RelativeLayout.LayoutParams layoutParams;
        // Translating the square icon by half its size centres it on the touch point. Views are
        // appended in touch order, and undo relies on that order.
        int size = DisplayUtil.dip2px(60, getContext());
        layoutParams = new RelativeLayout.LayoutParams(size, size);
        imageView.setTranslationX(x - size / 2.0F);
        imageView.setTranslationY(y - size / 2.0F);
        touchRL.addView(imageView, layoutParams);
        GlideImageLoader.loadUrlPlaceholder(getContext(), imageView, ApiUrls.imgUrl(currentGift.icon));
        tv_sendgift.setEnabled(true);
        // Both the price and the shown total are parsed as long, so the label must hold a plain
        // integer. Example: a total of "20" plus a price of "10" shows "30".
        long giftMoney = Long.parseLong(currentGift.price);
        long moneyNew = Long.parseLong(tv_money.getText().toString()) + giftMoney;
        tv_money.setText(String.valueOf(moneyNew));
    }

    /**
     * Hides the view, wipes all strokes and fires onCancel. Because send also ends here, onCancel
     * follows every onSend.
     */
    public void hidePanel() {
        setVisibility(GONE);
        reset();
        if (listener != null) {
            listener.onCancel();
        }
    }

    /**
     * Clears finished strokes, the gift map, all icon views and the total, disables send, and
     * restarts stroke numbering at 0.
     */
    private void reset() {
        changedPathMap.clear();
        giftMap.clear();
        order = 0;
        touchRL.removeAllViews();
        tv_sendgift.setEnabled(false);
        tv_money.setText("0");
    }

    /**
     * Sets up the embedded gift panel for the room and routes its onTuyaGift callback into
     * onGiftSelected, so picking a gift there changes the gift used for painting.
     */
    public void bindGiftPanel(BaseActivity baseActivity, RoomInfo room) {
        if (roomGiftRL != null) {
            roomGiftRL.init(baseActivity);
            roomGiftRL.setRoomReceivers(room, null);
            roomGiftRL.setToUser(room.userid, room.nickname);
            roomGiftRL.setListener(new RoomGiftRL.GiftSendListener() {
                @Override
                public void onTuyaGift(Gift gift, String touserid, String tonickname, ArrayList<GiftReceUser> receivers) {
                    super.onTuyaGift(gift, touserid, tonickname, receivers);
                    onGiftSelected(gift);
                }
            });
        }
    }

    /**
     * Switches the gift used for later points and collapses the panel; strokes already drawn keep
     * their own gift id in their keys.
     */
    public void onGiftSelected(Gift gift) {
        currentGift = gift;
        hidePanelAnim();
    }

    /**
     * Animates the panel with its own height as the target (onClick passes 0 to expand) and marks
     * it collapsed.
     */
    private void hidePanelAnim() {
        int height = roomGiftRL.getViewHeight();
        roomGiftRL.animatePanel(height, 150);
        expanded = false;
    }

    /**
     * Entry point: stores the gift and the recipients, clears the drawing state and the last-point
     * marker, then shows the view.
     */
    public void showPanel(Gift gift, String touserid, String tonickname, ArrayList<GiftReceUser> receivers) {
        this.currentGift = gift;
        this.touserid = touserid;
        this.tonickname = tonickname;
        this.receivers = receivers;
        changedPathMap.clear();
        lastX = -1;
        lastY = -1;
        reset();
        setVisibility(VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            hidePanel();
        } else if (id == R.id.iv_clear) {
            reset();
        } else if (id == R.id.iv_undo) {
            undo();
        } else if (id == R.id.tv_sendgift) {
            send();
        } else if (id == R.id.iv_bottom_gift) {
            // Toggles the gift panel: collapses it through hidePanelAnim, or animates it to 0 and
            // sets expanded.
            if (expanded) {
                hidePanelAnim();
            } else {
                expanded = true;
                roomGiftRL.animatePanel(0, 150);
            }
        }
    }

    // key 格式为 "笔画序号_礼物id"，按笔画序号比较
    private static int compareKeys(String key1, String key2) {
        // Keys compare by their numeric prefix, so "10_5" sorts after "9_5", which plain string
        // order would not do; equal prefixes fall back to whole-string order. A key without "_"
        // makes substring throw.
        int order1 = Integer.parseInt(key1.substring(0, key1.indexOf("_")));
        int order2 = Integer.parseInt(key2.substring(0, key2.indexOf("_")));
        return order1 != order2 ? Integer.compare(order1, order2) : key1.compareTo(key2);
    }

    /**
     * The reversed TreeSet puts the newest stroke first, and only that stroke is removed; with no
     * strokes nothing happens. Its point count equals the icon views it added, which are the last
     * children of touchRL. Example: stroke "3_7" with 4 points and price 10 removes 4 views and
     * subtracts 40.
     */
    private void undo() {
        Set<String> keys = new TreeSet<>((o1, o2) -> compareKeys(o2, o1));
        keys.addAll(changedPathMap.keySet());
        Iterator<String> it = keys.iterator();
        if (it.hasNext()) {
            String key = it.next();
            String giftid = key.substring(key.indexOf("_") + 1);
            int count = changedPathMap.get(key).size();
            changedPathMap.remove(key);
            int index = touchRL.getChildCount();
            touchRL.removeViews(index - count, count);
            Gift history = giftMap.get(giftid);
            if (history != null) {
                long giftMoney = Long.parseLong(history.price);
                long result = Long.parseLong(tv_money.getText().toString()) - giftMoney * count;
                tv_money.setText(String.valueOf(result));
            }
        }
    }

    /**
     * Does nothing while no stroke is finished. Each selected receiver gets its own onSend with a
     * freshly built DrawData list. When no receiver is selected, or
     * ListUtil.isEmptyOrNull(receivers) is true, the touserid from showPanel gets it. With no
     * listener set, the panel still closes.
     */
    private void send() {
        if (changedPathMap.isEmpty()) {
            return;
        }
        if (listener != null) {
            boolean hasSelect = false;
            if (!ListUtil.isEmptyOrNull(receivers)) {
                for (GiftReceUser user : receivers) {
                    if (user.isSelected) {
                        hasSelect = true;
                        listener.onSend(user.userid, user.nickname, getDrawData());
                    }
                }
            }
            if (!hasSelect) {
                listener.onSend(touserid, tonickname, getDrawData());
            }
        }

        hidePanel();
    }

    public static class SendListener {
        public void onSend(String touserid, String tonickname, List<DrawData> list) {

        }

        public void onCancel() {

        }
    }

    private SendListener listener;

    public void setListener(SendListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the -1 initial value of lastX and lastY.
     */
    private static final float UNSET_POS = -1;
    /**
     * Minimum gap between accepted points, compared with the difference of DateUtil.getCurrentMS()
     * values.
     */
    private static final long THROTTLE_MS = 100;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // With no gift set by showPanel or the panel, touches are left unconsumed.
        if (currentGift == null) {
            return false;
        }
        // A touch while the panel is raised only collapses the panel and draws nothing.
        if (expanded) {
            hidePanelAnim();
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each DOWN starts a new stroke number, even if none of that stroke's points pass
                // the throttle.
                order++;
                // 按下时同样按移动处理，记录当前位置
            case MotionEvent.ACTION_MOVE:
                long nowTime = DateUtil.getCurrentMS();
                // Events inside the gap are dropped and reported as unconsumed. Example: a move 60
                // after the last accepted one is skipped, and one at 120 is drawn.
                if (nowTime - refreshTime < THROTTLE_MS) {
                    return false;
                }
                refreshTime = nowTime;
                float nowX = event.getX();
                float nowY = event.getY();

                // A point is added the first time after showPanel, or when the finger has actually
                // moved; repeated events at the same spot add nothing.
                if (lastX == UNSET_POS && lastY == UNSET_POS) {
                    addImageView(nowX, nowY);
                } else if (lastX != nowX || lastY != nowY) {
                    addImageView(nowX, nowY);
                }
                lastX = nowX;
                lastY = nowY;
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Up or cancel closes the current stroke.
                changePath();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Files the stroke under order_lastGift.id with a copy of its points, then clears the buffer
     * for the next stroke. A stroke whose points were all throttled is stored with an empty list.
     * Example: the third stroke with gift "7" becomes key "3_7".
     */
    private void changePath() {
        String key = order + "_" + lastGift.id;
        changedPathMap.put(key, new ArrayList<>(currentPathList));
        currentPathList.clear();
    }


    /**
     * Walks the strokes in ascending order and makes one DrawData per stroke: the gift id comes
     * from the key, giftnum and attach are both the point count, and the points are the stored
     * ratio lists.
     */
    private List<DrawData> getDrawData() {
        List<DrawData> ret = new ArrayList<>();
        Set<String> keys = new TreeSet<>(PathImageTouchView::compareKeys);
        keys.addAll(changedPathMap.keySet());
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            List<List<Float>> PathList = changedPathMap.get(key);
            int count = PathList.size();
            String giftid = key.substring(key.indexOf("_") + 1);
            DrawData pathImageFix = new DrawData();
            pathImageFix.setGiftid(giftid);
            pathImageFix.setGiftnum(String.valueOf(count));
            pathImageFix.setAttach(String.valueOf(count));
            pathImageFix.setPoints(PathList);
            ret.add(pathImageFix);

        }
        return ret;
    }

}
