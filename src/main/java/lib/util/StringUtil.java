/*
 * Small stateless string helpers: empty checks, number formatting, URL encoding and matching,
 * file-name extraction, joining lists and maps into strings, and two Android view/clipboard
 * conveniences. Each method works on its arguments alone; only the compiled URL pattern is shared,
 * and it is never modified.
 */
package lib.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * @category 字符串辅助类
 */
public class StringUtil {

    private static final Pattern URL_PATTERN = Pattern.compile("^(https?|ftp|file)://\\S+$", Pattern.CASE_INSENSITIVE);

    /**
     * null、空串都算空
     */
    public static boolean isEmptyOrNull(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 按 DecimalFormat 的格式输出数字，如 ("0.00") 保留两位小数，("00") 不足两位补 0
     */
    public static String formatDecimal(double value, String pattern) {
        // DecimalFormat uses the default locale's symbols and HALF_EVEN rounding, so ("0") turns
        // 2.5 into "2" and 3.5 into "4".
        return new DecimalFormat(pattern).format(value);
    }

    /**
     * UTF-8 url 编码，null 返回空串
     */
    public static String encodeURL(String str) {
        if (str == null) {
            return "";
        }
        try {
            // Spaces become '+', not "%20", and non-ASCII characters become UTF-8 percent escapes.
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a required charset on every Java platform, so this returns the input
            // unencoded only if that lookup fails.
            return str;
        }
    }

    /**
     * 复制文字到系统剪贴板
     */
    public static void copyToClipBoard(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm != null) {
            // The clip label is null; only the text matters to paste targets.
            cm.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * 是否是网络（或 file）地址
     */
    public static boolean isURL(String str) {
        if (isEmptyOrNull(str)) {
            return false;
        }
        return URL_PATTERN.matcher(str.trim()).matches();
    }

    /**
     * 取路径或地址最后一个 "/" 之后的文件名（去掉 ? 之后的参数）
     */
    public static String splitFileName(String path) {
        if (path == null) {
            return "";
        }
        String name = path;
        int query = name.indexOf('?');
        if (query >= 0) {
            name = name.substring(0, query);
        }
        // With no '/' the whole (query-free) string is the name; a trailing '/' yields "".
        int index = name.lastIndexOf('/');
        if (index >= 0) {
            name = name.substring(index + 1);
        }
        return name;
    }

    /**
     * 列表用逗号连成一个字符串："a,b,c"
     */
    public static String stringList(ArrayList<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // An empty list gives "", and a null element is appended as the text "null".
        for (int i = 0; i < list.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(list.get(i));
        }
        return sb.toString();
    }

    /**
     * 只保留数字（如手机号 "+86 138-0000-0000" 得到 "8613800000000"）
     */
    public static String stringFilterNumber(String str) {
        if (str == null) {
            return "";
        }
        // Every non-digit is removed, including '.', so "1.5" becomes "15".
        return str.replaceAll("[^0-9]", "");
    }

    /**
     * map 转 json 字符串
     */
    public static String map2Json(Map<String, String> map) {
        if (map == null) {
            return "{}";
        }
        // Values are converted through JSONObject, so quotes and control characters come out
        // escaped.
        return new JSONObject(map).toString();
    }

    /**
     * map 转 "key=value&key=value" 字符串
     */
    public static String map2String(Map<String, String> map) {
        if (map == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        // Pairs follow the map's own iteration order, and keys and values go in unencoded.
        for (Map.Entry<String, String> entry : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    /**
     * 给 TextView 设置 assets 里的字体
     */
    public static void setTextFont(TextView textView, String fontAsset) {
        try {
            Typeface typeface = Typeface.createFromAsset(textView.getContext().getAssets(), fontAsset);
            textView.setTypeface(typeface);
        } catch (RuntimeException e) {
            // 字体文件不存在时保留默认字体
        }
    }
}
