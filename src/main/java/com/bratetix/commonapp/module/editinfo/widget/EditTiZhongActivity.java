/*
 * Edits the user's tizhong value as plain text and returns it to the calling activity. initViews
 * prefills the field from the cached user, using getNoUnitTiZhong rather than the raw tizhong
 * field, and clears it when the cache holds nothing. Submit hides the keyboard and refuses an
 * empty entry with a toast. Otherwise it finishes with RESULT_OK and the text under the extra key
 * "TIZHONG".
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
import com.bratetix.commonapp.cache.user.UserCache;

import lib.util.StringUtil;

public class EditTiZhongActivity extends BaseTitleActivity {
    private ImageView backButton;
    private TextView submitButton;
    private EditText tiZhongEditText;



    @Override
    protected void initContentView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_edittizhong);

    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {

    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitTiZhong();
                break;

        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        tiZhongEditText = (EditText) findViewById(R.id.et_what);


    }

    private void submitTiZhong() {
        hideSoftInput(tiZhongEditText);
        String tiZhong = tiZhongEditText.getText().toString();
        // An empty field keeps the screen open for another try, and no result is set on this path.
        if (TextUtils.isEmpty(tiZhong)) {
            showToast(getResources().getString(R.string.edit_no_tizhong_tip));
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("TIZHONG", tiZhong);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        UserCache cache = UserCache.getInstance().getCache();
        // The emptiness test reads the raw tizhong field; the null checks on the view skip the
        // prefill if findViews has not bound it yet.
        if (StringUtil.isEmptyOrNull(cache.tizhong)) {
            if (tiZhongEditText != null) {
                tiZhongEditText.setText("");
            }
        } else {
            if (tiZhongEditText != null) {

                // Shows the value without its unit, so a value submitted unchanged comes back in
                // that unit-free form.
                String nouniTiZhong = cache.getNoUnitTiZhong();
                tiZhongEditText.setText(nouniTiZhong);
            }
        }

    }


}
