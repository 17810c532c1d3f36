/*
 * Shows a full-height bottom sheet that hosts a transparent WebView and loads the page URL built
 * by setRedUrl. When the sheet is shown, it is stretched to the screen height and fully expanded.
 * Dragging and cancelling are turned off, so the page's refresh call through the "liveapp" script
 * bridge is the path in this class that closes it. setRedUrl has to run before initViews, because
 * initViews loads whatever url holds at that moment.
 */
package com.bratetix.commonapp.module.room.viewer;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonbase.base.BaseSheetFragment;
import com.bratetix.commonbase.web.WebCallback;
import com.bratetix.tbs.WebView;

public class HongbaoRainDialog extends BaseSheetFragment {
    private WebView webView;

    /**
     * Show listener target; the cast holds because onViewCreated installs this listener only after
     * checking that the dialog is a BottomSheetDialog.
     */
    private void onShowSheet(DialogInterface dialogInterface) {
        expandSheet((BottomSheetDialog) dialogInterface);
    }

    /**
     * Looks up the container that Material's BottomSheetDialog wraps its content in; if it is not
     * found, the sheet keeps its default size and state.
     */
    private void expandSheet(BottomSheetDialog bottomSheetDialog) {
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet);
            ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();
            int windowHeight = getScreenHeight();
            if (layoutParams != null) {
                layoutParams.height = windowHeight;
            }
            // Reapplying the params is what makes the new height take effect on the container.
            bottomSheet.setLayoutParams(layoutParams);
            // Without this the sheet would open at its peek height instead of fully open.
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    /**
     * Reads the default display's height in pixels; the cast requires the fragment to be attached
     * to an Activity context.
     */
    private int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With dragging off here and setCancelable(false) in initViews, swipes, back presses and
        // outside taps do not close the sheet; dismiss() in jsListener does.
        if (getDialog() instanceof BottomSheetDialog) {
            ((BottomSheetDialog) getDialog()).getBehavior().setDraggable(false);
            getDialog().setOnShowListener(dialog -> onShowSheet(dialog));
        }
    }

    @Override
    protected void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.webView);
        JsCallInterface mJsInteration = new JsCallInterface(jsListener);
        // Page scripts reach JsCallInterface under the name "liveapp", and it forwards their calls
        // to jsListener.
        webView.initWithJsCallback(mJsInteration, "liveapp");//-----------js调用android 接口 liveapp
        // A zero colour and zero background alpha make the WebView see-through, so only the page's
        // own content covers the room.
        webView.setBackgroundColor(0);
        webView.getBackground().setAlpha(0);
        webView.loadPage(url);
        setCancelable(false);
    }

    /**
     * Receives the page's bridge calls; only onRefresh acts, by dismissing the sheet, and every
     * other call is ignored.
     */
    private final WebCallback jsListener = new WebCallback() {
        @Override
        public void onJsonReceived(String json) {

        }

        @Override
        public void onReload() {

        }

        @Override
        public void onResult(String result) {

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
        public void onRefresh() {
            dismiss();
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
    };

    @Override
    protected int getLayoutId() {
        return R.layout.bottom_sheet_hongbao_rain;
    }

    /**
     * Stays null until setRedUrl is called.
     */
    private String url;

    /**
     * Values are appended as given; for example token "t", roomnumber "100", sid "s" and max 5
     * give baseUrl + "iumobile/h5/red/?token=t&roomnumber=100&sid=s&max=5&platform=android".
     */
    public void setRedUrl(String token, String roomnumber, String sid, int max) {
        url = TextUtils.concat(ApiUrls.baseUrl, "iumobile/h5/red/?token=", token, "&roomnumber=", roomnumber, "&sid=", sid, "&max=", String.valueOf(max), "&platform=android").toString();
    }

}
