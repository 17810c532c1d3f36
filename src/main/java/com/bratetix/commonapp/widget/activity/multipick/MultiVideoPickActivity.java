/*
 * Lets the user pick up to maxCount local videos from the device's MediaStore and returns their
 * paths. The intent supplies the limit and any preselected paths. Once storage permission is
 * granted, a CursorLoader queries videos newest first. onLoadFinished then builds allVideos, a
 * folder list whose first entry is an all-videos pseudo-folder, and the preselection. The grid
 * adapter shows displayedVideos, which filterVideos refills from allVideos when a folder is chosen
 * in VideoFolderPopup. Taps go through cached VideoClickListener objects that keep selectedVideos,
 * selectedPaths and the "完成(n/max)" label in step, and the ok button sends selectedPaths back as
 * the "VIDEOS" extra.
 */
package com.bratetix.commonapp.widget.activity.multipick;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.util.BitmapCache;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;
import com.tbruyelle.rxpermissions3.RxPermissions;

import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import lib.recyclerview.GridLayoutManager;
import lib.util.DateUtil;
import lib.util.DisplayUtil;
import lib.util.ListUtil;

public class MultiVideoPickActivity extends BaseTitleActivity implements LoaderManager.LoaderCallbacks<Cursor> {

    private ImageView backView;
    private TextView okView;
    private TextView folderView;
    private TextView timeView;
    private MyRecyclerView recyclerView;
    private View bottomView;
    /**
     * Upper bound on selections; onHandleIntent replaces it with the intent's "COUNT" extra when
     * present.
     */
    private int maxCount = 9;

    /**
     * Index 0 is the all-videos pseudo-folder once any file is loaded; VideoFolderPopup is given
     * this same list object.
     */
    private ArrayList<VFolder> folders;
    private ArrayList<Video> allVideos;
    /**
     * The adapter was built on this list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private ArrayList<Video> displayedVideos;
    /**
     * Maps an index in defaultPaths to the loaded video with that path, so preselected videos can
     * be added in the caller's order.
     */
    private HashMap<Integer, Video> selectedByIndex;
    /**
     * One listener per adapter position, each holding the Video it was created for, so the map
     * must be cleared whenever displayedVideos changes.
     */
    private HashMap<Integer, VideoClickListener> clickListeners;
    private VideoAdapter videoAdapter;
    private VideoFolderPopup folderPopup;
    private String allFolderName;
    private RxPermissions rxPermissions;

    /**
     * Column order matters: index 0 is the file path, 1 the display name, and 2 the add time used
     * for sorting.
     */
    private final String[] PROJECTION = new String[]{MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.DISPLAY_NAME,
            MediaStore.Video.Media.DATE_ADDED,
            MediaStore.Video.Media._ID,};
    private static final int LOADER_ALL = 0;
    private static final int LOADER_FOLDER = 1;

    /**
     * Paths returned to the caller; it starts as the intent's list and is edited as videos are
     * toggled.
     */
    private ArrayList<String> selectedPaths;
    private ArrayList<Video> selectedVideos;
    /**
     * Set to the same list object as selectedPaths, so toggles made after loading also change it.
     */
    private ArrayList<String> defaultPaths;

    /**
     * Returns the cached listener for a position and creates one for the given video only on first
     * bind; a later bind at the same position gets the old listener with its old video.
     */
    private VideoClickListener getClickListener(int position, Video image) {
        if (clickListeners == null) {
            clickListeners = new HashMap<>();
        }
        VideoClickListener listener = clickListeners.get(position);
        if (listener == null) {
            listener = new VideoClickListener(image);
            clickListeners.put(position, listener);
        }
        return listener;
    }

    /**
     * Ignores a video already in the list, so selectedVideos holds no duplicates.
     */
    private void addSelected(Video image) {
        if (selectedVideos == null) {
            selectedVideos = new ArrayList<>();
        }
        if (selectedVideos.contains(image)) {
            return;
        }
        selectedVideos.add(image);
    }

    private void clearClickListeners() {
        if (clickListeners != null) {
            clickListeners.clear();
        }
    }

    private ArrayList<VFolder> getFolders() {
        return folders;
    }

    private int getSelectedCount() {
        if (selectedVideos == null) {
            return 0;
        }
        return selectedVideos.size();
    }

    /**
     * Toggles one video's selection from either the thumbnail or the check area.
     */
    private class VideoClickListener implements View.OnClickListener {
        private Video video;

        public VideoClickListener(Video video) {
            this.video = video;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_photo:
                case R.id.checkRL:
                    if (video.selected) {//从选中状态换成未选中
                        video.selected = false;
                        removeSelected(video);
                        selectedPaths.remove(video.path);
                        okView.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
                    } else {
                        // Selecting stops at the limit: with maxCount 9 and 9 chosen, the tap does
                        // nothing and the label keeps "完成(9/9)".
                        int count = getSelectedCount();
                        if (count >= maxCount) {
                            return;
                        }
                        video.selected = true;
                        addSelected(video);
                        selectedPaths.add(video.path);
                        okView.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
                    }
                    // Redraws every cell so the check icon and overlay match video.selected.
                    videoAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_multivideopick);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        okView.setOnClickListener(this);
        folderView.setOnClickListener(this);
        // While scrolling, shows the date of the first visible video, and shows bottomView once
        // the end of the list is near.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // timeView is visible only while the list moves, so the date is computed only
                // then; video.time is in milliseconds as set in onLoadFinished.
                if (timeView.getVisibility() == View.VISIBLE) {
                    int firstVisiblePosition = MultiVideoPickActivity.this.recyclerView.getFirstVisiblePosition();
                    Video video = displayedVideos.get(firstVisiblePosition);
                    timeView.setText(DateUtil.formatDate(video.time, "yyyy-MM-dd"));
                }
                int lastVisiblePosition = MultiVideoPickActivity.this.recyclerView.getLastVisiblePosition();
                // With 20 videos, bottomView appears once the last visible position reaches 16,
                // that is, within the last four items.
                if (lastVisiblePosition >= displayedVideos.size() - 4) {
                    bottomView.setVisibility(View.VISIBLE);
                } else {
                    bottomView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The date label is hidden only when scrolling stops; INVISIBLE keeps its layout
                // space.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    timeView.setVisibility(View.INVISIBLE);
                } else {
                    timeView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Name of the all-videos pseudo-folder, also used as its path so filterVideos can
        // recognise it.
        allFolderName = getResources().getString(R.string.MultiPick_txt_5);
        // Needs selectedPaths already set by onHandleIntent.
        setDefaultPaths(selectedPaths);
        initList();
        timeView.setVisibility(View.INVISIBLE);
        // The loader starts only after the permission result arrives, so the grid is empty until
        // then.
        requestPermissionAndLoad();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        switch (id) {
            case R.id.iv_back:
                finish();
                break;
            // Returns the path list even when empty; an empty or null list gives RESULT_CANCELED
            // instead of RESULT_OK.
            case R.id.tv_ok:
                Intent intent_result = new Intent();
                intent_result.putExtra("VIDEOS", selectedPaths);
                if (ListUtil.isEmptyOrNull(selectedPaths)) {
                    setResult(Activity.RESULT_CANCELED, intent_result);
                } else {
                    setResult(Activity.RESULT_OK, intent_result);
                }
                finish();
                break;
            case R.id.tv_folder:
                showFolderPopup();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (folderPopup != null) {
            folderPopup.clearListeners();
        }
        clearClickListeners();
        super.onDestroy();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // LOADER_ALL reads every external video. LOADER_FOLDER keeps rows whose path contains the
        // "path" argument as a substring, so args must hold that value. Both sort by add time,
        // newest first, and any other id gets null.
        if (id == LOADER_ALL) {
            return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, null, null, PROJECTION[2] + " DESC");
        } else if (id == LOADER_FOLDER) {
            return new CursorLoader(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    PROJECTION, PROJECTION[0] + " like ?", new String[]{"%" + args.getString("path") + "%"}, PROJECTION[2] + " DESC");
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // A null or empty cursor leaves the current lists untouched; only the label and the folder
        // title are refreshed below.
        if (data != null && data.getCount() > 0) {
            allVideos.clear();
            folders.clear();
            // Folder objects are about to be rebuilt, so the popup's position-keyed listeners
            // would point at old folders.
            if (folderPopup != null) {
                folderPopup.clearListeners();
            }

            data.moveToFirst();
            do {
                String path = data.getString(data.getColumnIndexOrThrow(PROJECTION[0]));

                // Rows whose file no longer exists on disk are skipped and counted nowhere.
                File file = new File(path);
                if (file.exists()) {
                    String name = data.getString(data.getColumnIndexOrThrow(PROJECTION[1]));
                    // DATE_ADDED is in seconds; multiplying by 1000 gives the milliseconds
                    // DateUtil gets, so 1700000000 becomes 1700000000000.
                    long time = data.getLong(data.getColumnIndexOrThrow(PROJECTION[2]));
                    Video video = new Video(path, name, time * 1000);
                    allVideos.add(video);
                    // Marks the video selected and records it under each index of defaultPaths
                    // that holds its path.
                    if (defaultPaths != null && defaultPaths.size() != 0) {
                        for (int i = 0; i < defaultPaths.size(); i++) {
                            if (defaultPaths.get(i).equals(video.path)) {
                                video.selected = true;
                                selectedByIndex.put(i, video);
                            }
                        }
                    }

                    File parentFile = file.getParentFile();
                    // The pseudo-folder is created from the first existing file, which is the
                    // newest, so that file becomes its cover; later files only raise its count.
                    if (folders.size() == 0) {//刚加入第一个文件时，全部显示，当前是第一个文件夹
                        VFolder folder = new VFolder();
                        folder.name = allFolderName;
                        folder.path = folder.name;
                        folder.cover = video;
                        folder.isselected = true;
                        folder.count = 1;
                        folders.add(folder);
                    } else {
                        folders.get(0).count++;
                    }
                    // A probe folder with only the parent path set is looked up with contains and
                    // indexOf, so matching depends on VFolder's equals. A new directory takes the
                    // current video, the newest one seen there, as its cover.
                    VFolder folder = new VFolder();
                    folder.path = parentFile.getAbsolutePath();
                    if (folders.contains(folder)) {
                        folders.get(folders.indexOf(folder)).count++;
                    } else {//不包含是一个新的文件夹
                        folder.name = parentFile.getName();
                        folder.cover = video;
                        folder.isselected = false;
                        folders.add(folder);
                    }
                }
            } while (data.moveToNext());

            // Adding in defaultPaths order rather than cursor order keeps the caller's order: with
            // defaultPaths [b, a] and the cursor giving a then b, selectedVideos becomes [b, a].
            if (defaultPaths != null && defaultPaths.size() != 0) {
                for (int i = 0; i < defaultPaths.size(); i++) {
                    Video selected = selectedByIndex.get(i);
                    if (selected != null) {
                        addSelected(selected);
                    }
                }
            }

            // Listeners are cleared because positions now refer to the refilled list, which goes
            // back to showing all videos.
            displayedVideos.clear();
            clearClickListeners();
            displayedVideos.addAll(allVideos);
            videoAdapter.notifyDataSetChanged();
        }
        okView.setText("完成(" + getSelectedCount() + "/" + maxCount + ")");
        // After a non-empty load the first folder is the pseudo-folder, so the title and its check
        // mark return to it.
        if (folders != null && folders.size() != 0) {
            folderView.setText(folders.get(0).name);
            folders.get(0).isselected = true;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        okView = (TextView) findViewById(R.id.tv_ok);
        folderView = (TextView) findViewById(R.id.tv_folder);
        timeView = (TextView) findViewById(R.id.tv_time);
        recyclerView = (MyRecyclerView) findViewById(R.id.rv_photos);
        bottomView = findViewById(R.id.bottomview);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Keeps 9 when "COUNT" is absent, and turns a missing "VIDEOS" list into an empty one so
        // later add and remove calls have a list.
        maxCount = intent.getIntExtra("COUNT", maxCount);
        selectedPaths = intent.getStringArrayListExtra("VIDEOS");
        if (selectedPaths == null) {
            selectedPaths = new ArrayList<>();
        }
    }

    /**
     * Three columns, matching the cell height of one third of the screen width set in the adapter.
     */
    private void initList() {
        folders = new ArrayList<>();
        allVideos = new ArrayList<>();
        displayedVideos = new ArrayList<>();
        selectedByIndex = new HashMap<>();
        videoAdapter = new VideoAdapter(this, displayedVideos);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(videoAdapter);
    }

    private void removeSelected(Video image) {
        if (selectedVideos == null) {
            return;
        }
        if (selectedVideos.contains(image)) {
            selectedVideos.remove(image);
        }
    }

    /**
     * RxPermissions emits true from request only when both permissions are granted; otherwise a
     * toast is shown and nothing loads. Errors and completion are ignored.
     */
    private void requestPermissionAndLoad() {
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        String[] per = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        rxPermissions.request(per)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable disposable) {

                    }

                    @Override
                    public void onError(@NonNull Throwable throwable) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(@NonNull Boolean aBoolean) {
                        if (aBoolean) {
                            getSupportLoaderManager().initLoader(LOADER_ALL, null, MultiVideoPickActivity.this);
                        } else {
                            showToastShort("您未通过读写权限，无法显示本地视频");
                        }
                    }
                });
    }

    private void setDefaultPaths(ArrayList<String> selectedPaths) {
        this.defaultPaths = selectedPaths;
    }

    private class VideoAdapter extends AbsDataAdapter<VideoViewHolder, Video> {

        public VideoAdapter(Context context, ArrayList<Video> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup viewGroup, int i) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_multipick_grid, viewGroup, false);
        }

        @Override
        protected VideoViewHolder createViewHolder(ViewGroup viewGroup, View view, int i) {
            return new VideoViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(VideoViewHolder holder, int position) {
            Video video = getItem(position);
            // Makes each cell square: its height is one third of the screen width, matching the
            // three grid columns.
            holder.itemView.getLayoutParams().height = DisplayUtil.getDisplayMetrics(getContext()).widthPixels / 3;
            // Decodes a 200x200 centre-cropped frame instead of a full-size image.
            Glide.with(getContext())
                    .load(video.path)
                    .override(200, 200)
                    .centerCrop()
                    .dontAnimate()
                    .diskCacheStrategy(DiskCacheStrategy.RESULT)
                    .into(holder.imageView);

            // Selected cells show the checked icon and the overlay view; other cells hide the
            // overlay.
            if (video.selected) {
                holder.switchView.setImageBitmap(BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.multi_check_on));
                holder.transparentView.setVisibility(View.VISIBLE);
            } else {
                holder.switchView.setImageBitmap(BitmapCache.initInstance(getApplication()).getBitmap(R.drawable.multi_check_no));
                holder.transparentView.setVisibility(View.GONE);
            }

            // Both views share one listener, so either one toggles the same video.
            holder.imageView.setOnClickListener(getClickListener(position, video));
            holder.checkLayout.setOnClickListener(getClickListener(position, video));
        }
    }

    private class VideoViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView switchView;
        public View transparentView;
        public RelativeLayout checkLayout;

        public VideoViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.iv_photo);
            switchView = (ImageView) itemView.findViewById(R.id.iv_switch);
            checkLayout = (RelativeLayout) itemView.findViewById(R.id.checkRL);
            transparentView = itemView.findViewById(R.id.v_trans);
        }
    }


    /**
     * Does nothing until at least one folder is loaded. The popup is built once and keeps a
     * reference to folders, so later reloads show in it.
     */
    private void showFolderPopup() {
        if (folders == null || folders.size() == 0) {
            return;
        }
        if (folderPopup == null) {
            folderPopup = new VideoFolderPopup(this);
            folderPopup.setFolders(folders);
            folderPopup.setListener(new VideoFolderPopup.VideoFolderListener() {
                @Override
                public void onFolderSelected(VFolder folder) {
                    // Only the chosen folder stays marked, so the popup shows a single check.
                    for (VFolder item : folders) {
                        item.isselected = false;
                    }
                    folder.isselected = true;
                    selectFolder(folder);
                    folderView.setText(folder.name);
                }
            });
        }
        // Shows at most 7 rows of 40dp each: 3 folders give 120dp and 10 folders give 280dp.
        int count = folders.size();
        int h = 7;
        if (count < h) {
            h = count;
        }
        int height = DisplayUtil.dip2px(h * 40, this);
        folderPopup.setHeight(height);

        // Offsets the popup upward by its own height plus the anchor's height.
        int yOff = -(height + folderView.getHeight());
        folderPopup.showAsDropDownWithOffset(folderView, 0, yOff);
    }

    private void selectFolder(VFolder folder) {
        filterVideos(folder.path);
    }


    /**
     * Rebuilds displayedVideos from allVideos for the given folder path. It also clears the
     * listener cache, since cached listeners are tied to positions.
     */
    private void filterVideos(String filter) {
        displayedVideos.clear();
        clearClickListeners();

        // The pseudo-folder's path is allFolderName. Anything else is matched as a directory
        // prefix of each video path, which also takes in subfolders.
        if (filter.equals(allFolderName)) {
            displayedVideos.addAll(allVideos);
        } else {
            for (Video video : allVideos) {
                if (video.path.startsWith(filter + File.separator)) {
                    displayedVideos.add(video);
                }
            }
        }

        videoAdapter.notifyDataSetChanged();
    }
}
