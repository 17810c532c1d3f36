/*
 * Decides which adapter and layout manager the RecyclerView uses for the horse list. An
 * EmptyStateAdapter with a linear layout is used when the list is null or empty; otherwise a grid
 * or linear list adapter is chosen by gridMode. Configuration setters must run before
 * setupAdapters, which builds all three adapters from the current horses reference, helper and
 * module type and applies the first layout. After that, updateList and notifyDataChanged route
 * changes through switchLayout, which tracks the attached mode in layoutState so adapters are
 * swapped only when the mode changes.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import android.graphics.Bitmap;
import android.view.View;

import com.bratetix.commonapp.module.common.adapter.EmptyClickListener;
import com.bratetix.commonapp.module.common.adapter.EmptyData;
import com.bratetix.commonapp.module.common.adapter.EmptyStateAdapter;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.horse.MyCarAdapter;
import com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.horse.MyHorseAdapter;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import androidx.recyclerview.widget.GridLayoutManager.SpanSizeLookup;
import lib.pulllayout.PullLayout;
import lib.recyclerview.GridLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

/**
 * 坐驾列表控制器
 *
 * 职责：
 * 1. 管理坐驾列表的网格(GridLayoutManager)和列表(LinearLayoutManager)两种布局切换
 * 2. 根据列表内容动态切换空状态页面和普通列表页面
 * 3. 管理适配器(MyHorseAdapter/MyCarAdapter/EmptyStateAdapter)的创建和配置
 * 4. 提供列表数据刷新和UI更新方法
 *
 * 数据流：
 * 1. 外部调用updateList()设置新列表数据
 * 2. 控制器切换显示模式(网格/列表/空状态)并通知适配器刷新
 */
public class MyHorseListController {

    private BaseActivity activity;              // 用于创建适配器和布局管理器
    private int moduleType = 11;                // 模块类型
    /**
     * Starts false; setModuleType turns it on, and toggleGridMode flips it at runtime.
     */
    private boolean gridMode = false;            // 是否使用网格布局
    private int spanCount = 2;                    // 网格布局的列数，默认2列
    private MyHorseAdapter gridAdapter;              // 用于显示网格布局的坐驾卡片
    private MyCarAdapter listAdapter;              // 用于显示列表布局的坐驾信息
    private EmptyStateAdapter emptyAdapter;        // 用于显示列表为空时的提示
    private LoadMoreListener loadMoreListener;
    /**
     * The same list reference the adapters are built with; null entries are placeholders that take
     * a full grid row.
     */
    private ArrayList<MyHorseItem> horses;          // 坐驾列表数据源，包含实际坐驾对象和空项

    private ArrayList<EmptyData> emptyItems;        // 空状态数据，仅包含一个EmptyData对象用于显示空页面

    private SpanSizeLookup spanSizeLookup;          // 网格布局的跨度查询器，用于处理不同项目的显示宽度

    private GridLayoutManager gridLayoutManager;      // 网格模式使用的布局管理器
    private LinearLayoutManager linearLayoutManager;  // 列表模式和空状态使用的布局管理器
    private View topView;                        // 空状态页面的头部视图
    private Bitmap background;                     // 空状态页面的背景图片
    private EmptyClickListener emptyClickListener; // 空状态页面点击事件监听器

    private MyRecyclerView recyclerView;
    private final int viewTypeItem = 0;
    private final int viewTypeEmpty = 1;
    private final int viewTypeFooter = 2;
    private MyHorseHelper helper; // 坐驾列表助手对象，用于获取和管理坐驾数据
    /**
     * Lets switchLayout skip re-attaching when the mode is unchanged; it is reset to 0 on every
     * empty display, so the next non-empty list re-attaches its adapter.
     */
    private int layoutState = 0;                     // 0:空状态 1:列表模式 2:网格模式

    /**
     * The empty state starts with a single EmptyData, which is replaced by EmptyData(1) once an
     * empty list is actually applied.
     */
    public MyHorseListController(BaseActivity activity) {
        this.activity = activity;                   // 初始化Activity上下文
        emptyItems = new ArrayList<>();             // 初始化空项数据
        emptyItems.add(new EmptyData());             // 添加一个空项用于显示空状态
    }

    /**
     * 获取网格布局的跨度查询器
     * 返回的查询器决定网格中每个项目的跨度
     * 如果列表为空，返回 1
     * 如果项目为null，返回 spanCount（占满整行）
     * 否则返回 1（占一列）
     * @return SpanSizeLookup 跨度查询器
     */
    private SpanSizeLookup getSpanSizeLookup() {
        if (spanSizeLookup == null) {
            spanSizeLookup = new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (ListUtil.isEmptyOrNull(horses)) {
                        // 如果坐驾列表为空，显示单列布局
                        return 1;
                    } else {
                        // 空项占满整行，其余项占一列
                        final MyHorseItem myHorseItem = horses.get(position);
                        // Example with spanCount 3 and horses [A, B, C, D, null]: the spans are 1,
                        // 1, 1, 1, 3. D starts a second row, and the null cannot fit beside it, so
                        // it takes a third row alone.
                        return myHorseItem == null ? spanCount : 1;
                    }
                }
            };
        }
        return spanSizeLookup;
    }

    /**
     * 应用新的坐驾列表数据
     * 
     * @param list 包含坐驾列表数据的ArrayList
     * @param aBoolean 是否有更多数据可加载
     */
    private void applyHorses(ArrayList<MyHorseItem> list, boolean aBoolean) {
        // Switching first ensures the adapter notified below is the one attached to the view.
        horses = list;                             // 设置新的坐驾列表数据
        switchLayout();                             // 根据数据状态切换布局

        if (ListUtil.isEmptyOrNull(horses)) {      // 如果列表为空
            emptyItems.clear();
            emptyItems.add(new EmptyData(1));
            emptyAdapter.notifyDataSetChanged(); // 通知空状态适配器数据已更改
        } else {
            // 有数据
        if (aBoolean) {
            // This trailing null is the footer placeholder, and the span lookup gives it a full
            // row in grid mode; updateList always passes false, so that path never appends it.
            horses.add(null); // 添加空项用于显示加载更多指示器
        }

        if (gridMode) {
            // Only the adapter matching gridMode is notified; the other one is fully rebound when
            // switchLayout next attaches it with setAdapter.
            gridAdapter.setLoadingMore(false); // 设置为加载完成状态
            gridAdapter.notifyDataSetChanged(); // 通知网格适配器数据已更改
        } else {
            listAdapter.setLoadingMore(false); // 设置为加载完成状态
            listAdapter.notifyDataSetChanged(); // 通知列表适配器数据已更改
        }
        }
    }

    /**
     * 根据坐驾列表数据状态切换布局方式
     * 有数据时按当前模式使用 GridLayoutManager（网格布局）或 LinearLayoutManager（列表布局）
     * 无数据时使用 LinearLayoutManager 显示空页面
     */
    private void switchLayout() {
        // Requires setupAdapters and setRecyclerView to have run, since it dereferences the
        // adapters, the managers and the view.
        if (ListUtil.isEmptyOrNull(horses)) {      // 如果坐驾列表为空
            // 无数据时
            emptyAdapter.setEmptyView(recyclerView);
            emptyAdapter.setHeaderView(topView); // 设置空状态适配器的头部视图
            recyclerView.setLayoutManager(linearLayoutManager); // 设置列表布局管理器
            recyclerView.setAdapter(emptyAdapter); // 设置空状态适配器
            layoutState = 0;
        } else {
            // 有数据
            if (gridMode) {
                // Example: after an empty display layoutState is 0, so the first non-empty grid
                // list attaches gridAdapter and the grid manager; a later call with data leaves
                // them attached and only sets layoutState to 2 again.
                if (layoutState != 2) {
                    // 只有切换模式时才重新设置布局和适配器
                    gridAdapter.setAnchorView(recyclerView);
                    recyclerView.setLayoutManager(gridLayoutManager); // 设置网格布局管理器
                    recyclerView.setAdapter(gridAdapter);
                }
                layoutState = 2;
            }else{
                if (layoutState != 1) {
                    // 只有切换模式时才重新设置布局和适配器
                    listAdapter.setAnchorView(recyclerView);
                    recyclerView.setLayoutManager(linearLayoutManager); // 设置列表布局管理器
                    recyclerView.setAdapter(listAdapter);
                }
                layoutState = 1;
            }
        }
    }

    /**
     * 切换坐驾列表布局模式
     * 在网格模式和列表模式之间切换
     */
    public void toggleGridMode() {
        // With an empty list only the flag changes and the empty page stays; the new mode takes
        // effect on the next non-empty switchLayout.
        gridMode = !gridMode;                       // 切换布局模式标志
        switchLayout();                             // 重新切换布局
    }

    /**
     * 设置适配器
     * 初始化空状态适配器、网格适配器、列表适配器和对应的布局管理器
     */
    public void setupAdapters() {
        // 创建空状态适配器
        emptyAdapter = new EmptyStateAdapter(activity, emptyItems);
        // setupAdapters reads horses, spanCount, moduleType, helper and both listener fields only
        // once, here; setEmptyClickListener or setLoadMoreListener calls made afterwards never
        // reach these adapters.
        emptyAdapter.setClickListener(emptyClickListener); // 设置空状态页面点击监听器
        emptyAdapter.setModule(moduleType); // 设置模块类型
        emptyAdapter.setBackgroundBitmap(background); // 设置空状态页面背景

        // 创建网格坐驾列表适配器
        gridAdapter = new MyHorseAdapter(activity, horses);
        // spanCount is 3 after setModuleType and 2 otherwise, and the grid manager below uses the
        // same value.
        gridAdapter.setColumns(spanCount); // 设置列数
        gridAdapter.setLoadMoreListener(loadMoreListener); // 设置加载更多监听器
        gridAdapter.setActivity(activity); // 设置Activity引用
        gridAdapter.setModule(moduleType); // 设置模块类型
        gridAdapter.setHorseHelper(helper); // 设置坐驾列表助手

        // 创建列表坐驾列表适配器
        listAdapter = new MyCarAdapter(activity, horses);
        listAdapter.setLoadMoreListener(loadMoreListener); // 设置加载更多监听器
        listAdapter.setActivity(activity); // 设置Activity引用
        listAdapter.setModule(moduleType); // 设置模块类型
        listAdapter.setHelper(helper); // 设置坐驾列表助手

        // 创建布局管理器
        gridLayoutManager = new GridLayoutManager(activity, spanCount);
        // The lookup reads horses at layout time, so it follows later list changes without being
        // rebuilt.
        gridLayoutManager.setSpanSizeLookup(getSpanSizeLookup()); // 设置跨度查询器
        linearLayoutManager = new LinearLayoutManager(activity);

        // Attaches the empty page or a list adapter according to whatever horses holds right now.
        switchLayout();                             // 根据初始数据状态设置布局
    }

    /**
     * 通知数据已更改
     * 根据当前布局模式和数据状态通知相应的适配器更新数据
     */
    public void notifyDataChanged() {
        // Any exception, for example from a call before setupAdapters, is swallowed and leaves the
        // view unchanged.
        try {
            switchLayout();                          // 重新切换布局以确保正确显示
            if (ListUtil.isEmptyOrNull(horses)) {   // 如果坐驾列表为空

                emptyItems.clear();
                emptyItems.add(new EmptyData(1));
                emptyAdapter.notifyDataSetChanged(); // 通知空状态适配器数据已更改
            } else {                               // 有数据
                if (gridMode) {
                    gridAdapter.notifyDataSetChanged(); // 通知网格适配器数据已更改
                } else {
                    listAdapter.notifyDataSetChanged(); // 通知列表适配器数据已更改
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 更新列表数据
     * 
     * @param pullView PullLayout视图，用于控制上拉加载和结束刷新
     * @param mHotList 当前显示的坐驾列表
     * @param getlist 从MyZuoJiaListData获取的新坐驾列表数据
     */
    public void updateList(PullLayout pullView, ArrayList<MyHorseItem> mHotList, ArrayList<MyHorseItem> getlist) {
        // mHotList is cleared before getlist is copied in, so getlist must be a different list;
        // passing the same list twice would leave it empty.
        mHotList.clear();                           // 清空现有的列表数据

        // Both branches disable the footer pull and pass false for more data; they differ only in
        // whether items are copied in.
        if (!ListUtil.isEmptyOrNull(getlist)) {              // 如果获取的列表不为空
            if (pullView != null) {
                pullView.setCanPullFoot(false);         // 禁用上拉加载
            }
            mHotList.addAll(getlist);                // 将新数据添加到列表中
            applyHorses(mHotList, false);               // 应用坐驾列表数据

        } else {                                 // 如果获取的列表为空
            if (pullView != null) {
                pullView.setCanPullFoot( false);         // 禁用上拉加载
            }
            applyHorses(mHotList, false);               // 应用空列表数据
        }
        if (pullView != null) {
            // Runs for both outcomes, so a pull-to-refresh ends once the result is applied.
            pullView.finishRefresh();                                // 结束刷新动画
        }
    }

    /**
     * 设置空状态页面背景图片
     * 
     * @param bgBitmap 背景图片Bitmap对象
     */
    public void setBackground(Bitmap bgBitmap) {
        // Stored for adapters created later, and pushed to the empty adapter at once if it already
        // exists.
        this.background = bgBitmap;
        if (emptyAdapter != null) {
            emptyAdapter.setBackgroundBitmap(bgBitmap);
        }
    }

    /**
     * 设置空状态页面点击事件监听器
     * 
     * @param listener 空状态点击监听器
     */
    public void setEmptyClickListener(EmptyClickListener listener) {
        // Read only in setupAdapters, so it must be set before that call to reach the empty
        // adapter.
        this.emptyClickListener = listener;
    }

    /**
     * 设置坐驾列表数据
     * 
     * @param list 坐驾列表数据
     */
    public void setHorses(ArrayList<MyHorseItem> list) {
        // Call before setupAdapters, which hands this reference to both list adapters.
        this.horses = list;
    }

    /**
     * 设置加载更多监听器
     * 
     * @param listLoadMoreListener 列表加载更多监听器
     */
    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        // Read only in setupAdapters.
        this.loadMoreListener = listLoadMoreListener;
    }

    /**
     * 设置RecyclerView对象
     * 
     * @param recyclerView RecyclerView对象
     */
    public void setRecyclerView(MyRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * 设置坐驾列表助手
     * 
     * @param myLiangHaoListHelper 坐驾列表助手对象
     */
    public void setHelper(MyHorseHelper myLiangHaoListHelper) {
        this.helper = myLiangHaoListHelper;
    }

    /**
     * 设置模块类型，并切换为三列网格模式
     * 
     * @param zuoJiaList 模块类型
     */
    public void setModuleType(int zuoJiaList) {
        // Also forces a three-column grid, so this must run before setupAdapters to affect the
        // adapters' column count and the grid manager.
        this.moduleType = zuoJiaList;
        this.gridMode = true;
        this.spanCount = 3;
    }

    /**
     * 设置顶部视图
     * 
     * @param top 空状态页面的头部视图
     */
    public void setTopView(View top) {
        topView = top;
    }
}
