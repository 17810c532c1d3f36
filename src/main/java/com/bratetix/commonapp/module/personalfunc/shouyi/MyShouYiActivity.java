/*
 * Shows the user's earnings as a banner of swipeable fragments, plus buttons for withdrawal
 * records, a support call and a help page; the fragment kinds come from ShouYiFlavorConfig. Two
 * background bitmaps are decoded on a worker thread into one shared BitmapData holder. After each
 * decode the holder is posted on EventBus, and onBitmapData rebuilds the pages on the main thread,
 * giving every fragment that same holder. The activity's monitor guards bitmapData and destroyed,
 * so onDestroy can recycle the bitmaps while a decode is still running and the worker will not
 * store a bitmap into a released holder.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.flavors.ShouYiFlavorConfig;
import com.bratetix.commonapp.module.personalfunc.shouyi.shouyiconfig.ShouYiFragmentItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;
import lib.viewpager.banner.ConvenientBanner;
import lib.viewpager.transformer.BaseTransformer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyShouYiActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView withdrawRecordText;
    private ImageView withdrawRecordButton;
    private ImageView kefuButton;
    private ConvenientBanner banner;
    private TextView titleView;
    private ImageView helpButton;

    /**
     * Read from the TITLE extra in initIntent and shown only when it is non-empty.
     */
    private String title;
    private ExecutorService executor;
    private BitmapData bitmapData;
    /**
     * Set once, under the activity's lock, in onDestroy; the worker checks it before and after
     * each decode.
     */
    private boolean destroyed;

    /**
     * Reuses the caller's intent when one is given, retargeting it with setClass so extras such as
     * TITLE are kept.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, MyShouYiActivity.class);
        } else {
            intent.setClass(context, MyShouYiActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myshouyi);
    }

    @Override
    protected void bindEvents(Bundle savedInstanceState) {
        super.bindEvents(savedInstanceState);
        backButton.setOnClickListener(this);
        // findViewById returns null when the layout has no view with that id, so these optional
        // buttons are guarded; backButton is not.
        if (kefuButton != null) {
            kefuButton.setOnClickListener(this);
        }
        if (withdrawRecordText != null) {
            withdrawRecordText.setOnClickListener(this);
        }
        if (withdrawRecordButton != null) {
            withdrawRecordButton.setOnClickListener(this);
        }
        if (helpButton != null) {
            helpButton.setOnClickListener(this);
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        loadBitmaps();
    }

    // Decodes the page backgrounds off the main thread, posting after each one
    private void loadBitmaps() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The holder is fetched or created under the lock, so it is never created after
                // onDestroy has cleared it; decoding then runs outside the lock so onDestroy does
                // not wait on it.
                BitmapData data;
                synchronized (MyShouYiActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                }
                // A bitmap that is already present and not recycled is kept, so a repeated run
                // only posts again.
                if (data.bitmap1 == null || data.bitmap1.isRecycled()) {
                    Bitmap bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.shouyibg1);
                    synchronized (MyShouYiActivity.this) {
                        // If onDestroy ran during the decode, bitmapData is null or a different
                        // holder, so the new bitmap is recycled here rather than stored where
                        // nothing would release it.
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap1 = bitmap;
                    }
                }
                // This first post lets the pages appear with only bitmap1 ready; the second post,
                // after bitmap2, makes onBitmapData build the pages again with both.
                EventBus.getDefault().post(data);
                if (data.bitmap2 == null || data.bitmap2.isRecycled()) {
                    Bitmap bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.shouyibg2);
                    synchronized (MyShouYiActivity.this) {
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap2 = bitmap;
                    }
                }
                EventBus.getDefault().post(data);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBitmapData(BitmapData data) {
        if (data != null) {
            initPages();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_withdrawrecord:
            case R.id.tv_withdrawrecord:
                ActivityRegistry.createActivity("TIXIANRECORDACTIVITY").startActivity(this, null);
                break;
            case R.id.iv_kefu:
                TxtCache cache = TxtCache.getCache(getApplication());
                // The call is skipped when the cached support number is empty or null.
                if (!StringUtil.isEmptyOrNull(cache.kefu_phone_number)) {
                    SysUtil.callPhone(this, cache.kefu_phone_number);
                }
                break;
            case R.id.iv_help:
                Intent intent = new Intent();
                String url = getResources().getString(R.string.flav_shouyi_help);
                // The help path comes from a flavor string resource and is resolved against the
                // API base URL before it opens in the web screen.
                intent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl, url));
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts the worker threads, but a decode already in progress may still
        // finish; the destroyed flag set below covers that case.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        // Setting destroyed, recycling and clearing the holder all happen under the lock the
        // worker uses. The worker either stores its bitmap before this block, and it is recycled
        // here, or it sees destroyed afterwards and recycles its own.
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                if (bitmapData.bitmap1 != null && !bitmapData.bitmap1.isRecycled()) {
                    bitmapData.bitmap1.recycle();
                }
                if (bitmapData.bitmap2 != null && !bitmapData.bitmap2.isRecycled()) {
                    bitmapData.bitmap2.recycle();
                }
                bitmapData = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        withdrawRecordText = (TextView) findViewById(R.id.tv_withdrawrecord);
        withdrawRecordButton = (ImageView) findViewById(R.id.iv_withdrawrecord);
        kefuButton = (ImageView) findViewById(R.id.iv_kefu);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        titleView = (TextView) findViewById(R.id.tv_title);
        helpButton = (ImageView) findViewById(R.id.iv_help);
    }

    @Override
    protected void initIntent(Intent intent) {
        super.initIntent(intent);
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
    }

    /**
     * An empty or missing config closes the screen. Tags 0 to 4 each map to one fragment class,
     * and all of them get the shared bitmapData. Other tags are skipped, so there can be fewer
     * pages than config items.
     */
    private void initPages() {
        ArrayList<ShouYiFragmentItem> list = ShouYiFlavorConfig.getShouYiItems();
        if (ListUtil.isEmptyOrNull(list)) {
            //没有config
            finish();
        } else {
            ArrayList<ClickableSheetFragment> fragments = new ArrayList<>();
            for (ShouYiFragmentItem item : list) {
                if (item.tag == 0) {
                    LivePointFragment lsf = new LivePointFragment(bitmapData);
                    fragments.add(lsf);
                } else if (item.tag == 1) {
                    GamePointFragment gsf = new GamePointFragment(bitmapData);
                    fragments.add(gsf);
                } else if (item.tag == 2) {
                    XingtanPointFragment xtf = new XingtanPointFragment(bitmapData);
                    fragments.add(xtf);
                } else if (item.tag == 3) {
                    TuiguangPointFragment tif = new TuiguangPointFragment(bitmapData);
                    fragments.add(tif);
                } else if (item.tag == 4) {
                    KbPointFragment kbf = new KbPointFragment(bitmapData);
                    fragments.add(kbf);
                }
            }

            ShouYiPagerAdapter adapter = new ShouYiPagerAdapter(this, this.getSupportFragmentManager(), fragments);
            banner.setAdapter(adapter);
            // The limit uses the config size, which is at least the page count, so every page
            // stays alive and none is recreated while swiping.
            banner.getViewPager().setOffscreenPageLimit(list.size());
            banner.getViewPager().setPageTransformer(true, new BannerPageTransformer());
        }

    }

    private class ShouYiPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public ShouYiPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> list) {
            super(context, fm, list);
        }


    }

    /**
     * For page offset v (0 centred, ±1 one page away), the page shrinks from 0.9 down to a floor
     * of 0.5 and slides toward the centre by a third of its width. With v = 0.5, the pivot scale
     * is 0.8, scaleX and scaleY are 0.7 and translationX is -0.165 × width. With v = 1 the scale
     * reaches 0.5 and the shift is -0.33 × width; with v = -1 it is +0.33 × width.
     */
    private class BannerPageTransformer extends BaseTransformer {
        @Override
        protected void onTransform(View view, float v) {
            float minScalePercent = 0.6F;
            float scale = -0.4F * Math.abs(v) + 1;//0.6-1
            if (scale < minScalePercent) {
                scale = minScalePercent;
            }
            float pivotXPercent = 0.5F;
            view.setPivotX(view.getWidth() * pivotXPercent);
            // The vertical pivot uses scale (0.6 to 1) as a fraction of the height, so a centred
            // page pivots at its bottom edge and a page one step away pivots at 60% of its height.
            view.setPivotY(view.getHeight() * scale);

            float scalePercent = -0.4F * Math.abs(v) + 0.9F;  //0.5-0.9
            if (scalePercent < 0.5F) {
                scalePercent = 0.5F;
            }
            view.setScaleX(scalePercent);
            // Same formula as for X, so both axes get the same factor.
            scalePercent = -0.4F * Math.abs(v) + 0.9F;  //0.5-0.9
            if (scalePercent < 0.5F) {
                scalePercent = 0.5F;
            }
            view.setScaleY(scalePercent);
            float percent = -0.33F;
            view.setTranslationX(percent * v * view.getWidth());

            view.setAlpha(1);

        }


    }

}
