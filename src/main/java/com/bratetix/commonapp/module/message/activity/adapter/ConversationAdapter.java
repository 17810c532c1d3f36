/*
 * Feeds a RecyclerView list of Conversation rows, where each row is either a special entry or an
 * ordinary chat, and each kind has its own layout and binder. getItemViewType picks the layout by
 * testing item_type first and type second. afterBindViewHolder repeats the same tests to choose a
 * bind method, which fills the shared holder fields and attaches listeners. Clicks open other
 * screens using the activity from setActivity and the mode from setMode, and long clicks post a
 * delete request on EventBus. The system row's text and read flag come from setSysInfo.
 */
package com.bratetix.commonapp.module.message.activity.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.message.MessageCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.message.activity.DeleteConversationReq;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.pojo.message.SysNewItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.web.H5SingleActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.smack.XmppManager;
import com.bratetix.smack.db.table.Conversation;
import com.bratetix.smack.db.table.ConversationDao;

import java.util.ArrayList;

import lib.textview.TimeTextView;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class ConversationAdapter extends AbsDataAdapter<ConversationViewHolder, Conversation> {

    /**
     * TYPE_SYS, TYPE_COLLECT, TYPE_FAVS, TYPE_VISITORS and TYPE_GROUP_MSG equal the item_type
     * values that select them. TYPE_PAIDAN (4) comes only from type 7, and TYPE_CONVERSATION is
     * the fallback.
     */
    public static final int TYPE_SYS = 1;
    public static final int TYPE_COLLECT = 2;
    public static final int TYPE_CONVERSATION = 3;
    public static final int TYPE_PAIDAN = 4;
    public static final int TYPE_FAVS = 8;
    public static final int TYPE_VISITORS = 6;
    public static final int TYPE_GROUP_MSG = 7;

    /**
     * The mode only decides whether item_type 2 rows and chat rows launch the plain activity or
     * its ROOM-prefixed counterpart.
     */
    public static final int MODE_FRIEND = 0;
    public static final int MODE_ROOM = 1;

    private int mode = MODE_FRIEND;

    /**
     * Both values are set by setSysInfo and may be null. A null messageCache hides the system dot,
     * and the system-row click then skips saving the read flag.
     */
    private SysNewItem sysItem;
    private MessageCache messageCache;
    /**
     * Set this through setActivity before any row can be clicked. Every launch passes it, and the
     * item_type 7 and type 7 branches call methods on it directly.
     */
    private Activity activity;
    /**
     * Created on the first long press and reused for every later one.
     */
    private DeleteConversationReq deleteReq;

    public ConversationAdapter(Context context, ArrayList<Conversation> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Any viewType besides the six tested here, TYPE_CONVERSATION included, gets the chat-row
        // layout.
        if (viewType == TYPE_SYS) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_sys, parent, false);
        }
        if (viewType == TYPE_FAVS) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_favs, parent, false);
        }
        if (viewType == TYPE_VISITORS) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_visitors, parent, false);
        }
        if (viewType == TYPE_COLLECT) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_collect, parent, false);
        }
        if (viewType == TYPE_PAIDAN) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_paidan, parent, false);
        }
        if (viewType == TYPE_GROUP_MSG) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_group_msg, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_messge_conversation, parent, false);
    }

    @Override
    public int getItemViewType(int position) {
        Conversation item = getItem(position);
        // item_type wins over type. An item with item_type 1 and type 7 becomes TYPE_SYS, not
        // TYPE_PAIDAN. type is consulted only when item_type is none of 1, 2, 6, 7 or 8.
        if (item.item_type == 1) {
            return TYPE_SYS;
        }
        if (item.item_type == 2) {
            return TYPE_COLLECT;
        }
        if (item.item_type == 8) {
            return TYPE_FAVS;
        }
        if (item.item_type == 6) {
            return TYPE_VISITORS;
        }
        if (item.item_type == 7) {
            return TYPE_GROUP_MSG;
        }

        // Example: item_type 0 with type 21 gives TYPE_SYS and the system layout, type 20 gives
        // TYPE_GROUP_MSG, and any other type gives TYPE_CONVERSATION.
        if (item.type == 7) {
            return TYPE_PAIDAN;
        }
        if (item.type == 21) {
            return TYPE_SYS;
        }

        if (item.type == 20) {//群系统消息类型
            return TYPE_GROUP_MSG;
        }

        return TYPE_CONVERSATION;
    }

    @Override
    protected ConversationViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ConversationViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(ConversationViewHolder holder, int position) {
        // Keep this in step with getItemViewType. Each binder touches views its own layout is
        // expected to have, so a mismatch could dereference holder fields that are null for that
        // layout. The tested values are disjoint, so the different order here does not change the
        // outcome.
        Conversation item = getItem(position);
        if (item.item_type == 1) {
            bindSysItem(holder);
        } else if (item.item_type == 8) {
            bindFavsItem(holder, item);
        } else if (item.item_type == 6) {
            bindVisitorItem(holder, item);
        } else if (item.item_type == 2) {
            // item_type 2 rows use the collect layout but the generic title and content binder,
            // which also adds a long click.
            bindConversation(holder, position, item);
        } else if (item.item_type == 7) {
            bindGroupMsgItem(holder, position);
        } else {
            if (item.type == 7) {
                bindPaidanItem(holder, position, item);
            } else if (item.type == 21) {
                bindSysItem(holder);
            } else if (item.type == 20) {
                bindGroupMsgItem(holder, position);
            } else {
                bindChatItem(holder, position, item);
            }
        }
    }


    private void bindSysItem(ConversationViewHolder holder) {
        // The dot appears only when a MessageCache exists and lastsysisread is false. Unlike the
        // chat badges, it carries no count.
        if (messageCache == null || messageCache.lastsysisread) {
            holder.unread.setVisibility(View.INVISIBLE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
        }
        holder.title.setText(getContext().getResources().getString(R.string.message_sysitem_title));
        if (sysItem == null) {
            holder.content.setText(getContext().getResources().getString(R.string.message_sysitem_null));
            holder.time.setText("");
        } else {
            holder.content.setText(sysItem.title);
            holder.time.setText(sysItem.getStrdate());
        }
        // A null conversation is how the click listener recognises the system row.
        holder.itemView.setOnClickListener(new ConversationClickListener(null));
    }

    private void bindConversation(ConversationViewHolder holder, int position, Conversation item) {
        holder.title.setText(item.title);
        holder.content.setText(item.content);
        // Zero or negative counts hide the badge. INVISIBLE, rather than GONE, keeps the badge's
        // space in the row.
        if (item.unreadcount <= 0) {
            holder.unread.setVisibility(View.INVISIBLE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(String.valueOf(item.unreadcount));
        }
        holder.itemView.setOnClickListener(new ConversationClickListener(item));
        holder.itemView.setOnLongClickListener(new ConversationLongClickListener(item));
    }


    private void bindChatItem(ConversationViewHolder holder, int position, Conversation item) {
        // Only this binder null-checks parent, because the view may be absent from the layout. The
        // selected state follows is_top.
        if (null != holder.parent) {
            holder.parent.setSelected(item.is_top);
        }
        // conver_type 1 uses the group fields, with grouppic passed through ApiUrls.imgUrl and
        // groupname as the nick. Any other value loads remoteavatar as given and shows remotename.
        if (1 == item.conver_type) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatar, ApiUrls.imgUrl(item.grouppic));
            holder.nick.setText(item.groupname);
        } else {
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatar, item.remoteavatar);
            holder.nick.setText(item.remotename);
        }
        // Null or empty text clears the view, so a recycled row never keeps the previous item's
        // text.
        if (!StringUtil.isEmptyOrNull(item.text)) {
            holder.content.setText(item.text);
        } else {
            holder.content.setText("");
        }
        if (holder.time != null) {
            // A TimeTextView gets the raw milliseconds and formats itself. A plain TextView gets
            // DateUtil's result for the pattern MM-dd HH时.
            if (holder.time instanceof TimeTextView) {
                ((TimeTextView) holder.time).setTimeMS(item.time);
            } else {
                holder.time.setText(DateUtil.getFixedTime(App.getApp().getResources(), item.time, "MM-dd HH时"));
            }

        }

        if (item.unreadcount <= 0) {
            holder.unread.setVisibility(View.INVISIBLE);
        } else {
            // The badge's selected state is set from is_ignore before the count is shown.
            holder.unread.setSelected(item.is_ignore);
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(String.valueOf(item.unreadcount));
        }
        holder.itemView.setOnClickListener(new ConversationClickListener(item));
        holder.itemView.setOnLongClickListener(new ConversationLongClickListener(item));
    }

    private void bindPaidanItem(ConversationViewHolder holder, int position, Conversation item) {
        if (item.unreadcount <= 0) {
            holder.unread.setVisibility(View.INVISIBLE);
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText(String.valueOf(item.unreadcount));
        }
        holder.title.setText(getContext().getResources().getString(R.string.message_paidan_title));
        holder.content.setText(item.text);
        // Unlike bindChatItem, nothing here null-checks time, so the paidan layout must contain
        // tv_time.
        holder.time.setText(DateUtil.getFixedTime(App.getApp().getResources(), item.time, "MM-dd HH时"));
        holder.itemView.setOnClickListener(new ConversationClickListener(item));
        holder.itemView.setOnLongClickListener(new ConversationLongClickListener(item)); //paidan
    }

    private void bindFavsItem(ConversationViewHolder holder, Conversation item) {
        // Favourites and visitor rows bind only the click, so any text they show comes from their
        // layouts.
        holder.itemView.setOnClickListener(new ConversationClickListener(item));
    }

    private void bindVisitorItem(ConversationViewHolder holder, Conversation item) {
        holder.itemView.setOnClickListener(new ConversationClickListener(item));
    }

    private class ConversationClickListener implements View.OnClickListener {
        private Conversation conversation;

        public ConversationClickListener(Conversation item) {
            this.conversation = item;
        }

        @Override
        public void onClick(View v) {
            // Only bindSysItem passes null, so this branch is the system row. It opens the system
            // list, sets lastsysisread and saves the cache, so the dot stays hidden on the next
            // bind.
            if (conversation == null) {
                ActivityRegistry.createActivity("SYSLISTACTIVITY").launch(activity, null);
                if (messageCache != null) {
                    messageCache.lastsysisread = true;
                    MessageCache.saveCache(App.getApp(), messageCache);
                }
                return;
            }
            // The branches follow getItemViewType's precedence: item_type values first, then type
            // 7, then the chat case.
            if (conversation.item_type == 2) {
                if (mode == MODE_FRIEND) {
                    ActivityRegistry.createActivity("NOFRIENDMSGACTIVITY").launch(activity, null);
                } else {
                    ActivityRegistry.createActivity("ROOMNOFRIENDMSGACTIVITY").launch(activity, null);
                }

            } else if (conversation.item_type == 8) {
                Intent intent = new Intent();
                // The friend list opens for the logged-in user, with that user's id, number and
                // nickname read from UserCache and FRIENDINDEX 1.
                intent.putExtra("USERID", UserCache.getInstance().getCache().userid);
                intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
                intent.putExtra("NICKNAME", UserCache.getInstance().getCache().nickname);
                intent.putExtra("FRIENDINDEX", 1);
                ActivityRegistry.createActivity("FRIENDLISTACTIVITY").launch(activity, intent);
            } else if (conversation.item_type == 6) {
                ActivityRegistry.createActivity("USERCHECKVISITORACTIVITY").launch(activity, null);
            } else if (conversation.item_type == 7) {
                // Rows reached through type 20 also land here, because bindGroupMsgItem rewrites
                // their item_type to 7.
                FlutterNavigator.openPage(activity, "group_notification");
                SaveCache.saveUnreadInformCache(activity.getApplication(), null);
            } else if (conversation.type == 7) {//调度消息
                Intent intent = new Intent();
                UserCache user = UserCache.getInstance().getCache();
                // The H5 URL is baseUrl followed by the list path built from the current user's
                // token.
                intent.putExtra("URL", ApiUrls.baseUrl + ApiUrls.dispatchListUrl(user.token));
                H5SingleActivity.start(activity, intent);
                // mark the conversation as read in the local database
                new Thread() {
                    @Override
                    public void run() {
                        UserCache user = UserCache.getInstance().getCache();
                        // The database is chosen per user through XmppManager using the current
                        // userid. The write runs on a plain new Thread, off the UI thread, and the
                        // adapter is not notified of it.
                        ConversationDao dao = XmppManager.getInstance(activity.getApplication()).getDatabase(user.userid).getConversationDao();
                        conversation.remoteid = conversation.remotename;
                        conversation.unreadcount = 0;
                        dao.update(conversation);
                    }
                }.start();

            } else {
                Intent intent = new Intent();
                // conver_type 1 sends the group's id and name under USERID and NICKNAME, and other
                // types send the remote user's. CHATGROUPTYPE carries conver_type along.
                if (1 == conversation.conver_type) {
                    intent.putExtra("USERID", conversation.groupid);
                    intent.putExtra("NICKNAME", conversation.groupname);
                } else {
                    intent.putExtra("USERID", conversation.remoteid);
                    intent.putExtra("NICKNAME", conversation.remotename);
                }

                intent.putExtra("CHATGROUPTYPE", conversation.conver_type);
                if (mode == MODE_FRIEND) {
                    ActivityRegistry.createActivity("CHATACTIVITY").launch(activity, intent);
                } else {
                    ActivityRegistry.createActivity("ROOMCHATACTIVITY").launch(activity, intent);
                }
            }
        }
    }

    private class ConversationLongClickListener implements View.OnLongClickListener {
        private Conversation conversation;

        public ConversationLongClickListener(Conversation item) {
            this.conversation = item;
        }

        @Override
        public boolean onLongClick(View v) {
            // Nothing is removed from the adapter here. The delete is left to EventBus subscribers
            // of DeleteConversationReq.
            if (conversation != null) {
                deleteConversation(conversation);
            }
            // Returning true consumes the long press, so the click does not also fire on
            // release.
            return true;
        }
    }

    private void deleteConversation(Conversation conversation) {
        if (deleteReq == null) {
            deleteReq = new DeleteConversationReq();
        }
        // Every post sends the same request object with this field overwritten, so a subscriber
        // that keeps it must copy conversation before the next long press.
        deleteReq.conversation = conversation;
        EventBus.getDefault().post(deleteReq);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    //=============================群聊开始===========================


    private void bindGroupMsgItem(ConversationViewHolder holder, int position) {
        // The title is fixed. Content and count show only when unreadcount is positive; otherwise
        // content is GONE, so the row collapses to its title.
        holder.title.setText(getContext().getResources().getString(R.string.message_group_msg_title));
        Conversation item = getItem(position);
        if (item.unreadcount > 0) {//有未读数
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(item.text);
            holder.unread.setVisibility(View.VISIBLE);
            holder.unread.setText("" + item.unreadcount);
        } else {
            holder.content.setVisibility(View.GONE);
            holder.unread.setVisibility(View.INVISIBLE);
        }

        // Rewriting item_type to 7 on the item itself means a row reached through type 20 is later
        // matched by item_type. Its click then opens the group_notification page instead of
        // falling through to the chat branch.
        item.item_type = TYPE_GROUP_MSG;
        holder.itemView.setOnClickListener(new ConversationClickListener(item));
    }


    //=============================群聊结束===========================

    public void setSysInfo(SysNewItem sys, MessageCache lastMessage) {
        // This only stores the values. Rows show them when next bound, since nothing here
        // refreshes the list.
        this.sysItem = sys;
        this.messageCache = lastMessage;
    }
}
