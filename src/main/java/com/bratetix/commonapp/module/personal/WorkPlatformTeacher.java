/*
 * Teacher work-platform menu that shows the cached company name and opens a user list, a registry
 * page or a QR-code share from its items. onItemClick chooses by view id: item 1 opens
 * UserListByTypeActivity with TYPE 0, item 2 starts the activity registered as "MYSHOUYIACTIVITY"
 * with an empty intent, and item 4 hands sharing to ShareNavigator.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.ShareNavigator;
import com.bratetix.commonapp.router.ActivityRegistry;

import lib.util.StringUtil;

public class WorkPlatformTeacher extends BaseTitleActivity {

    private TextView companyNameView;
    private String teacherCode;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_platform_teacher);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        companyNameView = findViewById(R.id.tv_company);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Read once when the page loads, from the account current at that time, so a later account
        // switch is not reflected until the page is opened again.
        companyNameView.setText(UserCache.getInstance().getCache().company_name);
    }

    public void finishPage(View view) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void applyTeacherData(Intent data) {
        teacherCode = data.getStringExtra("CODE");
        if (companyNameView != null) {
            String username = data.getStringExtra("NAME");
            if (!StringUtil.isEmptyOrNull(username)) {
                companyNameView.setText(username);
            }
        }
    }

    /**
     * Ids not matched by a case do nothing.
     */
    public void onItemClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.ll_item_1:
                intent.putExtra("TYPE",0);
                intent.setClass(this,UserListByTypeActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_item_2: //我的收益
                ActivityRegistry.createActivity("MYSHOUYIACTIVITY").start(this, intent);
                break;
            case R.id.ll_item_4:
                new ShareNavigator().shareQrCode(this);
            default:
                break;
        }
    }

}
