/*
 * Lets the user type an invitation description and returns it to the calling activity as a result.
 * onFindView binds the views, and onSetListener then wires clicks and keyboard callbacks, so it
 * depends on onFindView having run first because it uses backButton and parentView without null
 * checks. afterOnCreate gives the EditText to the EditParentView, which reports keyboard show and
 * hide events. While the keyboard is up, the save button's bottom margin is raised above it. Save
 * returns the text under "invite_info_text" with RESULT_OK.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.widget.view.edit.EditParentView;
import com.bratetix.commonapp.widget.view.edit.SoftKeyboardListener;

import lib.util.DisplayUtil;

/**
 * 邀请说明设置页
 */
public class InviteSettingActivity extends BaseTitleActivity {

    private EditParentView parentView;

    private ImageView backButton;
    private EditText contentEdit;
    private TextView saveView;


    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite_setting);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
        if (saveView != null) {
            saveView.setOnClickListener(this);
        }
        parentView.setEditListener(new SoftKeyboardListener() {

            /**
             * 键盘隐藏
             */
            @Override
            public void onKeyboardHidden() {
                super.onKeyboardHidden();
                // On hide, the save button returns to the margin defined in resources, undoing the
                // lift from onKeyboardShown.
                int bottomSave = (int) getResources().getDimension(R.dimen.invite_setting_btn_bottom_margin);
                setButtonBottomMargin(bottomSave);
            }

            /**
             * 键盘显示
             *
             * @param keyboardHeight
             */
            @Override
            public void onKeyboardShown(int keyboardHeight) {
                super.onKeyboardShown(keyboardHeight);
                // Adds a 20-unit gap, converted by DisplayUtil.dip2px, on top of the reported
                // keyboard height so the button sits clear of the keyboard rather than touching
                // it.
                int dip = DisplayUtil.dip2px(20f, InviteSettingActivity.this);
                setButtonBottomMargin(keyboardHeight + dip);
            }
        });

    }

    /**
     * Both keyboard callbacks go through here and overwrite the margin, so the last callback wins.
     */
    private void setButtonBottomMargin(int bottomMargin) {
        //重新设置按钮布局margin
        if (saveView != null) {
            // The cast assumes saveView's parent is a LinearLayout. Layout params from any other
            // parent type would throw ClassCastException here.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) saveView.getLayoutParams();
            layoutParams.bottomMargin = bottomMargin;
            saveView.setLayoutParams(layoutParams);
        }
    }


    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        parentView.setEditView(contentEdit);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.iv_back) {
            // No setResult call is made, so the caller receives Android's default RESULT_CANCELED
            // and no text.
            finish();
        } else if (id == R.id.tv_save) {
            Intent intent = new Intent();
            // The caller reads the text under this key. An empty field is returned as an empty
            // string, not null.
            intent.putExtra("invite_info_text", contentEdit.getText().toString());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        parentView = findViewById(R.id.editParentView);
        contentEdit = findViewById(R.id.et_content);
        saveView = findViewById(R.id.tv_save);
    }
}
