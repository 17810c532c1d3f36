/*
 * Shows one GuiZuFragment filling the activity's frame layout and closes when the back image is
 * tapped. The fragment is built with the room number from the "ROOMNUMBER" extra, so parseIntent
 * must fill roomNumber before afterOnCreate builds the fragment.
 */
package com.bratetix.commonapp.module.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.shop.fragment.guizu.GuiZuFragment;
import com.bratetix.commonbase.util.FragmentSwitcher;

public class GuiZuActivity extends BaseTitleActivity {

    private String roomNumber;

    private FrameLayout frameLayout;
    private ImageView backImage;
    private FragmentSwitcher fragmentSwitcher;
    private GuiZuFragment guiZuFragment;

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Null when the extra is absent, and passed on to the fragment as is.
        roomNumber = intent.getStringExtra("ROOMNUMBER");
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_guizu);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backImage = (ImageView) findViewById(R.id.iv_back);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backImage.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Every click that reaches this handler closes the activity; the back image is the only
        // view this class wires to it.
        finish();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initFragment();
    }


    private void initFragment() {
        fragmentSwitcher = new FragmentSwitcher(this, R.id.framelayout);
        guiZuFragment = new GuiZuFragment(roomNumber);
        fragmentSwitcher.showFragment(guiZuFragment);
    }

}
