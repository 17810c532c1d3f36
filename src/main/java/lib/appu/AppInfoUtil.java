/*
 * Returns the app's package name, read from the given Context, as its identifier.
 */
package lib.appu;

import android.content.Context;

/**
 * 应用信息
 */
public class AppInfoUtil {

    /**
     * 应用的标识（包名），用作计算渠道标识 U 的密钥
     */
    public static String getAppId(Context context) {
        return context.getPackageName();
    }
}
