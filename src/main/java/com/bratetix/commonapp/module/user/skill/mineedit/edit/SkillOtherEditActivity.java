/*
 * Edits the price of one skill and sends it to the server. The skill arrives as a SkillEditItem in
 * the "SKILLTYPE" intent extra; parseIntent reads it, initData closes the screen when it is
 * missing and otherwise shows its name, and initViews fills the unit label and the current price.
 * Saving checks that the price is not empty and passes the skill id and price to
 * UserRemoteManager.applySkill. The help link opens the skill's image URL in the web screen, and
 * the recheck row hands the same item to the skill upload screen and closes this one.
 */
package com.bratetix.commonapp.module.user.skill.mineedit.edit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.skill.mineedit.up.UpSkillParams;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.router.ActivityRegistry;

import lib.util.StringUtil;

public class SkillOtherEditActivity extends BaseRouterActivity {

    private ImageView backView;
    private TextView titleView;
    private TextView priceUnitView;
    private TextView helpView;
    private TextView saveView;
    private EditText priceEdit;
    private LinearLayout recheckLayout;
    /**
     * Set only from the intent in parseIntent; every click handler and submit read it without a
     * null check.
     */
    private SkillEditItem skillItem;
    /**
     * Created on the first save and reused for later saves.
     */
    private UserRemoteManager skillApi;
    private String priceText;

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skillotheredit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        priceUnitView = findViewById(R.id.tv_priceunit);
        helpView = findViewById(R.id.tv_help);
        saveView = findViewById(R.id.tv_save);
        priceEdit = findViewById(R.id.et_balance);
        recheckLayout = findViewById(R.id.recheckLL);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);

        backView.setOnClickListener(this);
        helpView.setOnClickListener(this);
        saveView.setOnClickListener(this);
        recheckLayout.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        if (skillItem == null) {
            finish();
            return;
        }
        if (titleView != null) {
            titleView.setText(skillItem.skill_name);
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // A missing extra leaves this null, and initData then finishes the activity.
        skillItem = (SkillEditItem) intent.getSerializableExtra("SKILLTYPE");
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);

        TxtCache cache = TxtCache.getCache(getApplication());
        // Builds the label as balance name, slash, unit count, unit. For example, balance name
        // "coins", unit_num 1 and price_unit "hour" give "coins/1hour".
        priceUnitView.setText(cache.k_balance_name + "/" + skillItem.unit_num + skillItem.price_unit);
        priceEdit.setText(skillItem.price);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_help:
                // Without an image URL the help tap does nothing.
                if (!StringUtil.isEmptyOrNull(skillItem.skill_img)) {
                    Intent intent = new Intent();
                    intent.putExtra("URL", skillItem.skill_img);
                    ActivityRegistry.createActivity("WEBACTIVITY").navigate(this, intent);
                }
                break;
            case R.id.tv_save:
                submit();
                break;
            case R.id.recheckLL:
                // Forwards the same item under the same key, so the upload screen can read it the
                // way this screen does; this screen then finishes and is not left on the back
                // stack.
                Intent intent = new Intent();
                intent.putExtra("SKILLTYPE", skillItem);
                ActivityRegistry.createActivity("SKILLUPACTIVITY").navigate(this, intent);
                finish();
                break;
        }
    }

    private void submit() {

        // Kept in a field so the submitted price stays readable after the call.
        priceText = priceEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(priceText)) {
            showToast(getResources().getString(R.string.skill_edit_detail_price_txt));
            return;
        }

        if (skillApi == null) {
            skillApi = new UserRemoteManager(getApplication());
        }
        UpSkillParams params = new UpSkillParams();
        params.skilltype = skillItem.id;
        params.skillprice = priceText;
        skillApi.applySkill(this, params);
        // The progress indicator is shown after the request is queued; its result is handled
        // outside this class.
        showProgress();
    }
}
