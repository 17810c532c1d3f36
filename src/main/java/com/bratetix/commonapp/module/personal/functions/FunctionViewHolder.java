/*
 * Holds the child views of one personal-page function cell, and the grid, horizontal and list
 * adapters all build their holders from it.
 */
package com.bratetix.commonapp.module.personal.functions;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.user.LevelView;
import com.kyleduo.switchbutton.SwitchButton;

public class FunctionViewHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView name;
    public TextView balance;
    public View bottomLine;
    public RelativeLayout iconLayout;
    public View leftLine;
    public View rightLine;
    public View redDot;
    public SwitchButton otoSwitch;
    public LinearLayout otoPriceLayout;
    public TextView otoPrice;
    public LevelView levelView;

    /**
     * Each field comes from findViewById, so it stays null when the inflated layout has no view
     * with that id. The adapters null-check these fields before use, which lets one holder class
     * serve the footer layout and several item layouts that contain different subsets of these
     * views.
     */
    public FunctionViewHolder(View v) {
        super(v);
        icon = v.findViewById(R.id.iv_icon);
        name = v.findViewById(R.id.tv_name);
        balance = v.findViewById(R.id.tv_balance);
        bottomLine = v.findViewById(R.id.bottomline);
        iconLayout = v.findViewById(R.id.iconRL);
        leftLine = v.findViewById(R.id.leftline);
        rightLine = v.findViewById(R.id.rightline);
        redDot = v.findViewById(R.id.v_red);
        otoSwitch = v.findViewById(R.id.sb_1v1);
        otoPriceLayout = v.findViewById(R.id.otopriceLL);
        otoPrice = v.findViewById(R.id.tv_otoprice);
        levelView=v.findViewById(R.id.levelView);
    }
}
