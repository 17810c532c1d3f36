/*
 * Binds scanned file entries to rows showing a name, a path and a selection mark, and turns a row
 * tap into the pick result. Each bound row gets a listener holding its item. A tap posts a
 * FileScanResult carrying that item on the default EventBus, then finishes the activity given
 * through setActivity.
 */
package com.bratetix.commonapp.widget.activity.filepick.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.activity.filepick.pojo.FileScanItem;
import com.bratetix.commonapp.widget.activity.filepick.pojo.FileScanResult;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class FileScanAdapter extends AbsDataAdapter<FileScanViewHolder, FileScanItem> {

    private Activity activity;

    public FileScanAdapter(Context context, ArrayList<FileScanItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_file_scanlist, parent, false);
    }

    @Override
    protected void afterBindViewHolder(FileScanViewHolder holder, int position) {
        FileScanItem item = getItem(position);
        holder.nameView.setText(item.fileName);
        // A null or empty path is replaced on the item itself by a placeholder string resource, so
        // later binds of the same item skip this branch.
        if (StringUtil.isEmptyOrNull(item.displayPath)) {
            item.displayPath = getContext().getResources().getString(R.string.music_share_singer_unknown);
        }
        holder.pathView.setText(item.displayPath);
        holder.selectView.setSelected(item.selected);
        // A new listener is made on every bind, so a recycled row view reports the item it
        // currently shows.
        holder.itemView.setOnClickListener(new ResultClickListener(item, position));
    }

    @Override
    protected FileScanViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new FileScanViewHolder(itemView);
    }

    private class ResultClickListener implements View.OnClickListener {

        private FileScanItem item;
        private int position;

        public ResultClickListener(FileScanItem mItem, int position) {
            this.item = mItem;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            FileScanResult result = new FileScanResult();
            result.item = item;
            EventBus.getDefault().post(result);
            // setActivity must have been called before any row is tapped, since the activity field
            // is set only there.
            activity.finish();
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
