/*
 * Shows a centred dialog with a lock/unlock row and a shangmai row for one position, and reports
 * the choice through a ManageListener. The flags locked and onMicOrWait, set through setLock and
 * setOnMicOrWait, drive updateView. The status text shows the unlock string when locked and the
 * lock string otherwise. The shangmai row is visible only when the position is unlocked and
 * onMicOrWait is false. A click on the close icon or on either row ends with cancel().
 */
package com.bratetix.commonapp.module.room.dialog2;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class MaiweiManageDialog extends CommonDialog {

    private ImageView closeView;
    private TextView statusView;
    private TextView shangmaiView;
    private RelativeLayout statusLayout;
    private RelativeLayout shangmaiLayout;
    /**
     * Kept as a String and handed back unchanged in onLockChanged.
     */
    private String position;
    private ManageListener listener;

    private boolean locked = false;
    private boolean onMicOrWait =false;

    public MaiweiManageDialog(@NonNull Context context) {
        super(context);
    }

    public MaiweiManageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MaiweiManageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Does nothing while shangmaiLayout is still null, so setLock or setOnMicOrWait may be called
     * before the views exist; afterOnCreate then applies the stored flags. Example: locked=false
     * with onMicOrWait=true gives the lock text and a hidden shangmai row.
     */
    private void updateView(){
        if(shangmaiLayout!=null){
            if (locked) {
                shangmaiLayout.setVisibility(View.GONE);
                statusView.setText(getContext().getResources().getString(R.string.AUDIOROOM_maiwei_unlock));
            } else {
                statusView.setText(getContext().getResources().getString(R.string.AUDIOROOM_maiwei_lock));
                if (onMicOrWait) {
                    shangmaiLayout.setVisibility(View.GONE);
                }else {
                    shangmaiLayout.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Reapplies any flags that were set before the views were found.
        updateView();
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0f, 0.25f, Gravity.CENTER);
    }

    public void setLock(boolean isLock){
        locked = isLock;
        updateView();
    }

    public void setOnMicOrWait(boolean isOnMicOrWait){
        onMicOrWait = isOnMicOrWait;
        updateView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.statusRL:
                // Without a listener, locked keeps its value and the tap only closes the dialog.
                // Example: locked=false becomes true, and onLockChanged(position, true) is sent.
                if(listener!=null){
                    // toggle the lock state and report the new one
                    locked = !locked;
                    listener.onLockChanged(position, locked);
                }
                break;
            case R.id.shangmaiRL:
                if (listener != null) {
                    listener.onShangmaiClick();
                }
                break;
        }

        // Every click ends here, including iv_close, which has no case of its own, so the dialog
        // always closes.
        cancel();
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_maiwei_manage);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeView.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        // All three views come from onFindView and must be set by now, or these calls throw a
        // NullPointerException.
        shangmaiLayout.setOnClickListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        closeView = (ImageView) findViewById(R.id.iv_close);
        statusView = (TextView) findViewById(R.id.tv_status);
        shangmaiView = (TextView) findViewById(R.id.tv_shangmai);
        statusLayout = (RelativeLayout) findViewById(R.id.statusRL);
        shangmaiLayout = (RelativeLayout) findViewById(R.id.shangmaiRL);
    }

    public void setListener(ManageListener listener) {
        this.listener = listener;
    }

    public void setPosition(String positioin) {
        this.position = positioin;
    }

    /**
     * The default methods are empty, so callers override only the callbacks they need.
     */
    public static class ManageListener {
        public void onLockChanged(String positioin, boolean lock) {
        }

        public void onShangmaiClick() {

        }
    }

}
