/*
 * Static entry points to the short-video SDK. initSdk prepares the SDK in the Application.
 * copyResources copies the bundled assets. startImportWithIntent and startRecord build parameter
 * objects and open the SDK's edit or record screens. Both screens read the same static settings
 * for resolution, ratio, frame rate, GOP and codec, so changing one of those fields changes both.
 * Cropping differs between them: editing uses cropMode (FILL) while recording always uses SCALE.
 * Quality differs too: editing uses videoQuality (null here) while recording uses SD.
 */
package com.bratetix.aliyunvideo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.aliyun.common.utils.StorageUtils;
import com.aliyun.demo.recorder.activity.AlivcSvideoRecordActivity;
import com.aliyun.demo.recorder.util.Common;
import com.aliyun.downloader.DownloaderManager;
import com.aliyun.svideo.base.AlivcSvideoEditParam;
import com.aliyun.svideo.editor.MediaActivity;
import com.aliyun.svideosdk.AlivcSdkCore;
import com.aliyun.svideosdk.common.struct.common.AliyunSnapVideoParam;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.vod.common.httpfinal.QupaiHttpFinal;

import java.io.File;

public class AliyunVideoHelper {
    /**
     * SDK录制和编辑要求的分辨率等级
     */
    private static int resolutionMode = 0;
    /**
     * 录制和编辑的视频比例。
     */
    private static int ratio = 2;

    /**
     * 帧率
     */
    private static final int FRAME_RATE = 30;

    /**
     * 视频清晰度
     */
    private static VideoQuality videoQuality = null;

    /**
     * 关键帧间隔（GOP）的大小
     * GOP值视频清晰度的影响比较大，但是相应的视频体积也就越大
     */
    private static final int GOP = 250;

    /**
     * 编辑面板对视频画面的对裁剪模式
     * 有两种裁剪模式，可按需求选择
     * VideoDisplayModeEnum.SCALE   按比例拉伸画面，画面可能不完整
     * VideoDisplayModeEnum.FILL    按比例拉伸铺满，会裁剪画面
     */
    private static VideoDisplayMode cropMode = VideoDisplayMode.FILL;

    /**
     * 视频的编码方式
     */
    private static VideoCodecs videoCodec = VideoCodecs.H264_HARDWARE;

    /**
     * 是否有片尾
     */
    private static boolean hasTailAnimation = false;

    // 复制短视频所需的资源文件
    public static void copyResources(Activity activity) {
        // Delegates to the SDK demo's Common.copyAll with the given Activity.
        Common.copyAll(activity);
    }

    /**
     * SDK 初始化 （Application）
     * @param context
     */
    public static void initSdk(Application context) {
        // Three steps, in this order: the HTTP module, then the downloader with the Application,
        // then the core registered with the application context.
        QupaiHttpFinal.getInstance().initOkHttpFinal();//初始化短视频http请求模块，上传文件使用

        /* 初始化Downloader, 下载SDK 素材使用 */
        DownloaderManager.getInstance().init(context);
        /*初始化核心功能*/
        AlivcSdkCore.register(context.getApplicationContext());
    }

    /**
     * Same as startImportWithIntent with no extra intent passed through.
     */
    public static void startImport(Activity activity) {
        startImportWithIntent(activity, null);
    }

    /**
     * 跳转到导入界面
     * 编辑功能入口
     *
     * @param mContext
     * @param intent
     */
    public static void startImportWithIntent(Activity mContext , Intent intent) {
        /**
         * 配置短视频SDK编辑界面参数
         */
        AlivcSvideoEditParam mEditParam = new AlivcSvideoEditParam.Build()
                .setRatio(ratio) // 视频画面比例
                .setCropMode(cropMode) // 不足时的画面缩放的填充方式
                .setVideoQuality(videoQuality) // 视频质量
                .setResolutionMode(resolutionMode) // 分辨率
                .setHasTailAnimation(hasTailAnimation) // 片尾动图
                .setFrameRate(FRAME_RATE)//帧率设置
                .setGop(GOP)// 关键帧间隔
                .setBitrate(0) // 码率设置，如果设置为0，会自动使用默认码率
                .setEntrance("svideo") //若仅有编辑功能，需设置入口
                .setIsOpenCrop(true) // true展示裁剪时间入口
                .setVideoCodec(videoCodec) //视频编码方式
                .build();
        // The caller's intent, which may be null, is handed to the SDK import screen along with
        // the edit parameters.
        MediaActivity.startImport(mContext, mEditParam, intent);
    }

    /**
     * 使用SDK UIdemo 调用 该方法录制短视频
     */
    public static void startRecord(Activity activity, Intent intent) {

        // 读取滤镜目录
        String dir = StorageUtils.getCacheDirectory(activity).getAbsolutePath()
                + File.separator + "AliyunDemo" + File.separator;
        // Filters are looked for in the AliyunDemo/filter folder under the app's cache directory.
        File filterDir = new File(new File(dir), "filter");
        // File.list returns null when the folder is missing or not a directory, which the check
        // below turns into an empty array.
        String[] filter = filterDir.list();

        // 没有滤镜时仅保留非滤镜项
        if (filter == null || filter.length == 0) {
            // No filters found, so the list holds only the no-filter entry.
            filter = new String[0];
        }
        // One extra slot for the leading no-filter entry. With files a and b, the result is [null,
        // <filterDir>/a, <filterDir>/b]. With none, it is just [null].
        String[] filterList = new String[filter.length + 1];
        // 第一个默认设为非滤镜
        filterList[0] = null;
        for (int i = 0; i < filter.length; i++) {
            filterList[i + 1] = filterDir.getPath() + File.separator + filter[i];
        }

        // 视频的参数配置类实例化。
        AliyunSnapVideoParam mDefaultParam = new AliyunSnapVideoParam.Builder()
                // 录制时的分辨率
                .setResolutionMode(resolutionMode)
                // 视频的宽高比例设置
                .setRatioMode(ratio)
                // 录制的模式
                .setRecordMode(2)
                .setFilterList(filterList)
                // 设置美颜等级，值0-100。
                .setBeautyLevel(80)
                // 设置美颜开关。true为打开
                .setBeautyStatus(true)
                // 设置初始化后的镜头。
                .setCameraType(CameraType.FRONT)
                // 设置闪关灯类型。
                .setFlashType(FlashType.ON)
                // 是否需要裁剪，如果设置为true，表示可以裁剪
                .setNeedClip(true)
                // 最大时长
                .setMaxDuration(15 * 1000)
                // 最小时长
                .setMinDuration(2 * 1000)
                .setVideoQuality(VideoQuality.SD)
                .setGop(GOP)
                .setVideoBitrate(0)
                .setVideoCodec(videoCodec)
                // 设置最小视频的长度。
                .setMinVideoDuration(4 * 1000)
                // 设置最大视频的长度。
                .setMaxVideoDuration(29 * 1000)
                // 设置最小裁剪视频的长度。
                .setMinCropDuration(3 * 1000)
                .setFrameRate(FRAME_RATE)
                // 裁剪时的缩放模式。
                .setCropMode(VideoDisplayMode.SCALE)
                .build();
        // Opens the SDK record screen with the same "svideo" entrance as the import path and the
        // caller's intent.
        AlivcSvideoRecordActivity.startRecord(activity, mDefaultParam, "svideo",intent);

    }

}
