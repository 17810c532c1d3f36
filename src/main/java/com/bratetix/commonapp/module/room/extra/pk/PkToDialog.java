/*
 * Collects an outgoing PK invite: a time value and, unless a target was set with setToUserNumber,
 * the opponent's number typed by the user. OK checks the time against the constructor's bounds,
 * remembers a typed number in SaveCache and hands number and time to PkToListener.onConfirm. The
 * random button instead passes the current time text to onRandom. The dialog stays open after
 * confirm or random; only the close icon cancels it.
 */
package com.bratetix.commonapp.module.room.extra.pk;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.SaveCache;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonbase.toast2.ToastUtil;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import lib.util.StringUtil;

public class PkToDialog extends CommonDialog implements DialogInterface.OnShowListener {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_FIXED = 1;
    public static final int TYPE_RANDOM = 2;

    public static final String EMPTY_VALUE = "-/-";
    private TextView titleText;
    private EditText timeEdit;
    private EditText numberEdit;
    private TextView randomText;
    private TextView okText;
    private ImageView closeImage;
    /**
     * When non-empty, this fixed target replaces the number field, and onShow hides that field.
     */
    public String toUserNumber;
    private PkToListener listener;
    /**
     * Bounds for the time value; a bound of 0 or less turns off that side of the check. Every
     * constructor except the four-argument one leaves both at 0.
     */
    private int minValue;
    private int maxValue;
    /**
     * Chooses the title and OK text in onInitViews; it stays false unless set through the
     * four-argument constructor.
     */
    private boolean inviteMode;

    public PkToDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        timeEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        numberEdit.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    public void setListener(PkToListener listener) {
        this.listener = listener;
    }

    public void setToUserNumber(String toUserNumber) {
        this.toUserNumber = toUserNumber;
    }

    /**
     * A confirm with no listener still runs checkInput and its toasts but sends nothing. An empty
     * typed number stops with a failure toast before anything is saved or sent.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_close) {
            cancel();
        } else if (id == R.id.tv_ok) {
            if (checkInput()) {
                if (listener != null) {
                    String useNumber;
                    if (StringUtil.isEmptyOrNull(toUserNumber)) {
                        useNumber = numberEdit.getText().toString();
                        if (StringUtil.isEmptyOrNull(useNumber)) {
                            ToastUtil.showFailed(getContext(), "请输入对方的ID");
                            return;
                        }
                        // Saved only after the empty check passes, so this path never caches an
                        // empty number for onShow to refill.
                        SaveCache.setPkUserNumber(useNumber);
                    } else {
                        useNumber = toUserNumber;
                    }
                    String time = timeEdit.getText().toString();
                    listener.onConfirm(useNumber, time);
                }
            }
        } else if (id == R.id.tv_random) {
            if (listener != null) {
                String before = timeEdit.getText().toString();
                listener.onRandom(before);
            }
        }
    }

    /**
     * Returns false after a toast for the first failing rule: empty text, below minValue, or above
     * maxValue. With minValue 5 and maxValue 60, "3" fails the lower check and the hint shows 5,
     * "75" fails with 60, and "30" passes. The text is parsed as a decimal int.
     */
    private boolean checkInput() {
        String time = timeEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(timeEdit.getText().toString())) {
            showToastShort(getActivity().getString(R.string.product_pk_input_hint));
            return false;
        }

        int times = Integer.valueOf(time);
        if (minValue > 0) {
            if (times < minValue) {
                showToastShort(String.format(getActivity().getResources().getString(R.string.product_pk_min_hint), minValue));
                return false;
            }
        }

        if (maxValue > 0) {
            if (times > maxValue) {
                showToastShort(String.format(getActivity().getResources().getString(R.string.product_pk_max_hint), maxValue));
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleText = findViewById(R.id.tv_title);
        timeEdit = findViewById(R.id.et_time);
        numberEdit = findViewById(R.id.et_number);
        randomText = findViewById(R.id.tv_random);
        okText = findViewById(R.id.tv_ok);
        closeImage = findViewById(R.id.iv_close);
    }

    /**
     * Reads inviteMode and the number-name text from TxtCache to fill the title, the OK label and
     * the number field's hint.
     */
    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(0.8f, 0, Gravity.CENTER);
        if (inviteMode) {
            titleText.setText(getContext().getString(R.string.PK_title_2));
            okText.setText(getContext().getString(R.string.PK_txt_10));
        } else {
            titleText.setText(getContext().getString(R.string.PK_title_1));
            okText.setText(getContext().getString(R.string.PK_txt_7));
        }
        TxtCache txt = TxtCache.getCache(App.getApp());
        numberEdit.setHint(String.format(getContext().getResources().getString(R.string.PK_txt_1), txt.usernumber_name));
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_pk_to);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        closeImage.setOnClickListener(this);
        okText.setOnClickListener(this);
        randomText.setOnClickListener(this);
        setOnShowListener(this);
    }

    /**
     * Runs at each show rather than once at creation, so a target set or cleared between shows
     * takes effect. The field is also refilled with the latest cached number each time.
     */
    @Override
    public void onShow(DialogInterface dialog) {
        if (StringUtil.isEmptyOrNull(toUserNumber)) {
            String localuser = SaveCache.getPKUserNumber();
            numberEdit.setText(localuser);
            numberEdit.setVisibility(View.VISIBLE);
        } else {
            numberEdit.setVisibility(View.GONE);
        }
    }

    public PkToDialog(@NonNull Context context, int minValue, int maxValue, boolean inviteMode) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.inviteMode = inviteMode;
    }

    public PkToDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    protected PkToDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Empty defaults, so callers override only what they need.
     */
    public static class PkToListener {
        public void onConfirm(String useNumber, String time) {

        }

        public void onRandom(String time) {

        }
    }
}
