/*
 * Lists audio files from the device media store so the user can pick some and hand them back.
 * After creation it sets up the adapter and asks for storage permissions. When they are granted it
 * starts the load-all loader, and onLoadFinished filters the cursor rows into scanItems, the list
 * shared with the adapter. The count label is refreshed after each load. Submit collects the items
 * marked selected, posts them as one MusicScanResult on the default EventBus and closes the
 * screen.
 */
package com.bratetix.commonapp.module.room.extra.music.scan;

import android.Manifest;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.room.extra.music.scan.adapter.MusicScanAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;
import org.greenrobot.eventbus.EventBus;

public class MusicScanActivity extends BaseRouterActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ImageView backButton;
    private LinearLayout scanLayout;
    private MyRecyclerView recyclerView;
    private TextView submitButton;
    private TextView numText;

    private ArrayList<MusicScanItem> scanItems;
    private MusicScanAdapter scanAdapter;
    /**
     * Loader ids: only id 0 (LOADER_ALL) is started here, and LOADER_PATH expects a path string in
     * the loader args.
     */
    private static final int LOADER_ALL = 0;     // 加载所有的音频
    private static final int LOADER_PATH = 1;    // 加载某个文件夹下的音频
    /**
     * Column order matters because the loader code refers to these columns by index: 0 is the file
     * path, 1 the title, 2 the date added, 3 the artist and 4 the duration.
     */
    private final String[] projection = {
            MediaStore.Audio.Media.DATA,               //音频文件的路径
            MediaStore.Audio.Media.TITLE,            //标题
            MediaStore.Audio.Media.DATE_ADDED,       //媒体被添加的时间，距离1970年的秒数
            MediaStore.Audio.Media.ARTIST,            //艺术家
            MediaStore.Audio.Media.DURATION,          //时长
            MediaStore.Audio.Media._ID                //ID
    };
    private RxPermissions permissionHelper;
    private MusicScanResult scanResult;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_localmusic_scan);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backButton.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {

        backButton = (ImageView) findViewById(R.id.iv_back);
        scanLayout = (LinearLayout) findViewById(R.id.scanLL);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_list);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        numText = (TextView) findViewById(R.id.tv_num);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        numText.setText(String.format(getResources().getString(R.string.music_local_scan_num_format), "0"));
    }

    /**
     * Creates the list and the adapter once and keeps them, so onLoadFinished can fill scanItems
     * in place and the adapter shows the result.
     */
    private void initAdapter() {
        if (scanItems == null) {
            scanItems = new ArrayList<>();
        }
        if (scanAdapter == null) {
            scanAdapter = new MusicScanAdapter(this, scanItems);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(scanAdapter);
    }

    private void requestPermissionAndLoad() {
        if (permissionHelper == null) {
            permissionHelper = new RxPermissions(this);
        }
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        // The request emits a boolean. True starts the loader with id 0, which is LOADER_ALL;
        // false only shows a toast and leaves the list empty.
        permissionHelper.request(permissions).subscribe(new Observer<Boolean>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(Boolean aBoolean) {
                if (aBoolean) {
                    getSupportLoaderManager().initLoader(0, null, MusicScanActivity.this);
                } else {
                    showToast("您未通过读写权限，无法显示本地文件");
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
     * Both queries sort by date added, newest first. LOADER_PATH matches any file path that
     * contains the given text, so a path of /Music matches /sdcard/Music/a.mp3. It needs a
     * non-null args bundle with a path entry, and any other id gives null.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == LOADER_ALL) {
            return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, projection[2] + " DESC");
        } else if (id == LOADER_PATH) {
            String path = args.getString("path");
            String selection = projection[0] + " like ?";
            String[] selectionArgs = {"%" + path + "%"};
            return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    projection, selection, selectionArgs, projection[2] + " DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor leaves scanItems as it was; only a non-empty result clears and
        // refills it.
        if (data != null && data.getCount() > 0) {
            scanItems.clear();
            data.moveToFirst();
            do {
                String path = data.getString(data.getColumnIndexOrThrow(projection[0]));
                File file = new File(path);
                // Rows whose file no longer exists on disk are skipped.
                if (file.exists()) {
                    //排除小于30秒的音频文件
                    long duration = data.getLong(data.getColumnIndexOrThrow(projection[4]));
                    // Duration is in milliseconds, so the limit is 30,000 and a 29,500 ms clip is
                    // skipped. Inside the do-while, continue still goes on to moveToNext.
                    if (duration < 1000 * 30) {
                        continue;
                    }
                    String name = data.getString(data.getColumnIndexOrThrow(projection[1]));
                    long added = data.getLong(data.getColumnIndexOrThrow(projection[2]));
                    String singer = data.getString(data.getColumnIndexOrThrow(projection[3]));
                    // The media store's placeholder artist text, compared without regard to case,
                    // is turned into null so the item has no singer.
                    if (!StringUtil.isEmptyOrNull(singer)) {
                        if (singer.toLowerCase().equals("<unknown>")) {
                            singer = null;
                        }
                    }

                    MusicScanItem item = new MusicScanItem();
                    item.filepath = path;
                    item.musicname = name;
                    item.singer = singer;
                    scanItems.add(item);
                }
            } while (data.moveToNext());
            scanAdapter.notifyDataSetChanged();
        }
        // Counts the items kept after filtering, not the cursor rows.
        numText.setText(String.format(getResources().getString(R.string.music_local_scan_num_format), String.valueOf(scanItems.size())));
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        initAdapter();
        requestPermissionAndLoad();
    }

    private void startScan() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.scanLL:
                startScan();
                break;
            case R.id.tv_submit:
                submitSelected();
                break;
        }
    }

    /**
     * Returns without posting or closing when nothing was scanned or nothing is selected. One
     * MusicScanResult object is reused across submissions, and its list is replaced each time.
     */
    private void submitSelected() {
        if (ListUtil.isEmptyOrNull(scanItems)) {
            return;
        }
        ArrayList<MusicScanItem> selectedList = new ArrayList<>();
        for (MusicScanItem item : scanItems) {
            if (item.selected) {
                selectedList.add(item);
            }
        }
        if (ListUtil.isEmptyOrNull(selectedList)) {
            return;
        }
        if (scanResult == null) {
            scanResult = new MusicScanResult();
        }
        scanResult.list = selectedList;
        EventBus.getDefault().post(scanResult);
        finish();
    }
}
