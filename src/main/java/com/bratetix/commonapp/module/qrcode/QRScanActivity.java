/*
 * Scans QR codes with a ZxingScanView and routes the decoded text: URLs open in the web activity
 * registered as WEBACTIVITY, and text starting with the app's deep link base goes to an explorer
 * intent. The scan view drives the flow through callbacks: onCameraReady starts scanning,
 * onScanResult handles each decode, and onScanError requests the camera permission through
 * RxPermissions when the error code says it is missing. Once the permission is granted, the camera
 * is restarted.
 */
package com.bratetix.commonapp.module.qrcode;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import lib.util.IntentUtil;
import lib.util.StringUtil;
import lib.zxing.ZxingScanView;

public class QRScanActivity extends BaseRouterActivity implements ZxingScanView.ScanCallback, ZxingScanView.ScanLifecycleListener {
    private ImageView backView;
    private ZxingScanView scanView;

    private RxPermissions permissionHelper;

    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qr_scan);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backView.setOnClickListener(this);
        scanView.setScanCallback(this);
        scanView.setScanLifecycleListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        scanView = findViewById(R.id.scanView);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onScanResult(ZxingScanView scanView, Result rawResult, Bitmap barcode, float scaleFactor) {
        if (rawResult == null) {
            return;
        }
        String result = rawResult.getText();
        if (StringUtil.isEmptyOrNull(result)) {
            return;
        }
        // The URL check runs first, so deep link text that StringUtil.isURL also accepts opens in
        // the web activity rather than the explorer intent.
        if (StringUtil.isURL(result)) {
            Intent intent = new Intent();
            intent.putExtra("URL", result);
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(this, intent);
        } else if (result.startsWith(ApiUrls.deepLinkUrl(this))) {
            startActivity(IntentUtil.getExplorerIntent(result));
        }
        // Any non-empty result finishes the screen, including text that matches neither branch and
        // so opens nothing.
        finish();
    }

    @Override
    public void onScanError(ZxingScanView scanView) {
        // Only ERROR_NO_PERMISSION leads to a camera permission request. Other codes are ignored.
        if (scanView.getErrorCode() == ZxingScanView.ERROR_NO_PERMISSION) {

            requestCameraPermission();
        }
    }

    /**
     * The RxPermissions helper is created on first use and reused for later scan errors.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        // A denied request, or an error, leaves the camera stopped with no further action.
        permissionHelper.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                // The permission was granted, so the camera is started again; onCameraReady then
                // begins the scan.
                if (aBoolean) {
                    scanView.startCamera();
                }
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void onCameraReady(ZxingScanView scanView) {
        scanView.startScan();
    }

    @Override
    public void onPreviewStart(ZxingScanView scanView) {

    }

    @Override
    public void onResultPoint(ZxingScanView scanView, ResultPoint resultPoint) {

    }

    @Override
    public void onPreviewStop(ZxingScanView scanView) {

    }

    @Override
    public void onScanStop(ZxingScanView scanView) {

    }
}
