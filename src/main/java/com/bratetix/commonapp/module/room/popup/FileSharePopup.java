/*
 * Popup that shows a room profile text and copies it to the clipboard. The constructor overload
 * picks a fixed pixel width or a width ratio, and onCreated applies it. Text set before the views
 * exist is kept and applied in bindEvents. After the popup shows, the copy view gets this popup as
 * its click listener.
 */
package com.bratetix.commonapp.module.room.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.popup.clickable.ClickablePopup;

import lib.util.StringUtil;

public class FileSharePopup extends ClickablePopup {
    private TextView profileView;
    private TextView copyView;
    private String text;
    /**
     * -1 marks "unset". Each constructor sets only one of the two fields, and onCreated applies a
     * width only when that value is above 0; for example, new FileSharePopup(ctx, 0) keeps the
     * default width.
     */
    private int fixedWidth = -1;
    private float fixedRatio = -1f;

    public FileSharePopup(Context context, int width) {
        super(context);
        this.fixedWidth = width;
    }

    public FileSharePopup(Context context, float width) {
        super(context);
        this.fixedRatio = width;
    }

    @Override
    public void onCreated() {
        super.onCreated();
        if (fixedWidth > 0) {
            setWidth(fixedWidth);
        } else if (fixedRatio > 0) {
            setWidthRatio(fixedRatio);
        }
    }

    @Override
    protected void initContentViews(View contentView) {
        profileView = (TextView) contentView.findViewById(R.id.tv_room_pofile);
        copyView = (TextView) contentView.findViewById(R.id.tv_copy);
    }

    @Override
    protected void initConfig() {
        setLayoutRes(R.layout.layout_room_fileshare_pop);
    }

    @Override
    protected void onAfterShow() {
        super.onAfterShow();
        // The copy listener is attached only once the popup has been shown.
        copyView.setOnClickListener(this);
    }

    @Override
    protected void bindEvents() {
        setProfileText(text);
    }

    /**
     * The text is stored even before the views exist. A null or empty value leaves the view's
     * current text in place, yet that empty value is what a later copy uses.
     */
    public void setProfileText(String txt) {
        text = txt;
        if (profileView == null) {
            return;
        }
        if (!StringUtil.isEmptyOrNull(text)) {
            profileView.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Copies the stored text, not what the view displays, so the two can differ after an empty
        // setProfileText.
        StringUtil.copyToClipBoard(getContext(), text);
        showToast("内容已复制到剪切板");
    }
}
