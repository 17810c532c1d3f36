package com.bratetix.tbs.listener;

/**
 * {@link com.bratetix.tbs.WebView} 的页面事件回调，按需覆盖。
 */
public abstract class WebViewListener {

    /**
     * 加载页面时用的 User-Agent
     */
    public abstract String getUserAgent();

    /**
     * 收到页面标题时先问这里：返回 true 表示标题已处理，不再回调 {@link #onTitleChanged}
     */
    public boolean isTitleHandled(String title) {
        return false;
    }

    /**
     * 第一个页面的标题
     */
    public void onTitleChanged(String title) {
    }

    /**
     * 页面第一次加载完（进度到 100）
     */
    public void onFirstPageFinished() {
    }

    public void onPageStarted(String url) {
    }

    public void onPageFinished(String url) {
    }

    /**
     * 网页要选文件时先问这里：返回 true 表示已自行处理，不再打开系统的选图界面
     */
    public boolean interceptFileChooser() {
        return false;
    }

    /**
     * 网页调用 window.close()：返回 true 表示已处理
     */
    public boolean onCloseWindow() {
        return false;
    }
}
