/*
 * Lets the user replace their live cover image. The current cover from the user cache is shown
 * first. Tapping it opens a camera-or-gallery dialog, which asks for the runtime permission that
 * choice needs. The picked image goes through ImageCropActivity, and submitting uploads the
 * cropped file or simply closes if nothing was cropped. Request codes 3 (camera), 2 (gallery) and
 * 9 (crop) chain the steps through onActivityResult. cameraPath is kept in the instance state so
 * the camera result can still be found after the activity is recreated.
 */
package com.bratetix.commonapp.module.editinfo;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

/**
 * 修改直播封面
 */
public class EditLiveCoverActivity extends BaseTitleActivity {

    private ImageView backView;
    private TextView submitView;
    private ImageView coverView;
    private PhotoTypeDialog photoDialog;
    private RxPermissions permissionHelper;
    /**
     * Path of the cropped image returned under request code 9; it stays null until a crop
     * succeeds, and submitCover uses it to choose between uploading and finishing.
     */
    private String coverPath;
    private UploadHelper coverUploader;
    /**
     * File the camera is told to write into; it is set in takePhoto before the camera starts and
     * is saved across recreation.
     */
    private String cameraPath;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_livecover);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        submitView = (TextView) findViewById(R.id.tv_submit);
        coverView = (ImageView) findViewById(R.id.iv_cover);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        backView.setOnClickListener(this);
        coverView.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        UserCache userCache = UserCache.getInstance().getCache();

        GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(userCache.live_banner));
        // Restores the camera target so a code 3 result that arrives after the activity was
        // recreated can still pass the right file to the crop screen.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cover:
                showChooseDialog();
                break;
            case R.id.tv_submit:
                submitCover();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, gallery or crop step returns here and leaves coverPath and the
        // preview unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        // 3: 拍照, 2: 相册, 9: 裁剪
        if (requestCode == 3) {
            // The camera writes to the file given in takePhoto, so the saved path is cropped
            // rather than anything in the result intent.
            cropPhotoPath(cameraPath);
        } else if (requestCode == 2) {
            // The gallery returns a content Uri, which is turned into a file path before cropping.
            cropPhotoPath(SysUtil.getRealpathFromUri(this, data.getData()));
        } else if (requestCode == 9) {
            // The crop screen returns the output path under the "PICPATH" extra; it is kept for
            // submit and previewed at once.
            coverPath = data.getStringExtra("PICPATH");
            GlideImageLoader.loadFileImage(this, coverView, coverPath);
        }

    }


    private void showChooseDialog() {
        // The dialog and its listener are built on first use and reused on later taps.
        if (photoDialog == null) {
            photoDialog = new PhotoTypeDialog(this);
            photoDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    requestStoragePermission();
                }
            });
        }
        photoDialog.show();
    }

    private void choosePhoto() {
        SysUtil.choosePhoto(this, 2);
    }

    private void cropPhotoUri(Uri uri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICURI", uri);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 9);
    }

    /**
     * Sends the file path with TYPE 0 and request code 9, so the result comes back to the crop
     * branch of onActivityResult.
     */
    private void cropPhotoPath(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 9);
    }


    private void choosePhotoAfterPermission() {
        choosePhoto();
    }


    private void requestCameraPermission() {
        // One RxPermissions helper is created lazily and shared by the camera and storage
        // requests.
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        permissionHelper.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // A denied permission emits false, and then nothing happens; the camera
                        // only starts when it is granted.
                        if (aBoolean) {
                            takePhoto();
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

    private void requestStoragePermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        String writeStoragePermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        String readStoragePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // With two permissions, RxPermissions emits one Boolean that is true only when both are
        // granted.
        permissionHelper.request(writeStoragePermission, readStoragePermission)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            choosePhotoAfterPermission();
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

    private void submitCover() {
        // With no cropped image there is nothing to upload, so submit simply closes the screen.
        if (StringUtil.isEmptyOrNull(coverPath)) {
            finish();
        } else {
            uploadCover(coverPath);
        }

    }

    private void takePhoto() {
        // The current time in milliseconds gives each capture its own temp file name; the path is
        // stored before the camera starts so the result handler can find it.
        cameraPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(cameraPath), 3);
    }


    private void uploadCover(String path) {
        // The uploader is created once and reused if submit is tapped again.
        if (coverUploader == null) {
            coverUploader = new UploadHelper(getApplication());
        }
        coverUploader.uploadCover(this, path);
    }


}
