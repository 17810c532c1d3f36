package com.bratetix.tbs.helper;

/**
 * 注入网页的 js 对象的基类：子类用 @JavascriptInterface 标出网页可以调用的方法，
 * 再通过 {@link com.bratetix.tbs.WebView#initWithJsCallback} 按名字注入。
 */
public class JsCallback {
}
