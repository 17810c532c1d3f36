/*
 * Edits the user's nickname. afterOnCreate fills the field with the cached nickname, the clear
 * icon empties it, and submit returns it as the "NICKNAME" extra. A nickname must pass two checks
 * in order: a non-empty test with its own tip, then NickNameValidator.validateNick. Only when both
 * pass does the screen finish with RESULT_OK.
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
import com.bratetix.commonapp.util.NickNameValidator;

public class EditNickActivity extends BaseTitleActivity {

    private ImageView backButton;
    private TextView submitButton;
    private EditText nickInput;
    private ImageView clearButton;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editnick);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache cache = UserCache.getInstance().getCache();
        // The cached nickname goes straight into setText, and a null value there shows as an empty
        // field.
        nickInput.setText(cache.nickname);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_back) {
            this.finish();

        } else if (i == R.id.iv_et_clear) {
            nickInput.setText("");
        } else if (i == R.id.tv_submit) {
            submitNick();
        }
    }

    private void submitNick() {
        hideSoftInput(nickInput);
        String nick = nickInput.getText().toString();
        if (TextUtils.isEmpty(nick)) {
            showToastShort(getResources().getString(R.string.edit_no_nick_tip));
            return;
        }
        // When validateNick returns false the screen stays open with no result, and this method
        // shows nothing itself in that case.
        if (NickNameValidator.validateNick(this, nick)) {
            Intent intent = new Intent();
            intent.putExtra("NICKNAME", nick);
            setResult(RESULT_OK, intent);
            finish();
        }


    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        submitButton = findViewById(R.id.tv_submit);
        nickInput = findViewById(R.id.et_what);
        clearButton = findViewById(R.id.iv_et_clear);
    }
}
