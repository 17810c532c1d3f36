package com.bratetix.commonapp.application.activity;

import android.content.Intent;

/**
 * Base of the screens with their own title bar. Web pages opened in such screens report through
 * WebCallback; the callbacks are handed on to the screen hooks named after what the page asked
 * for (close, share, open a screen, ...).
 */
public abstract class BaseTitleActivity extends BaseRouterActivity {

    /* The page asked to close (jscallnative_close / jsCallNativeClose). */
    @Override
    public void onRefresh() {
        super.onRefresh();
        onClosePage();
        onClose();
        onBack();
        onTitleBack();
    }

    public void onClosePage() {
    }

    public void onClose() {
    }

    public void onBack() {
    }

    public void onTitleBack() {
    }

    /* JSON action sent by the page (jsCallNative). */
    @Override
    public void onJsonReceived(String json) {
        super.onJsonReceived(json);
        onJsCall(json);
        onJsonData(json);
    }

    public void onJsCall(String json) {
    }

    public void onJsonData(String json) {
    }

    /* Share link without picture. */
    @Override
    public void onShareLink(String url, String title, String des) {
        super.onShareLink(url, title, des);
        onShareInfo(url, title, des);
        onShareInfoSet(url, title, des);
    }

    public void onShareInfo(String url, String title, String des) {
    }

    public void onShareInfoSet(String url, String title, String des) {
    }

    /* Share link with picture. */
    @Override
    public void onShareWithImage(String url, String title, String des, String pic) {
        super.onShareWithImage(url, title, des, pic);
        onShareWithPic(url, title, des, pic);
    }

    public void onShareWithPic(String url, String title, String des, String pic) {
    }

    /* The page handed over a link to share. */
    @Override
    public void onOpenUrl(String url) {
        super.onOpenUrl(url);
        onShareUrl(url);
        onUrlChanged(url);
    }

    public void onShareUrl(String url) {
    }

    public void onUrlChanged(String url) {
    }

    /* The page asked to open a screen: 0 user page, 1 live room. */
    @Override
    public void onActivityResultReceived(int actag, Intent intent) {
        super.onActivityResultReceived(actag, intent);
        onStartActivity(actag, intent);
        onJsStartActivity(actag, intent);
        onResultAction(actag, intent);
        onTagResult(actag, intent);
    }

    public void onStartActivity(int actag, Intent intent) {
    }

    public void onJsStartActivity(int actag, Intent intent) {
    }

    public void onResultAction(int actag, Intent intent) {
    }

    public void onTagResult(int actag, Intent intent) {
    }
}
