/*
 * Lets a user fill in a profile after registering. Click handlers and picker dialog callbacks each
 * write one choice into the shared userSaveParams. The avatar passes through a chain of activity
 * results: the camera (request 3) or the gallery (request 2) leads to the crop screen (request 7),
 * and the cropped file is then uploaded. Submitting runs the gender and tag checks that resource
 * flags turn on, copies in the nickname and hands the params to UserRemoteManager. The screen
 * listens on the EventBus for tag lists and for NotifyUserData, and the latter closes it only
 * after submit was pressed.
 */
package com.bratetix.commonapp.module.login.regist;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.editinfo.citypicker.DatePickDialog;
import com.bratetix.commonapp.module.editinfo.citypicker.GenderDialog;
import com.bratetix.commonapp.module.editinfo.citypicker.RoleDialog;
import com.bratetix.commonapp.module.user.AddZhuBoTagEvent;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonapp.widget.view.user.detail.biaoqian.BiaoQianView;
import com.bratetix.commonbase.config.StoragePaths;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The rows that are null-checked may be absent from the inflated layout. avatarRL, tv_submit,
 * et_nick, iv_avatar and iv_addavatar are used without checks, so every layout must have them.
 */
public class RegistEditInfoActivity extends BaseTitleActivity {
    private ImageView backButton;
    private RelativeLayout avatarLayout;
    private XfermodeImageView avatarView;
    private TextView submitButton;
    private LinearLayout birthLayout;
    private TextView birthText;
    private LinearLayout genderLayout;
    private TextView genderText;
    private LinearLayout roleLayout;
    private TextView roleText;
    private EditText nickEdit;
    private PhotoTypeDialog photoDialog;
    private RxPermissions permissionHelper;
    private UploadHelper avatarUploader;
    /**
     * Target file of the camera shot. It is kept across activity recreation through
     * onSaveInstanceState so the request-3 result can still find it.
     */
    private String photoPath;
    private GenderDialog genderDialog;
    private RoleDialog roleDialog;
    private DatePickDialog birthDialog;
    /**
     * Created in initData and filled one field at a time by the pickers, the gender rows and the
     * nickname at submit.
     */
    private UserSaveParams userSaveParams; //接口参数
    private UserRemoteManager userInfoSaver;
    private LinearLayout maleLayout;
    private LinearLayout femaleLayout;
    private TextView maleText;
    private TextView femaleText;
    private ImageView maleIcon;
    private ImageView femaleIcon;
    private BiaoQianView tagView;
    private LinearLayout tagLayout;
    /**
     * Set on a submit press and never reset, so a NotifyUserData that arrives before any submit
     * does not close the screen.
     */
    private boolean submitClicked = false;

    /**
     * The dialog and its listener are built once and reused on later taps. Camera goes through a
     * permission request, while the gallery goes straight to the picker.
     */
    private void showAvatarPicker() {
        if (photoDialog == null) {
            photoDialog = new PhotoTypeDialog(this);
            photoDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    choosePhotoFromGallery();
                }
            });
        }
        photoDialog.show();
    }

    private void choosePhotoFromGallery() {
        // Request code 2 is matched in onActivityResult, which resolves the returned Uri to a file
        // path before cropping.
        SysUtil.choosePhoto(this, 2);
    }

    /**
     * Both camera and gallery results end here. The crop screen answers with request code 7 and
     * returns the cropped file under the same PICPATH key.
     */
    private void cropPhoto(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 7);
    }

    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        // Only a granted result opens the camera. A denial or an error does nothing and shows no
        // message, so the avatar stays as it was.
        permissionHelper.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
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

    /**
     * Checks run in order, and the first one that fails shows a toast and stops. The gender check
     * applies only when flav_login_check_gender is true, and the tag check also needs tagView to
     * exist. The nickname is read only at this point, so an empty field is sent as an empty
     * string. The screen is not closed here; that waits for onUserInfoNotify.
     */
    private void submitInfo() {
        if (getResources().getBoolean(R.bool.flav_login_check_gender)) {
            if (StringUtil.isEmptyOrNull(userSaveParams.gender)) {
                showToast(getResources().getString(R.string.RegistEdit_txt_gender_tip));
                return;
            }
        }

        if (tagView != null && getResources().getBoolean(R.bool.flav_login_check_biaoqian)) {
            if (!tagView.isYingXiangSet()) {
                showToast(getResources().getString(R.string.RegistEdit_txt_biaoqian_tip));
                return;
            }
        }

        if (userInfoSaver == null) {
            userInfoSaver = new UserRemoteManager(getApplication());
        }
        String nick = nickEdit.getText().toString();
        userSaveParams.nickname = nick;
        userInfoSaver.saveUserProfile(this, userSaveParams);

    }

    /**
     * Only the selected state of the icon and text pair changes; onClick writes the gender value.
     * The check is on femaleLL, but the male and female icons and texts are dereferenced, so a
     * layout with that row must carry all four views.
     */
    private void selectFemale() {
        if (femaleLayout != null) {
            maleIcon.setSelected(false);
            maleText.setSelected(false);
            femaleIcon.setSelected(true);
            femaleText.setSelected(true);
        }
    }

    private void selectMale() {
        if (maleLayout != null) {
            femaleIcon.setSelected(false);
            femaleText.setSelected(false);
            maleIcon.setSelected(true);
            maleText.setSelected(true);
        }
    }


    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_regist_edit);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        if (backButton != null) {
            backButton.setOnClickListener(this);
        }
        avatarLayout.setOnClickListener(this);
        if (birthLayout != null) {
            birthLayout.setOnClickListener(this);
        }
        if (genderLayout != null) {
            genderLayout.setOnClickListener(this);
        }
        if (roleLayout != null) {
            roleLayout.setOnClickListener(this);
        }
        if (tagLayout != null) {
            tagLayout.setOnClickListener(this);
        }

        if (maleLayout != null) {
            maleLayout.setOnClickListener(this);
        }
        if (femaleLayout != null) {
            femaleLayout.setOnClickListener(this);
        }

        submitButton.setOnClickListener(this);

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        userSaveParams = new UserSaveParams();
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        avatarView = (XfermodeImageView) findViewById(R.id.iv_avatar);
        addAvatarIcon = (ImageView) findViewById(R.id.iv_addavatar);
        avatarLayout = (RelativeLayout) findViewById(R.id.avatarRL);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        birthText = (TextView) findViewById(R.id.tv_birth);
        birthLayout = (LinearLayout) findViewById(R.id.birthLL);
        genderText = (TextView) findViewById(R.id.tv_gender);
        genderLayout = (LinearLayout) findViewById(R.id.genderLL);
        roleText = (TextView) findViewById(R.id.tv_role);
        roleLayout = (LinearLayout) findViewById(R.id.roleLL);
        nickEdit = (EditText) findViewById(R.id.et_nick);
        tagLayout = (LinearLayout) findViewById(R.id.biaoqianLL);
        tagView = (BiaoQianView) findViewById(R.id.biaoqianView);
        maleLayout = (LinearLayout) findViewById(R.id.maleLL);
        femaleLayout = (LinearLayout) findViewById(R.id.femaleLL);
        maleIcon = (ImageView) findViewById(R.id.iv_male);
        femaleIcon = (ImageView) findViewById(R.id.iv_female);
        maleText = (TextView) findViewById(R.id.tv_male);
        femaleText = (TextView) findViewById(R.id.tv_female);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored at every step, so the avatar keeps its previous
        // image.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                // The camera writes to the photoPath chosen in takePhoto, so no data Intent is
                // read for this code.
                cropPhoto(photoPath);
            } else if (requestCode == 2) {
                String path = SysUtil.getRealpathFromUri(this, data.getData());
                cropPhoto(path);
            } else if (7 == requestCode) {// 裁剪完头像
                String picPath = data.getStringExtra("PICPATH");
                // The placeholder is hidden and the cropped file is shown locally before the
                // upload starts, so the preview does not wait for the network.
                addAvatarIcon.setVisibility(View.INVISIBLE);
                avatarView.setVisibility(View.VISIBLE);
                GlideImageLoader.loadFileImage(this, avatarView, picPath);
                uploadAvatar(picPath);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the layout has no iv_back view, hardware back does nothing.
        if (backButton == null) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The gender rows store "1" for male and "0" for female, which agrees with the gender
        // dialog, where "1" shows as male and any other id shows as female. The tag row starts the
        // activity registered as ADDYINXIANGACTIVITY and passes the cached user's usernumber as
        // ROOMNUMBER.
        switch (v.getId()) {
            case R.id.biaoqianLL:
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", UserCache.getInstance().getCache().usernumber);
                ActivityRegistry.createActivity("ADDYINXIANGACTIVITY").startActivity(this, intent);
                break;
            case R.id.avatarRL:
                showAvatarPicker();
                break;
            case R.id.genderLL:
                showGenderPicker();
                break;
            case R.id.maleLL:
                selectMale();
                userSaveParams.gender = "1";
                break;
            case R.id.femaleLL:
                selectFemale();
                userSaveParams.gender = "0";
                break;
            case R.id.roleLL:
                showRolePicker();
                break;
            case R.id.birthLL:
                showBirthPicker();
                break;
            case R.id.tv_submit:
                // Marked before saving, so a later NotifyUserData closes the screen.
                submitClicked = true;
                submitInfo();
                break;
            case R.id.iv_back:
                finish();
                break;
        }
    }

    private void showBirthPicker() {
        if (birthDialog == null) {
            birthDialog = new DatePickDialog(this);
            birthDialog.setDateListener(new DatePickDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(long timel, String time) {
                    // The formatted date string from the dialog is shown and stored as the
                    // birthday unchanged.
                    birthText.setText(time);
                    userSaveParams.birthday = time;
                }
            });
        }
        birthDialog.show();
    }

    private void showGenderPicker() {
        if (genderDialog == null) {
            genderDialog = new GenderDialog(this);
            genderDialog.setGenderListener(new GenderDialog.OnGenderSelectListener() {
                @Override
                public void onGenderSelected(String genderid) {
                    //1 男，其他 女
                    if ("1".equals(genderid)) {
                        genderText.setText(getResources().getString(R.string.gender_boy));
                    } else {
                        genderText.setText(getResources().getString(R.string.gender_girl));
                    }
                    userSaveParams.gender = genderid;
                }
            });
        }
        genderDialog.show();
    }

    private void showRolePicker() {
        if (roleDialog == null) {
            roleDialog = new RoleDialog(this);
            roleDialog.setRoleListener(new RoleDialog.OnRoleSelectListener() {
                @Override
                public void onRoleSelected(String roleid) {
                    // Labels exist only for "0", "1" and "0.5". Any other id leaves the label text
                    // as it was but is still stored in role.
                    switch (roleid) {
                        case "0":
                            roleText.setText(getResources().getString(R.string.filter_role_0));
                            break;
                        case "1":
                            roleText.setText(getResources().getString(R.string.filter_role_1));
                            break;
                        case "0.5":
                            roleText.setText(getResources().getString(R.string.filter_role_0_5));
                            break;
                    }

                    userSaveParams.role = roleid;
                }
            });
        }
        roleDialog.show();
    }

    /**
     * Placeholder icon inside the avatar row, hidden once a cropped avatar is shown.
     */
    private ImageView addAvatarIcon;

    private void takePhoto() {
        // The name is the current time in milliseconds plus .jpg under the temp directory. The
        // path is stored before the camera starts so the request-3 result can crop it.
        photoPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(this, new File(photoPath), 3);
    }

    private void uploadAvatar(String path) {
        // Created once and reused for each later crop.
        if (avatarUploader == null) {
            avatarUploader = new UploadHelper(getApplication());
        }
        avatarUploader.uploadAvatar(this, path, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering here is paired with unregistering in onDestroy. Without the first, tag and
        // save events are not received; without the second, the bus keeps a reference to the
        // destroyed activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Restores the camera target so that a request-3 result delivered after recreation still
        // crops the right file.
        if (savedInstanceState != null) {
            photoPath = savedInstanceState.getString("photoPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("photoPath", photoPath);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetZhuBoTag(AddZhuBoTagEvent event) {
        ArrayList<YXItem> yxlist = event.yxList;
        // A null list is ignored. tagView is used without a null check, so biaoqianView must be in
        // the layout whenever this event can arrive.
        if (yxlist != null) {
            tagView.setYX(yxlist);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoNotify(NotifyUserData event) {
        if (submitClicked) {
            finish();
        }
    }
}
