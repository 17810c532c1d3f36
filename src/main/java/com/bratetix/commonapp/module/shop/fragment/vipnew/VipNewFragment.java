/*
 * Shows the VIP purchase page: a one-page banner for the first recharge offer, a grid of
 * privileges, the price and an open or renew button. loadData builds the privilege list before it
 * starts the request, and the result arrives on the main thread as a GuiZuListData event. That
 * event fills the banner and list and selects index 0, which also stores the id and price used
 * when paying. Two background bitmaps are decoded on a worker thread and handed back through
 * EventBus as BitmapData. The worker and onDestroy share bitmapData and destroyed under the
 * fragment's own lock.
 */
package com.bratetix.commonapp.module.shop.fragment.vipnew;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.pay.PriceCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuListData;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuRequester;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.GuiZuLargeImgAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.adapter.TeQuanAdapter;
import com.bratetix.commonapp.module.shop.fragment.guizu.topview.ItemSelectData;
import com.bratetix.commonapp.pojo.shop.guizu.GuiZuBuyItem;
import com.bratetix.commonapp.pojo.shop.guizu.TeQuanItem;
import com.bratetix.commonapp.pojo.shop.vip.VipInfoResponse;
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
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class VipNewFragment extends ClickableSheetFragment implements ViewPager.OnPageChangeListener {
    private RelativeLayout parentLayout;
    private RelativeLayout bannerLayout;
    private ConvenientBanner banner;
    private ExecutorService executor;
    private MyRecyclerView teQuanRecycler;
    private TextView priceText, prePriceText,
            introText, openButton, xufeiText, tvPointName1, tvPointName2;
    private GuiZuLargeImgAdapter bannerAdapter;
    private ArrayList<GuiZuBuyItem> guiZuBuyItems;
    private ArrayList<TeQuanItem> teQuanList;
    private TeQuanAdapter teQuanAdapter;
    private GuiZuRequester guiZuBuyManager;
    private String roomNumber;
    private int spanCount = 2;
    /**
     * Only the int constructor sets this; otherwise it stays 0 and the top padding added in
     * onInitListeners is zero.
     */
    private int paddingTop;//状态栏高度
    private GuiZuBuyItem selectedItem;
    private VipInfoResponse vipInfo;

    private ImageView bgImage, fullBgImage;
    private boolean bgLoaded = false;
    private boolean fullBgLoaded = false;
    /**
     * Shared with the decoding worker. Read and replace it only while holding the fragment's lock,
     * because onDestroy recycles its bitmaps and clears it under that lock.
     */
    private BitmapData bitmapData;
    /**
     * Set under the lock in onDestroy. The worker checks it before decoding and again before
     * storing each bitmap, so nothing is stored into a fragment that is already destroyed.
     */
    private boolean destroyed;

    public VipNewFragment() {
    }

    public VipNewFragment(int statusBarHeight) {
        this.paddingTop = statusBarHeight;
    }

    public VipNewFragment(String roomnubmer) {
        this.roomNumber = roomnubmer;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        parentLayout = (RelativeLayout) findViewById(R.id.rl_parent);
        banner = (ConvenientBanner) findViewById(R.id.cb_img);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        fullBgImage = (ImageView) findViewById(R.id.iv_full_bg);
        tvPointName2 = (TextView) findViewById(R.id.tv_pointname2);
        tvPointName1 = (TextView) findViewById(R.id.tv_pointname1);
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerRL);
        teQuanRecycler = (MyRecyclerView) findViewById(R.id.rv_tq);
        priceText = (TextView) findViewById(R.id.tv_shouyue);
        prePriceText = (TextView) findViewById(R.id.tv_shouyue_kt);
        xufeiText = (TextView) findViewById(R.id.tv_xufei);
        openButton = (TextView) findViewById(R.id.tv_kaitong);
        introText = (TextView) findViewById(R.id.tv_intr);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_vip_new);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        if (parentLayout != null) {//设置状态栏高度
            parentLayout.setPadding(0, paddingTop, 0, 0);
        }
        // The banner height follows the screen width at a ratio of 2.25 to 1. For example, a 1080
        // px wide display gives (int)(1080 / 2.25) = 480 px.
        ViewGroup.LayoutParams params = bannerLayout.getLayoutParams();
        params.height = (int) (DisplayUtil.getDisplayMetrics(getHostActivity()).widthPixels / 2.25f);
        bannerLayout.setLayoutParams(params);
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        openButton.setOnClickListener(this);
        banner.setOnPageChangeListener(this);
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        // The privilege list must exist before initBuyManager starts the request, because
        // onGuiZuListResult clears and refills teQuanList. That is why setupTeQuanList runs before
        // it.
        loadBitmaps();
        setupTeQuanList();
        initBuyManager();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_kaitong) {
            onBuyClick();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration is paired with the unregister at the end of onDestroy. Between the two, the
        // @Subscribe methods below receive the list, bitmap and top-item events on the main
        // thread.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (executor != null) {
            executor.shutdown();//关闭线程池中的所有线程
            executor.shutdownNow();
        }
        // Marking the fragment destroyed and recycling under the same lock the worker uses means a
        // decode that finishes later sees destroyed, recycles its own bitmap and returns. It never
        // writes into freed data.
        synchronized (this) {
            destroyed = true;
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
        // The request was tagged with this fragment's hashCode through setCacheKey, so results
        // meant for other instances are dropped here.
        if (hashCode() != event.hashCode) {
            return;
        }
        vipInfo = event.vipInfo;
        if (vipInfo == null) {
            return;
        }
        event.type = 0;
        guiZuBuyItems = new ArrayList<>();
        // Only the first recharge entry becomes a page, so the banner holds at most one item and
        // selectItem(0) below is its only valid index. An empty recharge list leaves the banner
        // empty.
        if (!vipInfo.data.recharge.isEmpty()) {
            guiZuBuyItems.add(vipInfo.data.recharge.get(0));
        }

        teQuanList.clear();
        // Replacing the contents in place keeps the same list object that teQuanAdapter was built
        // with. selectItem then refreshes the adapter.
        teQuanList.addAll(vipInfo.tequan);
        setupBanner(guiZuBuyItems);
        selectItem(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectItem(position);
    }

    private void startPay() {
        // guiZuId and price come from the last selectItem call, and the pay types come from
        // vipInfo. Both are therefore set only after a list result has arrived.
        Intent intent = new Intent();
        intent.putExtra("PAYTYPE", 0);
        GuiZuPayInfo info = new GuiZuPayInfo();
        info.alipaytype = vipInfo.data.pay_type.androidalitype;
        info.wxpaytype = vipInfo.data.pay_type.androidwxtype;
        info.guizuid = guiZuId;
        info.price = price;
        intent.putExtra("GUIZUPAYINFO", info);
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").startActivity(getHostActivity(), intent);
    }

    @SuppressLint("StringFormatInvalid")
    private void selectItem(int position) {
        // A null or empty list leaves every view and the stored pay fields unchanged. This covers
        // top-item clicks that arrive before any result or when there is no recharge entry.
        if (ListUtil.isEmptyOrNull(guiZuBuyItems)) {
            return;
        }
        selectedItem = guiZuBuyItems.get(position);
        priceText.setText(selectedItem.money);
        guiZuId = selectedItem.id;
        price = selectedItem.money;
        // An empty or missing vip_date is treated as no current VIP. The button is marked selected
        // and shows the open texts. Otherwise it shows the renew texts and displays vip_date in
        // introText.
        if (StringUtil.isEmptyOrNull(vipInfo.data.vip_date)) {
            openButton.setSelected(true);
            openButton.setText(getResources().getString(R.string.Shop_vipnew_kaitong));
            prePriceText.setText(getResources().getString(R.string.Shop_vipnew_shouyue));
            introText.setVisibility(View.GONE);
        } else {
            openButton.setSelected(false);
            openButton.setText(getResources().getString(R.string.Shop_vipnew_xufei));
            prePriceText.setText(getResources().getString(R.string.Shop_vipnew_pre_xufei));
            introText.setText(vipInfo.data.vip_date);
            introText.setVisibility(View.VISIBLE);
        }
        tvPointName1.setText(selectedItem.getPriceUnit());
        tvPointName2.setText(selectedItem.getPriceUnit());
        teQuanAdapter.setNowGuiZu(selectedItem);
        teQuanAdapter.notifyDataSetChanged();
    }

    private void setupBanner(ArrayList<GuiZuBuyItem> guizus) {
        bannerAdapter = new GuiZuLargeImgAdapter(getHostActivity(), guizus, 106);//模块类型
        banner.setAdapter(bannerAdapter);
        banner.setCanLoop(false);
        // The offscreen limit equals the page count, so every banner page stays instantiated. With
        // looping off, page positions map straight to guiZuBuyItems indexes.
        banner.getViewPager().setOffscreenPageLimit(guizus.size());
    }


    private void setupTeQuanList() {
        teQuanList = new ArrayList<>();
        teQuanAdapter = new TeQuanAdapter(getHostActivity(), teQuanList);
        teQuanAdapter.setModule(106);//模块类型
        teQuanAdapter.setSpanSize(spanCount);
        teQuanAdapter.setRecyclerView(teQuanRecycler);
        teQuanRecycler.setLayoutManager(new AutoMeasureGrideLayoutManager(getHostActivity(), spanCount));
        teQuanRecycler.setAdapter(teQuanAdapter);
    }


    private String guiZuId;
    private String price;

    private void onBuyClick() {
        if (selectedItem == null) {
            return;
        }
        PriceCache pc = PriceCache.getCache(App.getApp());
        // When PriceCache forbids paying, only the cached tip dialog is shown. When paying is
        // allowed, a "jinbi" item is bought directly by id through the requester, and every other
        // buy_type goes to the pay chooser through startPay.
        if (pc.canPay()) {
            if ("jinbi".equals(selectedItem.buy_type)) {//金币开通
                guiZuBuyManager.buyGuiZu((BaseActivity) getHostActivity(), "", selectedItem.id);
            } else if ("money".equals(selectedItem.buy_type)) {//人民币开通
                startPay();
            } else {//人民币开通
                startPay();
            }
        } else {
            showPayTip(pc.getPayTip());
        }
    }

    private void loadBitmaps() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        // The full background (bitmap1) is decoded and posted first, then the main background is
        // decoded and the same data object is posted again. The UI can show each image as soon as
        // it is ready. Bitmaps already cached and not recycled are reused instead of decoded
        // again.
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap nobg;
                Bitmap bitmap;
                synchronized (VipNewFragment.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    data.type = 0;
                    nobg = data.bitmap1;
                    bitmap = data.bitmap;
                }
                fullBgLoaded = false;
                if (nobg == null || nobg.isRecycled()) {
                    nobg = BitmapUtil.resToBitmapHD(VipNewFragment.this.getResources(), R.drawable.shop_guizu_bg);
                    synchronized (VipNewFragment.this) {
                        // The second check after decoding catches a destroy, or a replaced
                        // bitmapData, that happened while decoding outside the lock. In that case
                        // the new bitmap has no owner and is recycled here.
                        if (destroyed || bitmapData != data) {
                            if (nobg != null) {
                                nobg.recycle();
                            }
                            return;
                        }
                        data.bitmap1 = nobg;
                    }
                }
                EventBus.getDefault().post(data);
                bgLoaded = false;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(VipNewFragment.this.getResources(), R.drawable.guizu_bg);
                    synchronized (VipNewFragment.this) {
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


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        if (data.type != 0) {
            return;
        }
        // Each image is set at most once per load. The worker clears the loaded flags before each
        // post, and a post whose bitmap is still null or recycled just leaves the flag false for
        // the next post.
        if (!bgLoaded) {//啥时间获取到图，就赋值
            Bitmap bitmap = data.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bgImage.setImageBitmap(bitmap);
                bgLoaded = true;
            }
        }
        if (fullBgImage != null) {
            if (!fullBgLoaded) {//啥时间获取到图，就赋值
                Bitmap bitmap1 = data.bitmap1;
                if (bitmap1 != null && !bitmap1.isRecycled()) {
                    fullBgImage.setImageBitmap(bitmap1);
                    fullBgLoaded = true;
                }
            }
        }
    }

    private void initBuyManager() {
        if (guiZuBuyManager == null) {
            guiZuBuyManager = new GuiZuRequester(getHostActivity().getApplication());
        }
        // The same hashCode is the key that onGuiZuListResult compares against event.hashCode.
        guiZuBuyManager.setCacheKey(hashCode());
        guiZuBuyManager.loadVipInfo();
    }

    private TipCommonDialog payTipDialog;

    private void showPayTip(String paytip) {
        if (payTipDialog == null) {
            payTipDialog = new TipCommonDialog(getHostActivity());
        }
        payTipDialog.setTip(paytip);
        payTipDialog.show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTopItemClick(ItemSelectData data) {
        if (data.type != 0) {
            return;
        }
        // Moving the banner alone may not fire onPageSelected when the page does not change, so
        // selectItem is called directly as well. Calling it twice for the same position is
        // harmless.
        banner.setCurrentItem(data.position);
        selectItem(data.position);
    }

}
