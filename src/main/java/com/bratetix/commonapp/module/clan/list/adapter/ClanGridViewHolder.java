/*
 * Holds the views of one clan cell, looked up once by id when the holder is built so binding does
 * not search the view tree again.
 */
package com.bratetix.commonapp.module.clan.list.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.clan.ClanTypeView;

public class ClanGridViewHolder extends RecyclerView.ViewHolder {
    public RelativeLayout coverLayout;
    public ImageView coverImage;
    public TextView nameText;
    public TextView ownerText;
    public TextView actorNumText;
    public TextView memberNumText;
    public ClanTypeView typeView;

    /**
     * Both clan adapters also build this holder for their footer layout; findViewById gives null
     * for any id the inflated layout lacks, so callers null-check each field.
     */
    public ClanGridViewHolder(View itemView) {
        super(itemView);
        coverLayout = itemView.findViewById(R.id.coverRL);
        coverImage = itemView.findViewById(R.id.iv_cover);
        nameText = itemView.findViewById(R.id.tv_name);
        ownerText = itemView.findViewById(R.id.tv_zhuzhang);
        actorNumText = itemView.findViewById(R.id.tv_zhubonum);
        memberNumText = itemView.findViewById(R.id.tv_membernum);
        typeView = itemView.findViewById(R.id.tv_type);
    }
}
