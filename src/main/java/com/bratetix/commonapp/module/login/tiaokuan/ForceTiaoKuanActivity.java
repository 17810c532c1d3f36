/*
 * Shows two clause links plus agree and disagree buttons. Tapping a clause opens it in
 * TiaoKuanWebActivity with a URL resolved against ApiUrls.baseUrl. Agreeing writes consent to two
 * caches, runs the app's post-privacy initialisation and finishes with a result, while disagreeing
 * or pressing back exits the app. The four views are looked up in findViews and then used by
 * initViews and initListeners, so those hooks depend on findViews having run first.
 */
package com.bratetix.commonapp.module.login.tiaokuan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.userlaunch.TiaoKuanCheck;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.widget.activity.web.TiaoKuanWebActivity;
import com.bratetix.commonbase.config.UrlBuilder;

/**
 * 首次启动时必须同意的用户协议和隐私政策。
 * Agreeing stores TiaoKuanCheck.checked and returns RESULT_OK with "agree" true; declining, or
 * going back, leaves the app.
 */
public class ForceTiaoKuanActivity extends BaseRouterActivity {

    /**
     * The two clause labels, each underlined and opening a web page when tapped.
     */
    private TextView clause1View;
    private TextView clause2View;
    private TextView agreeView;
    private TextView disagreeView;

    /**
     * Reuses the caller's intent so its extras travel along, changing only its target class; a
     * null intent is replaced with a fresh one.
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent(context, ForceTiaoKuanActivity.class);
        } else {
            intent.setClass(context, ForceTiaoKuanActivity.class);
        }
        context.startActivity(intent);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_force_tiao_kuan);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        clause1View = findViewById(R.id.tv_clause1);
        clause2View = findViewById(R.id.tv_clause2);
        agreeView = findViewById(R.id.tv_agree);
        disagreeView = findViewById(R.id.tv_disagree);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Underlines both clause labels so they read as links.
        clause1View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        clause2View.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // This activity is the single click listener for all four views, and onClick dispatches by
        // view id.
        clause1View.setOnClickListener(this);
        clause2View.setOnClickListener(this);
        agreeView.setOnClickListener(this);
        disagreeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_clause1:
                // Each clause passes a relative page path from string resources plus the title the
                // web screen shows.
                openClause(getResources().getString(R.string.flav_tiaokuan_1), getResources().getString(R.string.Login_txt_agree_3));
                break;
            case R.id.tv_clause2:
                openClause(getResources().getString(R.string.flav_tiaokuan_2), getResources().getString(R.string.Login_txt_agree_4));
                break;
            case R.id.tv_agree:
                agree();
                break;
            case R.id.tv_disagree:
                // Disagreeing exits the whole app rather than just finishing, so the user cannot
                // move on without consenting.
                App.getApp().exitApp(false);
                break;
        }
    }

    /**
     * Back behaves exactly like disagree, so this screen cannot be dismissed without a choice.
     */
    @Override
    public void onBackPressed() {
        App.getApp().exitApp(false);
    }

    /**
     * Resolves the relative page against the base API URL and hands it to the web screen under the
     * URL and TITLE extras.
     */
    private void openClause(String page, String title) {
        Intent intent = new Intent(this, TiaoKuanWebActivity.class);
        intent.putExtra("URL", UrlBuilder.resolveUrl(ApiUrls.baseUrl, page));
        intent.putExtra("TITLE", title);
        startActivity(intent);
    }

    /**
     * Writes consent to TiaoKuanCheck and SaveCache before initAfterPrivacy is called.
     */
    private void agree() {
        TiaoKuanCheck cache = TiaoKuanCheck.getCache(getApplication());
        cache.checked = true;
        TiaoKuanCheck.saveCache(getApplication(), cache);
        SaveCache.saveTiaoKuanOk(getApplication(), true);
        App.getApp().initAfterPrivacy();

        // The agree extra is only ever true, because declining exits the app instead of returning
        // a result.
        Intent data = new Intent();
        data.putExtra("agree", true);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
