/*
 * Builds query strings by plain string appends, choosing each separator from whether the url
 * already contains a question mark. buildRoomUrl chains token, then from and platform (added
 * inside appendToken), then roomnumber, then refresh_balance. Each step is skipped when the url
 * already contains that parameter name anywhere. All the append methods return a null or empty url
 * unchanged, as StringUtil.isEmptyOrNull decides.
 */
package com.bratetix.commonbase.config;

import lib.util.StringUtil;

public class UrlBuilder {
    /**
     * The separator is chosen per param: no question mark yet gives ?, a trailing ? gives nothing,
     * and otherwise it is &. For example, page with a=1 and b=2 becomes page?a=1&b=2. Params are
     * appended as given, with no encoding and no duplicate check.
     */
    public static String appendParams(String url, String... params) {
        if (StringUtil.isEmptyOrNull(url)) {

            return url;
        }
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                String type = "?";
                if (url.contains("?")) {
                    type = url.endsWith("?") ? "" : "&";
                }
                url += (type + params[i]);
            }
        }
        return url;
    }

    /**
     * No slash is inserted between the parts. Host h/ with x gives h/x, but host h with x gives
     * hx.
     */
    public static String resolveUrl(String host, String url) {
        if (!StringUtil.isURL(url)) {
            url = host + url;
        }
        return url;
    }

    /**
     * For example, page with token t and room 9 becomes
     * page?token=t&from=android&platform=android&roomnumber=9&refresh_balance=1.
     */
    public static String buildRoomUrl(String url, String token, String roomnumber) {
        url = appendToken(url, token);
        url = appendRoomNumber(url, roomnumber);
        url = appendRefreshBalance(url);
        return url;
    }

    public static String appendToken(String url, String token) {
        if (StringUtil.isEmptyOrNull(url)) {
            return url;
        }

        String type = "?";
        if (url.contains("?")) {
            type = url.endsWith("?") ? "" : "&";
        }
        String param = "token=" + token;
        // The check matches the substring anywhere, so a url whose path or another parameter
        // contains token gets no token added. A null token is appended as the text null.
        if (url.contains("token")) {
            param = "";
        } else {
            url += type;
        }
        url += param;
        // from and platform are still added even when the token was already present.
        url = appendFromPlatform(url);
        return url;
    }

    private static String appendRoomNumber(String url, String roomnumber) {
        if (StringUtil.isEmptyOrNull(url)) {
            return url;
        }

        String type = "?";
        if (url.contains("?")) {
            type = url.endsWith("?") ? "" : "&";
        }
        String param = "roomnumber=" + roomnumber;
        if (url.contains("roomnumber")) {
            param = "";
        } else {
            url += type;
        }
        url += param;
        return url;
    }

    private static String appendRefreshBalance(String url) {
        if (StringUtil.isEmptyOrNull(url)) {
            return url;
        }

        String type = "?";
        if (url.contains("?")) {
            type = url.endsWith("?") ? "" : "&";
        }
        String param = "refresh_balance=1";
        if (url.contains("refresh_balance")) {
            param = "";
        } else {
            url += type;
        }
        url += param;
        return url;
    }

    // adds from=android and platform=android unless the url already mentions them
    private static String appendFromPlatform(String url) {
        if (StringUtil.isEmptyOrNull(url)) {
            return url;
        }

        String type = "?";
        if (url.contains("?")) {
            // Unlike the other appenders, a trailing ? still gets &. So page? becomes
            // page?&from=android&platform=android.
            type = "&";
        }
        String param = "from=android";
        if (url.contains("from")) {
            param = "";
        } else {
            url += type;
        }
        url += param;

        type = "?";
        if (url.contains("?")) {
            type = "&";
        }
        param = "platform=android";
        if (url.contains("platform")) {
            param = "";
        } else {
            url += type;
        }
        url += param;
        return url;
    }

    private static String appendUserId(String url, String userid) {
        if (StringUtil.isEmptyOrNull(url)) {
            return url;
        }

        String type = "?";
        if (url.contains("?")) {
            type = url.endsWith("?") ? "" : "&";
        }
        String param = "userid=" + userid;
        if (url.contains("userid")) {
            param = "";
        } else {
            url += type;
        }
        url += param;
        return url;
    }
}
