/*
 * Shows a tip card over a backdrop. Tapping the backdrop closes it. The check row flips a check
 * image and writes the choice into the DaoJuCheck cache. The renew text opens the page registered
 * as MYDAOJUACTIVITY and then closes the tip. Views are looked up in findViews, and only then
 * given click listeners, all routed to onClick.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.cache.userlaunch.DaoJuCheck;
import com.bratetix.commonapp.router.ActivityRegistry;

public class DaoJuTipActivity extends BaseTransActivity {
    private RelativeLayout cardLayout;
    private RelativeLayout parentLayout;
    private TextView xufeiText;
    private LinearLayout checkTodayLayout;
    private ImageView checkTodayImage;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dojutip);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        // These calls use the view fields without null checks, so they depend on findViews having
        // already filled them.
        super.initListeners(savedInstanceState);
        parentLayout.setOnClickListener(this);
        checkTodayLayout.setOnClickListener(this);
        xufeiText.setOnClickListener(this);
        // The card gets a listener but has no case in onClick, so taps on it are consumed there
        // rather than reaching the backdrop and closing the screen.
        cardLayout.setOnClickListener(this);

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.parentRL:
                finish();
                break;
            case R.id.checktodayLL:
                toggleCheckToday();
                break;
            case R.id.tv_xufei:
                openMyDaoJuPage();
                break;
        }
    }

    /**
     * Reads the cache fresh, flips the image's selected state and icon, then saves the cache back.
     * The flag passed to checkToday is the negation of the image's new selected state: going to
     * checked stores false, and going to unchecked stores true.
     */
    private void toggleCheckToday() {
        DaoJuCheck daoJuCheck = DaoJuCheck.getCache(getApplication());
        if (checkTodayImage.isSelected()) {
            checkTodayImage.setSelected(false);
            checkTodayImage.setImageResource(R.drawable.daojutip_check_no);
            daoJuCheck.checkToday(true);
        } else {
            checkTodayImage.setSelected(true);
            checkTodayImage.setImageResource(R.drawable.daojutip_check_on);
            daoJuCheck.checkToday(false);
        }
        DaoJuCheck.saveCache(getApplication(), daoJuCheck);
    }

    private void openMyDaoJuPage() {
        ActivityRegistry.createActivity("MYDAOJUACTIVITY").startActivity(this, null);
        // Closing right after the start means Back from the opened page does not return to this
        // tip.
        finish();
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        checkTodayLayout = (LinearLayout) findViewById(R.id.checktodayLL);
        parentLayout = (RelativeLayout) findViewById(R.id.parentRL);
        cardLayout = (RelativeLayout) findViewById(R.id.cardRL);

        checkTodayImage = (ImageView) findViewById(R.id.iv_check_today);
        xufeiText = (TextView) findViewById(R.id.tv_xufei);
    }

}
