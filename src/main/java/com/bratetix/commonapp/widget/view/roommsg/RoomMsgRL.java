/*
 * Shows a live room's chat as a bottom-anchored, height-capped RecyclerView of formatted messages.
 * Each public add method builds a RoomMsgItem on a background thread pool and hands it to addMsg.
 * The item's sender, badges and text become a Spannable, either through the HtmlString builder
 * when htmlMode is on, or as a plain SpannableString whose prefix is padded with spaces. addMsg
 * queues items in pendingMsgs and starts a drain task when none is flagged as running; the drain
 * passes items in queue order to onCallNotifyAdapter, through EventBus on the main thread for a
 * normal view or by direct call for a detached copy. onCallNotifyAdapter trims old items, appends
 * the new one and notifies the adapter, whose bind step shows badges, backgrounds, SVGA or Lottie
 * animations and click handlers. EventBus delivery needs registerAfterConstruct first, destroy
 * stops it, and setRoomUerId must be called before messages are formatted or bound.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.WelcomeMessageBuilder;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.htmlspanner.generater.HtmlImage;
import com.bratetix.htmlspanner.generater.HtmlString;
import com.bratetix.htmlspanner.generater.HtmlText;
import com.bratetix.live.entity.AlertInfo;
import com.bratetix.live.entity.ByeInfo;
import com.bratetix.live.entity.CostumFlyMsgExtra;
import com.bratetix.live.entity.HBFInfo;
import com.bratetix.live.entity.PublicMsg;
import com.bratetix.live.entity.RichTxtInfo;
import com.bratetix.live.entity.SANInfo;
import com.bratetix.live.entity.SFMInfo;
import com.bratetix.live.entity.SGGInfo;
import com.bratetix.live.entity.SKKInfo;
import com.bratetix.live.entity.SYSInfo;
import com.bratetix.live.entity.VerboseInfo;
import com.bratetix.live.entity.WelcomInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State is touched from pool threads and the main thread: pendingMsgs and flushing are guarded by
 * pendingMsgs' own lock, while msgItems is appended and trimmed in onCallNotifyAdapter and read by
 * the drain thread during the duplicate scan.
 */
public class RoomMsgRL extends RelativeLayout {
    private static final int DEFAULT_TYPE = 0;
    private static final int ALT_TYPE = 1;
    private RelativeLayout container;
    private MyRecyclerView recyclerView;
    private RelativeLayout.LayoutParams containerParams;
    private RelativeLayout.LayoutParams recyclerParams;
    /**
     * Fraction of the screen width used as the list's right margin; 0 means the room_msg_right
     * dimension is used instead. It is set by readAttrs before init reads it.
     */
    private float rightMarginRatio = 0;
    private boolean msgEnabled = true;//是否开启公聊消息
    /**
     * Read from attribute index 0 and exposed through isMsgEnabled for callers to check.
     */
    private ArrayList<RoomMsgItem> msgItems;//消息list
    private LinearLayoutManager layoutManager;
    private MsgAdapter adapter;
    private HashMap<String, UserClickHandler> clickListeners;
    private ExecutorService executor;
    /**
     * FIFO of built items waiting for the drain task, and also the monitor for flushing; it must
     * exist before addMsg runs, which setupList or copy ensure.
     */
    private ArrayList<RoomMsgItem> pendingMsgs;//等待加入队列的消息
    /**
     * True from the moment a drain is started until the drain finds the queue empty or fails; it
     * is read and written only while holding pendingMsgs' lock.
     */
    private boolean flushing = false;
    private final boolean reserved = false;
    private UserClickListener listener;
    /**
     * Pixel size of message text, used as the height of inline HTML images and as the unit in
     * which buildPrefix measures badge widths.
     */
    private int txtSize = getResources().getDimensionPixelSize(R.dimen.room_msg_txt_size);
    /**
     * Set by destroy; add methods then return early and drainPending discards queued items.
     * registerAfterConstruct and copy reset it.
     */
    private boolean destroyed = false;
    /**
     * Trimming runs before the new item is appended, so with 20 the list can hold 21 items right
     * after an insert.
     */
    private int maxMsgCount = 20;
    /**
     * Height in px of the message area without the bottom margin; onCallNotifyAdapter caps the
     * recycler and container at this value.
     */
    private int msgHeight;
    /**
     * User id of the room owner, compared with each item's userid to add the owner badge in
     * buildPrefix and anchorView in bind; equals is called on it, so it must be non-null before
     * any message is formatted or bound.
     */
    private String roomUserId;
    private RoomMsgFullRL fullView;//全屏消息窗口
    /**
     * Chooses HtmlString formatting, where badges are inline images, over plain text whose prefix
     * is padded with spaces.
     */
    private boolean htmlMode = false;
    /**
     * Optional external list, supplied through setRoomTemMsgs, that also receives each gift and
     * public chat item from the worker thread that built it.
     */
    private ArrayList<RoomMsgItem> tempMsgs;
    private ArrayList<Gift> gifts;
    /**
     * With 8, the duplicate scan for type 3 items covers the last 9 list entries.
     */
    private int dupCheckWindow = 8;
    private boolean autoScroll = true;
    /**
     * Per-colour cache of recoloured GradientDrawable clones used as row backgrounds, keyed by the
     * ARGB int.
     */
    private HashMap<Integer, GradientDrawable> colorDrawables;
    /**
     * Default background per view type, captured from the first bound row of that type that
     * carries a custom colour.
     */
    private HashMap<Integer, Drawable> typeDrawables;
    private SVGAParser svgaParser;
    /**
     * One entry per SVGAImageView, tying together its parse callback, finish callback, decoded
     * video and PNG layer.
     */
    private HashMap<SVGAImageView, SvgaParCall> svgaCalls;
    private boolean showGiftName = false;
    /**
     * True for copies made with RoomMsgRL(context, false); they have no child views or adapter, so
     * methods that guard on this flag skip view, adapter and EventBus work.
     */
    private boolean detached = false;

    /**
     * Creates the map on first use; a later drawable for the same colour replaces the earlier one.
     */
    private void putColorDrawable(int clr, GradientDrawable bgDrw) {
        if (colorDrawables == null) {
            colorDrawables = new HashMap<>();
        }
        colorDrawables.put(clr, bgDrw);
    }

    private void putTypeDrawable(int type, Drawable bgDrw) {
        if (typeDrawables == null) {
            typeDrawables = new HashMap<>();
        }
        typeDrawables.put(type, bgDrw);
    }

    /**
     * 消息list滚动事件，只有滚动静止时才自动滚动到底部
     */
    private RecyclerView.OnScrollListener recyclerScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // State 0 is RecyclerView.SCROLL_STATE_IDLE; dragging or flinging turns auto-scroll
            // off, so new messages are still inserted but the list stays where the user left it
            // until scrolling stops.
            if (newState == 0) {
                autoScroll = true;
            } else {
                autoScroll = false;
            }
        }
    };

    /**
     * 添加svga动画类消息
     *
     * @param msg
     */
    public void addSvgaMsg(final PublicMsg msg) {
        // Once destroyed, nothing is formatted; otherwise the work runs on the shared pool and the
        // finished item enters the queue through addMsg.
        if (destroyed) {
            return;
        }
        // Whichever add method runs first creates the pool; a cached pool reuses idle threads and
        // adds threads as needed, so several messages can be formatted at once and they reach
        // pendingMsgs in the order their tasks finish, not the order they were submitted.
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Lowers the worker's priority so message formatting competes less with the UI
                // thread.
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String cosum = "";
                float cosumh = 0;
                // The custom image and its width ratio are used only when an image is named;
                // Float.valueOf throws on a non-numeric height, and because submit keeps task
                // exceptions in the returned Future, which is not read, such a message is dropped
                // without notice.
                if (!StringUtil.isEmptyOrNull(msg.getImg())) {
                    cosum = msg.getImg();
                    cosumh = Float.valueOf(msg.getImgh());
                }
                String fromname = msg.getFromname();
                String fromid = msg.getFromid();
                String fromlevel = msg.getFromlevel();
                String fromlevelanchor = msg.getFromlevelanchor();

                RoomMsgItem msgItem = new RoomMsgItem();
                // Type 10 selects the item_room_msg_svga layout in createItemView, and binding
                // that row plays svga_assets_path.
                msgItem.type = 10;
                msgItem.costumImg = cosum;
                msgItem.costumImgh = cosumh;
                msgItem.level = fromlevel;
                msgItem.levelanchor = fromlevelanchor;
                msgItem.userid = fromid;

                msgItem.svga_assets_path = msg.svga_assets_path;
                msgItem.svga_assets_png = msg.svga_assets_png;
                // svga_loop later becomes setLoops(0), endless, or setLoops(1), a single run
                // ending in onFinished.
                msgItem.svga_loop = !msg.isShaiziSvga(); // 骰子类动画不循环

                // Hidden senders get a fixed anonymous name and lose their custom image and level
                // badges; buildPrefix returns an empty prefix for hidden items, and canclick is
                // false so the row gets no click handler.
                if (msg.isHideUser()) {
                    // 隐藏用户
                    msgItem.ishide = true;
                    fromname = "神秘人";

                    cosum = "";
                    cosumh = 0;
                    fromlevel = "";
                    fromlevelanchor = "";
                    msgItem.costumImg = cosum;
                    msgItem.costumImgh = cosumh;
                    msgItem.level = fromlevel;
                    msgItem.levelanchor = fromlevelanchor;
                } else {
                    msgItem.ishide = false;
                }
                msgItem.canclick = !msg.isHideUser();
                // This has to come after the hide branch because buildPrefix reads ishide, level
                // and costumImg from msgItem.
                String prefix = buildPrefix(msgItem);
                String ads = "";
                // A message addressed to one user gets an "@name " mention; "ALL" means the whole
                // room and adds nothing.
                if (!"ALL".equals(msg.getToname())) {
                    ads = "@" + msg.getToname() + " ";
                }
                Spannable spannable;
                if (htmlMode) {
                    HtmlString htmlString = new HtmlString();

                    HtmlText htmlText = new HtmlText();
                    htmlText.text = fromname;
                    htmlText.setColor(getContext().getResources().getColor(R.color.room_message_3));
                    // Only the mention passes through TextUtils.htmlEncode; the sender name is
                    // emitted by HtmlText together with its colour.
                    htmlString.appendString(prefix + htmlText.toString() + "：" + TextUtils.htmlEncode(ads));

                    spannable = htmlString.toSpannable();
                } else {
                    spannable = new SpannableString(prefix + fromname + "：" + ads);
                    // The span covers the name plus the one-character full-width colon: with an
                    // empty prefix and name "Ann" it colours offsets 0 to 4, i.e. "Ann：".
                    spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_3)),
                            prefix.length(), prefix.length() + fromname.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                msgItem.content = spannable;
                addMsg(msgItem);

            }
        });
    }

    /**
     * 添加富文本消息
     *
     * @param info
     */
    public void addRichTxtMsg(final RichTxtInfo info) {
        // Rich text has no sender, badges or prefix; it is stored as type 1, which uses the system
        // layout and gets no click handler.
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                HtmlString htmlString = new HtmlString();
                // Segments are appended in order; each adds an icon, a text run, both with the
                // icon first, or nothing when both fields are empty. Icons are square at txtSize,
                // for example 36 by 36 px, and a text colour is applied only when one is given.
                for (CostumFlyMsgExtra.Content content : info.content) {
                    if (!StringUtil.isEmptyOrNull(content.img_url)) {
                        HtmlImage htmlImage = new HtmlImage();
                        htmlImage.width = String.valueOf(txtSize);
                        htmlImage.height = String.valueOf(txtSize);
                        htmlImage.type = "url";
                        htmlImage.src = ApiUrls.imgUrl(content.img_url);
                        htmlString.appendImg(htmlImage);
                    }
                    if (!StringUtil.isEmptyOrNull(content.text)) {

                        HtmlText htmlText = new HtmlText();
                        htmlText.text = content.text;
                        if (!StringUtil.isEmptyOrNull(content.text_color)) {
                            htmlText.color = content.text_color;
                        }
                        htmlString.appendTxt(htmlText);
                    }
                }
                // Conversion goes through HtmlString regardless of htmlMode, so rich text is built
                // the same way in both modes.
                Spannable spannable = htmlString.toSpannable();
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 1;
                msgItem.content = spannable;
                msgItem.costumImgh = 0;
                addMsg(msgItem);

            }
        });
    }

    /**
     * 添加礼物消息
     *
     * @param info
     */
    public void addGiftMsg(final SGGInfo info) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                // The gift catalogue is loaded from GiftCache on the first gift message and
                // reused; when an id matches, the catalogue name replaces the name carried by the
                // message, otherwise the message's own name stays.
                if (gifts == null) {
                    gifts = GiftCache.getGiftCache(App.getApp());
                }
                for (Gift gift : gifts) {
                    if (gift.id.equals(info.getGiftid())) {
                        info.setGiftname(gift.name);
                        break;
                    }
                }
                String cosum = "";
                float cosumh = 0;
                if (!StringUtil.isEmptyOrNull(info.getImg())) {
                    cosum = info.getImg();
                    cosumh = Float.valueOf(info.getImgh());
                }
                String fromname = info.getFromname();//用户名
                String fromid = info.getFromid();
                String fromlevel = info.getFromlevel();
                String fromlevelanchor = info.getFromlevelanchor();
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.showtime = DateUtil.getCurrentMS();
                msgItem.type = 4;
                msgItem.costumImg = cosum;
                msgItem.costumImgh = cosumh;
                msgItem.level = fromlevel;
                msgItem.levelanchor = fromlevelanchor;
                msgItem.userid = fromid;
                msgItem.touserid = info.getToid();
                msgItem.giftid = info.getGiftid();
                if (info.isHideUser()) {
                    // 隐藏用户
                    msgItem.ishide = true;
                    fromname = "神秘人";
                    cosum = "";
                    cosumh = 0;
                    fromlevel = "";
                    fromlevelanchor = "";
                    msgItem.costumImg = cosum;
                    msgItem.costumImgh = cosumh;
                    msgItem.level = fromlevel;
                    msgItem.levelanchor = fromlevelanchor;
                } else {
                    msgItem.ishide = false;
                }
                msgItem.canclick = !info.isHideUser();
                String prefix = buildPrefix(msgItem);
                Spannable spannable;
                // Order is prefix, sender, "送了", receiver, the gift name when showGiftName is on,
                // the gift picture, then "x" and the count, with every text run in
                // room_message_11.
                if (htmlMode) {
                    String giftxg = "x" + info.getGiftcount();

                    HtmlString htmlString = new HtmlString();

                    HtmlText htmlTextFromName = new HtmlText();
                    htmlTextFromName.text = fromname;
                    htmlTextFromName.setColor(getContext().getResources().getColor(R.color.room_message_11));

                    HtmlText htmlSongText = new HtmlText();
                    htmlSongText.text = "送了";
                    htmlSongText.setColor(getContext().getResources().getColor(R.color.room_message_11));

                    HtmlText htmlTextToName = new HtmlText();
                    htmlTextToName.text = info.getToname();
                    htmlTextToName.setColor(getContext().getResources().getColor(R.color.room_message_11));

                    htmlString.appendString(prefix + htmlTextFromName.toString() + htmlSongText.toString() + htmlTextToName.toString());

                    if (showGiftName) {
                        HtmlText htmlTextGiftName = new HtmlText();
                        htmlTextGiftName.text = info.getGiftname();
                        htmlTextGiftName.setColor(getContext().getResources().getColor(R.color.room_message_11));
                        htmlString.appendString(htmlTextGiftName.toString());
                    }

                    HtmlImage giftImg = new HtmlImage();
                    giftImg.type = "url";
                    giftImg.width = String.valueOf(txtSize);
                    giftImg.height = String.valueOf(txtSize);
                    giftImg.src = ApiUrls.giftPicUrl(info.getGiftimg());
                    htmlString.appendImg(giftImg);

                    HtmlText htmlGiftXgText = new HtmlText();
                    htmlGiftXgText.text = giftxg;
                    htmlGiftXgText.setColor(getContext().getResources().getColor(R.color.room_message_11));
                    htmlString.appendString(htmlGiftXgText.toString());

                    spannable = htmlString.toSpannable();
                } else {
                    // Plain text is prefix + sender + 送了 + receiver + count + 个 + gift name; the
                    // span offsets below count the two-character 送了 and the one-character 个
                    // literally.
                    spannable = new SpannableString(prefix + fromname + "送了" + info.getToname() + info.getGiftcount() + "个" + info.getGiftname());

                    // Colour mode 1 paints everything after the prefix in one colour, from the
                    // sender through the end of the gift name.
                    if (colorMode == 1) {
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_9)),
                                prefix.length(), prefix.length() + fromname.length() + 2 + info.getToname().length() + info.getGiftcount().length() + 1 + info.getGiftname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    } else {
                        // Otherwise sender and receiver get room_message_1 and the gift name
                        // room_message_2, leaving 送了, the count and 个 uncoloured. With an empty
                        // prefix, "Ann", "Bob", "3" and "Rose" the text is "Ann送了Bob3个Rose" and
                        // the spans are 0–3, 5–8 and 10–14.
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)),
                                prefix.length(), prefix.length() + fromname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)),
                                prefix.length() + fromname.length() + 2, prefix.length() + fromname.length() + 2 + info.getToname().length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_2)),
                                prefix.length() + fromname.length() + 2 + info.getToname().length() + info.getGiftcount().length() + 1, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                msgItem.content = spannable;

                // The same item object goes to tempMsgs and to the room list.
                addTempMsg(msgItem);
                addMsg(msgItem);
            }
        });
    }

    /**
     * 添加公聊消息
     *
     * @param msg
     */
    public void addPublicMsg(final PublicMsg msg) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String cosum = "";
                float cosumh = 0;
                if (!StringUtil.isEmptyOrNull(msg.getImg())) {
                    cosum = msg.getImg();
                    cosumh = Float.valueOf(msg.getImgh());
                }
                String fromname = msg.getFromname();
                String fromid = msg.getFromid();
                String fromlevel = msg.getFromlevel();
                String fromlevelanchor = msg.getFromlevelanchor();

                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 0;
                msgItem.costumImg = cosum;
                msgItem.costumImgh = cosumh;
                msgItem.level = fromlevel;
                msgItem.levelanchor = fromlevelanchor;
                msgItem.userid = fromid;
                // The admin flag drives adminView in bind; hidden senders lose it below.
                msgItem.isadmin = msg.isadmin;


                if (msg.isHideUser()) {
                    // 隐藏用户
                    msgItem.ishide = true;
                    fromname = "神秘人";
                    cosum = "";
                    cosumh = 0;
                    fromlevel = "";
                    fromlevelanchor = "";
                    msgItem.costumImg = cosum;
                    msgItem.costumImgh = cosumh;
                    msgItem.level = fromlevel;
                    msgItem.levelanchor = fromlevelanchor;
                    msgItem.isadmin = false;
                } else {
                    msgItem.ishide = false;
                    // A custom bubble colour is parsed only for visible senders; a malformed
                    // string makes Color.parseColor throw IllegalArgumentException, which is
                    // swallowed so the item keeps its default colour.
                    if (!StringUtil.isEmptyOrNull(msg.chat_bg_color)) {
                        try {
                            int color = Color.parseColor(msg.chat_bg_color);
                            msgItem.bg_color = color;
                        } catch (Exception ex) {

                        }
                    }
                }

                String prefix = buildPrefix(msgItem);
                String ads = "";
                if (!"ALL".equals(msg.getToname())) {
                    ads = "@" + msg.getToname() + " ";
                }
                Spannable spannable;
                if (htmlMode) {
                    HtmlString htmlString = new HtmlString();

                    HtmlText htmlText = new HtmlText();
                    htmlText.text = fromname;
                    if (colorMode == 1) {
                        // Colour mode 1 takes the sender colour from the guizhu value through
                        // getGuizuColor; Integer.valueOf throws on a non-numeric value, which ends
                        // the task without adding the message.
                        htmlText.setColor(getGuizuColor(Integer.valueOf(msg.getGuizhu())));
                    } else {
                        htmlText.setColor(getContext().getResources().getColor(R.color.room_message_3));
                    }
                    // TextUtils.htmlEncode turns <, >, & and quotes in the mention and chat text
                    // into entities, so user text is displayed literally instead of being read as
                    // markup.
                    htmlString.appendString(prefix + htmlText.toString() + "：" + TextUtils.htmlEncode(ads + msg.getContent()));

                    spannable = htmlString.toSpannable();
                } else {
                    // Same layout as the HTML branch without badge images; the coloured span again
                    // covers the name and the full-width colon.
                    spannable = new SpannableString(prefix + fromname + "：" + ads + msg.getContent());

                    if (colorMode == 1) {
                        int color = getGuizuColor(Integer.valueOf(msg.getGuizhu()));
                        spannable.setSpan(new ForegroundColorSpan(color),
                                prefix.length(), prefix.length() + fromname.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                    } else {
                        spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_10)),
                                prefix.length(), prefix.length() + fromname.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                }

                msgItem.canclick = !msg.isHideUser();
                msgItem.content = spannable;

                // Public chat, like gifts, is also copied into tempMsgs when that list was
                // supplied.
                addTempMsg(msgItem);
                addMsg(msgItem);
            }
        });
    }

    public boolean isMsgEnabled() {
        return msgEnabled;
    }

    public void addSfmMsg(final SFMInfo sfmInfo) {
        if (destroyed) {

        }
    }

    /**
     * Levels 1 to 6 map to their own colours, and any other value, including 0 and negatives,
     * falls back to room_message_2; for example 3 gives room_message_guizu_3 and 7 gives
     * room_message_2.
     */
    private int getGuizuColor(int guizu) {
        int colorId = R.color.room_message_2;
        switch (guizu) {
            case 1:
                colorId = R.color.room_message_guizu_1;
                break;
            case 2:
                colorId = R.color.room_message_guizu_2;
                break;
            case 3:
                colorId = R.color.room_message_guizu_3;
                break;
            case 4:
                colorId = R.color.room_message_guizu_4;
                break;
            case 5:
                colorId = R.color.room_message_guizu_5;
                break;
            case 6:
                colorId = R.color.room_message_guizu_6;
                break;
        }
        return getContext().getResources().getColor(colorId);
    }

    public void addHbfMsg(HBFInfo hbfInfo) {
        if (destroyed) {

        }
    }

    /**
     * Returns null until afterBindViewHolder has cached a drawable for that colour.
     */
    public GradientDrawable getColorDrawable(int clr) {
        return colorDrawables == null ? null : colorDrawables.get(clr);
    }

    public Drawable getTypeDrawable(int type) {
        return typeDrawables == null ? null : typeDrawables.get(type);
    }

    /**
     * 添加迎宾消息
     *
     * @param info
     */
    public void addWelcomeMsg(final WelcomInfo info) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String cosum = "";
                float cosumh = 0;
                if (!StringUtil.isEmptyOrNull(info.getImg())) {
                    cosum = info.getImg();
                    cosumh = Float.valueOf(info.getImgh());
                }
                // The level badge comes from the user's rich level, and the star level is used as
                // the anchor level.
                String fromlevel = String.valueOf(info.getUserinfo().getRichlevel());
                String fromlevelsta = String.valueOf(info.getUserinfo().getStarlevel());

                // Welcome lines are filtered by the configured rich-level rule; when the level is
                // rejected the task ends and nothing is queued.
                if (!ConfigCache.getCache(App.getApp()).canShowWelcome(fromlevel)) {
                    return;
                }

                info.getUserinfo().getNickname();
                String fromid = info.getUserinfo().getUserid();

                String fromlevelanchor = fromlevelsta;

                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 7;
                msgItem.costumImg = cosum;
                msgItem.costumImgh = cosumh;
                msgItem.level = fromlevel;
                msgItem.levelanchor = fromlevelanchor;
                msgItem.userid = fromid;
                // Hiding applies only when the user enters with a car entry that asks for it;
                // without a car the welcome is shown with the user's badges.
                boolean hideenter = false;
                WelcomInfo.Car car = info.getCar();
                if (car != null) {
                    car.getGiftname();
                    hideenter = car.isHideUser();
                }

                Spannable spannable;
                if (hideenter) {
                    // 隐藏用户
                    msgItem.ishide = true;

                    cosum = "";
                    cosumh = 0;
                    fromlevel = "";
                    fromlevelanchor = "";
                    msgItem.costumImg = cosum;
                    msgItem.costumImgh = cosumh;
                    msgItem.level = fromlevel;
                    msgItem.levelanchor = fromlevelanchor;
                    // ishide is already true, so buildPrefix returns "" and the span from 0 to 11
                    // covers exactly the 11-character fixed text.
                    String prefix = buildPrefix(msgItem);

                    spannable = new SpannableString(prefix + "咻的一下,有人窜进房间");
                    spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_1)),
                            prefix.length(), prefix.length() + 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                } else {
                    msgItem.ishide = false;
                    if (!StringUtil.isEmptyOrNull(info.chat_bg_color)) {
                        try {
                            int color = Color.parseColor(info.chat_bg_color);
                            msgItem.bg_color = color;
                        } catch (Exception ex) {

                        }
                    }
                    String prefix = buildPrefix(msgItem);

                    // Both branches get their text from WelcomeMessageBuilder; in htmlMode its
                    // result is turned into a string and parsed again through HtmlString.
                    if (htmlMode) {
                        HtmlString htmlString = new HtmlString();
                        htmlString.appendString(WelcomeMessageBuilder.buildWelcomeMessage(prefix, info, getContext().getResources()).toString());
                        spannable = htmlString.toSpannable();
                    } else {
                        spannable = WelcomeMessageBuilder.buildWelcomeMessage(prefix, info, getContext().getResources());
                    }
                }
                msgItem.canclick = !hideenter;
                msgItem.content = spannable;
                addMsg(msgItem);
            }
        });
    }

    /**
     * Type 3 items are subject to duplicate suppression in drainPending: if the same user already
     * has a type 3 item among the last dupCheckWindow + 1 entries, the new one is not inserted.
     */
    public void addSkkMsg(final SKKInfo info) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                String cosum = "";
                float cosumh = 0;
                if (!StringUtil.isEmptyOrNull(info.getImg())) {
                    cosum = info.getImg();
                    cosumh = Float.valueOf(info.getImgh());
                }
                String fromname = info.getName();
                String fromid = info.getUserid();
                String fromlevel = info.getLevel();
                String fromlevelanchor = info.getLevelanchor();

                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 3;
                msgItem.costumImg = cosum;
                msgItem.costumImgh = cosumh;
                msgItem.level = fromlevel;
                msgItem.levelanchor = fromlevelanchor;
                msgItem.userid = fromid;
                if (info.isHideUser()) {
                    // 隐藏用户
                    msgItem.ishide = true;
                    fromname = "神秘人";
                    cosum = "";
                    cosumh = 0;
                    fromlevel = "";
                    fromlevelanchor = "";
                    msgItem.costumImg = cosum;
                    msgItem.costumImgh = cosumh;
                    msgItem.level = fromlevel;
                    msgItem.levelanchor = fromlevelanchor;
                } else {
                    msgItem.ishide = false;
                }
                String prefix = buildPrefix(msgItem);
                String txt = getResources().getString(R.string.ROOM_tip_23);
                Spannable spannable;
                if (htmlMode) {
                    HtmlString htmlString = new HtmlString();

                    HtmlText htmlText = new HtmlText();
                    htmlText.text = fromname;
                    htmlText.setColor(getContext().getResources().getColor(R.color.room_message_3));

                    htmlString.appendString(prefix + htmlText.toString() + txt);

                    HtmlImage mapImg = new HtmlImage();
                    mapImg.type = "res";
                    mapImg.width = String.valueOf(txtSize);
                    mapImg.height = String.valueOf(txtSize);
                    mapImg.src = String.valueOf(R.drawable.room_msg_heart);
                    htmlString.appendImg(mapImg);
                    spannable = htmlString.toSpannable();
                }else {
                    // The literal "heart" is a five-character placeholder that the CenterImageSpan
                    // below draws as the heart image.
                    spannable = new SpannableString(prefix + fromname + txt + "heart");
                    // The image span starts right after the tip text and ends five characters
                    // later, replacing exactly "heart"; with an empty prefix, a 3-character name
                    // and a 4-character tip it spans 7 to 12.
                    spannable.setSpan(new CenterImageSpan(getContext(), R.drawable.room_msg_heart), prefix.length() + fromname.length() + txt.length(), prefix.length() + fromname.length() + txt.length() + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_3)),
                            prefix.length(), prefix.length() + fromname.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                msgItem.canclick = !info.isHideUser();
                msgItem.content = spannable;
                addMsg(msgItem);
            }
        });
    }

    public void addSanMsg(SANInfo sfmInfo) {
        if (destroyed) {

        }
    }

    public void addByeMsg(final ByeInfo byeInfo) {
    }

    /**
     * 添加普通公告消息
     *
     * @param info
     */
    public void addSysMsg(final SYSInfo info) {
        // System, alert, verbose and tip messages are coloured as a whole with no prefix; system
        // and tip lines use type 1, alerts type 2 and verbose lines type 9, all on the system
        // layout.
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString spannable = new SpannableString(info.getMsg());
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)),
                        0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 1;
                msgItem.content = spannable;
                msgItem.costumImgh = 0;
                addMsg(msgItem);
            }
        });
    }

    /**
     * 添加系统告警、错误和警示信息
     *
     * @param alertInfo
     */
    public void addAlertMsg(final AlertInfo alertInfo) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString spannable = new SpannableString(alertInfo.getMsg());
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_7)),
                        0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 2;
                msgItem.content = spannable;
                msgItem.costumImgh = 0;
                addMsg(msgItem);
            }
        });
    }

    /**
     * 添加详细信息消息
     *
     * @param verboseInfo
     */
    public void addVerboseMsg(final VerboseInfo verboseInfo) {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString spannable = new SpannableString(verboseInfo.getMsg());
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)),
                        0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 9;
                msgItem.content = spannable;
                msgItem.costumImgh = 0;
                addMsg(msgItem);
            }
        });
    }


    /**
     * Emptying the map only drops handler objects; bind recreates them per user on demand.
     */
    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    /**
     * Does nothing unless setRoomTemMsgs supplied a list.
     */
    private void addTempMsg(RoomMsgItem msg) {
        if (tempMsgs != null) {
            tempMsgs.add(msg);
        }

    }

    /**
     * Returns the leading part of a message: inline badge images in htmlMode, or in plain mode a
     * run of exact-width spaces used as placeholders for the badges. Width is counted in units of
     * txtSize: 2.5 for the room owner, 2.5 for a level and costumImgh for a custom image.
     */
    private String buildPrefix(RoomMsgItem msgItem) {
        if (msgItem.ishide) {
            return "";
        }
        float width = 0;//前缀所占宽度，用于计算占位空格
        String ret = "";
        // In htmlMode the owner badge is txtSize * 2.5 wide by txtSize high, for example 100 by 40
        // px when txtSize is 40.
        if (roomUserId.equals(msgItem.userid)) {
            width += 2.5F;
            if (htmlMode) {
                int w = (int) (txtSize * 2.5);
                HtmlImage htmlImage = new HtmlImage();
                htmlImage.type = "res";
                htmlImage.width = String.valueOf(w);
                htmlImage.height = String.valueOf(txtSize);
                htmlImage.src = String.valueOf(R.drawable.anchor_chat);
                ret += htmlImage.toString();
            }
        }
        if (!StringUtil.isEmptyOrNull(msgItem.level)) {
            width += 2.5F;
            if (htmlMode) {
                // The HTML level badge is drawn only when LevelCache knows the level, but the
                // width is added either way; width is used only in plain mode.
                UserLevel level = LevelCache.getInstance().getLevel(msgItem.level);
                if (level != null) {
                    int w = (int) (txtSize * 2.5);
                    HtmlImage htmlImage = new HtmlImage();
                    htmlImage.type = "url";
                    htmlImage.width = String.valueOf(w);
                    htmlImage.height = String.valueOf(txtSize);
                    htmlImage.src = ApiUrls.imgUrl(level.realimg);
                    ret += htmlImage.toString();
                }

            }
        }
        LevelCache.getInstance().hasAnchorLevel(msgItem.levelanchor);
        if (!StringUtil.isEmptyOrNull(msgItem.costumImg)) {
            // A ratio under 0.1 reserves no space, matching afterBindViewHolder, which hides
            // costumView for the same ratio.
            if (msgItem.costumImgh < 0.1) {
                //过小则不显示图片，不占位
            } else {
                width += msgItem.costumImgh;
                if (htmlMode) {
                    int w = (int) (msgItem.costumImgh * txtSize);
                    HtmlImage htmlImage = new HtmlImage();
                    htmlImage.type = "url";
                    htmlImage.width = String.valueOf(w);
                    htmlImage.height = String.valueOf(txtSize);
                    htmlImage.src = ApiUrls.userIcoUrl(msgItem.costumImg);
                    ret += htmlImage.toString();
                }
            }
        }

        if (!htmlMode) {
            int count = 0;
            int half_count = 0;
            // The fractional part of the width decides how full and half spaces are mixed.
            float mod = width % 1F;
            // Width 3.7, a level plus an image ratio of 1.2, has fraction about 0.7, giving 4 full
            // spaces and 1 half space.
            if (mod > 0.5F) {//小数点大于0.5，向上取整
                half_count = 1;
                count = Math.round(width);
            } else if (mod > 0F) {//其他小数，向下取整，补三个半间隔
                // Width 2.5, a level alone, has fraction exactly 0.5, which is not above 0.5,
                // giving 2 full spaces and 3 half spaces.
                count = (int) (Math.floor(width));
                half_count = 3;
            } else {//整数
                // Width 5.0, owner plus level, gives 5 full spaces and 1 half space; width 0 gives
                // a single half space.
                count = (int) (width);
                half_count = 1;
            }
            for (int i = 0; i < count; i++) {
                ret += getResources().getString(R.string.txt_space_exact);
            }
            for (int i = 0; i < half_count; i++) {
                ret += getResources().getString(R.string.txt_halfspace_exact);
            }
        }
        return ret;
    }


    /**
     * One handler per user id, reused across rows until clearClickListeners empties the map on the
     * next inserted message.
     */
    private UserClickHandler getClickListener(String userid) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        UserClickHandler handler = clickListeners.get(userid);
        if (handler == null) {
            handler = new UserClickHandler(userid);
            clickListeners.put(userid, handler);
        }
        return handler;
    }

    /**
     * Keeps one SvgaParCall per SVGAImageView. Because views are recycled, every call updates the
     * loop flag, the PNG view and the PNG asset name.
     */
    private SvgaParseCallback getParseCallback(SVGAImageView svgaImageView, boolean loop, ImageView pnglayer, String assetpng) {
        if (svgaCalls == null) {
            svgaCalls = new HashMap<>();
        }
        SvgaParCall call = svgaCalls.get(svgaImageView);
        if (call == null) {
            call = new SvgaParCall();
            call.par = new SvgaParseCallback(svgaImageView, loop);
            call.call = new SvgaCallback(svgaImageView);
            call.pngview = pnglayer;
            svgaCalls.put(svgaImageView, call);
        }
        call.pngassets = assetpng;
        call.pngview = pnglayer;
        call.par.loop = loop;
        return call.par;
    }

    public void setListener(UserClickListener listener) {
        this.listener = listener;
    }

    /**
     * Called from worker threads. Under pendingMsgs' lock the item is queued, and a drain is
     * started if none is flagged; since the drain clears flushing under the same lock only when it
     * finds the queue empty, a concurrently added item is either picked up by the running drain or
     * starts a new one.
     */
    private void addMsg(RoomMsgItem msgItem) {
        synchronized (pendingMsgs) {
            pendingMsgs.add(msgItem);
            if (!flushing) {
                flushing = true;
                drainPending();
            }
        }
    }

    /**
     * Runs from init, before any addMsg, and creates pendingMsgs; an existing msgItems is kept
     * rather than replaced.
     */
    private void setupList() {

        if (msgItems == null) {
            msgItems = new ArrayList<>();
        }
        if (pendingMsgs == null) {
            pendingMsgs = new ArrayList<>();
        }

        adapter = new MsgAdapter(getContext(), msgItems);
        layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // With no item animator, inserts and removals appear at once without animation.
        recyclerView.setItemAnimator(null);
    }

    private void drainPending() {
        // After destroy, queued messages are discarded and the flag is cleared so later calls do
        // not wait on a drain that will never run.
        if (destroyed) {
            pendingMsgs.clear();
            flushing = false;
            return;
        }
        // Without a pool there is nothing to run the drain on; the items stay queued until a later
        // addMsg finds a pool.
        if (executor == null) {
            flushing = false;
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    // Items are handled one at a time in queue order; each stays at index 0 until
                    // it has been delivered and is removed only afterwards.
                    while (true) {
                        RoomMsgItem roomMsgItem;
                        synchronized (pendingMsgs) {
                            if (pendingMsgs.isEmpty()) {
                                flushing = false;
                                break;
                            }
                            roomMsgItem = pendingMsgs.get(0);
                        }
                        MsgListChangeData changeData = new MsgListChangeData();

                        if (roomMsgItem.type == 3) {
                            //只检查最近的几条，以免卡机
                            int start = msgItems.size() - 1 - dupCheckWindow;
                            if (start < 0) {
                                start = 0;
                            }
                            int end = msgItems.size() - 1;
                            boolean findGuard = false;
                            // type=3 的消息，同一用户在最近的消息中已存在时不再加入list
                            for (int i = start; i <= end; i++) {
                                try {
                                    RoomMsgItem cRoomMsgItem = msgItems.get(i);
                                    if (cRoomMsgItem.type == 3) {
                                        if (cRoomMsgItem.userid.equals(roomMsgItem.userid)) {
                                            findGuard = true;
                                            break;
                                        }
                                    }
                                } catch (Exception ex) {
                                    // 遍历list时，list可能被改
                                    findGuard = false;//找不到，返回false不阻止;
                                    break;
                                }
                            }
                            // A duplicate gets status 2, which onCallNotifyAdapter neither inserts
                            // nor refreshes.
                            if (findGuard) {
                                changeData.notifyStatus = 2;
                            }
                        } else {
                            changeData.notifyStatus = 0;
                        }
                        changeData.roomMsgItem = roomMsgItem;
                        // A detached copy has no EventBus registration, so the drain thread calls
                        // the handler itself and the list changes on that worker thread.
                        if (detached) {
                            onCallNotifyAdapter(changeData);
                        } else {
                            // EventBus delivers to every registered subscriber of
                            // MsgListChangeData on the main thread, so each registered RoomMsgRL
                            // receives the items of every instance.
                            EventBus.getDefault().post(changeData);
                        }
                        synchronized (pendingMsgs) {
                            pendingMsgs.remove(0);
                        }
                    }
                } catch (Exception ex) {
                    // On any exception the flag is cleared but the head item stays queued, so the
                    // next addMsg restarts draining from that same item.
                    synchronized (pendingMsgs) {
                        flushing = false;
                    }
                }
            }
        });

    }

    /**
     * Must be called before a normal view's messages can reach its list, because delivery is by
     * EventBus; EventBus throws if the same object is registered twice. It also clears destroyed.
     */
    public void registerAfterConstruct() {
        if (detached) {
            return;
        }
        EventBus.getDefault().register(this);
        destroyed = false;
    }

    public void setRelativeView(RoomMsgFullRL relativeView) {
        this.fullView = relativeView;
    }

    public void notifyMsgChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshList() {
        if (recyclerView != null) {
            recyclerView.refresh();
        }
    }

    /**
     * Rebinds all rows, then scrolls to the last item after 500 ms, using the list size at that
     * moment; the scroll is skipped if destroy ran in between.
     */
    public void scrollToEnd() {
        if (detached) {
            return;
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (recyclerView == null) {
            return;
        }
        if (ListUtil.isEmptyOrNull(msgItems)) {
            return;
        }
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                recyclerView.scrollToPosition(msgItems.size() - 1);
            }
        }, 500);

    }

    /**
     * 当前消息区域高度（含底部边距）
     *
     * @return
     */
    public int getMsgTop() {
        // A detached copy has no layout, so it reports 0.
        if (detached) {
            return 0;
        }
        // Undoes the subtraction in setHeight: setHeight(600, …) with a bottom margin of 100
        // stores 500, so this returns 600.
        return msgHeight + containerParams.bottomMargin;
    }

    public void setRoomUerId(String userid) {
        this.roomUserId = userid;
    }

    public void setRoomTemMsgs(ArrayList<RoomMsgItem> temps) {
        this.tempMsgs = temps;
    }

    public void addRoomTip21() {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString spannable = new SpannableString(getResources().getString(R.string.ROOM_tip_21));
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)),
                        0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 1;
                msgItem.content = spannable;
                msgItem.costumImgh = 0;
                addMsg(msgItem);
            }
        });
    }

    public void addRoomTip22() {
        if (destroyed) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                SpannableString spannable = new SpannableString(getResources().getString(R.string.ROOM_tip_22));
                spannable.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.room_message_6)),
                        0, spannable.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                RoomMsgItem msgItem = new RoomMsgItem();
                msgItem.type = 1;
                msgItem.content = spannable;
                msgItem.costumImgh = 0;
                addMsg(msgItem);
            }
        });
    }

    /**
     * The copy holds its own msgItems, with this view's messages at the time of the copy, and its
     * own empty pendingMsgs, so messages it receives do not reach the list this view shows. It has
     * no views, is marked detached, and is never registered with EventBus.
     */
    public RoomMsgRL copy() {
        // The false flag skips init, so the copy has no container, recycler or adapter and is
        // marked detached; the methods that guard on detached return early for it.
        RoomMsgRL copy = new RoomMsgRL(getContext(), false);
        copy.msgItems = new ArrayList<>(this.msgItems);
        copy.pendingMsgs = new ArrayList<>();
        copy.roomUserId = this.roomUserId;
        copy.htmlMode = this.htmlMode;
        copy.destroyed = false;
        return copy;
    }

    /**
     * Makes target show this instance's messages by copying them into target's list, or by handing
     * over this list object when target has none. The pending queue object is shared, so both
     * instances queue into and lock on the same list while each keeps its own flushing flag.
     */
    public void copyTo(RoomMsgRL target) {
        if (target.msgItems == null) {
            target.msgItems = this.msgItems;
        } else {
            target.msgItems.clear();
            target.msgItems.addAll(this.msgItems);
        }
        target.pendingMsgs = this.pendingMsgs;
        target.roomUserId = this.roomUserId;
        target.htmlMode = this.htmlMode;
    }

    /**
     * msgHeight stays the same: with msgHeight 500 and a new margin of 80, setHeight(580, true)
     * subtracts 80 again and sizes the container to 500.
     */
    public void setMarginBottom(int marginBottom) {
        if (detached) {
            return;
        }
        containerParams.bottomMargin = marginBottom;
        container.setLayoutParams(containerParams);
        // Until a height is known, only the margin is applied.
        if (msgHeight > 0) {
            setHeight(msgHeight + marginBottom, true);
        }
    }

    public void setMaxHeight(int height) {
        setHeight(height, false);
    }

    /**
     * The height passed in includes the bottom margin, which is subtracted before storing;
     * resetting the recycler to WRAP_CONTENT lets onCallNotifyAdapter pin it again at the new
     * value once content outgrows it.
     */
    public void setHeight(int height, boolean matchContent) {
        if (detached) {
            return;
        }
        if (containerParams != null) {
            height = height - containerParams.bottomMargin;
            recyclerParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        msgHeight = height;

        // With matchContent false, as from setMaxHeight, only the limit is stored, and the
        // container takes it on the next delivered message.
        if (matchContent && container.getHeight() != msgHeight && containerParams != null) {
            containerParams.height = msgHeight;
            container.setLayoutParams(containerParams);
        }
    }

    /**
     * A detached copy was never registered with EventBus, so there is nothing to undo for it.
     */
    public void destroy() {
        if (detached) {
            return;
        }
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (executor != null) {
            // shutdown refuses new tasks and shutdownNow then interrupts running tasks and drops
            // queued ones; destroyed is set first, so add methods return before trying to submit.
            executor.shutdown();
            executor.shutdownNow();
        }
        clearClickListeners();
    }

    /**
     * findViewById returns null for ids a layout lacks, which lets one holder serve every layout;
     * bind checks each field except contentView for null, so every item layout needs tv_content.
     */
    private class MsgViewHolder extends RecyclerView.ViewHolder {
        public TextView contentView;
        public ImageView costumView;
        public ImageView pngView;
        public ImageView anchorView;
        public ImageView adminView;
        public LevelView levelView;
        public LevelView levelAnchorView;
        public SVGAImageView svgaView;
        public LottieAnimationView lottieView;
        public View bgView;


        public MsgViewHolder(View itemView) {
            super(itemView);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            costumView = (ImageView) itemView.findViewById(R.id.iv_costum);
            pngView = (ImageView) itemView.findViewById(R.id.pngview);
            anchorView = (ImageView) itemView.findViewById(R.id.iv_anchor);
            adminView = (ImageView) itemView.findViewById(R.id.iv_admin);
            levelView = (LevelView) itemView.findViewById(R.id.levelView);
            levelAnchorView = (LevelView) itemView.findViewById(R.id.levelViewAnchor);
            svgaView = (SVGAImageView) itemView.findViewById(R.id.svgaview);
            lottieView = (LottieAnimationView) itemView.findViewById(R.id.lotview);
            bgView = itemView.findViewById(R.id.bgitemView);
        }
    }

    /**
     * Looks up the outer listener at click time, so a listener set after binding still receives
     * clicks; with no listener a click does nothing.
     */
    private class UserClickHandler implements OnClickListener {
        public String userid;

        public UserClickHandler(String id) {
            userid = id;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onUserClick(userid);
            }
        }
    }

    /**
     * Only the inner container moves; the outer layout keeps its bounds.
     */
    public void setOffsetX(float x) {
        container.setTranslationX(x);
    }

    public void slideX(float x, long time) {
        container.animate().translationX(x).setDuration(time);
    }

    public void setOffsetY(float y) {
        container.setTranslationY(y);
        // Cancelling after the jump stops a running slideY from moving the container away from y
        // on its next frame.
        container.animate().cancel();
    }

    public void slideY(float y, long time) {
        container.animate().translationY(y).setDuration(time);
    }

    /**
     * Built over msgItems by setupList; onCallNotifyAdapter sends item-level notifications as it
     * changes that list.
     */
    private class MsgAdapter extends AbsDataAdapter<MsgViewHolder, RoomMsgItem> {


        public MsgAdapter(Context context, ArrayList<RoomMsgItem> datas) {
            super(context, datas);
        }

        @Override
        protected MsgViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
            return new MsgViewHolder(convertView);
        }

        /**
         * The view type is the message type, so RecyclerView recycles rows only between items of
         * the same type; a null item counts as type 0.
         */
        @Override
        public int getItemViewType(int position) {
            if (getItem(position) == null) {
                return 0;
            }
            return getItem(position).type;
        }

        /**
         * Types 0, 4, 7 and 8 share the public layout, 3 uses the SKK layout, 10 the SVGA layout
         * and 1, 2 and 9 the system layout; this returns null for any other type.
         */
        @Override
        public View createItemView(ViewGroup parent, int viewType) {

            View convertView = null;
            switch (viewType) {
                case 0:
                case 4:
                case 7:
                case 8:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_pub, parent, false);
                    break;
                case 3:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_skk, parent, false);
                    break;
                case 10:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_svga, parent, false);
                    break;
                case 1:
                case 2:
                case 9:
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_room_msg_sys, parent, false);
                    break;
            }
            return convertView;
        }

        @Override
        protected void afterBindViewHolder(MsgViewHolder holder, int position) {
            RoomMsgItem item = getItem(position);
            if (holder.costumView != null) {
                if (StringUtil.isEmptyOrNull(item.costumImg)) {
                    holder.costumView.setVisibility(View.GONE);
                } else if (item.costumImgh < 0.1) {
                    holder.costumView.setVisibility(View.GONE);
                } else {
                    // The custom image keeps the layout's height and scales its width by the
                    // ratio: a 40 px height with ratio 2.5 gives 100 px, matching the 2.5 units of
                    // padding in buildPrefix.
                    holder.costumView.getLayoutParams().width = (int) (holder.costumView.getLayoutParams().height * item.costumImgh);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.costumView, ApiUrls.userIcoUrl(item.costumImg));
                    holder.costumView.setVisibility(View.VISIBLE);
                }
            }
            if (holder.anchorView != null) {
                if (roomUserId.equals(item.userid)) {
                    holder.anchorView.setVisibility(View.VISIBLE);
                } else {
                    holder.anchorView.setVisibility(View.GONE);
                }
            }
            if (holder.adminView != null) {
                // The room owner never shows the admin badge, even when flagged as admin.
                if (roomUserId.equals(item.userid)) {
                    holder.adminView.setVisibility(View.GONE);
                } else if (item.isadmin) {
                    holder.adminView.setVisibility(View.VISIBLE);
                } else {
                    holder.adminView.setVisibility(View.GONE);
                }
            }
            if (holder.bgView != null) {
                // The type default is captured before the first colour override, so rows without a
                // colour can restore it when a recycled view still carries an earlier row's
                // colour.
                Drawable drawable = getTypeDrawable(item.type);
                if (item.bg_color != 0) {
                    Drawable background = holder.bgView.getBackground();
                    if (drawable == null && background != null) {
                        putTypeDrawable(item.type, background);
                        drawable = background;
                    }

                    GradientDrawable gradient = getColorDrawable(item.bg_color);
                    // Only a GradientDrawable default can be recoloured; for any other default no
                    // gradient is made and the row keeps the background it already has.
                    if (gradient == null && drawable instanceof GradientDrawable) {
                        // 为null时克隆类型默认背景，且不可共享drawable引用！
                        gradient = (GradientDrawable) drawable.getConstantState().newDrawable();
                        gradient.mutate();
                        gradient.setColor(item.bg_color);
                        putColorDrawable(item.bg_color, gradient);
                    }
                    if (gradient != null) {
                        // Each view gets its own drawable from the cached constant state. A
                        // bg_color of 0, such as a parsed "#00000000", counts as no custom colour
                        // and takes the other branch.
                        holder.bgView.setBackground(gradient.getConstantState().newDrawable());
                    }
                } else {
                    // Without a captured default the background is left untouched; no row of this
                    // type has been recoloured yet, so it is still the layout's own.
                    if (drawable != null) {
                        holder.bgView.setBackground(drawable.getConstantState().newDrawable());
                    }
                }
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(item.level);
            }
            if (holder.levelAnchorView != null) {
                holder.levelAnchorView.setLevel(item.levelanchor);
            }
            if (holder.svgaView != null) {
                playSvga(holder.svgaView, item.svga_assets_path, item.svga_loop, holder.pngView, item.svga_assets_png, item.svga_parsed);
                // After the first bind the item is marked parsed, so binding it again, for example
                // when it scrolls back into view, shows the static PNG instead of replaying the
                // animation.
                item.svga_parsed = true;
            }
            // The parsed flag is set here too, but playLottie restarts the animation on every
            // bind.
            if (holder.lottieView != null) {
                playLottie(holder.lottieView, item.svga_assets_path, item.svga_loop, holder.pngView, item.svga_assets_png, item.svga_parsed);
                item.svga_parsed = true;
            }
            holder.contentView.setText(item.content);

            // Only sender-bearing types get a handler set or removed; removal matters because a
            // recycled row may still hold the previous item's handler.
            switch (item.type) {
                case 0:
                case 10:
                case 3:
                case 4:
                case 7:
                case 8:
                    if (item.canclick) {
                        holder.itemView.setOnClickListener(getClickListener(item.userid));
                    } else {
                        holder.itemView.setOnClickListener(null);
                    }
                    break;
            }
        }
    }

    /**
     * This constructor skips readAttrs, so every attribute-driven setting keeps its field default.
     */
    public RoomMsgRL(Context context) {
        super(context);
        init();
    }

    public RoomMsgRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs, 0, 0);
        init();
    }

    public RoomMsgRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs, defStyleAttr, 0);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public RoomMsgRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttrs(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    public RoomMsgRL(Context context, boolean initView) {
        super(context);
        //内用于复制对象，不需要进行控件初始化和事件发送
        if (initView) {
            init();
        } else {
            detached = true;
        }
    }

    /**
     * Builds the full-width, bottom-aligned container, puts the recycler in it, wires the adapter
     * and applies the default height cap; readAttrs must already have run because rightMarginRatio
     * is read here.
     */
    private void init() {
        detached = false;
        container = new RelativeLayout(getContext());
        containerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.setLayoutParams(containerParams);
        addView(container);

        recyclerView = new MyRecyclerView(getContext());
        recyclerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (rightMarginRatio == 0) {
            recyclerParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.room_msg_right);
        } else {
            // A ratio of 0.2 on a 1080 px wide screen gives a 216 px right margin.
            recyclerParams.rightMargin = (int) (rightMarginRatio * DisplayUtil.getDisplayMetrics(getContext()).widthPixels);
        }
        recyclerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        container.addView(recyclerView);
        recyclerView.setLayoutParams(recyclerParams);
        setupList();
        // The default cap is a quarter of the screen height, 600 px on a 2400 px screen; the
        // bottom margin is still 0 here, so msgHeight becomes exactly that.
        if (msgHeight <= 0) {
            setMaxHeight((int) (DisplayUtil.getScreenHeight(getContext()) / 4F));
        }
        // The listener feeds autoScroll, which onCallNotifyAdapter checks before jumping to a new
        // message.
        recyclerView.addOnScrollListener(recyclerScrollListener);
    }

    private void readAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.RoomMsgRL, defStyleAttr, defStyleRes);
        // Attributes are read by raw index into the RoomMsgRL styleable array, so the indices must
        // follow that array's order: 0 msgEnabled, 1 showGiftName, 2 rightMarginRatio, 3
        // colorMode, 4 htmlMode.
        rightMarginRatio = array.getFloat(2, 0);
        colorMode = array.getInteger(3, 0);
        msgEnabled = array.getBoolean(0, true);
        htmlMode = array.getBoolean(4, false);
        showGiftName = array.getBoolean(1, false);
        array.recycle();
    }

    /**
     * Though declared after the constructors, its initializer runs before any constructor body, so
     * it does not overwrite the value readAttrs sets.
     */
    private int colorMode = 0;//颜色模式。

    /**
     * When this instance already has a list, the contents are replaced rather than the list
     * object, so the adapter setupList built over that list keeps seeing it.
     */
    public void setShowMsg(ArrayList<RoomMsgItem> showMsgItems) {
        //使得多个RoomMsgRL指向同一个msgItems对象
        if (showMsgItems != null) {
            if (msgItems == null) {
                msgItems = showMsgItems;
            } else {
                msgItems.clear();
                msgItems.addAll(showMsgItems);
            }
        }
    }

    /**
     * Runs on the main thread for EventBus deliveries and on the drain thread for detached copies.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCallNotifyAdapter(MsgListChangeData changeData) {
        if (!detached) {
            // The recycler wraps its content until it grows taller than msgHeight, then is pinned
            // at msgHeight so the list scrolls inside a fixed area; setHeight switches it back to
            // wrapping.
            if (recyclerView.getHeight() > msgHeight && recyclerParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                recyclerParams.height = msgHeight;
                recyclerView.setLayoutParams(recyclerParams);
            }
            if (container.getHeight() != msgHeight) {
                containerParams.height = msgHeight;
                container.setLayoutParams(containerParams);
            }
        }

        // The oldest items are removed one at a time with item-level notifications; because
        // trimming runs before the append, the list peaks at maxMsgCount + 1 items.
        while (msgItems.size() > maxMsgCount) {
            msgItems.remove(0);
            if (!detached) {
                adapter.notifyItemRemoved(0);
            }
        }
        if (changeData.notifyStatus == 0) {//加入列表中了
            // Handlers are dropped on every insertion, so the map holds only handlers for rows
            // bound since the last message.
            clearClickListeners();
            msgItems.add(changeData.roomMsgItem);
            if (!detached) {
                adapter.notifyItemInserted(msgItems.size() - 1);
                if (autoScroll) {
                    recyclerView.scrollToPosition(msgItems.size() - 1);
                }
            }
        } else if (changeData.notifyStatus == 1 && !detached) {//刷新指定位置
            // Status 1 refreshes the row at notifyIndex without changing the list.
            adapter.notifyItemChanged(changeData.notifyIndex);
        }
    }

    /**
     * Attaches this adapter to a second RecyclerView with its own layout manager, so both show
     * msgItems and both receive the adapter's change notifications.
     */
    public void setRelativeView(MyRecyclerView relativeRecyclerView) {
        if (adapter != null && relativeRecyclerView != null) {
            relativeRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            relativeRecyclerView.setAdapter(adapter);
            relativeRecyclerView.setItemAnimator(null);
        }
    }

    /**
     * Per-view SVGA state; the decoded video is kept so onFinished can release it.
     */
    private class SvgaParCall implements Serializable {
        public SvgaParseCallback par;
        public SVGACallback call;
        public SVGAVideoEntity video;
        public ImageView pngview;
        public String pngassets;
    }

    private class SvgaParseCallback implements SVGAParser.ParseCompletion {
        private SVGAImageView svgaView;
        private boolean loop;

        public SvgaParseCallback(SVGAImageView mSvgaView) {
            this.svgaView = mSvgaView;
            loop = false;
        }

        public SvgaParseCallback(SVGAImageView mSvgaView, boolean loop) {
            this.svgaView = mSvgaView;
            this.loop = loop;
        }

        @Override
        public void onComplete(SVGAVideoEntity svgaVideoEntity) {
            // The finish callback is attached before the animation starts, so onFinished can swap
            // in the PNG and release the video.
            SvgaParCall parcall = svgaCalls.get(svgaView);
            if (parcall != null) {
                parcall.video = svgaVideoEntity;
                if (parcall.call != null) {
                    svgaView.setCallback(parcall.call);
                }
            }

            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
            svgaView.setImageDrawable(drawable);
            // In SVGAPlayer 0 loops means repeat forever and 1 plays once, after which onFinished
            // fires.
            if (loop) {
                svgaView.setLoops(0);
            } else {
                svgaView.setLoops(1);
            }
            svgaView.setClearsAfterStop(true); // 停止后清空画面
            svgaView.startAnimation();
        }

        @Override
        public void onError() {
        }
    }

    private class SvgaCallback implements SVGACallback {
        private SVGAImageView svgaView;

        public SvgaCallback(SVGAImageView mSvgaView) {
            this.svgaView = mSvgaView;
        }

        @Override
        public void onFinished() {
            // Shows the static PNG layer in place of the finished animation, hides the SVGA view
            // and frees the decoded video.
            SvgaParCall parcall = svgaCalls.get(svgaView);
            if (parcall != null) {
                ImageView pngLayer = parcall.pngview;
                if (pngLayer != null) {
                    pngLayer.setVisibility(View.VISIBLE);
                }
                svgaView.setVisibility(View.INVISIBLE);
                if (parcall.video != null) {
                    parcall.video.release();
                    parcall.video = null;
                }
            }
        }

        @Override
        public void onPause() {
        }

        @Override
        public void onRepeat() {
        }

        @Override
        public void onStep(int i, double v) {
        }
    }

    public void playSvga(SVGAImageView svgaView, String assetPath, boolean loop, ImageView pnglayer, String assetpng, boolean parsed) {
        // The PNG is loaded first in both branches, so the fallback image is ready whether the
        // animation is skipped or ends later.
        if (pnglayer != null && !StringUtil.isEmptyOrNull(assetpng)) {
            GlideImageLoader.loadAssetImage(getContext(), pnglayer, assetpng);
        }
        // Already played items show only the PNG; new ones hide it, show the SVGA view and decode
        // the asset asynchronously with a parser created once and shared.
        if (parsed) {
            if (pnglayer != null) {
                pnglayer.setVisibility(View.VISIBLE);
            }
            svgaView.setVisibility(View.INVISIBLE);
        } else {
            if (pnglayer != null) {
                pnglayer.setVisibility(View.INVISIBLE);
            }
            svgaView.setVisibility(View.VISIBLE);
            if (svgaParser == null) {
                svgaParser = new SVGAParser(getContext());
            }
            svgaParser.decodeFromAssets(assetPath, getParseCallback(svgaView, loop, pnglayer, assetpng));
        }
    }

    /**
     * Plays assetPath from the start each time; with loop it repeats forever through
     * LottieDrawable.INFINITE, otherwise a repeat count of 0 plays it once.
     */
    public void playLottie(LottieAnimationView svgaView, String assetPath, boolean loop, ImageView pnglayer, String assetpng, boolean parsed) {
        svgaView.setAnimation(assetPath);
        svgaView.setRepeatCount(loop ? LottieDrawable.INFINITE : 0);
        svgaView.playAnimation();
    }

    /**
     * A class rather than an interface: callers subclass it and override onUserClick, whose
     * default does nothing.
     */
    public static class UserClickListener {
        public void onUserClick(String userid) {

        }
    }
}
