/*
 * Shows a bottom-docked menu of pk mode icons and maps each icon to one PkModeListener callback:
 * friend, number, near, random, all and help. onFindView looks up the seven image views, and
 * onSetListener wires the ones that exist to this dialog. onClick then calls the matching callback
 * and cancels. The back icon cancels without any callback.
 */
package com.bratetix.commonapp.module.room.pk.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class PkModeDialog extends CommonDialog {

    /**
     * May be null. A tap on an icon then only cancels the dialog.
     */
    private PkModeListener listener;
    private ImageView backView;
    private ImageView friendView;
    private ImageView nearView;
    private ImageView randomView;
    private ImageView numberView;
    private ImageView allView;
    private ImageView helpView;


    public PkModeDialog(@NonNull Context context) {
        super(context);
    }

    public void setListener(PkModeListener listener) {
        this.listener = listener;
    }

    /**
     * The callback runs before cancel(), so it sees the dialog still showing. Every handled icon
     * closes the dialog whether or not a listener is set, and ids with no case do nothing.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                cancel();
                break;
            case R.id.iv_friend:
                if (listener != null) {
                    listener.onFriend();
                }
                cancel();
                break;
            case R.id.iv_number:
                if (listener != null) {
                    listener.onNumber();
                }
                cancel();
                break;
            case R.id.iv_near:
                if (listener != null) {
                    listener.onNear();
                }
                cancel();
                break;
            case R.id.iv_random:
                if (listener != null) {
                    listener.onRandom();
                }
                cancel();
                break;
            case R.id.iv_all:
                if (listener != null) {
                    listener.onAll();
                }
                cancel();
                break;
            case R.id.iv_help:
                if (listener != null) {
                    listener.onHelp();
                }
                cancel();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        friendView = (ImageView) findViewById(R.id.iv_friend);
        nearView = (ImageView) findViewById(R.id.iv_near);
        randomView = (ImageView) findViewById(R.id.iv_random);
        numberView = (ImageView) findViewById(R.id.iv_number);
        helpView = (ImageView) findViewById(R.id.iv_help);
        allView = (ImageView) findViewById(R.id.iv_all);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1f, 0.0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_mode_choose);
    }

    /**
     * Each view is null-checked, so a layout lacking one of the icon ids leaves that mode without
     * a handler instead of throwing.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        if (friendView != null) {
            friendView.setOnClickListener(this);
        }

        if (nearView != null) {
            nearView.setOnClickListener(this);
        }
        if (randomView != null) {
            randomView.setOnClickListener(this);
        }
        if (numberView != null) {
            numberView.setOnClickListener(this);
        }
        if (allView != null) {
            allView.setOnClickListener(this);
        }
        if (helpView != null) {
            helpView.setOnClickListener(this);
        }

    }

    public PkModeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected PkModeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    /**
     * A no-op base class with one method per icon. Callers override only the modes they handle;
     * the rest stay silent.
     */
    public static class PkModeListener {

        public void onFriend() {

        }

        public void onNumber() {

        }

        public void onNear() {

        }

        public void onRandom() {

        }

        public void onAll() {

        }

        public void onHelp() {

        }
    }
}
