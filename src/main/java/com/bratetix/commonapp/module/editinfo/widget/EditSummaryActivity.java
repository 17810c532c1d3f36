/*
 * Lets the user edit a free-text summary of at most 50 characters and hands it back to the caller
 * as an activity result. The field is prefilled from the cached user's summary. A text watcher
 * trims any input past the cap and keeps a count label in step, and the clear button empties the
 * field. Submit hides the keyboard and returns the text under the extra key "SUMMARY" with
 * RESULT_OK, while back closes with no result.
 */
package com.bratetix.commonapp.module.editinfo.widget;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;

public class EditSummaryActivity extends BaseTitleActivity {

    /**
     * Character cap, used both to truncate in the watcher and as the limit shown in the count
     * label.
     */
    private static final int MAX_LENGTH = 50;

    private ImageView backButton;
    private TextView submitButton;
    private EditText summaryEditText;
    private ImageView clearButton;
    private TextView introNumText;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editsummary);

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Relies on findViews having bound summaryEditText first. A null or empty cached summary
        // leaves the field as the layout defines it. Setting text also fires the watcher, which
        // refreshes the count.
        UserCache cache = UserCache.getInstance().getCache();
        if (!TextUtils.isEmpty(cache.summary)) {
            summaryEditText.setText(cache.summary);

        }
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);


        summaryEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so typed or pasted input is
                // judged by its total length.
                String content = summaryEditText.getText().toString();
                // Over the cap, for example 60 pasted characters, only the first 50 are kept. The
                // setText below re-enters this method with length 50, and that nested pass takes
                // the else branch and shows 50/50, so this branch never sets the counter itself.
                if (content.length() > MAX_LENGTH) {
                    showToast(String.format(getString(R.string.et_txt_num_hint), MAX_LENGTH));
                    content = content.substring(0, MAX_LENGTH);
                    summaryEditText.setText(content);
                    summaryEditText.requestFocus();
                    // Puts the cursor at the end of the truncated text, index 50, since replacing
                    // the text moves the selection.
                    summaryEditText.setSelection(MAX_LENGTH);
                } else {
                    introNumText.setText(String.format(getString(R.string.et_txt_num), content.length(), MAX_LENGTH));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitSummary();
                break;
            case R.id.iv_et_clear:
                // Clearing goes through setText, so the watcher resets the counter to 0/50.
                summaryEditText.setText("");
                break;
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        summaryEditText = (EditText) findViewById(R.id.et_what);

        clearButton = (ImageView) findViewById(R.id.iv_et_clear);

        introNumText = (TextView) findViewById(R.id.tv_intro_num);
    }

    private void submitSummary() {
        hideSoftInput(summaryEditText);
        // No emptiness check here, unlike the other edit screens, so an empty summary is returned
        // as is.
        String summary = summaryEditText.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("SUMMARY", summary);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Starting count before any text; any later setText on the field replaces it through the
        // watcher.
        introNumText.setText(String.format(getString(R.string.et_txt_num), 0, MAX_LENGTH));

    }


}
