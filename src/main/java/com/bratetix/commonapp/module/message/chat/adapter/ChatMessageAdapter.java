/*
 * Renders a chat conversation as a list whose rows depend on each message's type and on whether
 * the local user sent it. getItemViewType turns a ChatTable's type and issend flag into a view
 * type, createItemView inflates the matching left, right, visitor or system layout, and
 * afterBindViewHolder fills the shared avatar, time and resend views before handing off to one
 * bind method per message type. Each bind creates fresh click and long-click listeners that
 * capture the message and holder; clicks open screens through ActivityRegistry or post EventBus
 * events, and long presses on text open a quote and copy menu. Voice playback state lives in
 * voiceAnimation and playingHolder, shared between the click handler and the public
 * startVoiceAnimation and stopVoiceAnimation. setActivity must be called before any click that
 * navigates or copies, and nowModule must be set before rows are created since createItemView
 * reads it to pick the text layouts.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.view.menu.MenuBuilder;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.chatgroup.event.ChatAdduceEvent;
import com.bratetix.commonapp.module.message.MessageManager;
import com.bratetix.commonapp.module.message.chat.GiftItemEvent;
import com.bratetix.commonapp.module.message.chat.PicReviewCountItem;
import com.bratetix.commonapp.module.message.chat.TakeHongBaoData;
import com.bratetix.commonapp.module.message.chat.emoji.EmojiSpanHelper;
import com.bratetix.commonapp.module.message.chat.event.VoiceCallData;
import com.bratetix.commonapp.module.message.plus.ForwardDialog;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.largepic.LocationItem;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonapp.widget.chatpopupwindow.BasePopupMenu;
import com.bratetix.commonapp.widget.chatpopupwindow.ChatPopupMenu;
import com.bratetix.commonapp.widget.chatpopupwindow.PopupMenuItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.smack.db.table.ChatTable;
import com.bratetix.smack.xml.InviteInfoXML;

import java.util.ArrayList;
import java.util.HashMap;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.DateUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Holders are reused across messages of the same view type, so each bind method has to set every
 * view it touches, including visibility and layout size, or the previous message's state shows
 * through.
 */
public class ChatMessageAdapter extends AbsDataAdapter<ChatViewHolder, ChatTable> {

    /**
     * Only the two text view types are named, because bindTextItem and the quote menu compare
     * against REMOTE_TEXT_TYPE to decide whose name to show; the other view types are bare numbers
     * from 0 to 29.
     */
    private final static int SELF_TEXT_TYPE = 0;
    private final static int REMOTE_TEXT_TYPE = 4;

    /**
     * Set only by the five-argument constructor and read only by bindPicReviewItem, which gives
     * the last image row in a group chat a background drawable before loading.
     */
    private boolean isGroup;
    /**
     * Emoji table handed to EmojiSpanHelper; when null or empty, as with the two-argument
     * constructor, text rows show item.text unchanged.
     */
    private HashMap<String, String> emojiInfo;

    /**
     * selfAvatar is loaded for every sent message; remoteAvatar, when set, replaces the
     * per-message avatar URL for every received message.
     */
    private String selfAvatar;
    private String remoteAvatar;
    /**
     * Used as the context for every click that opens a screen and for clipboard copies, so
     * setActivity must run before the first click; handleInviteTicket also casts it to
     * BaseActivity.
     */
    private Activity activity;
    /**
     * Created lazily on the first click on a valid invite ticket and reused afterwards.
     */
    private MessageManager chatManager;

    /**
     * Built once on the first long press and reused; its listener is replaced on each show.
     */
    private ChatPopupMenu popupMenu;
    private ForwardDialog plusDialog;
    private ChatTable selectedMessage;

    /**
     * One instance reused for every voice-call click; each post overwrites its idCode with
     * fragmentCode.
     */
    private VoiceCallData voiceCallData;

    /**
     * Non-null from a voice click until stopVoiceAnimation; it is the AnimationDrawable inside
     * playingHolder's animView.
     */
    private AnimationDrawable voiceAnimation;//消息界面自己的动画
    /**
     * Kept after stopVoiceAnimation, so the next voice click can still reset this row's icons
     * before switching.
     */
    private ChatViewHolder playingHolder;//当前正在播放的item

    /**
     * Optional; the only callback it receives is onChatSelected.
     */
    private ChatItemListener chatItemListener;

    /**
     * One event object reused by requestHongBao; each post overwrites its hongbaoId.
     */
    private TakeHongBaoData takeHongBaoData;
    /**
     * Copied into VoiceCallData.idCode on every voice-call click.
     */
    private int fragmentCode;
    /**
     * The value 103 selects visitor text layouts, prefixes text with the sender's name and
     * collapses hidden timestamps instead of keeping their space.
     */
    private int nowModule;//是否是访客消息界面，103为访客

    /**
     * Leaves emojiInfo null and both isGroup and isVisitor false.
     */
    public ChatMessageAdapter(Context context, ArrayList<ChatTable> mDatas) {
        super(context, mDatas);
    }

    public ChatMessageAdapter(Context context, ArrayList<ChatTable> mDatas, HashMap<String, String> emojiInfo) {
        super(context, mDatas);
        this.emojiInfo = emojiInfo;
    }

    /**
     * The visitor flag is forwarded to the large-picture screen; isGroup stays false.
     */
    public ChatMessageAdapter(Context context, ArrayList<ChatTable> mDatas, HashMap<String, String> emojiInfo, boolean isVisitorChat) {
        super(context, mDatas);
        this.emojiInfo = emojiInfo;
        this.isVisitor = isVisitorChat;
    }

    public ChatMessageAdapter(Context context, ArrayList<ChatTable> mDatas, HashMap<String, String> emojiInfo, boolean isVisitorChat, boolean isGroup) {
        super(context, mDatas);
        this.isGroup = isGroup;
        this.emojiInfo = emojiInfo;
        this.isVisitor = isVisitorChat;
    }

    /**
     * Set by the four- and five-argument constructors and read only when opening the large-picture
     * screen, as the is_visitor_msg extra.
     */
    private boolean isVisitor;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setChatItemListener(ChatItemListener chatItemListener) {
        this.chatItemListener = chatItemListener;
    }

    public void setFragmentCode(int fragmentCode) {
        this.fragmentCode = fragmentCode;
    }

    public void setRemoteAvatar(String remoteAvatar) {
        this.remoteAvatar = remoteAvatar;
    }

    public void setSelfAvatar(String selfAvatar) {
        this.selfAvatar = selfAvatar;
    }

    public void setNowModule(int nowModule) {
        this.nowModule = nowModule;
    }

    /**
     * Every value getItemViewType can return, 0 through 29, has a branch here. Text types 0 and 4
     * share the visitor layout when nowModule is 103, and 27, 28 and 29 share one dynamic-share
     * layout; those rows differ only in what is bound and in how clicks behave.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        View root = null;
        if (viewType == SELF_TEXT_TYPE) {
            if (nowModule == 103) {
                root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_visitor_txt, parent, false);
            } else {
                root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_txt, parent, false);
            }
        } else if (viewType == 1) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_pic, parent, false);
        } else if (viewType == 2) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_voice, parent, false);
        } else if (viewType == 3) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_gift, parent, false);
        } else if (viewType == REMOTE_TEXT_TYPE) {
            if (nowModule == 103) {
                root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_visitor_txt, parent, false);
            } else {
                root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_txt, parent, false);
            }
        } else if (viewType == 5) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_pic, parent, false);
        } else if (viewType == 6) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_voice, parent, false);
        } else if (viewType == 7) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_gift, parent, false);
        } else if (viewType == 8) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_location, parent, false);
        } else if (viewType == 9) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_location, parent, false);
        } else if (viewType == 10) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_inform, parent, false);
        } else if (viewType == 11) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_inform, parent, false);
        } else if (viewType == 12) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_invite_1v1, parent, false);
        } else if (viewType == 13) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_invite_1v1, parent, false);
        } else if (viewType == 14) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_tip, parent, false);
        } else if (viewType == 15) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_voice_call, parent, false);
        } else if (viewType == 16) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_voice_call, parent, false);
        } else if (viewType == 17) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_product, parent, false);
        } else if (viewType == 18) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_zuojia, parent, false);
        } else if (viewType == 19) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_liang, parent, false);
        } else if (viewType == 20) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_guizu, parent, false);
        } else if (viewType == 21) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_video, parent, false);
        } else if (viewType == 22) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_video, parent, false);
        } else if (viewType == 23) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_gif, parent, false);
        } else if (viewType == 24) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_gif, parent, false);
        } else if (viewType == 25) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_right_hongbao, parent, false);
        } else if (viewType == 26) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_hongbao, parent, false);
        } else if (viewType == 27 || viewType == 28 || viewType == 29) {
            root = LayoutInflater.from(getContext()).inflate(R.layout.item_chat_left_sys_dynamic, parent, false);//动态分享
        }
        return root;
    }

    /**
     * Sent messages map to right-side layouts and received ones to left-side layouts, except types
     * 8, 10 to 13 and 17 to 19, which get the same view type either way. Example: a received type
     * 14 video gives 22, a sent one gives 21. Types 12 and 13 are out of order: 13 gives 19 and 12
     * gives 20. Unlisted types such as 7 fall through to 0 when sent and 4 when received, so they
     * get a text layout.
     */
    @Override
    public int getItemViewType(int position) {
        ChatTable item = getItem(position);
        int viewType = 0;
        if (item.issend) {//自己
            if (item.type == 0) {
                viewType = 0;
            } else if (item.type == 1) {
                viewType = 1;
            } else if (item.type == 2) {
                viewType = 2;
            } else if (item.type == 3) {
                viewType = 3;
            } else if (item.type == 4) {
                viewType = 8;
            } else if (item.type == 5) {
                viewType = 10;
            } else if (item.type == 6) {
                viewType = 12;
            } else if (item.type == 8) {
                viewType = 14;
            } else if (item.type == 9) {
                viewType = 15;
            } else if (item.type == 10) {
                viewType = 17;
            } else if (item.type == 11) {
                viewType = 18;
            } else if (item.type == 13) {
                viewType = 19;
            } else if (item.type == 12) {
                viewType = 20;
            } else if (item.type == 14) {
                viewType = 21;
            } else if (item.type == 15) {
                viewType = 23;
            } else if (item.type == 16) {
                viewType = 25;
            } else if (item.type == 17) {
                viewType = 27;
            } else if (item.type == 18) {
                viewType = 28;
            } else if (item.type == 19) {
                viewType = 29;//动态分享消息
            }
        } else {//对方
            if (item.type == 0) {
                viewType = 4;
            } else if (item.type == 1) {
                viewType = 5;
            } else if (item.type == 2) {
                viewType = 6;
            } else if (item.type == 3) {
                viewType = 7;
            } else if (item.type == 4) {
                viewType = 9;
            } else if (item.type == 5) {
                viewType = 11;
            } else if (item.type == 6) {
                viewType = 13;
            } else if (item.type == 8) {
                viewType = 14;
            } else if (item.type == 9) {
                viewType = 16;
            } else if (item.type == 10) {
                viewType = 17;
            } else if (item.type == 11) {
                viewType = 18;
            } else if (item.type == 13) {
                viewType = 19;
            } else if (item.type == 12) {
                viewType = 20;
            } else if (item.type == 14) {
                viewType = 22;
            } else if (item.type == 15) {
                viewType = 24;
            } else if (item.type == 16) {
                viewType = 26;
            } else if (item.type == 17) {
                viewType = 27;
            } else if (item.type == 18) {
                viewType = 28;
            } else if (item.type == 19) {
                viewType = 29;//动态分享消息
            } else {
                viewType = 4;
            }
        }
        return viewType;
    }


    /**
     * One holder class serves every layout, which is why the bind methods null-check holder views
     * that only some layouts contain.
     */
    @Override
    protected ChatViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ChatViewHolder(itemView);
    }


    /**
     * Listeners are rebuilt on every bind so they capture the current message, holder and
     * position. Type 5 skips bindCommonViews and its binder sets nothing, and types with no branch
     * below, such as 7, get only the common views.
     */
    @Override
    protected void afterBindViewHolder(ChatViewHolder holder, int position) {
        ChatTable item = getItem(position);

        ItemClickListener mListener = new ItemClickListener(item, holder, position);
        // The view type is recomputed so the long-click listener can tell a remote text row from a
        // local one when quoting.
        ItemLongClickListener mLongListener = new ItemLongClickListener(item, holder, getItemViewType(position));
        if (item.type != 5) {
            bindCommonViews(holder, position, item, mListener, mLongListener);
        }
        if (item.type == 0) {
            bindTextItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 1) {
            bindPicReviewItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 15) {
            bindScreenshotItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 14) {
            bindPicOnlyItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 2) {
            bindVoiceItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 3) {
            bindGiftItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 4) {
            bindFileOnlyItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 5) {
            bindEmptyItem(holder, item, mListener, mLongListener);
        } else if (item.type == 6) {
            bindInviteItem(holder, item, mListener, mLongListener);
        } else if (item.type == 9) {
            bindVoiceCallItem(holder, item, mListener, mLongListener);
        } else if (item.type == 8) {
            bindTextOnlyItem(holder, item, mListener, mLongListener);
        } else if (item.type == 10) {
            bindSysProductItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 11) {
            bindSysValidImageItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 13) {
            bindSysTextValidItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 12) {
            bindSysValidItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 16) {
            bindHongBaoItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 17) {
            bindNetImageItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 18) {
            bindButtonImageItem(holder, position, item, mListener, mLongListener);
        } else if (item.type == 19) {
            bindUrlImageButtonItem(holder, position, item, mListener, mLongListener);
        }
    }


    /**
     * Every view this touches is optional because the layouts differ; missing ones are skipped.
     */
    private void bindCommonViews(ChatViewHolder holder, int position, ChatTable item, ItemClickListener itemClickListener, ItemLongClickListener itemLongClickListener) {
        if (holder.avatarView != null) {
            if (item.issend) {
                GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, selfAvatar);
            } else {
                // An avatar set on the adapter wins; otherwise the URL is built from the message's
                // own remoteid and remoteavatar, so each received message can show a different
                // sender.
                if (StringUtil.isEmptyOrNull(remoteAvatar)) {
                    String avaterUrl = ApiUrls.avatarUrl(item.remoteid, item.remoteavatar);
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, avaterUrl);
                } else {
                    GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, remoteAvatar);
                }
            }
        }
        if (holder.timeView != null) {
            if (needShowTime(position)) {
                // Formats the time with the MM-dd HH:mm pattern through DateUtil.getFixedTime
                // using application resources.
                holder.timeView.setText(DateUtil.getFixedTime(App.getApp().getResources(), item.time, "MM-dd HH:mm"));
                holder.timeView.setVisibility(View.VISIBLE);
            } else {
                // In visitor mode hidden timestamps use GONE and take no room; elsewhere INVISIBLE
                // keeps the row height the same whether or not the time is shown.
                if (nowModule == 103) {
                    holder.timeView.setVisibility(View.GONE);
                } else {
                    holder.timeView.setVisibility(View.INVISIBLE);
                }
            }
        }
        if (holder.resendView != null) {
            // Failed messages show the resend view. Its click goes to chatItemListener.onChatSelected
            // and does nothing while no listener is set.
            if (item.success) {
                holder.resendView.setVisibility(View.INVISIBLE);
            } else {
                holder.resendView.setVisibility(View.VISIBLE);
            }
            holder.resendView.setOnClickListener(itemClickListener);
        }
        // Avatar clicks only do something for received messages; see the iv_avatar case in
        // ItemClickListener.
        if (holder.avatarView != null) {
            holder.avatarView.setOnClickListener(itemClickListener);
        }
    }


    /**
     * 根据前一条记录时间差，判断这条记录是否需要显示时间
     *
     * @param position
     * @return
     */
    private boolean needShowTime(int position) {

        if (position == 0) {
            return true;
        }
        // Reads the list directly, so position must lie within getDatas(); position 0 has already
        // returned above.
        ChatTable preItem = getDatas().get(position - 1);
        ChatTable nowItem = getDatas().get(position);
        long time1 = preItem.time;
        long time2 = nowItem.time;
        // Time is treated as milliseconds and the gap truncated to whole minutes before the abs,
        // so the order of the two rows does not matter. Example: a gap of 960000 ms is 16 minutes
        // and shows the time; 959999 ms gives 15 and does not.
        long differ = Math.abs((time2 - time1) / 1000L / 60L);
        if (differ > 15) {
            return true;
        }
        return false;
    }


    /**
     * 普通文本消息
     *
     * @param holder
     * @param position
     * @param item
     */
    private void bindTextItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {

        // Visitor rows get no emoji replacement; the sender's name and a full-width colon are put
        // in front and only that prefix is colored. Example: remotename "ab" and text "hi" give
        // "ab：hi" with the first three characters colored.
        if (nowModule == 103) {
            String txt;
            // The view type decides whose name is used: REMOTE_TEXT_TYPE takes the message's
            // remotename, anything else the local user's cached nickname.
            int viewType = getItemViewType(position);
            if (viewType == REMOTE_TEXT_TYPE) {
                txt = item.remotename + "：";
            } else {
                txt = UserCache.getInstance().nickname + "：";
            }
            String content = txt + item.text;
            SpannableString spanNick = new SpannableString(content);
            spanNick.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.color_chat_visitor_name)), 0, txt.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.textView.setText(spanNick);
        } else {
            if (emojiInfo == null || emojiInfo.size() <= 0) {
                holder.textView.setText(item.text);
            } else {
                SpannableString spannableString = new SpannableString(item.text);
                // Emoji images are sized at 1.5 times the text size in pixels; a null result falls
                // back to the plain text.
                Spannable spannable = EmojiSpanHelper.replaceEmojis(getContext(), spannableString, item.text, (int) (holder.textView.getTextSize() * 1.5f), emojiInfo);
                if (spannable != null) {
                    holder.textView.setText(spannable);
                } else {
                    holder.textView.setText(item.text);
                }
            }
        }

        // Text rows register the long press on textView rather than the bubble, because
        // ItemLongClickListener only acts on a view with id tv_text.
        holder.textView.setOnLongClickListener(mLongListener);
    }


    /**
     * 语音消息
     *
     * @param holder
     * @param item
     */
    private void bindVoiceItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // interval is in milliseconds and truncated to whole seconds, so 2999 shows as 2 followed
        // by a double-quote mark.
        int second = (int) (item.interval / 1000);
        holder.intervalView.setText(second + "\"");
        // Bubble clicks go to the voice branch of ItemClickListener, which stops any other row and
        // starts playback.
        holder.bubbleLayout.setOnClickListener(mListener);
        holder.bubbleLayout.setOnLongClickListener(mLongListener);
    }

    /**
     * 礼物消息
     *
     * @param holder
     * @param item
     */
    private void bindGiftItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // giftpic goes through ApiUrls.imgUrl before loading, and the label is text followed
        // directly by giftname with no separator.
        String avaterUrl = ApiUrls.imgUrl(item.giftpic);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, avaterUrl);
        holder.textView.setText(item.text + item.giftname);
        // A click posts a GiftItemEvent carrying this message's gift id.
        holder.bubbleLayout.setOnClickListener(mListener);
        holder.bubbleLayout.setOnLongClickListener(mLongListener);
    }

    /**
     * 视频消息
     *
     * @param holder
     * @param item
     */
    private void bindPicOnlyItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Loads item.file into videoView only when the layout has one; a bubble click opens
        // VideoPreviewActivity with the same file.
        if (holder.videoView != null) {
            GlideImageLoader.loadFileCached(getContext(), holder.videoView, item.file);
        }
        holder.bubbleLayout.setOnClickListener(mListener);
        holder.bubbleLayout.setOnLongClickListener(mLongListener);
    }


    /**
     * 位置消息
     *
     * @param holder
     * @param item
     */
    private void bindFileOnlyItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Shows the image held in item.file next to the message text.
        GlideImageLoader.loadFileCached(getContext(), holder.picView, item.file);
        holder.textView.setText(item.text);
        holder.bubbleLayout.setOnClickListener(mListener);
        holder.bubbleLayout.setOnLongClickListener(mLongListener);

    }

    /**
     * 邀请1v1消息
     *
     * @param holder
     * @param item
     */
    private void bindInviteItem(ChatViewHolder holder, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // The ticket image reflects InviteInfoXML.isValied(item.valied); the click handler repeats
        // the same test before handling the ticket, so rows with an invalid ticket ignore clicks.
        if (holder.picView != null) {
            if (InviteInfoXML.isValied(item.valied)) {
                holder.picView.setImageResource(R.drawable.invite_1v1_ticket_valid);
            } else {
                holder.picView.setImageResource(R.drawable.invite_1v1_ticket_invalid);
            }
        }
        holder.bubbleLayout.setOnClickListener(mListener);
        holder.bubbleLayout.setOnLongClickListener(mLongListener);
    }

    /**
     * 语音聊天消息
     *
     * @param holder
     * @param item
     */
    private void bindVoiceCallItem(ChatViewHolder holder, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        if (holder.textView != null) {//1已接听,0未接听
            if ("1".equals(item.valied)) {
                holder.textView.setText(getContext().getResources().getString(R.string.chat_tip_voice_call_valid));
            } else if ("0".equals(item.valied)) {
                holder.textView.setText(getContext().getResources().getString(R.string.chat_tip_voice_call_invalid));
            } else {
                // Any other value, including null, falls to the third string.
                holder.textView.setText(getContext().getResources().getString(R.string.chat_tip_voice_call_jietong));
            }
        }
        // No long-click listener is set; a click posts the shared VoiceCallData event.
        holder.bubbleLayout.setOnClickListener(mListener);
    }

    /**
     * 纯文本消息
     *
     * @param holder
     * @param item
     */
    private void bindTextOnlyItem(ChatViewHolder holder, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Tip rows get no listeners, so they cannot be clicked, quoted or copied.
        holder.textView.setText(item.text);
    }

    /**
     * 系统消息
     *
     * @param holder
     * @param item
     */
    private void bindSysProductItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        String avaterUrl = ApiUrls.imgUrl(item.netimg);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, avaterUrl);
        // The price is inserted into a resource format string as it is stored on the message.
        holder.priceView.setText(String.format(getContext().getResources().getString(R.string.chat_sys_product_price_format), item.price));
        holder.introView.setText(item.intro);
        if (StringUtil.isEmptyOrNull(item.btnname)) {
            holder.textView.setText(item.text);
        } else {
            // The button name is appended and both colored and underlined over its own range.
            // Example: a text of 4 characters and a btnname of 3 give spans over characters 4 to
            // 7.
            SpannableString spanText = new SpannableString(item.text + item.btnname);
            spanText.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.chat_sys_product_btn)), item.text.length(), item.text.length() + item.btnname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            spanText.setSpan(new UnderlineSpan(), item.text.length(), item.text.length() + item.btnname.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            holder.textView.setText(spanText);
        }
        // ItemClickListener has no branch for type 10, so this bubble's click does nothing.
        holder.bubbleLayout.setOnClickListener(mListener);
    }

    /**
     * Type 5 rows get nothing bound, not even avatar or time, because afterBindViewHolder also
     * skips bindCommonViews for them; the row shows only what its layout holds.
     */
    private void bindEmptyItem(ChatViewHolder holder, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
    }


    /**
     * 系统消息
     *
     * @param holder
     * @param item
     */
    private void bindSysTextValidItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Type 13 binder; a bubble click opens the item screen with SHOPINDEX 2.
        holder.textView.setText(item.text);
        if (StringUtil.isEmptyOrNull(item.btnname)) {
            // INVISIBLE rather than GONE keeps the button's space when btnname is empty.
            holder.btnView.setVisibility(View.INVISIBLE);
        } else {
            holder.btnView.setVisibility(View.VISIBLE);
            holder.btnView.setText(item.btnname);
        }
        holder.extraNameView.setText(item.extraname);
        // validtime is inserted into the format string as stored on the message.
        holder.validTimeView.setText(String.format(getContext().getResources().getString(R.string.chat_sys_validtime_format), item.validtime));
        holder.bubbleLayout.setOnClickListener(mListener);
    }


    /**
     * 系统消息
     *
     * @param holder
     * @param item
     */
    private void bindSysValidItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Type 12 binder; the same as the type 13 one plus an image from netimg, and a bubble
        // click opens the item screen with SHOPINDEX 0.
        holder.textView.setText(item.text);
        if (StringUtil.isEmptyOrNull(item.btnname)) {
            holder.btnView.setVisibility(View.INVISIBLE);
        } else {
            holder.btnView.setVisibility(View.VISIBLE);
            holder.btnView.setText(item.btnname);
        }
        String avaterUrl = ApiUrls.imgUrl(item.netimg);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, avaterUrl);
        holder.extraNameView.setText(item.extraname);
        holder.validTimeView.setText(String.format(getContext().getResources().getString(R.string.chat_sys_validtime_format), item.validtime));
        holder.bubbleLayout.setOnClickListener(mListener);
    }


    /**
     * 红包消息
     *
     * @param holder
     * @param position
     * @param item
     */
    private void bindHongBaoItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        if (holder.introView != null) {
            holder.introView.setText(item.hongbao_words);
        }
        // Status picks icon and label: -1 and 0 show the unopened icon, 1 the opened icon with an
        // amount or a waiting label, 2 and 3 the opened icon with invalid or finished labels. Any
        // other value sets neither view, leaving what they showed before.
        switch (item.hongbao_status) {
            case -1:
            case 0:
                holder.picView.setImageResource(R.drawable.ic_chat_hongbao_no);
                holder.textView.setText(getContext().getResources().getString(R.string.chat_hongbao_tip_send_ok));
                break;
            case 1:
                holder.picView.setImageResource(R.drawable.ic_chat_hongbao_on);
                // For status 1 the amount label appears on received packets and on the user's own
                // packets in groups; a one-to-one packet the user sent shows the remote-tip string
                // instead.
                if (item.issend) {
                    if (isGroupMessage(item)) {
                        // The format receives the amount first, then the balance name from
                        // TxtCache.
                        holder.textView.setText(String.format(getContext().getResources().getString(R.string.chat_hongbao_tip_self), item.hongbao_money, TxtCache.getCache(App.getApp()).balance_name));
                    } else {
                        holder.textView.setText(getContext().getResources().getString(R.string.chat_hongbao_tip_remote));
                    }
                } else {
                    holder.textView.setText(String.format(getContext().getResources().getString(R.string.chat_hongbao_tip_self), item.hongbao_money, TxtCache.getCache(App.getApp()).balance_name));
                }
                break;
            case 2:
                holder.picView.setImageResource(R.drawable.ic_chat_hongbao_on);
                holder.textView.setText(getContext().getResources().getString(R.string.chat_hongbao_tip_invalid));
                break;
            case 3:
                holder.picView.setImageResource(R.drawable.ic_chat_hongbao_on);
                holder.textView.setText(getContext().getResources().getString(R.string.chat_hongbao_tip_over));
                break;
            default:
                break;
        }
        // Only status 0 makes the click request the packet; -1 shares the unopened icon but its
        // click does nothing.
        holder.bubbleLayout.setOnClickListener(mListener);
    }


    /**
     * 系统消息
     *
     * @param holder
     * @param item
     */
    private void bindSysValidImageItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Type 11 binder; identical to the type 12 one, and a bubble click opens the item screen
        // with SHOPINDEX 1.
        holder.textView.setText(item.text);
        if (StringUtil.isEmptyOrNull(item.btnname)) {
            holder.btnView.setVisibility(View.INVISIBLE);
        } else {
            holder.btnView.setVisibility(View.VISIBLE);
            holder.btnView.setText(item.btnname);
        }
        String avaterUrl = ApiUrls.imgUrl(item.netimg);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, avaterUrl);
        holder.extraNameView.setText(item.extraname);
        holder.validTimeView.setText(String.format(getContext().getResources().getString(R.string.chat_sys_validtime_format), item.validtime));
        holder.bubbleLayout.setOnClickListener(mListener);
    }

    /**
     * 图片带文本按钮消息
     *
     * @param holder
     * @param item
     */
    private void bindNetImageItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Types 17 and 18 bind the same way; ItemClickListener has no branch for either, so their
        // bubble clicks do nothing.
        holder.textView.setText(item.text);
        holder.btnView.setText(item.btnname);
        String avaterUrl = ApiUrls.imgUrl(item.netimg);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, avaterUrl);
        holder.bubbleLayout.setOnClickListener(mListener);
    }

    /**
     * 图片带文本按钮消息
     *
     * @param holder
     * @param item
     */
    private void bindButtonImageItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        holder.textView.setText(item.text);
        holder.btnView.setText(item.btnname);
        String avaterUrl = ApiUrls.imgUrl(item.netimg);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, avaterUrl);
        holder.bubbleLayout.setOnClickListener(mListener);
    }

    /**
     * 链接图片文本按钮消息
     *
     * @param holder
     * @param item
     */
    private void bindUrlImageButtonItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        holder.textView.setText(item.text);
        holder.btnView.setText(item.btnname);
        // Type 19 loads its image from url rather than netimg; openVideoOrDynamic passes the same
        // url as the video cover.
        String avaterUrl = ApiUrls.imgUrl(item.url);
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, avaterUrl);
        // The click goes to openVideoOrDynamic.
        holder.bubbleLayout.setOnClickListener(mListener);
    }

    /**
     * GIF消息
     *
     * @param holder
     * @param position
     * @param item
     */
    private void bindScreenshotItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Layout params are reset on every bind because a recycled holder may carry another size;
        // the cast needs picView to sit inside a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picView.getLayoutParams();
        params.width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_width_small);
        params.height = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_height_small);
        holder.picView.setLayoutParams(params);

        // Both branches load the same item.file field: sent items through loadUrlPlaceholder,
        // received ones through loadFileCached.
        if (item.issend) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.picView, item.file);
        } else {
            GlideImageLoader.loadFileCached(getContext(), holder.picView, item.file);
        }

        // The caption shows only once isScreenshoted is set on the message.
        if (holder.textView != null) {
            if (!item.isScreenshoted) {
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(item.text);
            }
        }
        // ItemClickListener has no branch for type 15, so bubble clicks here do nothing.
        holder.bubbleLayout.setOnClickListener(mListener);
        holder.bubbleLayout.setOnLongClickListener(mLongListener);
    }

    /**
     * 看图阅后即焚消息
     *
     * @param holder
     * @param position
     * @param item
     */
    private void bindPicReviewItem(ChatViewHolder holder, int position, ChatTable item, ItemClickListener mListener, ItemLongClickListener mLongListener) {
        // Requires picView to sit inside a LinearLayout; the params are rewritten below because
        // recycled holders may hold another size.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.picView.getLayoutParams();
        if (holder.progressBar != null) {
            // The spinner shows only while an upload is running and not marked failed; a failed
            // message instead gets the resend view from bindCommonViews.
            if (item.isUploading && item.success) {
                holder.progressBar.setVisibility(View.VISIBLE);
            } else {
                holder.progressBar.setVisibility(View.GONE);
            }
        }
        // reviewcount picks the display: a negative count shows the picture itself at the large
        // size with the rounded mask, zero shows the destroyed placeholder and a positive count a
        // tap-to-view placeholder, both small and unmasked.
        if (item.reviewcount < 0) {
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_width_large);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_height_large);
            holder.picView.setLayoutParams(params);
            if (holder.picView instanceof XfermodeImageView) {//需要圆角蒙版
                ((XfermodeImageView) holder.picView).setNeedXfer(true);
            }
            // In a group chat, the last row whose layout has no progress bar first gets a
            // background drawable before the file load starts.
            if (isGroup && position == getDatas().size() - 1 && holder.progressBar == null) {
                holder.picView.setImageResource(R.drawable.shape_chat_pic_common_bg);
            }
            GlideImageLoader.loadFileCached(getContext(), holder.picView, item.file);
        } else if (item.reviewcount == 0) {
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_width_small);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_height_small);
            holder.picView.setLayoutParams(params);
            if (holder.picView instanceof XfermodeImageView) {//不需要蒙版
                ((XfermodeImageView) holder.picView).setNeedXfer(false);
            }
            holder.picView.setImageResource(R.drawable.chat_review_destroyed);
        } else if (item.reviewcount > 0) {
            params.width = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_width_small);
            params.height = getContext().getResources().getDimensionPixelSize(R.dimen.chat_item_pic_height_small);
            holder.picView.setLayoutParams(params);
            if (holder.picView instanceof XfermodeImageView) {//不需要蒙版
                ((XfermodeImageView) holder.picView).setNeedXfer(false);
            }
            holder.picView.setImageResource(R.drawable.chat_review_click);
        }

        if (holder.textView != null) {
            if (!item.isScreenshoted) {
                holder.textView.setVisibility(View.GONE);
            } else {
                holder.textView.setVisibility(View.VISIBLE);
                holder.textView.setText(item.text);
            }
        }
        // Clicks open the large-picture screen unless reviewcount is 0.
        holder.bubbleLayout.setOnClickListener(mListener);
        holder.bubbleLayout.setOnLongClickListener(mLongListener);
    }

    /**
     * Counts a message as group when groupid is non-empty and contains the letter G anywhere; a
     * null or empty groupid counts as one-to-one.
     */
    private boolean isGroupMessage(ChatTable item) {
        if (!StringUtil.isEmptyOrNull(item.groupid) && item.groupid.contains("G")) {
            return true;
        }
        return false;
    }

    /**
     * One instance per bind, shared by the bubble, avatar and resend views and dispatched on the
     * clicked view's id; position is the one captured at bind time.
     */
    private class ItemClickListener implements View.OnClickListener {
        private ChatTable item;
        private ChatViewHolder holder;
        private int position;

        public ItemClickListener(ChatTable item, ChatViewHolder holder, int position) {
            this.item = item;
            this.holder = holder;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Bubble clicks branch on message type; types with no branch below do nothing.
                case R.id.bubbleLL:
                    ChatTable nowItem = item;
                    if (nowItem.type == 1) {
                        if (nowItem.reviewcount != 0) {//0表示阅后即焚成功
                            Intent intent = new Intent();
                            // Inside this branch the local PicItem named item hides the field, so
                            // the message is reached through this.item.
                            PicItem item = new PicItem();
                            item.thum = item.large = this.item.file;
                            intent.putExtra("PICPATH", item);

                            // The large-picture screen receives the current review count along
                            // with this row's bind-time position.
                            PicReviewCountItem picReviewCountItem = new PicReviewCountItem();
                            picReviewCountItem.reviewCount = this.item.reviewcount;
                            picReviewCountItem.itemPosition = position;

                            intent.putExtra("reviewcount", picReviewCountItem);
                            intent.putExtra("is_visitor_msg", isVisitor);
                            ActivityRegistry.createActivity("LARGEPICACTIVITY").startActivity(activity, intent);
                        }
                    } else if (nowItem.type == 14) {
                        VideoPreviewActivity.start(activity, this.item.file);
                    } else if (nowItem.type == 16) {
                        // Only unopened packets are requested, and the request goes out as an
                        // event rather than a direct call.
                        if (nowItem.hongbao_status == 0) {
                            requestHongBao(nowItem.hongbao_id);
                        }
                    } else if (nowItem.type == 2) {
                        //语音消息
                        if (voiceAnimation != null) {
                            // Rewinds the previous row's animation to its first frame and restores
                            // its static icon before switching, so only one row looks active.
                            voiceAnimation.stop();
                            voiceAnimation.selectDrawable(0);
                        }
                        if (playingHolder != null) {
                            playingHolder.animView.setVisibility(View.GONE);
                            playingHolder.voiceView.setVisibility(View.VISIBLE);
                        }
                        // The cast requires animView to hold an AnimationDrawable in every
                        // voice layout. Playback starts here, but the frames only run once
                        // startVoiceAnimation is called.
                        voiceAnimation = (AnimationDrawable) holder.animView.getDrawable();
                        playingHolder = holder;
                        MediaPlayerUtil.getInstance().play(item.file);
                    } else if (nowItem.type == 3) {
                        //礼物消息
                        GiftItemEvent giftItemEvent = new GiftItemEvent();
                        giftItemEvent.giftId = item.giftid;
                        EventBus.getDefault().post(giftItemEvent);
                    } else if (nowItem.type == 4) {
                        //位置消息
                        Intent intent = new Intent();
                        LocationItem locationItem = new LocationItem();
                        locationItem.lat = this.item.lat;
                        locationItem.lng = this.item.lng;

                        intent.putExtra("ENABLELOCATION", locationItem);
                        intent.putExtra("MODE", 3);
                    } else if (nowItem.type == 6) {
                        if (InviteInfoXML.isValied(nowItem.valied)) {
                            handleInviteTicket(item);
                        }
                    } else if (nowItem.type == 9) {
                        //语音聊天消息
                        if (voiceCallData == null) {
                            voiceCallData = new VoiceCallData();
                        }
                        voiceCallData.idCode = fragmentCode;
                        EventBus.getDefault().post(voiceCallData);
                    } else if (nowItem.type == 11) {
                        // Types 11, 13 and 12 open the same item screen and differ only in
                        // SHOPINDEX: 1, 2 and 0.
                        Intent intent = new Intent();
                        intent.putExtra("from", 1);
                        intent.putExtra("SHOPINDEX", 1);
                        ActivityRegistry.createActivity("MYDAOJUACTIVITY").startActivity(activity, intent);
                    } else if (nowItem.type == 13) {
                        Intent intent = new Intent();
                        intent.putExtra("from", 1);
                        intent.putExtra("SHOPINDEX", 2);
                        ActivityRegistry.createActivity("MYDAOJUACTIVITY").startActivity(activity, intent);
                    } else if (nowItem.type == 12) {
                        Intent intent = new Intent();
                        intent.putExtra("from", 1);
                        intent.putExtra("SHOPINDEX", 0);
                        ActivityRegistry.createActivity("MYDAOJUACTIVITY").startActivity(activity, intent);
                    } else if (nowItem.type == 19) {
                        openVideoOrDynamic(nowItem);
                    }
                    break;
                case R.id.iv_avatar:
                    // Clicks on the user's own avatar are ignored; a received message opens the
                    // sender's profile by remoteid.
                    if (item.issend) {
                        break;
                    }
                    Intent intent = new Intent();
                    intent.putExtra("USERID", item.remoteid);
                    ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, intent);
                    break;
                case R.id.v_resend:
                    if (null != chatItemListener) {
                        chatItemListener.onChatSelected(item);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only a view with id tv_text opens the menu, but onLongClick returns true for every view, so
     * long presses on bubbles are consumed with no action.
     */
    private class ItemLongClickListener implements View.OnLongClickListener {
        private ChatTable item;
        private ChatViewHolder holder;
        private int viewType;

        public ItemLongClickListener(ChatTable item, ChatViewHolder holder, int viewType) {
            this.item = item;
            this.holder = holder;
            this.viewType = viewType;
        }


        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.tv_text:
                    showPopupMenu(v, item, 0, viewType);
                    break;
                default:
                    break;
            }
            return true;
        }

    }

    /**
     * 开启请求红包消息
     *
     * @param hongbaoId
     */
    private void requestHongBao(String hongbaoId) {
        // The same TakeHongBaoData instance is posted each time with only hongbaoId changed.
        if (takeHongBaoData == null) {
            takeHongBaoData = new TakeHongBaoData();
        }
        takeHongBaoData.hongbaoId = hongbaoId;
        EventBus.getDefault().post(takeHongBaoData);
    }

    /**
     * The menu is built once; its listener is replaced on every call so that quote and copy act on
     * the message just long-pressed and its view type.
     */
    @SuppressLint("RestrictedApi")
    private void showPopupMenu(View view, ChatTable item, int mode, int viewType) {
        if (popupMenu == null) {
            popupMenu = new ChatPopupMenu(getContext(), R.menu.chat_item_menu, new MenuBuilder(getContext()));
        }
        popupMenu.setMenuListener(new BasePopupMenu.PopupMenuListener() {
            @Override
            public boolean onItemClick(int position, PopupMenuItem menu) {
                int itemId = menu.getItemId();
                switch (itemId) {
                    case R.id.adduce:
                        String adduce = "";
                        /**
                         引用对方消息要显示对方昵称
                         */
                        if (viewType == REMOTE_TEXT_TYPE) {
                            adduce = item.remotename + ":" + item.text;
                        } else {
                            adduce = UserCache.getInstance().nickname + ":" + item.text;
                        }
                        ChatAdduceEvent chatAdduceEvent = new ChatAdduceEvent();
                        chatAdduceEvent.adduce_txt = adduce;
                        EventBus.getDefault().post(chatAdduceEvent);
                        menu.dismiss();
                        break;
                    case R.id.copy:
                        // Copy writes to the clipboard only for plain text; for other types it
                        // just dismisses the menu.
                        if (item.type == 0) {
                            StringUtil.copyToClipBoard(activity, item.text);
                        }
                        menu.dismiss();
                        break;
                }
                return true;
            }
        });
        popupMenu.show(view);
    }

    private void showPlusDialog(ChatTable item, int mode) {
        if (activity == null) {
            return;
        }
        selectedMessage = item;
        if (plusDialog == null) {
            plusDialog = new ForwardDialog(activity);
            plusDialog.setListener(new ForwardDialog.ForwardListener() {
                @Override
                public void onCopy() {
                    copyCurrentText();
                }

                @Override
                public void onForward() {
                    forwardMessage();
                }
            });
        }
        plusDialog.setMode(mode);
        plusDialog.show();
    }

    private void forwardMessage() {
        Intent intent = new Intent();
        intent.putExtra("CHATMESSAGE", selectedMessage);
        ActivityRegistry.createActivity("ZHUANFACHOOSEACTIVITY").startActivity(activity, intent);
    }

    private void copyCurrentText() {
        if (selectedMessage.type == 0) {
            StringUtil.copyToClipBoard(activity, selectedMessage.text);
        }
    }


    private void playScaleAnimation(ImageView iv) {

        AnimatorSet animatorSet = new AnimatorSet();

        final int duration = 950;
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(iv, "scaleX", 1.0f, 0.7f, 1.0f).setDuration(duration);
        scaleX.setRepeatMode(ObjectAnimator.RESTART);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(iv, "scaleY", 1.0f, 0.7f, 1.0f).setDuration(duration);
        scaleY.setRepeatMode(ObjectAnimator.RESTART);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);

        animatorSet.playTogether(scaleX, scaleY);
        animatorSet.start();
    }

    /**
     * Returns the drawable of the last clicked voice row, or null before any voice click and after
     * stopVoiceAnimation.
     */
    public AnimationDrawable getVoiceAnimation() {
        return voiceAnimation;
    }

    /**
     * Swaps the row captured by the latest voice click from the static icon to the animated view
     * and starts the frames; after stopVoiceAnimation the drawable is null, so only the views are
     * swapped.
     */
    public void startVoiceAnimation() {
        if (playingHolder != null) {
            if (playingHolder.animView != null) {
                playingHolder.animView.setVisibility(View.VISIBLE);
            }
            if (playingHolder.voiceView != null) {
                playingHolder.voiceView.setVisibility(View.GONE);
            }
        }

        if (voiceAnimation != null) {
            voiceAnimation.start();
        }
    }

    /**
     * Rewinds to the first frame, drops the drawable reference and swaps the icons back;
     * playingHolder is kept, so a later voice click still resets this row.
     */
    public void stopVoiceAnimation() {
        if (voiceAnimation != null) {
            voiceAnimation.stop();
            voiceAnimation.selectDrawable(0);
            voiceAnimation = null;
        }
        if (playingHolder != null) {
            if (playingHolder.animView != null) {
                playingHolder.animView.setVisibility(View.GONE);
            }
            if (playingHolder.voiceView != null) {
                playingHolder.voiceView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * isVideo decides: videos open WatchLiveActivity with MODE2 set to 2, the dynamic id and url
     * as the cover, and everything else opens the dynamic detail screen flagged as the user's own.
     */
    private void openVideoOrDynamic(ChatTable item) {
        if (item.isVideo()) {
            Intent intent = new Intent();
            intent.putExtra("MODE2", 2);
            intent.putExtra("DYNAMICID", item.dynamicid);
            intent.putExtra("VIDEOCOVER", item.url);
            WatchLiveActivity.start(activity, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("DYNAMICID", item.dynamicid);
            intent.putExtra("ISSELFDYNAMIC", true);
            ActivityRegistry.createActivity("DYNAMICDETAILACTIVITY").startActivity(activity, intent);
        }
    }

    /**
     * Requires activity to be a BaseActivity for the cast; the MessageManager is built on first
     * use from the activity's Application and reused, then given the ticket id and the message id.
     */
    private void handleInviteTicket(ChatTable item) {
        if (chatManager == null) {
            chatManager = new MessageManager(activity.getApplication());
        }
        chatManager.checkTicket((BaseActivity) activity, item.ticket_id, item.id);
    }

    /**
     * Passes picView to GlideImageLoader.clear when the holder leaves the list, before it can be
     * bound to another message.
     */
    @Override
    public void onViewRecycled(@NonNull ChatViewHolder holder) {
        super.onViewRecycled(holder);
        GlideImageLoader.clear(holder.picView);
    }
}
