/*
 * Lets a user attach one or more videos, a cover, text, a topic, tags and extras, then uploads the
 * media and submits a post. Setup reads the intent extras and picks one of two layouts. It then
 * does one of three things: composes an edited project into a temp MP4, with the thumbnail fetcher
 * supplying the cover; opens the video picker; or extracts a cover frame on a single-thread
 * executor. Results of that work, of uploads, pickers and the publish request come back as
 * EventBus events handled on the main thread, several filtered by this instance's hashCode so
 * events meant for other screens are ignored. Submitting validates the form, uploads through the
 * route named in OssCache, and the upload-result handlers then send a PublishData built from the
 * stored state.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.svideo.editor.publish.ComposeFactory;
import com.aliyun.svideo.editor.publish.CoverEditActivity;
import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.impl.AliyunThumbnailFetcherFactory;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.editor.AliyunICompose;
import com.aliyun.svideosdk.editor.AliyunIComposeCallBack;
import com.bratetix.aliyunvideo.AliyunVideoHelper;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.navigation.FlutterNavigator;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.dynamic.activity.event.VideoCoverClipEvent;
import com.bratetix.commonapp.module.dynamic.event.AddDynamicData;
import com.bratetix.commonapp.module.home.event.ChooseTopicEvent;
import com.bratetix.commonapp.module.identy.ChooseCompanyActivity;
import com.bratetix.commonapp.module.personalfunc.lanv.UploadVideoData;
import com.bratetix.commonapp.module.taglist.TagListController;
import com.bratetix.commonapp.module.taglist.dynamictag.PublishTagStatus;
import com.bratetix.commonapp.module.yushang.user.event.AddToCartEvent;
import com.bratetix.commonapp.module.yushang.user.event.H5ProductChooseEvent;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.imagecrop.ClipImageActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.activity.videopreview.VideoPreviewActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.config.UrlBuilder;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.smack.event.AMapLocationEvent;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements TextWatcher so both edit fields share one callback that re-enables submit; views
 * missing from the inflated layout stay null, so most view access is null-guarded.
 */
public class PublishVideoActivity extends BaseTitleActivity implements TextWatcher {

    /**
     * Values of mode, read from the MODE extra; MODE_AUTH picks the verification layout, makes the
     * publish request call enableVerifyApply and, after this instance's publish succeeds, locks
     * the form and sets RESULT_OK.
     */
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_AUTH = 1;


    private ImageView backButton;
    /**
     * Local video for the single-video layout; replaced by the first picked file or, after
     * composing, by composeOutputPath.
     */
    private String videoPath;
    private long videoDuration;
    private UploadHelper uploader;
    /**
     * Server-side name from a single-file upload; submitPublish prefers it over uploadedFiles.
     */
    private String uploadedPath;
    /**
     * Created once in loadTags and refilled in place by onTagsResult; the tag dialog is given this
     * same list, so it sees later refills.
     */
    private ArrayList<TagItem> tagItems;
    /**
     * selectedTag comes from the tag dialog and feeds PublishData.tagid, while tagId comes from
     * the topic page or the preset extras and feeds PublishData.tag_id; the two are set
     * independently.
     */
    private TagItem selectedTag;
    private TextView tagText;
    private String tagId;
    private ImageView tagCheck;
    private LinearLayout phototagLayout;
    private TagListController tagListManager;
    private TextView submitText;
    private EditText titleEdit;
    private EditText textEdit;
    private RelativeLayout photoLayout;
    private MyRecyclerView photoRecycler;
    private AttrConstraintLayout attrLayout;
    /**
     * Grid model: video items followed by an add tile whose isPhoto is false; null in the
     * single-video layout, which callers use to tell the layouts apart.
     */
    private ArrayList<PhotoDataItem> photoItems;
    private ArrayList<PhotoDataItem> selectedPhotos;
    private PhotoAdapter photoAdapter;
    private String contentText;
    private String titleText;
    private LinearLayout companyLayout;
    private TextView companyText;
    private String groupId;
    /**
     * Cover image path; extras may preset it, the bitmap task and saveBitmapCover point it at a
     * fresh temp JPEG, and crop results replace it with the cropped file.
     */
    private String picPath;
    private int publishMode = 1; //2 点评视频
    private TagPickerDialog tagDialog;
    private DeletePicDialog deleteDialog;
    private PhotoTypeDialog chooseDialog;
    /**
     * Grid item chosen for removal; removePendingPhoto removes exactly this object.
     */
    private PhotoDataItem pendingPhoto;
    /**
     * Listener cache keyed by item hashCode so rebinding a row reuses one listener; emptied
     * whenever photoItems is rebuilt.
     */
    private HashMap<Integer, PhotoClickListener> clickListeners;
    /**
     * Stays empty until a location event supplies a name other than the default label.
     */
    private String city = "";

    private String companyUserId;

    private LinearLayout photolocationLayout;

    private TextView locationText;
    private com.tbruyelle.rxpermissions3.RxPermissions permissions;

    private String cityCode;
    private String cityName;
    private String longitude;
    private String latitude;
    private LinearLayout goodsLayout;
    private TextView goodsText;

    private String productId;
    private PublishRequester publishPresenter;
    private OssCache ossCache;
    private CommentSettingData commentSetting;

    private String fromSource;
    private boolean fromAliEdit;
    private String projectJsonPath;
    /**
     * Fixed target in the external storage root for the composed video; it becomes videoPath after
     * composing and is the source for thumbnails and cover editing.
     */
    private String composeOutputPath = Environment.getExternalStorageDirectory() + File.separator
            + "output_compose_video_temp.mp4";
    private String presetTagId;
    private String presetTagName;
    private int videoWidth;
    private int videoHeight;
    private boolean composeCompleted;

    /**
     * bitmapData and destroyed are read and written under the activity's monitor because the
     * bitmap task and onDestroy can run at the same time.
     */
    private BitmapData bitmapData;
    private boolean destroyed;
    /**
     * Single thread, so bitmap jobs run one at a time in submission order; created lazily in
     * prepareBitmaps and shut down in onDestroy.
     */
    private ExecutorService executor;
    /**
     * Maps a video file to its extracted frame JPEG so preparing the grid again does not
     * re-extract; touched only from the executor thread.
     */
    private HashMap<String, String> fileCache;

    /**
     * Crop scale code "1", "2" or "3" from the crop result; sent as img_prop and used to size the
     * preview.
     */
    private String imageScale;
    private ImageView photoImage;
    private boolean isFree = false;
    /**
     * "0" means no review category chosen; in publishMode 2 submitting is refused while it stays
     * "0".
     */
    private String selectedCateId2 = "0";

    /**
     * Sent as the max parameter of the product-library page.
     */
    private int productMaxCount = 1;
    private boolean isProjectDynamic;
    private String projectId;
    /**
     * Upper bound on grid items, from the layout attribute or a resource integer; a value of 1
     * also forces the single-file API upload.
     */
    private int maxPhotoCount = 1;
    private int selectedCount = 1;


    private int mode;//0普通模式 1 实名认证模式
    private ArrayList<String> uploadedFiles;

    private AvatarView avatarView1;
    private AvatarView avatarView2;
    private AvatarView avatarView3;
    private View coverSelectView;


    /**
     * Instance from ComposeFactory; cancelled when the user leaves during composing and released
     * in onDestroy.
     */
    private AliyunICompose compose;
    private View composeProgressView;
    private TextView composeProgressText;
    private TextView composeStatusText, composeStatusTip;
    private View composeIndicator;
    private AliyunIThumbnailFetcher thumbnailFetcher;
    private final AliyunIThumbnailFetcher.OnThumbnailCompletion thumbnailCallback = new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
        // These persist across callbacks, so each empty frame moves the next request further
        // along: after the request at 0 comes back empty the retry asks for 101, then 201, and so
        // on.
        private int currentIndex = 1;
        private int stepSize = 100;

        // On a usable frame, shows it as the cover, writes it to a temp JPEG, switches the
        // progress panel to success and hides it 2 seconds later.
        @Override
        public void onThumbnailReady(Bitmap frameBitmap, long time, int index) {
            if (frameBitmap == null || frameBitmap.isRecycled()) {
                //取不到有效帧时往后挪一段再取
                currentIndex = currentIndex + stepSize;
                requestThumbnail(currentIndex);
                return;
            } else {
                Log.e("frameBitmap", "isRecycled");
            }
            photoImage.setVisibility(View.VISIBLE);
            saveBitmapCover(frameBitmap);
            // Fetching starts from onComposeCompleted, which sets composeCompleted first, so this
            // enables submit.
            submitText.setEnabled(composeCompleted);
            composeProgressText.setVisibility(View.GONE);
            composeIndicator.setVisibility(View.VISIBLE);
            composeIndicator.setActivated(true);
            composeStatusTip.setVisibility(View.GONE);
            composeStatusText.setText(R.string.compose_success);
            // Deferred hide; onDestroy removes this runnable from the view so it cannot run after
            // teardown.
            composeProgressView.postDelayed(hideProgressRunnable, 2000);
        }

        @Override
        public void onError(int errorCode) {
            Log.d("FETCHER", "fetcher onError " + errorCode);
        }
    };
    /**
     * Hides the progress panel and reveals the cover picker, enabled only once composing has
     * finished.
     */
    private Runnable hideProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (composeProgressView != null) {
                composeProgressView.setVisibility(View.GONE);
            }
            if (coverSelectView != null) {
                coverSelectView.setVisibility(View.VISIBLE);
                coverSelectView.setEnabled(composeCompleted);
            }
        }
    };
    private final AliyunIComposeCallBack composeCallback = new AliyunIComposeCallBack() {
        // Points the fetcher at the composed file over its full range with the project's width and
        // height, requests the first frame, and switches videoPath to the output so the upload
        // uses the composed video.
        @Override
        public void onComposeCompleted() {
            // Set before the thumbnail request so onThumbnailReady and hideProgressRunnable see
            // composing as finished and enable submit and cover selection.
            composeCompleted = true;
            thumbnailFetcher.addVideoSource(composeOutputPath, 0, Integer.MAX_VALUE, 0);
            thumbnailFetcher.setParameters(videoWidth, videoHeight, AliyunIThumbnailFetcher.CropMode.Mediate,
                    VideoDisplayMode.FILL, 8);
            requestThumbnail(0);
            videoPath = composeOutputPath;
        }

        // Text updates are posted with runOnUiThread; the value is shown as a percent string, e.g.
        // 42 becomes "42%".
        @Override
        public void onComposeProgress(final int progress) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    composeProgressText.setText(progress + "%");
                }
            });
        }

        // Also called directly by startCompose when compose() returns a non-zero code; shows the
        // failure state with a hint to go back to the editor.
        @Override
        public void onComposeError(int errorCode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    composeProgressText.setVisibility(View.GONE);
                    composeIndicator.setVisibility(View.VISIBLE);
                    composeIndicator.setActivated(false);
                    composeStatusTip.setText(R.string.backtoeditorandtryagain);
                    composeStatusText.setText(R.string.compose_failed);
                }
            });
        }
    };

    /**
     * Relies on mode having been read from the intent by onHandleIntent; with mode still 0 the
     * default layout is used.
     */
    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        if (mode == MODE_AUTH) {
            setContentView(R.layout.activity_auth_upvideos);
        } else {
            setContentView(R.layout.activity_publish_video);
        }
    }

    /**
     * Dispatches by request code, only for RESULT_OK: 17 video picker, 106 company picker, 100
     * category, 112 cover editor, 107 crop screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 17://选了视频回来
                    handlePickedVideos(data);
                    break;
                case 106://选了公司回来
                    handleCompanyResult(data);
                    break;
                case 100:

                    handleCategoryResult(data);
                    break;
                case 112:
                    // Cover chain: the editor's thumbnail at 112 goes to clipCover, whose cropped
                    // file returns at 107 and becomes the cover with its scale.
                    picPath = data.getStringExtra("thumbnail");
                    clipCover(picPath);
                    break;
                case 107:

                    setCoverImage(data.getStringExtra("PICPATH"), data.getStringExtra("crop_scale"));
                    break;
            }
        }
    }

    /**
     * Stores the chosen company's code for company_userid; the label changes only when a non-empty
     * name came back.
     */
    private void handleCompanyResult(Intent data) {


        companyUserId = data.getStringExtra("CODE");
        if (companyText != null) {
            String name = data.getStringExtra("NAME");
            if (!StringUtil.isEmptyOrNull(name)) {
                companyText.setText(name);
            }
        }
    }

    /**
     * A returned "0" keeps the earlier choice instead of clearing it.
     */
    private void handleCategoryResult(Intent data) {
        if (data.getStringExtra("selectCateid").equals("0")) {
            return;
        } else {
            selectedCateId2 = data.getStringExtra("selectCateid");
        }
    }

    /**
     * Reply from the topic page opened in onClick; marks the clear icon selected so clearTag knows
     * there is something to clear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChooseTopicEvent(ChooseTopicEvent event) {
        if (event == null) {
            return;
        }
        tagId = event.id;
        tagText.setText(event.name);
        if (tagCheck != null) {
            tagCheck.setSelected(true);
        }
    }

    /**
     * The single layout takes only the first path; the grid layout rebuilds its list from all
     * paths, dropping the add tile, which refreshPhotoGrid restores after the frames are ready.
     */
    private void handlePickedVideos(Intent data) {
        ArrayList<String> paths = data.getStringArrayListExtra("VIDEOS");

        if (photoImage != null) {
            if (paths != null && paths.size() != 0) {
                videoPath = paths.get(0);
                prepareBitmaps();
            }
            // Submit is enabled even when no path came back; validateAndSubmit still rejects an
            // empty videoPath.
            enablePublish();
        } else if (photoRecycler != null) {
            photoItems.clear();
            // The cached listeners are keyed by hashCodes of the discarded items, so the cache is
            // emptied along with the list.
            clearClickListeners();
            if (paths != null && paths.size() != 0) {
                for (String p : paths) {
                    PhotoDataItem item = new PhotoDataItem("", p);
                    photoItems.add(item);
                }
            }
            // Frames are extracted in the background; the posted BitmapData reaches onLoadBitmap,
            // which calls refreshPhotoGrid.
            prepareBitmaps();


        }
    }

    /**
     * Adding appends a fresh add tile only when none exists; removing drops the last element,
     * relying on the tile being kept at the end.
     */
    private void updatePhotoPlaceholder(boolean add) {
        PhotoDataItem target = null;
        for (PhotoDataItem item : photoItems) {
            if (!item.isPhoto) {
                target = item;
                break;
            }
        }
        if (add && target == null) {
            photoItems.add(new PhotoDataItem());
        }
        if (!add && target != null) {
            int index = photoItems.size() - 1;
            photoItems.remove(index);
        }
    }

    /**
     * The size check counts the add tile too. Example with maxPhotoCount 3: after picking two
     * videos the list [a, b] has size 2, so a tile is appended; after picking three, [a, b, c] has
     * size 3 and no tile is added.
     */
    private void refreshPhotoGrid() {
        if (photoItems == null) {
            return;
        }
        if (photoAdapter == null) {
            return;
        }
        if (photoItems.size() < maxPhotoCount) {
            updatePhotoPlaceholder(true);
        } else {
            updatePhotoPlaceholder(false);
        }
        photoAdapter.notifyDataSetChanged();
        enablePublish();
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    /**
     * Returns the cached listener for this hashCode or creates one bound to item; the adapter
     * passes item.hashCode(), so one listener serves both a row and its delete icon.
     */
    private PhotoClickListener getClickListener(int hashCode, PhotoDataItem item) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        PhotoClickListener clickListener = clickListeners.get(hashCode);
        if (clickListener == null) {
            clickListener = new PhotoClickListener(item);
            clickListeners.put(hashCode, clickListener);
        }
        return clickListener;
    }

    /**
     * Opens the crop screen on the given image with a fixed 3:4 aspect, writing to a new
     * timestamp-named JPEG in the temp directory; the result returns at request code 107.
     */
    private void clipCover(String paths) {
        String savePath = StoragePaths.ensureDir(StoragePaths.tempPath) + DateUtil.getCurrentMS() + ".jpg";
        ClipImageActivity.builder()
                .aspectX(3)
                .aspectY(4).imagePath(paths).savePath(savePath)
                .start(this, 107, true);
    }

    /**
     * Removes via remove(Object) and refreshes, so the add tile reappears once the count drops
     * below the limit.
     */
    private void removePendingPhoto() {
        photoItems.remove(pendingPhoto);
        refreshPhotoGrid();
        photoAdapter.notifyDataSetChanged();
    }

    /**
     * Called after a verified publish: marks each video item as not deletable, which the adapter
     * shows by hiding its delete icon, and drops an add tile sitting in the last position.
     */
    private void hidePhotoDeleteButtons() {
        if (photoItems != null) {
            int count = photoItems.size();
            for (int index = 0; index < count; index++) {
                PhotoDataItem photoData = photoItems.get(index);
                if (photoData.isPhoto) {
                    photoData.enable = false;
                } else if (index == count - 1) {
                    // Removal happens only at the last index, so the loop, bounded by the original
                    // count, ends right after it.
                    photoItems.remove(index);
                }
            }
            photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Each view is optional because the two layouts contain different subsets; only back and
     * submit are used without a null check.
     */
    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
        submitText.setOnClickListener(this);
        if (phototagLayout != null) {
            phototagLayout.setOnClickListener(this);
        }
        if (photoImage != null) {
            photoImage.setOnClickListener(this);
        }
        if (titleEdit != null) {
            titleEdit.addTextChangedListener(this);
        }
        if (textEdit != null) {
            textEdit.addTextChangedListener(this);
        }
        if (photolocationLayout != null) {
            photolocationLayout.setOnClickListener(this);
        }
        if (goodsLayout != null) {
            goodsLayout.setOnClickListener(this);
        }
        if (goodsText != null) {
            goodsText.setOnClickListener(this);
        }
        if (companyLayout != null) {
            companyLayout.setOnClickListener(this);
        }
        if (tagCheck != null) {
            tagCheck.setOnClickListener(this);
        }
    }

    /**
     * The limit is set before initPhotoRecycler so later refreshes read it. Then one startup path
     * runs: composing when coming from the editor, else opening the picker in the single layout if
     * there is no video yet, else extracting a cover for the given path.
     */
    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        if (attrLayout != null) {
            maxPhotoCount = attrLayout.getAttrs().getMaxCount();
        } else {
            maxPhotoCount = getResources().getInteger(R.integer.flav_video_pub_size);
        }
        initPhotoRecycler();
        updateTagViews();
        loadTags();
        if (fromAliEdit) {
            startCompose();
        } else {
            // In the grid layout with no video nothing is launched; the add tile from
            // initPhotoRecycler is the entry point.
            if (StringUtil.isEmptyOrNull(videoPath)) {
                if (photoImage != null) {
                    photoImage.setImageResource(R.drawable.add_upphoto);
                    pickVideos();
                }
            } else {
                prepareBitmaps();
            }
        }
    }

    /**
     * findViewById returns null for ids absent from the inflated layout, which is how
     * layout-specific fields end up null; the compose views are looked up later in startCompose.
     */
    @Override
    protected void onFindView(Bundle savedInstanceState) {
        avatarView1 = findViewById(R.id.avatarView1);
        avatarView2 = findViewById(R.id.avatarView2);
        avatarView3 = findViewById(R.id.avatarView3);
        backButton = (ImageView) findViewById(R.id.iv_back);
        tagText = (TextView) findViewById(R.id.tv_tag);
        tagCheck = (ImageView) findViewById(R.id.iv_tag_check);
        phototagLayout = findViewById(R.id.phototagLL);
        photolocationLayout = findViewById(R.id.photolocationLL);
        submitText = (TextView) findViewById(R.id.tv_submit);
        titleEdit = (EditText) findViewById(R.id.et_title);
        textEdit = (EditText) findViewById(R.id.et_text);
        photoLayout = (RelativeLayout) findViewById(R.id.rl_photo);
        photoImage = (ImageView) findViewById(R.id.iv_photo);
        photoRecycler = findViewById(R.id.rv_photo);
        attrLayout = findViewById(R.id.attrCL);
        locationText = findViewById(R.id.tv_location);

        goodsLayout = findViewById(R.id.goodsLL);
        goodsText = findViewById(R.id.tv_goods);
        companyLayout = findViewById(R.id.companyLL);
        companyText = findViewById(R.id.tv_company);

    }

    /**
     * Checks run in order and stop at the first failure with a toast: title, text, review category
     * in publishMode 2, a video, then a tag when a group's tags are loaded. If all pass, the
     * upload starts and publishing continues in the upload-result handlers.
     */
    private void validateAndSubmit() {
        // Refreshed first because uploadToApi reads selectedPhotos; it is null in the single
        // layout.
        selectedPhotos = getSelectedPhotos();
        if (titleEdit != null) {
            hideSoftInput(titleEdit);
            titleText = titleEdit.getText().toString();
            if (StringUtil.isEmptyOrNull(titleText)) {
                showToast(getResources().getString(R.string.publish_edit_title_hint_2));
                return;
            }
        }
        if (textEdit != null) {
            hideSoftInput(textEdit);
            contentText = textEdit.getText().toString();
            if (StringUtil.isEmptyOrNull(contentText)) {
                if (publishMode == 2) {
                    showToast(getResources().getString(R.string.publish_dian_ping_toast));
                } else {
                    showToast(getResources().getString(R.string.publish_edit_hint));
                }
                return;
            }
        }


        if (publishMode == 2 && selectedCateId2.equals("0")) {
            showToast("请选择点评分类");
            return;
        }

        // && binds tighter than ||, so this fails when the single layout has no path or the grid
        // layout has no videos.
        if (photoImage != null && StringUtil.isEmptyOrNull(videoPath)

                || photoRecycler != null && ListUtil.isEmptyOrNull(selectedPhotos)) {
            showToast(getResources().getString(R.string.publish_tip_no_video));
            return;
        }
        // A tag is required only with a groupId and a non-empty loaded list; the dialog opens so
        // the user can pick, and a second submit then continues.
        if (selectedTag == null && !ListUtil.isEmptyOrNull(tagItems) && !StringUtil.isEmptyOrNull(groupId)) {
            showToastRes(R.string.publish_tip_no_tag_tip);
            showTagDialog();
            return;
        }
        ossCache = OssCache.getCache(getApplication());
        // Routes by the cached upload_file_type: "api" uses the HTTP endpoint, while "aliyun" and
        // any other value use OSS.
        if ("aliyun".equals(ossCache.upload_file_type)) {
            uploadToAliyun(ossCache);
        } else if ("api".equals(ossCache.upload_file_type)) {
            uploadToApi(ossCache);
        } else {
            uploadToAliyun(ossCache);
        }

    }

    /**
     * One video plus cover goes to the single address when the limit is 1 or no multi-file address
     * is configured; otherwise every grid file goes to the multi-file address. Results arrive as
     * UpLoadVideoApiData.
     */
    private void uploadToApi(OssCache ossCache) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }

        if (maxPhotoCount == 1 || StringUtil.isEmptyOrNull(ossCache.upload_mult_file_api_address)) {

            uploader.uploadVideoCover(this, videoPath, picPath, ossCache.upload_file_api_address);

        } else {
            ArrayList<String> files = new ArrayList<>();
            for (PhotoDataItem item : selectedPhotos) {
                files.add(item.file);
            }
            uploader.uploadVideoFiles(this, files, ossCache.upload_mult_file_api_address);

        }

    }

    /**
     * The static upload directory is set before uploading because onUpLoadAliOssResult builds the
     * stored path from that same static field.
     */
    private void uploadToAliyun(OssCache ossCache) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        OssCache.upload_file_aliyun_filedir = OssCache.upload_file_aliyun_photo;
        uploader.uploadVideoOss(this, videoPath, picPath, ossCache);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.iv_back:
                finish();
                break;
            case R.id.phototagLL:
            case R.id.tv_tag:
                // A preset topic is locked: with both preset extras present, taps on the tag row
                // are ignored.
                if (tagCheck != null && !StringUtil.isEmptyOrNull(presetTagId) && !StringUtil.isEmptyOrNull(presetTagName)) {
                    return;
                }
                // The chosen topic comes back as ChooseTopicEvent.
                FlutterNavigator.openPage(this, "topic_choose");

                break;
            case R.id.iv_tag_check:
                clearTag();
                break;
            case R.id.tv_submit:
                validateAndSubmit();
                break;

            case R.id.companyLL:
                chooseCompany();
                break;
            case R.id.iv_photo:
                // The same image picks a video when none is set and previews it otherwise.
                if (StringUtil.isEmptyOrNull(videoPath)) {
                    pickVideos();
                } else {
                    VideoPreviewActivity.start(this, videoPath);
                }
                break;
            case R.id.publish_cover_select:
                editCover();
                break;
            case R.id.goodsLL:
                openProductLibrary();
                break;
            case R.id.photolocationLL:
                Intent intent = new Intent();
                intent.putExtra("MODE", 4);

                break;

            case R.id.tv_goods:
                openProductLibrary();
                break;
        }
    }

    /**
     * Resets only the topic id and label; selectedTag from the tag dialog is untouched.
     */
    private void clearTag() {
        if (tagCheck.isSelected()) {
            tagCheck.setSelected(false);
            tagText.setText(getString(R.string.publish_btn_tag));
            tagId = null;
        }
    }

    /**
     * Builds the product-library page URL with the platform and productMaxCount as max, appends
     * the user's token through UrlBuilder, and opens it in the registered web screen; the
     * selection returns as H5ProductChooseEvent.
     */
    public void openProductLibrary() {
        Intent intent = new Intent();
        String url = ApiUrls.baseUrl + "iumobile/h5/templates/mall/product_library.html?" +
                "&platform=android" + "&max=" + productMaxCount;
        String token = UserCache.getInstance().getCache().token;
        url = UrlBuilder.appendToken(url, token);
        intent.putExtra("URL", url);

        ActivityRegistry.createActivity("WEBACTIVITY").start(this, intent);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Any edit in either field enables submit; content checks wait for validateAndSubmit.
     */
    @Override
    public void afterTextChanged(Editable s) {
        enablePublish();
    }

    /**
     * Unconditional; the real checks are in validateAndSubmit.
     */
    private void enablePublish() {
        submitText.setEnabled(true);
    }

    @Override
    public void onBackPressed() {
        // composeCompleted is set only by the compose callback. Outside the compose flow, back
        // closes the screen directly. The positive button has no listener, so it just
        // dismisses and composing continues.
        if (composeCompleted || !fromAliEdit) {
            super.onBackPressed();
        } else {
            new AlertDialog.Builder(this).setTitle(R.string.video_composeing_cancel_or_go)
                    .setNegativeButton(R.string.goback_to_editor, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Rechecked because composing may finish while the dialog is open; a
                            // running compose is cancelled before the screen closes.
                            if (composeCompleted) {
                                finish();
                            } else {
                                if (compose != null) {
                                    compose.cancelCompose();
                                }
                                finish();
                            }
                        }
                    }).setPositiveButton(R.string.go_ahead_compose, null).create().show();
        }
    }

    /**
     * Takes only events whose from equals this instance's hashCode string, the value startRecord
     * sends. The grid is rebuilt from the current videos, without the add tile, plus the new file,
     * then frames are prepared.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLoad(UploadVideoData data) {

        String dataFrom = String.valueOf(hashCode());
        String from = data.from;
        if (!dataFrom.equals(from)) {
            return;
        }
        ArrayList<PhotoDataItem> selectedItems = getSelectedPhotos();

        photoItems.clear();
        clearClickListeners();

        if (selectedItems != null && selectedItems.size() != 0) {
            for (PhotoDataItem pitem : selectedItems) {
                photoItems.add(pitem);

            }
        }
        PhotoDataItem newitem = new PhotoDataItem("", data.path);
        photoItems.add(newitem);
        prepareBitmaps();
    }

    /**
     * Example: with a directory value of "d/" and tempname "x.mp4", uploadedPath becomes
     * "/d/x.mp4".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadAliOssResult(UpLoadVideoOssData data) {
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
        }
        uploadedPath = "/" + OssCache.upload_file_aliyun_filedir + data.tempname;
        submitPublish();
    }

    /**
     * Stores both the single name and the list; submitPublish uses the single name when it is
     * non-empty.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadApiResult(UpLoadVideoApiData data) {
        uploadedPath = data.tempname;
        uploadedFiles = data.tempnames;
        submitPublish();
    }

    /**
     * Creates the request helper once, tagged with this instance's hashCode so the later
     * AddDynamicData can be matched, and with verification enabled in auth mode; then gathers tag
     * id, uploaded names and current text and sends them.
     */
    private void submitPublish() {
        if (publishPresenter == null) {
            publishPresenter = new PublishRequester(getApplication());
            publishPresenter.setHashCode(hashCode());
            if (mode == MODE_AUTH) {
                publishPresenter.enableVerifyApply();
            }
        }
        String tagid = selectedTag != null ? selectedTag.id : "";
        String comment = null;
        // In review mode the category id takes the place of the dialog tag.
        if (publishMode == 2) {
            tagid = selectedCateId2;
        }
        if (commentSetting != null) {
            comment = String.valueOf(commentSetting.type);
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();

        ArrayList<String> files = new ArrayList<>();
        // File names prefer the single uploaded path, then the uploaded list.
        if (!StringUtil.isEmptyOrNull(uploadedPath)) {
            files.add(uploadedPath);
        } else if (!ListUtil.isEmptyOrNull(uploadedFiles)) {
            files = uploadedFiles;
        } else if (!StringUtil.isEmptyOrNull(city)) {
            params.add("city", city);
        }
        if (titleEdit != null) {
            // Text is read again here because the fields may have changed while the upload ran.
            titleText = titleEdit.getText().toString();
        }
        contentText = textEdit.getText().toString();

        publishPresenter.publishWithParams(params, this, buildPublishData(tagid, comment, files));
    }

    /**
     * Copies the activity state into the request object as it stands, null values included.
     */
    private PublishData buildPublishData(String tagid, String comment, ArrayList<String> files) {
        PublishData data = new PublishData();
        data.title = titleText;
        data.content = contentText;
        data.tagid = tagid;
        data.filename = files;
        data.only_friend = comment;
        data.issoufei = isFree;
        data.city = city;
        data.project_id = projectId;
        data.group_id = groupId;
        data.product_id = productId;
        data.company_userid = companyUserId;
        data.img_prop = imageScale;
        // tag_id carries the topic id, separate from tagid above.
        data.tag_id = tagId;
        return data;
    }

    /**
     * Success of this instance's publish: in auth mode the form turns read-only by hiding submit
     * and the delete icons, and RESULT_OK is set without finishing; in default mode nothing
     * happens here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddDynamic(AddDynamicData dynamic) {
        if (dynamic.hashCode != hashCode()) {
            return;
        }
        if (mode == MODE_AUTH) {
            submitText.setVisibility(View.INVISIBLE);
            hidePhotoDeleteButtons();
            setResult(RESULT_OK);
        }
    }

    /**
     * Stores the chosen product ids for product_id, shows the name or the hint, then posts
     * AddToCartEvent with isOk true.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onH5ProductChooseEvent(H5ProductChooseEvent event) {
        productId = event.product_ids;
        if (!StringUtil.isEmptyOrNull(event.name)) {
            goodsText.setText(event.name);
        } else {
            goodsText.setText(getResources().getString(R.string.publish_dy_product_hint));
        }
        AddToCartEvent addToCartEvent = new AddToCartEvent();
        addToCartEvent.isOk = true;
        EventBus.getDefault().post(addToCartEvent);
    }

    /**
     * Failed results leave the previous city code, name and coordinates in place.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityCode = result.cityCode;
            cityName = result.cityName;
            latitude = result.lat;
            longitude = result.lng;
        }
    }

    /**
     * The label shows each short name received, but city changes only when it differs from the
     * fixed default label.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveLocation(AMapLocationEvent result) {  //获取当前城市显示

        locationText.setText(result.addressShortName);
        if (!result.addressShortName.equals("所在位置")) {
            city = result.addressShortName;
        }
    }

    /**
     * The result comes back at request code 106.
     */
    private void chooseCompany() {
        Intent intent = new Intent(PublishVideoActivity.this, ChooseCompanyActivity.class);
        startActivityForResult(intent, 106);
    }

    /**
     * Crop result delivered by event rather than through onActivityResult; handled the same way.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoCoverClipEvent(VideoCoverClipEvent event) {
        setCoverImage(event.path, event.scale);
    }

    /**
     * Absent extras give publishMode 1, mode 0 (MODE_DEFAULT), false flags, 0 sizes and null
     * strings.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        videoPath = intent.getStringExtra("VIDEOPATH");
        picPath = intent.getStringExtra("PICPATH");
        publishMode = intent.getIntExtra("PUBLISHVIDEOMODE", 1);
        mode = intent.getIntExtra("MODE", 0);
        projectId = intent.getStringExtra("project_id");
        groupId = intent.getStringExtra("GROUPID");
        isProjectDynamic = intent.getBooleanExtra("IS_PROJECT_DYNAMIC", false);
        fromAliEdit = intent.getBooleanExtra("from_ali_edit", false);
        fromSource = getIntent().getStringExtra("from");
        projectJsonPath = getIntent().getStringExtra("project_json_path");
        // Project dimensions, passed to the thumbnail fetcher in onComposeCompleted.
        videoWidth = getIntent().getIntExtra("key_param_video_width", 0);
        videoHeight = getIntent().getIntExtra("key_param_video_height", 0);
        presetTagId = intent.getStringExtra("tag_id");
        presetTagName = intent.getStringExtra("tag_name");
    }

    /**
     * With both preset extras the topic is fixed: its id and name are applied and the clear icon
     * hidden, and onClick then ignores taps on the tag row.
     */
    private void updateTagViews() {
        if (phototagLayout != null) {
            phototagLayout.setVisibility(View.VISIBLE);
        }
        if (tagCheck != null) {
            if (!StringUtil.isEmptyOrNull(presetTagId) && !StringUtil.isEmptyOrNull(presetTagName)) {
                tagId = presetTagId;
                tagText.setText(presetTagName);
                tagCheck.setVisibility(View.GONE);
            } else {
                tagCheck.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Requests the group's tags when groupId is set, otherwise the general publish tags; the
     * answer arrives as PublishTagStatus.
     */
    private void loadTags() {

        if (tagItems == null) {
            tagItems = new ArrayList<>();
        }
        if (tagListManager == null) {
            tagListManager = new TagListController(getApplication());
        }
        if (StringUtil.isEmptyOrNull(groupId)) {
            tagListManager.loadPublishTags();
        } else {
            tagListManager.loadPublishTagsByGroup(groupId);
        }

    }

    /**
     * Runs on the main thread and refills the list shared with the tag dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTagsResult(PublishTagStatus result) {
        tagItems.clear();
        if (!ListUtil.isEmptyOrNull(result.tags)) {
            tagItems.addAll(result.tags);
        }
        if (ListUtil.isEmptyOrNull(tagItems)) {
            return;
        }
        // Drops the first entry whose id parses to -1. The break is required, since continuing a
        // for-each after remove would throw ConcurrentModificationException. Integer.parseInt
        // throws on an id that is not a number.
        for (TagItem addItem : tagItems) {
            if (Integer.parseInt(addItem.id) == -1) {
                tagItems.remove(addItem);
                break;
            }
        }
    }

    /**
     * Registering before super.onCreate keeps subscriptions active during the base class's
     * creation; onDestroy unregisters.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
    }

    /**
     * Teardown order: stop events, stop the executor, then, under the lock the bitmap task uses,
     * mark destroyed and recycle the cover, so a task still running recycles its own bitmap
     * instead of storing it.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            executor.shutdown();
            // shutdownNow also interrupts a job already running.
            executor.shutdownNow();
        }
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                if (bitmapData.bitmap != null && !bitmapData.bitmap.isRecycled()) {
                    bitmapData.bitmap.recycle();
                }
                bitmapData = null;
            }
        }
        super.onDestroy();

        // The compose engine and fetcher are released after super.onDestroy, and the pending hide
        // runnable is removed.
        if (compose != null) {
            compose.release();
        }
        if (thumbnailFetcher != null) {
            thumbnailFetcher.release();
        }
        if (composeProgressView != null) {
            composeProgressView.removeCallbacks(hideProgressRunnable);
        }
    }

    /**
     * Returns a representative frame picked by MediaMetadataRetriever, or null when the source
     * cannot be read. As a side effect videoDuration gets the duration metadata in milliseconds,
     * or 0 when it is missing or not a number. The retriever is released in every case.
     */
    private Bitmap extractVideoFrame(String path) {
        MediaMetadataRetriever media = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            media.setDataSource(path);
            bitmap = media.getFrameAtTime();
            try {
                videoDuration = Long.valueOf(media.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            } catch (Exception e) {
                videoDuration = 0;

            }

        } catch (RuntimeException e) {
        } finally {
            try {
                media.release();
            } catch (Exception ex) {
            }
        }
        return bitmap;
    }

    /**
     * Main-thread end of prepareBitmaps. In the single layout a live bitmap sends the saved JPEG
     * to the 3:4 crop screen; the grid branch of the task never sets a bitmap, so there only the
     * grid refresh runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        if (data == null) {
            return;
        }
        if (data.bitmap != null && !data.bitmap.isRecycled()) {
            clipCover(picPath);
        }

        checkLittleVideoTime();
        if (photoRecycler != null) {
            refreshPhotoGrid();
        }
    }

    private void checkLittleVideoTime() {
        if (StringUtil.isEmptyOrNull(videoPath)) {
            return;
        }

        try {
            Long.valueOf(ConfigCache.getCache(getApplication()).little_video_time);
        } catch (Exception e) {
        }
    }

    /**
     * Opens the multi picker limited to maxPhotoCount, passing the current grid files under VIDEOS
     * (an empty list in the single layout); results return at request code 17.
     */
    private void pickVideos() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", maxPhotoCount);
        ArrayList<String> files = new ArrayList<>();
        if (photoItems != null) {
            for (PhotoDataItem item : photoItems) {
                if (item.isPhoto) {
                    files.add(item.file);
                }
            }
        }
        intent.putExtra("VIDEOS", files);
        startActivityForResult(intent, 17);
    }

    /**
     * Compose views are looked up here because only the editor flow uses them. Submit and cover
     * selection start disabled until composing completes, and a non-zero return from compose()
     * goes to the error callback so the failure shows at once.
     */
    private void startCompose() {
        composeProgressView = findViewById(R.id.compose_progress_view);
        composeProgressText = findViewById(R.id.compose_progress_text);
        composeIndicator = findViewById(R.id.image_compose_indicator);
        composeStatusText = findViewById(R.id.compose_status_text);
        composeStatusTip = findViewById(R.id.compose_status_tip);
        coverSelectView = findViewById(R.id.publish_cover_select);
        composeProgressView.setVisibility(View.VISIBLE);
        thumbnailFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        submitText.setEnabled(composeCompleted);
        coverSelectView.setEnabled(composeCompleted);
        coverSelectView.setOnClickListener(this);

        //合成
        compose = ComposeFactory.INSTANCE.getInstance();
        compose.init(getApplicationContext());
        int resultCode = compose.compose(projectJsonPath, composeOutputPath, composeCallback);
        if (resultCode != 0) {
            composeCallback.onComposeError(resultCode);
        }

    }

    /**
     * Opens the cover editor on the composed file; the chosen thumbnail returns at request code
     * 112.
     */
    private void editCover() {
        Intent intent = new Intent(this, CoverEditActivity.class);
        intent.putExtra("vidseo_path", composeOutputPath);
        startActivityForResult(intent, 112);
    }

    /**
     * Requests one frame at the given time value; the answer goes to thumbnailCallback, which asks
     * further along when the frame is empty.
     */
    private void requestThumbnail(int time) {
        Log.e("frameBitmap", "requestThumbnailImage" + time);
        thumbnailFetcher.requestThumbnailImage(new long[]{time}, thumbnailCallback);
    }

    /**
     * Prepares the cover or grid frames one job at a time on the executor, then posts the shared
     * BitmapData so onLoadBitmap continues on the main thread.
     */
    private void prepareBitmaps() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        // Snapshot taken on the calling thread so the job iterates a copy while the main thread
        // edits photoItems; the items are the same objects, so item.path is set on the originals.
        final ArrayList<PhotoDataItem> items = photoItems == null ? null : new ArrayList<>(photoItems);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                // Reads the shared holder under the lock; a destroyed screen ends the job.
                synchronized (PublishVideoActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                if (photoImage != null) {
                    // A live bitmap already in the holder is reused; only a missing or recycled
                    // one is loaded, from picPath when set, else from the video's frame.
                    if (bitmap == null || bitmap.isRecycled()) {
                        if (!StringUtil.isEmptyOrNull(picPath)) {
                            bitmap = BitmapUtil.getBitmap(picPath);
                        } else {
                            bitmap = extractVideoFrame(videoPath);
                        }

                        synchronized (PublishVideoActivity.this) {
                            // If onDestroy ran or the holder was replaced during the load, the new
                            // bitmap is recycled instead of stored.
                            if (destroyed || bitmapData != data) {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                return;
                            }
                            data.bitmap = bitmap;
                        }
                    }
                    // Each run writes a new timestamp-named JPEG and points picPath at it, the
                    // file onLoadBitmap then crops; a failed write is ignored.
                    picPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                    try {
                        BitmapUtil.storeImage(bitmap, picPath);
                    } catch (FileNotFoundException e) {
                    }
                    EventBus.getDefault().post(data);
                } else if (photoRecycler != null) {
                    if (!ListUtil.isEmptyOrNull(items)) {
                        if (fileCache == null) {
                            fileCache = new HashMap<>();
                        }
                        for (PhotoDataItem item : items) {
                            if (!item.isPhoto) {
                                continue;
                            }
                            // Files seen before reuse their cached JPEG; new ones get a frame
                            // extracted and written under a timestamp name.
                            String path = fileCache.get(item.file);
                            if (StringUtil.isEmptyOrNull(path)) {
                                bitmap = extractVideoFrame(item.file);
                                path = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                                try {
                                    BitmapUtil.storeImage(bitmap, path);
                                } catch (FileNotFoundException e) {
                                }
                                fileCache.put(item.file, path);
                            }
                            item.path = path;
                        }
                    }
                    // Posted even when items is empty, so onLoadBitmap still refreshes the grid.
                    EventBus.getDefault().post(data);

                }
            }
        });
    }

    /**
     * An empty tag list gives a toast instead. The dialog is built once with the shared tagItems;
     * a pick sets selectedTag and the label updates on dismiss.
     */
    private void showTagDialog() {
        if (ListUtil.isEmptyOrNull(tagItems)) {
            showToast(getResources().getString(R.string.publish_tip_no_tag));
            return;
        }
        if (tagDialog == null) {
            tagDialog = new TagPickerDialog(this);
            tagDialog.setTags(tagItems);
            tagDialog.setListener(new TagPickerDialog.TagSelectListener() {
                @Override
                public void onTagSelected(TagItem item) {
                    selectedTag = item;
                }

                @Override
                public void onDismissed() {
                    if (selectedTag != null) {
                        tagText.setText(selectedTag.name);
                    }
                }
            });
        }
        tagDialog.show();
    }

    /**
     * Confirming removes pendingPhoto, so it must be set before the dialog is shown.
     */
    private void showDeleteDialog() {
        if (deleteDialog == null) {
            deleteDialog = new DeletePicDialog(this);
            deleteDialog.setListener(new DeletePicDialog.DeletePicListener() {
                @Override
                public void onConfirm() {
                    removePendingPhoto();
                }
            });
        }
        deleteDialog.show();
    }

    /**
     * Offers picking from storage, which returns at request code 17, or recording through
     * startRecord.
     */
    private void showChooseDialog() {
        if (chooseDialog == null) {
            chooseDialog = new PhotoTypeDialog(this);
            chooseDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onDcim() {
                    pickVideos();
                }

                @Override
                public void onCamera() {
                    startRecord();
                }
            });
        }
        chooseDialog.show();
    }

    /**
     * Tags the request with this instance's hashCode so onVideoLoad can ignore results meant for
     * other screens.
     */
    private void startRecord() {
        Intent intent = new Intent();
        intent.putExtra("from", String.valueOf(hashCode()));
        AliyunVideoHelper.startRecord(this, intent);
    }

    /**
     * Null or recycled frames are ignored; otherwise the frame is shown and written to a new temp
     * JPEG that becomes picPath, the cover sent with the upload.
     */
    private void saveBitmapCover(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        if (photoImage != null) {
            photoImage.setImageBitmap(bitmap);
        }
        picPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        try {
            BitmapUtil.storeImage(bitmap, picPath);
        } catch (FileNotFoundException e) {
        }
    }

    /**
     * null in the single layout; otherwise only the video items, so the add tile never reaches the
     * upload.
     */
    private ArrayList<PhotoDataItem> getSelectedPhotos() {
        if (photoItems == null) {
            return null;
        }
        ArrayList<PhotoDataItem> list = new ArrayList<>();
        for (PhotoDataItem item : photoItems) {
            if (!item.isPhoto) {
                continue;
            }
            list.add(item);
        }
        return list;
    }

    /**
     * Grid layout only: three columns, starting with just the add tile.
     */
    private void initPhotoRecycler() {
        if (photoRecycler == null) {
            return;
        }
        photoItems = new ArrayList<>();
        photoItems.add(new PhotoDataItem());
        photoAdapter = new PhotoAdapter(PublishVideoActivity.this, photoItems);
        photoRecycler.setLayoutManager(new AutoMeasureGrideLayoutManager(this, 3, RecyclerView.VERTICAL, false));
        photoRecycler.setAdapter(photoAdapter);
    }

    /**
     * Reached from onActivityResult 107 and from VideoCoverClipEvent; the cropped file replaces
     * the cover and its scale resizes the preview.
     */
    private void setCoverImage(String path, String scale) {
        this.picPath = path;
        this.imageScale = scale;
        if (photoImage != null) {
            GlideImageLoader.loadFileImage(this, photoImage, this.picPath);
        }
        updatePreviewSize();
    }

    /**
     * Width is 132dp; "1" is square, "2" 3:4 portrait, "3" 4:3 landscape. Example: if dip2px gives
     * 264 px, "2" yields 264x352 and "3" yields 264x198 with integer division. Any other non-empty
     * value sets both to 0.
     */
    private void updatePreviewSize() {
        if (StringUtil.isEmptyOrNull(imageScale)) {
            return;
        }
        ViewGroup.LayoutParams params = photoLayout.getLayoutParams();
        int width = 0;
        int height = 0;
        switch (imageScale) {
            case "1":
                width = DisplayUtil.dip2px(132, this);
                height = width;
                break;
            case "2":
                width = DisplayUtil.dip2px(132, this);
                height = (width * 4) / 3;
                break;
            case "3":
                width = DisplayUtil.dip2px(132, this);
                height = (width * 3) / 4;
                break;
        }
        params.width = width;
        params.height = height;
        photoLayout.setLayoutParams(params);
    }

    private void initLocationDefaults() {
        cityCode = "0";
        cityName = getResources().getString(R.string.default_location_name);
    }

    /**
     * One listener per item, shared by the row and its delete icon and told apart by view id. The
     * delete icon removes the video at once; tapping a video previews it, tapping the add tile
     * opens the choose dialog.
     */
    private class PhotoClickListener implements View.OnClickListener {

        public PhotoClickListener(PhotoDataItem item) {
            this.photoItem = item;

        }

        private PhotoDataItem photoItem;

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.iv_delete) {
                if (photoItem.isPhoto) {
                    pendingPhoto = photoItem;
                    removePendingPhoto();

                }
            } else {
                if (photoItem.isPhoto) {
                    VideoPreviewActivity.start(PublishVideoActivity.this, photoItem.file);
                } else {
                    showChooseDialog();
                }
            }
        }
    }


    /**
     * Two view types: 0 for a video item, 1 for the add tile; listeners come from the shared
     * cache.
     */
    private class PhotoAdapter extends AbsDataAdapter<PhotoViewHolder, PhotoDataItem> {

        public PhotoAdapter(Context context, ArrayList<PhotoDataItem> datas) {
            super(context, datas);
        }

        @Override
        protected void afterBindViewHolder(PhotoViewHolder holder, int position) {
            PhotoDataItem item = getItem(position);
            if (item.isPhoto) {
                // Loads item.path, the frame JPEG set by prepareBitmaps, not the video file.
                GlideImageLoader.loadFileImage(getContext(), holder.imageView, item.path);
            }
            holder.itemView.setOnClickListener(getClickListener(item.hashCode(), item));

            if (holder.deleteButton != null) {
                // enable false, set after a verified publish, hides the icon while keeping its
                // space.
                if (item.enable) {
                    holder.deleteButton.setVisibility(View.VISIBLE);
                } else {
                    holder.deleteButton.setVisibility(View.INVISIBLE);
                }

                holder.deleteButton.setOnClickListener(getClickListener(item.hashCode(), item));
            }


        }

        @Override
        protected PhotoViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new PhotoViewHolder(view);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            switch (viewType) {
                case 0:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo, parent, false);

                case 1:
                    return LayoutInflater.from(getContext()).inflate(R.layout.item_up_photo_add, parent, false);
            }
            // getItemViewType produces only 0 and 1.
            return null;
        }

        @Override
        public int getItemViewType(int position) {
            PhotoDataItem item = getItem(position);


            if (item.isPhoto) {
                return 0;
            } else {
                return 1;
            }
        }
    }

    /**
     * deleteButton stays null when the inflated item layout has no iv_delete, which the adapter
     * checks before use.
     */
    private class PhotoViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;

        public ImageView deleteButton;

        public PhotoViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.iv_image);
            deleteButton = (ImageView) view.findViewById(R.id.iv_delete);
        }
    }
}
