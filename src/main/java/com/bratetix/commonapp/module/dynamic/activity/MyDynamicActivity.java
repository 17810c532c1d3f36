/*
 * Lists the current user's own dynamic content in the form chosen by the "MODE" extra, which
 * defaults to 1. The mode decides which DynamicManager method loadPage calls, which controller
 * module initAdapter sets, and what the publish button does. Pages of 100 are requested with this
 * activity's hash code; only MyDyanmicListStatus events carrying that code are appended to the
 * shared items list. Like, comment and delete events patch that list in place. Pull-to-refresh and
 * AddDynamicData reload from offset 0, and load-more continues from the items already held.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.dynamic.DynamicListController;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.MyDyanmicListStatus;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.dynamic.event.DeleteDynamicData;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.pulllayout.PullLayout;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyDynamicActivity extends BaseTitleActivity {
    private PullLayout pullLayout;
    private TextView titleView;
    private ImageView backView;
    private RelativeLayout rightLayout;
    private View publishView;

    private MyRecyclerView recyclerView;

    private DynamicListController adapter;
    private ArrayList<DynamicItem> items;
    private String title;

    private LoadMoreListener footListener;
    private final int startIndex = 0;
    /**
     * Request size, and also the divisor countPages uses to find the next offset.
     */
    private final int pageSize = 100;
    /**
     * Offset of the latest request, read again by onDynamicListResult; 0 means a fresh load.
     */
    private int offset = 0;

    private DynamicManager dataLoader;
    private int mode = 1;//1-普通动态  2-小视频 4-收藏的动态 5-我的图文 6-我的视频

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mydynamic);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        titleView.setOnClickListener(this);
        backView.setOnClickListener(this);
        if (publishView != null) {
            publishView.setOnClickListener(this);
        }
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onLoadMore(PullLayout pullToRefreshLayout) {
                refreshList();
            }

            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                resetAndLoad();
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        resetAndLoad();
    }

    /**
     * Builds the controller once, so the module is fixed by the mode read in readIntent. Mode 5
     * uses 67 when the flav_dynamic_pic_grid flag is true and 7 otherwise, mode 6 uses 8, and
     * every other mode uses 7. The controller shares this activity's items list.
     */
    private void initAdapter() {
        if (items == null) {
            items = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new DynamicListController(this);
            if (mode == 5) {
                if (getResources().getBoolean(R.bool.flav_dynamic_pic_grid)) {
                    adapter.setModule(67);//我的图文用行列宫格
                } else {
                    adapter.setModule(7);
                }
            } else if (mode == 6) {//我的视频 使用8 列表头
                adapter.setModule(8);
            } else {
                adapter.setModule(7);
            }
            adapter.setDynamicItems(items);
            adapter.setRecyclerView(recyclerView);
            adapter.setLoadMoreListener(getFootListener());
            adapter.setDynamicListHelper(dataLoader);
            adapter.initAdapters();
        }
    }

    private void refreshList() {
        if (dataLoader == null) {
            return;
        }
        // The next offset is derived from how many items are loaded rather than from a counter.
        offset = DynamicManager.countPages(items, pageSize);
        loadPage();
    }

    private LoadMoreListener getFootListener() {
        if (footListener == null) {
            footListener = new LoadMoreListener() {

                @Override
                public void onLoadMore() {
                    refreshList();
                }
            };
        }
        return footListener;
    }

    private void loadPage() {
        // The hash code is set only when the loader is created. Since the loader is never
        // replaced, every later request carries the same tag that onDynamicListResult checks.
        if (dataLoader == null) {
            dataLoader = new DynamicManager(this.getApplication());
            dataLoader.setListHashCode(hashCode());
        }
        initAdapter();
        // A mode other than 1, 2, 4, 5 or 6 starts no request, so the list stays empty.
        if (mode == 1) {
            dataLoader.loadMyDynamics(offset, pageSize, "");
        } else if (mode == 2) {
            dataLoader.loadMyPlaylets(offset, pageSize, "");
        } else if (mode == 4) {
            dataLoader.loadMyCollectedDynamics(offset, pageSize, "");//用于查看我的收藏的
        } else if (mode == 5) {
            dataLoader.loadMyTextDynamics(offset, pageSize, "");//用于查看我的图文类动态
        } else if (mode == 6) {
            dataLoader.loadMyVideos(offset, pageSize, "");
        }
    }

    private void resetAndLoad() {
        offset = 0;
        loadPage();
    }

    private void scrollToTop() {
        if (!ListUtil.isEmptyOrNull(items) && recyclerView != null) {
            recyclerView.stopScroll();
            recyclerView.scrollToPosition(0);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_publish) {
            Intent intent = new Intent();
            if (mode == 5) {
                intent.putExtra("CHOOSEPICNOW", true);//从图片开始
            } else if (mode == 6) {
                intent.putExtra("CHOOSEVIDEONOW", true);//小视频
            }
            ActivityRegistry.createActivity("PLUSFUNCTIONACTIVITY").start(this, intent);
            // Called right after starting the activity so the alpha fade replaces the default
            // transition.
            overridePendingTransition(R.anim.activity_in_alpha, R.anim.activity_out_alpha);
        } else if (id == R.id.tv_title) {
            scrollToTop();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscribers exist before initData sends the
        // first request.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (adapter != null) {
            adapter = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicNotify(NotifyDynamicData notifyDynamicData) {
        if (!ListUtil.isEmptyOrNull(items)) {
            for (DynamicItem item : items) {
                try {
                    if (item.id.equals(notifyDynamicData.dynamicId)) {
                        int oldLikeNum = Integer.valueOf(item.like_num);
                        int oldCommentNum = Integer.valueOf(item.comment_num);
                        item.like_num = String.valueOf(oldLikeNum + notifyDynamicData.like_num);
                        item.comment_num = String.valueOf(oldCommentNum + notifyDynamicData.comment_num);
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.islike)) {
                            item.iszan = notifyDynamicData.islike;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.iscollect)) {
                            item.is_collect = notifyDynamicData.iscollect;
                        }
                        if (!StringUtil.isEmptyOrNull(notifyDynamicData.isbuy)) {
                            item.is_buy = notifyDynamicData.isbuy;
                        }
                        adapter.refreshAdapters();
                        break;
                    }
                } catch (Exception e) {
                }
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeleteDynamic(DeleteDynamicData deleteDynamicData) {
        if (!ListUtil.isEmptyOrNull(items)) {
            for (DynamicItem item : items) {
                try {
                    if (item.id.equals(deleteDynamicData.id)) {
                        {
                            items.remove(item);
                            adapter.refreshAdapters();
                            pullLayout.setCanPullFoot(false);
                        }
                        break;
                    }
                } catch (Exception e) {
                }

            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynamicListResult(MyDyanmicListStatus listStatus) {
        // Drops results tagged for another list, since any screen can post this event type.
        if (listStatus.mHashCode != hashCode()) {
            return;
        }
        // The current offset is passed, which is the one set by the latest request.
        adapter.appendPage(pullLayout, items, offset, pageSize, 0, listStatus.list);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData addDynamicData) {
        scrollToTop();
        resetAndLoad();
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        pullLayout = (PullLayout) findViewById(R.id.pullView);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        rightLayout = (RelativeLayout) findViewById(R.id.rightRL);
        publishView = findViewById(R.id.iv_publish);
    }

    @Override
    protected void readIntent(Intent intent) {
        super.readIntent(intent);
        title = intent.getStringExtra("TITLE");
        // Read here, before initData, because initAdapter and loadPage both depend on the mode.
        mode = intent.getIntExtra("MODE", 1);
    }

    @Override
    protected void setupViews(Bundle savedInstanceState) {
        super.setupViews(savedInstanceState);
        pullLayout.setPullableView(recyclerView);
        pullLayout.setCanPullFoot(false);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        if (publishView != null) {
            // The publish button is hidden only in mode 4. INVISIBLE keeps its space in the title
            // bar.
            if (mode == 4) {
                publishView.setVisibility(View.INVISIBLE);
            } else {
                publishView.setVisibility(View.VISIBLE);
            }
        }
    }
}
