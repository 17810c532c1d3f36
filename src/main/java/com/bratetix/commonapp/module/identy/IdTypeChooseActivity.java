/*
 * Shows a fixed choice screen whose single value text, when tapped, is sent back to the caller as
 * both CODE and NAME with RESULT_OK.
 */
package com.bratetix.commonapp.module.identy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;

public class IdTypeChooseActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView valueText;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_idtypechoose);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        valueText.setOnClickListener(this);
    }

    /**
     * Handles both the back icon and the value text, and either way finishes with RESULT_OK.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // Stays empty unless the value text was tapped, so the back icon returns empty CODE and
        // NAME.
        String value = "";
        if (id == R.id.tv_0) {
            value = valueText.getText().toString();
        }
        Intent intent = new Intent();
        intent.putExtra("CODE", value);
        intent.putExtra("NAME", value);
        setResult(Activity.RESULT_OK, intent);
        finish();

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        valueText = (TextView) findViewById(R.id.tv_0);
    }
}
