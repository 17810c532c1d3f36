/*
 * Lets the user pick a paid video-top package for one video and hands that choice to a payment
 * screen. The video comes from the "DYNAMIC" extra. initData first prepares the three-column
 * package grid and asks DynamicManager for packages, then fills in the video's cover, text and
 * counts. The package list arrives as a VideoTopPayListStatus event on the main thread, replaces
 * the grid contents and flags the first entry. Selecting a package sets price, payId and the price
 * label, and the buy button proceeds only once both the list status and a price exist.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.dynamic.VideoTopPayItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.pay.VideoTopPayInfo;
import com.bratetix.commonapp.widget.activity.pay.videotop.VideoTopPayAdapter;
import com.bratetix.commonapp.widget.activity.pay.videotop.VideoTopPayItemListener;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoTopBuyActivity extends BaseTitleActivity {
    private DynamicItem dynamicItem;
    private ImageView backButton;
    private ImageView helpButton;
    private ImageView coverImage;
    private TextView titleText;
    private TextView descText;
    private TextView buyButton;
    private TextView priceText;
    private MyRecyclerView payList;
    private ArrayList<VideoTopPayItem> payItems;
    private VideoTopPayAdapter payAdapter;
    private DynamicManager payLoader;
    /**
     * Used for both the layout manager's span count and the adapter's column count, so the grid
     * and adapter agree on three columns.
     */
    private int spanCount = 3;
    private VideoTopPayListStatus payListStatus;
    /**
     * Set only in the adapter's onItemSelected callback, together with payId; until then it is
     * empty, which blocks the buy button.
     */
    private String price;
    private String payId;

    private void startPay() {
        Intent intent = new Intent();
        // Pay type 5 and the "VIDEOTOPPAYINFO" extra are what the pay-choose screen receives for
        // this purchase.
        intent.putExtra("PAYTYPE", 5);
        VideoTopPayInfo vtpi = new VideoTopPayInfo();
        // The Alipay and WeChat type codes come from the last package list response, which is why
        // onClick requires payListStatus before calling here.
        vtpi.alipaytype = payListStatus.androidalitype;
        vtpi.wxpaytype = payListStatus.androidwxtype;
        vtpi.videoid = dynamicItem.id;
        vtpi.payid = payId;
        vtpi.price = price;
        intent.putExtra("VIDEOTOPPAYINFO", vtpi);
        ActivityRegistry.createActivity("PAYCHOOSEACTIVITY").startActivity(this, intent);
    }

    private void initPayList() {
        // Both are created only once; the adapter holds this same list, so onPayListResult can
        // clear and refill it in place and then only needs notifyDataSetChanged.
        if (payItems == null) {
            payItems = new ArrayList<>();
        }
        if (payAdapter == null) {
            payAdapter = new VideoTopPayAdapter(this, payItems);
            // orientation 1 = vertical
            final AutoMeasureGrideLayoutManager layoutManager = new AutoMeasureGrideLayoutManager(this, spanCount, AutoMeasureGrideLayoutManager.VERTICAL, false);
            payList.setLayoutManager(layoutManager);
            payList.setAdapter(payAdapter);
            payAdapter.setColumnCount(spanCount);
            payAdapter.setHeaderView(payList);
            payAdapter.setItemClickListener(new VideoTopPayItemListener() {
                @Override
                public void onItemSelected(VideoTopPayItem item) {
                    super.onItemSelected(item);
                    price = item.giftprice;
                    payId = item.id;
                    priceText.setText(String.format(VideoTopBuyActivity.this.getResources().getString(R.string.videotop_buy_pricefromat), price));
                }
            });
        }
    }

    private void requestPayList() {
        // The list and adapter must exist before the load starts, because onPayListResult clears
        // payItems and notifies payAdapter without null checks.
        initPayList();
        if (payLoader == null) {
            payLoader = new DynamicManager(VideoTopBuyActivity.this.getApplication());
        }
        payLoader.loadVideoTopList(this);
    }

    private void fillVideoInfo() {
        GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(dynamicItem.getVideoCover()));
        titleText.setText(dynamicItem.content);
        // The two counts are joined by a two-space separator; for 120 views and 8 likes the format
        // receives 120, "  ", 8.
        descText.setText(String.format(getResources().getString(R.string.videotop_item_desformat), dynamicItem.view_num, "  ", dynamicItem.like_num));
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_videotop_buy);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        helpButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (dynamicItem == null) {
            finish();
            return;
        }
        requestPayList();
        fillVideoInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_help:
                Intent intent = new Intent();
                intent.putExtra("URL", "");
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, intent);
                break;
            case R.id.tv_buy:
                // A tap before the package list has arrived, or before any package has been
                // selected, does nothing.
                if (payListStatus == null) {
                    return;
                }
                if (StringUtil.isEmptyOrNull(price)) {
                    return;
                }
                startPay();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the subscriber is in place before the base
        // setup runs; onDestroy unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayListResult(VideoTopPayListStatus status) {
        payListStatus = status;
        // The old packages are dropped even when the new list is null or empty, which leaves an
        // empty grid.
        payItems.clear();
        if (!ListUtil.isEmptyOrNull(status.list)) {
            // With, say, three packages, only the first item's flag is set; price and payId change
            // only when onItemSelected fires.
            status.list.get(0).isSelected = true;
            payItems.addAll(status.list);
        }
        payAdapter.notifyDataSetChanged();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        helpButton = (ImageView) findViewById(R.id.iv_help);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        titleText = (TextView) findViewById(R.id.tv_videotitle);
        descText = (TextView) findViewById(R.id.tv_videodes);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        payList = (MyRecyclerView) findViewById(R.id.rv_paylist);
        priceText = (TextView) findViewById(R.id.tv_price);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        dynamicItem = (DynamicItem) intent.getSerializableExtra("DYNAMIC");
    }
}
