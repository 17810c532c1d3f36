/*
 * Company work-platform menu whose items open a user list, a page from the activity registry, or
 * two web pages in YXTH5Activity. onItemClick picks the target by view id, and openYuShangMain and
 * openYuShangSecondary differ only in the YuShangDataManager method that builds the URL from the
 * current user's token.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.yushang.YuShangDataManager;
import com.bratetix.commonapp.module.yushang.activity.YXTH5Activity;
import com.bratetix.commonapp.router.ActivityRegistry;

public class WorkPlatformCompany extends BaseTitleActivity {

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_platform_company);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    public void finishPage(View view) {
        finish();
    }

    /**
     * Ids not listed do nothing. Item 1 opens UserListByTypeActivity with TYPE 1, and item 2
     * starts the activity registered as "PRODUCTFBACTIVITY" with no extras.
     */
    public void onItemClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_item_1:
                intent.putExtra("TYPE",1);
                intent.setClass(this,UserListByTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_item_2:
                intent.setClass(this,WorkPlatformTeacher.class);
                ActivityRegistry.createActivity("PRODUCTFBACTIVITY").start(this,null);
                break;
            case R.id.ll_item_3:
                openYuShangMain();
                break;
            case R.id.ll_item_4:
                openYuShangSecondary();
                break;
        }
    }

    /**
     * The URL is built from the token of the account current at tap time, so switching accounts
     * changes which page is opened.
     */
    public void openYuShangMain() {
        Intent intent = new Intent();
        UserCache userCache = UserCache.getInstance().getCache();
        String productManageUrl = YuShangDataManager.getProductsManageUrl(userCache.token);
        intent.putExtra("URL", productManageUrl);
        YXTH5Activity.start(this, intent);
    }

    /**
     * Same flow as openYuShangMain, with the URL taken from getSellerOrdersUrl instead.
     */
    public void openYuShangSecondary() {
        Intent intent = new Intent();
        UserCache userCache = UserCache.getInstance().getCache();
        String url = YuShangDataManager.getSellerOrdersUrl(userCache.token);
        intent.putExtra("URL", url);
        YXTH5Activity.start(this, intent);
    }

}
