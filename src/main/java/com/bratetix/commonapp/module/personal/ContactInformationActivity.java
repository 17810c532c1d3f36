/*
 * Collects a phone number and an email address and submits them as a special application through
 * UserRemoteManager. Every text change re-checks the fields, and the submit button is enabled only
 * when both are non-empty. The server reply arrives as a SpecialSubmitData EventBus event, which
 * is matched to this screen by hashCode. On a match the form is locked and RESULT_OK is set, which
 * the verification screen turns into an in-review contact item; the activity does not close
 * itself.
 */
package com.bratetix.commonapp.module.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.identy.merge.auth.SpecialSubmitData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;

import lib.util.StringUtil;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ContactInformationActivity extends BaseTitleActivity implements TextWatcher {

    private ImageView backButton;
    private TextView submitButton;
    private EditText phoneInput;
    private EditText emailInput;
    /**
     * Created lazily on the first submit and tagged with this activity's hashCode so the reply
     * event can be matched.
     */
    private UserRemoteManager userSaver;

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        phoneInput = findViewById(R.id.et_phone);
        emailInput = findViewById(R.id.et_email);
        submitButton = findViewById(R.id.tv_submit);
    }

    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_contact_information);
    }

    @Override
    protected void setListeners(Bundle savedInstanceState) {
        super.setListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        if (submitButton != null) {
            submitButton.setOnClickListener(this);
        }
        if (emailInput != null) {
            emailInput.addTextChangedListener(this);
        }
        if (phoneInput != null) {
            phoneInput.addTextChangedListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submit();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The enabled state is recomputed only here, so before the first edit the button keeps
        // whatever enabled state the layout gives it.
        updateSubmitState();
    }

    private void updateSubmitState() {
        boolean enable = true;
        // A field missing from the layout does not block submitting; phone "123" with email ""
        // disables the button.
        if (phoneInput != null && StringUtil.isEmptyOrNull(phoneInput.getText().toString())) {
            enable = false;
        }
        // The enable check skips the email test once the phone test has already failed.
        if (emailInput != null && enable && StringUtil.isEmptyOrNull(emailInput.getText().toString())) {
            enable = false;
        }
        if (submitButton != null) {
            submitButton.setEnabled(enable);
        }
    }

    private void submit() {
        if (userSaver == null) {
            userSaver = new UserRemoteManager(getApplication());
            // The hash is set once, when the manager is created, and reused by every later submit.
            userSaver.setRequestHash(hashCode());
        }
        UserSaveParams params = new UserSaveParams();
        if (phoneInput != null) {
            // Values are sent exactly as typed; nothing here trims or validates their format.
            params.mobile = phoneInput.getText().toString();
        }
        if (emailInput != null) {
            params.email = emailInput.getText().toString();
        }
        userSaver.submitSpecialApply(this, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitResult(SpecialSubmitData event) {
        // Events carrying another instance's hash are ignored.
        if (event.hashCode == hashCode()) {
            submitButton.setVisibility(View.INVISIBLE);
            if (phoneInput != null) {
                phoneInput.setEnabled(false);
            }
            if (emailInput != null) {
                emailInput.setEnabled(false);
            }
            // Only the result is set here; it reaches the verification screen when the user
            // leaves, for example with the back button, which calls finish.
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration lasts until onDestroy, which unregisters it.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
