/*
 * Shows the user's horses in a pull-to-refresh list and reacts to EventBus events from the helper
 * and from a background bitmap task. The initial load and each pull go through refreshHorses,
 * which creates the helper and controller on first use and starts an async list request. The reply
 * arrives in onListDataChange, which refills horseList and hands it to the controller. An empty
 * result also decodes a background bitmap on an executor thread for the empty page, and a
 * non-empty result recycles it.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.pulllayout.PullLayout;
import lib.util.BitmapUtil;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyZuoJiaActivity extends BaseTitleActivity {
    
    private PullLayout pullLayout;          // 下拉刷新布局，包裹RecyclerView
    private MyRecyclerView horseRecyclerView;  // 坐驾列表的RecyclerView

    /**
     * Created lazily for the background load and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Holds the decoded background and is guarded by the activity's monitor, because the executor
     * thread writes it.
     */
    private BitmapData bitmapData;
    /**
     * Set under the activity's lock in onDestroy; the background task checks it so that it
     * returns, or recycles its bitmap, instead of storing it.
     */
    private boolean destroyed;
    /**
     * Created in initListAdapter and shared by reference with the controller, so clearing and
     * refilling it changes what the adapters show.
     */
    private ArrayList<MyHorseItem> horseList;  // 从API拉回的坐驾列表
    private MyHorseListController listController; // 坐驾列表控制器，管理适配器&空状态&网格/列表切换
    private MyHorseHelper horseHelper; // 坐驾数据加载与业务逻辑处理
    private ImageView backView;             // 返回按钮
    private TextView plusView;              // 购买按钮

    /**
     * Reuses the caller's intent when one is given, keeping its extras and only retargeting its
     * class.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyZuoJiaActivity.class);
        } else {
            intent.setClass(context, MyZuoJiaActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myzuojia); // 设置布局文件
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);     // 调用父类监听器绑定

        backView.setOnClickListener(this);           // 返回按钮点击监听
        plusView.setOnClickListener(this);           // 购买按钮点击监听

        // 设置下拉刷新监听
        pullLayout.setPullListener(new PullLayout.PullListener() {
            @Override
            public void onRefresh(PullLayout pullToRefreshLayout) {
                refreshHorses();                     // 下拉时刷新坐驾列表
            }
        });
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        pullLayout.setNeedFooter(false);             // 坐驾列表不需要上拉加载
        refreshHorses();                          // 加载初始坐驾列表数据
    }

    private void buyHorse(String horseid) {
        if(horseHelper==null){
            horseHelper=new MyHorseHelper(getApplication());
        }
        horseHelper.buyHorse(this,horseid);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);                            // 调用父类点击处理
        switch (v.getId()) {
            case R.id.iv_back:                       // 点击返回按钮
                finish();                            // 关闭当前页面
                break;
            case R.id.tv_plus:                       // 点击购买按钮
                // If no item has active set to 1, the click does nothing.
                MyHorseItem activeHorse = findActiveHorse();  // 从列表中找到已激活的坐驾
                if (activeHorse != null) {
                    buyHorse(activeHorse.id);         // 购买当前使用中的坐驾
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means the subscriber exists before anything run inside
        // it can post a result.
        EventBus.getDefault().register(this);                        // 注册EventBus，用于接收坐驾数据变更事件
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);                        // 注销EventBus
        if (executor != null) {
            // shutdownNow attempts to stop running tasks; a task that still finishes is handled by
            // the destroyed flag set below.
            executor.shutdown();                     // 关闭线程池
            executor.shutdownNow();                  // 立即关闭线程池
        }
        // destroyed is set and the bitmap recycled under the same lock the task uses, so a task
        // taking the lock afterwards sees destroyed and recycles its own copy.
        synchronized (this) {
            destroyed = true;
            recycleBitmap();                             // 回收背景图片资源
        }
        super.onDestroy();
    }

    /**
     * 坐驾列表数据变更事件处理方法
     * 由EventBus在主线程中调用，用于接收从坐驾接口获取的数据
     *
     * @param data 包含坐驾列表的坐驾数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(MyZuoJiaListData data) {
        // horseList exists here because loadHorseList calls initListAdapter before it starts any
        // request.
        pullLayout.finishRefresh();                    // 结束下拉刷新动画
        pullLayout.finishLoadMore(); // 结束加载状态
        horseList.clear();                           // 清空现有列表

        if (!ListUtil.isEmptyOrNull(data.list)) {           // 如果有数据
            horseList.addAll(data.list);
        }

        // The background is only kept while the empty page can show: an empty result starts its
        // load, and any non-empty result frees it.
        if (horseList == null || horseList.size() == 0) {
            horseList.add(null);                     // 添加空项占位
            loadBackgroundBitmap();                   // 加载背景图片
        } else {
            recycleBitmap();                          // 回收背景图片
        }
        // data.list is passed separately because updateList clears horseList before copying its
        // third argument in.
        listController.updateList(pullLayout, horseList, data.list); // 更新适配器列表
    }

    /**
     * 背景图片加载完成事件处理方法
     * 由EventBus在主线程中调用，接收加载完成的背景位图
     *
     * @param bitmapData 包含背景位图的数据对象
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bitmapData) {

        if (bitmapData == null) {                   // 数据为空
            return;
        }
        Bitmap bitmap = bitmapData.bitmap;
        // A recycled bitmap means recycleBitmap ran after the post, so it is not handed to the
        // empty page.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (listController != null) {
            listController.setBackground(bitmap);     // 设置背景图片
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);       // 初始化返回按钮
        plusView = findViewById(R.id.tv_plus);       // 初始化购买按钮
        horseRecyclerView = findViewById(R.id.rv_horselist);  // 初始化坐驾列表RecyclerView
        pullLayout = findViewById(R.id.pullView);    // 初始化下拉刷新布局

    }

    /**
     * Clearing bitmapData lets the next empty result start a fresh load.
     */
    private synchronized void recycleBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap != null) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();                // 回收位图资源
                }
            }
            bitmapData = null;
        }
    }

    private MyHorseItem findActiveHorse() {
        // Null placeholders are skipped, and the first item with active 1 is returned.
        for (MyHorseItem item : horseList) {
            if (item != null && item.active == 1) return item;
        }
        return null;
    }

    /**
     * 初始化坐驾列表控制器
     * 创建Adapter并设置相关参数
     */
    private void initListAdapter() {
        // Does its work only on the first load; later calls keep the existing list and controller,
        // so this configuration order runs once.
        if (horseList == null) {               // 如果坐驾列表为空
            horseList = new ArrayList<>();           // 初始化坐驾列表
        }
        if (listController == null) {            // 如果控制器为空
            listController = new MyHorseListController(this);    // 创建新的坐驾列表控制器
            // setModuleType also switches to a three-column grid and must come before
            // setupAdapters.
            listController.setModuleType(11);        // 设置模块类型
            listController.setHorses(horseList);      // 设置坐驾列表
            listController.setRecyclerView(horseRecyclerView);   // 设置RecyclerView
            // loadHorseList creates horseHelper before calling this, so the adapters receive a
            // non-null helper.
            listController.setHelper(horseHelper);    // 设置坐驾列表助手
            listController.setupAdapters();           // 设置适配器
        }
    }

    private void loadBackgroundBitmap() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(); // 创建线程池
        }
        // bitmapData is assigned only inside the task, so two calls close together can both
        // submit; the task's second locked check settles which result is kept.
        if (bitmapData != null) {
            return;
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                // Shared state is read under the lock and the decode happens outside it, so
                // onDestroy is not held up by decoding.
                synchronized (MyZuoJiaActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();       // 创建新的位图数据对象
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                // An existing bitmap that has not been recycled skips decoding and is simply
                // posted again.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.rectangle); // 加载默认背景图
                    synchronized (MyZuoJiaActivity.this) {
                        // A task submitted for an earlier empty result may have filled data
                        // meanwhile; that task posts it, and this copy is recycled.
                        if (destroyed || bitmapData != data || data.bitmap != null) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted outside the lock; onLoadBitmap receives it on the main thread.
                EventBus.getDefault().post(data); // 发送背景图片加载完成事件
            }
        });
    }

    private void loadHorseList() {
        if (horseHelper == null) {
            horseHelper = new MyHorseHelper(getApplication());
        }
        initListAdapter();                            // 初始化列表适配器
        // The reply arrives later as a MyZuoJiaListData event.
        horseHelper.requestHorseList();                          // 加载坐驾列表数据
    }

    private void refreshHorses() {
        loadHorseList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListDataChange(ActiveZuoJiaData data) {
        // Sets active to 1 on the item whose id matches zuojiaid and 0 on every other item, then
        // redraws through the controller; nothing happens while the list is empty.
        if (!ListUtil.isEmptyOrNull(horseList)) {
            for (MyHorseItem myHorseItem : horseList) {
                if (data.zuojiaid.equals(myHorseItem.id)) {
                    myHorseItem.active=1;
                } else {
                    myHorseItem.active=0;
                }
            }
            listController.notifyDataChanged();
        }
    }
}
