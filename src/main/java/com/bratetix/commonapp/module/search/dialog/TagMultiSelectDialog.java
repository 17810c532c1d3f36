/*
 * A bottom-anchored dialog offers fourteen toggleable tags and reports the selected ones as a
 * single comma-separated string. Clicking a tag flips its selected state in onClick, so the
 * selection lives in the views rather than in a separate collection. On OK, the tags are read in a
 * fixed order, the selected texts are joined and passed to the listener, and then the dialog
 * closes. Cancel closes without a callback. The view fields filled in onFindView are used
 * unchecked by onSetListener and by the OK path.
 */
package com.bratetix.commonapp.module.search.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class TagMultiSelectDialog extends CommonDialog {

    public TagMultiSelectDialog(@NonNull Context context) {
        super(context);
    }

    public TagMultiSelectDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TagMultiSelectDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private TextView cancelView;
    private TextView okView;

    /**
     * These are the fourteen tag views, toggled by clicks, and their selected flag is the state
     * read when OK is pressed.
     */
    private TextView tagView3;
    private TextView tagView4;
    private TextView tagView5;
    private TextView tagView6;
    private TextView tagView7;
    private TextView tagView8;
    private TextView tagView9;
    private TextView tagView10;
    private TextView tagView11;
    private TextView tagView12;
    private TextView tagView13;
    private TextView tagView14;
    private TextView tagView15;
    private TextView tagView16;



    /**
     * The string is recomputed on each OK press and is only meaningful right after it.
     */
    private String selectedTags;
    /**
     * When this is null, OK still closes the dialog but nothing is reported.
     */
    private OnTagsSelectedListener listener;

    public void setOnTagsSelectedListener(OnTagsSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.tv_cancel) {
            cancel();

        } else if (i == R.id.tv_ok) {
            collectSelectedTags();
            // The dialog closes after every OK press, including one with no tags selected, which
            // reports an empty string.
            cancel();

        } else {
            // Tag views land here, since each one has this dialog as its click listener.
            v.setSelected(!v.isSelected());

        }
    }

    // Joins the texts of all selected tags with commas and reports them
    private void collectSelectedTags() {
        // Starting from an empty string keeps texts from a previous OK press out of the result.
        selectedTags = "";
        if (tagView3.isSelected()) {
            // The separator is added only once something has been appended, so selecting the tags
            // whose texts are X and Z yields "X,Z". The order of the output is the order of these
            // checks, tagView3 through tagView16, regardless of click order.
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView3.getText().toString();
        }
        if (tagView4.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView4.getText().toString();
        }
        if (tagView5.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView5.getText().toString();
        }
        if (tagView6.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView6.getText().toString();
        }
        if (tagView7.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView7.getText().toString();
        }
        if (tagView8.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView8.getText().toString();
        }
        if (tagView9.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView9.getText().toString();
        }
        if (tagView10.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView10.getText().toString();
        }
        if (tagView11.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView11.getText().toString();
        }
        if (tagView12.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView12.getText().toString();
        }
        if (tagView13.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView13.getText().toString();
        }
        if (tagView14.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView14.getText().toString();
        }
        if (tagView15.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView15.getText().toString();
        }
        if (tagView16.isSelected()) {
            selectedTags = selectedTags + (StringUtil.isEmptyOrNull(selectedTags) ? "" : ",") + tagView16.getText().toString();
        }
        // This runs on every confirm, so an empty selection produces a callback with an empty
        // string.
        if (listener != null) {
            listener.onTagsSelected(selectedTags);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        okView = findViewById(R.id.tv_ok);

        // The fourteen ids map one to one onto tagView3 through tagView16, and each must be
        // present in the layout set in onSetContentView, or wiring the listeners fails on a null
        // view.
        tagView3 = findViewById(R.id.tv_houzi);
        tagView4 = findViewById(R.id.tv_yunchen);
        tagView5 = findViewById(R.id.tv_xiong);
        tagView6 = findViewById(R.id.tv_yangguang);
        tagView7 = findViewById(R.id.tv_yemen);
        tagView8 = findViewById(R.id.tv_dashu);
        tagView9 = findViewById(R.id.tv_fuhei);
        tagView10 = findViewById(R.id.tv_badao);
        tagView11 = findViewById(R.id.tv_gaoleng);
        tagView12 = findViewById(R.id.tv_zhongquan);
        tagView13 = findViewById(R.id.tv_aojiao);
        tagView14 = findViewById(R.id.tv_tianrandai);
        tagView15 = findViewById(R.id.tv_xiaoqingxin);
        tagView16 = findViewById(R.id.tv_nuannan);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_heis_selections);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // All tags share the single onClick handler and take its toggle branch.
        tagView3.setOnClickListener(this);
        tagView4.setOnClickListener(this);
        tagView5.setOnClickListener(this);
        tagView6.setOnClickListener(this);
        tagView7.setOnClickListener(this);
        tagView8.setOnClickListener(this);
        tagView9.setOnClickListener(this);
        tagView10.setOnClickListener(this);
        tagView11.setOnClickListener(this);
        tagView12.setOnClickListener(this);
        tagView13.setOnClickListener(this);
        tagView14.setOnClickListener(this);
        tagView15.setOnClickListener(this);
        tagView16.setOnClickListener(this);
    }


    /**
     * No further setup is done, so each tag's starting selected state comes from the layout.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * This is a class with an empty method rather than an interface, so callers override
     * onTagsSelected to get the comma-joined texts.
     */
    public static class OnTagsSelectedListener {
        public void onTagsSelected(String tags) {
        }
    }
}
