/*
 * Downloads, unpacks, queues and plays animated gift effects over a room, in five formats: flash
 * sprite-sheet JSON, plist sprite sheets, SVGA, alpha MP4, and gift icons drawn point by point
 * along a path. The public play methods wait for the layout to inflate, then submit a load to a
 * cached thread pool. The load resolves a version from GiftCache or ZuoJiaCache, downloads and
 * unzips the archive when the local config.ini version differs, reads config.ini to choose a
 * format, and appends a LuxGift to giftQueue. The head of giftQueue is the gift on screen; every
 * player ends by calling scheduleNext or, on failure, advanceQueueAsync, and both drop the head
 * and start the next gift. giftQueue, loadingIds and the playing flag are shared across threads
 * under synchronized(this). MP4 and path drawing reach the main thread through EventBus, so
 * registerEventBus must be called, and setLifecycleOwner must be called before the first MP4 gift.
 */
package com.bratetix.commonapp.widget.view.roomlux;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.lifecycle.LifecycleOwner;

import com.alphavideoplayer.VideoGiftView;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.gift.GiftCache;
import com.bratetix.commonapp.cache.zuojia.ZuoJiaCache;
import com.bratetix.commonapp.pojo.gift.Gift;
import com.bratetix.commonapp.pojo.room.DrawData;
import com.bratetix.commonapp.pojo.zuojia.HorseGroup;
import com.bratetix.commonapp.pojo.zuojia.HorseItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.view.roomlux.path.ImagePathFix;
import com.bratetix.commonapp.widget.view.roomlux.path.PathImageDrawData;
import com.bratetix.commonapp.widget.view.roomlux.path.PathPoint;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.live.entity.SGGInfo;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.ss.ugc.android.alpha_player.IPlayerAction;
import com.ss.ugc.android.alpha_player.IMonitor;
import com.ss.ugc.android.alpha_player.model.ScaleType;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.flashsupport.DisplayObject;
import lib.flashsupport.FlashGLView;
import lib.flashsupport.callback.AnimCallBack;
import lib.flashsupport.drawer.FlashSpriteSheetDrawer;
import lib.flashsupport.drawer.PlistSpriteSheetDrawer;
import lib.flashsupport.entity.PlistFrameInfo;
import lib.flashsupport.parser.PListArray;
import lib.flashsupport.parser.PListDict;
import lib.flashsupport.parser.PListParser;
import lib.flashsupport.spritesheet.FlashSpriteSheet;
import lib.okhttp.simple.HttpCallback;
import lib.util.DataTransUtil;
import lib.util.DisplayUtil;
import lib.util.FileUtil;
import lib.util.ListUtil;
import lib.util.MediaPlayerUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class LuxGiftView extends RelativeLayout {

    private static final String TAG = "LuxGiftView";
    /**
     * When true, the attribute constructors return before initViews, leaving rootView null; the
     * public play methods then post themselves and inflate lazily through ensureInflated.
     */
    private boolean skipInflate = false;
    /**
     * Non-null only after initViews has inflated the layout; the public entry points use it as the
     * "ready" test.
     */
    private View rootView;
    /**
     * Read from XML attribute index 0 (default true) and checked in playGift before playing a
     * gift's mp3, independently of musicEnabled.
     */
    private boolean soundEnabled = true;
    /**
     * Set true by enqueueGift when it starts a gift, and set false when the queue runs dry, a play
     * step throws, or the executor is gone.
     */
    private boolean playing = false;
    private FlashGLView flashView;
    private SVGAImageView svgaView;
    private VideoGiftView videoGiftView;

    /**
     * Created lazily by loadGift and nulled by release; scheduleNext and advanceQueueAsync treat
     * null as "stopped" and only clear playing.
     */
    private ExecutorService executor;
    private ArrayList<Gift> gifts;
    /**
     * Index 0 is always the gift currently playing; it is removed only when that gift finishes or
     * fails, not when it starts.
     */
    private ArrayList<LuxGift> giftQueue;
    /**
     * Checked twice: prepareGift drops non-priority gifts when it is false, and playGift clears
     * the whole queue when it is false.
     */
    private boolean animationEnabled = true;
    /**
     * Decides in prepareGift whether a gift's mp3 path is attached at all, so toggling it affects
     * only gifts prepared afterwards.
     */
    private boolean musicEnabled = true;
    private ArrayList<ImageView> pathViews;
    /**
     * One instance is reused for every path point and for the final clear signal, created on first
     * path gift.
     */
    private PathImageDrawData pathDrawData;
    /**
     * Gift ids whose download or unpack is in progress; loadGiftResources uses it to serialize
     * work on the same id.
     */
    private ArrayList<String> loadingIds;
    private ArrayList<HorseGroup> horseGroups;

    private SVGAParser svgaParser;
    /**
     * Held in a field because the shared parse completion reads it when decoding finishes, not
     * when decoding starts.
     */
    private int svgaLoops;
    /**
     * Last decoded SVGA entity, released when its animation finishes and again in release.
     */
    private SVGAVideoEntity svgaVideoEntity;
    private SVGAParser.ParseCompletion parseCompletion;

    private LifecycleOwner lifecycleOwner;

    private SVGACallback svgaCallback;

    public LuxGiftView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Runs on an executor thread after a gift ends: drops the finished head and plays the new
     * head. Example: queue [A, B] becomes [B] and B starts; queue [A] becomes empty and playing
     * turns false.
     */
    private void playNextGift() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        try {
            LuxGift nextGift;
            synchronized (this) {
                if (giftQueue == null || giftQueue.size() <= 0) //播放队列为空
                {
                    playing = false;//标识当前不在播放
                    return;
                }
                giftQueue.remove(0);//删除第一个
                if (giftQueue.size() < 1) //播放队列没有礼物
                {
                    playing = false;//标识当前不在播放
                    return;
                }
                nextGift = giftQueue.get(0);
            }
            // Playback starts outside the lock so enqueueGift on other threads is not blocked
            // while a player is set up.
            playGift(nextGift);
        } catch (Exception e) {
            // Clearing the flag means the next enqueueGift starts playback again instead of
            // waiting for a finish signal that will not come.
            playing = false;
        }
    }

    /**
     * Swallows inflation errors; rootView then stays null and the callers' re-posted runnables try
     * again on a later main-loop pass.
     */
    private void ensureInflated() {
        if (rootView == null) {
            try {
                initViews();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * A single completion is shared by all SVGA gifts and reads svgaLoops when called, which is
     * why playSvgaGift sets that field before decoding.
     */
    private SVGAParser.ParseCompletion getParseCompletion() {
        if (parseCompletion == null) {
            parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                    // Stored so onFinished and release can free the decoded resources.
                    LuxGiftView.this.svgaVideoEntity = svgaVideoEntity;
                    svgaView.setVideoItem(svgaVideoEntity);
                    svgaView.setCallback(getSvgaCallback());
                    svgaView.setLoops(svgaLoops);
                    // Clearing after stop removes the last frame so a finished SVGA gift does not
                    // stay on screen.
                    svgaView.setClearsAfterStop(true);
                    svgaView.startAnimation();
                }

                @Override
                public void onError() {
                    Log.d(TAG, "onError");
                    // A decode failure drops this gift from the queue head and moves on.
                    advanceQueueAsync();
                }
            };
        }
        return parseCompletion;
    }

    /**
     * Only onFinished matters: it frees the entity and hands control back to the queue; the other
     * callbacks are left empty.
     */
    private SVGACallback getSvgaCallback() {
        if (svgaCallback == null) {
            svgaCallback = new SVGACallback() {
                @Override
                public void onPause() {

                }

                @Override
                public void onFinished() {
                    if (svgaVideoEntity != null) {
                        svgaVideoEntity.release();
                    }
                    scheduleNext();
                }

                @Override
                public void onRepeat() {

                }

                @Override
                public void onStep(int frame, double percentage) {

                }
            };
        }
        return svgaCallback;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Index 0 of the LuxGiftView styleable is read as the sound switch, defaulting to true;
        // recycle returns the TypedArray to the framework pool.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LuxGiftView, defStyleAttr, defStyleRes);
        soundEnabled = ta.getBoolean(0, true);
        ta.recycle();
    }

    /**
     * Runs on a worker thread. Path gifts are queued at once; otherwise it makes up to three
     * attempts to read roomPath/giftid/config.ini, sleeping 250 ms after a missing or unparsable
     * file, so it waits at most about 750 ms before dropping the gift without notice.
     */
    private void prepareGift(String giftid, String giftimg, boolean nowPlay, ArrayList<ImagePathFix> imgspath) {
        // Priority gifts pass here even with animations off, but playGift then clears the queue,
        // so nothing is shown either way.
        if (!this.animationEnabled && !nowPlay) {
            return;
        }
        boolean configIsExist = false;
        for (int i = 0; i < 3 && !configIsExist; i++) {
            if (!ListUtil.isEmptyOrNull(imgspath)) {
                LuxGift nowdata = new LuxGift();
                nowdata.giftid = giftid;
                nowdata.imgspath = imgspath;
                nowdata.giftimg = giftimg;
                enqueueGift(nowdata, nowPlay);
                return;
            }
            String configpath = StoragePaths.roomPath + giftid + "/config.ini";
            File defFile = new File(configpath);
            if (!defFile.exists()) {
                Log.d("LuxGiftView", "config not exists");
                try {
                    Thread.sleep(250L);
                } catch (InterruptedException e1) {
                }
            } else {
                LuxGift configGift = new LuxGift();
                try {
                    String str = new String(DataTransUtil.File2byte(defFile.getAbsolutePath()), StandardCharsets.UTF_8);
                    JSONObject obj = new JSONObject(str);
                    // The mode field picks the format. Example: {"mode":"svga","repeat":2} yields
                    // svga = roomPath/id/id.svga with repeat 2; an unrecognised mode fills no
                    // media field.
                    String mode = obj.optString("mode");
                    int loop = obj.optInt("repeat");
                    configGift.giftid = giftid;
                    // Without a mode, size_x decides: absent means a plist sheet, present means a
                    // flash sheet whose scale is size_x. A non-integer size_x makes
                    // Integer.valueOf throw, which is caught and retried.
                    if (StringUtil.isEmptyOrNull(mode)) {
                        String sizeX = obj.optString("size_x");
                        if (StringUtil.isEmptyOrNull(sizeX)) {
                            configGift.plist = StoragePaths.roomPath + giftid + "/" + giftid + ".plist";
                            configGift.repeat = loop;
                        } else {
                            int midSize = Integer.valueOf(sizeX).intValue();
                            configGift.flajson = StoragePaths.roomPath + giftid + "/" + giftid + ".flajson";
                            configGift.repeat = loop;
                            configGift.scale = midSize;
                        }
                    } else if ("plist".equals(mode)) {
                        configGift.plist = StoragePaths.roomPath + giftid + "/" + giftid + ".plist";
                        configGift.repeat = loop;
                    } else if ("fla".equals(mode)) {
                        // Here optInt is used, so a missing size_x gives a scale of 0.
                        int midSize = obj.optInt("size_x");
                        configGift.flajson = StoragePaths.roomPath + giftid + "/" + giftid + ".flajson";
                        configGift.repeat = loop;
                        configGift.scale = midSize;
                    } else if ("svga".equals(mode)) {
                        configGift.svga = StoragePaths.roomPath + giftid + "/" + giftid + ".svga";
                        configGift.repeat = loop;
                    } else if ("mp4".equals(mode)) {
                        // The MP4 path is split into base and relative parts because
                        // VideoGiftView.startVideoGift takes them separately.
                        configGift.mp4BasePath = StoragePaths.roomPath;
                        configGift.mp4 = giftid + "/" + giftid + ".mp4";
                        configGift.repeat = loop;
                    }
                    if (this.musicEnabled) {
                        configGift.mp3 = StoragePaths.roomPath + giftid + "/" + giftid + ".mp3";
                    }
                    // Any config that parses as JSON counts as found, even with an unknown mode;
                    // enqueueGift then drops the gift if isReady returns false.
                    configIsExist = true;
                } catch (Exception e) {
                    Log.d("LuxGiftView", e.toString());
                    try {
                        Thread.sleep(250L);
                    } catch (InterruptedException e2) {
                    }
                }
                if (configIsExist) {
                    enqueueGift(configGift, nowPlay);
                    return;
                }
            }
        }
    }

    /**
     * Dispatches on the first non-empty source in a fixed order: flajson, plist, svga, imgspath,
     * then mp4. It runs on whichever thread enqueued or advanced the queue; each player later
     * signals completion through scheduleNext or advanceQueueAsync.
     */
    private void playGift(LuxGift gift) {
        if (!this.animationEnabled) {
            // Emptying the queue and clearing playing lets a later enqueue start from a clean
            // state once animations are enabled again.
            clearQueue();
            playing = false;
            return;
        }
        if (!StringUtil.isEmptyOrNull(gift.flajson)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " flash");
            int rWidth = getWidth();
            // The sprite is scaled to fill the view width: for a width of 1080 and size_x 540 the
            // factor is 2.
            final float scale = rWidth / gift.scale;
            playFlashGift(gift.flajson, gift.repeat, scale);
        } else if (!StringUtil.isEmptyOrNull(gift.plist)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " plist");
            playPlistGift(gift.plist, gift.repeat);
        } else if (!StringUtil.isEmptyOrNull(gift.svga)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " svga");
            playSvgaGift(gift.giftid, gift.svga, gift.repeat);
        } else if (!ListUtil.isEmptyOrNull(gift.imgspath)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " path");
            playPathImages(gift.imgspath, gift.giftimg);
        } else if (!StringUtil.isEmptyOrNull(gift.mp4)) {
            Log.d("LuxGiftView", "play start: " + gift.giftid + " mp4");
            PlayMp4GiftEvent playEvent = new PlayMp4GiftEvent();
            playEvent.gift = gift;
            // MP4 playback is posted through EventBus so playMp4Gift runs on the main thread via
            // onPlayMp4GiftEvent.
            EventBus.getDefault().post(playEvent);
        }
        // Sound plays alongside the animation at volume 0.2; a missing file or player error is
        // ignored and does not affect the queue.
        if (this.soundEnabled && !StringUtil.isEmptyOrNull(gift.mp3)) {
            File defFile = new File(gift.mp3);
            if (defFile.exists()) {
                try {
                    float soundEffectVolume = 0.2f;
                    MediaPlayerUtil.getInstance().play(defFile.getAbsolutePath(), soundEffectVolume);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The sprite plays repeat times without looping. Its end callback removes it and advances the
     * queue, which is the only way a flash gift ends. A parse failure skips to the next gift instead.
     */
    private void playFlashGift(String fla, int repeat, final float scale) {
        final DisplayObject view = new DisplayObject();
        final FlashSpriteSheet spriteSheet = new FlashSpriteSheet();
        try {
            // parseJson takes the flajson file path; on failure this gift is skipped rather than
            // left stuck at the queue head.
            spriteSheet.parseJson(fla);
        } catch (Exception e1) {
            Log.d("LuxGiftView", e1.toString());
            advanceQueueAsync();
            return;
        }
        view.with(new FlashSpriteSheetDrawer(spriteSheet, scale).spriteAnimationEndCallBack(new AnimCallBack() {

            @Override // lib.flashsupport.callback.AnimCallBack
            public void call() {
                flashView.removeChild(view);
                scheduleNext();
            }
        }).spriteLoopNum(repeat).spriteLoop(false)).tween().end();
        // The child is added only after its end callback and loop count are set, so the finish
        // signal cannot be missed.
        flashView.addChild(view);
    }

    private void playMp4Gift(LuxGift gift) {
        // The player controller is built once. lifecycleOwner must be set before the first MP4
        // gift. Callback endAction() is the completion signal that advances the queue.
        if (videoGiftView.needInitPlayer()) {
            IPlayerAction playerAction = new IPlayerAction() {

                @Override
                public void startAction() {

                }

                @Override
                public void endAction() {
                    LuxGiftView.this.scheduleNext();
                }

                @Override
                public void onVideoSizeChanged(int videoWidth, int videoHeight, @NotNull ScaleType scaleType) {

                }
            };

            IMonitor monitor = new IMonitor() {

                @Override
                public void monitor(boolean isMixed, @NotNull String tag, int alphaWidth, int scaledWidth, @NotNull String orientation) {


                }

            };
            videoGiftView.initPlayerController(getContext(), lifecycleOwner, playerAction, monitor);
            videoGiftView.attachView();
        }

        // These come from prepareGift: roomPath as base and "giftid/giftid.mp4" as the relative
        // path.
        String basePath = gift.mp4BasePath;
        String path = gift.mp4;
        Log.i("xyz", "play gift file path : " + path);
        if (!StringUtil.isEmptyOrNull(basePath) && !StringUtil.isEmptyOrNull(path)) {
            videoGiftView.startVideoGift(basePath, path);
        }
    }

    /**
     * Runs on the worker thread that called playGift and blocks it for the whole effect. For each
     * ImagePathFix it posts one event per point 100 ms apart, so a 20-point path takes 2 s; after
     * the last path it waits 3 s and posts a clear event, which onDrawPathImage turns into view
     * removal and scheduleNext.
     */
    private void playPathImages(ArrayList<ImagePathFix> imgspath, String giftimg) {
        if (this.pathDrawData == null) {
            this.pathDrawData = new PathImageDrawData();
        }
        int length = imgspath.size();
        for (int si = 0; si < length; si++) {
            ImagePathFix imagefix = imgspath.get(si);
            List<PathPoint> paths = imagefix.getRoadpoints();
            for (PathPoint onepoint : paths) {
                // clear is reset on every point because the same object carries the final clear
                // flag.
                this.pathDrawData.clear = false;
                this.pathDrawData.giftimg = imagefix.getGiftimg();
                this.pathDrawData.nowpath = onepoint;
                EventBus.getDefault().post(this.pathDrawData);
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException e) {
                    // shutdownNow in release interrupts this sleep; restoring the flag and
                    // returning ends drawing without posting the clear event.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            if (si == length - 1) {
                try {
                    Thread.sleep(3000L);
                } catch (InterruptedException e2) {
                    Thread.currentThread().interrupt();
                    return;
                }
                this.pathDrawData.clear = true;
                EventBus.getDefault().post(this.pathDrawData);
            }
        }
    }

    /**
     * Builds frames from a plist sprite sheet. Size strings look like "{w,h}" and are parsed by
     * stripping braces and splitting on commas. canvasWidth and canvasHeight end up as the last
     * frame's source size, or 100 when there are no frames. Every failure path closes the stream
     * and advances the queue.
     */
    private void playPlistGift(String plist, int repeat) {
        final DisplayObject plistView = new DisplayObject();
        ArrayList<PlistFrameInfo> pequence = new ArrayList<>();
        File plistFile = new File(plist);
        File root = plistFile.getParentFile();
        InputStream in;
        float maxh = 0.0f;
        float canvasHeight = 100.0f;
        float canvasWidth = 100.0f;
        try {
            in = new FileInputStream(plist);
        } catch (IOException e) {
            Log.d("LuxGiftView", e.toString());
            advanceQueueAsync();
            return;
        }
        try {
            PListDict dict = (PListDict) PListParser.parse(in);
            PListArray images = dict.getPListArray("images");
            int imageCount = images.size();
            for (int i = 0; i < imageCount; i++) {
                PListDict image = images.getPListDict(i);
                // Each image entry names a texture png relative to the plist's own directory.
                String imagepngpath = root.getAbsolutePath() + "/" + image.getString("path");
                PListArray frames = image.getPListArray("subimages");
                int frameCount = frames.size();
                for (int j = 0; j < frameCount; j++) {
                    PListDict frameData = frames.getPListDict(j);
                    String xywh = frameData.getString("textureRect");
                    String offsetxy = frameData.getString("spriteOffset");
                    String whsource = frameData.getString("spriteSourceSize");
                    // Example: "{120,80}" becomes "120,80", giving canvasWidth 120 and
                    // canvasHeight 80.
                    String whsource2 = whsource.replace("{", "").replace("}", "");
                    String[] whs = whsource2.split(",");
                    canvasWidth = Float.valueOf(whs[0]).floatValue();
                    canvasHeight = Float.valueOf(whs[1]).floatValue();
                    PlistFrameInfo frame = new PlistFrameInfo();
                    String xywh2 = xywh.replace("{", "").replace("}", "");
                    String[] xywha = xywh2.split(",");
                    frame.x = Float.valueOf(xywha[0]).floatValue();
                    frame.y = Float.valueOf(xywha[1]).floatValue();
                    String offsetxy2 = offsetxy.replace("{", "").replace("}", "");
                    String[] offsetxya = offsetxy2.split(",");
                    boolean rotated = frameData.getBool("textureRotated");
                    frame.rotated = rotated;
                    // A rotated texture stores the frame turned sideways, so width and height
                    // swap: textureRect "{10,20,50,30}" rotated gives width 30 and height 50.
                    if (rotated) {
                        frame.width = Float.valueOf(xywha[3]).floatValue();
                        frame.height = Float.valueOf(xywha[2]).floatValue();
                    } else {
                        frame.width = Float.valueOf(xywha[2]).floatValue();
                        frame.height = Float.valueOf(xywha[3]).floatValue();
                    }
                    frame.name = frameData.getString("name");
                    frame.offx = Float.valueOf(offsetxya[0]).floatValue();
                    // The offset is converted to a distance from the canvas edge: with
                    // canvasHeight 200, frame height 50 and offset y 10, offy is 140.
                    frame.offy = (canvasHeight - frame.height) - Float.valueOf(offsetxya[1]).floatValue();
                    frame.transx = 0.0f;
                    frame.png = imagepngpath;
                    pequence.add(frame);
                    // maxh tracks the largest canvasHeight minus offset y over all frames; for the
                    // numbers above it is 190.
                    float nowh = canvasHeight - Float.valueOf(offsetxya[1]).floatValue();
                    if (nowh > maxh) {
                        maxh = nowh;
                    }
                }
            }
            // Frames are put in PlistFrameInfo's natural order before drawing.
            Collections.sort(pequence);
        } catch (Exception e) {
            Log.d("LuxGiftView", e.toString());
            advanceQueueAsync();
            try {
                in.close();
            } catch (IOException e12) {
                Log.d("LuxGiftView", e12.toString());
                advanceQueueAsync();
            }
            return;
        } catch (Throwable th) {
            try {
                in.close();
            } catch (IOException e13) {
                Log.d("LuxGiftView", e13.toString());
                advanceQueueAsync();
                return;
            }
            throw th;
        }
        try {
            in.close();
        } catch (IOException e1) {
            Log.d("LuxGiftView", e1.toString());
            advanceQueueAsync();
            return;
        }
        // The drawer gets the tallest extent, the canvas size and centre gravity; its end callback
        // removes the sprite and advances the queue.
        plistView.with(new PlistSpriteSheetDrawer(maxh, canvasWidth, canvasHeight, PlistSpriteSheetDrawer.CANVAS_GRAVITY_CENTER, pequence).spriteAnimationEndCallBack(new AnimCallBack() {

            @Override // lib.flashsupport.callback.AnimCallBack
            public void call() {
                flashView.removeChild(plistView);
                scheduleNext();
            }
        }).spriteLoopNum(repeat).spriteLoop(false)).tween().end();
        this.flashView.addChild(plistView);
    }

    /**
     * The loop count is saved before decoding because the shared parse completion applies it
     * later.
     */
    private void playSvgaGift(String key, String svga, int loop) {
        svgaLoops = loop;
        if (svgaParser == null) {
            svgaParser = new SVGAParser(getContext());
        }

        try {
            // The gift key is passed as the parser's cache key, and the final true asks the parser
            // to close the stream after decoding.
            svgaParser.decodeFromInputStream(DataTransUtil.File2Input(svga), key, getParseCompletion(), true);
        } catch (FileNotFoundException e) {
            Log.d(TAG, e.toString());
            advanceQueueAsync();
        }
    }

    /**
     * Drops the failed gift from the queue and plays the next one.
     */
    private void advanceQueueAsync() {
        // A null executor means release has run, so the queue is stopped rather than advanced.
        if (this.executor == null) {
            playing = false;
            return;
        }
        // Same head removal as playNextGift, but on the executor so callers such as the SVGA error
        // callback return at once.
        this.executor.submit(new Runnable() {

            @Override // java.lang.Runnable
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                try {
                    final LuxGift nowIndexOne;
                    synchronized (LuxGiftView.this) {
                        if (giftQueue == null || giftQueue.size() <= 0) {
                            playing = false;
                            return;
                        }
                        giftQueue.remove(0);
                        if (giftQueue.size() < 1) {
                            playing = false;
                            return;
                        }
                        nowIndexOne = giftQueue.get(0);
                    }
                    playGift(nowIndexOne);
                } catch (Exception e) {
                    playing = false;
                }
            }
        });
    }

    /**
     * Called by every completion callback; moving playNextGift onto the executor keeps callbacks
     * on the main or render thread short.
     */
    private void scheduleNext() {
        if (executor == null) {
            playing = false;
            return;
        }
        executor.submit(() -> playNextGift());
    }

    /**
     * The cached pool grows a thread per concurrent load, so many ids submitted at once (as
     * preloadGifts does) run in parallel, each serialized per id by loadingIds.
     */
    private void loadGift(String giftid, String timestampVersion, boolean nowPlay, List<DrawData> drawDatas) {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                loadGiftResources(giftid, timestampVersion, nowPlay, drawDatas);
            }
        });
    }

    /**
     * Only a ready gift changes the queue. A priority gift goes to index 1, right behind the one
     * playing: queue [A, B, C] plus priority D becomes [A, D, B, C]. Whether to start is decided
     * under the lock; playGift itself runs outside it.
     */
    private void enqueueGift(LuxGift nowdata, boolean nowPlay) {
        if (!nowdata.isReady()) {
            return;
        }

        boolean start = false;
        synchronized (this) {
            if (giftQueue == null) {
                giftQueue = new ArrayList<>();
            }
            //添加到礼物播放队列
            if (nowPlay) //优先级高
            {
                if (giftQueue.size() > 0) //队列中的第一个礼物永远是正在播放的礼物
                {
                    giftQueue.add(1, nowdata);
                } else //队列里没有礼物，所以直接添加到第一个
                {
                    giftQueue.add(nowdata);
                }
            } else //优先级低 直接放队尾
            {
                giftQueue.add(nowdata);
            }

            if (!playing) {
                //当前没有其他礼物在播放，开始播放
                playing = true;
                start = true;
            }
        }
        if (start) {
            playGift(nowdata);
        }
    }

    /**
     * Removes every path icon from this layout and empties the list; a null or empty list does
     * nothing.
     */
    private void clearPathViews() {
        if (!ListUtil.isEmptyOrNull(pathViews)) {
            for (ImageView aview : pathViews) {
                removeView(aview);
            }
            pathViews.clear();
        }
    }

    /**
     * Runs on a worker thread. It claims the id, resolves a version and archive password choice,
     * refreshes the local files when config.ini is missing or out of date, or builds path data
     * when drawDatas is given, then releases the id and passes the result to prepareGift.
     */
    private void loadGiftResources(String giftid, String timestampVersion, boolean nowPlay, List<DrawData> drawDatas) {
        String fileName = giftid;
        String giftimg = "";
        synchronized (this) {
            // Created under the lock because several loads may start at once.
            if (loadingIds == null) {
                loadingIds = new ArrayList<>();
            }
        }
        // wait until another thread has finished loading the same gift, then marks this id as in
        // progress so a concurrent load of the same id waits, polling every second, instead of
        // unpacking over it.
        while (true) {
            synchronized (this) {
                if (!loadingIds.contains(giftid)) {
                    loadingIds.add(giftid);
                    break;
                }
            }
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
        ArrayList<ImagePathFix> imgspath = null;
        try {
            String version;
            boolean loaded;
            boolean passwordNew;
            // Without an explicit version the id is looked up first in the gift cache, then in the
            // ZuoJiaCache horse groups; the first match supplies version, password choice, icon
            // and, when no draw data is given, a file name that may differ from the id.
            if (!TextUtils.isEmpty(giftid) && StringUtil.isEmptyOrNull(timestampVersion)) {
                if (this.gifts == null) {
                    this.gifts = GiftCache.getGiftCache(App.getApp());
                }
                version = "";
                loaded = false;
                passwordNew = false;
                for (Gift anim : this.gifts) {
                    try {
                        if (!giftid.equals(anim.id)) {
                            continue;
                        }
                        version = anim.uptime;
                        // A newpwd of "1" selects the other of the two fixed archive passwords
                        // used below.
                        passwordNew = "1".equals(anim.newpwd);
                        loaded = true;
                        if (ListUtil.isEmptyOrNull(drawDatas)) {
                            fileName = anim.getFileName();
                        }
                        giftimg = anim.icon;
                    } catch (Exception e2) {
                        continue;
                    }
                    // The first matching gift ends the search; an entry that throws is skipped.
                    break;
                }
                if (!loaded) {
                    if (horseGroups == null) {
                        horseGroups = ZuoJiaCache.getCache(App.getApp());
                    }
                    for (HorseGroup group : horseGroups) {
                        for (HorseItem anim2 : group.horses) {
                            try {
                                if (!giftid.equals(anim2.id)) {
                                    continue;
                                }
                                version = anim2.uptime;
                                passwordNew = "1".equals(anim2.newpwd);
                                try {
                                    if (ListUtil.isEmptyOrNull(drawDatas)) {
                                        fileName = anim2.getFileName();
                                    }
                                    giftimg = anim2.images;
                                    loaded = true;
                                    break;
                                } catch (Exception e4) {
                                }
                            } catch (Exception e3) {
                                continue;
                            }
                            loaded = true;
                        }
                    }
                }
            } else {
                // An explicit version skips the cache lookup entirely: fileName stays the id, no
                // icon is set, and the newer password is always used.
                version = timestampVersion;
                loaded = true;
                passwordNew = true;
            }
            if (!loaded) {
                // An id found in neither cache is abandoned; the id must still be released or
                // later loads of it would wait forever.
                synchronized (this) {
                    loadingIds.remove(giftid);
                }
                return;
            }
            if (ListUtil.isEmptyOrNull(drawDatas)) {
                File defFile = new File(StoragePaths.roomPath + fileName + "/config.ini");
                boolean configIsExist = defFile.exists();
                if (configIsExist) {
                    try {
                        String str = new String(DataTransUtil.File2byte(defFile.getAbsolutePath()), StandardCharsets.UTF_8);
                        JSONObject obj = new JSONObject(str);
                        String mode = obj.optString("version");
                        // The local copy is reused only when its "version" string equals the
                        // resolved one exactly; any difference or read error forces a fresh
                        // download.
                        if (mode.equals(version)) {
                            configIsExist = true;
                        } else {
                            configIsExist = false;
                        }
                    } catch (Exception e4) {
                        configIsExist = false;
                    }
                }
                if (!configIsExist) {
                    // Appending the version as a query string gives each version a distinct URL.
                    String zipUrl = ApiUrls.giftPicUrl(fileName + ".zip?" + version);
                    File zipFile = new File(StoragePaths.roomTempPath + fileName + ".zip");
                    boolean savezip = false;
                    // Up to three download attempts, stopping at the first success.
                    for (int i = 0; i < 3 && !savezip; i++) {
                        if (!savezip) {
                            savezip = HttpManager.getInstance(App.getApp()).saveFile(zipUrl, zipFile.getAbsolutePath(), new HttpCallback());
                        }
                        if (!savezip) {
                            Log.d("LuxGiftView", "load zip fail");
                        }
                    }
                    if (savezip) {
                        boolean unzipped = false;
                        // Up to three unzip attempts into a temporary folder named after fileName.
                        // After a success the folder returned by FileUtil.findFinalDirIn is copied
                        // to roomPath/fileName and the temporary folder deleted; if none is
                        // returned nothing is copied and prepareGift relies on whatever config is
                        // already present.
                        for (int i = 0; i < 3; i++) {
                            if (!unzipped) {
                                if (passwordNew) {
                                    unzipped = FileUtil.unZipFile(zipFile, StoragePaths.roomTempPath + fileName, "YOUR_NEW_ZIP_PASSWORD");
                                } else {
                                    unzipped = FileUtil.unZipFile(zipFile, StoragePaths.roomTempPath + fileName, "YOUR_ZIP_PASSWORD");
                                }
                            }
                            if (unzipped) {
                                File resdir = new File(StoragePaths.roomTempPath + fileName);
                                File validResDir = FileUtil.findFinalDirIn(resdir, fileName);
                                if (validResDir != null) {
                                    FileUtil.copyDir(validResDir.getAbsolutePath(), StoragePaths.roomPath + fileName);
                                    FileUtil.deleteFile(resdir);
                                }
                                break;
                            }
                            Log.d("LuxGiftView", "unzip fail");
                        }
                    }
                }
            } else {
                imgspath = new ArrayList<>();
                // Draw-data points are scaled by the view size: (0.5, 0.25) on a 1080x1920 view
                // becomes (540, 480). A view not yet laid out has size 0 and puts every point at
                // the origin.
                int width = getWidth();
                int height = getHeight();
                for (DrawData adata : drawDatas) {
                    ImagePathFix apath = new ImagePathFix();
                    apath.setGiftid(adata.getGiftid());
                    apath.setGiftnum(adata.getGiftnum());
                    apath.setAttach(adata.getAttach());
                    apath.setGiftimg(adata.getGiftimg());
                    List<PathPoint> points = new ArrayList<>();
                    for (List<Float> apoint : adata.getPoints()) {
                        float x = apoint.get(0).floatValue();
                        float y = apoint.get(1).floatValue();
                        points.add(new PathPoint(x * width, y * height));
                    }
                    apath.setRoadpoints(points);
                    imgspath.add(apath);
                }
            }
        } catch (Exception e5) {
            Log.d("LuxGiftView", e5.toString());
        }
        synchronized (this) {
            loadingIds.remove(giftid);
        }
        prepareGift(fileName, giftimg, nowPlay, imgspath);
    }

    private void initViews() {
        // Inflated without attaching and then added, so rootView is the inflated child holding the
        // flash, SVGA and video players.
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.layout_flashview, this, false);
        rootView = childView;
        flashView = (FlashGLView) childView.findViewById(R.id.flashview);
        svgaView = (SVGAImageView) childView.findViewById(R.id.svgaview);
        videoGiftView = (VideoGiftView) childView.findViewById(R.id.video_gift_view);
        addView(childView);
    }

    private void handleSggGift(SGGInfo sggInfo) {
        // Runs on the main thread from a posted runnable; if inflation still fails, playSggGift
        // posts again.
        ensureInflated();
        playSggGift(sggInfo);
    }

    /**
     * Dice gifts, identified by isShaiZiGift, load by id with priority; other gifts draw their
     * drawData path at normal priority.
     */
    public void playSggGift(SGGInfo sggInfo) {
        if (rootView == null) //还没有好，需要等待
        {
            post(() -> handleSggGift(sggInfo));
            return;
        }
        if (sggInfo.isShaiZiGift()) {
            loadGift(sggInfo.getGiftid(), null, true, null);
        } else {
            loadGift(sggInfo.getGiftid(), null, false, sggInfo.drawData);
        }

    }

    /**
     * Normal priority with the version taken from the caches.
     */
    public void playGiftById(String giftid) {
        if (rootView == null) //还没有好，需要等待
        {
            post(new Runnable() {

                @Override
                public void run() {
                    ensureInflated();
                    playGiftById(giftid);
                }
            });
            return;
        }
        loadGift(giftid, null, false, null);
    }

    /**
     * The supplied version bypasses the cache lookup, and the gift plays with priority.
     */
    public void playGiftWithVersion(String giftid, String uptimeVersion) {
        if (rootView == null) //还没有好，需要等待
        {
            post(new Runnable() {

                @Override
                public void run() {
                    ensureInflated();
                    playGiftWithVersion(giftid, uptimeVersion);
                }
            });
            return;
        }
        loadGift(giftid, uptimeVersion, true, null);
    }

    public void playGiftNow(String giftid, boolean nowPlay) {
        if (rootView == null) //还没有好，需要等待
        {
            post(new Runnable() {

                @Override
                public void run() {
                    ensureInflated();
                    playGiftNow(giftid, nowPlay);
                }
            });
            return;
        }
        loadGift(giftid, null, nowPlay, null);
    }

    /**
     * Affects only the flash sprite view; SVGA and MP4 playback are not paused.
     */
    public void pauseAnimation() {
        if (rootView == null) {
            return;
        }
        flashView.onPause();
    }

    public void resumeAnimation() {
        if (rootView == null) {
            return;
        }
        flashView.onResume();
    }

    /**
     * Stops the workers (shutdownNow interrupts sleeping path and load threads) and nulls the
     * executor so pending completion callbacks only clear playing; it then empties the queue,
     * removes path icons, and frees the SVGA, video and sound players.
     */
    public void release() {
        EventBus.getDefault().unregister(this);
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        executor = null;
        clearQueue();
        clearPathViews();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
        }
        if (svgaVideoEntity != null) {
            svgaVideoEntity.release();
        }
        if (videoGiftView != null) {
            videoGiftView.releasePlayerController();
        }
        MediaPlayerUtil.getInstance().stop();
    }

    /**
     * Each id goes through the same path as playGiftById, so files are downloaded and, while
     * animations are enabled, each gift whose config resolves is also queued for playback. With
     * animations disabled only the downloads happen.
     */
    public void preloadGifts() {
        if (gifts == null) {
            gifts = GiftCache.getGiftCache(App.getApp());
        }
        for (Gift gift : gifts) {
            if (gift != null) {
                playGiftById(gift.id);
            }
        }
        if (horseGroups == null) {
            horseGroups = ZuoJiaCache.getCache(App.getApp());
        }
        for (HorseGroup aHorseGroup : horseGroups) {
            if (aHorseGroup != null) {
                ArrayList<HorseItem> hhs = aHorseGroup.horses;
                if (hhs != null) {
                    for (HorseItem hitem : hhs) {
                        if (hitem != null) {
                            playGiftById(hitem.id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Main-thread handler for the path events posted by playPathImages; the clear event ends the
     * gift and advances the queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDrawPathImage(PathImageDrawData eventdata) {
        if (eventdata.clear) {
            clearPathViews();
            scheduleNext();
            return;
        }
        if (this.pathViews == null) {
            this.pathViews = new ArrayList<>();
        }
        ImageView img = new ImageView(getContext());
        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int width = DisplayUtil.dip2px(60.0f, getContext());
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, width);
        // Each 60 dp icon is centred on its point: at density 3 the side is 180 px, so point (540,
        // 480) gives a translation of (450, 390).
        img.setTranslationX(eventdata.nowpath.getX() - (width / 2.0f));
        img.setTranslationY(eventdata.nowpath.getY() - (width / 2.0f));
        addView(img, params);
        GlideImageLoader.loadUrlPlaceholder(getContext(), img, ApiUrls.imgUrl(eventdata.giftimg));
        this.pathViews.add(img);
    }

    /**
     * Delivered on the main thread, where the video player controller is built and started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayMp4GiftEvent(PlayMp4GiftEvent event) {
        playMp4Gift(event.gift);
    }

    /**
     * Also removes the head, which is the gift currently playing.
     */
    public void clearQueue() {
        synchronized (this) {
            if (giftQueue != null) {
                giftQueue.clear();
            }
        }
    }

    public void setAnimationEnabled(boolean enable) {
        animationEnabled = enable;
    }

    public void setMusicEnabled(boolean enable) {
        musicEnabled = enable;
    }

    /**
     * Used once, when the video player controller is first built, so it must be set before the
     * first MP4 gift.
     */
    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    /**
     * Required for path drawing and MP4 playback, which arrive only as EventBus events; release
     * unregisters.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public boolean getAnimationEnabled() {
        return animationEnabled;
    }

    public boolean getMusicEnabled() {
        return musicEnabled;
    }

    /**
     * Reflects the queue state, not whether any animation is visibly on screen.
     */
    public boolean isPlaying() {
        return playing;
    }

    public LuxGiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before inflation so soundEnabled holds the XML value before any gift
        // is played.
        readAttributes(context, attrs, 0, 0);
        if (skipInflate) {
            return;
        }
        initViews();
    }

    public LuxGiftView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        if (skipInflate) {
            return;
        }
        initViews();
    }

    @RequiresApi(api = 21)
    public LuxGiftView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        if (skipInflate) {
            return;
        }
        initViews();
    }
}
