/*
 * Shows a FanListFragment for the list type passed in the "TYPE" extra and sets the page title to
 * match. parseIntent stores the type, defaulting to 0, and both setTitleByType and initFragment
 * read it. Within this package the teacher work platform passes 0 and the company one passes 1.
 */
package com.bratetix.commonapp.module.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.personal.fragment.FanListFragment;

/**
 * 用户列表页面，按类型设置标题
 */
public class UserListByTypeActivity extends BaseTitleActivity {

    private int listType;
    private FanListFragment listFragment;
    private TextView titleView;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_list);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setTitleByType();
        initFragment();
    }

    private void initFragment() {
        // After recreation the fragment restored in main_container is reused instead of adding a
        // second one; a null result fails the instanceof check and a new fragment is created.
        if (getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof FanListFragment) {
            listFragment = (FanListFragment) getSupportFragmentManager().findFragmentById(R.id.main_container);
            return;
        }
        listFragment = new FanListFragment(listType);
        getSupportFragmentManager().beginTransaction().add(R.id.main_container,listFragment).commit();
    }

    private void setTitleByType() {
        // Only types 0, 1 and 2 set a title; any other value leaves the layout's title text in
        // place.
        switch (listType) {
            case 0:
                titleView.setText(getString(R.string.user_list_title_1));
                break;
            case 1:
                titleView.setText(getString(R.string.user_list_title_2));
                break;
            case 2:
                titleView.setText(getString(R.string.user_list_title_3));
                break;
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        listType = intent.getIntExtra("TYPE",0);
    }

    public void finishPage(View view) {
        finish();
    }
}
