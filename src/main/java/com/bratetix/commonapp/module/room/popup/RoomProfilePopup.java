/*
 * Read-only popup that shows a room profile text, without the copy action of FileSharePopup. The
 * constructor overload picks a fixed pixel width or a width ratio, and onCreated applies whichever
 * is above 0. Text set before the views exist is kept and applied in bindEvents.
 */
package com.bratetix.commonapp.module.room.popup;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.popup.clickable.ClickablePopup;

import lib.util.StringUtil;

public class RoomProfilePopup extends ClickablePopup {
    private TextView profileView;
    private String text;
    private int fixedWidth = -1;
    private float fixedRatio = -1f;

    public RoomProfilePopup(Context context, int width) {
        super(context);
        this.fixedWidth = width;
    }

    public RoomProfilePopup(Context context, float width) {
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
    }

    @Override
    protected void initConfig() {
        setLayoutRes(R.layout.layout_room_profile_pop);
    }

    @Override
    protected void bindEvents() {
        setProfileText(text);
    }

    /**
     * Can be called before the popup's views exist; the value is kept for bindEvents. A null or
     * empty value leaves the current text on screen.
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
}
