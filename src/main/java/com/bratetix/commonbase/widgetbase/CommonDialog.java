/*
 * Abstract dialog base that adds a do-nothing click handler on top of AbsDialog. Subclasses can
 * pass themselves as a View.OnClickListener and override only what they need. Its three
 * constructors forward their arguments unchanged.
 */
package com.bratetix.commonbase.widgetbase;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonbase.dialog.AbsDialog;

public abstract class CommonDialog extends AbsDialog implements View.OnClickListener {

    public CommonDialog(@NonNull Context context) {
        super(context);
    }

    public CommonDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected CommonDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }


    /**
     * Empty by default. A subclass that registers itself as a click listener but does not override
     * this method gets no reaction to clicks.
     */
    @Override
    public void onClick(View v) {

    }

}
