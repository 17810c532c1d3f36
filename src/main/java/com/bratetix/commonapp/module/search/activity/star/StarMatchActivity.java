/*
 * Zodiac picker screen in which twelve buttons each select one sign, and the outcome is reported
 * through an EventBus StarResultData event as the screen closes. For numbers 1 to 12, selectStar
 * leaves exactly one button selected and records the number as starId and the Chinese sign name as
 * starName. A starting number can come from the STARID intent extra. Back reports no choice, and
 * confirm reports the selection only when one was made. The background image is decoded on a
 * worker thread, held in starBitmapData and sent to the main thread as a StarBitmapData event that
 * onLoadBitmap applies. onDestroy stops the worker pool and recycles that bitmap.
 */
package com.bratetix.commonapp.module.search.activity.star;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.search.activity.StarBitmapData;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StarMatchActivity extends BaseTitleActivity {

    private ImageView backButton;
    private ImageView bgImage;

    private TextView confirmText;
    private TextView ariesBtn;
    private TextView taurusBtn;
    private TextView geminiBtn;
    private TextView cancerBtn;
    private TextView leoBtn;
    private TextView virgoBtn;
    private TextView libraBtn;
    private TextView scorpioBtn;
    private TextView sagittariusBtn;
    private TextView capricornBtn;
    private TextView aquariusBtn;
    private TextView piscesBtn;

    /**
     * Starts as the raw STARID extra and is replaced by "1" to "12" when selectStar matches a
     * number. Confirm sends it only together with a non-empty starName.
     */
    private String starId; // 选择的星座ID
    /**
     * Stays null until selectStar matches a number from 1 to 12, and while it is null confirm
     * posts no event.
     */
    private String starName; // 选中的星座名

    /**
     * Created on the first loadBackground call and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Written by the worker task and read on the main thread. It keeps the decoded background so a
     * later load can reuse a bitmap that is not yet recycled.
     */
    private StarBitmapData starBitmapData;

    @Override
    protected void onGetIntent(Intent intent) {
        // Null when the extra is absent, and then onInitData skips the preselection.
        starId = intent.getStringExtra("STARID");
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_starmatch);
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        confirmText = (TextView) findViewById(R.id.tv_confirm);
        ariesBtn = (TextView) findViewById(R.id.star_btn_aries);
        taurusBtn = (TextView) findViewById(R.id.star_btn_taurus);
        geminiBtn = (TextView) findViewById(R.id.star_btn_gemini);
        cancerBtn = (TextView) findViewById(R.id.star_btn_cancer);
        leoBtn = (TextView) findViewById(R.id.star_btn_leo);
        virgoBtn = (TextView) findViewById(R.id.star_btn_virgo);
        libraBtn = (TextView) findViewById(R.id.star_btn_libra);
        scorpioBtn = (TextView) findViewById(R.id.star_btn_scorpio);
        sagittariusBtn = (TextView) findViewById(R.id.star_btn_sagittaus);
        capricornBtn = (TextView) findViewById(R.id.star_btn_capricorn);
        aquariusBtn = (TextView) findViewById(R.id.star_btn_aquarius);
        piscesBtn = (TextView) findViewById(R.id.star_btn_pisces);
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        // Every view is used without a null check, so the layout must contain each id looked up in
        // onFindViews.
        backButton.setOnClickListener(this);
        confirmText.setOnClickListener(this);
        ariesBtn.setOnClickListener(this);
        taurusBtn.setOnClickListener(this);
        geminiBtn.setOnClickListener(this);
        cancerBtn.setOnClickListener(this);
        leoBtn.setOnClickListener(this);
        virgoBtn.setOnClickListener(this);
        libraBtn.setOnClickListener(this);
        scorpioBtn.setOnClickListener(this);
        sagittariusBtn.setOnClickListener(this);
        capricornBtn.setOnClickListener(this);
        aquariusBtn.setOnClickListener(this);
        piscesBtn.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Decoding is submitted first and runs on the worker while the preselection below runs on
        // the calling thread.
        loadBackground();
        if (!TextUtils.isEmpty(starId)) {
            // starId must be a decimal integer string, or parseInt throws NumberFormatException. A
            // value such as "13" parses but matches no case in selectStar, so no button is
            // selected and starName stays null.
            int starIdInt = Integer.parseInt(starId);
            selectStar(starIdInt);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Back posts isChoosed false, so a listener learns the picker closed without a
                // choice, and then the screen finishes.
                StarResultData backResultData = new StarResultData();
                backResultData.isChoosed = false;
                EventBus.getDefault().post(backResultData);
                finish();
                break;
            case R.id.tv_confirm:
                // A chosen result is posted only when a sign has been matched; otherwise the
                // screen closes with no event. Example: after the gemini button is tapped, the
                // event carries starId "3" and starName "双子座".
                if (!StringUtil.isEmptyOrNull(starId) && !StringUtil.isEmptyOrNull(starName)) {
                    StarResultData resultData = new StarResultData();
                    resultData.isChoosed = true;
                    resultData.starId = starId;
                    resultData.starName = starName;
                    EventBus.getDefault().post(resultData);
                }
                finish();
                break;
            // Each button passes the same number that selectStar switches on, from 1 for aries to
            // 12 for pisces.
            case R.id.star_btn_aries:
                selectStar(1);
                break;
            case R.id.star_btn_taurus:
                selectStar(2);
                break;
            case R.id.star_btn_gemini:
                selectStar(3);
                break;
            case R.id.star_btn_cancer:
                selectStar(4);
                break;
            case R.id.star_btn_leo:
                selectStar(5);
                break;
            case R.id.star_btn_virgo:
                selectStar(6);
                break;
            case R.id.star_btn_libra:
                selectStar(7);
                break;
            case R.id.star_btn_scorpio:
                selectStar(8);
                break;
            case R.id.star_btn_sagittaus:
                selectStar(9);
                break;
            case R.id.star_btn_capricorn:
                selectStar(10);
                break;
            case R.id.star_btn_aquarius:
                selectStar(11);
                break;
            case R.id.star_btn_pisces:
                selectStar(12);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate runs, so the StarBitmapData event posted by the worker
        // started in onInitData can reach onLoadBitmap.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // shutdown stops new submissions, and shutdownNow then also interrupts a running
            // decode and discards queued tasks.
            executor.shutdown();
            executor.shutdownNow();
        }
        // The bitmap is recycled here on the main thread and the holder is cleared. The worker and
        // onLoadBitmap both check isRecycled before using a bitmap.
        if (starBitmapData != null) {
            Bitmap bitmap = starBitmapData.bitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
            starBitmapData = null;
        }
        // Unregistered last, after the bitmap is released, and before the base class tears down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on the main thread whatever thread posted the event, which is why the worker posts an
     * event instead of setting bgImage itself.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(StarBitmapData data) {
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        // A recycled bitmap cannot be drawn, so it is skipped and bgImage keeps its current image.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bgImage.setImageBitmap(bitmap);
    }

    /**
     * 加载背景
     */
    private void loadBackground() {
        if (executor == null) {
            // A cached pool starts threads on demand; each call submits one decoding task.
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // The holder and its bitmap are reused while still usable, so a repeat call posts
                // the same object without decoding again.
                if (starBitmapData == null) {
                    starBitmapData = new StarBitmapData();
                }
                Bitmap bitmap = starBitmapData.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    // The drawable resource is decoded here, off the main thread.
                    bitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.xingzuo_starmatchbg);
                    starBitmapData.bitmap = bitmap;
                }
                // 通知显示
                EventBus.getDefault().post(starBitmapData);
            }
        });
    }

    /**
     * 选中星座
     *
     * @param selectedStar 选中星座的编号
     */
    private void selectStar(int selectedStar) {
        // Each case from 1 to 12 marks its own button selected and clears the other eleven, then
        // writes the number as a string into starId and the sign name into starName. Any other
        // number leaves the buttons and both fields unchanged. Example: selectStar(5) selects
        // leoBtn and sets starId to "5".
        switch (selectedStar) {
            case 1: // 白羊座
                ariesBtn.setSelected(true);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                // The id is written back as a string even when it came from the intent, so an
                // extra such as "01" parses to 1 and becomes "1".
                starId = "1";
                starName = "白羊座";
                break;
            case 2: // 金牛座
                // Every case sets all twelve buttons explicitly, so the result does not depend on
                // which sign was selected before.
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(true);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "2";
                starName = "金牛座";
                break;
            case 3: // 双子座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(true);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "3";
                starName = "双子座";
                break;
            case 4: // 巨蟹座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(true);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "4";
                starName = "巨蟹座";
                break;
            case 5: // 狮子座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(true);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "5";
                starName = "狮子座";
                break;
            case 6: // 处女座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(true);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "6";
                starName = "处女座";
                break;
            case 7: // 天秤座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(true);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "7";
                starName = "天秤座";
                break;
            case 8: // 天蝎座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(true);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "8";
                starName = "天蝎座";
                break;
            case 9: // 射手座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                // The button found under R.id.star_btn_sagittaus maps to 9 here and in onClick.
                sagittariusBtn.setSelected(true);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "9";
                starName = "射手座";
                break;
            case 10: // 摩羯座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(true);
                aquariusBtn.setSelected(false);
                piscesBtn.setSelected(false);
                starId = "10";
                starName = "摩羯座";
                break;
            case 11: // 水瓶座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(true);
                piscesBtn.setSelected(false);
                starId = "11";
                starName = "水瓶座";
                break;
            case 12: // 双鱼座
                ariesBtn.setSelected(false);
                taurusBtn.setSelected(false);
                geminiBtn.setSelected(false);
                cancerBtn.setSelected(false);
                leoBtn.setSelected(false);
                virgoBtn.setSelected(false);
                libraBtn.setSelected(false);
                scorpioBtn.setSelected(false);
                sagittariusBtn.setSelected(false);
                capricornBtn.setSelected(false);
                aquariusBtn.setSelected(false);
                // 12 is the highest number handled; a STARID above it matches nothing and leaves
                // starName null.
                piscesBtn.setSelected(true);
                starId = "12";
                starName = "双鱼座";
                break;
        }
    }
}
