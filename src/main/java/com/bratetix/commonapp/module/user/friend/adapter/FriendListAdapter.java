/*
 * Binds a list of FanFavItem entries into UserViewHolder2 rows. A null entry marks a footer slot
 * and every other entry is a user row. The module value, set before views are created, picks the
 * row layout in createItemView and decides what a row tap opens. Binding the footer calls
 * loadMoreListener once and then sets loadMore, so later footer binds do nothing until the owner
 * calls setLoadMore(false) after the next page arrives. Taps go through one
 * FriendItemClickListener per bind, which routes by the tapped view's id to a friend-apply page, a
 * follow toggle, or a chat or profile screen.
 */
package com.bratetix.commonapp.module.user.friend.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.user.adapter.UserViewHolder2;
import com.bratetix.commonapp.module.chatgroup.event.GoAddFriendEvent;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.friend.FanFavItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class FriendListAdapter extends AbsDataAdapter<UserViewHolder2, FanFavItem> {

    /**
     * View type codes returned by getItemViewType: 0 is the null footer slot and 1 is a user row.
     */
    private static final int typeFooter = 0;
    private static final int typeItem = 1;
    private View headerView;
    /**
     * Defaults to 5, which matches no branch in createItemView or the click listener, so rows get
     * the summary layout and a row tap opens the user profile.
     */
    private int module = 5;

    private LoadMoreListener loadMoreListener;
    /**
     * One-shot guard: the first footer bind sets it and calls onLoadMore. It stays true until
     * setLoadMore(false) resets it.
     */
    private boolean loadMore = false;
    /**
     * Launch context for every navigation and follow call made from row taps, so setActivity must
     * run before rows are tapped. handleFollowAction casts it to BaseActivity.
     */
    private Activity activity;
    private int pageIndex;
    /**
     * Created lazily from the activity's Application on the first follow action and reused after
     * that.
     */
    private UserRemoteManager userHelper;

    public FriendListAdapter(Context context, ArrayList<FanFavItem> list) {
        super(context, list);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // The footer type always inflates the loading footer, whatever the module.
        if (viewType == typeFooter) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (viewType == typeItem) {
            // Modules 19, 21, 22 and 23 share the msgfriend row. 40, 14, 30, 93 and 105 pick their
            // own layouts, and any other module falls back to the summary layout.
            if (module == 19) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (module == 21) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            } else if (module == 23) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            }else if (module == 22) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_msgfriend, parent, false);
            }else if (module == 40) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_attention_rest, parent, false);
            }else if (module == 14) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
            } else if (module == 30) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);

            }else if (module == 93) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_chat_group_h_list, parent, false);
            }else if (module == 105) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_platform, parent, false);
            }
            return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
        }
        // Reached only for a view type other than 0 or 1, which getItemViewType in this class does
        // not return.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_sumary, parent, false);
    }

    @Override
    protected UserViewHolder2 createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new UserViewHolder2(itemView);
    }

    @Override
    protected void afterBindViewHolder(UserViewHolder2 holder, int position) {
        FanFavItem item = getItem(position);
        // Footer slot: its width is forced to the screen width, or to the header view's width when
        // one is set. headerView.getWidth() is 0 until the header has been laid out.
        if (item == null) {//空白，用来占位用
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // Only the first footer bind after a reset asks for more data. Scrolling the footer
            // out and back in does nothing while loadMore is true.
            if (!loadMore) {
                loadMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }


        } else {
            User user = item.getUser();
            // A fresh listener per bind captures this row's user. Because the row, followView and
            // followIcon all get it, a recycled holder fires for its current occupant.
            FriendItemClickListener clickListener = new FriendItemClickListener(user);
            // Each holder view is bound only when present, so the same code serves every layout
            // createItemView may inflate.
            if (holder.nameView != null) {
                holder.nameView.setText(user.nickname);
            }
            if (holder.dataView != null) {
                // For example, height "180", empty weight, age "25" and role "1" give
                // "180/-/25/1".
                String bodyInfo = formatBodyInfo(user.shengao, user.tizhong, user.age, user.role);
                holder.dataView.setText(bodyInfo);
            }
            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
                holder.avatarView.setGuiZuLevel(user.guizhu);
                holder.avatarView.setVipInfo(user.vip_util, user.viplevel);
            }
            if (holder.genderView != null) {
                holder.genderView.setGender(user.gender);
            }
            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(user.getGender());
                holder.genderAgeView.setAge(user.getAge());
            }
            if (holder.levelView != null) {
                holder.levelView.setLevel(user.rank_id);
            }

            if (holder.genderAgeView != null) {
                holder.genderAgeView.setGender(user.gender);
                holder.genderAgeView.setAge(user.age);
            }
            if (holder.anchorLevelView != null) {
                holder.anchorLevelView.setLevel(user.anchor_rank_id);
            }
            if (holder.followView != null) {
                holder.followView.setData(user.isFollow());
                // Stores on the user whether followView is in message mode. handleFollowAction
                // later reads this flag to choose between opening a chat and unfollowing.
                user.follow_to_msg = holder.followView.isMessageMode();
                holder.followView.setOnClickListener(clickListener);
            }
            if (holder.summaryView != null) {
                holder.summaryView.setSummary(user.summary);
            }

            if (holder.fanSourceView != null) {
                holder.fanSourceView.setSourceText(user.summary,item.source);
            }


            if (holder.tagView != null) {
                holder.tagView.setYingXiang(user.yinxiang);
            }
            if (holder.haomaView != null) {
                holder.haomaView.setText(String.format(getContext().getString(R.string.group_list_txt_1), user.haoma));
            }
            if (holder.followIcon != null) {
                // The logged-in user's own row, matched against the id in UserCache, shows no
                // follow icon.
                if (user.getUserId().equals(UserCache.getInstance().getCache().userid)) {
                    holder.followIcon.setVisibility(View.GONE);
                } else {
                    holder.followIcon.setVisibility(View.VISIBLE);
                    // Three states: followed and friend shows the ok icon, followed but not friend
                    // shows the apply icon, and not followed shows the add icon.
                    if (user.isFollow()) {
                        if (user.isFriend()) {
                            holder.followIcon.setImageResource(R.drawable.ic_follow_ok);
                        } else {
                            holder.followIcon.setImageResource(R.drawable.ic_follow_apply);
                        }
                    } else {
                        holder.followIcon.setImageResource(R.drawable.ic_follow_add);
                    }
                }
                holder.followIcon.setOnClickListener(clickListener);
            }
            holder.itemView.setOnClickListener(clickListener);
        }
    }

    /**
     * The owner passes false once a page load finishes, so the next footer bind can request
     * another page.
     */
    public void setLoadMore(boolean loadMore) {
        this.loadMore = loadMore;
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry in the data is the footer placeholder; any non-null entry is a user row.
        FanFavItem contact = getItem(position);
        if (contact == null) {
            return typeFooter;
        }
        return typeItem;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * Call this before the list creates its first views, because holders that are already inflated
     * keep the layout chosen when they were made.
     */
    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Joins height, weight, age and role with "/", writing "-" for any value TextUtils.isEmpty
     * reports as empty, including null. Four empty values give "-/-/-/-".
     */
    private String formatBodyInfo(String shengao, String tizhong, String age, String role) {
        String info = "";
        if (!TextUtils.isEmpty(shengao)) {
            info += shengao;
            info += "/";
        } else {
            info += "";
            info += "-/";
        }
        if (!TextUtils.isEmpty(tizhong)) {
            info += tizhong;
            info += "/";
        } else {
            info += "-/";
        }
        if (!TextUtils.isEmpty(age)) {
            info += age;
            info += "/";
        } else {
            info += "-/";
        }
        if (!TextUtils.isEmpty(role)) {
            info += role;
        } else {
            info += "-";
        }
        return info;
    }


    /**
     * Routes by the id of the clicked view, since the same listener instance sits on the row,
     * followView and followIcon.
     */
    private class FriendItemClickListener implements View.OnClickListener {
        private User user;

        public FriendItemClickListener(User user) {
            this.user = user;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // Opens the "friend_apply" user page for this user and posts a GoAddFriendEvent to
                // EventBus subscribers.
                case R.id.iv_follow:
                    FlutterNavigator.openToUserPage(activity, "friend_apply", user.getUserId());
                    EventBus.getDefault().post(new GoAddFriendEvent());
                    break;
                case R.id.iv_status:
                    handleFollowAction(user);
                    break;
                default:
                    // Any other id counts as a row tap. Modules 19 and 23 open ROOMCHATACTIVITY
                    // and 21 and 22 open CHATACTIVITY, each with USERID and NICKNAME extras. Every
                    // other module opens the profile through UserListLoader.
                    if (module == 19 || module == 23) {
                        Intent data = new Intent();
                        data.putExtra("USERID", user.id);
                        data.putExtra("NICKNAME", user.nickname);
                        ActivityRegistry.createActivity("ROOMCHATACTIVITY").start(activity, data);
                    } else if (module == 21 || module == 22) {
                        Intent data = new Intent();
                        data.putExtra("USERID", user.id);
                        data.putExtra("NICKNAME", user.nickname);
                        ActivityRegistry.createActivity("CHATACTIVITY").start(activity, data);
                    } else {
                        UserListLoader.openUserInfo(activity, user);
                    }
                    break;
            }
        }
    }

    /**
     * Only the string "1" in is_follow counts as followed. A followed user with follow_to_msg set
     * gets a chat screen; otherwise the user is unfollowed. Any other value, null included, leads
     * to a follow. The user's fields are not changed here, so the row shows its old state until
     * the data is rebound.
     */
    private void handleFollowAction(User user) {
        String isFollow = user.is_follow;
        String id = user.id;
        if (userHelper == null) {
            userHelper = new UserRemoteManager(activity.getApplication());
        }
        if ("1".equals(isFollow)) {
            if (user.follow_to_msg) {
                Intent data = new Intent();
                data.putExtra("USERID", id);
                data.putExtra("NICKNAME", user.nickname);
                ActivityRegistry.createActivity("CHATACTIVITY").start(activity, data);
            } else {
                userHelper.unfollowUser((BaseActivity) activity, id);
            }
        } else {
            userHelper.followUser((BaseActivity) activity, id);
        }
    }
}
