/*
 * Slides up a full-width bottom sheet with two rows, moveLL and infoLL. A tap on either row calls
 * the matching XiamaiListener callback, and then the dialog closes with cancel(). The listener is
 * optional; without one, a tap only closes the dialog.
 */
package com.bratetix.commonapp.module.room.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class XiamaiConfirmDialog extends CommonDialog {

    private View infoView;
    private View moveView;

    public XiamaiConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public XiamaiConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected XiamaiConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // The ani_dialog_from_bottom style matches the Gravity.BOTTOM placement set on the next
        // line.
        setAnimate(R.style.ani_dialog_from_bottom);
        initWindow(1f, 0.0f, Gravity.BOTTOM);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.moveLL:
                if(listener!=null){
                    listener.onMoveClick();
                }
                break;
            case R.id.infoLL:
                if (listener != null) {
                    listener.onInfoClick();
                }
                break;
        }

        // Runs after either row's callback, whether or not a listener is set.
        cancel();
    }



    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_xiamai_confirm);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        moveView.setOnClickListener(this);
        // Both views must already be found by onFindView; a layout without these ids would make
        // these calls throw.
        infoView.setOnClickListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        infoView = findViewById(R.id.infoLL);
        moveView = findViewById(R.id.moveLL);
    }

    public void setListener(XiamaiListener listener) {
        this.listener = listener;
    }

    /**
     * Both callbacks are empty by default, so callers override only the rows they handle.
     */
    public static class XiamaiListener{
        public void onMoveClick(){}
        public void onInfoClick(){}
    }
    /**
     * Declared after its setter but read in onClick; it stays null until setListener is called.
     */
    private XiamaiListener listener;



}
