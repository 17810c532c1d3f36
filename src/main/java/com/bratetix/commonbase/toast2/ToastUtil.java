/*
 * Shows centred custom toasts built from a layout with an optional icon and a text, plus a plain
 * system toast posted to the main thread. The success, failed and miss helpers each pick a fixed
 * icon and a default duration: short for success, long for the other two. All of them pass through
 * showWithIconAndDuration. That method cancels the toast held in the shared static field, then
 * creates a new one and stores it, so only one custom toast from these helpers is shown at a time.
 */
package com.bratetix.commonbase.toast2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.DrawableRes;

import com.bratetix.commonbase.R;

public class ToastUtil {
    /**
     * 缓存 toast
     * 1. 展示时,首先取消前一个
     */
    private static Toast toast;

    public static void showWithIcon(Context context, @DrawableRes int icon, CharSequence text) {
        showWithIconAndDuration(context, icon, text, Toast.LENGTH_SHORT);
    }

    /**
     * Inflates and builds the toast with the application context, so neither is tied to the
     * caller's Activity. An icon of 0 hides the image view instead of setting a background. Must
     * run on a thread with a Looper, because the Toast constructor needs one.
     */
    public static void showWithIconAndDuration(Context context, @DrawableRes int icon, CharSequence text, int duration) {
        // Cancelling first keeps rapid calls from queuing behind each other, and the new toast
        // then replaces the cached one.
        if (toast != null) {
            toast.cancel();
        }
        View inflate = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.layout_custom_toast, null);
        ImageView imgIcon = inflate.findViewById(R.id.imgIcon);
        if (icon == 0) {
            imgIcon.setVisibility(View.GONE);
        } else {
            imgIcon.setBackgroundResource(icon);
        }
        TextView tvContent = inflate.findViewById(R.id.tvContent);
        tvContent.setText(text);
        toast = new Toast(context.getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(inflate);
        toast.show();
    }

    public static void showSuccess(Context context, CharSequence text) {
        showSuccessWithDuration(context, text, Toast.LENGTH_SHORT);
    }

    public static void showSuccessWithDuration(Context context, CharSequence text, int duration) {
        showWithIconAndDuration(context, R.drawable.layout_custom_toast_ic_success, text, duration);
    }

    public static void showFailed(Context context, CharSequence text) {
        showFailedWithDuration(context, text, Toast.LENGTH_LONG);
    }

    public static void showFailedWithDuration(Context context, CharSequence text, int duration) {
        showWithIconAndDuration(context, R.drawable.layout_custom_toast_ic_failed, text, duration);
    }

    public static void showMiss(Context context, CharSequence text) {
        showMissWithDuration(context, text, Toast.LENGTH_LONG);
    }

    public static void showMissWithDuration(Context context, CharSequence text, int duration) {
        showWithIconAndDuration(context, R.drawable.layout_custom_toast_ic_miss, text, duration);
    }

    /**
     * Uses the standard toast layout and is never stored in the cached field, so
     * showWithIconAndDuration does not cancel it. Posting to the main Looper lets background
     * threads call this.
     */
    public static void showOnMainThread(Context context, String text) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        });
    }
}
