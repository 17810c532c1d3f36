/*
 * BasePopup subclass that is also a click listener, with an empty onClick, so subclasses can
 * register themselves on views and override it.
 */
package com.bratetix.commonbase.popup.clickable;

import android.content.Context;
import android.view.View;

import com.bratetix.commonbase.popup.BasePopup;

public abstract class ClickablePopup extends BasePopup implements View.OnClickListener {

    public ClickablePopup(Context context) {
        super(context);
    }

    @Override
    public void onClick(View v) {

    }

}
