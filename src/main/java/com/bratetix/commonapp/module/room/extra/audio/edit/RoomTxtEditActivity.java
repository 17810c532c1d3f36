/*
 * Edits one room text field (title, profile, or the edit_type 2 text) that arrives as a
 * serializable RoomTxtEditData under the "ROOMTXTEDIT" extra, then posts that same object back on
 * EventBus with the new text. onInitViews reads both editData and the found views, so it needs
 * onHandleIntent and onFindView to have run first. edit_type picks the screen title, the character
 * limit and the box height. A text watcher keeps the live character count in step with the input.
 */
package com.bratetix.commonapp.module.room.extra.audio.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class RoomTxtEditActivity extends BaseRouterActivity implements TextWatcher {

    private TextView titleView;
    private ImageView backView;
    private TextView submitView;
    private EditText contentView;
    /**
     * For an edit_type other than 0, 1 or 2 this stays 0, so the length filter accepts no input
     * and the box shows one line.
     */
    private int maxLength;
    private TextView maxLenView;
    private TextView nowLenView;
    private RoomTxtEditData editData;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_room_txt_edit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        submitView.setOnClickListener(this);
        contentView.addTextChangedListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (ImageView) findViewById(R.id.iv_back);
        submitView = (TextView) findViewById(R.id.tv_submit);
        contentView = (EditText) findViewById(R.id.et_content);
        maxLenView = (TextView) findViewById(R.id.tv_maxlen);
        nowLenView = (TextView) findViewById(R.id.tv_nowlen);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // A missing extra gives null, which onInitViews and submitContent both check before using
        // it.
        editData = (RoomTxtEditData) intent.getSerializableExtra("ROOMTXTEDIT");
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {

        if(editData==null){
            return;
        }

        int edit_type = editData.edit_type;

        if (edit_type == 0) {
            titleView.setText(getResources().getString(R.string.roomsetting_et_title));
            maxLength = getResources().getInteger(R.integer.flav_room_title_maxlength);
        } else if(1==edit_type){
            titleView.setText(getResources().getString(R.string.roomsetting_et_profile));
            maxLength = getResources().getInteger(R.integer.flav_room_profile_maxlength);
        }else if(2==edit_type){
            titleView.setText(getResources().getString(R.string.roomsetting_et_fileshare));
            // The edit_type 2 text shares the profile's limit.
            maxLength = getResources().getInteger(R.integer.flav_room_profile_maxlength);
        }
        // Existing text pre-fills the box; with none, the title just set becomes the hint.
        if(!StringUtil.isEmptyOrNull(editData.edit_content)){
            contentView.setText(editData.edit_content);
        }else{
            contentView.setHint(titleView.getText().toString());
        }
        InputFilter.LengthFilter lengthFilter = new InputFilter.LengthFilter(maxLength);
        contentView.setFilters(new InputFilter[]{lengthFilter});
        // One line per 20 characters, kept between 1 and 6 lines
        int fill = maxLength / 20;
        // For example, a limit of 50 gives 2 lines, 10 gives 0 and is raised to 1, and 200 gives
        // 10 and is cut to 6.
        if (fill <= 0) {
            fill = 1;
        }
        if (fill > 6) {
            fill = 6;
        }
        contentView.setMinLines(fill);
        contentView.setMaxLines(fill);
        maxLenView.setText(String.valueOf(maxLength));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            submitContent();
        }
    }

    private void submitContent() {
        if (editData == null) {
            finish();
            return;
        }
        String content = contentView.getText().toString();
        // Only the title (type 0) must be non-empty; other types may be submitted empty, which
        // clears them.
        if (editData.edit_type == 0) {
            if (StringUtil.isEmptyOrNull(content)) {
                showToastShort(getResources().getString(R.string.roomsetting_showtitle_notip));
                return;
            }
        }
        editData.edit_content = content;
        // The posted object keeps its edit_type, so subscribers can tell which field the new
        // edit_content belongs to.
        EventBus.getDefault().post(editData);
        finish();
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Counts UTF-16 chars, the same unit the LengthFilter limits, so the count never exceeds
        // the limit shown.
        nowLenView.setText(String.valueOf(contentView.getText().toString().length()));
    }
}
