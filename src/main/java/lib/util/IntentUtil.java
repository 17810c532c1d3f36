package lib.util;

import android.content.Intent;
import android.net.Uri;

/**
 * Intent 辅助类
 */
public class IntentUtil {

    /**
     * 用外部浏览器（或能处理该地址的应用）打开地址的 Intent
     */
    public static Intent getExplorerIntent(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
