/*
 * Shows a pull-to-refresh list of comments for one target inside a sheet fragment, loading them in
 * pages through DynamicCommentManager and receiving each page back over EventBus. loadData,
 * refresh, pull and load-more all go through requestComments, which reads targetId and
 * commentType, so setTargetId and setCommentType must be called before the first load. Each
 * request is tagged with this fragment's hashCode, and both result handlers drop events with
 * another tag, so several instances can share the bus. The offset field links the two sides: it is
 * set before a request and handed to the controller when that page's result arrives.
 */
package com.bratetix.commonapp.module.room.viewer.videodianping;

import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.comments.CommentListController;
import com.bratetix.commonapp.module.dynamic.comments.CommentsResultData;
import com.bratetix.commonapp.module.dynamic.comments.DynamicCommentManager;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoCommentsFragment extends ClickableSheetFragment {

    private PullLayout pullLayout;
    private MyRecyclerView commentsView;
    /**
     * Backing list, created once in initAdapter, given to CommentListController, and passed again
     * with every page result.
     */
    private ArrayList<CommentItem> comments;
    private CommentListController commentsHelper;
    private LoadMoreListener loadMoreListener;
    private DynamicCommentManager commentsRequest;
    private final int startIndex = 0;
    private final int pageSize = 100;
    /**
     * Offset of the page being requested: startIndex on a fresh load, otherwise recomputed by
     * countPages from the comments already held.
     */
    private int offset = 0;
    private String targetId;
    private String commentType;

    public VideoCommentsFragment() {
        super();
    }

    /**
     * Builds the adapter lazily on the first call, so the recycler view found in initViews must
     * already exist.
     */
    private void requestComments() {
        initAdapter();
        if (commentsRequest == null) {
            commentsRequest = new DynamicCommentManager(getHostActivity().getApplication());
        }
        // Tags results with this instance's hashCode; onCommentsListResult and
        // onDianPingCommentsResultData compare against it.
        commentsRequest.setListType(this.hashCode());
        // The type "type_ming_shi" selects loadDianPingComments, whose results arrive as
        // DianPingCommentsResultData; any other type uses loadComments. A null commentType throws
        // here.
        if (commentType.equals("type_ming_shi")) {
            commentsRequest.loadDianPingComments(offset, pageSize, targetId);
        } else {
            commentsRequest.loadComments(offset, pageSize, targetId);
        }
    }

    private void initAdapter() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (commentsHelper == null) {
            commentsHelper = new CommentListController(getHostActivity());
            commentsHelper.setModuleType(9);
            commentsHelper.setComments(comments);
            commentsHelper.setRecyclerView(commentsView);
            commentsHelper.setLoadMoreListener(createLoadMoreListener());
            commentsHelper.setupAdapters();
        }
    }

    private void loadNextComments() {
        // A load-more before any request has been made is ignored, because the manager is only
        // created inside requestComments.
        if (commentsRequest == null) {
            return;
        }
        offset = DynamicCommentManager.countPages(comments, pageSize);
        requestComments();
    }

    private LoadMoreListener createLoadMoreListener() {
        if (loadMoreListener == null) {
            loadMoreListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextComments();
                }
            };
        }
        return loadMoreListener;
    }

    //对外提供刷新接口
    public void refreshComments() {
        requestComments();
    }

    //对外提供更新targetId接口
    public void setTargetId(String id) {
        this.targetId = id;
    }

    public void setCommentType(String type) {
        this.commentType = type;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        commentsView = (MyRecyclerView) findViewById(R.id.rv_comments);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // Footer pulling starts disabled, and the pull gesture is attached to the comments list.
        pullLayout.setCanPullFoot(false);
        pullLayout.setPullableView(commentsView);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_video_comment);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // Same offset rule as loadNextComments, but without its check for a missing
                // manager.
                offset = DynamicCommentManager.countPages(comments, pageSize);
                requestComments();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // Refresh restarts from startIndex, which is 0.
                offset = startIndex;
                requestComments();
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        requestComments();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentsListResult(CommentsResultData event) {
        // Results meant for other fragment instances are ignored. offset still holds the value set
        // before this page was requested.
        if (event.hashCode != this.hashCode()) {
            return;
        }
        commentsHelper.onPageLoaded(pullLayout, comments, offset, pageSize, startIndex, event.list);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, so results are delivered only
        // between those two calls.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDianPingCommentsResultData(DianPingCommentsResultData event) {
        if (event.hashCode != this.hashCode()) {
            return;
        }
        commentsHelper.onPageLoaded(pullLayout, comments, offset, pageSize, startIndex, event.list);
    }
}
