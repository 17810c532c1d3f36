package com.bratetix.tbs.helper;

/**
 * 网页跳转地址的拦截：{@link com.bratetix.tbs.WebView} 加载新地址前先交给 {@link #handleUrl}，
 * 返回 true 的地址由应用自己处理，网页不再加载。
 */
public abstract class UrlCheckHelper {

    /**
     * @return true 表示已经处理，无需再加载 url；false 表示没处理，可以继续加载
     */
    public abstract boolean handleUrl(String url);

    /**
     * 这个地址是否被拦下（已由 {@link #handleUrl} 处理）
     */
    public boolean isUrlBlocked(String url) {
        return handleUrl(url);
    }
}
