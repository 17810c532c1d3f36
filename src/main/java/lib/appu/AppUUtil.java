package lib.appu;

import android.content.Context;

/**
 * 渠道标识 U。U 由渠道统计服务按 appKey 分配，本地不能算出：这里返回空串，调用方随后使用渠道配置
 * （assets 里的 APP_U）给出的 U。
 */
public class AppUUtil {

    public static String getU(Context context, String appKey, String secret) {
        return "";
    }
}
