/*
 * Looks up a call-record row's avatar, name, duration, time, status and duration icon once per
 * inflated view. Both record adapters also wrap the loading footer in this holder, where these
 * lookups find nothing and return null. The list adapter touches these fields only for non-null
 * items.
 */
package com.bratetix.commonapp.module.record.oto;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class OtoRecordViewHolder extends RecyclerView.ViewHolder {

    public ImageView avatarView;
    public TextView nameView;
    public TextView timeLongView;
    public TextView timeView;
    public TextView statusView;
    public View timeLongIcon;

    public OtoRecordViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView = itemView.findViewById(R.id.iv_avatar);
        nameView = itemView.findViewById(R.id.tv_name);
        timeLongView = itemView.findViewById(R.id.tv_timelong);
        timeView = itemView.findViewById(R.id.tv_time);
        statusView = itemView.findViewById(R.id.tv_status);
        timeLongIcon = itemView.findViewById(R.id.iv_timelong);
    }
}
