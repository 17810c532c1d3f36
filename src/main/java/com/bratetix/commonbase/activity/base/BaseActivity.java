/*
 * Gives activities one base that is both a view click listener and a web callback, with every
 * callback method left empty. A subclass overrides only the events it handles; nothing here keeps
 * state or calls one method from another.
 */
package com.bratetix.commonbase.activity.base;

import android.content.Intent;
import android.view.View;

import com.bratetix.commonbase.activity.abs.AbsActivity;
import com.bratetix.commonbase.web.WebCallback;

public abstract class BaseActivity extends AbsActivity implements View.OnClickListener, WebCallback {

    /**
     * Empty, so a subclass that registers this activity as a click listener must override it to
     * react to clicks.
     */
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onJsonReceived(String json) {

    }

    @Override
    public void onResult(String result) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onOpenUrl(String url) {

    }

    @Override
    public void onBalanceUpdate(String balance) {

    }

    @Override
    public void onGiftVersion(String giftid, String version) {

    }

    @Override
    public void onActivityResultReceived(int actag, Intent intent) {

    }

    @Override
    public void onShareWithImage(String url, String title, String des, String pic) {

    }

    @Override
    public void onShareLink(String url, String title, String des) {

    }
    @Override
    public void onGiftSelected(String giftid) {

    }
}
