/*
 * Shows a centred confirmation dialog whose tip text is built from a string resource formatted
 * with the cached point_name, and passes the stored position to an OnConfirmListener when tv_yes
 * is tapped. Both tv_yes and tv_no use this dialog as their click handler, and every click closes
 * the dialog with cancel().
 */
package com.bratetix.commonapp.module.room.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class ClearValueConfirmDialog extends CommonDialog {

    private TextView tipView;
    private TextView yesView;
    private TextView noView;
    /**
     * Handed back unchanged to OnConfirmListener.onConfirm; it stays 0 if setPosition is never
     * called.
     */
    private int position;

    public void setListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    private OnConfirmListener listener;

    public void setPosition(int position) {
        this.position = position;
    }

    public ClearValueConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public ClearValueConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected ClearValueConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0f, Gravity.CENTER);
        TxtCache cache = TxtCache.getCache(getActivity().getApplication());
        // tipView must already be set by onFindView. The format string takes the cached point_name
        // as its argument, so the text reflects whatever TxtCache holds when the views are
        // initialised.
        tipView.setText(String.format(getContext().getResources().getString(R.string.audioroom_clearvalue_confirm_title),
                cache.point_name));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only tv_yes reaches the listener; tv_no or any other id falls through to cancel().
        switch (v.getId()){
            case R.id.tv_yes:
                if (listener != null) {
                    listener.onConfirm(position);
                }
                break;
        }

        // Runs for every click, so the dialog closes whether or not a listener is set.
        cancel();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_clearvalue_confirm);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesView.setOnClickListener(this);
        noView.setOnClickListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesView = (TextView) findViewById(R.id.tv_yes);
        noView = (TextView) findViewById(R.id.tv_no);
        tipView = (TextView) findViewById(R.id.tv_tip);
    }

    /**
     * A plain class with an empty default onConfirm, so callers override it only when they need
     * it. The argument is the value last given to setPosition.
     */
    public static class OnConfirmListener{
        public void onConfirm(int postion){

        }
    }
}
