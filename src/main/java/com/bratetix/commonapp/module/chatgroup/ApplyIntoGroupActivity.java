/*
 * Screen where a user fills in a group's required items, photos or videos, and submits a join
 * application. Each item is chosen through a source dialog: camera, gallery, recorder or video
 * picker. Photos then go through a mosaic editor, and videos get a cover frame extracted on a
 * worker thread. Submitting validates every item, uploads the files one after another to OSS,
 * collects the returned object paths into a parallel list of apply entries and sends that list as
 * JSON. Picker and upload results arrive through onActivityResult or EventBus handlers and are
 * stored on the item at currentIndex while choosing, or at uploadIndex while uploading.
 */
package com.bratetix.commonapp.module.chatgroup;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bratetix.aliyunvideo.AliyunVideoHelper;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.module.chatgroup.adapter.RequireStrAdapter;
import com.bratetix.commonapp.module.chatgroup.event.ChatGroupApplyMemberEvent;
import com.bratetix.commonapp.module.chatgroup.event.ClickRequireCoverEvent;
import com.bratetix.commonapp.module.chatgroup.pojo.ChatGroupInfoData;
import com.bratetix.commonapp.module.chatgroup.pojo.RequireStrApplyInfo;
import com.bratetix.commonapp.module.chatgroup.pojo.RequireStrItem;
import com.bratetix.commonapp.module.dynamic.activity.publish.BitmapData;
import com.bratetix.commonapp.module.dynamic.activity.publish.UpLoadVideoOssData;
import com.bratetix.commonapp.module.personalfunc.lanv.UploadVideoData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.activity.mosaicpic.EditMosaicPicActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiImagePickActivity;
import com.bratetix.commonapp.widget.activity.multipick.MultiVideoPickActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonapp.widget.dialog.VideoTypeDialog;
import com.bratetix.commonbase.cache.OssCache;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.bratetix.oss.UpLoadFileOssData_lib;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.recyclerview.LinearLayoutManager;
import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ApplyIntoGroupActivity extends BaseRouterActivity {

    private String groupId;
    private ImageView ivBack;
    private TextView tvTitle;
    private TextView tvSubmit;
    private MyRecyclerView recyclerView;

    private ImageView ivAvatar;
    private TextView tvName;
    private TextView tvDes;

    private RequireStrAdapter adapter;
    /**
     * The same list object as groupInfo.require_str. The adapter displays it, and every picker
     * result writes its paths into it, so validation and upload both read from here.
     */
    private ArrayList<RequireStrItem> requireItems;

    private ChatGroupInfoData groupInfo;
    private ChatGroupApi chatGroupApi;
    /**
     * Written into RequireStrApplyInfo.type by buildApplyInfos, depending on isPic() of the
     * matching item.
     */
    public static final String PHOTO_TYPE = "photo";
    public static final String VIDEO_TYPE = "video";

    private RxPermissions permissions;
    /**
     * Position of the item the user last tapped, set by onClickRequireCoverEvent. Camera, gallery,
     * mosaic, video and cover results all land on this item. It is saved in onSaveInstanceState so
     * a result delivered after recreation still targets the right item.
     */
    private int currentIndex;

    /**
     * Built at submit time with one entry per item in the same order, so uploadIndex addresses
     * both this list and requireItems.
     */
    private ArrayList<RequireStrApplyInfo> applyInfoList;
    private int uploadIndex = 0;   // 当前上传项索引
    private boolean uploadingMain; // true: 马赛克图上传中, false: 原图上传中
    private UploadHelper uploader;
    /**
     * Copied into the static OssCache.upload_file_aliyun_filedir the first time ossCache is
     * created. The upload handlers prefix returned temp names with that static value to form the
     * stored path.
     */
    private String uploadDir = OssCache.upload_file_aliyun_photo;
    private OssCache ossCache;
    private String uploadFileName;

    private PhotoTypeDialog photoSourceDialog;
    private String cameraImagePath;      // 临时拍照存储
    private String mosaicResultPath;     // 马赛克编辑后的结果路径

    private VideoTypeDialog videoSourceDialog;
    private String selectedVideoPath;
    /**
     * Written by the worker thread in generateCover and read on the main thread by applyCover once
     * the BitmapData event arrives.
     */
    private String coverPath;
    private long videoDuration;             // 视频时长(毫秒)
    /**
     * A single BitmapData instance, reused and posted to EventBus to hand each extracted frame
     * back to onLoadBitmap on the main thread.
     */
    private BitmapData pendingBitmap;
    private ExecutorService executorService; // 线程池（视频处理）

    @Override
    protected void initConfig() {
        super.initConfig();

    }

    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_apply_into_group);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        ivBack.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
    }

    /**
     * Without group info there is nothing to show or apply for, so the screen closes before the
     * adapter is built.
     */
    @Override
    protected void initData(Bundle savedInstanceState) {
        if (groupInfo == null) {
            finish();
            return;
        }
        setupRecycler();
        loadGroupInfo();
    }

    /**
     * The adapter gets the activity and requireItems itself, so changing an item and calling
     * notifyItemChanged refreshes that row in place.
     */
    private void setupRecycler() {
        adapter = new RequireStrAdapter(this, requireItems);
        adapter.setActivity(this);
        adapter.setRecyclerView(recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only renders the group data already passed in the intent; no request is made here.
     */
    private void loadGroupInfo() {
        showGroupInfo();
    }

    /**
     * Resets the upload cursor to the first item and its original file (uploadingMain false), then
     * starts the chain. Each upload result handler calls uploadCurrentItem again until the last
     * item, which triggers submitApplication.
     */
    private void submitApply() {
        if (!validateItems()) {
            return;
        }

        uploadIndex = 0;
        uploadingMain = false;
        applyInfoList = buildApplyInfos(requireItems);
        uploadCurrentItem();
    }

    /**
     * The camera opens only when onNext reports a grant; a denial or an error leaves the screen
     * unchanged.
     */
    private void requestCameraPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        permissions.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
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
     * The temp path is stored in cameraImagePath before launching, because the result for request
     * code 3 carries no path. The temp directory is created first if needed.
     */
    private void openCamera() {
        cameraImagePath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        FileUtil.checkFileExists(StoragePaths.tempPath);
        SysUtil.startCamera(this, new File(cameraImagePath), 3);
    }

    /**
     * The activity's hash code is passed as "from" so that onVideoLoad accepts only recordings
     * started by this instance.
     */
    private void openAliyunRecorder() {
        Intent in = new Intent();
        in.putExtra("from", String.valueOf(this.hashCode()));
        AliyunVideoHelper.startRecord(this, in);
    }

    /**
     * Asks for one image (COUNT 1) with an empty PICS list; the result comes back under request
     * code 2.
     */
    private void pickImages() {
        Intent intent = new Intent(this, MultiImagePickActivity.class);
        intent.putExtra("COUNT", 1);
        intent.putExtra("PICS", new ArrayList<>());
        startActivityForResult(intent, 2);
    }

    /**
     * The upload helper and the OSS cache are created on first use and then reused. The object
     * name is userid_millis plus the extension, e.g. user 42 at 1700000000000 with ".jpg" gives
     * 42_1700000000000.jpg. An empty path skips the upload call.
     */
    private void uploadImage(String path, String picType) {
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = uploadDir;
        }
        if (!StringUtil.isEmptyOrNull(path)) {
            uploadFileName = UserCache.getInstance().getCache().userid + "_" + DateUtil.getCurrentMS() + picType;
            uploader.uploadFileWithCover(this, path, null, ossCache, uploadFileName, getResources().getString(R.string.up_files_ing));
        }
    }

    /**
     * Does nothing once uploadIndex is past the last item. For a photo item, the original path is
     * uploaded while uploadingMain is false and the mosaic path while it is true. A video item
     * uploads its video and cover together in one call.
     */
    private void uploadCurrentItem() {
        if (ListUtil.isEmptyOrNull(requireItems)) {
            return;
        }
        if (requireItems.size() >= (uploadIndex + 1)) {
            if (requireItems.get(uploadIndex).isPic()) {
                String uploadPath = uploadingMain ? requireItems.get(uploadIndex).mosaicPath : requireItems.get(uploadIndex).path;
                String picType = getFileExtension(uploadPath);
                uploadImage(uploadPath, picType);
            } else {
                uploadVideo(requireItems.get(uploadIndex).videoPath, requireItems.get(uploadIndex).videoCoverPath);
            }
        }
    }

    /**
     * Clears uploadingMain so the two-step photo flag starts fresh for whatever item follows.
     */
    private void uploadVideo(String videoPath, String coverPath) {
        uploadingMain = false;
        if (uploader == null) {
            uploader = new UploadHelper(getApplication());
        }
        if (ossCache == null) {
            ossCache = OssCache.getCache(getApplication());
            OssCache.upload_file_aliyun_filedir = uploadDir;
        }
        uploader.uploadVideoOss(this, videoPath, coverPath, ossCache);
    }

    /**
     * Returns the text after the last dot with a leading dot, e.g. "IMG_1.jpg" gives ".jpg". A
     * name without a dot comes back whole with a dot in front, so "photo" gives ".photo". Empty
     * input shows a toast and returns an empty string.
     */
    public String getFileExtension(String fileName) {
        if (StringUtil.isEmptyOrNull(fileName)) {
            showToastShort("文件名为空");
            return "";
        } else {
            String[] fileName_Prefix = fileName.split("\\.");
            String lastName = getLastSegment(fileName_Prefix);
            String result = "." + lastName;
            return result;
        }
    }

    /**
     * Serialises applyInfoList for submitApplication, using a new Gson instance on each call.
     */
    public String toJson2(Object bean) {
        Gson gson = new Gson();
        String json = gson.toJson(bean);
        return json;
    }

    /**
     * For the non-empty names passed in, String.split returns at least one element, so index 0
     * exists when the name has no dot.
     */
    private String getLastSegment(String[] segments) {
        if (segments.length > 1) {
            return segments[segments.length - 1];
        } else {
            return segments[0];
        }
    }

    /**
     * Tags the request with this activity's hash code so onChatGroupInfoEvent can ignore replies
     * meant for other instances. It then sends the group id with the JSON of the collected paths.
     * The progress dialog stays open until the reply event.
     */
    private void submitApplication() {
        if (chatGroupApi == null) {
            chatGroupApi = new ChatGroupApi(getApplication());
        }
        chatGroupApi.setRequestCode(this.hashCode());
        String applyInfo = toJson2(applyInfoList);
        chatGroupApi.applyMember(this, groupInfo.groupid, applyInfo, "");
        showProgress(getString(R.string.apply_into_group_7));
    }

    /**
     * Picks between two title/description pairs according to groupInfo.isMaster().
     */
    private void showGroupInfo() {
        GlideImageLoader.loadUrlPlaceholder(this, ivAvatar, groupInfo.avatar);
        tvName.setText(groupInfo.name);
        if (groupInfo.isMaster()) {
            tvTitle.setText(getString(R.string.apply_into_group_8));
            tvDes.setText(getString(R.string.apply_into_group_9));
        } else {
            tvTitle.setText(getString(R.string.apply_into_group_1));
            tvDes.setText(getString(R.string.apply_into_group_5));
        }
    }

    /**
     * Creates one entry per item with only its type set. The URL fields stay empty until the
     * upload handlers fill them at the same index.
     */
    private ArrayList<RequireStrApplyInfo> buildApplyInfos(ArrayList<RequireStrItem> itemList) {
        ArrayList<RequireStrApplyInfo> infoList = new ArrayList<>();
        for (int i = 0; i < itemList.size(); i++) {
            RequireStrApplyInfo info = new RequireStrApplyInfo();
            if (itemList.get(i).isPic()) {
                info.type = PHOTO_TYPE;
            } else {
                info.type = VIDEO_TYPE;
            }
            infoList.add(info);
        }
        return infoList;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_submit) {
            submitApply();
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);

        ivAvatar = (ImageView) findViewById(R.id.iv_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvDes = (TextView) findViewById(R.id.tv_des);
    }

    /**
     * requireItems becomes the very list held by groupInfo, so later edits are visible through
     * groupInfo as well.
     */
    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        groupId = intent.getStringExtra("GROUPID");
        groupInfo = (ChatGroupInfoData) intent.getSerializableExtra("data");
        requireItems = groupInfo.require_str;
    }

    /**
     * The dialog is built once and reused. The camera choice goes through the permission request,
     * while the gallery choice opens the picker directly.
     */
    private void showPhotoSourceDialog() {
        if (photoSourceDialog == null) {
            photoSourceDialog = new PhotoTypeDialog(this);
            photoSourceDialog.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    pickImages();
                }
            });
        }
        photoSourceDialog.show();
    }

    /**
     * Result of a photo upload. The stored path is the shared OSS directory followed by the temp
     * name carried in the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadFileResult(UpLoadFileOssData_lib event) {
        dismissUploadProgress();
        String coid = OssCache.upload_file_aliyun_filedir + event.tempname;
        onUploadResult(coid);
    }

    /**
     * Runs two steps per photo item. When false, the original has just finished: it is stored as
     * img_url_hd and the mosaic upload starts. When true, the mosaic has finished: it is stored as
     * img_url, and the cursor either moves on or the application is sent. With two photo items the
     * order is hd0, img0, hd1, img1, then submit.
     */
    private void onUploadResult(String coid) {
        if (uploadingMain) {
            applyInfoList.get(uploadIndex).img_url = coid;
            // Equality with the list size marks the last item.
            if ((uploadIndex + 1) ==  requireItems.size()) {
                submitApplication();
            } else {
                uploadIndex++;
                uploadingMain = false;
                uploadCurrentItem();
            }
        } else {
            applyInfoList.get(uploadIndex).img_url_hd = coid;
            uploadingMain = true;
            uploadCurrentItem();
        }
    }

    /**
     * Every branch writes into the item at currentIndex. Code 2 is the gallery picker, 3 the
     * camera, 103 the mosaic editor and 17 the video picker. Any result other than RESULT_OK is
     * dropped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 2:
                // The picked path is also stored in cameraImagePath, because openMosaicEditor
                // passes that field as the save path.
                cameraImagePath = data.getStringArrayListExtra("PICS").get(0);
                requireItems.get(currentIndex).path = cameraImagePath;
                adapter.notifyItemChanged(currentIndex);
                openMosaicEditor(null);
                break;
            case 3:
                // The camera result carries no data; the file path was fixed in openCamera before
                // launching.
                requireItems.get(currentIndex).path = cameraImagePath;
                adapter.notifyItemChanged(currentIndex);
                openMosaicEditor(null);
                break;
            case 103:
                // The editor's output path arrives in the "data" extra and becomes the item's
                // mosaic path, which validateItems requires for photos.
                mosaicResultPath = data.getStringExtra("data");
                requireItems.get(currentIndex).mosaicPath = mosaicResultPath;
                adapter.notifyItemChanged(currentIndex);
                break;
            case 17:
                ArrayList<String> videoList = data.getStringArrayListExtra("VIDEOS");
                // An empty or missing selection leaves the item untouched.
                if (videoList == null || videoList.size() == 0) {
                    return;
                }
                selectedVideoPath = videoList.get(0);
                requireItems.get(currentIndex).videoPath = selectedVideoPath;
                generateCoverIfReady();
                break;
        }
    }

    /**
     * Callers in this class pass null, so IMAGE_URI is null and the picture location is given only
     * through IMAGE_SAVE_PATH, the current cameraImagePath.
     */
    private void openMosaicEditor(Uri imageUri) {
        Intent intent = new Intent(this, EditMosaicPicActivity.class);
        intent.putExtra("IMAGE_URI", imageUri);
        intent.putExtra("IMAGE_SAVE_PATH", cameraImagePath);
        startActivityForResult(intent, 103);
    }

    /**
     * A photo item counts as filled once it has an original and a mosaic path; a video item only once its cover
     * path is set, not just the video path.
     */
    private boolean validateItems() {
        // Stops at the first unfilled item in list order and names that item in the toast.
        for (int i = 0; i < requireItems.size(); i++) {
            if (requireItems.get(i).isPic()) {
                if (StringUtil.isEmptyOrNull(requireItems.get(i).path)
                        || StringUtil.isEmptyOrNull(requireItems.get(i).mosaicPath)) {
                    showToastShort("请选择" + requireItems.get(i).name);
                    return false;
                }
            } else {
                if (StringUtil.isEmptyOrNull(requireItems.get(i).videoCoverPath)) {
                    showToastShort("请选择" + requireItems.get(i).name);
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replies whose hash code differs from this instance are ignored, and so is a null result.
     * Otherwise the server message is shown and the activity closes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChatGroupInfoEvent(ChatGroupApplyMemberEvent api_membervalidateEvent) {
        dismissProgress();
        if (api_membervalidateEvent.hashCode != this.hashCode()) {
            return;
        }
        ResponseResult data = api_membervalidateEvent.data;
        if (data == null) {
            return;
        }
        showToastShort(data.getApi_msg());
        finish();
    }

    /**
     * Records the tapped position first so the later picker result knows where to go. A delete
     * clears both the item's paths and the activity's temporary paths for that media type;
     * otherwise the matching source dialog opens.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickRequireCoverEvent(ClickRequireCoverEvent coverEvent) {
        currentIndex = coverEvent.position;
        if (coverEvent.isDelete) {
            if (coverEvent.item.isPic()) {
                requireItems.get(currentIndex).path = "";
                requireItems.get(currentIndex).mosaicPath = "";
                cameraImagePath = "";
                mosaicResultPath = "";
            } else {
                requireItems.get(currentIndex).videoPath = "";
                requireItems.get(currentIndex).videoCoverPath = "";
                selectedVideoPath = "";
                coverPath = "";
            }
            adapter.notifyItemChanged(currentIndex);
        } else {
            if (coverEvent.item.isPic()) {
                showPhotoSourceDialog();
            } else {
                showVideoSourceDialog();
            }
        }
    }

    private void showVideoSourceDialog() {
        if (videoSourceDialog == null) {
            videoSourceDialog = new VideoTypeDialog(this);
            videoSourceDialog.setVideoTypeListener(new VideoTypeDialog.VideoTypeListener() {
                @Override
                public void onTakeVideo() {
                    openAliyunRecorder();
                }

                @Override
                public void onLocalVideo() {
                    pickVideos();
                }
            });
        }
        videoSourceDialog.show();
    }

    /**
     * Asks for one video with no preselection; the result comes back under request code 17.
     */
    private void pickVideos() {
        Intent intent = new Intent(this, MultiVideoPickActivity.class);
        intent.putExtra("COUNT", 1);
        intent.putExtra("VIDEOS", new ArrayList<>());
        startActivityForResult(intent, 17);
    }

    /**
     * Runs on a cached thread pool created on first use, because frame extraction and the JPEG
     * write touch files. coverPath is cleared first, so the frame is always taken from
     * selectedVideoPath. The frame is stored as a timestamped JPEG in the temp directory, and the
     * bitmap is posted back through EventBus.
     */
    private void generateCover() {
        if (executorService == null) {
            executorService = Executors.newCachedThreadPool();
        }
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                if (pendingBitmap == null) {
                    pendingBitmap = new BitmapData();
                }
                coverPath = "";
                Bitmap thumb = null;
                if (!StringUtil.isEmptyOrNull(coverPath)) {
                    thumb = BitmapUtil.getBitmap(coverPath);
                } else {
                    thumb = extractVideoFrame(selectedVideoPath);
                }
                coverPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
                FileUtil.checkFileExists(StoragePaths.tempPath);
                try {
                    BitmapUtil.storeImage(thumb, coverPath);
                } catch (FileNotFoundException e) {
                    // ignore
                }
                pendingBitmap.bitmap = thumb;
                EventBus.getDefault().post(pendingBitmap);
            }
        });
    }

    /**
     * Returns null when the source cannot be opened, because that RuntimeException is caught. The
     * retriever is released in every case. As a side effect videoDuration gets the length in
     * milliseconds, or 0 when that metadata is missing or not numeric.
     */
    private Bitmap extractVideoFrame(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap frame = null;
        try {
            try {
                retriever.setDataSource(videoPath);
                frame = retriever.getFrameAtTime();
                // 获取视频时长
                try {
                    videoDuration = Long.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                } catch (Exception e) {
                    videoDuration = 0;
                }
            } catch (RuntimeException ignored) {
                // ignore
            }
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // ignore
            }
        }
        return frame;
    }

    /**
     * Only a usable bitmap is applied. A null or recycled one leaves videoCoverPath unset, so
     * validateItems keeps rejecting that video item.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData event) {
        if (event == null) {
            return;
        }
        Bitmap bitmap = event.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            applyCover(bitmap);
        }
    }

    /**
     * Writes to whichever item currentIndex points at when the event arrives, together with the
     * coverPath set by the worker.
     */
    private void applyCover(Bitmap cover) {
        requireItems.get(currentIndex).videoCoverPath = coverPath;
        requireItems.get(currentIndex).videoBitmap = cover;
        adapter.notifyItemChanged(currentIndex);
    }

    /**
     * Recorder results reach every subscriber, so the from field must equal this instance's hash
     * code string set in openAliyunRecorder.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVideoLoad(UploadVideoData videoData) {
        if (String.valueOf(this.hashCode()).equals(videoData.from)) {
            selectedVideoPath = videoData.path;
            requireItems.get(currentIndex).videoPath = videoData.path;
            generateCoverIfReady();
        }
    }

    private void generateCoverIfReady() {
        if (!StringUtil.isEmptyOrNull(selectedVideoPath)) {
            generateCover();
        }
    }

    /**
     * Result of a video upload, which needs only this one step: the path goes to video_url. As
     * with photos, the last item triggers submitApplication, and any other item advances
     * uploadIndex.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadAliOssResult(UpLoadVideoOssData event) {
        dismissUploadProgress();
        String coid = OssCache.upload_file_aliyun_filedir + event.tempname;
        applyInfoList.get(uploadIndex).video_url = coid;
        if ((uploadIndex + 1) ==  requireItems.size()) {
            submitApplication();
        } else {
            uploadIndex++;
            uploadCurrentItem();
        }
    }

    /**
     * EventBus registration comes before super.onCreate. cameraImagePath and currentIndex are
     * restored so a camera or picker result after recreation still finds its file and its target
     * item.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImagePath = savedInstanceState.getString("cameraImagePath");
            currentIndex = savedInstanceState.getInt("currentIndex");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraImagePath", cameraImagePath);
        outState.putInt("currentIndex", currentIndex);
    }

    /**
     * Matches the registration in onCreate, so events stop reaching this instance once it is
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
