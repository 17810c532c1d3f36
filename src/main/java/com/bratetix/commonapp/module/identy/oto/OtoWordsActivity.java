/*
 * Edits the greeting text, which arrives prefilled from the OTO_WORDS extra. Saving returns the
 * trimmed text under the same key with RESULT_OK. Empty input shows a hint and keeps the screen
 * open, and back closes it without setting a result.
 */
package com.bratetix.commonapp.module.identy.oto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;

import lib.util.StringUtil;

public class OtoWordsActivity extends BaseRouterActivity {

    private ImageView backIV;
    private EditText wordsET;
    private TextView saveTV;

    private String words;

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_oto_words);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Null when the caller had no cached greeting; initData then leaves the field empty.
        words = intent.getStringExtra("OTO_WORDS");
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backIV = findViewById(R.id.iv_back);
        wordsET = findViewById(R.id.et_words);
        saveTV = findViewById(R.id.tv_save);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backIV.setOnClickListener(this);
        saveTV.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (!StringUtil.isEmptyOrNull(words)) {
            wordsET.setText(words);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_save:
                // Because of the trim, input made only of spaces counts as empty.
                String word = wordsET.getText().toString().trim();
                if (StringUtil.isEmptyOrNull(word)) {
                    showToast(getResources().getString(R.string.oto_words_empty_hint));
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("OTO_WORDS", word);
                // OtoEditActivity reads this extra in onActivityResult as helloText.
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
    }
}
