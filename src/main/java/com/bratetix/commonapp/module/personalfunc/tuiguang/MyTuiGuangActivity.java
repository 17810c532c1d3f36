/*
 * Shows the signed-in user's code and QR image, a background picture, a text block from the server
 * and the user's share count and income. The background is decoded on an executor thread, and the
 * text and statistics come from HTTP callbacks. Each load wraps its result in a small holder and
 * posts it on EventBus. The @Subscribe methods then write it into views on the main thread, so the
 * activity registers before super.onCreate and unregisters in onDestroy. Most views are optional:
 * each load or handler first checks that its view exists. The background bitmap is shared with
 * onDestroy under the activity's own monitor.
 */
package com.bratetix.commonapp.module.personalfunc.tuiguang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.shouyi.MyShareStatisticsResponse;
import com.bratetix.commonapp.pojo.shouyi.XingTanDesResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.largepic.PicItem;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTuiGuangActivity extends BaseTitleActivity {

    private TextView titleView;
    private String title;
    private TextView codeTextView;
    private ImageView codeView;
    private ImageView shareView2;
    private ImageView backView;
    private ImageView withdrawRecordView;
    private TextView shareIncomeView;
    private TextView shareIncomeTitleView;
    private TextView shareDetailView;
    private TextView shareCountView;
    private ImageView bgView;
    private View noResizeBgView;
    /**
     * Created lazily by loadBackgroundBitmap and shut down and cleared in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Holder for the decoded background; it is read and replaced only while holding the activity's
     * monitor, by the worker and by recycleBitmap.
     */
    private BitmapData bitmapData;
    /**
     * Set once under the monitor in onDestroy; the worker checks it before and after decoding so
     * it never stores a bitmap into a dead activity.
     */
    private boolean destroyed;
    private TextView detailView;
    /**
     * A single holder is reused across responses; it is mutated in the HTTP callback and then
     * posted as the event.
     */
    private MyShareStatisticsData shareStatistics;
    private XingTanDetailData detailData;
    /**
     * Filled by showUserInfo during onInitData; onClick reads qr_code and qr_link from it, so
     * clicks rely on that having run.
     */
    private UserCache userCache;
    private TextView shareView;

    @Override
    protected void onSetView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mytuiguang);
    }

    /**
     * The back, share icon and QR views are wired without a null check, so the layout must contain
     * them; the other four are optional.
     */
    @Override
    protected void onInitEvents(Bundle savedInstanceState) {
        super.onInitEvents(savedInstanceState);
        backView.setOnClickListener(this);
        shareView2.setOnClickListener(this);
        codeView.setOnClickListener(this);
        if (withdrawRecordView != null) {
            withdrawRecordView.setOnClickListener(this);
        }
        if (shareView != null) {
            shareView.setOnClickListener(this);
        }
        if (shareIncomeView != null) {
            shareIncomeView.setOnClickListener(this);
        }
        if (shareCountView != null) {
            shareCountView.setOnClickListener(this);
        }
    }

    /**
     * Starts the background decode and both requests first, then sets the user fields
     * synchronously; the results arrive later through the EventBus handlers.
     */
    @Override
    protected void onInitData(Bundle savedInstanceState) {
        loadBackgroundBitmap();
        loadXingTanDetail();
        showUserInfo();
        loadShareStatistics();
    }

    /**
     * The share icon and share text both open the share chooser with mode 8 plus the QR image and
     * link. Tapping the QR opens the large-picture view with the same URL as thumbnail and full
     * image. Record icon, income and count all open the detail list with no extras.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_share:
            case R.id.tv_share:
                Intent intent = new Intent();
                intent.putExtra("MODE", 8);
                intent.putExtra("SHAREPIC", userCache.qr_code);
                intent.putExtra("SHAREURL", userCache.qr_link);
                ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").launch(this, intent);
                break;
            case R.id.iv_code:
                Intent largePicIntent = new Intent();
                PicItem item = new PicItem();
                item.thum = item.large = userCache.qr_code;
                largePicIntent.putExtra("PICPATH", item);
                ActivityRegistry.createActivity("LARGEPICACTIVITY").launch(this, largePicIntent);
                break;
            case R.id.iv_withdrawrecord:
            case R.id.tv_share_income:
            case R.id.tv_share_count:
                ActivityRegistry.createActivity("mytuiguangdetailactivity").launch(this, null);
                break;
        }
    }

    /**
     * Callers must hold the activity's monitor. Clearing bitmapData also makes an in-flight worker
     * see a different holder and recycle its own fresh decode.
     */
    private void recycleBitmap() {
        if (bitmapData != null) {
            Bitmap bitmap = bitmapData.bitmap;
            if (bitmap == null == false && bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
            bitmapData = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Stops the executor before the lock below; a task already running still reaches the
        // destroyed check.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
            executor = null;
        }
        // Setting the flag and recycling in one locked block means a worker either sees destroyed
        // or finds its holder gone, so its bitmap is never kept.
        synchronized (this) {
            destroyed = true;
            recycleBitmap();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Reuses a live bitmap in the existing holder and only decodes when it is missing or recycled.
     * The slow decode runs outside the lock. The second locked block stores the result only if the
     * activity is alive and the holder is unchanged; otherwise the fresh bitmap is recycled so it
     * does not leak. The holder is posted after the lock, so onLoadBitmap must still check for a
     * recycled bitmap.
     */
    private void loadBackgroundBitmap() {
        if (bgView == null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                synchronized (MyTuiGuangActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.mytuiguangbg);
                    synchronized (MyTuiGuangActivity.this) {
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

    /**
     * Skipped when the layout has no detail view. A non-"200" api_code posts nothing. Any parse
     * exception is swallowed, including one from a null response, and network errors are ignored,
     * so the view keeps its layout text.
     */
    private void loadXingTanDetail() {
        if (detailView == null) {
            return;
        }
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/xingtan/detail?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    XingTanDesResponse response = new Gson().fromJson(result, XingTanDesResponse.class);
                    if (response.getApi_code().equals("200") == false) {
                        return;
                    }
                    if (detailData == null) {
                        detailData = new XingTanDetailData();
                    }
                    detailData.detail = response.info;
                    EventBus.getDefault().post(detailData);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(CallMessage call, Throwable e) {

            }
        });
    }

    /**
     * Skipped when the income view is absent. A non-"200" api_code turns count and income into "0"
     * but still copies money_name. A parse exception still posts the holder with whatever it held
     * before, which is nulls on the first call. Network errors post nothing.
     */
    private void loadShareStatistics() {
        if (shareIncomeView == null) {
            return;
        }
        if (shareStatistics == null) {
            shareStatistics = new MyShareStatisticsData();
        }
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/invite/statistics?", null, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String result) {
                boolean success = true;
                try {
                    MyShareStatisticsResponse response = new Gson().fromJson(result, MyShareStatisticsResponse.class);
                    if (response.getApi_code().equals("200") == false) {
                        success = false;
                    }
                    if (success) {
                        shareStatistics.num = response.num;
                        shareStatistics.sum_money = response.sum_money;
                    } else {
                        shareStatistics.num = "0";
                        shareStatistics.sum_money = "0";
                    }
                    shareStatistics.money_name = response.money_name;
                } catch (Exception e) {
                }
                EventBus.getDefault().post(shareStatistics);
            }

            @Override
            public void onError(CallMessage call, Throwable e) {

            }
        });
    }


    /**
     * The user id is shown as the code text. The QR URL is loaded through Glide with a
     * placeholder.
     */
    private void showUserInfo() {
        userCache = UserCache.getInstance().getCache();
        if (codeTextView != null) {
            codeTextView.setText(userCache.userid);
        }
        if (codeView != null) {
            GlideImageLoader.loadUrlPlaceholder(this, codeView, userCache.qr_code);
        }
    }

    /**
     * Ignores holders whose bitmap was recycled between posting and delivery, for example by
     * onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bgView.setImageBitmap(bitmap);
        // Scale the background so it covers the view while keeping its aspect ratio
        if (noResizeBgView == null) {
            // Example with a 1080x1920 view: a 750x1334 bitmap gives newheight 1080/750*1334 =
            // 1920.96, which is not below 1920, so the view becomes 1080x1920. A 1000x1000 bitmap
            // gives newheight 1080, so it scales by 1920/1000 and becomes 1920x1920.
            float parentWidth = bgView.getWidth();
            float parentHeight = bgView.getHeight();
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();
            float newheight = parentWidth / width * height;
            if (newheight < parentHeight) {
                float ZOOMRATIO = parentHeight / height;
                float newwidth = width * ZOOMRATIO;
                int w = (int) newwidth;
                int h = (int) parentHeight;
                bgView.getLayoutParams().width = w;
                bgView.getLayoutParams().height = h;
            } else {
                int w = (int) parentWidth;
                int h = (int) newheight;
                bgView.getLayoutParams().width = w;
                bgView.getLayoutParams().height = h;
            }
        }
    }

    /**
     * An empty or null detail leaves the current text in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDetailResut(XingTanDetailData event) {
        if (detailView == null) {
            return;
        }
        if (StringUtil.isEmptyOrNull(event.detail) == false) {
            detailView.setText(event.detail);
        }
    }

    /**
     * Title and detail text change only for a non-empty money_name. replaceAll treats the
     * placeholder string as a regex; money_name is quoted so '$' and '\' stay literal.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMyShareStatistics(MyShareStatisticsData data) {
        if (StringUtil.isEmptyOrNull(data.money_name) == false) {
            if (shareIncomeTitleView != null) {
                // Replaces the title that onInitViews built from the cached balance_name, using
                // the server's money_name instead.
                String income = String.format(getResources().getString(R.string.my_share_income), data.money_name);
                shareIncomeTitleView.setText(income);
            }
            if (shareDetailView != null) {
                String share_detail_replace = getResources().getString(R.string.my_share_detail_replace);
                String my_share_detail = getResources().getString(R.string.my_share_detail);
                String detail = my_share_detail.replaceAll(share_detail_replace, Matcher.quoteReplacement(data.money_name));
                shareDetailView.setText(detail);
            }
        }
        if (shareIncomeView != null) {
            // Count and income change only for non-empty values, so an absent field keeps the text
            // already shown.
            if (StringUtil.isEmptyOrNull(data.sum_money) == false) {
                shareIncomeView.setText(data.sum_money);
            }
        }
        if (shareCountView != null) {
            if (StringUtil.isEmptyOrNull(data.num) == false) {
                shareCountView.setText(data.num);
            }
        }
    }

    /**
     * The lookups below may return null when the layout omits an id; the rest of the class checks
     * all but the back, share-icon and QR views before use.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        codeTextView = (TextView) findViewById(R.id.tv_code);
        codeView = (ImageView) findViewById(R.id.iv_code);
        shareView2 = (ImageView) findViewById(R.id.iv_share);
        detailView = (TextView) findViewById(R.id.tv_detail);
        bgView = (ImageView) findViewById(R.id.iv_bg);
        noResizeBgView = findViewById(R.id.v_no_resize_bg);
        titleView = (TextView) findViewById(R.id.tv_title);
        withdrawRecordView = (ImageView) findViewById(R.id.iv_withdrawrecord);
        shareIncomeView = (TextView) findViewById(R.id.tv_share_income);
        shareIncomeTitleView = (TextView) findViewById(R.id.tv_share_income_title);
        shareDetailView = (TextView) findViewById(R.id.tv_share_detail);
        shareCountView = (TextView) findViewById(R.id.tv_share_count);
        shareView = (TextView) findViewById(R.id.tv_share);
    }

    /**
     * The title is only stored here; onInitViews applies it when it is non-empty.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        title = intent.getStringExtra("TITLE");
    }

    /**
     * Sets an initial income title from the locally cached balance_name; onMyShareStatistics
     * overwrites it once the server returns a money_name.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        if (shareIncomeTitleView != null) {
            TxtCache cache = TxtCache.getCache(getApplication());
            String income = String.format(getResources().getString(R.string.my_share_income), cache.balance_name);
            shareIncomeTitleView.setText(income);
        }
    }

}
