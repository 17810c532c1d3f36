/*
 * Drives the pre-broadcast setup screen for a host. It inflates the start-show layout, fills
 * title, cover, location and tag from cached user data, and then collects the host's choices.
 * Pressing start either calls startLive directly or first opens a share activity, whose
 * ShareStatusData event then calls startLive. startLive packs game, title, pay mode, tag, password
 * and location into an Intent for the StartListener. A new cover goes through camera or album,
 * then crop, then upload, using results that the host activity has to pass to
 * handleActivityResult. The view registers with EventBus when it is built, needs setActivity
 * before any dialog, permission or share action, and its owner must call unregisterEvents.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.room.anchor.start.share.KaiBoShareView;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.tagpick.StartShowTagDialog;
import com.bratetix.commonapp.module.room.tagpick.TagListPanel;
import com.bratetix.commonapp.module.room.tagpick.TagSelectListener;
import com.bratetix.commonapp.module.taglist.StartShowTagStatus;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.event.ShareStatusData;
import com.kyleduo.switchbutton.SwitchButton;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;

import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.tbruyelle.rxpermissions3.RxPermissions;

public class StartShowView extends RelativeLayout implements View.OnClickListener {

    private BaseActivity activity;
    private ImageView beautyButton;
    private LinearLayout opLayout;
    private TextView startButton;
    private ImageView closeButton;
    private ImageView disableLocationView;
    private EditText titleEdit;
    private TextView titleToggleView;
    /**
     * Flipped by toggleTitleSelected and mirrored as the selected state of titleToggleView.
     */
    private boolean titleSelected = false;
    private TextView tagText;
    private ImageView tagClearView;
    private TextView passwordText;
    private ImageView passwordIcon;
    /**
     * Password flag sent as ROOMPWD: "1" when togglePassword has switched it on, "0" otherwise.
     */
    private String roomPassword = "0";
    private ImageView coverView;
    private PhotoTypeDialog choiceDialog;
    private UploadHelper mediaHelper;
    private StartListener listener;
    private ImageView gameIcon;
    private TextView gameText;
    private TextView locationText;
    /**
     * Path of the cropped cover image from request 9, which is then shown and uploaded.
     */
    private String picPath;

    private GameListDialog gameDialog;

    /**
     * Set by openCamera and read back when request 3 returns, so it has to keep the camera file
     * path until the camera finishes.
     */
    private String cameraPath;

    /**
     * Created lazily and shared by the camera, album and location permission requests.
     */
    private RxPermissions permissionHelper;

    private String title;
    /**
     * Stays null until a game is picked in gameDialog, and clearGame resets it to null.
     */
    private String gameId;
    /**
     * Can be set by the tag chooser or by restoreCachedTag, but startLive always overwrites it
     * from the teacher switch before it is sent.
     */
    private String tagId;
    private KaiBoShareView shareView;

    /**
     * City and coordinates from the last successful LocationResult. They stay null until one
     * arrives, and startLive fills in a default city name only for the city.
     */
    private String cityName;
    private String latitude;
    private String longitude;
    /**
     * Kept equal to userCache.isLocationOn by enableLocation and disableLocation.
     */
    private boolean locationEnabled = true;

    /**
     * Cached user record. The title and the location flag are written into it and saved only in
     * the start click.
     */
    private UserCache userCache;
    private LinearLayout editTopLayout;
    /**
     * Only one of tagChooser and tagSelector is ever built, depending on whether the layout has
     * editTopLayout.
     */
    private StartShowTagDialog tagChooser;
    private TextView tagPidText;
    private TagListPanel tagSelector;
    /**
     * When the layout contains this view, initViews leaves the cover unclickable.
     */
    private View disableCoverView;

    private SwitchButton teacherSwitch;
    private SwitchButton paySwitch;
    private EditText payEdit;

    private TextView balanceText;

    /**
     * Each constructor runs initViews, so every instance registers with EventBus and needs a
     * matching unregisterEvents.
     */
    public StartShowView(Context context) {
        super(context);
        initViews();
    }

    public StartShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StartShowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public StartShowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Registration comes first, so location, share and tag events can reach this view from
        // construction on.
        EventBus.getDefault().register(this);
        LayoutInflater.from(getContext()).inflate(R.layout.layout_startshow_view, this, true);
        opLayout = (LinearLayout) findViewById(R.id.ll_startshow_op);
        beautyButton = (ImageView) findViewById(R.id.iv_beauty_setting);
        startButton = (TextView) findViewById(R.id.tv_startshow_startview);
        closeButton = (ImageView) findViewById(R.id.iv_close_startview);
        disableLocationView = (ImageView) findViewById(R.id.iv_disablelocation_startview);
        locationText = (TextView) findViewById(R.id.tv_location_startview);
        titleEdit = (EditText) findViewById(R.id.et_title_startview);
        shareView = (KaiBoShareView) findViewById(R.id.kaiboShareView_startview);
        coverView = (ImageView) findViewById(R.id.iv_cover_startview);
        editTopLayout = (LinearLayout) findViewById(R.id.editTopLL_startshow);
        tagPidText = (TextView) findViewById(R.id.tv_tag_pid);
        disableCoverView = findViewById(R.id.disableEditCover);

        teacherSwitch = (SwitchButton) findViewById(R.id.sbTeacher);
        paySwitch = (SwitchButton) findViewById(R.id.sbPay);
        payEdit = (EditText) findViewById(R.id.etPay);
        balanceText = (TextView)findViewById(R.id.tvBalanceName);

        // Title fallback order: the cached title, then the default from TxtCache, then the string
        // resource. For example, an empty cacheKaiboTitle and an empty TxtCache default both lead
        // to R.string.default_kaibo_title.
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }
        title = userCache.cacheKaiboTitle;
        if (StringUtil.isEmptyOrNull(title)) {
            title = TxtCache.getCache(App.getApp()).default_kaibo_title;
        }
        if (StringUtil.isEmptyOrNull(title)) {
            title = getResources().getString(R.string.default_kaibo_title);
        }
        if (titleEdit != null) {
            titleEdit.setText(title);
        }

        // Restores the host's last location choice, which also sets locationEnabled. cityName is
        // still null here, so enabling shows the default location name.
        if (userCache.isLocationOn) {
            enableLocation();
        } else {
            disableLocation();
        }

        if (coverView != null) {
            GlideImageLoader.loadUrlPlaceholder(getContext(),coverView, ApiUrls.imgUrl(userCache.live_banner));
        }
        // Run after inflation because restoreCachedTag fills tagText and tagClearView.
        restoreCachedTag();

        // Each view is null-checked because a layout variant may leave it out, and a missing view
        // simply gets no listener.
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
        if (beautyButton != null) {
            beautyButton.setOnClickListener(this);
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(this);
        }
        if (tagText != null) {
            tagText.setOnClickListener(this);
        }
        if (locationText != null) {
            locationText.setOnClickListener(this);
        }
        if (tagClearView != null) {
            tagClearView.setOnClickListener(this);
        }
        if (disableLocationView != null) {
            disableLocationView.setOnClickListener(this);
        }
        if (passwordText != null) {
            passwordText.setOnClickListener(this);
        }
        if (gameIcon != null) {
            gameIcon.setOnClickListener(this);
        }
        if (gameText != null) {
            gameText.setOnClickListener(this);
        }
        if (titleToggleView != null) {
            titleToggleView.setOnClickListener(this);
        }
        // The cover can only be tapped for a new image when the layout has no disable cover.
        if (coverView != null && disableCoverView == null) {
            coverView.setOnClickListener(this);
        }

        if (balanceText != null) {
            balanceText.setText(TxtCache.getCache().money_name5);
        }
    }

    /**
     * Fills the tag label and tagId from the tag saved by saveCachedTag. It does nothing when
     * tagText is absent or nothing readable was saved.
     */
    private void restoreCachedTag() {
        if (tagText != null) {
            TagItem tagItem = getCachedTag();
            if (tagItem != null) {
                tagClearView.setVisibility(VISIBLE);
                tagText.setText(tagItem.name);
                tagId = tagItem.id;
            }
        }
    }

    /**
     * Shows the operation row and share view again after the beauty button hid them.
     */
    public void showOperations() {
        opLayout.setVisibility(VISIBLE);
        if (shareView != null) {
            shareView.setVisibility(VISIBLE);
        }
    }

    private void toggleTitleSelected() {
        titleSelected = !titleSelected;
        if (titleToggleView != null) {
            titleToggleView.setSelected(titleSelected);
        }
    }

    /**
     * Marks the user cache only. The flag is saved to disk only if a later start click calls
     * saveCache.
     */
    private void disableLocation() {
        if (disableLocationView != null) {
            disableLocationView.setVisibility(INVISIBLE);
            if (locationText != null) {
                locationText.setText(getResources().getString(R.string.StartShow_txt_4));
            }
        }
        locationEnabled = false;
        userCache.isLocationOn = false;
    }

    /**
     * Falls back to the default location name until a successful LocationResult supplies a real
     * city.
     */
    private void enableLocation() {
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        if (disableLocationView != null) {
            disableLocationView.setVisibility(VISIBLE);
            if (locationText != null) {
                locationText.setText(cityName);
            }
        }
        locationEnabled = true;
        userCache.isLocationOn = true;
    }

    /**
     * Changes only the label. cityName, the coordinates and locationEnabled are left as they are.
     */
    private void resetLocation() {
        if (locationText != null) {
            locationText.setText(getResources().getString(R.string.default_location_name));
        }
    }

    /**
     * Puts the tag label back to its placeholder and drops tagId.
     */
    private void clearTag() {
        if (tagClearView != null) {
            tagClearView.setVisibility(INVISIBLE);
            tagText.setText(getResources().getString(R.string.StartShow_txt_3));
        }
        tagId = null;
    }

    /**
     * Same as clearTag, but for the chosen game and gameId.
     */
    private void clearGame() {
        if (gameIcon != null) {
            gameIcon.setVisibility(INVISIBLE);
            gameText.setText(getResources().getString(R.string.StartShow_txt_5));
        }
        gameId = null;
    }

    /**
     * The dialog is built once, on first use, with activity, so setActivity must already have been
     * called. Camera goes through the camera permission request, and album goes through the
     * storage permission request.
     */
    private void showCoverDialog() {
        if (choiceDialog == null) {
            choiceDialog = new PhotoTypeDialog(activity);
            choiceDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    pickAlbumPhoto();
                }
            });
        }
        choiceDialog.show();
    }

    private void pickAlbumPhoto() {
        pickPhotoWithPermission();
    }

    /**
     * The dialog and its listener are created once, but the room number is set again before every
     * show. A pick makes the game icon visible and stores gi.gameid.
     */
    private void showGameDialog() {
        if (gameDialog == null) {
            gameDialog = new GameListDialog(activity);
            gameDialog.setOnGameSelectedListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem gi) {
                    if (gameIcon != null) {
                        gameIcon.setVisibility(VISIBLE);
                        gameText.setText(gi.name);
                    }
                    gameId = gi.gameid;
                }
            });
        }
        gameDialog.setRoomNumber(userCache.usernumber);
        gameDialog.show();
    }

    /**
     * The pid is read from the hidden tagPidText and given only to the chooser when it is first
     * built. Later changes to that text do not reach an existing chooser.
     */
    private void showTagChooser() {
        String pid = null;
        if (tagPidText != null) {
            pid = tagPidText.getText().toString();
        }
        if (editTopLayout != null) {
            if (tagSelector == null) {
                tagSelector = new TagListPanel(activity);
                tagSelector.setPid(pid);
                tagSelector.setTagListener(new TagSelectListener() {
                    @Override
                    public void onTagSelected(String name, String id) {
                        if (tagClearView != null) {
                            tagClearView.setVisibility(VISIBLE);
                            tagText.setText(name);
                        }
                        tagId = id;
                    }
                });
            }
            // Drop-down panel anchored to editTopLayout, offset 25 downward and aligned right. It
            // is used instead of the dialog whenever the layout has editTopLayout.
            tagSelector.showAsDropDownWithGravity(editTopLayout, 0, 25, Gravity.RIGHT);
        } else {
            if (tagChooser == null) {
                tagChooser = new StartShowTagDialog(activity);
                tagChooser.setPid(pid);
                tagChooser.setTagListener(new TagSelectListener() {
                    @Override
                    public void onTagSelected(String name, String id) {
                        if (tagClearView != null) {
                            tagClearView.setVisibility(VISIBLE);
                            tagText.setText(name);
                        }
                        tagId = id;
                    }
                });
            }
            tagChooser.show();
        }

    }

    /**
     * Flips between "0" and "1". The label text is changed only when passwordIcon exists.
     */
    private void togglePassword() {
        if ("1".equals(roomPassword)) {
            roomPassword = "0";
            if (passwordText != null) {
                passwordText.setSelected(false);
            }

            if (passwordIcon != null) {
                passwordIcon.setImageResource(R.drawable.startshow_pwd_no);
                passwordText.setText(getResources().getString(R.string.StartShow_txt_6));
            }
        } else {
            roomPassword = "1";
            if (passwordText != null) {
                passwordText.setSelected(true);
            }
            if (passwordIcon != null) {
                passwordIcon.setImageResource(R.drawable.startshow_pwd_on);
                passwordText.setText(getResources().getString(R.string.StartShow_txt_6_on));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Hides the setup controls while the beauty panel, which is requested through the
            // posted event, is open. showOperations brings them back.
            case R.id.iv_beauty_setting:
                opLayout.setVisibility(GONE);
                if (shareView != null) {
                    shareView.setVisibility(GONE);
                }
                ShowBeautyOpEvent showBeautyOpEvent = new ShowBeautyOpEvent();
                showBeautyOpEvent.isDialogShow = true;
                EventBus.getDefault().post(showBeautyOpEvent);

                break;
            // An empty title stops the start with a toast. Otherwise the title is saved into the
            // user cache together with the current location flag.
            case R.id.tv_startshow_startview:
                if (titleEdit != null) {
                    title = titleEdit.getText().toString();
                    if (StringUtil.isEmptyOrNull(title)) {
                        activity.showToastLong(getResources().getString(R.string.startshow_tip_no_title));
                        return;
                    }
                    userCache.cacheKaiboTitle = title;
                    UserCache.getInstance().saveCache(userCache);
                }
                if (shareView == null) {
                    startLive();
                } else {
                    // Maps the share view selection to a share type: -1 starts at once, 0→0, 1→2,
                    // 2→3, 3→1 and 4→4. Any other value does nothing.
                    if (shareView.getSelected() == -1) {
                        startLive();
                    } else if (shareView.getSelected() == 0) {
                        shareToPlatform(0);

                    } else if (shareView.getSelected() == 1) {
                        shareToPlatform(2);
                    } else if (shareView.getSelected() == 2) {
                        shareToPlatform(3);

                    } else if (shareView.getSelected() == 3) {
                        shareToPlatform(1);
                    } else if (shareView.getSelected() == 4) {
                        shareToPlatform(4);
                    }
                }
                break;

            case R.id.iv_cover_startview:
                showCoverDialog();
                break;
            case R.id.iv_disablelocation_startview:
                disableLocation();
                break;
            // The location label acts as a toggle. The separate disable icon can only switch
            // location off.
            case R.id.tv_location_startview:
                if (locationEnabled) {
                    disableLocation();
                } else {
                    enableLocation();
                }
                break;
            // Closing finishes the host activity, so activity must be set.
            case R.id.iv_close_startview:
                activity.finish();
                break;
        }
    }

    /**
     * The local userCache hides the field. Room number and nickname come from a fresh cache read,
     * and the banner comes from the field. MODE 0 is always sent.
     */
    private void shareToPlatform(int sharetype) {
        Intent intent = new Intent();
        UserCache userCache = UserCache.getInstance().getCache();
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("SHOWTITLE", title);
        intent.putExtra("NICKNAME", userCache.nickname);
        if (!StringUtil.isEmptyOrNull(this.userCache.live_banner)) {

            intent.putExtra("SHAREPIC", ApiUrls.imgUrl(this.userCache.live_banner));
        }

        intent.putExtra("SHARETYPE", sharetype);
        intent.putExtra("MODE", 0);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").start(activity, intent);

    }

    private void startLive() {
        // The teacher switch decides the tag sent with the start request
        if (teacherSwitch.isChecked()){
            tagId = "1050";
        }else {
            tagId = "";
        }

        // Pay mode with an empty amount stops the start with a toast. The amount is otherwise sent
        // as typed, with no numeric check here.
        if (paySwitch.isChecked() && StringUtil.isEmptyOrNull(payEdit.getText().toString())){
            Toast.makeText(getContext(),getContext().getString(R.string.startshow_txt_16),Toast.LENGTH_SHORT).show();
            return ;
        }

        // Runs after tagId has been replaced, so a tag is saved only when the teacher switch is
        // on. With the switch off, tagId is "" and saveCachedTag returns early.
        saveCachedTag();
        // Without a listener the start is silently dropped, apart from the tag save above.
        if (listener != null) {
            Intent match = new Intent();
            match.putExtra("GAMEID", gameId);
            match.putExtra("TITLE", title);

            match.putExtra("ISPAYMODE", paySwitch.isChecked());
            match.putExtra("MONEY", payEdit.getText().toString());

            match.putExtra("TAGID", tagId);
            match.putExtra("ROOMPWD", roomPassword);
            if (StringUtil.isEmptyOrNull(cityName)) {
                cityName = getResources().getString(R.string.default_location_name);
            }
            match.putExtra("CITYNAME", cityName);
            match.putExtra("LOCATION_LAT", latitude);
            match.putExtra("LOCATION_LNG", longitude);
            match.putExtra("ENABLELOCATION", locationEnabled);
            // Disabled before handing over, so further taps cannot start a second request.
            if (startButton != null) {
                startButton.setEnabled(false);
            }
            listener.onStart(match);
        }
    }

    /**
     * Coordinates are kept even while location is disabled, but the label changes only when
     * location is enabled. A failed lookup puts the default name back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult event) {
        boolean isSuccess = event.isSuccess;
        if (isSuccess) {
            cityName = event.cityName;
            latitude = event.lat;
            longitude = event.lng;
        }

        if (locationEnabled) {
            if (isSuccess) {
                if (locationText != null) {
                    locationText.setText(event.cityName);
                }
            } else {
                resetLocation();
            }
        }
    }

    /**
     * Any other status value is ignored, so the show does not start.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatus(ShareStatusData data) {
        // Share status 1, 2 and 3 all go on to start the show
        switch (data.status) {
            case 1:
                startLive();
                break;
            case 2:
                startLive();
                break;
            case 3:
                startLive();
                break;

        }
    }

    /**
     * Only the drop-down panel takes new tag lists. Once the dialog variant exists, events are
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagListChanged(StartShowTagStatus event) {
        if (tagChooser != null) {
            return;
        }
        if (tagSelector != null) {
            tagSelector.setTags(event.tags);
        }
    }

    public void setActivity(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(StartListener listener) {
        this.listener = listener;
    }

    /**
     * The host activity has to forward its results here. Request 3 is the camera photo taken by
     * openCamera, 2 is the album pick, and 9 is the crop result. Each of the first two leads into
     * cropImage.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 3) {
                cropImage(cameraPath);
            } else if (requestCode == 2) {
                // Relies on data carrying the picked image URI when the result is OK.
                cropImage(SysUtil.getRealpathFromUri(activity, data.getData()));
            } else if (requestCode == 9) {
                picPath = data.getStringExtra("PICPATH");
                GlideImageLoader.loadFileImage(getContext(),coverView, picPath);
                handlePickedPicture();
            }
        }
    }

    /**
     * Uploads only when the crop returned a non-empty path.
     */
    private void handlePickedPicture() {
        if (!StringUtil.isEmptyOrNull(picPath)) {
            uploadPicture(picPath);
        }
    }

    /**
     * The file name is the current time in milliseconds, for example tempPath +
     * "1700000000000.jpg", so each capture gets a new file. Result code 3 ties it back to
     * handleActivityResult.
     */
    private void openCamera() {
        cameraPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        SysUtil.startCamera(activity, new File(cameraPath), 3);
    }

    /**
     * The upload helper is created once with the application context and reused for later covers.
     */
    private void uploadPicture(String path) {
        if (mediaHelper == null) {
            mediaHelper = new UploadHelper(activity.getApplication());
        }
        mediaHelper.uploadCover(activity, path);
    }

    /**
     * Crop result comes back as request 9, with the new path in the PICPATH extra.
     */
    private void cropImage(String path) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        activity.startActivityForResult(intent, 9);
    }

    /**
     * Callback that does nothing by default. The host overrides onStart to receive the Intent
     * built by startLive.
     */
    public static class StartListener {
        public void onStart(Intent intent) {

        }
    }

    /**
     * A denied permission does nothing, and errors are ignored.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(activity);
        }
        permissionHelper.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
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

    /**
     * RxPermissions emits a single true only when both storage permissions are granted, and a
     * refusal shows a short toast.
     */
    private void pickPhotoWithPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(activity);
        }
        String[] permissions = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
        };
        permissionHelper.request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    SysUtil.choosePhoto(activity, 2);
                } else {
                    activity.showToastShort("您未通过读写权限，无法显示本地图片");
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
     * Returns null when the stored JSON cannot be parsed, so a corrupt value counts as no saved
     * tag.
     */
    private TagItem getCachedTag() {
        SharedPreferences sp = getContext().getSharedPreferences("KAIBO_VIEW_TAG", Context.MODE_PRIVATE);
        String json = sp.getString("KAIBO_VIEW_TAG", "");
        try {
            return new Gson().fromJson(json, TagItem.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes synchronously with commit. It stores tagId and the current label text, and needs both
     * a non-empty tagId and a tagText view.
     */
    private void saveCachedTag() {
        if (StringUtil.isEmptyOrNull(tagId)) {
            return;
        }
        if (tagText == null) {
            return;
        }
        TagItem item = new TagItem();
        item.id = tagId;
        item.name = tagText.getText().toString();
        String json = new Gson().toJson(item);

        SharedPreferences sp = getContext().getSharedPreferences("KAIBO_VIEW_TAG", Context.MODE_PRIVATE);
        sp.edit().putString("KAIBO_VIEW_TAG", json).commit();
    }

    /**
     * Any exception from unregistering is swallowed, so the call can be made without checking
     * whether the view is still registered.
     */
    public void unregisterEvents() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {

        }
    }

    /**
     * Does nothing in a layout without the location label. On a grant it only calls
     * AmapLocator.reset(), and the city label changes only in onLocationResult. On a refusal it
     * shows the default name and a toast.
     */
    public void requestLocation() {
        if (locationText == null) {
            return;
        }
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(activity);
        }
        permissionHelper.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    AmapLocator.reset();
                } else {
                    resetLocation();
                    activity.showToastShort(getResources().getString(R.string.Permission_tip_location_failure));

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
}
