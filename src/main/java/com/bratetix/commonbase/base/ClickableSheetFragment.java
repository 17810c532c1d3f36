/*
 * Abstract fragment base that implements the click listener and every WebCallback method as empty
 * no-ops. Subclasses override only the callbacks they need, and any callback they leave alone does
 * nothing. It extends AbsFragment directly and has no link to the sheet dialog base class.
 */
package com.bratetix.commonbase.base;

import android.content.Intent;
import android.view.View;

import com.bratetix.commonbase.fragment.AbsFragment;
import com.bratetix.commonbase.web.WebCallback;

public abstract class ClickableSheetFragment extends AbsFragment implements View.OnClickListener, WebCallback {

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onResult(String json) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onOpenUrl(String urlString) {

    }

    @Override
    public void onBalanceUpdate(String balance) {

    }

    @Override
    public void onGiftVersion(String giftId, String versionJson) {

    }

    @Override
    public void onActivityResultReceived(int actag, Intent data) {

    }

    @Override
    public void onShareWithImage(String url, String title, String des, String imageURL) {

    }

    @Override
    public void onShareLink(String url, String title, String des) {

    }

    @Override
    public void onGiftSelected(String giftId) {

    }

    @Override
    public void onJsonReceived(String json) {

    }
}
