/*
 * Collects a free-text feedback message and sends it to the server's feedback endpoint. The base
 * activity's hooks find the views, attach the click listeners and apply an optional title from the
 * intent. Tapping submit runs check, which validates the input, issues an asynchronous GET through
 * HttpManager and reports the outcome with toasts. The screen closes only when the server answers
 * with code "200".
 */
package com.bratetix.commonapp.module.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.HttpManager;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.util.StringUtil;

import org.json.JSONObject;

public class FeedBackActivity extends BaseTitleActivity {


    /**
     * Optional title from the "TITLE" intent extra; when it is null or empty, the layout's own
     * title text stays.
     */
    private String title;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_submit;
    private EditText et_what;

    private void check() {
        // The keyboard is hidden before validation, so it is dismissed whether or not the request
        // is sent.
        hideSoftInput(et_what);
        String what = et_what.getText().toString();
        // Only a zero-length message is rejected; text made only of spaces passes and is sent.
        if (TextUtils.isEmpty(what)) {
            showToastShort(getResources().getString(R.string.feedback_et_hint));
            return;
        }
        // The action "save", the message under "textarea" and "returntype" "json" are handed to
        // getAsync together with the URL below.
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.setAction("save");
        params.add("textarea", what);
        params.add("returntype", "json");
        String url = ApiUrls.baseUrl + "ajax/feedback.php?";
        HttpManager.getInstance(this.getApplication()).getAsync(url, params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // optString returns an empty string for a missing key, so a reply without
                    // "code" takes the failure branch.
                    String code = jsonObject.optString("code");
                    String info = jsonObject.optString("info");
                    if ("200".equals(code)) {
                        showToastSuccess(info);
                        finish();
                    } else {
                        showToastFailure(info);
                    }
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(call, response);
                }

            }

            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetException();
            }
        });
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }


    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; both views get this activity as their listener in
        // onSetListener.
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            check();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_what = (EditText) findViewById(R.id.et_what);
        tv_title = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // Read here and applied to the title view in onInitViews.
        title = intent.getStringExtra("TITLE");
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            tv_title.setText(title);
        }
    }


}
