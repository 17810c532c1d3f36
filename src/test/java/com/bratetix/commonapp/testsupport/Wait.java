package com.bratetix.commonapp.testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bratetix.commonapp.util.HttpManager;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.OkHttpClient;

/**
 * Runs the main looper until a condition holds: replies of the app's HTTP calls come on worker
 * threads and reach the screens through the main looper.
 */
public final class Wait {

    private Wait() {
    }

    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 30 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Runs the main looper until the app's HTTP calls have ended and their replies were handled:
     * a request reaching the backend says nothing of when its reply reaches the app.
     */
    public static void untilHttpCallsEnd() {
        until(() -> httpCallsRunning() == 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The calls running or queued on the app's HTTP client (its copies share the dispatcher). */
    static int httpCallsRunning() {
        try {
            Field field = HttpManager.class.getDeclaredField("client");
            field.setAccessible(true);
            OkHttpClient client = (OkHttpClient) field.get(null);
            return client == null ? 0 : client.dispatcher().runningCallsCount() + client.dispatcher().queuedCallsCount();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
