/*
 * Slide-in panel that shows the comment list for one dynamic item on top of a vertical pager. The
 * caller first supplies the id and activity through setDynamicInfo, then calls show, which
 * registers for EventBus results, starts a load and locks the pager; hide reverses all three. Each
 * load goes through DynamicCommentManager and comes back later as a CommentsResultData event,
 * which is handed to the CommentListController together with the shared list and the page index
 * that was requested. Pull-down refresh, pull load-more and the adapter's load-more callback all
 * set pageIndex first and then go through getComments.
 */
package com.bratetix.commonapp.widget.view.videocomment;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.comments.CommentsResultData;
import com.bratetix.commonapp.module.dynamic.comments.DynamicCommentManager;
import com.bratetix.commonapp.module.dynamic.comments.CommentListController;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.viewpager.VerticalViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CommentListRL
        extends RelativeLayout
        implements View.OnClickListener {
    /**
     * Page that pull-down refresh returns to; it is also passed to onPageLoaded with every result.
     */
    private final int initialPage = 0;
    /**
     * Comments requested per load; the same value is used by countPages when working out the next
     * page.
     */
    private final int pageSize = 100;
    private View editLayout;
    private PullLayout pullLayout;
    private MyRecyclerView commentsView;
    /**
     * One list object shared with the adapter, which receives it once in setupAdapter and again
     * with every result; it is created lazily and never replaced.
     */
    private ArrayList<CommentItem> comments;
    private LoadMoreListener adapterListener;
    /**
     * Set just before each load and read back in onCommentsListResult when the matching result
     * arrives.
     */
    private int pageIndex = 0;
    private RelativeLayout contentLayout;
    private String dynamicId;
    private BaseActivity activity;
    private CommentListController commentsAdapter;
    private DynamicCommentManager commentsLoader;
    private VerticalViewPager viewPager;

    public CommentListRL(Context context) {
        super(context);
        initViews();
    }

    public CommentListRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CommentListRL(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentListRL(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root, so contentLayout is this view itself
        // and its click listener covers the whole panel.
        contentLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_comment_list, this, true);
        pullLayout = (PullLayout) contentLayout.findViewById(R.id.pullView);
        commentsView = contentLayout.findViewById(R.id.rv_comments);
        // Starts hidden; hideIfShowing and refreshIfShowing both test this visibility.
        this.setVisibility(View.INVISIBLE);
        // Only pull-down is enabled here; further pages come through the adapter's load-more
        // callback.
        pullLayout.setCanPullFoot(false);
        pullLayout.setPullableView(commentsView);
        contentLayout.setOnClickListener(this);

        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                super.onLoadMore(pullToRefreshLayout);
                // The next page is derived from how many comments are already held rather than by
                // incrementing, so repeated triggers ask for the same page until the list grows.
                pageIndex = DynamicCommentManager.countPages(comments, pageSize);
                getComments();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                super.onRefresh(pullToRefreshLayout);
                // A refresh goes back to the first page, and onPageLoaded receives that index with
                // the result.
                pageIndex = initialPage;
                getComments();
            }
        });
    }

    /**
     * Needs setDynamicInfo first, because activity supplies the Application for the loader and the
     * context for the adapter, and dynamicId picks the comments. Nothing is returned here; the
     * result reaches onCommentsListResult through EventBus.
     */
    private void getComments() {
        setupAdapter();
        if (commentsLoader == null) {
            commentsLoader = new DynamicCommentManager(activity.getApplication());
        }
        commentsLoader.loadComments(pageIndex, pageSize, dynamicId);
    }

    /**
     * Builds the adapter only on the first call; later calls reuse the same adapter and list.
     */
    private void setupAdapter() {
        if (comments == null) {
            comments = new ArrayList<>();
        }
        if (commentsAdapter == null) {
            commentsAdapter = new CommentListController(activity);
            commentsAdapter.setModuleType(9);
            commentsAdapter.setComments(comments);
            commentsAdapter.setRecyclerView(commentsView);
            commentsAdapter.setLoadMoreListener(getAdapterListener());
            commentsAdapter.setupAdapters();
        }
    }

    /**
     * Does nothing until getComments has created the loader, so adapter load-more events before
     * the first load are dropped.
     */
    private void refreshComments() {
        if (commentsLoader == null) {
            return;
        }
        pageIndex = DynamicCommentManager.countPages(comments, pageSize);
        getComments();
    }

    private LoadMoreListener getAdapterListener() {
        if (adapterListener == null) {
            adapterListener = new LoadMoreListener() {
                @Override
                public void onLoadMore() {
                    refreshComments();
                }
            };
        }
        return adapterListener;
    }

    /**
     * Returns false when it had to close the panel and true when the panel was already hidden, so
     * the caller can tell whether it was open.
     */
    public boolean hideIfShowing() {
        if (getVisibility() == View.VISIBLE) {
            hide();
            return false;
        }
        return true;
    }

    /**
     * Undoes each step of show: stops result delivery, hides the panel, lets the pager scroll
     * again and hides the edit view.
     */
    public void hide() {
        // This pairs with the EventBus.getDefault().register call in show.
        EventBus.getDefault().unregister(this);
        setVisibility(View.INVISIBLE);
        if (viewPager != null) {
            viewPager.setCanScroll(true);
        }
        if (editLayout != null) {
            editLayout.setVisibility(INVISIBLE);
        }
    }

    public void setDynamicInfo(String dynamicId, BaseActivity activity) {
        this.dynamicId = dynamicId;
        this.activity = activity;
    }

    /**
     * Reloads the current pageIndex, but only while the panel is shown, which is also the only
     * time it is registered for results.
     */
    public void refreshIfShowing() {
        if (getVisibility() == View.VISIBLE) {
            getComments();
        }
    }

    /**
     * Any exception thrown by the unregister call is caught and dropped.
     */
    public void unregister() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
        }
    }

    /**
     * show must not be called again before hide, because EventBus throws when the same subscriber
     * registers twice.
     */
    public void show(VerticalViewPager viewPager) {
        this.viewPager = viewPager;
        this.setVisibility(View.VISIBLE);
        // This is called before getComments, and hide makes the matching EventBus.getDefault().unregister call.
        EventBus.getDefault().register(this);
        getComments();
        // Vertical paging stays off while the panel is shown; hide turns it back on.
        if (this.viewPager != null) {
            this.viewPager.setCanScroll(false);
        }
        if (editLayout != null) {
            editLayout.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // A click anywhere on the panel, including its background, closes it.
        hide();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentsListResult(CommentsResultData event) {
        commentsAdapter.onPageLoaded(pullLayout, comments, pageIndex, pageSize, initialPage, event.list);
    }

    public void setEditLL(View editLL) {
        this.editLayout = editLL;
    }
}
