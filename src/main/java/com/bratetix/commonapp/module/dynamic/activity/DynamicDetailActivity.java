/*
 * Shows one dynamic post with its author, its pictures or video cover, a like button, a short
 * liker strip and a paged comment list with a reply box. The detail, like state, likers and
 * comments are requested through manager objects, and their results come back as EventBus events
 * on the main thread. Each handler ignores events whose dynamic id, or for comment pages whose
 * hash-code tag, does not match this screen. refreshAll starts all four loads and runs again on
 * pull-to-refresh, after a comment is added and on a notify event for the same dynamic. Comment
 * delete, pass and reply go through two dialogs that share selectedCommentId and replyToId.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.appbar.AppBarLayout;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.CheckLikeData;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.LikersData;
import com.bratetix.commonapp.module.dynamic.adapter.LikerAdapter;
import com.bratetix.commonapp.module.dynamic.activity.comment.CommentOptionDialog;
import com.bratetix.commonapp.module.dynamic.comments.AddCommentOK;
import com.bratetix.commonapp.module.dynamic.comments.CommentDeleteOK;
import com.bratetix.commonapp.module.dynamic.comments.CommentListController;
import com.bratetix.commonapp.module.dynamic.comments.CommentsResultData;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentDialog;
import com.bratetix.commonapp.module.dynamic.comments.DeleteCommentReq;
import com.bratetix.commonapp.module.dynamic.comments.DynamicCommentManager;
import com.bratetix.commonapp.module.dynamic.comments.OpCommentReq;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.room.WatchLiveActivity;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.dynamic.sixpic.DynamicSixPicView;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DynamicDetailActivity extends BaseTitleActivity implements AppBarLayout.OnOffsetChangedListener {
    /**
     * Read from the "DYNAMICID" extra and used as the filter in every event handler, so results
     * for other dynamics are dropped.
     */
    private String dynamicId;
    public AvatarView avatarView;
    public TextView contentView;
    public TextView nameView;
    public GenderView genderView;
    public LevelView levelView;
    public TextView timeView;

    private LinearLayout editLayout;
    private ImageView backView;
    private PullLayout pullLayout;
    private AppBarLayout appBarLayout;
    private TextView likeCountView;

    private ImageView likeButton;

    public DynamicNinePicView ninePicView;
    public DynamicSixPicView sixPicView;

    public RelativeLayout coverLayout;
    public ImageView coverImage;

    private RelativeLayout userLayout;

    private MyRecyclerView likerRecycler;
    private MyRecyclerView commentRecycler;

    private AvatarView avatarMinView;

    private EditText commentEdit;
    private TextView publishView;

    private LinearLayout likersLayout;
    /**
     * Null until the first detail event arrives, which is why the user-row and cover clicks check
     * it before reading it.
     */
    private DynamicItem dynamicItem;

    /**
     * Comes from the "ISSELFDYNAMIC" extra, defaults to false and is only passed to the comment
     * controller's self mode.
     */
    private boolean selfDynamic;

    /**
     * Created on demand by whichever load runs first and shared by the detail, like-check, liker
     * and like/unlike calls.
     */
    private DynamicManager dynamicManager;

    private ArrayList<User> likers;
    private LikerAdapter likerAdapter;

    /**
     * The last like-state result for this dynamic; while it is null, like taps are ignored because
     * the current state is unknown.
     */
    private CheckLikeData likeData;

    /**
     * One list instance owned here and shared with CommentListController, which pages into it and
     * draws from it; deletions remove from this same list.
     */
    private ArrayList<CommentItem> commentItems;
    private DynamicCommentManager commentManager;

    private CommentListController commentListController;
    private String selectedCommentId;
    private DeleteCommentDialog deleteDialog;

    private EditParentView editParentView;
    /**
     * Id of the comment being answered, passed to addComment; null means a top-level comment, and
     * it is reset to null whenever the keyboard hides.
     */
    private String replyToId;
    private CommentOptionDialog optionDialog;

    /**
     * Start page handed to the controller with each loaded page; refreshAll resets commentCount to
     * this same value, 0.
     */
    private final int PAGE_START = 0;
    private final int PAGE_SIZE = 100;
    /**
     * Paging argument passed as the first value to loadComments; 0 on refresh, otherwise
     * recomputed from the loaded comments before the next page is fetched.
     */
    private int commentCount = 0;

    private LoadMoreListener loadMoreListener;

    @Override
    protected void onAdjustContent() {
        super.onAdjustContent();
        adjustContentView(editParentView);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        // Binds every view this screen uses; the listeners and loads set up later assume these are
        // all non-null, except likersLayout, which onSetListeners still checks.
        editParentView = findViewById(R.id.editParentView);
        appBarLayout = findViewById(R.id.appbar);
        editLayout = findViewById(R.id.editLL);
        backView = findViewById(R.id.iv_back);
        pullLayout = findViewById(R.id.pullView);
        avatarView = findViewById(R.id.avatarView);
        contentView = findViewById(R.id.tv_content);
        nameView = findViewById(R.id.tv_name);
        genderView = findViewById(R.id.iv_gender);
        levelView = findViewById(R.id.levelView);
        timeView = findViewById(R.id.tv_time);
        ninePicView = findViewById(R.id.ninepicView);
        sixPicView = findViewById(R.id.sixpicView);
        coverLayout = findViewById(R.id.coverRL);
        coverImage = findViewById(R.id.iv_cover);
        userLayout = findViewById(R.id.userRL);
        likerRecycler = findViewById(R.id.rv_liker);
        likersLayout = findViewById(R.id.likersLL);
        likeCountView = findViewById(R.id.tv_like_count);
        likeButton = findViewById(R.id.iv_like);
        commentRecycler = findViewById(R.id.rv_comments);
        avatarMinView = findViewById(R.id.avatarViewMin);
        commentEdit = findViewById(R.id.et_comment);
        publishView = findViewById(R.id.tv_publish);

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        // Only the header pull, which refreshes, is used; loading more comments goes through the
        // controller's LoadMoreListener instead.
        pullLayout.setCanPullFoot(false);
        pullLayout.setPullableView(commentRecycler);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Both extras are read before onLoadData, which ends the screen when the id is missing or
        // empty.
        dynamicId = intent.getStringExtra("DYNAMICID");
        selfDynamic = intent.getBooleanExtra("ISSELFDYNAMIC", false);
    }

    @Override
    protected void onLoadData(Bundle savedInstanceState) {
        // Without an id no request or event filter can work, so the screen closes before any load
        // starts.
        if (StringUtil.isEmptyOrNull(dynamicId)) {
            finish();
            return;
        }
        // Fills the current user's avatar next to the comment box, starts all loads, then hands
        // the edit box to the keyboard-aware parent view.
        fillSelfAvatar();
        refreshAll();
        editParentView.setEditView(commentEdit);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dynamicdetail);
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        appBarLayout.addOnOffsetChangedListener(this);
        backView.setOnClickListener(this);
        userLayout.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        publishView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        // This is the only view given a null check here, so it is treated as optional in the
        // layout.
        if (likersLayout != null) {
            likersLayout.setOnClickListener(this);
        }

        editParentView.setEditListener(new SoftKeyboardListener() {
            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                // Leaving the keyboard ends a reply, so a later send without reopening the reply
                // option posts a top-level comment.
                replyToId = null;
                setEditBottomMargin(0);
            }

            @Override
            public void onKeyboardShown(int height) {
                super.onKeyboardShown(height);
                // Raises the input bar by the keyboard height, for example 800 px, so it stays
                // above the keyboard; hiding sets it back to 0.
                setEditBottomMargin(height);
            }
        });

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                //刷新
                refreshAll();
            }

        });
    }

    private void setEditBottomMargin(int height) {
        // The cast needs editLayout's parent to be a FrameLayout; any other parent would throw
        // ClassCastException here.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) editLayout.getLayoutParams();
        layoutParams.bottomMargin = height;
        editLayout.setLayoutParams(layoutParams);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribes before super.onCreate so the @Subscribe handlers are already registered for
        // anything posted during the base class's creation steps.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        // A null dynamic finishes the screen, but only for the detail result of this screen's own
        // dynamic.
        if (!dynamicId.equals(data.dynamicid)) {
            return;
        }
        if (data.dynamic == null) {
            finish();
            return;
        }
        // Keeps the loaded item so the click handlers can read its user, video id and cover later.
        dynamicItem = data.dynamic;
        fillDynamicViews();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.likersLL:
                openLikers();
                break;
            case R.id.tv_publish:
                sendComment();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.userRL:
                // Before the detail has loaded there is no author id to open, so the tap does
                // nothing.
                if (dynamicItem == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("USERID", dynamicItem.user.id);
                // The profile screen is looked up by a registry key and opened with the author's
                // id as "USERID".
                ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(this, intent);
                break;
            case R.id.iv_like:
                toggleLike();
                break;
            case R.id.coverRL: {
                // Passes the video id, cover and the author's room number to the watch screen;
                // before the detail loads, the tap is ignored.
                if (dynamicItem != null) {
                    Intent watchIntent = new Intent();
                    watchIntent.putExtra("DYNAMICID", dynamicItem.id);
                    watchIntent.putExtra("MODE2", 2);
                    watchIntent.putExtra("VIDEOPATH", dynamicItem.vod_id);
                    watchIntent.putExtra("VIDEOCOVER", dynamicItem.getVideoCover());
                    watchIntent.putExtra("ROOMNUMBER", dynamicItem.user.haoma);
                    WatchLiveActivity.start(this, watchIntent);
                }
            }
            break;
        }
    }

    /**
     * Picture posts show both picture views and hide the video cover; video posts do the reverse.
     * A post that is neither leaves the media views as they were. The author row, time and text
     * are filled in every case.
     */
    private void fillDynamicViews() {
        User user = dynamicItem.user;

        if (dynamicItem.isPic()) {
            if (ninePicView != null) {
                ninePicView.setVisibility(View.VISIBLE);
                // Each grid cell is a third of the screen width, for example 1080 px / 3 = 360 px.
                int width = DisplayUtil.getDisplayMetrics(this).widthPixels / 3;
                ninePicView.setActivity(this);
                ninePicView.setImages(width, dynamicItem);
            }
            if (sixPicView != null) {
                sixPicView.setVisibility(View.VISIBLE);
                sixPicView.setActivity(this);
                sixPicView.setImags(dynamicItem);
            }
            coverLayout.setVisibility(View.GONE);
        } else if (dynamicItem.isVideo()) {
            String cover;
            if (ninePicView != null) {
                ninePicView.setVisibility(View.GONE);
            }
            if (sixPicView != null) {
                sixPicView.setVisibility(View.GONE);
            }
            coverLayout.setVisibility(View.VISIBLE);
            // Uses the author's live banner as a fallback cover, replaced by the first video
            // thumbnail when the thumbnail list has one.
            cover = user.live_banner;
            ArrayList<String> thumbList = dynamicItem.getImgs_thumb();
            if (!ListUtil.isEmptyOrNull(thumbList)) {
                cover = thumbList.get(0);
            }
            GlideImageLoader.loadUrlPlaceholder(this, coverImage,
                    ApiUrls.imgUrl(cover));
        }

        avatarView.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        avatarView.setGuiZuLevel(user.guizhu);
        avatarView.setVipInfo(user.vip_util, user.viplevel);
        nameView.setText(user.nickname);
        genderView.setGender(user.gender);
        levelView.setLevel(user.rank_id);
        long time = dynamicItem.getCreateTimeMS();
        // Formats the creation time in milliseconds, using the app-level resources and a full
        // date-time pattern.
        timeView.setText(DateUtil.getFixedTime(App.getApp().getResources(), time, "yyyy-MM-dd HH:mm:ss"));
        contentView.setText(dynamicItem.content);
    }

    private void checkLike() {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }
        // The answer comes back as a CheckLikeData event to onCheckResult, not as a return value.
        dynamicManager.checkLikeState(dynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCheckResult(CheckLikeData data) {
        if (dynamicId.equals(data.dynamicid)) {
            // Stored so toggleLike knows whether the next tap should like or unlike.
            likeData = data;
            if (data.islike) {
                likeButton.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_on));
            } else {
                likeButton.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.like_no));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikersResult(LikersData data) {
        if (dynamicId.equals(data.dynamicid)) {
            String format = getResources().getString(R.string.dynamic_detail_likenum);
            likeCountView.setText(String.format(format, data.likenum));
            // The adapter holds this same list, so it is cleared and refilled in place. Only the
            // first three likers are kept; with five likers, indices 0 to 2 are shown.
            likers.clear();
            if (!ListUtil.isEmptyOrNull(data.likers)) {
                int size = data.likers.size();
                for (int i = 0; i < size && i < 3; i++) {
                    likers.add(data.likers.get(i));
                }
            }
            likerAdapter.notifyDataSetChanged();
        }
    }

    private void toggleLike() {
        if (likeData == null) {
            return;
        }
        // Disabled until onAddComment or onNotifyDynamic for this dynamic enables it again;
        // nothing in this class re-enables it otherwise.
        likeButton.setEnabled(false);
        if (likeData.islike) {
            dynamicManager.unlikeDynamic(this, dynamicId);
        } else {
            dynamicManager.likeDynamic(this, dynamicId);
        }
    }

    private void loadDynamicDetail() {
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }
        dynamicManager.loadDetail(this, dynamicId);
    }


    private void loadComments() {
        initCommentList();
        if (commentManager == null) {
            commentManager = new DynamicCommentManager(getApplication());
        }
        // Tags the request with this activity's hash code so onCommentsListResult can ignore pages
        // loaded for other lists.
        commentManager.setListType(hashCode());
        commentManager.loadComments(commentCount, PAGE_SIZE, dynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentsListResult(CommentsResultData data) {
        // Pages tagged for another instance are skipped, so two open detail screens do not fill
        // each other's lists.
        if (data.hashCode != hashCode()) {
            return;
        }
        // The controller merges the page into commentItems and updates the pull layout;
        // commentCount and PAGE_SIZE tell it where the page belongs.
        commentListController.onPageLoaded(pullLayout, commentItems, commentCount, PAGE_SIZE, PAGE_START, data.list);
    }


    private void refreshAll() {
        // Resets paging so the comment reload starts from the beginning and does not continue from
        // the last page.
        commentCount = 0;
        loadDynamicDetail();
        checkLike();
        loadLikerData();
        loadComments();
    }

    private void loadLikerData() {
        initLikerList();
        if (dynamicManager == null) {
            dynamicManager = new DynamicManager(getApplication());
        }
        // Asks for at most three likers starting from 0, matching the three-liker limit in
        // onLikersResult.
        int minuid = 0;
        int maxsize = 3;
        dynamicManager.loadLikers(minuid, maxsize, dynamicId);
    }

    private void initLikerList() {
        // Builds a new list and adapter on every refresh, so onLikersResult always fills the
        // adapter that is currently attached.
        likers = new ArrayList<>();
        likerAdapter = new LikerAdapter(this, likers);
        likerRecycler.setLayoutManager(new AutoMeasureLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        likerRecycler.setAdapter(likerAdapter);
    }

    private void initCommentList() {
        // Unlike the liker list, the comment list and controller are built only once and then
        // reused across refreshes and pages.
        if (commentItems == null) {
            commentItems = new ArrayList<>();
        }
        if (commentListController == null) {
            commentListController = new CommentListController(this);
            // Sets the controller's module type; the value comes from the controller side and is
            // passed through as it stands.
            commentListController.setModuleType(9);
            commentListController.setComments(commentItems);
            commentListController.setRecyclerView(commentRecycler);
            commentListController.setHeadView(appBarLayout);
            commentListController.setSelfMode(selfDynamic);
            commentListController.setLoadMoreListener(getLoadMoreListener());
            commentListController.setupAdapters();
        }
    }

    private void loadNextCommentPage() {
        //加载下页数据
        if (commentManager == null) {
            // Before any first load there is no paging state, so load-more requests are ignored.
            return;
        }
        // The paging value is derived from how many comments are already loaded and becomes the
        // first argument of the next loadComments call.
        commentCount = DynamicCommentManager.countPages(commentItems, PAGE_SIZE);
        loadComments();
    }

    private LoadMoreListener getLoadMoreListener() {
        // Created once so the controller always holds the same listener instance.
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextCommentPage();
                }
            };
        }
        return loadMoreListener;

    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // Pull-to-refresh is allowed only when the app bar is fully expanded: an offset of 0
        // enables it, and an offset such as -120 disables it.
        pullLayout.setCanPullHead(verticalOffset == 0);
    }


    @Override
    protected void onDestroy() {
        // Drops the manager and controller references; requests already sent are not cancelled
        // here.
        if (dynamicManager != null) {
            dynamicManager = null;
        }
        if (commentManager != null) {
            commentManager = null;
        }
        if (commentListController != null) {
            commentListController = null;
        }
        editParentView.stopListening();
        // Unsubscribes before super.onDestroy so no event handler runs on a destroyed screen.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void sendComment() {
        if (commentManager == null) {
            commentManager = new DynamicCommentManager(getApplication());
        }
        // Sends whatever text is in the box, together with replyToId when a reply is active. The
        // box is cleared right away, without waiting for the server result.
        String content = commentEdit.getText().toString();
        commentManager.addComment(this, dynamicId, content, replyToId);
        hideSoftInput(commentEdit);
        commentEdit.setText("");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddComment(AddCommentOK data) {
        if (dynamicId.equals(data.dynamicid)) {
            // A new comment can change the counts and lists, so everything is reloaded, and the
            // like button is enabled again.
            refreshAll();
            likeButton.setEnabled(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentRequest(DeleteCommentReq data) {
        // Another component asks for a delete by posting this event; the id is kept for the
        // confirm dialog.
        showCommentDialog(data.commentid);
    }

    private void showCommentDialog(String commentid) {
        // Stored before the dialog opens, because the confirm callback reads this field rather
        // than taking an id.
        selectedCommentId = commentid;
        if (deleteDialog == null) {
            deleteDialog = new DeleteCommentDialog(this);
            deleteDialog.setOnConfirmListener(new DeleteCommentDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    deleteSelectedComment();
                }
            });
        }
        deleteDialog.show();
    }

    private void deleteSelectedComment() {
        // With no selected comment there is nothing to send, so the call does nothing.
        if (StringUtil.isEmptyOrNull(selectedCommentId)) {
            return;
        }
        if (commentManager == null) {
            commentManager = new DynamicCommentManager(getApplication());
        }
        commentManager.deleteComment(this, dynamicId, selectedCommentId);
    }

    private void passSelectedComment() {
        // Uses the same selected-comment guard and lazy manager setup as delete, but calls
        // passComment.
        if (StringUtil.isEmptyOrNull(selectedCommentId)) {
            return;
        }
        if (commentManager == null) {
            commentManager = new DynamicCommentManager(getApplication());
        }
        commentManager.passComment(this, dynamicId, selectedCommentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteCommentOK(CommentDeleteOK data) {
        // Removes only the matching comment locally, without a full reload. An empty or null list
        // means nothing can match.
        if (ListUtil.isEmptyOrNull(commentItems)) {
            return;
        }
        for (CommentItem comment : commentItems) {
            try {
                if (comment.id.equals(data.commentid)) {
                    // Returning right after removing keeps the for-each loop from moving on over
                    // the changed list. A comment with a null id throws, the exception is caught,
                    // and the loop goes on to the next comment.
                    commentItems.remove(comment);
                    commentListController.refresh();
                    // After a local delete the list is redrawn, and pulling from the foot is
                    // turned off again.
                    pullLayout.setCanPullFoot(false);
                    return;
                }
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpCommentRequest(OpCommentReq event) {
        showOptionDialog(event.isDynamicSelf, event.commentid);
    }

    private void showOptionDialog(boolean isDynamicSelf, String commentid) {
        // The dialog and its listener are created once; each call updates the comment id and self
        // flag before showing it.
        selectedCommentId = commentid;
        if (optionDialog == null) {
            optionDialog = new CommentOptionDialog(this);
            optionDialog.setListener(new CommentOptionDialog.CommentOptionListener() {
                @Override
                public void onDelete(String commentId) {
                    // The callback's own commentId is not used; the delete works on
                    // selectedCommentId, which was set just before the dialog opened.
                    deleteSelectedComment();
                }

                @Override
                public void onReply(String commentId) {
                    // Set before the keyboard opens; the keyboard-hidden callback clears it, so
                    // the reply target lasts only while the keyboard is up.
                    replyToId = commentId;
                    runDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Focus and keyboard are requested 500 ms later through runDelayed,
                            // not at once.
                            commentEdit.requestFocus();
                            SysUtil.showSoftInput(commentEdit);
                        }
                    }, 500);
                }

                @Override
                public void onPass(String commentId) {
                    passSelectedComment();
                }
            });
        }
        optionDialog.setCommentId(commentid);
        optionDialog.setSelfComment(isDynamicSelf);
        optionDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData event) {
        // Another screen can signal a change to this dynamic; the whole page reloads, and the like
        // button is enabled again.
        if (dynamicId.equals(event.dynamicId)) {
            refreshAll();
            likeButton.setEnabled(true);
        }
    }

    private void openLikers() {
        Intent intent = new Intent();
        intent.putExtra("DYNAMICID", dynamicId);
        // Opens the full likers screen through the registry, passing this dynamic's id.
        ActivityRegistry.createActivity("DYNAMICLIKERSACTIVITY").startActivity(this, intent);
    }

    private void fillSelfAvatar() {
        // Uses the cached current user, not the post's author, for the small avatar next to the
        // comment box.
        UserCache userCache = UserCache.getInstance().getCache();
        avatarMinView.setAvatarUrl(ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
        avatarMinView.setGuiZuLevel(userCache.guizhu);
        avatarMinView.setVipInfo(userCache.vip_util, userCache.viplevel);
    }
}
