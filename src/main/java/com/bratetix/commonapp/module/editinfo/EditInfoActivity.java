/*
 * Lets the user edit their own profile. Each row opens a dialog or an editor activity, and each
 * chosen value is written into the shared saveParams and passed to UserRemoteManager through
 * saveProfile. Grid photos from the camera or image picker are uploaded to OSS, and upload results
 * arriving over EventBus append their stored paths to the comma-separated photoPicsStr, which is
 * mirrored into saveParams.photo_pics. A picked video has a frame extracted on a background
 * executor and saved as a cover file; a BitmapData event then brings control back to the main
 * thread to start the video upload. Within initData, initPhotoGrid must run before
 * refreshProfileViews and loadPhotoPics, because both use photoItems and photoAdapter.
 */
package com.bratetix.commonapp.module.editinfo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.dialog.IncomeDialog;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.city.db.CityDatabase;
import com.bratetix.commonapp.module.city.db.table.CityDao;
import com.bratetix.commonapp.module.city.db.table.CityTable;
import com.bratetix.commonapp.module.city.db.table.ProvinceDao;
import com.bratetix.commonapp.module.city.db.table.ProvinceTable;
import com.bratetix.commonapp.module.dynamic.activity.publish.BitmapData;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoOssData;
import com.bratetix.commonapp.module.editinfo.adapter.EditInfoPhotoAdapter;
import com.bratetix.commonapp.module.editinfo.adapter.PhotoDataItem;
import com.bratetix.commonapp.module.editinfo.citypicker.CityPickerDialog;
import com.bratetix.commonapp.module.editinfo.citypicker.DatePickDialog;
import com.bratetix.commonapp.module.editinfo.citypicker.EmotionDialog;
import com.bratetix.commonapp.module.editinfo.citypicker.GenderDialog;
import com.bratetix.commonapp.module.editinfo.event.AddAvatarEvent;
import com.bratetix.commonapp.module.editinfo.event.AddCoverEvent;
import com.bratetix.commonapp.module.editinfo.event.DeletePicEvent;
import com.bratetix.commonapp.module.editinfo.event.SelectPicEvent;
import com.bratetix.commonapp.module.editinfo.widget.Edit1v1priceActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditHeightActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditJobActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditNickActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditSummaryActivity;
import com.bratetix.commonapp.module.editinfo.widget.EditXingGeActivity;
import com.bratetix.commonapp.module.identy.merge.AuthStatusData;
import com.bratetix.commonapp.module.setting.switchhelper.OneToOneData;
import com.bratetix.commonapp.module.setting.switchhelper.SwitchHelper;
import com.bratetix.commonapp.module.setting.switchhelper.WelcomeHideData;
import com.bratetix.commonapp.module.user.NotifyUserData;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.module.user.UserSaveParams;
import com.bratetix.commonapp.module.user.UserVoiceViewShowEvent;
import com.bratetix.commonapp.module.user.skill.mineedit.up.a.VoiceDialog;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonapp.util.NickNameValidator;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonapp.widget.dialog.CmKgSelectionDialog;
import com.bratetix.commonapp.widget.dialog.EditInfoDialog;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.oss.RemoveFileOssData_lib;
import com.bratetix.oss.UpLoadFileOssData_lib;

import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.GridLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * State is spread over fields that several flows share. saveParams collects edits, photoItems
 * backs the grid, and uploadingNames, uploadStartedItems and picEntries follow grid uploads from
 * their start to their EventBus results. isPicsMode decides whether camera, picker and upload
 * results belong to the grid or to the avatar and cover.
 */
public class EditInfoActivity extends BaseTitleActivity {
    private EmotionDialog emotionDialog;
    private EditInfoDialog nickDialog;
    /**
     * The photo limit works together with the add cell. refreshPhotoList keeps the add cell while
     * photoItems.size() is at most 6, so six photos plus the add cell make 7 items and the add
     * cell is dropped.
     */
    private int maxPhotoCount = 6;
    /**
     * Photos come first and the non-photo add item, when present, sits last. That is why new
     * photos are inserted at size() - 1, just before it.
     */
    private ArrayList<PhotoDataItem> photoItems;
    private EditInfoPhotoAdapter photoAdapter;
    private CmKgSelectionDialog cmKgDialog;
    private IncomeDialog incomeDialog;
    /**
     * Edits accumulate here and every saveProfile passes this same object, so a field set once
     * stays set in later saves. Only initData and deleteCover replace the object.
     */
    private UserSaveParams saveParams;
    /**
     * This is created lazily by whichever method needs it first. setRequestHash is called only
     * when requestUserInfo is the one creating it.
     */
    private UserRemoteManager userRemoteManager;
    /**
     * loadCityData and saveCoverFromVideo share this pool, and onDestroy shuts it down.
     */
    private ExecutorService executor;
    private PhotoTypeDialog avatarPhotoDialog;
    private RxPermissions permissionHelper;
    /**
     * This is saved in onSaveInstanceState and restored in onCreate, so handleCameraPic still
     * knows the photo file if the activity is recreated while the camera app is open.
     */
    private String cameraPath;
    private String voicePath;

    /**
     * deletePhoto sets this and onSelectPicEvent clears it. While it is true, refreshPhotoList
     * only redraws and starts no uploads.
     */
    private boolean suppressUpload;
    private PhotoTypeDialog albumPhotoDialog;
    private EditInfoDialog summaryDialog;
    /**
     * The video result handler writes this on the main thread. It is read on the executor thread
     * by saveCoverFromVideo and later by uploadCoverVideo.
     */
    private String videoPath;

    /**
     * Written on the executor thread by saveCoverFromVideo; it is null when no cover file could be
     * made.
     */
    private String coverPath;

    private UploadHelper uploadHelper;
    private VoiceDialog voiceDialog;
    private SwitchHelper switchHelper;
    private UserCache userCache;

    private ArrayList<PhotoDataItem> pendingPhotos;
    private OssCache ossCache;
    private GenderDialog genderDialog;
    private CityPickerDialog cityPickerDialog;
    private DatePickDialog datePickDialog;
    /**
     * Object name of the most recently started upload. In non-pics mode, onUpLoadFileResult acts
     * only on the result whose tempname equals it.
     */
    private String uploadedName;
    /**
     * onSelectPicEvent sets this to true for grid photos, and the avatar and cover events set it
     * to false. It routes the camera, picker and upload results, and it survives recreation
     * through the saved instance state.
     */
    private boolean isPicsMode;
    /**
     * onAuthStatus updates this. onClick compares it with "1" and "2" to block edits of the
     * nickname and the summary.
     */
    private String authStatus = "0";
    /**
     * The background task in loadCityData writes this list and cityMap once, the map first.
     * volatile lets the main thread see the new references, and both stay null until loading ends.
     */
    private volatile ArrayList<ProvinceTable> provinces;
    private volatile HashMap<ProvinceTable, ArrayList<CityTable>> cityMap;
    private ArrayList<PhotoDataItem> videoItems;

    private int maxVideoCount = 1;
    private long videoDuration;

    private int extraPicLimit = 3;
    /**
     * Grid uploads still waiting for their result. replaceUploadedPic removes a name when its
     * result arrives, and uploadAllPics creates the list lazily.
     */
    private ArrayList<String> uploadingNames;
    /**
     * Items whose upload has already started, so that repeated uploadAllPics calls do not send
     * them again. Deleted items are not removed from it.
     */
    private ArrayList<PhotoDataItem> uploadStartedItems = new ArrayList<>();
    /**
     * Each grid photo's entry in photo_pics, which is not in grid order: uploads are appended as
     * they end, and links appendPhotoPic cannot store are left out.
     */
    private HashMap<PhotoDataItem, String> picEntries = new HashMap<>();
    /**
     * Keeps upload names distinct within one millisecond. Two uploads at clock 1000 get 1000 and
     * then max(1000, 1001) = 1001.
     */
    private long lastUploadMs;
    private boolean isDirty = false;

    /**
     * Comma-separated stored photo paths. Every change to it is copied into saveParams.photo_pics.
     */
    private String photoPicsStr;
    /**
     * Copied into OssCache.upload_file_aliyun_filedir when ossCache is first created. That is the
     * static field the upload result handlers read to build stored paths.
     */
    private String uploadDir = OssCache.upload_file_aliyun_play;
    private String pendingText;
    /**
     * setOneToOne falls back to this when it is given an empty price.
     */
    private String defaultPrice = "15";

    private RelativeLayout rightLayout;
    private ImageView backButton;
    private LinearLayout avatarLayout;
    private ImageView avatarView;
    private LinearLayout coverLayout;
    private ImageView coverView;
    private TextView nickText;
    private TextView uniqueIdText;
    private TextView genderText;
    private TextView summaryText;
    private TextView birthText;
    private TextView addressText;
    private TextView jobText;
    private LinearLayout summaryLayout;
    private LinearLayout nickLayout;
    private LinearLayout birthLayout;
    private LinearLayout genderLayout;
    private LinearLayout addressLayout;
    private LinearLayout jobLayout;
    private MyRecyclerView photoRecycler;
    private LinearLayout heightLayout;
    private TextView heightText;
    private LinearLayout schoolLayout;
    private TextView schoolText;
    private LinearLayout specialityLayout;
    private TextView specialityText;
    private ImageView uploadVideoView;
    private ImageView deleteCoverView;


    /**
     * Returns the frame chosen by getFrameAtTime() with no time argument. As a side effect, it
     * stores the video's duration in milliseconds in videoDuration. It returns null when the
     * retriever fails, and the caller then uploads without a cover.
     */
    private Bitmap extractVideoFrame(String videoFilePath) {
        Bitmap bitmap = null;
        android.media.MediaMetadataRetriever retriever = new android.media.MediaMetadataRetriever();
        try {
            // setDataSource throws a RuntimeException for a path it cannot read. The outer catch
            // swallows it and the method returns null.
            retriever.setDataSource(videoFilePath);
            bitmap = retriever.getFrameAtTime();
            try {
                // The duration metadata is a millisecond string. A missing value makes
                // Long.valueOf throw, and videoDuration becomes 0.
                videoDuration = Long.valueOf(retriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                videoDuration = 0;
            }
        } catch (RuntimeException ex) {

        } finally {
            // release() is wrapped so that neither an IOException nor a RuntimeException from it
            // escapes; the frame already read is still returned.
            try {
                retriever.release();
            } catch (IOException | RuntimeException ex) {

            }
        }
        return bitmap;
    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo);
    }

    /**
     * Only the views that may be missing from the layout are null-checked. The back button, right
     * area, avatar, cover, birth, nick, address and video views are assumed present.
     */
    @Override
    protected void initListener(Bundle savedInstanceState) {
        super.initListener(savedInstanceState);
        backButton.setOnClickListener(this);
        rightLayout.setOnClickListener(this);
        avatarLayout.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        if (summaryText != null) {
            summaryText.setOnClickListener(this);
        }
        birthLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        if (genderLayout != null) {
            genderLayout.setOnClickListener(this);
        }
        if (summaryLayout != null) {
            summaryLayout.setOnClickListener(this);
        }
        addressLayout.setOnClickListener(this);
        if (jobLayout != null) {
            jobLayout.setOnClickListener(this);
        }
        if (schoolLayout != null) {
            schoolLayout.setOnClickListener(this);
        }
        if (schoolLayout != null) {
            schoolLayout.setOnClickListener(this);
        }
        if (specialityLayout != null) {
            specialityLayout.setOnClickListener(this);
        }
        uploadVideoView.setOnClickListener(this);

    }


    /**
     * Starts a fresh UserSaveParams that keeps only the current photo list and sends "-1" as
     * video_intro. Other fields set earlier on this screen are not carried into this or later saves.
     */
    public void deleteCover(View view) {
        saveParams = new UserSaveParams();
        saveParams.photo_pics = photoPicsStr;
        // Resetting the thumbnail and hiding the delete icon makes the next tap on iv_upload_video
        // open the picker instead of the preview, because onClick checks that icon's visibility.
        uploadVideoView.setImageDrawable(getDrawable(R.drawable.icon_upload_play_video_bg));
        deleteCoverView.setVisibility(View.INVISIBLE);
        saveParams.video_intro = "-1";
        saveProfile();
    }

    /**
     * saveParams must exist before any listener can write into it. userCache must be loaded before
     * refreshProfileViews and loadPhotoPics read it.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        saveParams = new UserSaveParams();
        userCache = UserCache.getInstance().getCache();
        loadCityData();
        initPhotoGrid();
        refreshProfileViews();
        // The cached photo URLs fill the grid and seed photoPicsStr, so later uploads are appended
        // after them.
        loadPhotoPics(userCache.photo_pics);
        // Runs last, so it is the first call to create userRemoteManager and tag it with this
        // activity's hashCode, which onAuthStatus matches.
        requestUserInfo();
    }


    /**
     * A canceled or failed child activity changes nothing. For RESULT_OK, every branch that reads
     * extras assumes data is not null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // The request codes match the startActivityForResult calls: 4 nickname, 5 job, 6 summary,
        // 3 camera, 2 image picker, 7 crop, 8 price, 15 height, 16 xingge and 17 video. Each text
        // result is stored in saveParams and saved at once.
        if (requestCode == 4) {
            String nickName = data.getStringExtra("NICKNAME");
            saveParams.nickname = nickName;
            saveProfile();
        } else if (requestCode == 5) {
            String job = data.getStringExtra("JOB");
            saveParams.job = job;
            saveProfile();
        } else if (requestCode == 6) {
            String summary = data.getStringExtra("SUMMARY");
            saveParams.summary = summary;
            saveProfile();
        } else if (requestCode == 3) {
            handleCameraPic();
        } else if (requestCode == 2) {
            handlePicsResult(data, pendingPhotos);
        } else if (requestCode == 7) {
            String picPath = data.getStringExtra("PICPATH");
            // Code 7 comes from cropFromPath, which is reached only in non-pics mode, so the
            // cropped image is uploaded as the avatar.
            uploadAvatarFile(picPath);
        } else if (requestCode == 8) {
            String priceStr = data.getStringExtra("PRICE");
            if (!TextUtils.isEmpty(priceStr)) {
                // An empty price is ignored. A price always turns one-to-one on, and
                // SwitchHelper's outcome returns as a OneToOneData event.
                setOneToOne(true, priceStr);
            }
        } else if (requestCode == 15) {
            String tizhong = data.getStringExtra("TIZHONG");
            saveParams.height = data.getStringExtra("HEIGHT");
            saveParams.tizhong = tizhong;
            saveProfile();
        } else if (requestCode == 22) {
            String tizhong = data.getStringExtra("TIZHONG");
            saveParams.tizhong = tizhong;
            saveProfile();
        } else if (requestCode == 16) {
            String xingge = data.getStringExtra("XINGGE");
            saveParams.xingge = xingge;
            saveProfile();
        } else if (requestCode == 28) {
            reloadUser();
        } else if (requestCode == 17) {
            ArrayList<String> selectedVideoUrl = data.getStringArrayListExtra("VIDEOS");
            if (selectedVideoUrl == null || selectedVideoUrl.size() == 0) {
                return;
            }
            // Only the first path is used, which matches the COUNT of 1 sent by openVideoPicker.
            videoPath = selectedVideoUrl.get(0);
            // This does not upload directly. The background task posts BitmapData, and
            // onLoadBitmap starts the upload once the cover file exists.
            saveCoverFromVideo();
        }
    }



    /**
     * With isPicsMode false, a camera or picker image goes to the crop screen and then to the
     * avatar upload. The limit of 1 allows a single picked image.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAvatarEvent(AddAvatarEvent event) {
        isPicsMode = false;
        showAvatarPicker(1);
    }

    /**
     * Clearing isPicsMode keeps later picker or upload results from being treated as grid photos.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddCoverEvent(AddCoverEvent event) {
        isPicsMode = false;
        ActivityRegistry.createActivity("EDITRECOVERACTIVITY").launch(this, null);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthStatus(AuthStatusData event) {
        // Only status responses tagged with this activity's hashCode, the tag set in
        // requestUserInfo, are applied.
        if (event.hashCode == hashCode()) {
            authStatus = event.status.nag_pass;
            //0 未认证，1认证中，2 认证成功
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Edits are saved as each one is made, so leaving through rightRL or iv_back has nothing left
     * to commit.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rightRL:
            case R.id.iv_back:
                finish();
                break;
            case R.id.avatarRL:
            case R.id.avatarLL:
                showAvatarDialog();
                break;
            case R.id.coverLL:
                ActivityRegistry.createActivity("EDITRECOVERACTIVITY").launch(this, null);
                break;
            case R.id.birthLL:
                showBirthPicker();
                break;
            case R.id.genderLL:
                // Gender can be edited here only when the flavor flag flav_login_check_gender is
                // false.
                if (!getResources().getBoolean(R.bool.flav_login_check_gender)) {
                    showGenderDialog();
                }
                break;
            case R.id.jobLL:
                startActivityForResult(new Intent(this, EditJobActivity.class), 5);
                break;
            case R.id.summaryLL:
            case R.id.tv_sign:
                // Status "1" and status "2" each show a tip instead of the editor. Any other
                // value, including the starting "0", opens EditSummaryActivity; the nickname case
                // below follows the same rule.
                if (authStatus.equals("1")) {
                    showTip(getResources().getString(R.string.auth_statu_ing_tip));
                } else if (authStatus.equals("2")) {
                    showTip(getResources().getString(R.string.auth_statu_ok_tip));
                } else {
                    startActivityForResult(new Intent(this, EditSummaryActivity.class), 6);
                }
                break;
            case R.id.incomeLL:
                showIncomeDialog();
                break;
            case R.id.addressLL:
                showAddressPicker();
                break;
            case R.id.nickLL:
                if (authStatus.equals("1")) {
                    showTip(getResources().getString(R.string.auth_statu_ing_tip));
                } else if (authStatus.equals("2")) {
                    showTip(getResources().getString(R.string.auth_statu_ok_tip));
                } else {
                    Intent intent = new Intent(this, EditNickActivity.class);
                    startActivityForResult(intent, 4);
                }
                break;
            case R.id.labelLL:
                // This case returns early when userCache is null. The hobby and web label cases
                // that follow read userCache without that check.
                if (userCache == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", userCache.unique_id);
                ActivityRegistry.createActivity("ADDYINXIANGACTIVITY").launch(this, intent);
                break;
            case R.id.tizhongLL:
                showWeightPicker();
                break;
            case R.id.otoPriceLL:
                Intent priceIntent = new Intent(this, Edit1v1priceActivity.class);
                startActivityForResult(priceIntent, 8);
                break;
            case R.id.iv_upvoice:
            case R.id.addVoiceLL:
                openVoiceEditor();
                break;
            case R.id.heightLL:
                Intent heightIntent = new Intent(this, EditHeightActivity.class);
                startActivityForResult(heightIntent, 15);
                break;
            case R.id.xinggeLL:
                Intent intentxinge = new Intent(this, EditXingGeActivity.class);
                startActivityForResult(intentxinge, 16);
                break;
            case R.id.hobbyLL:
                // The intent variable declared in the labelLL case is still in scope here, because
                // switch cases share one block. It is assigned again before use.
                intent = new Intent();
                intent.putExtra("ROOMNUMBER", userCache.usernumber);
                ActivityRegistry.createActivity("SELFHOBBYACTIVITY").launch(this, intent);
                break;
            case R.id.h5biaoqianLL:
                intent = new Intent();
                // The page URL is ApiUrls.baseUrl plus the label page path, with the user's token
                // added by UrlBuilder.appendToken.
                String baseurl = ApiUrls.baseUrl + "iumobile/h5/myLabel.php?";
                String url = UrlBuilder.appendToken(baseurl, userCache.token);
                intent.putExtra("URL", url);
                intent.putExtra("TITLE", getResources().getString(R.string.Edit_txt_h5biaoqian));
                ActivityRegistry.createActivity("WEBACTIVITY").launch(this, intent);
                break;
            case R.id.schoolLL:
                showSchoolPicker();
                break;
            case R.id.specialityLL:
                showSpecialityPicker();
                break;
            case R.id.iv_upload_video:
                // The existing video is previewed only when the delete icon is visible and
                // video_intro is set. Otherwise the tap opens the video picker to replace it.
                if (deleteCoverView.getVisibility() == View.VISIBLE && !StringUtil.isEmptyOrNull(userCache.video_intro)) {
                    VideoPreviewActivity.start(this, userCache.video_intro);
                } else {
                    openVideoPicker();
                }
                break;
            default:
                break;
        }

    }


    /**
     * A DeletePicEvent without an item is ignored. Otherwise the item is removed from the grid and
     * from photo_pics.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeletePicEvent(DeletePicEvent event) {
        PhotoDataItem item = event.photoDataItem;
        if (item == null) {
            return;
        }
        deletePhoto(item);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate and unregistering in onDestroy keeps the subscriber
        // methods active for the whole life of the activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        // Restores the two values that route the camera result after recreation. Without them,
        // handleCameraPic would see a null cameraPath or the wrong mode.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
            isPicsMode = savedInstanceState.getBoolean("isPicsMode");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
        outState.putBoolean("isPicsMode", isPicsMode);
    }

    @Override
    protected void onDestroy() {
        if (executor != null) {
            // shutdown stops new tasks, and shutdownNow then interrupts tasks still running, such
            // as a city load or a frame extraction.
            executor.shutdown();
            executor.shutdownNow();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * BitmapData posted by the saveCoverFromVideo task arrives here on the main thread. Any
     * non-null event starts the video upload with the current videoPath and coverPath.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData item) {
        if (item == null) {
            return;
        }
        uploadCoverVideo();


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifySelfInfo(NotifyUserData event) {
        // The cached user is replaced by the event's copy, and every view is redrawn from it.
        userCache = event.userCache;
        refreshProfileViews();
    }

    /**
     * The new one-to-one state is written into the cached user and persisted before the views are
     * redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOneToOneStatus(OneToOneData event) {
        userCache.isotoon = event.isOn;
        userCache.otoprice = event.price;
        UserCache.getInstance().saveCache(userCache);

        refreshProfileViews();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoveFileResult(RemoveFileOssData_lib item) {
        LogUtil.log("kai...remove..." + item.tempname);
    }

    /**
     * Opens the grid picker with the remaining room. Clearing suppressUpload lets refreshPhotoList
     * upload again even after a delete.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectPicEvent(SelectPicEvent event) {
        isPicsMode = true;
        suppressUpload = false;
        // The add cell is not counted. Three photos plus the add cell give size 4, so 6 - (4 - 1)
        // = 3 more images may be picked.
        int selectCount = maxPhotoCount - (photoItems.size() - 1);
        showAvatarPicker(selectCount);
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Any saveParams.video_cover set by saveCoverFromVideo is sent in the same save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadAliOssResult(UpLoadVideoOssData item) {
        dismissProgress();
        // The stored path is "/" plus the static upload folder plus the object name. With folder
        // "f/" and name "v.mp4" it becomes "/f/v.mp4".
        saveParams.video_intro = "/" + OssCache.upload_file_aliyun_filedir + item.tempname;
        saveProfile();
    }

    /**
     * Every upload result closes the progress dialog and triggers a save, even a result that
     * changes no field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib item) {
        dismissProgress();
        // In pics mode, replaceUploadedPic appends the path only when the name is still pending in
        // uploadingNames, so a result that is repeated or unknown adds nothing.
        if (isPicsMode) {
            String fullPath = "/" + OssCache.upload_file_aliyun_filedir + item.tempname;
            replaceUploadedPic(item.tempname, fullPath);
        } else {
            // Only the result of the latest upload counts in non-pics mode. An older upload that
            // finishes later is ignored here.
            if (item.tempname.equals(uploadedName)) {
                String fullPath = "/" + OssCache.upload_file_aliyun_filedir + item.tempname;
                onCoverUploaded(fullPath);
                replaceUploadedPic(item.tempname, fullPath);
            }
        }
        saveProfile();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserVoiceViewShowEvent(UserVoiceViewShowEvent event) {
        refreshVoiceView();
    }

    /**
     * The hide state is written into the cached user and persisted, then the views are redrawn.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWelcomeHideStatus(WelcomeHideData event) {
        userCache.isyinshen = event.isOn;
        UserCache.getInstance().saveCache(userCache);

        refreshProfileViews();
    }

    /**
     * The casts fix the widget type each id must have in activity_editinfo. Any of these fields
     * stays null if its id is absent.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        rightLayout = (RelativeLayout) findViewById(R.id.rightRL);
        avatarLayout = (LinearLayout) findViewById(R.id.avatarLL);
        avatarView = (ImageView) findViewById(R.id.iv_avatar);
        coverLayout = (LinearLayout) findViewById(R.id.coverLL);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        nickText = (TextView) findViewById(R.id.tv_nick);
        uniqueIdText = (TextView) findViewById(R.id.tv_bbhao);
        genderText = (TextView) findViewById(R.id.tv_gender);
        summaryText = (TextView) findViewById(R.id.tv_sign);
        birthText = (TextView) findViewById(R.id.tv_birth);
        addressText = (TextView) findViewById(R.id.tv_address);
        jobText = (TextView) findViewById(R.id.tv_job);
        birthLayout = (LinearLayout) findViewById(R.id.birthLL);
        nickLayout = (LinearLayout) findViewById(R.id.nickLL);
        genderLayout = (LinearLayout) findViewById(R.id.genderLL);
        summaryLayout = (LinearLayout) findViewById(R.id.summaryLL);
        addressLayout = (LinearLayout) findViewById(R.id.addressLL);
        jobLayout = (LinearLayout) findViewById(R.id.jobLL);
        photoRecycler = (MyRecyclerView) findViewById(R.id.rv_list);
        heightLayout = (LinearLayout) findViewById(R.id.heightLL);
        heightText = (TextView) findViewById(R.id.tv_height);
        schoolLayout = (LinearLayout) findViewById(R.id.schoolLL);
        schoolText = (TextView) findViewById(R.id.tv_school);
        specialityLayout = (LinearLayout) findViewById(R.id.specialityLL);
        specialityText = (TextView) findViewById(R.id.tv_speciality);
        uploadVideoView = (ImageView) findViewById(R.id.iv_upload_video);
        deleteCoverView = (ImageView) findViewById(R.id.iv_delete_cover);
    }

    @Override
    protected void initOther(Bundle savedInstanceState) {
        super.initOther(savedInstanceState);
    }

    /**
     * The grid starts with only the add item. loadPhotoPics and the pick handlers insert photos
     * before it.
     */
    private void initPhotoGrid() {
        photoItems = new ArrayList<>();
        PhotoDataItem addItem = new PhotoDataItem();
        photoItems.add(addItem);

        PhotoDataItem item2 = new PhotoDataItem();
        item2.isPhoto = true;
        item2.photoType = 2;

        PhotoDataItem item3 = new PhotoDataItem();
        item3.isPhoto = true;
        item3.photoType = 3;

        photoAdapter = new EditInfoPhotoAdapter(this, photoItems);
        // A vertical grid of 3 columns, so the six photos and the add cell fill two or three rows.
        photoRecycler.setLayoutManager(new lib.recyclerview.GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        photoRecycler.setAdapter(photoAdapter);
    }

    private void openVoiceEditor() {
    }

    /**
     * The dialog and its listener are created once, while the voice path is set again on every
     * show.
     */
    private void showVoiceDialog() {
        if (voiceDialog == null) {
            voiceDialog = new VoiceDialog(this);
            voiceDialog.setListener(new VoiceDialog.RecordListener() {
                @Override
                public void onRecord() {
                    super.onRecord();
                    openVoiceEditor();
                }
            });
        }
        // The current voicePath is applied on every show, so a path set after the first show is
        // still used.
        voiceDialog.setVoicePath(voicePath);
        voiceDialog.show();
    }

    /**
     * Redraws every row from userCache. photoAdapter must already exist, so this runs after
     * initPhotoGrid.
     */
    private void refreshProfileViews() {
        // The avatar URL is built from the user id and update_avatar_time.
        GlideImageLoader.loadUrlPlaceholder(this, avatarView, ApiUrls.avatarUrl(userCache.userid, userCache.update_avatar_time));
        photoAdapter.notifyDataSetChanged();

        String live_banner = userCache.live_banner;
        if (coverView != null) {
            if (TextUtils.isEmpty(live_banner)) {
                coverView.setVisibility(View.INVISIBLE);
            } else {
                coverView.setVisibility(View.VISIBLE);
                GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(live_banner));
            }
        }
        nickText.setText(userCache.nickname);

        uniqueIdText.setText(userCache.unique_id);
        if (genderText != null) {
            // Only gender "1" shows the boy label. Any other value, including null, shows the girl
            // label.
            if ("1".equals(userCache.gender)) {
                genderText.setText(getResources().getString(R.string.gender_boy));
            } else {
                genderText.setText(getResources().getString(R.string.gender_girl));
            }
        }
        if (summaryText != null) {
            if (StringUtil.isEmptyOrNull(userCache.summary)) {
                summaryText.setText("");
            } else {
                summaryText.setText(userCache.summary);
            }

        }

        // Without an age, the row shows the select hint. With one, it shows the age, the year
        // suffix and the constellation text.
        if (StringUtil.isEmptyOrNull(userCache.age)) {
            birthText.setText(getString(R.string.user_profile_select_hint));
        }else {
            birthText.setText(userCache.age +getResources().getString(R.string.Edit_txt_sui) + userCache.getConstellation());
        }

        if(heightText!=null){
            // Joins the two values with a slash: shengao "170" and tizhong "55" give "170/55", and
            // only one gives that one. With neither, the old text is kept.
            String height="";
            if(!StringUtil.isEmptyOrNull(userCache.shengao)){
                height=userCache.shengao;
            }
            if(!StringUtil.isEmptyOrNull(userCache.tizhong)){
                if(StringUtil.isEmptyOrNull(height)){
                    height=userCache.tizhong;
                }else{
                    height=height+"/"+userCache.tizhong;
                }
            }

            if(!StringUtil.isEmptyOrNull(height)){
                heightText.setText(height);

            }
        }

        // The address shows only when both the province and the city are set; otherwise the select
        // hint is shown.
        if (!TextUtils.isEmpty(userCache.hometown_province) && !TextUtils.isEmpty(userCache.hometown_city)) {
            addressText.setText(userCache.hometown_province + " " + userCache.hometown_city);
        } else {
            addressText.setText(getString(R.string.user_profile_select_hint));
        }

        if(jobText!=null){
            if(TextUtils.isEmpty(userCache.job)){
                jobText.setText("");

            }else{
                jobText.setText(userCache.job);
            }
        }

        refreshHeightWeight();
        refreshSchool();

        if(schoolText!=null){
            schoolText.setText(userCache.school);
        }

        // The thumbnail URL is video_intro with ".jpg" appended. When video_intro is empty, the
        // current thumbnail and delete icon are left unchanged.
        if(uploadVideoView!=null&&!StringUtil.isEmptyOrNull(userCache.video_intro)){
            GlideImageLoader.loadUrlPlaceholder(this, uploadVideoView, ApiUrls.imgUrl(userCache.video_intro+".jpg"));
            deleteCoverView.setVisibility(View.VISIBLE);
        }
    }


    private void refreshHeightWeight() {
    }

    private void refreshSchool() {
    }

    private void refreshVoiceView() {
    }

    /**
     * The dialog is created once, and its listener writes the chosen income into saveParams and
     * saves.
     */
    private void showIncomeDialog() {
        if (incomeDialog == null) {
            incomeDialog = new IncomeDialog(this);
            incomeDialog.setListener(new IncomeDialog.OnIncomeListener() {
                @Override
                public void onIncomeSelected(String value) {
                    super.onIncomeSelected(value);
                    saveParams.income = value;
                    saveProfile();
                }
            });
        }
        incomeDialog.show();
    }

    private void showEmotionDialog() {
        if (emotionDialog == null) {
            emotionDialog = new EmotionDialog(this);
            emotionDialog.setEmotionListener(new EmotionDialog.OnEmotionSelectListener() {
                @Override
                public void onEmotionSelected(String emotionStr) {
                    saveParams.emotion = emotionStr;
                    saveProfile();
                }
            });
        }
        emotionDialog.show();
    }

    private void showNickDialog() {
        if (nickDialog == null) {
            nickDialog = new EditInfoDialog(this);
            nickDialog.setTitle(getResources().getString(R.string.Dialog_edit_nick_title));
            nickDialog.setHint(getResources().getString(R.string.Dialog_edit_nick_et_hint));
            nickDialog.setListener(new EditInfoDialog.EditInfoListener() {
                @Override
                public void onConfirm(String content) {
                    super.onConfirm(content);
                    // An invalid nickname neither saves nor closes the dialog, so the user can
                    // correct it.
                    if(NickNameValidator.validateNick(EditInfoActivity.this, content)) {
                        saveParams.nickname = content;
                        saveProfile();
                        nickDialog.cancel();
                    }
                }
            });
        }
        nickDialog.show();
    }

    private void showSummaryDialog() {
        if (summaryDialog == null) {
            summaryDialog = new EditInfoDialog(this);
            summaryDialog.setTitle(getResources().getString(R.string.Dialog_edit_summary_title));
            summaryDialog.setHint(getResources().getString(R.string.Dialog_edit_summary_et_hint));
            summaryDialog.setListener(new EditInfoDialog.EditInfoListener() {
                @Override
                public void onConfirm(String content) {
                    super.onConfirm(content);
                    saveParams.summary = content;
                    saveProfile();
                    summaryDialog.cancel();
                }
            });
        }
        summaryDialog.show();
    }

    private void showGenderDialog() {
        if (genderDialog == null) {
            genderDialog = new GenderDialog(this);
            genderDialog.setGenderListener(new GenderDialog.OnGenderSelectListener() {
                @Override
                public void onGenderSelected(String genderId) {
                    saveParams.gender = genderId;
                    saveProfile();
                }
            });
        }
        genderDialog.show();
    }


    /**
     * Each shot gets a new temporary file named from the current milliseconds; cameraPath is kept
     * for the result with request code 3.
     */
    private void startCamera() {
        cameraPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        File destination = new File(cameraPath);
        SysUtil.startCamera(this, destination, 3);
    }

    private void setWelcomeHide(boolean isHide) {
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        switchHelper.saveWelcomeHide(this, isHide);
    }

    /**
     * SwitchHelper is created on first use and reports back through a OneToOneData event. An empty
     * price becomes defaultPrice, "15".
     */
    private void setOneToOne(boolean isOn, String price) {
        if (switchHelper == null) {
            switchHelper = new SwitchHelper(getApplication());
        }
        if (StringUtil.isEmptyOrNull(price)) {
            price = defaultPrice;
        }
        switchHelper.saveOneToOne(this, isOn, price);
    }

    private void uploadAvatarFile(String avatarPath) {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        uploadHelper.uploadAvatar(EditInfoActivity.this, avatarPath, true);
    }

    /**
     * Uploads videoPath together with the cover file made by saveCoverFromVideo; coverPath may be
     * null.
     */
    private void uploadCoverVideo() {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        // The folder is assigned only when the cache is first fetched, and uploadPicFile follows
        // the same rule.
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            ossCache.upload_file_aliyun_filedir = uploadDir;
        }
        uploadHelper.uploadVideoOss(EditInfoActivity.this, videoPath, coverPath, ossCache);
    }

    // Grabs a frame of the selected video, stores it as the cover image and posts it for upload
    private void saveCoverFromVideo() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // A frame is extracted only when the new BitmapData does not already hold a
                // usable, unrecycled bitmap.
                BitmapData data = new BitmapData();
                Bitmap bitmap = data.bitmap;
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = extractVideoFrame(videoPath);
                    data.bitmap = bitmap;
                }
                // Without a frame or a written cover file, the video is uploaded without a cover.
                coverPath = null;
                if (bitmap != null) {
                    // The cover is written as a temporary JPEG named from the current
                    // milliseconds.
                    String path = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                    try {
                        BitmapUtil.storeImage(bitmap, path);
                        coverPath = path;
                    } catch (FileNotFoundException e) {
                    }
                }
                // The local cover path, or null, is put into saveParams, so the next saveProfile
                // sends it.
                saveParams.video_cover = coverPath;
                // Posted from the executor thread. ThreadMode.MAIN delivers it to onLoadBitmap on
                // the main thread.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Each URL goes into the grid, and into photo_pics when appendPhotoPic can store it;
     * picEntries keeps the item's entry for deletePhoto.
     */
    private void loadPhotoPics(ArrayList<String> photoSet) {
        if (ListUtil.isEmptyOrNull(photoSet)) {
            return;
        }
        for (String picUrl : photoSet) {
            PhotoDataItem item = new PhotoDataItem();
            item.isPhoto = true;
            item.isUrlPath = true;
            item.path = picUrl;
            // Stores the entry appendPhotoPic returned, which may be null, so deletePhoto can find
            // this item's position later.
            picEntries.put(item, appendPhotoPic(picUrl));
            photoItems.add(photoItems.size() - 1, item);
        }
        // Trimming removes from the end, and the add cell is last. Seven URLs plus the add cell
        // make 8 items: the add cell and then the seventh photo go, which leaves six photos and no
        // add cell.
        while (photoItems.size() > 6) {
            photoItems.remove(photoItems.size() - 1);
        }
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * A path that is empty, or that contains "http", starts no upload and leaves uploadedName
     * unchanged.
     */
    private void uploadPicFile(String picPath, String picEndName) {
        if (uploadHelper == null) {
            uploadHelper = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            ossCache.upload_file_aliyun_filedir = uploadDir;
        }
        // Paths containing "http" are already remote and are not uploaded again. The object name
        // is the user id, an underscore, the current milliseconds (raised when needed so each
        // name stays distinct) and the extension, e.g. "42_1234567890123.jpg".
        if (!StringUtil.isEmptyOrNull(picPath) && !picPath.contains("http")) {
            String userId = UserCache.getInstance().getCache().userid;
            lastUploadMs = Math.max(System.currentTimeMillis(), lastUploadMs + 1);
            uploadedName = userId + "_" + lastUploadMs + picEndName;

            // Only grid uploads are tracked as pending. Avatar and cover uploads rely on
            // uploadedName alone.
            if (isPicsMode) {
                uploadingNames.add(uploadedName);
            }

            // The cover argument is null for photos. The progress dialog this shows is closed in
            // the result handler.
            uploadHelper.uploadFileWithCover(this, picPath, null, ossCache, uploadedName, getResources().getString(R.string.up_files_ing));
        }

    }

    /**
     * Keeps the pending names and walks every grid item, skipping items already sent. The add
     * item has no path and is skipped.
     */
    private void uploadAllPics() {
        if (uploadingNames == null) {
            uploadingNames = new ArrayList<>();
        }
        for (int index = 0; index < photoItems.size(); index++) {
            PhotoDataItem item = photoItems.get(index);
            String picPath = item.path;
            // Items with no path and items already started are skipped, so calling this again
            // after more picks uploads only the new photos.
            if (StringUtil.isEmptyOrNull(picPath) || uploadStartedItems.contains(item)) {
                continue;
            }
            uploadStartedItems.add(item);
            // The extension is taken after the last dot, e.g. "/a/b.c.jpg" gives ".jpg", so the
            // object name keeps the file type.
            String picEndName = extensionOf(picPath);
            uploadPicFile(picPath, picEndName);
            if (!item.isUrlPath) {
                // The entry onUpLoadFileResult appends once this upload ends.
                picEntries.put(item, "/" + OssCache.upload_file_aliyun_filedir + uploadedName);
            }
        }
    }

    /**
     * Re-adds or drops the add cell to match the count, redraws, and then uploads any new photos
     * unless a delete suppressed it.
     */
    private void refreshPhotoList() {
        if (photoItems.size() <= maxPhotoCount) {
            updateAddItem(true);
        } else {
            updateAddItem(false);
        }
        photoAdapter.notifyDataSetChanged();
        if (suppressUpload) {
            return;
        }
        uploadAllPics();
    }

    /**
     * The add item is found as the first item with isPhoto false. It is appended when missing, and
     * when it must go the last element is removed, which is the add item because photos are always
     * inserted before it.
     */
    private void updateAddItem(boolean isAddItem) {
        PhotoDataItem addItem = null;
        for (PhotoDataItem item : photoItems) {
            if (!item.isPhoto) {
                addItem = item;
                break;
            }
        }
        if (isAddItem && addItem == null) {
            PhotoDataItem item = new PhotoDataItem();
            photoItems.add(item);
        }
        if (!isAddItem && addItem != null) {
            int addIndex = photoItems.size();
            photoItems.remove(addIndex - 1);
        }
    }

    /**
     * The item's own entry is looked up in photo_pics, whose order differs from the grid's (see
     * picEntries), and removePhotoPic drops that position. suppressUpload stays set so that
     * refreshPhotoList does not start uploads after a delete.
     */
    private void deletePhoto(PhotoDataItem item) {
        suppressUpload = true;
        if (!StringUtil.isEmptyOrNull(saveParams.photo_pics)) {
            // An item without an entry maps to null, so indexOf gives -1, and removePhotoPic then
            // keeps every entry.
            int index = Arrays.asList(saveParams.photo_pics.split(",")).indexOf(picEntries.get(item));
            removePhotoPic(index);
        }
        // The grid item is removed after photo_pics, and refreshPhotoList then decides whether the
        // add cell should return.
        photoItems.remove(item);
        refreshPhotoList();
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * The dialog is created once. The album choice opens the picker for a single image, and the
     * result goes wherever the current isPicsMode sends it, which this method leaves as it is.
     */
    private void showAvatarDialog() {
        if (avatarPhotoDialog == null) {
            avatarPhotoDialog = new PhotoTypeDialog(this);
            avatarPhotoDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    openPicPicker(1);
                }
            });
        }
        avatarPhotoDialog.show();
    }

    /**
     * The listener is replaced on every call, so the album choice always uses this call's maxNum
     * even though the dialog is reused.
     */
    private void showAvatarPicker(final int maxNum) {
        if (albumPhotoDialog == null) {
            albumPhotoDialog = new PhotoTypeDialog(this);
        }
        albumPhotoDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
            @Override
            public void onCamera() {
                requestCameraPermission();
            }

            @Override
            public void onDcim() {
                openPicPicker(maxNum);
            }
        });
        albumPhotoDialog.show();
    }

    /**
     * In pics mode, the shot joins the grid before the add cell and is uploaded. Otherwise it goes
     * to the crop screen as an avatar.
     */
    private void handleCameraPic() {
        if (isPicsMode) {
            PhotoDataItem item = new PhotoDataItem();
            item.path = cameraPath;
            item.isPhoto = true;
            // Inserting at size() - 1 keeps the add cell last. This assumes an add cell exists, as
            // it does while there is room to pick.
            photoItems.add(photoItems.size() - 1, item);
            refreshPhotoList();
        } else {
            cropFromPath(cameraPath);
        }
    }

    private void cropFromPath(String path) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICPATH", path);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 7);
    }

    /**
     * The second parameter is not read. The picked paths come only from the "PICS" extra.
     */
    private void handlePicsResult(Intent data, ArrayList<PhotoDataItem> photoDataItems) {
        ArrayList<String> picPaths = data.getStringArrayListExtra("PICS");
        if (isPicsMode) {
            if (picPaths != null && picPaths.size() != 0) {
                for (String path : picPaths) {
                    PhotoDataItem item = new PhotoDataItem(path);
                    photoItems.add(photoItems.size() - 1, item);
                }
            }
            refreshPhotoList();
        } else {
            // Outside pics mode, the picker must return at least one path, and only the first one
            // is cropped.
            cropFromPath(picPaths.get(0));
        }
    }

    /**
     * The dialog is created once, but the city data is passed on every open, so data that finishes
     * loading later shows on the next open.
     */
    private void showAddressPicker() {
        if (null == cityPickerDialog) {
            cityPickerDialog = new CityPickerDialog(this);
            cityPickerDialog.setOnCityPickedListener(new CityPickerDialog.OnCityPickedListener() {
                @Override
                public void onCityPicked(ProvinceTable province, CityTable city) {
                    saveParams.province = province.provinceid;
                    saveParams.city = city.cityid;
                    saveProfile();
                }
            });
        }
        // Before loadCityData finishes, this passes null for both arguments.
        cityPickerDialog.setCityData(provinces, cityMap);
        cityPickerDialog.show();
    }

    /**
     * Groups the cities under their provinces on a worker thread. Provinces A (id 1) and B (id 2)
     * with cities c1 and c2 in 1 and c3 in 2 give A [c1, c2] and B [c3].
     */
    private void loadCityData() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                ProvinceDao provinceDao = CityDatabase.getInstance(getApplication()).getDatabase().provinceDao();
                CityDao cityDao = CityDatabase.getInstance(getApplication()).getDatabase().cityDao();
                // The casts assume the DAOs return ArrayList instances.
                ArrayList<ProvinceTable> allprovinces = (ArrayList<ProvinceTable>) provinceDao.getAllProvinces();
                ArrayList<CityTable> allcities = (ArrayList<CityTable>) cityDao.getAllCities();
                // An empty province table leaves provinces and cityMap null.
                if (allprovinces == null || allprovinces.size() == 0) {
                    return;
                }
                ArrayList<ProvinceTable> loadedProvinces = new ArrayList<>();
                HashMap<ProvinceTable, ArrayList<CityTable>> loadedMap = new HashMap<>();
                for (ProvinceTable provinceTable : allprovinces) {
                    boolean isAdd = false;
                    ArrayList<CityTable> cities = new ArrayList<>();
                    for (CityTable cityTable : allcities) {
                        try {
                            if (cityTable.province_id == provinceTable.id) {
                                cities.add(cityTable);
                                isAdd = true;
                            }
                        } catch (Exception e) {

                        }
                    }
                    // Every province gets a map entry, even one with no cities. Only provinces
                    // with cities join the list the picker shows.
                    loadedMap.put(provinceTable, cities);
                    // Removing the matched cities shortens the scans for the following provinces.
                    allcities.removeAll(cities);
                    if (isAdd) {
                        loadedProvinces.add(provinceTable);
                    }
                }
                // The map is published before the list, so a reader that sees the list also sees
                // the map.
                cityMap = loadedMap;
                provinces = loadedProvinces;
            }
        });
    }

    /**
     * The picker is limited to maxVideoCount, which is 1, and is given the files of any photo
     * entries in videoItems as already chosen.
     */
    private void openVideoPicker() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", maxVideoCount);
        ArrayList<String> videoUrls = new ArrayList<>();
        // When videoItems is null, an empty preselection is sent.
        if (videoItems != null) {
            for (PhotoDataItem item : videoItems) {
                if (item.isPhoto) {
                    videoUrls.add(item.file);
                }
            }
        }
        intent.putExtra("VIDEOS", videoUrls);
        startActivityForResult(intent, 17);
    }

    /**
     * The request code is 2 and the preselection list is always empty. The "COUNT" extra caps how
     * many images may be picked.
     */
    private void openPicPicker(int maxNum) {
        Intent intent = new Intent(this, MultiImagePickActivity.class);
        intent.putExtra("COUNT", maxNum);
        ArrayList<String> selectedPics = new ArrayList<>();
        intent.putExtra("PICS", selectedPics);
        startActivityForResult(intent, 2);
    }

    private void cropFromUri(Uri imageUri) {
        Intent intent = new Intent(this, ImageCropActivity.class);
        intent.putExtra("PICURI", imageUri);
        intent.putExtra("TYPE", 0);
        startActivityForResult(intent, 7);
    }

    /**
     * The whole accumulated saveParams is passed, not only the field just changed.
     */
    private void saveProfile() {
        if (userRemoteManager == null) {
            userRemoteManager = new UserRemoteManager(getApplication());
        }
        userRemoteManager.saveUserProfileWithActivity(this, saveParams);
    }

    /**
     * Passes saveParams to the separate photo save; removePhotoPic calls it after rebuilding the
     * list.
     */
    private void savePhotos() {
        if (userRemoteManager == null) {
            userRemoteManager = new UserRemoteManager(getApplication());
        }
        userRemoteManager.savePhotoPics(this, saveParams);
    }

    /**
     * For full URLs, only the part from the last "static_data" onward is stored. For example, a
     * URL ending in "static_data/p/1.jpg" is stored as "/static_data/p/1.jpg". A URL without the
     * marker is not added to photo_pics, although the caller still adds it to the grid. Returns
     * the entry added, or null for such a URL.
     */
    private String appendPhotoPic(String added) {
        String realPath = added;
        // Local paths have no "http" and are stored unchanged.
        if (added.contains("http")) {
            String[] array = added.split("static_data");
            if (array.length <= 1) {
                return null;
            }
            // The last piece after splitting on "static_data" is used, so a marker that appears
            // more than once keeps only the final part.
            realPath = "/static_data" + array[array.length - 1];
        }
        if (StringUtil.isEmptyOrNull(photoPicsStr)) {
            photoPicsStr = realPath;
        } else {
            photoPicsStr += ("," + realPath);
        }
        saveParams.photo_pics = photoPicsStr;
        return realPath;
    }

    /**
     * Rebuilds photo_pics without the entry at index removed, then saves the photo list at
     * once. For example, "a,b,c" with index 1 becomes "a,c". An index of -1 matches no entry, so
     * the list is kept whole and saved again.
     */
    private void removePhotoPic(int removed) {
        photoPicsStr = "";
        String[] array = saveParams.photo_pics.split(",");
        for (int i = 0; i < array.length; i++) {
            if (i != removed) {
                if (StringUtil.isEmptyOrNull(photoPicsStr)) {
                    photoPicsStr = array[i];
                } else {
                    photoPicsStr += ("," + array[i]);
                }
            }
        }
        saveParams.photo_pics = photoPicsStr;
        savePhotos();
    }

    /**
     * Asks for the auth status. The reply comes back as an AuthStatusData event tagged with this
     * activity's hashCode.
     */
    private void requestUserInfo() {
        if (userRemoteManager == null) {
            userRemoteManager = new UserRemoteManager(getApplication());
            // The tag is set only when this method creates the manager. A manager created earlier
            // by another method would not carry it.
            userRemoteManager.setRequestHash(hashCode());
        }
        userRemoteManager.requestAuthStatus(this);
    }

    /**
     * Entries are appended in the order the uploads finish. If "a.jpg" finishes before "b.jpg",
     * photo_pics ends "...,/f/a.jpg,/f/b.jpg" whatever their grid order.
     */
    private void replaceUploadedPic(String newName, String refName) {
        // Leaves photo_pics unchanged outside pics mode, and also when the name is no longer
        // pending.
        if (!(isPicsMode && uploadingNames.contains(newName))) {
            return;
        }
        uploadingNames.remove(newName);
        if (StringUtil.isEmptyOrNull(photoPicsStr)) {
            photoPicsStr = refName;
        } else {
            photoPicsStr += ("," + refName);
        }
        saveParams.photo_pics = photoPicsStr;
    }

    /**
     * Asks the manager to refresh the user. New data comes back through events such as
     * NotifyUserData.
     */
    private void reloadUser() {
        if (userRemoteManager == null) {
            userRemoteManager = new UserRemoteManager(getApplication());
        }
        userRemoteManager.refreshUserInfo();
    }

    /**
     * Asks for the camera permission each time. Only a grant opens the camera; a denial or an
     * error does nothing.
     */
    private void requestCameraPermission() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        permissionHelper.request("android.permission.CAMERA")
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean result) {
                        // A true result means the permission is granted, and a new camera file
                        // path is made.
                        if (result) {
                            startCamera();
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
     * Both listeners are attached once. A picked date saves its string as the birthday, and a
     * picked age saves January 1 of the derived year.
     */
    private void showBirthPicker() {
        if (datePickDialog == null) {
            datePickDialog = new DatePickDialog(this);
            datePickDialog.setDateListener(new DatePickDialog.OnDateSelectListener() {
                @Override
                public void onDateSelected(long timeInMillis, String dateStr) {
                    saveParams.birthday = dateStr;
                    saveProfile();
                }
            });
            // The age path gives up the real birth date and stores only the year.
            datePickDialog.setAgeListener(new DatePickDialog.OnAgeSelectListener() {
                @Override
                public void onAgeSelected(String ageStr) {
                    super.onAgeSelected(ageStr);
                    saveParams.birthday = birthYearFromAge(ageStr);
                    saveProfile();
                }
            });
        }
        // The dialog opens at the cached birthday, parsed as yyyy-MM-dd.
        long preset = DateUtil.formatDate(userCache.birthday, "yyyy-MM-dd");
        datePickDialog.setInitialTime(preset);
        datePickDialog.show();
    }

    private void onCoverUploaded(String url) {
    }

    /**
     * ageStr must be a decimal integer. An age of 30 gives the year 30 before the current one,
     * followed by "-01-01".
     */
    private String birthYearFromAge(String ageStr) {
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        int inputAge = Integer.valueOf(ageStr);
        int birthYear = currentYear - inputAge;
        return birthYear + "-" + "01-01";
    }

    private void setUpVoiceUI() {
    }

    private void showSpecialityPicker() {
    }

    private void showWeightPicker() {
    }

    private void showSchoolPicker() {
    }

    private void handleVideoUploadCancel() {
    }

    private void syncVideoSelection() {
    }

    /**
     * Returns the last piece, or the only one. "a.b.jpg" split on dots gives "jpg", and "photo"
     * with no dot gives "photo".
     */
    private String lastSegment(String[] parts) {
        if (parts.length > 1) {
            return parts[parts.length - 1];
        }
        return parts[0];
    }

    /**
     * An empty path shows a tip and returns an empty extension. A name with no dot gets the whole
     * name after a dot, e.g. "photo" gives ".photo".
     */
    public String extensionOf(String path) {
        if (StringUtil.isEmptyOrNull(path)) {
            showTip("文件名为空");
            return "";

        }
        // The dot is escaped because split takes a regular expression.
        String[] parts = path.split("\\.");
        return "." + lastSegment(parts);
    }

}
