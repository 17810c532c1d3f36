/*
 * Collects a cover photo, a nickname and a summary and sends them as a special application through
 * UserRemoteManager. The choose area opens PhotoTypeDialog. The camera branch requests the CAMERA
 * permission and shoots into a timestamped temp file, and the album branch uses
 * SysUtil.choosePhoto. Either way the image goes to ImageCropActivity, and the cropped path it
 * returns becomes picPath. The submit button is re-evaluated on every text change and after each
 * crop. The outcome comes back as an EventBus SpecialSubmitData event, matched by this activity's
 * hashCode, and then locks the form.
 */
package com.bratetix.commonapp.module.identy.merge.auth;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人信息认证等 编辑
 */
public class ProfileAuthEditActivity extends BaseRouterActivity implements TextWatcher {

    private ImageView backView;
    private View chooseView;
    private ImageView photoView;
    private EditText nameEdit;
    private EditText summaryEdit;
    private TextView submitView;

    private View submitTipView;
    private View topDesView;

    /**
     * Created on the first submit and reused afterwards, with the request hash set only once.
     */
    private UserRemoteManager userSaver;
    private PhotoTypeDialog chooseDialog;
    /**
     * The camera writes to this path while another app is in front. It is saved in
     * onSaveInstanceState so that a recreated activity can still crop the photo when the result
     * arrives.
     */
    private String cameraPath;
    /**
     * picPath stays null until a crop succeeds, and that alone keeps submit disabled.
     */
    private String picPath;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profileauth_edit);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        backView.setOnClickListener(this);

        if (chooseView != null) {
            chooseView.setOnClickListener(this);
        }
        if (submitView != null) {
            submitView.setOnClickListener(this);
        }
        if (nameEdit != null) {
            nameEdit.addTextChangedListener(this);
        }
        if (summaryEdit != null) {
            summaryEdit.addTextChangedListener(this);
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.chooseCL) {
            showChooseDialog();
        } else if (id == R.id.tv_submit) {
            submitProfile();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 不需要处理
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 不需要处理
    }

    @Override
    public void afterTextChanged(Editable s) {
        updateSubmitEnabled();
    }

    /**
     * Submit is enabled only if picPath is non-empty and each edit field that exists has text. For
     * example, a photo plus name "A" with an empty summary leaves it disabled. A field missing
     * from the layout is skipped, not treated as empty.
     */
    private void updateSubmitEnabled() {
        boolean enabled = !StringUtil.isEmptyOrNull(picPath);
        if (enabled) {
            if (nameEdit != null && StringUtil.isEmptyOrNull(nameEdit.getText().toString())) {
                enabled = false;
            }
        }
        if (enabled) {
            if (summaryEdit != null && StringUtil.isEmptyOrNull(summaryEdit.getText().toString())) {
                enabled = false;
            }
        }
        if (submitView != null) {
            submitView.setEnabled(enabled);
        }
    }

    private void showChooseDialog() {
        // The dialog and its listener are built once and reused on later taps.
        if (chooseDialog == null) {
            chooseDialog = new PhotoTypeDialog(this);
            chooseDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    openCameraWithPermission();
                }

                @Override
                public void onDcim() {
                    openAlbum();
                }
            });
        }
        chooseDialog.show();
    }

    private void openAlbum() {
        // Request code 2 is the album branch in onActivityResult.
        SysUtil.choosePhoto(this, 2);
    }

    private RxPermissions permissions;

    private void openCameraWithPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // onNext runs the camera only when permission is granted. A denial, and any error, is
        // dropped without feedback.
        permissions.request(Manifest.permission.CAMERA)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {
                            openCamera();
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

    private void openCamera() {
        // The file name uses the current millisecond time under StoragePaths.tempPath. Request
        // code 3 sends the result to cropPhoto with this same path.
        cameraPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(cameraPath), 3);
    }

    private void cropPhoto(String path) {
        Intent i = new Intent(this, ImageCropActivity.class);
        i.putExtra("PICPATH", path);
        // The crop screen's result comes back under request code 7, and its "PICPATH" extra is
        // read as the final image path.
        i.putExtra("TYPE", 0);
        startActivityForResult(i, 7);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancelled camera or crop, is ignored and leaves the
        // previous picPath and preview in place.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                cropPhoto(cameraPath);
            } else if (requestCode == 2) {
                // The album returns a content Uri, which is converted to a file path because the
                // crop screen takes a path.
                String realpath = SysUtil.getRealpathFromUri(this, data.getData());
                cropPhoto(realpath);
            } else if (requestCode == 7) {
                picPath = data.getStringExtra("PICPATH");
                GlideImageLoader.loadFileImage(this, photoView, picPath);
                photoView.setVisibility(View.VISIBLE);
                updateSubmitEnabled();
            }
        }
    }

    private void submitProfile() {
        if (userSaver == null) {
            userSaver = new UserRemoteManager(getApplication());
            // The request hash identifies this instance, so onSubmitResult can tell its own
            // outcome from events posted for other screens.
            userSaver.setRequestHash(hashCode());
        }
        UserSaveParams params = new UserSaveParams();
        params.livecover = picPath;
        if (nameEdit != null) {
            params.nickname = nameEdit.getText().toString();
        }
        if (summaryEdit != null) {
            params.summary = summaryEdit.getText().toString();
        }
        // Nothing is updated here: the UI changes only when the matching EventBus event arrives.
        userSaver.submitSpecialApply(this, params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitResult(SpecialSubmitData event) {
        // Events carrying another hash are ignored.
        if (event.hashCode == hashCode()) {
            if (submitTipView != null) {
                submitTipView.setVisibility(View.VISIBLE);
            }
            if (topDesView != null) {
                topDesView.setVisibility(View.INVISIBLE);
            }

            if (nameEdit != null) {
                nameEdit.setEnabled(false);
            }
            if (summaryEdit != null) {
                summaryEdit.setEnabled(false);
            }
            if (chooseView != null) {
                chooseView.setEnabled(false);
            }
            // Hiding submit and disabling the inputs stops the same application from being sent
            // twice. setResult does not close the screen. It only reports success once the user
            // leaves.
            submitView.setVisibility(View.INVISIBLE);
            setResult(RESULT_OK);
        }
    }

//----------------------------- 事件生命周期 --------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration is required for onSubmitResult to receive events, and it is paired with the
        // unregister call in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // This restores the camera target so that a capture result arriving after recreation can
        // still be cropped.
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
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        chooseView = findViewById(R.id.chooseCL);
        photoView = findViewById(R.id.iv_photo);
        nameEdit = findViewById(R.id.et_name);
        summaryEdit = findViewById(R.id.et_summary);
        submitView = findViewById(R.id.tv_submit);

        submitTipView = findViewById(R.id.submit_tipCL);
        topDesView = findViewById(R.id.tv_top_des);
    }
}
