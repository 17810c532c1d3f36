/*
 * Shows a countdown as separate hour, minute and second fields, with an optional charge button.
 * startTimer and startChargeTimer run a given number of seconds. startMinuteTimer adds whole
 * minutes to the seconds left over from the last displayed time. Each start replaces any running
 * TipCountDown, draws the starting value at once and makes the view visible. Every tick passes
 * through setTime, which also records remainingMs. A charge tap only acts after setActivity: it
 * opens the activity registered as BALANCEACTIVITY, sets a flag that consumeChargeClicked reads
 * once, and notifies the ChargeListener.
 */
package com.bratetix.commonapp.oto;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;

import lib.util.CountDownTimer;
import lib.util.DateUtil;
import lib.util.StringUtil;

public class OtoTimerView extends ConstraintLayout implements View.OnClickListener {

    /**
     * Last value drawn by setTime, in milliseconds. It survives cancelTimer and stopAndHide, so
     * startMinuteTimer can reuse its seconds.
     */
    private long remainingMs;
    private boolean chargeClicked = false;

    /**
     * Read-and-clear: returns true once after a charge tap, then false until the next tap.
     */
    public boolean consumeChargeClicked() {
        boolean v = chargeClicked;
        chargeClicked = false;
        return v;
    }

    /**
     * Stops the countdown and hides the view; remainingMs keeps the last displayed value.
     */
    public void stopAndHide() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        setVisibility(INVISIBLE);
    }

    private TextView hourView;
    private TextView minuteView;
    private TextView secondView;

    private TextView chargeView;

    private TipCountDown timer;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    private Activity activity;

    /**
     * A concrete class with an empty onCharge, so callers subclass it and override only that.
     */
    public static class ChargeListener {
        public void onCharge() {

        }
    }

    private ChargeListener listener;

    public OtoTimerView(Context context) {
        super(context);
        initViews();
    }

    public OtoTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OtoTimerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public OtoTimerView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }


    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_oto_time_tip, this, true);
        hourView = rootView.findViewById(R.id.tv_hour);
        minuteView = rootView.findViewById(R.id.tv_minute);
        secondView = rootView.findViewById(R.id.tv_second);
        chargeView = rootView.findViewById(R.id.tv_charge);
        chargeView.setOnClickListener(this);
    }

    /**
     * Each field is formatted with the "00" pattern from the array that
     * DateUtil.formatCountDownTime returns.
     */
    private void setTime(long timems) {
        remainingMs = timems;
        int[] timearr = DateUtil.formatCountDownTime(timems);
        int h = timearr[0];
        int m = timearr[1];
        int s = timearr[2];
        hourView.setText(StringUtil.formatDecimal(h, "00"));
        minuteView.setText(StringUtil.formatDecimal(m, "00"));
        secondView.setText(StringUtil.formatDecimal(s, "00"));
    }

    private class TipCountDown extends CountDownTimer {

        /**
         * @param millisInFuture    Total countdown length in seconds.
         * @param countDownInterval Interval between {@link #onTick(long)} callbacks in seconds.
         */
        public TipCountDown(long millisInFuture, long countDownInterval) {
            // The arguments are in seconds and are scaled here to the milliseconds CountDownTimer
            // uses, so TipCountDown(90, 1) runs 90000 ms with 1000 ms ticks.
            super(millisInFuture * 1000, countDownInterval * 1000);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            setTime(millisUntilFinished);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onFinish() {

        }
    }

    public void startChargeTimer(long timeS) {
        startTimer(timeS, true);
    }

    /**
     * Replaces the running countdown; unlike startTimer, it leaves the charge button's visibility
     * unchanged.
     */
    public void startMinuteTimer(long timeM) {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        long toStart = 0;
        // Example: remainingMs 125000 is 125 s, of which 5 s lie past a whole minute, so timeM 2
        // starts 2 * 60 + 5 = 125 s. With remainingMs 0 nothing is added and toStart stays 0.
        if (remainingMs > 0) {
            long overSec = (remainingMs / 1000) % 60;
            toStart += timeM * 60 + overSec;
        }
        timer = new TipCountDown(toStart, 1);
        timer.start();
        setTime(toStart * 1000);
        setVisibility(VISIBLE);
    }

    /**
     * Stops counting but leaves the view and the last drawn time on screen.
     */
    public void cancelTimer() {
        if (timer != null) {
            timer.stop();
            timer = null;
        }
    }

    public void startTimer(long timeS, boolean canPay) {
        if (canPay) {
            chargeView.setVisibility(VISIBLE);
        } else {
            chargeView.setVisibility(INVISIBLE);
        }
        if (timer != null) {
            timer.stop();
            timer = null;
        }
        timer = new TipCountDown(timeS, 1);
        timer.start();
        // Drawn immediately, so the full length shows without waiting for a tick.
        setTime(timeS * 1000);
        setVisibility(VISIBLE);
    }

    public boolean isShowing() {
        // INVISIBLE, as set by stopAndHide, counts as not showing.
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_charge) {
            // Without an activity from setActivity the tap is ignored entirely and the flag stays
            // false.
            if (activity != null) {
                // Set before the new activity starts and before the listener runs.
                chargeClicked = true;
                ActivityRegistry.createActivity("BALANCEACTIVITY").startActivity(activity, null);
                if (listener != null) {
                    listener.onCharge();
                }
            }
        }
    }

    public void setListener(ChargeListener listener) {
        this.listener = listener;
    }
}
