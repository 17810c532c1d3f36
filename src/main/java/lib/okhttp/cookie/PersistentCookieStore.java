/*
 * Keeps cookies in SharedPreferences as a string set per host, each entry stored as Set-Cookie
 * text and parsed again against the request URL when read. saveCookie rewrites the host's whole
 * set, dropping entries that no longer parse or that share name, domain and path with the new
 * cookie. getCookies returns only unexpired cookies that match the URL. Both methods synchronize
 * on the store instance.
 */
package lib.okhttp.cookie;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * 把 cookie 存在 SharedPreferences 里，应用重启后还在。按域名分组保存，每个 cookie 存成 Set-Cookie 的文本。
 */
public class PersistentCookieStore {

    private static final String HOST_PREFIX = "host_";

    private final SharedPreferences prefs;

    public PersistentCookieStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /**
     * 保存（或替换同名同域同路径的）cookie；已过期的 cookie 会被删掉
     */
    public synchronized void saveCookie(HttpUrl url, Cookie cookie) {
        // The key is the request host, not the cookie's domain, so a cookie saved while requesting
        // one host is not found when requesting a sibling host, even if its domain covers both.
        String key = HOST_PREFIX + url.host();
        Set<String> saved = prefs.getStringSet(key, null);
        // The set returned by getStringSet must not be modified, so the surviving entries are
        // copied into a new set.
        Set<String> result = new HashSet<>();
        if (saved != null) {
            for (String s : saved) {
                Cookie old = Cookie.parse(url, s);
                if (old == null || isSame(old, cookie)) {
                    continue;
                }
                result.add(s);
            }
        }
        // An expired cookie only removes its older copy and is not stored, so a server can delete
        // a cookie by sending it with a past expiry.
        if (cookie.expiresAt() > System.currentTimeMillis()) {
            result.add(cookie.toString());
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putStringSet(key, result).apply();
    }

    /**
     * 请求 url 时要带的 cookie（未过期且域名、路径匹配）
     */
    public synchronized List<Cookie> getCookies(HttpUrl url) {
        List<Cookie> cookies = new ArrayList<>();
        Set<String> saved = prefs.getStringSet(HOST_PREFIX + url.host(), null);
        if (saved == null) {
            return cookies;
        }
        long now = System.currentTimeMillis();
        for (String s : saved) {
            Cookie cookie = Cookie.parse(url, s);
            // Entries are parsed against the current URL; matches then checks domain, path and the
            // secure flag before the cookie is sent.
            if (cookie != null && cookie.expiresAt() > now && cookie.matches(url)) {
                cookies.add(cookie);
            }
        }
        return cookies;
    }

    private static boolean isSame(Cookie a, Cookie b) {
        return a.name().equals(b.name()) && a.domain().equals(b.domain()) && a.path().equals(b.path());
    }
}
