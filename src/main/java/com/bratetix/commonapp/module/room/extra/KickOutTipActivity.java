/*
 * Presents a confirm/dismiss tip built from a KickOutInfo that the launching intent carries under
 * "KICKOUTINFO". onReadIntent stores it, onFindView binds the three text views, onInitViews fills
 * them and onSetListener wires the buttons, so onInitViews relies on the first two having run. The
 * info's tag picks both the confirm label and where confirming leads: 1 goes to the
 * "SHOPSINGLEACTIVITY" route, 2 to "BALANCEACTIVITY", and any other value just closes the screen.
 */
package com.bratetix.commonapp.module.room.extra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.live.entity.KickOutInfo;

public class KickOutTipActivity extends BaseTransActivity {

    private TextView yesText;
    private TextView noText;
    private TextView tipText;
    private KickOutInfo kickOutInfo;

    /**
     * Reuses the caller's intent so its extras reach onReadIntent; a null intent becomes an empty
     * one, which leaves kickOutInfo null and makes the screen finish in onInitViews.
     */
    public static void start(Activity activity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, KickOutTipActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_kickout_tip);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesText.setOnClickListener(this);
        noText.setOnClickListener(this);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        if (kickOutInfo == null) {
            finish();
            return;
        }
        tipText.setText(kickOutInfo.getMsg());
        // Tags other than 1 and 2 keep the layout's own confirm text.
        if (kickOutInfo.getTag() == 1) {
            yesText.setText(getResources().getString(R.string.kickout_go_buyvip));
        } else if (kickOutInfo.getTag() == 2) {
            yesText.setText(getResources().getString(R.string.kickout_go_charge));
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_yes:
                // Tag 1 opens the shop route with SHOPINDEX 0 and tag 2 the balance route with no
                // extras; whatever the tag, the tip finishes once the launch call returns.
                if (kickOutInfo.getTag() == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("SHOPINDEX",0);
                    ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").launch(this,intent);
                } else if (kickOutInfo.getTag() == 2) {

                    ActivityRegistry.createActivity("BALANCEACTIVITY").launch(this,null);
                }
                finish();
                break;
            case R.id.tv_no:
                finish();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesText = (TextView) findViewById(R.id.tv_yes);
        noText = (TextView) findViewById(R.id.tv_no);
        tipText = (TextView) findViewById(R.id.tv_tip);
    }

    @Override
    protected void onReadIntent(Intent intent) {
        super.onReadIntent(intent);
        kickOutInfo = (KickOutInfo) intent.getSerializableExtra("KICKOUTINFO");
    }
}
