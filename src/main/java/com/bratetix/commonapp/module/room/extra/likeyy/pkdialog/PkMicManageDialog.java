/*
 * Builds a bottom sheet of actions for one mic seat: lock or unlock it, put someone on it, mute,
 * move, and show user info. The caller feeds in the seat state through setUserId, setLocked,
 * setMuted and setPosition. Each setter except setPosition redraws through refreshView, which
 * chooses the visible rows from whether userId is empty. Clicks repeat the same empty-seat test,
 * report the action to MicManageListener with the current flag negated, and then close the dialog.
 * Setters may run before the views exist, in which case refreshView only stores the state.
 */
package com.bratetix.commonapp.module.room.extra.likeyy.pkdialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class PkMicManageDialog extends CommonDialog {

    private TextView lockText;
    private ImageView lockIcon;
    private TextView moveText;
    private TextView muteText;
    private ImageView muteIcon;
    private TextView infoText;

    private LinearLayout lockLayout;
    private LinearLayout setMicLayout;
    private LinearLayout moveLayout;
    private LinearLayout muteLayout;
    private LinearLayout infoLayout;

    /**
     * Passed back unchanged in every listener call except showUserInfo; nothing checks it, so it
     * is null unless setPosition was called.
     */
    private String position;
    /**
     * Empty or null means the seat is vacant. This one test drives both which rows show and which
     * clicks are allowed.
     */
    private String userId;
    private boolean muted = false;
    private boolean locked = false;
    private MicManageListener listener;

    public PkMicManageDialog(@NonNull Context context) {
        super(context);
    }

    public PkMicManageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkMicManageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Applies any state set before creation; if the views are still unbound, the guard in
        // refreshView makes this do nothing.
        refreshView();
    }

    private void refreshView() {
        // moveLayout stands in for every bound view: while it is null, onFindView has not assigned
        // the views, so setters only keep their values.
        if (moveLayout == null) {
            return;
        }
        if (StringUtil.isEmptyOrNull(userId)) {
            // Vacant seat: the lock, set-mic, move and mute rows show and info hides. Only the
            // lock label and icon follow state here; the mute row keeps whatever text it last had.
            lockLayout.setVisibility(View.VISIBLE);
            setMicLayout.setVisibility(View.VISIBLE);
            moveLayout.setVisibility(View.VISIBLE);
            muteLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.GONE);
            if (locked) {
                lockText.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_unlock));
                lockIcon.setImageResource(R.drawable.mic_icon_unlock);
            } else {
                lockText.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_lock));
                lockIcon.setImageResource(R.drawable.mic_icon_lock);
            }
        } else {
            // Occupied seat: set-mic hides and info shows. Only the mute label and icon follow
            // muted, so the lock row keeps its last text.
            lockLayout.setVisibility(View.VISIBLE);
            setMicLayout.setVisibility(View.GONE);
            moveLayout.setVisibility(View.VISIBLE);
            muteLayout.setVisibility(View.VISIBLE);
            infoLayout.setVisibility(View.VISIBLE);
            if (muted) {
                muteText.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_unmute));
                muteIcon.setImageResource(R.drawable.mic_icon_unmute);
            } else {
                muteText.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_mute));
                muteIcon.setImageResource(R.drawable.mic_icon_mute);
            }

        }
    }

    public void setLocked(boolean mIsJinbo) {
        this.locked = mIsJinbo;
        refreshView();
    }

    public void setMuted(boolean mIsBan) {
        this.muted = mIsBan;
        refreshView();
    }

    public void setListener(MicManageListener listener) {
        this.listener = listener;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUserId(String mUserId) {
        this.userId = mUserId;
        refreshView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.lockLL:
                // Locking is refused for an occupied seat with a toast, and the dialog still
                // closes below. For a vacant, unlocked seat the listener gets lockMic(position,
                // true).
                if (!StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_lockenable));
                    break;
                }
                if (listener != null) {
                    listener.lockMic(position, !locked);
                }
                break;
            case R.id.setmicLL:
                if (!StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_setenable));
                    break;
                }
                if (listener != null) {
                    // A locked vacant seat is unlocked first, so the listener receives
                    // lockMic(position, false) and then setMic(position), in that order.
                    if (locked) {
                        listener.lockMic(position, false);
                    }
                    listener.setMic(position);
                }
                break;
            case R.id.muteLL:
                // The mute and move rows are visible on a vacant seat but only show a toast there,
                // because both need a userId.
                if (StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_muteenable));
                    break;
                }
                if (listener != null) {
                    // Asks for the opposite of the current flag: when muted is false, this sends
                    // mute as true.
                    listener.muteUser(position, userId, !muted);
                }
                break;
            case R.id.moveLL:
                if (StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_moveenable));
                    break;
                }
                if (listener != null) {
                    listener.moveUser(position, userId);
                }
                break;
            case R.id.infoLL:
                // There is no vacancy check here. The info row is hidden for vacant seats, but a
                // click that did reach it would pass a null or empty userId.
                if (listener != null) {
                    listener.showUserInfo(userId);
                }
                break;
        }
        // Every click closes the dialog, including refused ones that only showed a toast.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        lockText = findViewById(R.id.tv_lock);
        lockIcon=findViewById(R.id.iv_lock);
        moveText = findViewById(R.id.tv_move);
        muteText = findViewById(R.id.tv_mute);
        muteIcon=findViewById(R.id.iv_mute);
        infoText = findViewById(R.id.tv_info);

        lockLayout = findViewById(R.id.lockLL);
        setMicLayout = findViewById(R.id.setmicLL);
        moveLayout = findViewById(R.id.moveLL);
        muteLayout = findViewById(R.id.muteLL);
        infoLayout = findViewById(R.id.infoLL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_lmpk_guanli);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        // Needs onFindView to have bound these layouts; otherwise these calls throw a
        // NullPointerException.
        lockLayout.setOnClickListener(this);
        setMicLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
    }

    /**
     * Every method is an empty default, so callers override only the actions they handle.
     */
    public static class MicManageListener {
        public void setMic(String position) {
        }

        public void lockMic(String position, boolean lock) {
        }

        public void muteUser(String position, String userid, boolean mute) {
        }

        public void moveUser(String position, String userid) {
        }

        public void showUserInfo(String userid){

        }
    }
}
