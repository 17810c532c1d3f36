/*
 * Bottom option sheet with four text options. Option one opens the member qualification screen
 * through FlutterNavigator with the stored groupId and userId. Options two and three are forwarded
 * to the listener, and every click then closes the sheet. noRequire hides option one and its
 * divider line, and this is re-applied on each show().
 */
package com.bratetix.commonapp.module.chatgroup.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class MemberListSettingDialog extends CommonDialog {

    private TextView tvOptionOne;
    private TextView tvOptionTwo;
    private TextView tvOptionThree;
    private TextView tvOptionFour;
    private boolean noRequire;
    private String groupId;
    private View dividerLine;
    private MemberOptionListener listener;
    private String userId;

    public MemberListSettingDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Nothing extra is needed after creation; views and listeners are set up in the other
     * lifecycle hooks.
     */
    @Override
    protected void afterOnCreate(Bundle bundle) {

    }

    public void setGroupId(String groupId){
        this.groupId=groupId;
    }

    public void setNoRequire(boolean noRequire) {
        this.noRequire = noRequire;
    }

    public void setListener(MemberOptionListener listener) {
        this.listener = listener;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.tv_1) {
            // groupId and userId are passed as last set, so they stay null if their setters were
            // not called before the click.
            FlutterNavigator.openMemberQualification(getContext(), groupId,userId);
        } else if (id == R.id.tv_2) {
            if (listener != null) {
                listener.onTextTwoClick();
            }
        } else if (id == R.id.tv_3) {
            if (listener != null) {
                listener.onTextThreeClick();
            }
        }
        // Runs for every click, including tv_4, which has no action of its own, so that option
        // only closes the sheet.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        tvOptionOne = findViewById(R.id.tv_1);
        tvOptionTwo = findViewById(R.id.tv_2);
        tvOptionThree = findViewById(R.id.tv_3);
        tvOptionFour = findViewById(R.id.tv_4);
        dividerLine = findViewById(R.id.v_line_1);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_member_list_setting);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        tvOptionOne.setOnClickListener(this);
        tvOptionTwo.setOnClickListener(this);
        tvOptionThree.setOnClickListener(this);
        tvOptionFour.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();
        // Applied after super.show() so the views exist; because it runs on every show, changing
        // noRequire between shows takes effect.
        if (noRequire) {
            tvOptionOne.setVisibility(View.GONE);
            dividerLine.setVisibility(View.GONE);
        } else {
            tvOptionOne.setVisibility(View.VISIBLE);
            dividerLine.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Callbacks for options two and three; without a listener those options only close the sheet.
     */
    public interface MemberOptionListener {
        void onTextTwoClick();

        void onTextThreeClick();
    }
}
