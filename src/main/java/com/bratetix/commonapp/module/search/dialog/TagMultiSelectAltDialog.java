/*
 * A bottom-anchored dialog shows fourteen tag views that act as toggles and reports the chosen
 * tags as one comma-separated string. Each tag click lands in onClick, which flips that view's
 * selected state, so the views themselves hold the selection. Pressing OK walks the tags in a
 * fixed order, joins the texts of the selected ones and hands the result to the listener before
 * closing. Cancel closes without reporting anything. onFindView has to fill the view fields before
 * onSetListener wires them.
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

public class TagMultiSelectAltDialog extends CommonDialog {

    public TagMultiSelectAltDialog(@NonNull Context context) {
        super(context);
    }

    public TagMultiSelectAltDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected TagMultiSelectAltDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    private TextView cancelView;
    private TextView okView;

    /**
     * These are the fourteen toggleable tags, bound to layout ids in onFindView, and their
     * selected flag is the only record of the user's choice.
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
     * The string is rebuilt from scratch on every OK press.
     */
    private String selectedTags;
    /**
     * This may be null, in which case OK just closes the dialog.
     */
    private OnAltTagsSelectedListener listener;

    public void setOnTagsSelectedListener(OnAltTagsSelectedListener listener) {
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
            // The dialog closes whether or not anything was selected, and an empty selection is
            // reported as an empty string.
            cancel();

        } else {
            // Every tag view reaches this branch, since all of them use this dialog as their click
            // listener.
            v.setSelected(!v.isSelected());

        }
    }

    // Joins the texts of all selected tags with commas and reports them
    private void collectSelectedTags() {
        // The string is reset first so that texts from an earlier OK press do not carry over.
        selectedTags = "";
        if (tagView3.isSelected()) {
            // A comma is added only when the string so far is non-empty, so selecting the tags
            // with texts A and C gives "A,C". The output order follows these checks from tagView3
            // to tagView16, not the order in which the tags were clicked.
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
        // This is called on every OK press, even when nothing is selected.
        if (listener != null) {
            listener.onTagsSelected(selectedTags);
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        cancelView = findViewById(R.id.tv_cancel);
        okView = findViewById(R.id.tv_ok);

        // Field numbering starts at 3, and the fourteen ids map one to one onto the fields. Each
        // id has to exist in the layout set in onSetContentView, or onSetListener fails on a null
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
        setContentView(R.layout.dialog_helook_selections);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Each tag shares this dialog's onClick and falls through to its toggle branch.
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
     * Nothing extra is set up here, so the tags start in whatever selected state the layout gives
     * them.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * This is an empty-bodied class rather than an interface, so callers subclass it and override
     * onTagsSelected to receive the comma-joined texts.
     */
    public static class OnAltTagsSelectedListener {
        public void onTagsSelected(String tags) {
        }
    }
}
