/*
 * Shows the about screen: the version name, the company name from TxtCache, a list of about
 * entries, and rows for the update check, the terms page and the contact page. On setup it builds
 * the list adapter over aboutItems, then asks AboutDataLoader for entries. The result comes back
 * as an AboutDetailData EventBus event that refills aboutItems. Update checks report back the same
 * way, as VersionCheckStatus events. In debuggable builds, counted presses on the logo, version
 * and title views change config and server settings.
 */
package com.bratetix.commonapp.module.setting.about;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.config.UrlConfig;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.setting.about.adapter.AboutAdapter;
import com.bratetix.commonapp.module.versioncheck.AppUpdateManager;
import com.bratetix.commonapp.module.versioncheck.VersionCheckStatus;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.setting.about.AboutItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;
import lib.util.PackageUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AboutActivity extends BaseTitleActivity implements View.OnTouchListener {

    private ImageView backButton;
    private ImageView logoView;
    private TextView versionText;
    private TextView companyText;
    private LinearLayout termsLayout;
    private LinearLayout updateLayout;
    private LinearLayout contactLayout;
    private MyRecyclerView itemList;
    private TextView titleText;
    private AboutAdapter adapter;
    /**
     * Backing list owned by this activity and handed to the adapter; it is cleared and refilled in
     * place so the adapter keeps the same reference.
     */
    private ArrayList<AboutItem> aboutItems;
    /**
     * Created lazily on the first load and kept, so repeated loads reuse one loader.
     */
    private AboutDataLoader dataLoader;

    // 版本号 点击次数
    private int versionClickCount = 0;
    // LOGO 点击次数
    private int logoClickCount = 0;
    // 版权名字 点击次数
    private int titleClickCount = 0;


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        logoView = findViewById(R.id.iv_logo);
        versionText = findViewById(R.id.tv_version);
        companyText = findViewById(R.id.tv_company);
        termsLayout = findViewById(R.id.tiaokuanLL);
        updateLayout = findViewById(R.id.updateLL);
        contactLayout = findViewById(R.id.lianxiLL);
        itemList = findViewById(R.id.rv_item);
        titleText = findViewById(R.id.tv_title);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        // findViewById returns null when the layout has no view with that id, so the company name
        // is set only if the view exists; the other optional views are guarded the same way in
        // initListeners.
        if (companyText != null) {
            TxtCache cache = TxtCache.getCache(getApplication());
            companyText.setText(cache.company_name);
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // The back and update views are used without a null check, so the layout must contain
        // them, as it must the title and version views.
        backButton.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        if (termsLayout != null) {
            termsLayout.setOnClickListener(this);
        }
        if (contactLayout != null) {
            contactLayout.setOnClickListener(this);
        }
        // Touch listeners rather than click listeners feed the press counters in onTouch.
        titleText.setOnTouchListener(this);
        if (logoView != null) {
            logoView.setOnTouchListener(this);
        }
        versionText.setOnTouchListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // initAboutList must run before loadAboutDetail so aboutItems and adapter exist when the
        // response event reaches onAboutDetailResult.
        showVersionName();
        initAboutList();
        // 加载关于详情列表数据
        loadAboutDetail();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Subscribing before super.onCreate keeps the subscription active for anything the base
        // class triggers during creation; onDestroy unregisters so no events reach a destroyed
        // activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVersionUpdateStatus(VersionCheckStatus event) {
        // Status 1 shows a toast, 2 hands the event to AppUpdateManager to open the update screen,
        // and 3 or any other value is ignored.
        switch (event.status) {
            case 1:
                showToast(getResources().getString(R.string.Update_txt_unfind));
                break;
            case 3:

                break;
            case 2:
                AppUpdateManager.startUpdateActivity(this, event);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAboutDetailResult(AboutDetailData event) {
        // Clearing first means a null or empty result, which the loader posts on error, leaves the
        // list empty rather than showing stale rows; addAll copies the items, so the loader's list
        // is not shared.
        aboutItems.clear();
        if (!ListUtil.isEmptyOrNull(event.list)) {
            aboutItems.addAll(event.list);
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the views registered in initListeners reach here; an id without a case does nothing
        // beyond the base class handling.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.updateLL:
                checkUpdate();
                break;
            case R.id.tiaokuanLL: {//服务条款
                // The terms and contact pages differ only in the id query value and the title;
                // both open through the WEBACTIVITY route with URL and TITLE extras.
                Intent intent = new Intent();
                intent.putExtra("URL", ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?id=4&type=new");
                intent.putExtra("TITLE", getResources().getString(R.string.about_fuwu_tiaokuan));
                ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, intent);
            }
            break;
            case R.id.lianxiLL: {//联系我们
                openContactUs();
            }
            break;
        }

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Only ACTION_DOWN increments a counter, so one press counts once even though move and up
        // events also arrive.
        if (v.getId() == R.id.iv_logo) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                logoClickCount++;
            }
        } else if (v.getId() == R.id.tv_version) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                versionClickCount++;
            }
        } else if (v.getId() == R.id.tv_title) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                titleClickCount++;
            }
        }
        // Both checks run on every touch event of the three views and need a debuggable build.
        // Counts must equal the targets exactly and are never reset. For example, 20 logo presses
        // plus 5 version presses in any order clear need_person_verify, save ConfigCache and open
        // the contact page, while a 21st logo press stops the match.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                && logoClickCount == 20 && versionClickCount == 5) {
            ConfigCache cache = ConfigCache.getCache(getApplication());
            cache.need_person_verify = false;
            ConfigCache.saveCache(getApplication(), cache);
            openContactUs();
        }
        // Five title presses set UrlConfig.useTestServer, call ApiUrls.refreshHosts and confirm
        // with a toast.
        if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0 && titleClickCount == 5) {
            UrlConfig.useTestServer = true;
            ApiUrls.refreshHosts();
            showToast("已切换Debug状态");
        }
        // Returning false leaves the event unconsumed, so normal view handling continues.
        return false;
    }

    private void checkUpdate() {
        // Only resets the update manager; the outcome reaches this screen solely through
        // onVersionUpdateStatus.
        AppUpdateManager.resetStatus();
    }

    private void initAboutList() {
        aboutItems = new ArrayList<>();
        adapter = new AboutAdapter(this, aboutItems);
        adapter.setActivity(this);
        itemList.setLayoutManager(new AutoMeasureLinearLayoutManager(this));
        itemList.setAdapter(adapter);
    }

    private void loadAboutDetail() {
        if (dataLoader == null) {
            dataLoader = new AboutDataLoader(getApplication());
        }
        // Returns at once; the entries arrive later as an AboutDetailData event.
        dataLoader.requestAboutDetail();
    }

    // 显示版本号
    private void showVersionName() {
        String version = PackageUtil.getVersionName(this);
        // Keeps the text before the first underscore: a version name of 2.3.1_beta shows 2.3.1,
        // and a name without an underscore shows unchanged.
        String[] vs = version.split("_");
        String v = vs[0];
        versionText.setText(v);
    }

    //打开联系我们
    private void openContactUs() {
        Intent intent = new Intent();
        intent.putExtra("URL", ApiUrls.baseUrl + "iumobile_beibei/apis/help_page.php?id=6&type=new");
        intent.putExtra("TITLE", getResources().getString(R.string.about_lianxi_us));
        ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, intent);
    }
}
