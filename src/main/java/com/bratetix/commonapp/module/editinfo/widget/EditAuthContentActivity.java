/*
 * Free-text editor that limits input to maxNum characters, shows a live count, and returns the
 * text as the "CONTENT" extra. parseIntent reads the title and the limit, initViews shows a count
 * of 0 out of the limit, and afterOnCreate puts the title in both the header and the hint. The
 * text watcher enforces the limit on every change. Submit returns the text as it stands.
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

public class EditAuthContentActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView titleText;
    private TextView submitButton;
    private EditText contentInput;
    private ImageView clearButton;
    private String title;
    private TextView introCountText;
    private int maxNum;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editsummary);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed span, so the check covers typing
                // and pasting alike.
                String txt = contentInput.getText().toString();
                if (txt.length() > maxNum) {
                    showToastShort(String.format(getString(R.string.et_txt_num_hint), maxNum));
                    // Pasting 25 characters with maxNum 20 shows the toast, keeps the first 20 and
                    // moves the cursor to the end. This setText runs onTextChanged again with 20
                    // characters, which updates the counter through the else branch.
                    contentInput.setText(txt.substring(0, maxNum));
                    contentInput.requestFocus();
                    contentInput.setSelection(maxNum);
                } else {
                    // The counter shows the current length out of the limit, for example 12 of 20.
                    introCountText.setText(String.format(getString(R.string.et_txt_num), txt.length(), maxNum));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // With no title, the header and hint keep their layout defaults.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
            contentInput.setHint(title);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_et_clear) {
            // Clearing also fires the watcher, so the counter drops back to 0.
            contentInput.setText("");
        } else if (id == R.id.tv_submit) {
            submitContent();
        }
    }

    /**
     * No emptiness check is made, so an empty string is returned as a valid result.
     */
    private void submitContent() {
        hideSoftInput(contentInput);
        String content = contentInput.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("CONTENT", content);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        titleText = findViewById(R.id.tv_title);
        submitButton = findViewById(R.id.tv_submit);
        contentInput = findViewById(R.id.et_what);
        clearButton = findViewById(R.id.iv_et_clear);
        introCountText = findViewById(R.id.tv_intro_num);

    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        title = intent.getStringExtra("TITLE");
        // The limit defaults to 20 when "max_num" is absent; initViews and the text watcher both
        // read it.
        maxNum = intent.getIntExtra("max_num", 20);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        introCountText.setText(String.format(getString(R.string.et_txt_num), 0, maxNum));
    }
}
