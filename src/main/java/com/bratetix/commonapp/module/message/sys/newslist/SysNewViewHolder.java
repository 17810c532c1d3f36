/*
 * Holds the row's child views, looked up by id once when the holder is created, so each bind
 * reuses them. findViewById returns null for ids the inflated layout lacks, which is why the
 * adapters check most of these fields before use.
 */
package com.bratetix.commonapp.module.message.sys.newslist;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;

public class SysNewViewHolder extends RecyclerView.ViewHolder {

    public TextView titleView;
    public TextView contentView;
    public TextView timeView;
    public TextView dateView;
    public TextView locationView;
    public TextView nicknameView;
    public CoverIconsView iconsView;

    public SysNewViewHolder(View itemView) {
        super(itemView);
        // The list adapter sets the title without a null check, so any item layout used with this
        // holder needs tv_txt.
        titleView = (TextView) itemView.findViewById(R.id.tv_txt);
        timeView = (TextView) itemView.findViewById(R.id.tv_time);
        locationView = (TextView) itemView.findViewById(R.id.tv_location);
        contentView = (TextView) itemView.findViewById(R.id.tv_des);
        nicknameView = (TextView) itemView.findViewById(R.id.tv_user);
        dateView = (TextView) itemView.findViewById(R.id.tv_time_date);
        iconsView = (CoverIconsView) itemView.findViewById(R.id.coverIconsView);
    }


}
