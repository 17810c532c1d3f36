/*
 * Holds the three child views of one file row, looked up once when the row is created so the
 * adapter can set them on each bind without searching again.
 */
package com.bratetix.commonapp.widget.activity.filepick.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class FileScanViewHolder extends RecyclerView.ViewHolder {
    public ImageView selectView;
    public TextView nameView;
    public TextView pathView;

    public FileScanViewHolder(@NonNull View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.tv_file_name);
        pathView = (TextView) itemView.findViewById(R.id.tv_file_path);
        selectView = (ImageView) itemView.findViewById(R.id.iv_select);
    }
}
