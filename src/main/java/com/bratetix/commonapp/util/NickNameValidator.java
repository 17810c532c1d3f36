/*
 * Checks a nickname for emptiness and weighted length. When a check fails it shows a toast with
 * the reason and returns false. The maximum length comes from an integer resource.
 */
package com.bratetix.commonapp.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.bratetix.commonapp.R;

public class NickNameValidator {

    /**
     * 英文字符按半个长度计算，其他字符按一个长度计算
     */
    public static boolean validateNick(Context context, String nick) {
        if (TextUtils.isEmpty(nick)) {
            Toast.makeText(context, context.getResources().getString(R.string.edit_no_nick_tip), Toast.LENGTH_SHORT).show();
            return false;
        }
        int maxLen = context.getResources().getInteger(R.integer.flav_nick_edit_maxlen);
        int len = nick.length();
        float len2 = 0;
        for (int i = 0; i < len; i++) {
            char ch = nick.charAt(i);
            // Each UTF-16 char below 128 counts 0.5 and every other char counts 1, so a surrogate
            // pair counts 2. With maxLen 10, up to 20 ASCII chars pass, and "ab中" weighs 2.0.
            if (ch < 128) {
                len2 += 0.5;
            } else {
                len2 += 1;
            }
        }
        // A weight equal to maxLen passes; only a greater weight is rejected.
        if (len2 > maxLen) {
            Toast.makeText(context, String.format(context.getResources().getString(R.string.edit_max_nick_tip), String.valueOf(maxLen)), Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
