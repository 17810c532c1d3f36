/*
 * Reports whether the app may read contacts. On API 23 and above, both the runtime grant and the
 * "android:read_contacts" app-op must allow it. Each app-op mode is logged, and only MODE_ALLOWED
 * returns true.
 */
package com.bratetix.commonapp.module.chatgroup.permission;

import android.Manifest;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.bratetix.commonapp.util.LogUtil;

public class ContactPermissionChecker {
    /**
     * Decides by the runtime grant of the given permission and the read_contacts app-op on API 23
     * and above, and by the READ_CONTACTS runtime
     * grant below that.
     */
    public static boolean hasContactsPermission(Context context, String permission) {
        // 权限
        int granted = ContextCompat.checkSelfPermission(context, permission);

        // A missing runtime grant ends the check here, so the app-op service is queried only for
        // granted permissions.
        if (Build.VERSION.SDK_INT >= 23) {
            if (granted != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
            AppOpsManager app = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            // The op checked is always read_contacts, whatever permission was passed in, and it is
            // checked for this process's own uid and package.
            int checkOp = app.checkOp("android:read_contacts", android.os.Process.myUid(), context.getPackageName());
            LogUtil.log("ContentValues", "checkOp:" + checkOp);
            if (checkOp == AppOpsManager.MODE_ALLOWED) {
                LogUtil.log("ContentValues", "AppOpsManager.MODE_ALLOWED ：有权限");
                return true;
            } else if (checkOp == AppOpsManager.MODE_DEFAULT) {
                LogUtil.log("ContentValues", "AppOpsManager.MODE_DEFAULT");
            } else if (checkOp == AppOpsManager.MODE_IGNORED) {
                LogUtil.log("ContentValues", "AppOpsManager.MODE_IGNORED：被禁止了");
            } else if (checkOp == AppOpsManager.MODE_ERRORED) {
                LogUtil.log("ContentValues", "AppOpsManager.MODE_ERRORED：出错了");
            } else if (checkOp == 4) {
                LogUtil.log("ContentValues", "AppOpsManager.OTHER：权限需要询问");
            }
        } else if (PackageManager.PERMISSION_GRANTED == ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)) {
            return true;
        }

        // Reached for any app-op mode other than MODE_ALLOWED, or below API 23 without
        // READ_CONTACTS.
        return false;
    }
}
