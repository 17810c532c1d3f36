/*
 * Shows the purchasable VIP plans and starts a purchase for the chosen one, in one of two layouts
 * picked by an attribute of the root AttrConstraintLayout. initViews must run before loadData,
 * because the adapters and the later event handlers depend on layoutType and on the views it
 * binds. loadData builds adapters over the shared vips and payChannels lists and asks VipManager
 * for the plan list. The reply comes back as a VipListData event on the main thread and refills
 * those lists. Clicks then mark one Vip (and, in layoutType 1, one PayChannel) as selected, and
 * the open button reads that selection in buyVip.
 */
package com.bratetix.commonapp.module.shop.fragment.vip;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.PayTypeClickListener;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.SingleVipAdapter;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.VipClickListener;
import com.bratetix.commonapp.module.shop.fragment.vip.adapter.VipMultiAdapter;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.shop.PayChannel;
import com.bratetix.commonapp.pojo.shop.vip.Vip;
import com.bratetix.commonapp.pojo.shop.vip.VipType;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.PayUtil;
import com.bratetix.commonapp.widget.activity.pay.VipPayInfo;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.adapter.AbsBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.recyclerview.LinearLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.banner.holder.BannerViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class VipFragment extends ClickableSheetFragment {

    /**
     * Plan groups used only in layoutType 0, matched by type id in onVipList; each group's data
     * list is replaced there with the plans whose typeid matches.
     */
    private VipType yellowType, purpleType, blackType;
    private ImageView topImage, arrowImage;
    private TextView yellowTab, purpleTab, blackTab;
    private TextView openVipButton;
    private TextView tqMsgText;
    private TextView priceText;
    private LinearLayout vipTimeLayout, rootLayout;
    private LinearLayout tqLayout;
    private MyRecyclerView vipRecycler;
    private MyRecyclerView payTypeRecycler;
    private ConvenientBanner tqBanner;
    private TextView vipTimeText;

    /**
     * Ids compared with both VipType.id and Vip.typeid to sort the server list into the three
     * tabs; types and plans with any other id are ignored.
     */
    private static String TYPE_ID_FIRST = "1";
    private static String TYPE_ID_SECOND = "2";
    private static String TYPE_ID_THIRD = "3";
    /**
     * Tab text colors, read in loadData only for layoutType 0, the only layout that has tabs.
     */
    private int colorUnselected;
    private int colorSelected;

    /**
     * paytype of the chosen PayChannel. Only layoutType 1 sets it; an empty or null value makes
     * buyVip open the pay-choice activity instead of paying directly.
     */
    private String selectedPayType;
    /**
     * Stored only in layoutType 1. buyVip uses its presence to choose the flow, so in layoutType 0
     * it stays null and the buy activity is launched.
     */
    private VipListData vipListData;
    /**
     * Tab header images, decoded on the first show of each tab and reused afterwards; onDestroy
     * recycles them.
     */
    private Bitmap yellowBitmap, purpleBitmap, blackBitmap;
    /**
     * Shared list behind the vip adapters, cleared and refilled in place so the adapters created
     * in initAdapters keep seeing the current plans.
     */
    private ArrayList<Vip> vips;
    private ArrayList<PayChannel> payChannels;
    private SingleVipAdapter vipListAdapter;
    private VipMultiAdapter vipAdapter;
    private PayTypeAdapter payChannelAdapter;
    private VipClickListener vipClickListener;
    private PayTypeClickListener payChannelListener;
    private VipManager vipManager;
    /**
     * Pixel height of one 55dp grid row, multiplied by the number of two-column rows to size
     * vipRecycler in layoutType 0.
     */
    private int itemHeight;
    private boolean hasPaddingTop = false;
    private int layoutType = 0;//0 为多类型布局，1 为带支付方式的布局
    private AttrConstraintLayout attrLayout;
    /**
     * Starts true, so the first toggle collapses the text to 3 lines.
     */
    private boolean tqExpanded = true;
    private int paddingTop;

    public VipFragment() {
    }

    /**
     * Padding is in pixels and is applied in onInitListeners; it only takes effect in layoutType
     * 0, where rootLayout is bound.
     */
    public VipFragment(int paddingTop) {
        hasPaddingTop = true;
        this.paddingTop = paddingTop;
    }

    /**
     * Switches between expanded (arrow at 0 degrees, up to 10 lines) and collapsed (arrow at 180
     * degrees, 3 lines). It is reachable only in layoutType 0, where the arrow and text views
     * exist.
     */
    private void toggleTqExpand() {
        tqExpanded = !tqExpanded;
        if(tqExpanded){
            arrowImage.setRotation(0);
            tqMsgText.setMaxLines(10);
        }else {
            arrowImage.setRotation(180);
            tqMsgText.setMaxLines(3);
        }
    }

    private class BannerHolder extends BannerViewHolder {
        public ImageView imageView;
        public TextView textView;

        public BannerHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_pic);
            textView = (TextView) itemView.findViewById(R.id.tv_txt);
        }
    }

    /**
     * Pages ignore their string data and choose a fixed image and text by position. Positions past
     * 2 are left unbound, so the three-item list built in initAdapters fixes the page count.
     */
    private class TqBannerAdapter extends AbsBannerAdapter<BannerHolder, String> {

        public TqBannerAdapter(Context context, ArrayList<String> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {//创建item的view
            return LayoutInflater.from(getContext()).inflate(R.layout.item_vip_tq_pager, parent, false);
        }

        @Override
        public BannerHolder createViewHolder(ViewGroup parent, View view, int viewType) {//创建显示的view的holder,辅助加载数据
            return new BannerHolder(view);
        }

        @Override
        public void afterBindViewHolder(BannerHolder vh, int position) {//把数据绑定
            if (position == 0) {
                GlideImageLoader.loadResourceImage(getContext(), vh.imageView, R.drawable.tq_img_1);
                vh.textView.setText(getResources().getString(R.string.charge_vip_tq_1));
            } else if (position == 1) {
                GlideImageLoader.loadResourceImage(getContext(), vh.imageView, R.drawable.tq_img_2);
                vh.textView.setText(getResources().getString(R.string.charge_vip_tq_2));
            } else if (position == 2) {
                GlideImageLoader.loadResourceImage(getContext(), vh.imageView, R.drawable.tq_img_3);
                vh.textView.setText(getResources().getString(R.string.charge_vip_tq_3));
            }
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Only picks the layout resource; no saved state is read here.
        setLayoutId(R.layout.fragment_viplist_multi);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // The same class serves both layouts, so only the views of the chosen layout are bound
        // below and all others stay null. layoutType stays 0 when parentCL is absent.
        attrLayout = (AttrConstraintLayout) findViewById(R.id.parentCL);
        if (attrLayout != null) {
            layoutType = attrLayout.getAttrs().getLayoutType();
        }
        if (layoutType == 0) {
            rootLayout = (LinearLayout) findViewById(R.id.ll_parent);
            topImage = (ImageView) findViewById(R.id.iv_top);
            tqMsgText = (TextView) findViewById(R.id.tv_tqmsg);
            arrowImage = (ImageView) findViewById(R.id.iv_arrow);
            tqLayout = (LinearLayout) findViewById(R.id.tqLL);
            yellowTab = (TextView) findViewById(R.id.tv_huangse);
            purpleTab = (TextView) findViewById(R.id.tv_zise);
            blackTab = (TextView) findViewById(R.id.tv_heise);
            openVipButton = (TextView) findViewById(R.id.tv_kaitong);
            priceText = (TextView) findViewById(R.id.tv_price);
            vipTimeLayout = (LinearLayout) findViewById(R.id.viptimeLL);
            vipTimeText = (TextView) findViewById(R.id.tv_viptime);
            vipRecycler = (MyRecyclerView) findViewById(R.id.rv_viplist);
        } else if (layoutType == 1) {
            tqBanner = (ConvenientBanner) findViewById(R.id.cb_tqs);
            vipRecycler = (MyRecyclerView) findViewById(R.id.rv_viplist);
            payPriceText = (TextView) findViewById(R.id.tv_pay_price);//价格
            payTypeRecycler = (MyRecyclerView) findViewById(R.id.rv_paytype);
            openVipButton = (TextView) findViewById(R.id.tv_kaitong);//支付按钮

        }
    }

    /**
     * Bound only in layoutType 1; showPrice checks it for null, so price display through it is a
     * no-op in layoutType 0.
     */
    private TextView payPriceText;

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);
        // rootLayout exists only in layoutType 0, so padding from the one-argument constructor has
        // no effect in the other layout.
        if (hasPaddingTop && rootLayout != null) {
            rootLayout.setPadding(0, paddingTop, 0, 0);
        }
        if (topImage != null) {
            DisplayMetrics displayMetrics = DisplayUtil.getDisplayMetrics(getBaseActivity());
            int width = displayMetrics.widthPixels;
            // Keeps the header at screen width divided by 2.62; for example, a 1080 px wide screen
            // gives (int) 412.2 = 412 px.
            topImage.getLayoutParams().height = (int) (width / 2.62f);
        }
    }

    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        // Every view is null-checked because the two layouts bind different sets; onClick then
        // routes each click by view id.
        if (openVipButton != null) {
            openVipButton.setOnClickListener(this);
        }
        if (yellowTab != null) {
            yellowTab.setOnClickListener(this);
        }
        if (purpleTab != null) {
            purpleTab.setOnClickListener(this);
        }
        if (blackTab != null) {
            blackTab.setOnClickListener(this);
        }
        if(tqLayout != null){
            tqLayout.setOnClickListener(this);
        }
        if(arrowImage != null){
            arrowImage.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_huangse:
                showYellowType();
                break;
            case R.id.tv_zise:
                showPurpleType();
                break;
            case R.id.tv_heise:
                showBlackType();
                break;
            case R.id.tv_kaitong:
                buyVip();
                break;
            case R.id.tqLL:
            case R.id.iv_arrow:
                // Both the text area and the arrow toggle the same expansion state.
                toggleTqExpand();
                break;
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        if (layoutType == 0) {
            colorUnselected = getResources().getColor(R.color.shop_viptop_txt_no);
            colorSelected = getResources().getColor(R.color.shop_viptop_txt_on);
        }
        // The adapters must exist before the request, because the VipListData reply fills their
        // lists and notifies them.
        initAdapters();
        loadVipList();
    }

    /**
     * Creates both lists empty and attaches adapters according to layoutType. In layoutType 0 the
     * plans go into a two-column grid. In layoutType 1 the plans and pay channels each get a
     * LinearLayoutManager with orientation 0, plus the banner.
     */
    private void initAdapters() {
        vips = new ArrayList<>();
        payChannels = new ArrayList<>();
        if (layoutType == 0) {
            vipAdapter = new VipMultiAdapter(getBaseActivity(), vips);
            vipAdapter.setItemClickListener(getVipClickListener());

            vipListAdapter = new SingleVipAdapter(getBaseActivity(), vips);
            vipListAdapter.setItemClickListener(getVipClickListener());

            vipRecycler.setLayoutManager(new AutoMeasureGrideLayoutManager(getBaseActivity(), 2));
            vipRecycler.setAdapter(vipAdapter);
            itemHeight = DisplayUtil.dip2px(55, getContext());
        } else if (layoutType == 1) {
            vipAdapter = new VipMultiAdapter(getBaseActivity(), vips);
            vipAdapter.setItemClickListener(getVipClickListener());

            vipRecycler.setLayoutManager(new LinearLayoutManager(getBaseActivity(), 0, false));
            vipRecycler.setAdapter(vipAdapter);
            if (payTypeRecycler != null) {
                payChannelAdapter = new PayTypeAdapter(getBaseActivity(), payChannels);
                payChannelAdapter.setItemClickListener(getPayChannelListener());
                payTypeRecycler.setLayoutManager(new LinearLayoutManager(getBaseActivity(), 0, false));
                payTypeRecycler.setAdapter(payChannelAdapter);
            }
            if (tqBanner != null) {
                // The three strings only set the number of pages; TqBannerAdapter picks the
                // content by position, and datas.size() keeps the indicator dots equal to the
                // pages.
                ArrayList<String> datas = new ArrayList<>();
                datas.add("1");
                datas.add("2");
                datas.add("3");
                TqBannerAdapter tqBannerAdapter = new TqBannerAdapter(getContext(), datas);
                tqBanner.setAdapter(tqBannerAdapter);//添加数据
                tqBanner.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.TOP, ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);//指示样式
                tqBanner.setCanLoop(true);
                int indicatorId[] = {R.drawable.shape_vip_tq_indic_no, R.drawable.shape_vip_tq_indic_on};
                tqBanner.setPageIndicator(indicatorId, datas.size());
                tqBanner.setScrollOrientation(0);
            }
        }
    }

    /**
     * Uses the first Vip marked selected and does nothing when none is. With vipListData present
     * (layoutType 1) it either opens the activity registered as PAYCHOOSEACTIVITY, passing the
     * plan id, price and the two type values from the list response, or pays directly through
     * startPay when a channel was chosen. Otherwise it passes the Vip to the activity registered
     * as BUYVIPACTIVITY.
     */
    private void buyVip() {
        Vip selVip = null;
        for (Vip vip : vips) {
            if (vip.selected) {
                selVip = vip;
                break;
            }
        }
        if (selVip != null) {
            if (vipListData != null) {
                // selectedPayType is empty when the response carried no channels, so the choice of
                // channel moves to a separate screen.
                if (StringUtil.isEmptyOrNull(selectedPayType)) {
                    Intent intent = new Intent();
                    intent.putExtra("PAYTYPE", 8);
                    VipPayInfo vipPayInfo = new VipPayInfo();
                    vipPayInfo.alipaytype = vipListData.androidalitype;
                    vipPayInfo.wxpaytype = vipListData.androidwxtype;
                    vipPayInfo.paytype = selVip.id;
                    vipPayInfo.price = selVip.price;
                    intent.putExtra("VIPPAYINFO", vipPayInfo);
                    ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").start(getBaseActivity(), intent);
                } else {
                    startPay(selVip.id, selectedPayType, selVip.price);
                }
            } else {
                Intent intent = new Intent();
                intent.putExtra("VIP", selVip);
                ActivityRegistry.createActivity("BUYVIPACTIVITY").start(getBaseActivity(), intent);
            }
        }

    }

    /**
     * Created once and shared by every vip adapter; the clicked position indexes into vips.
     */
    private VipClickListener getVipClickListener() {
        if (vipClickListener == null) {
            vipClickListener = new VipClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectVip(position);
                }
            };
        }
        return vipClickListener;
    }

    private PayTypeClickListener getPayChannelListener() {
        if (payChannelListener == null) {
            payChannelListener = new PayTypeClickListener() {
                @Override
                public void onItemClick(int position) {
                    selectPayChannel(position);
                }
            };
        }
        return payChannelListener;
    }

    private void loadVipList() {
        // One VipManager is kept per fragment; its result arrives later as a VipListData event
        // handled by onVipList, not as a return value.
        if (vipManager == null) {
            vipManager = new VipManager(getBaseActivity().getApplication());
        }
        vipManager.loadVipList();
    }

    /**
     * Fills the pay_type_price format string with the price and reveals the label.
     */
    private void showPrice(String price) {
        if (payPriceText != null) {
            payPriceText.setText(String.format(getResources().getString(R.string.pay_type_price), price));
            payPriceText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears every plan's flag so exactly one stays selected; position must be a valid index into
     * vips. In layoutType 0 priceText shows the price string directly followed by the balance name
     * from TxtCache.
     */
    private void selectVip(int position) {
        for (Vip vip : vips) {
            vip.selected = false;
        }
        vips.get(position).selected = true;
        showPrice(vips.get(position).price);
        if (layoutType == 0) {
            vipAdapter.notifyDataSetChanged();
            priceText.setText(vips.get(position).price + TxtCache.getCache(getBaseActivity().getApplication()).balance_name);
        } else if (layoutType == 1) {
            vipAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Keeps exactly one channel selected and stores its paytype, which buyVip then passes to
     * startPay.
     */
    private void selectPayChannel(int position) {
        for (PayChannel channel : payChannels) {
            channel.selected = false;
        }
        payChannels.get(position).selected = true;
        selectedPayType = payChannels.get(position).paytype;
        payChannelAdapter.notifyDataSetChanged();
    }

    /**
     * Switches to the third type's tab: header image, tab colors and intro text, then replaces
     * vips with that type's plans and selects the first. It needs onVipList to have set blackType.
     * The grid height is the number of two-column rows times itemHeight; for example, 5 plans give
     * ceil(2.5) = 3 rows, and no plans give height 0.
     */
    private void showBlackType() {
        if (blackBitmap == null) {
            blackBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vipshow3);
        }
        topImage.setImageBitmap(blackBitmap);
        yellowTab.setTextColor(colorUnselected);
        purpleTab.setTextColor(colorUnselected);
        blackTab.setTextColor(colorSelected);
        tqMsgText.setText(blackType.intr);
        vips.clear();
        vips.addAll(blackType.data);
        if (!vips.isEmpty()) {
            selectVip(0);
        }
        ViewGroup.LayoutParams layoutParams = vipRecycler.getLayoutParams();
        double ceil = Math.ceil(vips.size() / 2f);
        layoutParams.height = (int) (itemHeight * ceil);
    }

    /**
     * Same steps as showBlackType for the first type; onVipList calls it to open the first tab
     * after each successful load.
     */
    private void showYellowType() {
        if (yellowBitmap == null) {
            yellowBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vipshow1);
        }
        topImage.setImageBitmap(yellowBitmap);
        yellowTab.setTextColor(colorSelected);
        purpleTab.setTextColor(colorUnselected);
        blackTab.setTextColor(colorUnselected);
        tqMsgText.setText(yellowType.intr);
        vips.clear();
        vips.addAll(yellowType.data);
        if (!vips.isEmpty()) {
            selectVip(0);
        }
        ViewGroup.LayoutParams layoutParams = vipRecycler.getLayoutParams();
        double ceil = Math.ceil(vips.size() / 2f);
        layoutParams.height = (int) (itemHeight * ceil);
    }

    /**
     * Same steps as showBlackType for the second type.
     */
    private void showPurpleType() {
        if (purpleBitmap == null) {
            purpleBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.vipshow2);
        }
        topImage.setImageBitmap(purpleBitmap);
        yellowTab.setTextColor(colorUnselected);
        purpleTab.setTextColor(colorSelected);
        blackTab.setTextColor(colorUnselected);
        tqMsgText.setText(purpleType.intr);
        vips.clear();
        vips.addAll(purpleType.data);
        if (!vips.isEmpty()) {
            selectVip(0);
        }
        ViewGroup.LayoutParams layoutParams = vipRecycler.getLayoutParams();
        double ceil = Math.ceil(vips.size() / 2f);
        layoutParams.height = (int) (itemHeight * ceil);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registration here is paired with unregistration in onDestroy, so the two subscriber
        // methods receive events only while the fragment exists.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Stops event delivery first, then recycles each decoded header bitmap that is not already
        // recycled and clears the field.
        EventBus.getDefault().unregister(this);
        if (yellowBitmap != null) {
            if (!yellowBitmap.isRecycled()) {
                yellowBitmap.recycle();
            }
            yellowBitmap = null;
        }
        if (purpleBitmap != null) {
            if (!purpleBitmap.isRecycled()) {
                purpleBitmap.recycle();
            }
            purpleBitmap = null;
        }
        if (blackBitmap != null) {
            if (!blackBitmap.isRecycled()) {
                blackBitmap.recycle();
            }
            blackBitmap = null;
        }
        super.onDestroy();
    }

    @Override
    public void onFragmentResume() {
        super.onFragmentResume();
        // Asks for fresh user data on every resume; user updates reach onNotifyUserInfo as
        // NotifyUserData events.
        UserRemoteManager.requestUserQuery();
    }

    /**
     * Delivered on the main thread, so the views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyUserInfo(NotifyUserData notifyUserData) {
        updateVipTime(notifyUserData.userCache);
    }

    /**
     * Shows the whole days left until the stored VIP end time, using truncating division; for
     * example, 36 hours left is 129,600,000 ms / 86,400,000 = 1 day. A missing or past end time
     * hides the layout. It returns early in layoutType 1, where these views are not bound.
     */
    private void updateVipTime(UserCache cache) {
        if (vipTimeLayout == null || vipTimeText == null) {
            return;
        }
        long vipTimeMS = cache.getVipTimeUtilMS();
        if (vipTimeMS > 0) {
            long time = vipTimeMS - DateUtil.getCurrentMS();
            if (time > 0) {
                vipTimeLayout.setVisibility(View.VISIBLE);
                long day = time / (24 * 60 * 60 * 1000);
                vipTimeText.setText(String.valueOf((int) day));
            } else {
                vipTimeLayout.setVisibility(View.GONE);
            }
        } else {
            vipTimeLayout.setVisibility(View.GONE);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipList(VipListData vipListData) {
        if (layoutType == 0) {
            // 请求失败时列表为 null
            if (vipListData.viptypes == null || vipListData.vips == null) {
                return;
            }
            ArrayList<Vip> yellowVips = new ArrayList<>();
            ArrayList<Vip> purpleVips = new ArrayList<>();
            ArrayList<Vip> blackVips = new ArrayList<>();
            for (VipType vipType : vipListData.viptypes) {
                if (vipType.id.equals(TYPE_ID_FIRST)) {
                    yellowType = vipType;
                } else if (vipType.id.equals(TYPE_ID_SECOND)) {
                    purpleType = vipType;
                } else if (vipType.id.equals(TYPE_ID_THIRD)) {
                    blackType = vipType;
                }
            }
            for (Vip vip : vipListData.vips) {
                if (vip.typeid.equals(TYPE_ID_FIRST)) {
                    yellowVips.add(vip);
                } else if (vip.typeid.equals(TYPE_ID_SECOND)) {
                    purpleVips.add(vip);
                } else if (vip.typeid.equals(TYPE_ID_THIRD)) {
                    blackVips.add(vip);
                }
            }
            // Each group's plan list is replaced on every successful response, so a tab never
            // keeps plans from an earlier load.
            yellowType.data = yellowVips;
            purpleType.data = purpleVips;
            blackType.data = blackVips;

            showYellowType();
        } else if (layoutType == 1) {
            // A failed load still arrives here, with null lists; the list checks below then leave
            // both lists empty.
            this.vipListData = vipListData;
            vips.clear();
            if (!ListUtil.isEmptyOrNull(vipListData.vips)) {
                vips.addAll(vipListData.vips);
                vips.get(0).selected = true;
                showPrice(vips.get(0).price);
            }
            vipAdapter.notifyDataSetChanged();
            payChannels.clear();
            if (!ListUtil.isEmptyOrNull(vipListData.channel)) {
                payChannels.addAll(vipListData.channel);
                payChannels.get(0).selected = true;
                selectedPayType = payChannels.get(0).paytype;
            } else {
                // The empty value sends buyVip to the pay-choice screen.
                selectedPayType = "";
            }
            payChannelAdapter.notifyDataSetChanged();
        }

    }


    /**
     * The first argument is the plan id, sent as the paytype request parameter; the second is the
     * chosen channel's paytype, passed with the price to PayUtil.openH5Pay.
     */
    private void startPay(String paytype, String payType, String money) {
        HttpManager.ActionParams actionParams = new HttpManager.ActionParams();
        actionParams.addParam("paytype", paytype);
        PayUtil.openH5Pay(getBaseActivity(), actionParams, payType, money);
    }
}
