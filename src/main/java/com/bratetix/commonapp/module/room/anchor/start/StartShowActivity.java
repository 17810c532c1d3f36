/*
 * Drives the anchor's setup screen before going live. initViews binds the optional views,
 * initViewState restores the title, location choice and cover, and initData either jumps straight
 * into the live room when the skip view exists or starts the background load, web page, location
 * request and permission check. The title, tag, game, password flag, pay mode and location choices
 * are kept in fields, and startLiveRoom packs them into the launch intent. The start button, share
 * status events and web page calls all lead there. EventBus carries the background bitmap,
 * location results and share status between threads and screens; the subscription is registered in
 * onCreate and dropped in onDestroy.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.amap.AmapLocator;
import com.bratetix.amap.LocationResult;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.js.JsCallInterface;
import com.bratetix.commonapp.module.js.JsUrlHandler;
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.module.room.anchor.start.share.KaiBoShareView;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.tagpick.StartShowTagDialog;
import com.bratetix.commonapp.module.room.tagpick.TagSelectListener;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.widget.activity.imagecrop.ImageCropActivity;
import com.bratetix.commonapp.widget.dialog.PhotoTypeDialog;
import com.bratetix.commonbase.config.StoragePaths;
import com.bratetix.commonbase.event.ShareStatusData;
import com.bratetix.tbs.WebView;
import com.bratetix.tbs.helper.UrlCheckHelper;
import com.bratetix.tbs.listener.WebViewListener;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.DateUtil;
import lib.util.StringUtil;
import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartShowActivity extends BaseStartShowActivity {
    private TextView startButton;
    private ImageView bgView;
    private ImageView closeView;
    private ImageView disableLocationView;
    private ImageView disableTagView;
    private TextView locationView;
    private TextView tagView;
    private String gameId;
    /**
     * Holds "1" while the password toggle is on and "0" while it is off, but web page calls
     * overwrite it with whatever text follows in their URL, possibly empty.
     */
    private String roomPwd = "0";//房间密码
    private String tagId;
    private String title;
    private String cityName;
    private String latitude;
    private String longitude;
    private EditText titleEdit;
    private TextView pwdView;
    private ImageView disableGameView;
    private TextView gameNameView;
    private TextView payModeView;
    private boolean isPayMode = false;
    private UserCache userCache;
    private ExecutorService executor;
    /**
     * The holder field and destroyed are read and written only while holding the activity's
     * monitor, because the background loader thread and onDestroy both touch them.
     */
    private BitmapData bitmapData;
    /**
     * Set under the lock in onDestroy, so a loader finishing later recycles its bitmap instead of
     * storing it.
     */
    private boolean destroyed;
    private StartShowTagDialog tagChooser;
    private KaiBoShareView shareView;
    private GameListDialog gameChooser;
    private PhotoTypeDialog coverChooser;
    /**
     * Target file of the camera; saved in onSaveInstanceState and restored in onCreate, so a
     * camera result that arrives after recreation can still be cropped.
     */
    private String cameraPath;
    private RxPermissions rxPermissions;
    private UploadHelper imagePreviewHelper;
    private String coverPath;
    private ImageView coverView;
    private ImageView pwdIconView;
    /**
     * Mirrored into userCache.isLocationOn by enableLocation and disableLocation, and sent to the
     * live room as ENABLELOCATION.
     */
    private boolean enableLocation = true;
    /**
     * Only its presence in the layout matters: when found, initData starts the live room at once
     * and NEED_STARTSHOW_VIEW is sent as true.
     */
    private View skipNowView;//直接跳过点击开播按钮

    @Override
    protected void onInitComplete() {
        super.onInitComplete();
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_startshow);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        // Any of these views may be absent from the layout, so only the ones found get the
        // activity as their click handler.
        if (startButton != null) {
            startButton.setOnClickListener(this);
        }
        if (closeView != null) {
            closeView.setOnClickListener(this);
        }

        if (tagView != null) {
            tagView.setOnClickListener(this);
        }
        if (locationView != null) {
            locationView.setOnClickListener(this);
        }
        if (disableTagView != null) {
            disableTagView.setOnClickListener(this);
        }
        if (disableLocationView != null) {
            disableLocationView.setOnClickListener(this);
        }
        if (pwdView != null) {
            pwdView.setOnClickListener(this);
        }
        if (disableGameView != null) {
            disableGameView.setOnClickListener(this);
        }
        if (gameNameView != null) {
            gameNameView.setOnClickListener(this);
        }
        if (payModeView != null) {
            payModeView.setOnClickListener(this);
        }
        if (coverView != null) {
            coverView.setOnClickListener(this);
        }

    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // With the skip view present, the rest of setup is bypassed: no background, web page,
        // location request or permission check runs.
        if (skipNowView != null) {
            startLiveRoom();
            return;
        }
        // initViewState may already have fetched the cache object; the null check keeps that same
        // instance.
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }
        this.loadBackground();
        this.initWebView();
        requestLocationPermission();
        // The result is ignored here. A ban or pending review closes the screen inside the check,
        // and a required verification shows the dialog.
        checkAnchorPermission(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes chain the cover flow: 3 is the camera (crop the saved file), 2 is the
        // gallery (resolve the URI to a file path, then crop), and 9 is the crop result, whose
        // PICPATH is shown and then uploaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == 3) {
                cropImage(cameraPath);
            } else if (requestCode == 2) {
                Uri fileUri = data.getData();
                String path = SysUtil.getRealpathFromUri(StartShowActivity.this, fileUri);
                cropImage(path);
            } else if (requestCode == 9) {
                coverPath = data.getStringExtra("PICPATH");
                GlideImageLoader.loadFileImage(this, coverView, coverPath);
                previewPickedCover();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // When the title field exists, a non-empty title is required, and it is written to the
        // user cache so the next visit starts with it.
        if (id == R.id.tv_startshow) {
            if (titleEdit != null) {
                title = titleEdit.getText().toString();
                if (StringUtil.isEmptyOrNull(title)) {
                    String tip = getResources().getString(R.string.startshow_tip_no_title);
                    showToastShort(tip);
                    return;
                }
                userCache.cacheKaiboTitle = title;
                UserCache.getInstance().saveCache(userCache);
            }

            if (shareView == null) {
                startLiveRoom();
                return;
            }
            // Selected index maps to share type: 0→0, 1→2, 2→3, 3→1, 4→4, and -1 means no share,
            // so the room starts at once. A share only opens the chooser; the room starts later,
            // when onShareStatus receives a result.
            if (shareView.getSelected() == -1) {
                startLiveRoom();
            } else if (shareView.getSelected() == 0) {
                shareRoom(0);
            } else if (shareView.getSelected() == 1) {
                shareRoom(2);
            } else if (shareView.getSelected() == 2) {
                shareRoom(3);
            } else if (shareView.getSelected() == 3) {
                shareRoom(1);
            } else if (shareView.getSelected() == 4) {
                shareRoom(4);
            }
        } else if (id == R.id.tv_location) {
            enableLocation();
        } else if (id == R.id.tv_addtag) {
            showTagChooser();
        } else if (id == R.id.iv_disabletag) {
            clearTag();
        } else if (id == R.id.iv_disablelocation) {
            disableLocation();
        } else if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.tv_pwd) {
            togglePwd();
        } else if (id == R.id.iv_disablegame) {
            clearGame();
        } else if (id == R.id.tv_addgame) {
            showGameChooser();
        } else if (id == R.id.tv_paymode) {
            togglePayMode();
        } else if (id == R.id.iv_cover) {
            showCoverChooser();
        }
    }

    /**
     * Only flips the flag and the selected look; the value reaches the live room as ISPAYMODE.
     */
    private void togglePayMode() {
        isPayMode = !isPayMode;
        if (payModeView != null) {
            payModeView.setSelected(isPayMode);
        }
    }


    private void requestCameraPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        // The camera opens only when the permission is granted; a denial or an error does nothing.
        rxPermissions.request(Manifest.permission.CAMERA).subscribe(new Observer<Boolean>() {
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
     * Skipped when the crop result carried no path.
     */
    private void previewPickedCover() {
        if (!StringUtil.isEmptyOrNull(coverPath)) {
            previewImage(coverPath);
        }
    }

    private void showDefaultLocation() {
        if (locationView != null) {
            String defaultLoc = getResources().getString(R.string.default_location_name);
            locationView.setText(defaultLoc);
        }
    }

    /**
     * Opens the share chooser with the user number as room number, the current title, the nickname
     * and the mapped share type. MODE is fixed at 0 here.
     */
    private void shareRoom(int shareType) {
        Intent intent = new Intent();
        UserCache userCache = UserCache.getInstance().getCache();
        intent.putExtra("ROOMNUMBER", userCache.usernumber);
        intent.putExtra("SHOWTITLE", title);
        intent.putExtra("NICKNAME", userCache.nickname);
        intent.putExtra("SHARETYPE", shareType);
        intent.putExtra("MODE", 0);
        ActivityRegistry.createActivity("SHARECHOOSEACTIVITY").startActivity(this, intent);


    }


    /**
     * On grant, the locator is reset so that a fresh position arrives later as a LocationResult
     * event. On denial, the default location name is shown with a long tip.
     */
    private void requestLocationPermission() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    AmapLocator.reset();
                } else {
                    showDefaultLocation();
                    String tip = getResources().getString(R.string.Permission_tip_location_failure);
                    showToastLong(tip);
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
     * The city falls back to the default name. The start button is disabled before launching
     * PlayLiveActivity, and this screen then finishes.
     */
    private void startLiveRoom() {
        Intent intent = new Intent();
        intent.putExtra("MODE2", 0);
        intent.putExtra("GAMEID", gameId);
        intent.putExtra("TITLE", title);
        intent.putExtra("ISPAYMODE", isPayMode);
        intent.putExtra("TAGID", tagId);
        intent.putExtra("ROOMPWD", roomPwd);
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        intent.putExtra("CITYNAME", cityName);
        intent.putExtra("LOCATION_LAT", latitude);
        intent.putExtra("LOCATION_LNG", longitude);
        intent.putExtra("ENABLELOCATION", enableLocation);
        // True only when the skip view exists, meaning this setup screen's choices were never
        // shown to the user.
        intent.putExtra("NEED_STARTSHOW_VIEW", skipNowView != null);

        if (startButton != null) {
            startButton.setEnabled(false);
        }

        PlayLiveActivity.start(this, intent);
        finish();
    }

    /**
     * Names the photo by the current milliseconds under the temp directory; for a time of 1234 ms
     * the file is tempPath + "1234.jpg". Request code 3 routes the result to cropImage.
     */
    private void openCamera() {
        cameraPath = StoragePaths.tempPath + DateUtil.getCurrentMS() + ".jpg";
        File file = new File(cameraPath);
        SysUtil.startCamera(this, file, 3);
    }

    /**
     * Any value other than "1", such as one set by a web call, counts as off and becomes "1".
     */
    private void togglePwd() {
        if ("1".equals(roomPwd)) {
            roomPwd = "0";
            if (pwdView != null) {
                pwdView.setSelected(false);
            }
            // The label text is set inside the icon check, so it changes only when the icon view
            // exists.
            if (pwdIconView != null) {
                pwdIconView.setImageResource(R.drawable.startshow_pwd_no);
                pwdView.setText(getResources().getString(R.string.StartShow_txt_6));
            }

        } else {
            roomPwd = "1";
            if (pwdView != null) {
                pwdView.setSelected(true);
            }
            if (pwdIconView != null) {
                pwdIconView.setImageResource(R.drawable.startshow_pwd_on);
                pwdView.setText(getResources().getString(R.string.StartShow_txt_6_on));
            }
        }
    }


    /**
     * Passes the cropped path to UploadHelper.uploadCover; the helper is created on first use and
     * reused afterwards.
     */
    private void previewImage(String path) {
        if (imagePreviewHelper == null) {
            imagePreviewHelper = new UploadHelper(getApplication());
        }
        imagePreviewHelper.uploadCover(this, path);
    }


    /**
     * Built once: the camera option goes through the permission request, and the gallery option
     * goes straight to the picker with request code 2.
     */
    private void showCoverChooser() {
        if (coverChooser == null) {
            coverChooser = new PhotoTypeDialog(this);

            coverChooser.setPhotoTypeListener(new PhotoTypeDialog.PhotoTypeListener() {
                @Override
                public void onCamera() {
                    requestCameraPermission();
                }

                @Override
                public void onDcim() {
                    choosePhoto();
                }
            });
        }
        coverChooser.show();
    }

    /**
     * The listener is attached once, but the room number is refreshed on every show. A selection
     * records gameid and shows the game's name.
     */
    private void showGameChooser() {
        if (gameChooser == null) {
            gameChooser = new GameListDialog(StartShowActivity.this);
            gameChooser.setOnGameSelectedListener(new GameSelectListener() {

                @Override
                public void onGameSelected(GameItem gameItem) {
                    // The name label is updated only when the clear icon exists, but gameId is
                    // always recorded.
                    if (disableGameView != null) {
                        disableGameView.setVisibility(View.VISIBLE);
                        gameNameView.setText(gameItem.name);
                    }
                    gameId = gameItem.gameid;
                }
            });
        }
        gameChooser.setRoomNumber(userCache.usernumber);
        gameChooser.show();
    }

    private void choosePhoto() {
        SysUtil.choosePhoto(this, 2);
    }


    /**
     * Built once; a selection stores the tag id in the activity field and shows the name only when
     * the clear icon exists.
     */
    private void showTagChooser() {
        if (tagChooser == null) {
            tagChooser = new StartShowTagDialog(StartShowActivity.this);
            tagChooser.setTagListener(new TagSelectListener() {

                @Override
                public void onTagSelected(String tagName, String tagId) {
                    if (disableTagView != null) {
                        disableTagView.setVisibility(View.VISIBLE);
                        tagView.setText(tagName);
                    }
                    StartShowActivity.this.tagId = tagId;
                }
            });
        }
        tagChooser.show();
    }

    /**
     * The result comes back under request code 9, with the cropped file path in PICPATH.
     */
    private void cropImage(String path) {
        Intent intetnt = new Intent(this, ImageCropActivity.class);
        intetnt.putExtra("PICPATH", path);
        intetnt.putExtra("TYPE", 0);
        this.startActivityForResult(intetnt, 9);
    }

    /**
     * Restores the placeholder text and sets gameId to null, so the live room then gets no GAMEID
     * value.
     */
    private void clearGame() {
        if (disableGameView != null) {
            disableGameView.setVisibility(View.INVISIBLE);
            String gameName = getResources().getString(R.string.StartShow_txt_5);
            gameNameView.setText(gameName);
        }
        this.gameId = null;
    }

    /**
     * Hides the clear icon and shows the off label. The flag goes into the shared cache object,
     * which is written out when the start button saves the title.
     */
    private void disableLocation() {
        if (disableLocationView != null) {
            disableLocationView.setVisibility(View.INVISIBLE);
            String location = getResources().getString(R.string.StartShow_txt_4);
            locationView.setText(location);
        }
        enableLocation = false;
        userCache.isLocationOn = false;
    }

    private void clearTag() {
        if (disableTagView != null) {
            disableTagView.setVisibility(View.INVISIBLE);
            String tagName = getResources().getString(R.string.StartShow_txt_3);
            tagView.setText(tagName);
        }
        tagId = null;
    }

    /**
     * Shows the known city, or the default name if no location has arrived yet; a later successful
     * onLocationResult replaces the text while location stays on.
     */
    private void enableLocation() {
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        if (disableLocationView != null) {
            disableLocationView.setVisibility(View.VISIBLE);
            locationView.setText(cityName);
        }

        enableLocation = true;
        userCache.isLocationOn = true;
    }

    private WebView webView;
    private JsCallInterface jsBridge;
    private UrlCheckHelper urlCheckHelper;
    /**
     * Supplies the user agent for page requests.
     */
    private WebViewListener webTokenProvider;
    private String webUrl;
    /**
     * The page URL is base + "games/" + gameSelectPath + "?locationName=" + cityName. For a city
     * "X" it ends with "select_game0915/?locationName=X". The city is URL-encoded, and the default
     * name stands in when no city is known.
     */
    private String gameUrlBase = ApiUrls.baseUrl + "games/";
    private String gameSelectPath = "select_game0915/";//开播选择游戏
    private String locationQuery = "?locationName=";

    /**
     * Does nothing when the layout has no web view. Otherwise it exposes jsBridge to page scripts
     * as "liveapp", installs the URL interceptor and the user-agent listener, and loads the game
     * page.
     */
    private void initWebView() {
        if (webView == null) {
            return;
        }
        jsBridge = new JsCallInterface(this);
        webView.initWithJsCallback(jsBridge, "liveapp");
        webView.setActivity(this);
        webView.setUrlCheckHeper(getUrlCheckHelper());
        webView.setListener(getWebTokenProvider());
        loadWebUrl();
    }

    /**
     * Decodes the background on a pool thread and posts the holder on EventBus for onLoadBitmap.
     * The lock guards only the short reads and writes of shared state, not the decode, so
     * onDestroy does not wait on decoding.
     */
    private void loadBackground() {
        if (bgView == null) {
            return;
        }
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bg;
                synchronized (StartShowActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    // The holder is created once and reused; if it already has a live bitmap, that
                    // bitmap is posted again without decoding.
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bg = data.bitmap;
                }
                if (bg == null || bg.isRecycled()) {
                    bg = BitmapUtil.resToBitmapHD(getResources(), R.drawable.startshow_bg);
                    synchronized (StartShowActivity.this) {
                        // If the activity was destroyed, or its holder was replaced or cleared
                        // during decoding, the new bitmap is recycled at once instead of being
                        // stored.
                        if (destroyed || bitmapData != data) {
                            if (bg != null) {
                                bg.recycle();
                            }
                            return;
                        }
                        data.bitmap = bg;
                    }
                }
                // Posted outside the lock; with MAIN thread mode the subscriber runs on the UI
                // thread.
                EventBus.getDefault().post(data);
            }
        });
    }

    /**
     * Rebuilt on each call, so a later location result reloads the page with the real city instead
     * of the default.
     */
    private void loadWebUrl() {
        String city = StringUtil.isEmptyOrNull(cityName)
                ? getResources().getString(R.string.default_location_name) : cityName;
        webUrl = gameUrlBase +
                gameSelectPath +
                locationQuery +
                Uri.encode(city);
        if (webView != null) {
            webView.loadUrl(webUrl);
        }
    }

    /**
     * Handles the jscall_ pseudo-URLs that the page navigates to, returning true when one is
     * consumed and false for any other URL.
     */
    private UrlCheckHelper getUrlCheckHelper() {
        if (urlCheckHelper == null) {
            urlCheckHelper = new JsUrlHandler(this, this) {
                /**
                 * @param url jscall_createGameRoom_1_111111
                 */
                @Override
                public boolean handleUrl(String url) {
                    // Checks run in order, so jscall_createLiveRoom_ must be tested before the
                    // bare jscall_createLiveRoom, which it contains.
                    if (url.contains("jscall_createGameRoom_")) {//选择游戏
                        // For jscall_createGameRoom_1_111111, this yields gameId "1" and pwd
                        // "111111"; without a second part the caught index error leaves pwd empty.
                        String jsParam = url.split("jscall_createGameRoom_")[1];
                        String[] split = jsParam.split("_");
                        String gameId = split[0];
                        String pwd = "";
                        try {
                            pwd = split[1];
                        } catch (Exception e) {

                        }
                        StartShowActivity.this.gameId = gameId;
                        StartShowActivity.this.roomPwd = pwd;
                        startLiveRoom();
                    } else if (url.contains("jscall_createLiveRoom_")) {//不选游戏
                        // Everything after the prefix becomes the password, and the game is set to
                        // an empty string.
                        String[] split = url.split("jscall_createLiveRoom_");
                        String pwd = "";
                        try {
                            pwd = split[1];
                        } catch (Exception e) {

                        }
                        StartShowActivity.this.gameId = "";
                        StartShowActivity.this.roomPwd = pwd;
                        startLiveRoom();
                    } else if (url.contains("jscall_createLiveRoom")) {
                        StartShowActivity.this.gameId = "";
                        StartShowActivity.this.roomPwd = "";
                        startLiveRoom();
                    } else if (url.contains("jscall_createRoom_")) {
                        // Underscore fields are game id, password and location flag. For
                        // jscall_createRoom_5_1_0 that gives game "5", pwd "1" and location off.
                        // Missing fields become empty strings, and a missing flag keeps the
                        // current location setting.
                        String[] parts = url.split("jscall_createRoom_");
                        String jsParam = parts.length > 1 ? parts[1] : "";
                        String[] split = jsParam.split("_");
                        String gameId = split[0];
                        String pwd = split.length > 1 ? split[1] : "";
                        String showLocation = split.length > 2 ? split[2] : (enableLocation ? "1" : "0");
                        StartShowActivity.this.gameId = gameId;
                        StartShowActivity.this.roomPwd = pwd;
                        StartShowActivity.this.enableLocation = "1".equals(showLocation);
                        startLiveRoom();
                    } else if (url.contains("jscall_close")) {
                        StartShowActivity.this.finish();
                    } else {
                        return false;
                    }
                    return true;
                }
            };
        }
        return urlCheckHelper;
    }

    /**
     * The user agent carries the current UTC milliseconds and the app version, and is rebuilt on
     * every call.
     */
    private WebViewListener getWebTokenProvider() {
        if (webTokenProvider == null) {
            webTokenProvider = new WebViewListener() {
                @Override
                public String getUserAgent() {
                    String time = String.valueOf(DateUtil.getCurrentUtcMS());
                    return HttpManager.buildUserAgent(time, HttpManager.appVersion);
                }
            };
        }
        return webTokenProvider;
    }

    /**
     * Registration here is paired with the unregister in onDestroy. cameraPath comes back from the
     * saved state for a camera result that arrives after recreation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString("cameraPath");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cameraPath", cameraPath);
    }

    /**
     * Sets destroyed and frees the bitmap under the same lock the loader uses, so a decode that
     * finishes afterwards recycles its own bitmap.
     */
    @Override
    protected void onDestroy() {
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                Bitmap bg = bitmapData.bitmap;
                if (bg != null && !bg.isRecycled()) {
                    bg.recycle();
                }
                bitmapData = null;
            }
        }
        if (webView != null) {
            webView.loadBlankPage();
            webView.destroy();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Ignores a holder whose bitmap onDestroy has already recycled.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData bd) {
        if (bd == null) {
            return;
        }
        if (bgView == null) {
            return;
        }

        Bitmap bg = bd.bitmap;
        if (bg != null && !bg.isRecycled()) {
            bgView.setImageBitmap(bg);
        }
    }

    /**
     * A successful result is stored even while location is off, so turning it on later shows the
     * real city. The label and web page follow only while location is on, and a failure then shows
     * the default name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityName = result.cityName;
            latitude = result.lat;
            longitude = result.lng;
        }
        if (enableLocation) {
            if (result.isSuccess) {
                if (locationView != null) {
                    locationView.setText(result.cityName);
                }
                if (webView != null) {
                    loadWebUrl();
                }
            } else {
                showDefaultLocation();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Status 1, 2 and 3 all start the live room; status 0 and any other value leave the screen as
     * it is.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShareStatus(ShareStatusData statusData) {
        if (statusData.status == 0) {

        } else if (statusData.status == 3) {
            startLiveRoom();
        } else if (statusData.status == 1) {
            startLiveRoom();
        } else if (statusData.status == 2) {
            startLiveRoom();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * A lookup returns null when the layout lacks that view, which is why later code guards these
     * fields with null checks.
     */
    @Override
    protected void initViews(Bundle savedInstanceState) {
        startButton = (TextView) findViewById(R.id.tv_startshow);
        bgView = (ImageView) findViewById(R.id.iv_bg);
        closeView = findViewById(R.id.iv_close);
        disableLocationView = findViewById(R.id.iv_disablelocation);
        disableTagView = findViewById(R.id.iv_disabletag);
        locationView = (TextView) findViewById(R.id.tv_location);
        tagView = (TextView) findViewById(R.id.tv_addtag);
        titleEdit = (EditText) findViewById(R.id.et_title);
        pwdView = (TextView) findViewById(R.id.tv_pwd);
        disableGameView = (ImageView) findViewById(R.id.iv_disablegame);
        gameNameView = (TextView) findViewById(R.id.tv_addgame);
        payModeView = (TextView) findViewById(R.id.tv_paymode);
        pwdIconView = (ImageView) findViewById(R.id.iv_pwd_icon);
        shareView = (KaiBoShareView) findViewById(R.id.kaiboShareView);
        webView = (WebView) findViewById(R.id.webView);
        coverView = (ImageView) findViewById(R.id.iv_cover);
        skipNowView = findViewById(R.id.v_skip_now);
    }

    /**
     * The title falls back from the cached last title, to TxtCache's default_kaibo_title, to the
     * bundled default string.
     */
    @Override
    protected void initViewState(Bundle savedInstanceState) {
        super.initViewState(savedInstanceState);
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }
        title = userCache.cacheKaiboTitle;
        if (StringUtil.isEmptyOrNull(title)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            title = cache.default_kaibo_title;
        }
        if (StringUtil.isEmptyOrNull(title)) {
            title = getResources().getString(R.string.default_kaibo_title);
        }
        if (titleEdit != null) {
            titleEdit.setText(title);
        }

        // Restores the saved location choice through the same methods the buttons use, which also
        // sets enableLocation and writes the flag back to the cache.
        if (userCache.isLocationOn) {
            enableLocation();
        } else {
            disableLocation();
        }
        if (coverView != null) {
            // Loads the user's live_banner through the image URL builder, with a placeholder until
            // it arrives.
            GlideImageLoader.loadUrlPlaceholder(this, coverView, ApiUrls.imgUrl(userCache.live_banner));
        }
    }


}
