/*
 * Screen where the user types a price, which goes back to the starting activity as the string
 * extra "PRICE" with RESULT_OK. initViews and initListeners use the views that findViews assigns,
 * and initViews also shows a label taken from the cached text config.
 */
package com.bratetix.commonapp.module.editinfo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;

public class Edit1v1priceActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView submitButton;
    private TextView balanceNameText;
    private EditText priceInput;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit1v1price);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            submitPrice();
        }
    }

    /**
     * Empty input shows a tip and returns with no result set, so the screen stays open.
     */
    private void submitPrice() {
        hideSoftInput(priceInput);
        String price = priceInput.getText().toString();
        if (TextUtils.isEmpty(price)) {
            showToastShort(getResources().getString(R.string.edit_no_price_tip));
            return;
        }
        // Falls back to the default price when the input is not a positive number
        try {
            // "0" or "-3" shows an error toast and then sends "15". "abc", or a number too large
            // for a long, throws NumberFormatException and sends "15" with no toast.
            long priceLong = Long.valueOf(price);
            if (priceLong <= 0) {
                showToastShort(getResources().getString(R.string.edit_no_price_error_tip));
                price = "15";
            }
        } catch (Exception e) {
            price = "15";
        }
        // The original string is returned, not the parsed long, so an input of "007" comes back as
        // "007".
        Intent intent = new Intent();
        intent.putExtra("PRICE", price);
        setResult(RESULT_OK, intent);
        finish();

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        balanceNameText=findViewById(R.id.tv_balancename);
        priceInput = findViewById(R.id.et_what);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // The label beside the input shows balance_name from the cached text config.
        TxtCache txtCache = TxtCache.getCache(getApplication());
        balanceNameText.setText(txtCache.balance_name);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }
}
