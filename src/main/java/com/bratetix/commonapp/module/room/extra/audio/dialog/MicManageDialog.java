/*
 * Bottom dialog offering actions for one mic position in an audio room. The caller sets state
 * through the setters, then shows the dialog; onShow runs refreshButtons, which swaps the lock and
 * mute labels and builds the list of ids the ConstraintLayout Flow lays out. A click either shows
 * a toast when the action does not suit whether the seat holds a user, or forwards position and
 * userId to the MicManageListener, and the dialog is cancelled after every click. A null or empty
 * userId stands for an empty seat throughout.
 */
package com.bratetix.commonapp.module.room.extra.audio.dialog;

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
import androidx.constraintlayout.helper.widget.Flow;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

import lib.util.StringUtil;

/**
 * 麦位管理
 */
public class MicManageDialog extends CommonDialog implements DialogInterface.OnShowListener {
    private LinearLayout lockLayout;
    private LinearLayout setMicLayout;
    private LinearLayout paidanLayout;
    private LinearLayout shangmaiLayout;
    private LinearLayout moveLayout;
    private LinearLayout muteLayout;
    private LinearLayout infoLayout;
    private LinearLayout mainMicLayout;

    private boolean isMuted = false;
    private boolean isLocked = false;
    private boolean isOnMic = false;
    private boolean isDianping = false;
    private boolean isMainMic = false;
    private String position;
    private String userId;

    /**
     * Only the value "order" is tested; any other value, including this default, takes the
     * non-order branch of refreshButtons.
     */
    private String type = "normal";
    /**
     * Defaults to true, so shangmaiLL is offered on an empty seat unless the caller turns it off.
     */
    private boolean canShangmai = true;
    private Flow flowLayout;

    private ImageView lockIconView;
    private TextView lockTextView;
    private TextView moveTextView;
    private TextView muteTextView;
    private ImageView muteIconView;
    private TextView infoTextView;

    public MicManageDialog(@NonNull Context context) {
        super(context);
    }

    public MicManageDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected MicManageDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * The setters only store state; the view changes follow on the next show, because
     * refreshButtons runs from onShow.
     */
    public void setCanShangmai(boolean canShangmai) {
        this.canShangmai = canShangmai;
    }

    public void setDianping(boolean dianping) {
        isDianping = dianping;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setMainMic(boolean mainMic) {
        isMainMic = mainMic;
    }

    public void setMuted(boolean muted) {
        isMuted = muted;
    }

    public void setOnMic(boolean onMic) {
        isOnMic = onMic;
    }

    private MicManageListener listener;

    public void setListener(MicManageListener listener) {
        this.listener = listener;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        switch (id) {
            // Locking applies only to an empty seat; the listener gets the opposite of the current
            // lock state.
            case R.id.lockLL://锁麦
                if (!StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_lockenable));
                } else {
                    if (listener != null) {
                        listener.onLockChanged(position, !isLocked);
                    }

                }
                break;
            case R.id.setmicLL://用户上麦
                if (!StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_setenable));
                } else {
                    if (listener != null) {
                        // A locked seat is unlocked first, so the listener sees
                        // onLockChanged(false) before setMic for the same position.
                        if (isLocked) {//解锁
                            listener.onLockChanged(position, false);
                        }
                        listener.setMic(position);
                    }

                }
                break;
            case R.id.paidanLL://派单
                // Dispatching needs a user on the seat; unlike the empty-seat actions, the check
                // here is inverted.
                if (StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_paidanenable));
                } else {
                    if (listener != null) {
                        listener.dispatchOrder(position);
                    }

                }
                break;
            case R.id.shangmaiLL://上麦
                if (!StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_shangmainenable));
                } else {
                    if (listener != null) {
                        listener.applyOnMic(position);
                    }

                }
                break;
            case R.id.moveLL://移动
                if (StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_moveenable));
                } else {
                    if (listener != null) {
                        listener.moveMic(position, userId);
                    }

                }
                break;
            case R.id.muteLL://禁麦
                if (StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_muteenable));
                } else {
                    if (listener != null) {
                        listener.setMicMute(position, userId, !isMuted);
                    }

                }
                break;
            case R.id.infoLL://资料
                if (StringUtil.isEmptyOrNull(userId)) {
                    showToastShort(getContext().getResources().getString(R.string.teampk_micmanage_sinfoenable));
                } else {
                    if (listener != null) {
                        listener.showInfo(userId);
                    }

                }
                break;
            // No userId check here; visibility in refreshButtons decides when this is offered.
            case R.id.posmainLL://设为主位
                if (listener != null) {
                    listener.setMainMic(position);
                }
                break;
        }
        // Runs after every branch, so the dialog closes even when only a toast was shown.
        cancel();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        flowLayout = (Flow) findViewById(R.id.flow);

        lockTextView = (TextView) findViewById(R.id.tv_lock);
        lockIconView = (ImageView) findViewById(R.id.iv_lock);

        moveTextView = (TextView) findViewById(R.id.tv_move);

        muteTextView = (TextView) findViewById(R.id.tv_mute);
        muteIconView = (ImageView) findViewById(R.id.iv_mute);

        infoTextView = (TextView) findViewById(R.id.tv_info);

        lockLayout = (LinearLayout) findViewById(R.id.lockLL);
        setMicLayout = (LinearLayout) findViewById(R.id.setmicLL);
        paidanLayout = (LinearLayout) findViewById(R.id.paidanLL);
        shangmaiLayout = (LinearLayout) findViewById(R.id.shangmaiLL);
        moveLayout = (LinearLayout) findViewById(R.id.moveLL);
        muteLayout = (LinearLayout) findViewById(R.id.muteLL);
        infoLayout = (LinearLayout) findViewById(R.id.infoLL);
        mainMicLayout = (LinearLayout) findViewById(R.id.posmainLL);
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        // Anchors the dialog window to the bottom of the screen.
        initWindow(1, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_newmai_manage);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        lockLayout.setOnClickListener(this);
        setMicLayout.setOnClickListener(this);
        muteLayout.setOnClickListener(this);
        moveLayout.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        shangmaiLayout.setOnClickListener(this);
        paidanLayout.setOnClickListener(this);
        mainMicLayout.setOnClickListener(this);
        // Registering here makes refreshButtons run on every show, picking up any state set since
        // the last one.
        setOnShowListener(this);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        refreshButtons();
    }

    private void refreshButtons() {
        // moveLayout being null means onFindView has not run yet, so the label updates are
        // skipped.
        if (moveLayout != null) {
            // Each label shows the action a tap would take: a locked seat shows the unlock text
            // and icon.
            if (isLocked) {
                lockTextView.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_unlock));
                lockIconView.setImageResource(R.drawable.mic_icon_unlock);
            } else {
                lockTextView.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_lock));
                lockIconView.setImageResource(R.drawable.mic_icon_lock);
            }

            if (isMuted) {
                muteTextView.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_unmute));
                muteIconView.setImageResource(R.drawable.mic_icon_unmute);
            } else {
                muteTextView.setText(getContext().getResources().getString(R.string.GuanLi_lmpk_onmic_mute));
                muteIconView.setImageResource(R.drawable.mic_icon_mute);
            }
        }
        // Views left out of ids are also set INVISIBLE or GONE; ids is filled in display order.
        // Example: type "order", empty seat, isOnMic false, canShangmai true gives [shangmaiLL,
        // lockLL].
        if (flowLayout != null) {
            ArrayList<Integer> ids = new ArrayList<>();
            // In order mode the main-mic action is never shown, and an occupied seat offers mute,
            // move, info and dispatch.
            if ("order".equals(type)) {
                mainMicLayout.setVisibility(View.INVISIBLE);
                if (StringUtil.isEmptyOrNull(userId)) {
                    moveLayout.setVisibility(View.INVISIBLE);
                    paidanLayout.setVisibility(View.INVISIBLE);
                    infoLayout.setVisibility(View.INVISIBLE);
                    muteLayout.setVisibility(View.INVISIBLE);

                    // shangmaiLL is offered only when the current user is off the mic and
                    // canShangmai is true; otherwise only lock remains on an empty seat.
                    if (isOnMic) {
                        shangmaiLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if (!canShangmai) {
                            shangmaiLayout.setVisibility(View.INVISIBLE);
                        } else {
                            shangmaiLayout.setVisibility(View.VISIBLE);
                            ids.add(R.id.shangmaiLL);
                        }
                    }

                    lockLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.lockLL);

                } else {
                    lockLayout.setVisibility(View.INVISIBLE);
                    shangmaiLayout.setVisibility(View.INVISIBLE);
                    setMicLayout.setVisibility(View.INVISIBLE);

                    muteLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.muteLL);
                    moveLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.moveLL);
                    infoLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.infoLL);
                    paidanLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.paidanLL);
                }

            } else {
                // Example: type "normal", isDianping true, userId set, isMainMic false gives
                // [posmainLL, muteLL, moveLL, infoLL]; with isMainMic true it gives [muteLL,
                // infoLL].
                if (isDianping && !StringUtil.isEmptyOrNull(userId) && !isMainMic) {
                    mainMicLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.posmainLL);
                } else {
                    mainMicLayout.setVisibility(View.INVISIBLE);
                }
                // Dispatch is offered only in order mode.
                paidanLayout.setVisibility(View.INVISIBLE);
                if (StringUtil.isEmptyOrNull(userId)) {

                    moveLayout.setVisibility(View.INVISIBLE);
                    infoLayout.setVisibility(View.INVISIBLE);
                    muteLayout.setVisibility(View.INVISIBLE);

                    if (isOnMic) {
                        shangmaiLayout.setVisibility(View.INVISIBLE);
                    } else {
                        if (!canShangmai) {
                            shangmaiLayout.setVisibility(View.INVISIBLE);
                        } else {
                            shangmaiLayout.setVisibility(View.VISIBLE);
                            ids.add(R.id.shangmaiLL);
                        }
                    }

                    lockLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.lockLL);

                } else {
                    lockLayout.setVisibility(View.INVISIBLE);
                    shangmaiLayout.setVisibility(View.INVISIBLE);
                    setMicLayout.setVisibility(View.INVISIBLE);

                    muteLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.muteLL);
                    if (isMainMic) {//主位不能移动
                        moveLayout.setVisibility(View.GONE);
                    } else {
                        moveLayout.setVisibility(View.VISIBLE);
                        ids.add(R.id.moveLL);
                    }
                    infoLayout.setVisibility(View.VISIBLE);
                    ids.add(R.id.infoLL);
                }
            }
            // setReferencedIds takes an int array, so the boxed list is copied element by element.
            int[] idsArr = new int[ids.size()];
            for (int i = 0; i < idsArr.length; i++) {
                idsArr[i] = ids.get(i);
            }

            flowLayout.setReferencedIds(idsArr);
        }
    }


    /**
     * Every callback is an empty default, so callers override only the actions they handle.
     */
    public static class MicManageListener {
        public void onLockChanged(String position, boolean isLocked) {

        }

        public void moveMic(String position, String userId) {

        }

        public void setMicMute(String position, String userId, boolean isMuted) {

        }

        public void dispatchOrder(String position) {

        }

        public void setMainMic(String position) {

        }

        public void setMic(String position) {

        }

        public void applyOnMic(String position) {

        }

        public void showInfo(String userId) {

        }
    }
}
