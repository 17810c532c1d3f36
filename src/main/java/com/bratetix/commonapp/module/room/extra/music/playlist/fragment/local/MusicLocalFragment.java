/*
 * Shows the locally saved playlist, keeps its count label current and keeps the list in step with
 * MusicPlayCache. The list is read from the cache when data loads and handed to a
 * LocalMusicListManager. After that, EventBus subscribers run on the main thread: they add cloud
 * downloads and scanned files, delete items through a dialog, and move the playing flag between
 * positions. They are registered from onCreate until onDestroy. Additions and deletions are
 * written back to the cache.
 */
package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import android.os.Bundle;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.music.MusicPlayCache;
import com.bratetix.commonapp.module.room.extra.music.playlist.MusicControlData;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.cloud.MusicCloudResult;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog.MusicDeleteDialog;
import com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local.dialog.MusicLocalShowMore;
import com.bratetix.commonapp.module.room.extra.music.scan.MusicScanItem;
import com.bratetix.commonapp.module.room.extra.music.scan.MusicScanResult;
import com.bratetix.commonapp.pojo.music.MusicItem;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MusicLocalFragment extends ClickableSheetFragment {

    private TextView countView;
    private LocalMusicListManager adapter;
    private MyRecyclerView listView;
    private MusicDeleteDialog showMoreDialog;
    private ArrayList<MusicPlayItem> playItems;

    @Override
    protected void initViews(Bundle savedInstanceState) {
        countView = (TextView) findViewById(R.id.tv_num);
        listView = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void onInitListeners(Bundle savedInstanceState) {
        super.onInitListeners(savedInstanceState);

    }


    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadLocalList();
    }

    /**
     * The count is 0 while the list has not been loaded yet.
     */
    private void updateCount() {
        int count = 0;
        if (playItems != null) {
            count = playItems.size();
        }
        countView.setText(String.format(getResources().getString(R.string.music_local_scan_num_format), String.valueOf(count)));
    }

    private void loadLocalList() {
        // A missing cache yields an empty list, so the later handlers can add to it.
        playItems = MusicPlayCache.getCache(App.getApp());
        if (playItems == null) {
            playItems = new ArrayList<>();
        }
        updateCount();
        // The list manager is built and wired to the list view only on the first call. Later calls
        // only ask it to refresh.
        if (adapter == null) {
            adapter = new LocalMusicListManager(getHostActivity());
            adapter.setModule(52);
            adapter.setPlayItems(playItems);
            adapter.setRecyclerView(listView);
            adapter.init();
        }
        adapter.notifyDataChanged();
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Sets the layout this sheet shows; initViews then finds the count label and the list view
        // in it.
        setLayoutId(R.layout.fragment_playlist);
    }


    /**
     * Adds a finished cloud download unless an item with the same download_url is already listed.
     * The new row goes at the end, so its inserted position is the old size: with 4 items before,
     * it is inserted at position 4.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudResult(MusicCloudResult musicCloudResult) {
        if (playItems == null) {
            playItems = new ArrayList<>();
        }
        MusicItem item = musicCloudResult.item;
        int oldCount = playItems.size();
        boolean add = true;
        for (MusicPlayItem musicPlayItem : playItems) {
            if (item.address.equals(musicPlayItem.download_url)) {
                add = false;
                break;
            }
        }
        if (add) {
            MusicPlayItem playItem = new MusicPlayItem();
            playItem.file = item.getFilePath();
            playItem.download_url = item.address;
            playItem.musicname = item.name;
            playItem.singer = item.singer;
            playItem.isplaying = false;
            playItems.add(playItem);
            adapter.notifyItemRangeInserted(oldCount, 1);
            MusicPlayCache.saveCache(App.getApp(), playItems);
            updateCount();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so this fragment stops receiving events once it
        // is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Opens the delete dialog for the row whose more button was tapped. The dialog and its
     * listener are made once; only the item and index change per call.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMusicMoreShow(MusicLocalShowMore show) {
        if (showMoreDialog == null) {
            showMoreDialog = new MusicDeleteDialog(getHostActivity());
            showMoreDialog.setOnDeleteListener(new MusicDeleteDialog.OnDeleteListener() {
                @Override
                public void onDelete(MusicPlayItem item, int index) {
                    super.onDelete(item, index);
                    if (item != null) {
                        // Removes the item by object, then refreshes the whole list and saves it,
                        // since every position after the deleted row shifts.
                        playItems.remove(item);
                        adapter.notifyDataChanged();
                        MusicPlayCache.saveCache(getHostActivity().getApplication(), playItems);
                        // Only a deleted item that was flagged playing triggers the type 2 control
                        // event.
                        if (item.isplaying) {
                            MusicControlData data = new MusicControlData();
                            data.type = 2;
                            EventBus.getDefault().post(data);
                        }
                        updateCount();
                    }
                }
            });
        }
        showMoreDialog.setItem(show.item, show.index);
        showMoreDialog.show();

    }


    /**
     * Moves the playing flag. The old position is cleared only when it differs from the new one,
     * and each index is used only when it lies between 0 and size-1, so an out-of-range index is
     * ignored. For example, old 2 and new 5 on a list of 4 clears item 2 and marks nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayListChange(PlayListChangeData listChangeData) {
        if (!ListUtil.isEmptyOrNull(playItems)) {
            int listlen = playItems.size();
            int old_index = listChangeData.old_index;
            if (old_index != listChangeData.new_index) {

                if (old_index < listlen && old_index >= 0) {
                    MusicPlayItem old = playItems.get(old_index);
                    old.isplaying = false;
                    old.ispause = false;
                    if (adapter != null) {
                        adapter.notifyItemChanged(listChangeData.old_index);
                    }
                }
            }
            int new_index = listChangeData.new_index;
            if (new_index < listlen && new_index >= 0) {
                MusicPlayItem newitem = playItems.get(new_index);
                newitem.isplaying = true;
                newitem.ispause = false;
                if (adapter != null) {
                    adapter.notifyItemChanged(listChangeData.new_index);
                }
            }
        }
    }

    /**
     * Appends scanned files whose path is not already listed, keyed by each stored item's file,
     * then inserts them after the old rows as one range. For example, 3 stored items and 5 scanned
     * files with 2 already known give 3 new rows inserted at position 3.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onScanResult(MusicScanResult result) {
        if (!ListUtil.isEmptyOrNull(result.list)) {
            HashMap<String, MusicPlayItem> map = new HashMap<>();
            int oldcount = 0;
            if (!ListUtil.isEmptyOrNull(playItems)) {
                oldcount = playItems.size();
                for (MusicPlayItem item : playItems
                ) {
                    map.put(item.file, item);
                }
            }
            int addcount = 0;
            for (MusicScanItem item : result.list
            ) {
                boolean notExit = true;
                // With an empty map, every scanned entry counts as new.
                if (map.size() != 0) {
                    notExit = !map.containsKey(item.filepath);
                }
                if (notExit) {
                    MusicPlayItem newItem = new MusicPlayItem();
                    newItem.musicname = item.musicname;
                    newItem.singer = item.singer;
                    newItem.isplaying = false;
                    newItem.file = item.filepath;
                    playItems.add(newItem);
                    addcount++;
                }
            }
            adapter.notifyItemRangeInserted(oldcount, addcount);
        }
        // The count and the cache are refreshed even when the scan found nothing.
        updateCount();
        MusicPlayCache.saveCache(App.getApp(), playItems);
    }

}
