/*
 * Shows the "TIPTXT" text over a full-screen root layout and closes when that root is tapped; with
 * no text it calls finish.
 */
package com.bratetix.commonapp.widget.activity.tip;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;

import lib.util.StringUtil;

public class TipCanCloseActivity extends BaseTransActivity {
    private String tipText;

    private TextView tipTextView;
    private RelativeLayout rootLayout;

    /**
     * A null intent is replaced by a new one; otherwise the extras already on it, such as
     * "TIPTXT", are kept and only the target class is set.
     */
    public static void start(Activity activity, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(activity, TipCanCloseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tip_canclose);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        // The root view is the click target, so a tap on it that no child consumes closes the tip.
        rootLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (StringUtil.isEmptyOrNull(tipText)) {
            finish();
        }
        tipTextView.setText(tipText);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only the root id closes the page; other clicks are left to the base class's handling.
        if (v.getId() == R.id.parentRL) {
            finish();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        tipTextView = (TextView) findViewById(R.id.tv_tip);
        rootLayout = (RelativeLayout) findViewById(R.id.parentRL);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        tipText = intent.getStringExtra("TIPTXT");
    }
}
