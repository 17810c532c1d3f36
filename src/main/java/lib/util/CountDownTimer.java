/*
 * Counts down on a main-looper Handler. Each tick recomputes the time left from elapsedRealtime
 * instead of counting ticks, so delays do not build up. Each tick reposts itself with a delay
 * adjusted for the time onTick took. start() drops any pending tick and restarts the countdown.
 * cancel() sets a flag and removes the pending tick, so a tick that has already been reposted also
 * stops.
 */
package lib.util;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * @category 倒计时：start() 时先回调 onStart()，之后每隔 countDownInterval 毫秒回调 onTick(剩余毫秒)，
 * 到时回调 onFinish()。cancel()/stop() 停止且不回调 onFinish()。回调都在主线程。
 */
public abstract class CountDownTimer {

    private final long millisInFuture;
    private final long countDownInterval;
    private long stopTimeInFuture;
    private boolean cancelled = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            synchronized (CountDownTimer.this) {
                if (cancelled) {
                    return;
                }
                // elapsedRealtime keeps counting through deep sleep and is unaffected by
                // wall-clock changes.
                long millisLeft = stopTimeInFuture - SystemClock.elapsedRealtime();
                if (millisLeft <= 0) {
                    onFinish();
                    return;
                }
                // The time spent inside onTick is subtracted from the next delay.
                long start = SystemClock.elapsedRealtime();
                onTick(millisLeft);
                long delay;
                if (millisLeft < countDownInterval) {
                    // In the last partial interval, the timer waits only for the time that is
                    // left. Example: 300 ms left, a 1000 ms interval and a 20 ms onTick give a
                    // post delay of 280.
                    delay = millisLeft - (SystemClock.elapsedRealtime() - start);
                    if (delay < 0) {
                        delay = 0;
                    }
                } else {
                    delay = countDownInterval - (SystemClock.elapsedRealtime() - start);
                    // If onTick runs longer than an interval, whole intervals are skipped.
                    // Example: interval 1000 and a 2300 ms onTick give -1300, then -300, then 700.
                    while (delay < 0) {
                        delay += countDownInterval;
                    }
                }
                handler.postDelayed(this, delay);
            }
        }
    };

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval onTick 的间隔（毫秒）
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.millisInFuture = millisInFuture;
        this.countDownInterval = countDownInterval;
    }

    public final synchronized void start() {
        cancelled = false;
        // A pending tick from an earlier start is removed so two tick chains never run at once.
        handler.removeCallbacks(tick);
        onStart();
        // A zero or negative duration calls onStart and then onFinish at once, with no onTick.
        if (millisInFuture <= 0) {
            onFinish();
            return;
        }
        stopTimeInFuture = SystemClock.elapsedRealtime() + millisInFuture;
        // The first tick runs after start returns, with almost the full duration left.
        handler.post(tick);
    }

    public final synchronized void cancel() {
        // If cancel is called from inside onTick, the tick still reposts itself afterwards; this
        // flag makes that reposted tick return without any callback.
        cancelled = true;
        handler.removeCallbacks(tick);
    }

    public final void stop() {
        cancel();
    }

    public abstract void onStart();

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();
}
