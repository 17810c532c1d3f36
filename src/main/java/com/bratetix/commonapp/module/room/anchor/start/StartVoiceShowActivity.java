/*
 * Runs the setup screen shown before a voice live show starts. It collects a title, an optional
 * tag and game, a room-password flag, a pay-mode flag and a location-display choice, then passes
 * them as Intent extras to PlayLiveActivity and finishes. The lifecycle hooks override the base
 * class, and initData starts the background decode, the location permission request and the anchor
 * check. The background bitmap and location results arrive as EventBus events on the main thread.
 * A lock on the activity instance guards bitmapData and destroyed, which the worker thread and
 * onDestroy both touch.
 */
package com.bratetix.commonapp.module.room.anchor.start;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.bratetix.commonapp.module.room.PlayLiveActivity;
import com.bratetix.commonapp.module.room.dialog.game.GameListDialog;
import com.bratetix.commonapp.module.room.dialog.game.GameSelectListener;
import com.bratetix.commonapp.module.room.tagpick.StartShowTagDialog;
import com.bratetix.commonapp.module.room.tagpick.TagSelectListener;
import com.bratetix.commonapp.pojo.game.GameItem;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import lib.util.BitmapUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class StartVoiceShowActivity extends BaseStartShowActivity {

    private TextView startButton;
    private ImageView bgImage;
    private ImageView closeButton;
    private ImageView disableLocationView;
    private ImageView disableTagView;
    private TextView locationView;
    private TextView addTagView;
    private EditText titleEdit;
    private TextView pwdView;
    private ImageView disableGameView;
    private TextView addGameText;
    private TextView payModeView;
    /**
     * Created lazily in loadBackground and shut down in onDestroy; null means no background load
     * was ever started.
     */
    private ExecutorService executor;
    /**
     * Shared with the background worker; read and replaced only while holding the lock on this
     * activity.
     */
    private BitmapData bitmapData;
    /**
     * Set under the same lock in onDestroy; the worker checks it before storing a freshly decoded
     * bitmap.
     */
    private boolean destroyed;
    private RxPermissions permissions;
    private UserCache userCache;
    private View skipView;

    private StartShowTagDialog tagDialog;
    private GameListDialog gameDialog;
    /**
     * Empty until a successful location result; enableLocation and startShow fall back to the
     * default location string when it is empty.
     */
    private String cityName;
    private String tagId;
    private String gameId;
    private String title;
    /**
     * String flag sent as the ROOMPWD extra: "1" when the password switch is on, "0" otherwise.
     */
    private String roomPwd = "0";
    private boolean payMode = false;
    /**
     * Tracks userCache.isLocationOn and decides whether onLocationResult may overwrite the
     * location label.
     */
    private boolean locationEnabled = true;


    @Override
    protected void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_startvoiceshow);
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        skipView = findViewById(R.id.v_skip_now);
        startButton = (TextView) findViewById(R.id.tv_startshow);
        bgImage = (ImageView) findViewById(R.id.iv_bg);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        disableLocationView = (ImageView) findViewById(R.id.iv_disablelocation);
        disableTagView = (ImageView) findViewById(R.id.iv_disabletag);
        locationView = (TextView) findViewById(R.id.tv_location);
        addTagView = (TextView) findViewById(R.id.tv_addtag);
        titleEdit = (EditText) findViewById(R.id.et_title);
        pwdView = (TextView) findViewById(R.id.tv_pwd);
        disableGameView = (ImageView) findViewById(R.id.iv_disablegame);
        addGameText = (TextView) findViewById(R.id.tv_addgame);
        payModeView = (TextView) findViewById(R.id.tv_paymode);
    }

    @Override
    protected void initViewState(Bundle savedInstanceState) {
        super.initViewState(savedInstanceState);
        // Both this hook and initData load the cache only when it is still null, so whichever runs
        // first fills it and the other reuses it.
        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }
        // Title falls back in three steps: the cached title, then the text-cache default, then the
        // string resource; with the first two empty, the resource text is used.
        title = userCache.cacheKaiboTitle;
        if (StringUtil.isEmptyOrNull(title)) {
            TxtCache cache = TxtCache.getCache(getApplication());
            title = cache.default_kaibo_title;
        }
        if (StringUtil.isEmptyOrNull(title)) {
            title = getResources().getString(R.string.default_kaibo_title);
        }
        titleEdit.setText(title);
        // Restores the last location choice; both branches also write that choice back into
        // userCache.
        if (userCache.isLocationOn) {
            enableLocation();
        } else {
            disableLocation();
        }
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        startButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        addTagView.setOnClickListener(this);
        locationView.setOnClickListener(this);
        disableTagView.setOnClickListener(this);
        disableLocationView.setOnClickListener(this);
        pwdView.setOnClickListener(this);
        disableGameView.setOnClickListener(this);
        addGameText.setOnClickListener(this);
        payModeView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // On this path the background load, the location permission request and the anchor
        // permission check are all skipped.
        if (skipView != null) {//布局带跳过视图时直接开播
            startShow();
            return;
        }

        if (userCache == null) {
            userCache = UserCache.getInstance().getCache();
        }

        loadBackground();
        requestLocationPermission();
        checkAnchorPermission(true);
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; ids not listed below fall through with no action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_startshow://开启直播
                startShow();
                break;
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_addtag:
                showTagDialog();
                break;
            case R.id.iv_disabletag:
                clearTag();
                break;
            case R.id.tv_location:
                enableLocation();
                break;
            case R.id.iv_disablelocation:
                disableLocation();
                break;
            case R.id.tv_pwd:
                togglePwd();
                break;
            case R.id.tv_addgame:
                showGameDialog();
                break;
            case R.id.iv_disablegame:
                clearGame();
                break;
            case R.id.tv_paymode:
                togglePayMode();
                break;
        }
    }

    /**
     * The selected state of the view mirrors the flag, which is sent as ISPAYMODE.
     */
    private void togglePayMode() {
        payMode = !payMode;
        payModeView.setSelected(payMode);
    }

    /**
     * The dialog and its listener are built once; the room number is refreshed from userCache on
     * every open.
     */
    private void initGameDialog() {
        if (gameDialog == null) {
            gameDialog = new GameListDialog(this);
            gameDialog.setOnGameSelectedListener(new GameSelectListener() {
                @Override
                public void onGameSelected(GameItem item) {
                    disableGameView.setVisibility(View.VISIBLE);
                    addGameText.setText(item.name);
                    gameId = item.gameid;
                }
            });
        }
        gameDialog.setRoomNumber(userCache.usernumber);
    }

    /**
     * Restores the placeholder text and nulls gameId, so GAMEID is sent as null.
     */
    private void clearGame() {
        disableGameView.setVisibility(View.INVISIBLE);
        addGameText.setText(getResources().getString(R.string.StartShow_txt_5));
        gameId = null;
    }

    private void showGameDialog() {
        initGameDialog();
        gameDialog.show();
    }


    /**
     * 切换房间密码开关
     */
    private void togglePwd() {
        // Any value other than "1" counts as off, so the next toggle sets it to "1".
        if ("1".equals(roomPwd)) {
            roomPwd = "0";
            pwdView.setSelected(false);
        } else {
            roomPwd = "1";
            pwdView.setSelected(true);
        }
    }


    /**
     * 取消标签
     */
    private void clearTag() {
        // Nulling tagId makes startShow send a null TAGID extra.
        disableTagView.setVisibility(View.INVISIBLE);
        addTagView.setText(getResources().getString(R.string.StartShow_txt_3));
        tagId = null;
    }

    /**
     * 开启位置显示
     */
    private void enableLocation() {
        disableLocationView.setVisibility(View.VISIBLE);
        // If no city has been resolved yet, the default name is stored in cityName; a later
        // successful location result replaces it.
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        locationView.setText(cityName);
        locationEnabled = true;
        // Only changes the in-memory cache; it is persisted when startShow calls saveCache.
        userCache.isLocationOn = true;
    }

    /**
     * 关闭位置显示
     */
    private void disableLocation() {
        disableLocationView.setVisibility(View.INVISIBLE);
        locationView.setText(getResources().getString(R.string.StartShow_txt_4));
        locationEnabled = false;
        userCache.isLocationOn = false;
    }

    /**
     * 显示标签选择框
     */
    private void showTagDialog() {
        // Built once and reused; each selection shows the clear icon and overwrites tagId.
        if (tagDialog == null) {
            tagDialog = new StartShowTagDialog(this);
            tagDialog.setTagListener(new TagSelectListener() {
                @Override
                public void onTagSelected(String tagName, String id) {
                    disableTagView.setVisibility(View.VISIBLE);
                    addTagView.setText(tagName);
                    tagId = id;
                }
            });
        }
        tagDialog.show();
    }

    private void startShow() {
        // The title is read at click time; an empty title shows a toast and returns before
        // anything is saved or launched.
        title = titleEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(title)) {
            String txt = getResources().getString(R.string.startshow_tip_no_title);
            showToast(txt);
            return;
        }

        // Saving the title lets initViewState pre-fill it on the next visit; this also persists
        // the location choice held in userCache.
        userCache.cacheKaiboTitle = title;
        UserCache.getInstance().saveCache(userCache);
        Intent intent = new Intent();
        intent.putExtra("MODE2", 1);
        intent.putExtra("GAMEID", gameId);
        intent.putExtra("TITLE", this.title);
        intent.putExtra("ISPAYMODE", payMode);
        intent.putExtra("TAGID", tagId);
        intent.putExtra("ROOMPWD", roomPwd);
        // Guarantees a non-empty CITYNAME even when location never resolved.
        if (StringUtil.isEmptyOrNull(cityName)) {
            cityName = getResources().getString(R.string.default_location_name);
        }
        intent.putExtra("CITYNAME", cityName);
        intent.putExtra("ENABLELOCATION", locationEnabled);
        // Disabled before launching so a second tap cannot start PlayLiveActivity again before
        // finish takes effect.
        startButton.setEnabled(false);
        PlayLiveActivity.start(this, intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // shutdownNow interrupts a running load, but a decode may still complete; the destroyed
        // check under the lock then discards its bitmap.
        if (executor != null) {
            executor.shutdown();
            executor.shutdownNow();
        }
        // Taking the lock here means the worker cannot attach a new bitmap between the destroyed
        // flag being set and the recycle.
        synchronized (this) {
            destroyed = true;
            if (bitmapData != null) {
                Bitmap bitmap = bitmapData.bitmap;
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                bitmapData = null;
            }
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadBitmap(BitmapData data) {
        // The recycled check covers an event delivered after onDestroy has already recycled the
        // bitmap.
        if (data == null) {
            return;
        }
        Bitmap bitmap = data.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            bgImage.setImageBitmap(bitmap);
        }
    }

    private void loadBackground() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool();
        }
        executor.submit(new Runnable() {
            @Override
            public void run() {
                BitmapData data;
                Bitmap bitmap;
                // First critical section: reuses an existing BitmapData and bitmap, so repeated
                // loads do not decode twice.
                synchronized (StartVoiceShowActivity.this) {
                    if (destroyed) {
                        return;
                    }
                    if (bitmapData == null) {
                        bitmapData = new BitmapData();
                    }
                    data = bitmapData;
                    bitmap = data.bitmap;
                }
                // The decode runs outside the lock, so onDestroy is not blocked while it works.
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = BitmapUtil.resToBitmapHD(getResources(), R.drawable.startshow_bg);
                    synchronized (StartVoiceShowActivity.this) {
                        // If the activity was destroyed or bitmapData was replaced during the
                        // decode, the new bitmap is recycled instead of being stored, so it is not
                        // kept.
                        if (destroyed || bitmapData != data) {
                            if (bitmap != null) {
                                bitmap.recycle();
                            }
                            return;
                        }
                        data.bitmap = bitmap;
                    }
                }
                // Posted via EventBus and handled on the main thread by onLoadBitmap, which sets
                // it on the view.
                EventBus.getDefault().post(data);
            }
        });
    }


    private void requestLocationPermission() {
        if (permissions == null) {
            permissions = new RxPermissions(this);
        }
        // RxPermissions asks for both location permissions together and emits one Boolean, true
        // only when every requested permission is granted.
        permissions.request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Observer<Boolean>() {

                    @Override
                    public void onSubscribe(Disposable disposable) {

                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        if (aBoolean) {//都已授权
                            AmapLocator.reset();
                        } else {
                            // On denial only the label is reset and a tip is shown;
                            // locationEnabled and the user cache stay unchanged.
                            resetLocationText();
                            String tip = getResources().getString(R.string.Permission_tip_location_failure);
                            showTip(tip);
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
     * Changes only the label; cityName keeps whatever it last held.
     */
    private void resetLocationText() {
        locationView.setText(getResources().getString(R.string.default_location_name));
    }

    /**
     * A successful result updates cityName even while display is off, so a later enableLocation
     * shows the real city. A failure keeps the old cityName and resets the label only when display
     * is on.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationResult(LocationResult result) {
        if (result.isSuccess) {
            cityName = result.cityName;
        }
        if (locationEnabled) {
            if (result.isSuccess) {
                locationView.setText(result.cityName);
            } else {
                resetLocationText();
            }
        }
    }


}
