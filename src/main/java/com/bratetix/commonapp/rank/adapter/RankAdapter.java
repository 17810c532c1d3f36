/*
 * Binds ranking entries to list rows, and turns a null entry into a loading footer whose first
 * bind asks the listener for more data. The list type picks the layout: with type 17, the entry at
 * position 0 is a podium row built from its three nested entries, and later rows are numbered from
 * four; other types show medal icons on the first three rows. The rank mode chooses whether each
 * entry's receiver or consumer is shown and which figure the description view displays, while
 * module 2 turns that figure into a difference from the entry ranked just above. Each bind creates
 * a RankClickListener holding that row's users; its clicks open a profile or go through
 * followOrChat, which needs setActivity to have been called with a BaseActivity.
 */
package com.bratetix.commonapp.rank.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.rank.RankListLoader;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.StringUtil;

/**
 * Every holder view field is null-checked before use, so a row layout may omit any of them without
 * breaking the bind.
 */
public class RankAdapter extends AbsDataAdapter<RankViewHolder, RankItem> {
    /**
     * View type codes returned by getItemViewType and read by createItemView: FOOTER is used for
     * null entries, and TOP only for position 0 when listType is 17.
     */
    private static final int VIEW_TYPE_FOOTER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    private static final int VIEW_TYPE_TOP = 2;
    private Activity activity;
    /**
     * Value 2 makes each description view show a difference from the entry ranked above instead of
     * the raw total, except in rank modes 3 and 6, which take precedence.
     */
    private int module = 1;
    /**
     * Guards the footer so onLoadMore fires once per loading cycle: the footer bind sets it to
     * true, and only setLoadingMore(false) from the owner re-arms it.
     */
    private boolean loadingMore = false;
    private LoadMoreListener loadMoreListener;
    /**
     * Optional view whose width sizes the podium row and the footer; when it is null, the screen
     * width is used instead.
     */
    private View headerView;
    /**
     * Cached on the first bind of a real entry. A value of 0 means not yet measured, so if the
     * header had not been laid out and reported width 0, the next bind measures again.
     */
    private int headerWidth;
    /**
     * 17 enables the podium row at position 0; any other value lays out plain rows with medal
     * icons on the first three positions.
     */
    private int listType = 6;
    /**
     * 0 shows each entry's receiver and sets level views to anchor mode; 1 to 6 show the consumer,
     * with 3 showing online duration and 6 showing sign_times in the description.
     */
    private int rankMode = 0;
    /**
     * Created lazily by followOrChat from the activity's application, so it exists only after the
     * first follow click.
     */
    private UserRemoteManager followManager;

    private static final long ANIM_DURATION_SHORT = 750;
    private static final long ANIM_DURATION_MEDIUM = 950;
    private static final long ANIM_DURATION_LONG = 1000;
    private static boolean sShowAnimation = true;

    /**
     * Configuration comes only through the setters; until they are called, the defaults are module
     * 1, list type 6 and rank mode 0.
     */
    public RankAdapter(Context context, ArrayList<RankItem> datas) {
        super(context, datas);
    }

    /**
     * Handles a follow-button click. A user whose is_follow is not "1" gets followed. A followed
     * user is unfollowed, unless follow_to_msg (copied from the follow view's message mode during
     * bind) is set, in which case the chat screen opens with USERID and NICKNAME extras. The
     * follow calls cast the activity to BaseActivity.
     */
    private void followOrChat(User user) {
        String is_follow = user.is_follow;
        String userid = user.id;

        // Built on first use because the activity is only known once setActivity has run.
        if (followManager == null) {
            followManager = new UserRemoteManager(activity.getApplication());
        }

        // A plain string comparison: null or any value other than "1" counts as not followed.
        if ("1".equals(is_follow)) {
            if (user.follow_to_msg) {
                Intent intent = new Intent();
                intent.putExtra("USERID", userid);
                intent.putExtra("NICKNAME", user.nickname);
                ActivityRegistry.createActivity("CHATACTIVITY").start(activity, intent);
            } else {
                // 取消关注
                followManager.unfollowUser(((BaseActivity) activity), userid);
            }
        } else {
            followManager.followUser(((BaseActivity) activity), userid);
        }
    }

    /**
     * Inflates the footer layout for VIEW_TYPE_FOOTER, and the top-three layout only for
     * VIEW_TYPE_TOP under list type 17. Every other combination of view type and list type falls
     * back to the standard rank row.
     */
    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        } else if (listType == 6) {
            if (viewType == VIEW_TYPE_ITEM) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank, parent, false);
            }
        } else if (listType == 17) {
            if (viewType == VIEW_TYPE_ITEM) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank, parent, false);
            } else if (viewType == VIEW_TYPE_TOP) {
                return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank_top3, parent, false);
            }
        }
        // Reached by unmatched view types under list types 6 and 17, and by every view type under
        // any other list type.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_userlist_rank, parent, false);
    }

    /**
     * Fills a row in three stages: it picks the shown users by rank mode, lays out the podium when
     * this is position 0 of list type 17, then fills the row's own single-user views from
     * mainUser. A null entry is the footer, which is only sized and may trigger loading more.
     */
    @Override
    protected void afterBindViewHolder(RankViewHolder holder, int position) {
        RankItem bean = getItem(position);
        if (bean != null) {
            // For example, with no header view on a 1080-pixel-wide screen this caches 1080, which
            // the podium sizing below then uses.
            if (headerWidth == 0) {
                if (headerView != null) {
                    headerWidth = headerView.getWidth();
                } else {
                    headerWidth = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
                }
            }

            // The nested entries are read for every row, but used only in the podium branch and,
            // under module 2, when position 1 looks up third place from position 0.
            RankItem rankItem1 = bean.rankItem1;
            RankItem rankItem2 = bean.rankItem2;
            RankItem rankItem3 = bean.rankItem3;

            User mainUser;
            User user1 = null;
            User user2 = null;
            User user3 = null;
            // Local copy of the mode that is passed to each description view's setMode; every
            // matching branch below sets it to the same value as the field.
            int rankMode = 0;
            // Mode 0 reads receivers; modes 1 to 6 all read consumers and differ only in the value
            // stored in the local rankMode.
            if (this.rankMode == 0) {
                mainUser = bean.getReceiver();
                if (rankItem1 != null) {
                    user1 = rankItem1.getReceiver();
                }
                if (rankItem2 != null) {
                    user2 = rankItem2.getReceiver();
                }
                if (rankItem3 != null) {
                    user3 = rankItem3.getReceiver();
                }
                rankMode = 0;
            } else if (this.rankMode == 1) {
                mainUser = bean.getConsumer();
                if (rankItem1 != null) {
                    user1 = rankItem1.getConsumer();
                }
                if (rankItem2 != null) {
                    user2 = rankItem2.getConsumer();
                }
                if (rankItem3 != null) {
                    user3 = rankItem3.getConsumer();
                }
                rankMode = 1;
            } else if (this.rankMode == 4) {
                mainUser = bean.getConsumer();
                if (rankItem1 != null) {
                    user1 = rankItem1.getConsumer();
                }
                if (rankItem2 != null) {
                    user2 = rankItem2.getConsumer();
                }
                if (rankItem3 != null) {
                    user3 = rankItem3.getConsumer();
                }
                rankMode = 4;
            } else if (this.rankMode == 2) {
                mainUser = bean.getConsumer();
                if (rankItem1 != null) {
                    user1 = rankItem1.getConsumer();
                }
                if (rankItem2 != null) {
                    user2 = rankItem2.getConsumer();
                }
                if (rankItem3 != null) {
                    user3 = rankItem3.getConsumer();
                }
                rankMode = 2;
            } else if (this.rankMode == 3) {
                mainUser = bean.getConsumer();
                if (rankItem1 != null) {
                    user1 = rankItem1.getConsumer();
                }
                if (rankItem2 != null) {
                    user2 = rankItem2.getConsumer();
                }
                if (rankItem3 != null) {
                    user3 = rankItem3.getConsumer();
                }
                rankMode = 3;
            } else if (this.rankMode == 6) {
                mainUser = bean.getConsumer();
                if (rankItem1 != null) {
                    user1 = rankItem1.getConsumer();
                }
                if (rankItem2 != null) {
                    user2 = rankItem2.getConsumer();
                }
                if (rankItem3 != null) {
                    user3 = rankItem3.getConsumer();
                }
                rankMode = 6;
            } else if (this.rankMode == 5) {
                mainUser = bean.getConsumer();
                if (rankItem1 != null) {
                    user1 = rankItem1.getConsumer();
                }
                if (rankItem2 != null) {
                    user2 = rankItem2.getConsumer();
                }
                if (rankItem3 != null) {
                    user3 = rankItem3.getConsumer();
                }
                rankMode = 5;
            } else {
                mainUser = null;
            }

            // A fresh listener on every bind captures this row's users, so a recycled view that is
            // clicked later acts on the users of the row it currently shows.
            RankClickListener rankClickListener = new RankClickListener(mainUser);

            // Position 0 always gets the first medal. Positions 1 and 2 get the second and third
            // medals, except under list type 17, where those rows hold ranks 4 and 5 and show no
            // medal. Later positions show no icon.
            if (holder.iconView != null) {
                if (position == 0) {
                    holder.iconView.setVisibility(View.VISIBLE);
                    holder.iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.list_one));
                } else if (position == 1) {
                    if (listType == 17) {
                        holder.iconView.setVisibility(View.GONE);
                    } else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.list_two));
                    }
                } else if (position == 2) {
                    if (listType == 17) {
                        holder.iconView.setVisibility(View.GONE);
                    } else {
                        holder.iconView.setVisibility(View.VISIBLE);
                        holder.iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.list_three));
                    }
                } else {
                    holder.iconView.setVisibility(View.GONE);
                }
            }

            // The numeric label is the counterpart of the medals: it is hidden on exactly the
            // positions where a medal icon is visible.
            if (holder.positionView != null) {
                if (position == 0) {
                    holder.positionView.setVisibility(View.GONE);
                } else if (position == 1) {
                    if (listType == 17) {
                        holder.positionView.setVisibility(View.VISIBLE);
                    } else {
                        holder.positionView.setVisibility(View.GONE);
                    }
                } else if (position == 2) {
                    if (listType == 17) {
                        holder.positionView.setVisibility(View.VISIBLE);
                    } else {
                        holder.positionView.setVisibility(View.GONE);
                    }
                } else {
                    holder.positionView.setVisibility(View.VISIBLE);
                }

                // Under list type 17, position 0 holds ranks 1 to 3, so position p is labelled p +
                // 3 (position 1 shows 4); otherwise position p is labelled p + 1 (position 3 shows
                // 4). Both use the pattern "00".
                if (listType == 17) {
                    holder.positionView.setText(StringUtil.formatDecimal(position + 3, "00"));
                } else {
                    holder.positionView.setText(StringUtil.formatDecimal(position + 1, "00"));
                }
            }


            // Podium row: the height is headerWidth times 0.84, so a 1080-pixel width gives 907
            // (907.2 truncated by the int cast), and the row is resized on every bind.
            if (listType == 17 && position == 0) {
                int height = (int) (headerWidth * 0.84f);
                holder.itemView.getLayoutParams().width = headerWidth;
                holder.itemView.getLayoutParams().height = height;

                // The background bitmap is set again on every bind, and the animated background is
                // started each time this row binds.
                if (holder.topBgView != null) {
                    holder.topBgView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.top3_bg));
                }

                if (holder.topBgSvgaView != null) {
                    holder.topBgSvgaView.startAnimation();
                }

                // Offsets of the top three avatars and info blocks, relative to the header size
                float margin1Height = -height * 0.7f;
                // Each avatar offset and its info offset differ by exactly one header height (0.7
                // + 0.3, 0.61 + 0.39, 0.58 + 0.42). With a height of 907, the first avatar moves
                // up by 634.9 and its info block moves down by 272.1.
                float marginBottom1Height = height * 0.3f;

                float margin2Height = -height * 0.61f;
                float marginTop2Height = height * 0.39f;

                float margin3Height = -height * 0.58f;
                float marginTop3Height = height * 0.42000002f;

                // Second place shifts left and third place shifts right by 27 percent of the
                // width, for example 291.6 pixels each at 1080; first place keeps a translation X
                // of 0.
                float marginLeft2 = -headerWidth * 0.27f;
                float marginLeft3 = headerWidth * 0.27f;


                // INVISIBLE rather than GONE keeps an empty slot's space, so the other podium
                // places do not move. Translations and the listener are applied whether or not the
                // slot is filled.
                if (holder.avatarView1Layout != null) {
                    if (rankItem1 == null || user1 == null) {
                        holder.avatarView1Layout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.avatarView1Layout.setVisibility(View.VISIBLE);
                    }
                    holder.avatarView1Layout.setTranslationX(0);
                    holder.avatarView1Layout.setTranslationY(margin1Height);
                    // All three avatar layouts share the one listener, which tells them apart by
                    // view id in onClick.
                    holder.avatarView1Layout.setOnClickListener(rankClickListener);
                }

                if (holder.info1Layout != null) {
                    if (rankItem1 == null || user1 == null) {
                        holder.info1Layout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.info1Layout.setVisibility(View.VISIBLE);
                    }
                    holder.info1Layout.setTranslationX(0);
                    holder.info1Layout.setTranslationY(marginBottom1Height);
                }

                if (holder.avatarView2Layout != null) {
                    if (rankItem2 == null || user2 == null) {
                        holder.avatarView2Layout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.avatarView2Layout.setVisibility(View.VISIBLE);
                    }
                    holder.avatarView2Layout.setTranslationX(marginLeft2);
                    holder.avatarView2Layout.setTranslationY(margin2Height);
                    holder.avatarView2Layout.setOnClickListener(rankClickListener);
                }

                if (holder.info2Layout != null) {
                    if (rankItem2 == null || user2 == null) {
                        holder.info2Layout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.info2Layout.setVisibility(View.VISIBLE);
                    }
                    holder.info2Layout.setTranslationX(marginLeft2);
                    holder.info2Layout.setTranslationY(marginTop2Height);
                }


                if (holder.avatarView3Layout != null) {
                    if (rankItem3 == null || user3 == null) {
                        holder.avatarView3Layout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.avatarView3Layout.setVisibility(View.VISIBLE);
                    }
                    holder.avatarView3Layout.setTranslationX(marginLeft3);
                    holder.avatarView3Layout.setTranslationY(margin3Height);
                    holder.avatarView3Layout.setOnClickListener(rankClickListener);
                }

                if (holder.info3Layout != null) {
                    if (rankItem3 == null || user3 == null) {
                        holder.info3Layout.setVisibility(View.INVISIBLE);
                    } else {
                        holder.info3Layout.setVisibility(View.VISIBLE);
                    }
                    holder.info3Layout.setTranslationX(marginLeft3);
                    holder.info3Layout.setTranslationY(marginTop3Height);
                }

                // Filled slot: avatar, name, gender, level, follow button and description are
                // populated and shown. The else branch shows a placeholder avatar and hides the
                // rest.
                if (rankItem1 != null && user1 != null) {
                    if (holder.avatarView1 != null) {
                        holder.avatarView1.setAvatarUrl(ApiUrls.avatarUrl(user1.id, user1.update_avatar_time));
                        holder.avatarView1.setGuiZuLevel(user1.guizhu);
                        holder.avatarView1.setVipInfo(user1.vip_util,user1.viplevel);
                        holder.avatarView1.setVisibility(View.VISIBLE);
                    }
                    if (holder.nameView1 != null) {
                        holder.nameView1.setText(user1.nickname);
                        holder.nameView1.setVisibility(View.VISIBLE);
                    }
                    if (holder.genderView1 != null) {
                        holder.genderView1.setGender(user1.gender);
                        holder.genderView1.setVisibility(View.VISIBLE);
                    }

                    if (holder.levelView1 != null) {
                        holder.levelView1.setSingleView(true);

                        // setLevelAnchor is true only in rank mode 0, the one mode where the shown
                        // users are receivers.
                        if (this.rankMode == 0) {
                            holder.levelView1.setLevelAnchor(true);
                        } else {
                            holder.levelView1.setLevelAnchor(false);
                        }

                        holder.levelView1.setLevelOrAnchor(user1.rank_id, user1.anchor_rank_id);
                        holder.levelView1.setVisibility(View.VISIBLE);
                    }

                    if (holder.followView1 != null) {
                        holder.followView1.setData(user1.isFollow());
                        holder.followView1.setVisibility(View.VISIBLE);

                        // Stores the follow view's message mode on the user, so a later click
                        // handled by followOrChat opens chat instead of unfollowing.
                        user1.follow_to_msg = holder.followView1.isMessageMode();
                    }
                    if (holder.rankDesView1 != null) {
                        // Description precedence: mode 3 shows online duration, mode 6 shows
                        // sign_times, module 2 shows a difference, and anything else shows the raw
                        // total. First place has nothing above it, so its difference is taken
                        // against an empty string.
                        if (this.rankMode == 3) {
                            holder.rankDesView1.setMode(rankMode);
                            holder.rankDesView1.setOnlineDuration(rankItem1.day, rankItem1.hour, rankItem1.minutes);
                        } else if (this.rankMode == 6) {
                            holder.rankDesView1.setMode(rankMode);
                            holder.rankDesView1.setRankDes(rankItem1.sign_times);
                        } else if (module == 2) {
                            holder.rankDesView1.setMode(rankMode);
                            holder.rankDesView1.setRankDiff("", rankItem1.total);
                        } else {
                            holder.rankDesView1.setMode(rankMode);
                            holder.rankDesView1.setRankDes(rankItem1.total);
                        }
                        holder.rankDesView1.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.avatarView1 != null) {
                        holder.avatarView1.setAvatarResId(R.drawable.item_rank_top3_empty);
                        // Empty strings clear rank badges left over from a user previously bound
                        // to this slot.
                        holder.avatarView1.setGuiZuLevel("");
                        holder.avatarView1.setVipInfo("","");
                        holder.avatarView1.setVisibility(View.VISIBLE);
                    }
                    if (holder.nameView1 != null) {
                        holder.nameView1.setVisibility(View.INVISIBLE);
                    }
                    if (holder.genderView1 != null) {
                        holder.genderView1.setVisibility(View.INVISIBLE);
                    }

                    if (holder.levelView1 != null) {
                        holder.levelView1.setVisibility(View.INVISIBLE);
                    }

                    if (holder.followView1 != null) {
                        holder.followView1.setVisibility(View.INVISIBLE);
                    }
                    if (holder.rankDesView1 != null) {
                        holder.rankDesView1.setVisibility(View.INVISIBLE);
                    }
                }


                if (rankItem2 != null && user2 != null) {
                    if (holder.avatarView2 != null) {
                        holder.avatarView2.setAvatarUrl(ApiUrls.avatarUrl(user2.id, user2.update_avatar_time));
                        holder.avatarView2.setGuiZuLevel(user2.guizhu);
                        holder.avatarView2.setVipInfo(user2.vip_util,user2.viplevel);
                        holder.avatarView2.setVisibility(View.VISIBLE);
                    }
                    if (holder.nameView2 != null) {
                        holder.nameView2.setText(user2.nickname);
                        holder.nameView2.setVisibility(View.VISIBLE);
                    }
                    if (holder.genderView2 != null) {
                        holder.genderView2.setGender(user2.gender);
                        holder.genderView2.setVisibility(View.VISIBLE);
                    }
                    if (holder.levelView2 != null) {
                        holder.levelView2.setSingleView(true);

                        if (this.rankMode == 0) {
                            holder.levelView2.setLevelAnchor(true);
                        } else {
                            holder.levelView2.setLevelAnchor(false);
                        }

                        holder.levelView2.setLevelOrAnchor(user2.rank_id, user2.anchor_rank_id);
                        holder.levelView2.setVisibility(View.VISIBLE);
                    }

                    if (holder.followView2 != null) {
                        holder.followView2.setData(user2.isFollow());
                        holder.followView2.setVisibility(View.VISIBLE);

                        user2.follow_to_msg = holder.followView2.isMessageMode();
                    }
                    if (holder.rankDesView2 != null) {
                        if (this.rankMode == 3) {
                            holder.rankDesView2.setMode(rankMode);
                            holder.rankDesView2.setOnlineDuration(rankItem2.day, rankItem2.hour, rankItem2.minutes);
                        } else if (this.rankMode == 6) {
                            holder.rankDesView2.setMode(rankMode);
                            holder.rankDesView2.setRankDes(rankItem2.sign_times);
                        } else if (module == 2) {
                            holder.rankDesView2.setMode(rankMode);
                            // Second place's difference is taken against first place's total.
                            holder.rankDesView2.setRankDiff(rankItem1.total, rankItem2.total);
                        } else {
                            holder.rankDesView2.setMode(rankMode);
                            holder.rankDesView2.setRankDes(rankItem2.total);
                        }
                        holder.rankDesView2.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.avatarView2 != null) {
                        holder.avatarView2.setAvatarResId(R.drawable.item_rank_top3_empty);
                        holder.avatarView2.setGuiZuLevel("");
                        holder.avatarView2.setVipInfo("","");
                        holder.avatarView2.setVisibility(View.VISIBLE);
                    }
                    if (holder.nameView2 != null) {
                        holder.nameView2.setVisibility(View.INVISIBLE);
                    }
                    if (holder.genderView2 != null) {
                        holder.genderView2.setVisibility(View.INVISIBLE);
                    }

                    if (holder.levelView2 != null) {
                        holder.levelView2.setVisibility(View.INVISIBLE);
                    }

                    if (holder.followView2 != null) {
                        holder.followView2.setVisibility(View.INVISIBLE);
                    }
                    if (holder.rankDesView2 != null) {
                        holder.rankDesView2.setVisibility(View.INVISIBLE);
                    }
                }

                if (rankItem3 != null && user3 != null) {
                    if (holder.avatarView3 != null) {
                        holder.avatarView3.setAvatarUrl(ApiUrls.avatarUrl(user3.id, user3.update_avatar_time));
                        holder.avatarView3.setGuiZuLevel(user3.guizhu);
                        holder.avatarView3.setVipInfo(user3.vip_util,user3.viplevel);
                        holder.avatarView3.setVisibility(View.VISIBLE);
                    }
                    if (holder.nameView3 != null) {
                        holder.nameView3.setText(user3.nickname);
                        holder.nameView3.setVisibility(View.VISIBLE);
                    }
                    if (holder.genderView3 != null) {
                        holder.genderView3.setGender(user3.gender);
                        holder.genderView3.setVisibility(View.VISIBLE);
                    }
                    if (holder.levelView3 != null) {
                        holder.levelView3.setSingleView(true);

                        if (this.rankMode == 0) {
                            holder.levelView3.setLevelAnchor(true);
                        } else {
                            holder.levelView3.setLevelAnchor(false);
                        }

                        holder.levelView3.setLevelOrAnchor(user3.rank_id, user3.anchor_rank_id);
                        holder.levelView3.setVisibility(View.VISIBLE);
                    }

                    if (holder.followView3 != null) {
                        holder.followView3.setData(user3.isFollow());
                        holder.followView3.setVisibility(View.VISIBLE);

                        user3.follow_to_msg = holder.followView3.isMessageMode();
                    }
                    if (holder.rankDesView3 != null) {
                        if (this.rankMode == 3) {
                            holder.rankDesView3.setMode(rankMode);
                            holder.rankDesView3.setOnlineDuration(rankItem3.day, rankItem3.hour, rankItem3.minutes);
                        } else if (this.rankMode == 6) {
                            holder.rankDesView3.setMode(rankMode);
                            holder.rankDesView3.setRankDes(rankItem3.sign_times);
                        } else if (module == 2) {
                            holder.rankDesView3.setMode(rankMode);
                            // Third place's difference is taken against second place's total; the
                            // mode precedence matches the first slot.
                            holder.rankDesView3.setRankDiff(rankItem2.total, rankItem3.total);
                        } else {
                            holder.rankDesView3.setMode(rankMode);
                            holder.rankDesView3.setRankDes(rankItem3.total);
                        }
                        holder.rankDesView3.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (holder.avatarView3 != null) {
                        holder.avatarView3.setAvatarResId(R.drawable.item_rank_top3_empty);
                        holder.avatarView3.setGuiZuLevel("");
                        holder.avatarView3.setVipInfo("","");
                        holder.avatarView3.setVisibility(View.VISIBLE);
                    }
                    if (holder.nameView3 != null) {
                        holder.nameView3.setVisibility(View.INVISIBLE);
                    }
                    if (holder.genderView3 != null) {
                        holder.genderView3.setVisibility(View.INVISIBLE);
                    }

                    if (holder.levelView3 != null) {
                        holder.levelView3.setVisibility(View.INVISIBLE);
                    }

                    if (holder.followView3 != null) {
                        holder.followView3.setVisibility(View.INVISIBLE);
                    }
                    if (holder.rankDesView3 != null) {
                        holder.rankDesView3.setVisibility(View.INVISIBLE);
                    }
                }


                // These are set only for the podium row. A non-null first user later makes onClick
                // ignore a plain row click on this listener.
                rankClickListener.setFirstUser(user1);
                rankClickListener.setSecondUser(user2);
                rankClickListener.setThirdUser(user3);

                // Follow buttons share the listener too and are distinguished by their status ids
                // in onClick.
                if (holder.followView1 != null) {
                    holder.followView1.setOnClickListener(rankClickListener);
                }

                if (holder.followView2 != null) {
                    holder.followView2.setOnClickListener(rankClickListener);
                }

                if (holder.followView3 != null) {
                    holder.followView3.setOnClickListener(rankClickListener);
                }
            }

            // The single-user fields run for every row, including the podium row, each guarded by
            // a null check; they all read mainUser from the rank-mode choice above.
            if (holder.nameView != null) {
                holder.nameView.setText(mainUser.nickname);
            }

            if (holder.avatarView != null) {
                holder.avatarView.setAvatarUrl(ApiUrls.avatarUrl(mainUser.id, mainUser.update_avatar_time));
                holder.avatarView.setGuiZuLevel(mainUser.guizhu);
                holder.avatarView.setVipInfo(mainUser.vip_util,mainUser.viplevel);
            }

            if (holder.genderView != null) {
                holder.genderView.setGender(mainUser.gender);
            }

            if (holder.levelView != null) {
                holder.levelView.setSingleView(true);

                if (this.rankMode == 0) {
                    holder.levelView.setLevelAnchor(true);
                } else {
                    holder.levelView.setLevelAnchor(false);
                }

                holder.levelView.setLevelOrAnchor(mainUser.rank_id, mainUser.anchor_rank_id);
            }

            if (holder.followView != null) {
                holder.followView.setData(mainUser.isFollow());

                // Same message-mode handoff as on the podium follow views, feeding the
                // follow_to_msg check in followOrChat.
                mainUser.follow_to_msg = holder.followView.isMessageMode();

                holder.followView.setOnClickListener(rankClickListener);
            }

            if (holder.summaryView != null) {
                holder.summaryView.setSummary(mainUser.summary);
            }

            if (holder.rankDesView != null) {
                if (this.rankMode == 3) {
                    holder.rankDesView.setMode(rankMode);
                    holder.rankDesView.setOnlineDuration(bean.day, bean.hour, bean.minutes);
                } else if (this.rankMode == 6) {
                    holder.rankDesView.setMode(rankMode);
                    holder.rankDesView.setRankDes(bean.sign_times);
                } else if (module == 2) {
                    RankItem preUser = null;

                    // Finds the entry ranked just above. Under list type 17, position 1 is rank 4,
                    // so its predecessor is third place nested in position 0; other positions use
                    // the previous entry. Without list type 17, position 0 has no predecessor and
                    // falls to the empty-string case.
                    if (this.listType == 17) {
                        if (position == 1) {
                            preUser = getItem(0).rankItem3;
                        } else {
                            preUser = getItem(position - 1);
                        }
                    } else if (position != 0) {
                        preUser = getItem(position - 1);
                    }

                    if (preUser != null) {
                        holder.rankDesView.setMode(rankMode);
                        holder.rankDesView.setRankDiff(preUser.total, bean.total);
                    } else {
                        holder.rankDesView.setMode(rankMode);
                        holder.rankDesView.setRankDiff("", bean.total);
                    }
                } else {
                    holder.rankDesView.setMode(rankMode);
                    holder.rankDesView.setRankDes(bean.total);
                }
            }

            // The whole row uses the same listener; whether it opens mainUser is decided at the
            // end of onClick.
            holder.itemView.setOnClickListener(rankClickListener);

        } else {
            // Footer branch: the footer row is stretched to the header width or, with no header,
            // the screen width.
            if (headerView == null) {
                holder.itemView.getLayoutParams().width = DisplayUtil.getDisplayMetrics(getContext()).widthPixels;
            } else {
                holder.itemView.getLayoutParams().width = headerView.getWidth();
            }
            // The flag is set before the listener call, so rebinding the footer does not request
            // again until setLoadingMore(false). A null listener still sets the flag, so nothing
            // is requested until it is reset.
            if (!loadingMore) {
                loadingMore = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    protected RankViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new RankViewHolder(view);
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry at any position becomes a footer; only list type 17 yields the top type,
        // and only at position 0.
        RankItem bean = getItem(position);
        if (bean == null) {
            return VIEW_TYPE_FOOTER;
        }

        if (listType == 17) {
            if (position == 0) {
                return VIEW_TYPE_TOP;
            }
            return VIEW_TYPE_ITEM;
        }

        return VIEW_TYPE_ITEM;
    }

    /**
     * Must be set before any click, because profile opens and followOrChat use it and follow
     * actions cast it to BaseActivity.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Read at bind time, so a change only affects rows bound afterwards.
     */
    public void setModule(int module) {
        this.module = module;
    }

    /**
     * Passing false re-arms the footer's single load request.
     */
    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Its width is read while headerWidth is still 0, and again on every footer bind.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
    }

    /**
     * View types are derived from this value, so rows that already exist keep their layout until
     * they are recreated and rebound.
     */
    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Selects receivers (0) or consumers (1 to 6) for rows bound afterwards, and also switches the
     * description content.
     */
    public void setRankMode(int rankMode) {
        this.rankMode = rankMode;
    }


    /**
     * One instance per bound row. The three podium users stay null for plain rows, which is how
     * onClick decides whether a plain click opens mainUser.
     */
    private class RankClickListener implements View.OnClickListener {

        private User mainUser;
        private User firstUser;
        private User secondUser;
        private User thirdUser;

        public RankClickListener(User user) {
            this.mainUser = user;
        }

        public void setFirstUser(User firstUser) {
            this.firstUser = firstUser;
        }

        public void setSecondUser(User secondUser) {
            this.secondUser = secondUser;
        }

        public void setThirdUser(User thirdUser) {
            this.thirdUser = thirdUser;
        }

        @Override
        public void onClick(View v) {
            // Dispatches by clicked view id: podium avatar and info ids open that place's profile,
            // and status ids run followOrChat for the matching user.
            int id = v.getId();
            if (id == R.id.avatarView1RL) {
                RankListLoader.openUserInfo(RankAdapter.this.activity, firstUser);
                return;
            } else if (id == R.id.info1LL) {
                RankListLoader.openUserInfo(RankAdapter.this.activity, firstUser);
                return;
            } else if (id == R.id.avatarView2RL) {
                RankListLoader.openUserInfo(RankAdapter.this.activity, secondUser);
                return;
            } else if (id == R.id.info2LL) {
                RankListLoader.openUserInfo(RankAdapter.this.activity, secondUser);
                return;
            } else if (id == R.id.avatarView3RL) {
                RankListLoader.openUserInfo(RankAdapter.this.activity, thirdUser);
                return;
            } else if (id == R.id.info3LL) {
                RankListLoader.openUserInfo(RankAdapter.this.activity, thirdUser);
                return;
            } else if (id == R.id.iv_status) {
                followOrChat(mainUser);
                return;
            } else if (id == R.id.iv_status_1) {
                followOrChat(firstUser);
                return;
            } else if (id == R.id.iv_status_2) {
                followOrChat(secondUser);
                return;
            } else if (id == R.id.iv_status_3) {
                followOrChat(thirdUser);
                return;
            }

            // The top-three item itself opens nothing; plain items open the user
            if (firstUser != null) {
                return;
            }
            // Also reached by the podium row when first place was missing, because firstUser is
            // then null and the click opens the podium entry's own mainUser.
            RankListLoader.openUserInfo(RankAdapter.this.activity, mainUser);
        }
    }
}
