/*
 * Shows a sheet with a pager of purchasable items, a top selector, detail texts, a grid of TeQuan
 * entries and two background images, and lets the user buy the selected item. loadData starts
 * three things: a pool thread decodes two drawables and posts them as BitmapData, the TeQuan grid
 * is built, and GuiZuRequester fetches the item list, which returns as a GuiZuListData event. Both
 * results arrive through EventBus on the main thread, so the fragment registers in onCreate and
 * unregisters in onDestroy. Picking a pager page or a top item calls selectItem, which fills the
 * texts and records the id and price that buy and startPay use.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.GuiZuLargeImgAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.TeQuanAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.topview.GuiZuTopView;
import com.bratetix.commonapp.module.shop.fragment.guizu.topview.ItemSelectData;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyListResponse;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.widget.activity.pay.GuiZuPayInfo;
import com.bratetix.commonapp.widget.dialog.TipCommonDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class GuiZuFragment extends ClickableSheetFragment implements OnPageChangeListener {
    private RelativeLayout rootLayout;
    private ImageView bgImage;
    private ImageView fullBgImage;

    private GuiZuTopView topView;
    private ArrayList<GuiZuBuyItem> guiZuItems;
    private ConvenientBanner banner;
    private GuiZuLargeImgAdapter pagerAdapter;
    private MyRecyclerView teQuanRecycler;
    private ArrayList<TeQuanItem> teQuanList;
    private TeQuanAdapter teQuanAdapter;
    private GuiZuBuyListResponse buyListResponse;
    private GuiZuBuyItem selectedItem;
    private TextView shouyueTextView;
    private TextView shouyueKtTextView;
    private TextView xufeiTextView;
    private TextView kaitongTextView;
    private TextView intrTextView;
    private RelativeLayout bottomLayout;
    private RelativeLayout bannerLayout;
    private GuiZuRequester requester;
    private ExecutorService executor;
    /**
     * Shared with the decode thread; bitmapData and destroyed are read and written only inside
     * synchronized(this) blocks.
     */
    private BitmapData bitmapData;
    private boolean destroyed;
    /**
     * Set once each image is shown so repeated BitmapData posts do not set it again; the decode
     * thread clears them at the start of each load.
     */
    private boolean bgLoaded = false;
    private boolean fullBgLoaded = false;
    private int spanCount = 3;
    private int paddingTop;
    private String roomNumber;
    private TextView priceTextView1;
    private TextView priceTextView2;
    private String guiZuId;
    private String price;
    private TipCommonDialog payTipDialog;

    public GuiZuFragment() {
    }

    /**
     * This padding is applied to the top of the root layout in onInitListeners.
     */
    public GuiZuFragment(int paddingTop) {
        this.paddingTop = paddingTop;
    }

    public GuiZuFragment(String roomNumber) {
        this.roomNumber = roomNumber;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        rootLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        topView = (GuiZuTopView) findViewById(R.id.guizuTopView);
        banner = (ConvenientBanner) findViewById(R.id.cb_img);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        fullBgImage = (ImageView) findViewById(R.id.iv_full_bg);
        priceTextView2 = (TextView) findViewById(R.id.tv_pointname2);
        priceTextView1 = (TextView) findViewById(R.id.tv_pointname1);
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerRL);
        teQuanRecycler = (MyRecyclerView) findViewById(R.id.rv_tq);
        shouyueTextView = (TextView) findViewById(R.id.tv_shouyue);
        shouyueKtTextView = (TextView) findViewById(R.id.tv_shouyue_kt);
        xufeiTextView = (TextView) findViewById(R.id.tv_xufei);
        kaitongTextView = (TextView) findViewById(R.id.tv_kaitong);
        intrTextView = (TextView) findViewById(R.id.tv_intr);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_gz_bottom);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (rootLayout != null) {
            rootLayout.setPadding(0, paddingTop, 0, 0);
        }
        // The banner area is sized to the screen width at a 2.25 ratio, so a 1080 px wide screen
        // gives 1080 / 2.25 = 480 px of height.
        ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
        DisplayMetrics m = DisplayUtil.getDisplayMetrics(getActivity());
        int imgWidth = m.widthPixels;
        float wh = 2.25f;
        int imgHeight = (int) (imgWidth / wh);
        params.height = imgHeight;
        bannerLayout.setLayoutParams(params);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_guizu);
    }


    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        kaitongTextView.setOnClickListener(this);
        banner.setOnPageChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_kaitong) {
            buy();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration lasts from onCreate to onDestroy, so list and bitmap events are received
        // only while the fragment exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }



    @Override
    public void onDestroy() {
        // shutdownNow tries to interrupt a decode still running; destroyed is then set under the
        // lock so a decode that finishes later recycles its bitmap instead of storing it.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        synchronized (this) {
            destroyed = true;
            // Both cached bitmaps are recycled and the holder is dropped; the isRecycled checks in
            // the loader and in onLoadBitmap skip such bitmaps.
            if (bitmapData != null) {
                if (bitmapData.bitmap != null && !bitmapData.bitmap.isRecycled()) {
                    bitmapData.bitmap.recycle();
                }
                if (bitmapData.bitmap1 != null && !bitmapData.bitmap1.isRecycled()) {
                    bitmapData.bitmap1.recycle();
                }
                bitmapData = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGuiZuListResult(GuiZuListData event) {
        // The requester posts null guizuInfo on a network error, a parse failure or a non-200
        // code, and in that case the current items are left as they are.
        if (event.guizuInfo == null) {
            return;
        }
        // Type 0 is the value initRequester asks for, and other types are ignored.
        if (event.type == 0) {
            buyListResponse = event.guizuInfo;
            guiZuItems = buyListResponse.data;
            topView.setData(getActivity(), guiZuItems, 0);
            // teQuanList is created in setupTeQuan, which loadData runs before initRequester, so
            // it exists by the time a result arrives.
            teQuanList.clear();
            teQuanList.addAll(buyListResponse.tequan);
            setupBanner(guiZuItems);
            // The requester sorts items by ascending level and marks the first one selected, so
            // index 0 is the lowest level, matching the top view set to 0 above.
            selectItem(0);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData event) {
        // The loader posts the same BitmapData twice, first once the full background is ready and
        // then once the other one is, and both posts carry type 0.
        if (event == null || event.type != 0) {
            return;
        }
        // On the first post bitmap may still be null or recycled, and bgImage then waits for the
        // second post.
        if (!bgLoaded) {
            Bitmap bitmap = event.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bgImage.setImageBitmap(bitmap);
                bgLoaded = true;
            }
        }

        // fullBgImage is null-checked in case the layout has no iv_full_bg view.
        if (fullBgImage != null && !fullBgLoaded) {
            Bitmap full = event.bitmap1;
            if (full != null && !full.isRecycled()) {
                fullBgImage.setImageBitmap(full);
                fullBgLoaded = true;
            }
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Keeps the top selector and the detail texts in step with a swiped page.
     */
    @Override
    public void onPageSelected(int position) {
        topView.select(position);
        selectItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData event) {
        if (event.type != 0) {
            return;
        }
        // Moves the pager to the clicked item and refreshes the details; events of other types are
        // ignored.
        banner.setCurrentItem(event.position);
        selectItem(event.position);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // setupTeQuan must run before the request is sent, since the result handler and selectItem
        // use teQuanList and teQuanAdapter.
        loadBitmaps();
        setupTeQuan();
        initRequester();
    }

    /**
     * buyListResponse is non-null here, because buy only reaches this after selectItem has run on
     * a loaded list; guiZuId and price are the values selectItem recorded.
     */
    private void startPay() {
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 0);
        GuiZuPayInfo payInfo = new GuiZuPayInfo();
        payInfo.alipaytype = buyListResponse.androidalitype;
        payInfo.wxpaytype = buyListResponse.androidwxtype;
        payInfo.guizuid = guiZuId;
        payInfo.price = price;
        intent.putExtra("GUIZUPAYINFO", payInfo);
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").startActivity(getActivity(), intent);
    }

    @SuppressLint("StringFormatInvalid")
    private void selectItem(int position) {
        // Returns if no list has loaded yet; position must lie within guiZuItems.
        if (ListUtil.isEmptyOrNull(guiZuItems)) {
            return;
        }
        selectedItem = guiZuItems.get(position);
        shouyueTextView.setText(selectedItem.shouyue);
        if (shouyueKtTextView != null) {
            String tip = String.format(getResources().getString(R.string.Shop_guizu_shouyue), selectedItem.getGuiZuName(getResources()));
            shouyueKtTextView.setText(tip);
        }
        xufeiTextView.setText(selectedItem.xufei);
        intrTextView.setText(selectedItem.intr);
        // When isusing is "1" the button shows the Shop_guizu_xufei text and the price is xufei;
        // any other value, including null, shows Shop_guizu_kaitong and uses shouyue.
        if ("1".equals(selectedItem.isusing)) {
            kaitongTextView.setText(getResources().getString(R.string.Shop_guizu_xufei));
            guiZuId = selectedItem.id;
            price = selectedItem.xufei;
        } else {
            kaitongTextView.setText(getResources().getString(R.string.Shop_guizu_kaitong));
            guiZuId = selectedItem.id;
            price = selectedItem.shouyue;
        }
        String unit = selectedItem.getPriceUnit();
        priceTextView1.setText(unit);
        priceTextView2.setText(unit);
        // The TeQuan grid is redrawn against the newly selected item.
        teQuanAdapter.setNowGuiZu(selectedItem);
        teQuanAdapter.notifyDataSetChanged();
    }

    private void setupBanner(ArrayList<GuiZuBuyItem> guizus) {
        pagerAdapter = new GuiZuLargeImgAdapter(getActivity(), guizus);
        banner.setAdapter(pagerAdapter);
        // Looping is off and the offscreen limit equals the item count, so every page stays built;
        // with 4 items, up to 4 pages on each side of the current one are kept.
        banner.setCanLoop(false);
        banner.getViewPager().setOffscreenPageLimit(guizus.size());
    }

    private void setupTeQuan() {
        teQuanList = new ArrayList<>();
        teQuanAdapter = new TeQuanAdapter(getActivity(), teQuanList);
        teQuanAdapter.setSpanSize(spanCount);
        teQuanAdapter.setRecyclerView(teQuanRecycler);
        AutoMeasureGrideLayoutManager gridLayoutManager = new AutoMeasureGrideLayoutManager(getActivity(), spanCount);
        teQuanRecycler.setLayoutManager(gridLayoutManager);
        teQuanRecycler.setAdapter(teQuanAdapter);
    }

    private void buy() {
        // Nothing is selected until a list result arrives, so taps before then do nothing.
        if (selectedItem == null) {
            return;
        }
        PriceCache cache = PriceCache.getCache(App.getApp());
        // PriceCache can block paying, and its tip is then shown in a reused dialog with nothing
        // bought.
        if (!cache.canPay()) {
            showPayTip(cache.getPayTip());
            return;
        }
        // Only "jinbi" items are bought through the requester, with an empty room number; "money"
        // and any other or null buy_type open the pay chooser.
        if ("jinbi".equals(selectedItem.buy_type)) {
            requester.buyGuiZu((BaseActivity) getActivity(), "", selectedItem.id);
        } else if ("money".equals(selectedItem.buy_type)) {
            startPay();
        } else {
            startPay();
        }
    }

    private void loadBitmaps() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap full;
                Bitmap bitmap;
                // Under the lock the task stops if the fragment is destroyed, reuses the existing
                // holder so bitmaps already decoded are kept, and takes local copies to test
                // outside the lock.
                synchronized (GuiZuFragment.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    data.type = 0;
                    full = data.bitmap1;
                    bitmap = data.bitmap;
                }
                fullBgLoaded = false;
                // Decoding runs outside the lock; the result is stored only if the fragment is
                // still alive and the holder is unchanged, and otherwise it is recycled here.
                if (full == null || full.isRecycled()) {
                    full = BitmapUtil.resToBitmapHD(getResources(), com.bratetix.commonapp.R.drawable.shop_guizu_bg);
                    synchronized (GuiZuFragment.this) {
                        if (destroyed || bitmapData != data) {
                            if (full != null) {
                                full.recycle();
                            }
                            return;
                        }
                        data.bitmap1 = full;
                    }
                }
                // Posted before the second decode so the full background can show without waiting
                // for the other bitmap.
                EventBus.getDefault().post(data);


                bgLoaded = false;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.guizu_bg);
                    synchronized (GuiZuFragment.this) {
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    private void initRequester() {
        if (requester == null) {
            // Created once and reused; type 0 is the only type the list handler accepts.
            requester = new GuiZuRequester(getActivity().getApplication());
        }
        requester.loadGuiZuList(0);
    }

    private void showPayTip(String paytip) {
        if (payTipDialog == null) {
            payTipDialog = new TipCommonDialog(getActivity());
        }
        payTipDialog.setTip(paytip);
        payTipDialog.show();
    }

}
