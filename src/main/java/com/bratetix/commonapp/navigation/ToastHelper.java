/*
 * Shows toasts through ToastManager from any thread. Each public method ends in a runnable posted
 * with Activity.runOnUiThread, and exceptions thrown while showing are caught and logged under the
 * tag "ContentValues" instead of propagating. The error and success helpers replace a null or
 * empty message with a default string resource, and the JSON and network helpers always use a
 * fixed resource; all four show the long variant.
 */
package com.bratetix.commonapp.navigation;

import android.app.Activity;
import android.util.Log;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.toast.ToastManager;

import lib.util.StringUtil;

public class ToastHelper {

    public void showErrorToast(Activity activity, String msg) {
        if (StringUtil.isEmptyOrNull(msg)) {
            // Both branches end in the same long toast; only the text differs.
            msg = activity.getResources().getString(R.string.module_base_api_error);
            showToastLong(activity, msg);
        } else {
            showToastLong(activity, msg);
        }
    }

    public void showSuccessToast(Activity activity, String msg) {
        if (StringUtil.isEmptyOrNull(msg)) {
            msg = activity.getResources().getString(R.string.module_base_api_success);
            showToastLong(activity, msg);
        } else {
            showToastLong(activity, msg);
        }
    }

    public void showJsonErrorToast(Activity activity) {
        String msg = activity.getResources().getString(R.string.module_base_json_exception);
        showToastLong(activity, msg);
    }

    public void showNetErrorToast(Activity activity) {
        String msg = activity.getResources().getString(R.string.module_base_net_exception);
        showToastLong(activity, msg);
    }

    /**
     * 显示长时间通用的toast提示
     *
     * @param activity
     * @param msg      需要显示的提示内容
     */
    public void showToastLong(Activity activity, final String msg) {
        // runOnUiThread runs the runnable at once when the caller is already on the UI thread and
        // otherwise queues it, so callers on background threads can use this directly.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager.getInstance(activity.getApplication()).showLong(msg);
                } catch (Exception e) {
                    Log.e("ContentValues", "showToastLong: ", e);
                }
            }
        });
    }

    /**
     * 显示短时间通用的toast提示
     *
     * @param activity
     * @param stringRes 需要显示的提示内容资源id
     */
    public void showToastShortRes(Activity activity, final int stringRes) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The resource id is resolved inside the runnable, on the UI thread, so a bad
                    // id throws there and is logged rather than reaching the caller.
                    ToastManager.getInstance(activity.getApplication()).showShort(activity.getString(stringRes));
                } catch (Exception e) {
                    Log.e("ContentValues", "showToastShort: ", e);
                }
            }
        });
    }

    public void showToastShortMsg(Activity activity, final String msg) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastManager.getInstance(activity.getApplication()).showShort(msg);
                } catch (Exception e) {
                    Log.e("ContentValues", "showToastShort: ", e);
                }
            }
        });
    }

}
