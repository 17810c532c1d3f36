/*
 * Shows the result of grabbing a hongbao in a centred dialog whose tip text is built from an
 * HBQInfo and the cached balance name. The info can arrive before or after the views exist.
 * setHbqInfo writes the text at once if tipView has been found, and otherwise afterOnCreate writes
 * it from the stored field. Both buttons close the dialog, and only the yes button first notifies
 * the optional ResultListener.
 */
package com.bratetix.commonapp.module.room.hongbao;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.widgetbase.CommonDialog;
import com.bratetix.live.entity.HBQInfo;

/**
 * 抢红包结果弹窗。
 *
 * 根据 HBQInfo 展示用户抢到的红包数量。
 */
public class HongbaoResultDialog extends CommonDialog {

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The listener runs before cancel, so it sees the dialog still open; the no button skips
        // it but still cancels.
        if (v.getId() == R.id.tv_yes) {
            if (resultListener != null) {
                resultListener.onConfirm();
            }
        }
        cancel();
    }

    private TextView yesButton;

    private TextView noButton;

    private TextView tipView;

    private HBQInfo hbqInfo;

    public HongbaoResultDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        yesButton = findViewById(R.id.tv_yes);
        noButton = findViewById(R.id.tv_no);
        tipView = findViewById(R.id.tv_tip);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_hbq_result);
    }

    public void setHbqInfo(HBQInfo hbqInfo) {
        this.hbqInfo = hbqInfo;
        if (tipView != null) {
            // Once tipView exists the argument is dereferenced here, so it must then be non-null;
            // afterOnCreate uses the same format string and arguments, so change both together.
            tipView.setText(String.format(getContext().getResources().getString(R.string.HongBao_qiang_tip_des), hbqInfo.getGet(), TxtCache.getCache(App.getApp()).balance_name));
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (hbqInfo != null) {
            // tipView is used without a null check, so this relies on onFindView having found it.
            tipView.setText(String.format(getContext().getResources().getString(R.string.HongBao_qiang_tip_des), hbqInfo.getGet(), TxtCache.getCache(App.getApp()).balance_name));
        }
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    private ResultListener resultListener;

    /**
     * A concrete class with an empty onConfirm, so callers override only the confirm callback.
     */
    public static class ResultListener {
        public void onConfirm() {

        }
    }

    public void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }


    public HongbaoResultDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected HongbaoResultDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
}
