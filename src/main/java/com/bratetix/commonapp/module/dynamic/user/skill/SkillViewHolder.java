/*
 * Looks up the skill row's child views once per holder so both SkillListAdapter and
 * SkillOrderAdapter can bind them without repeated searches. Any id absent from the inflated
 * layout leaves its field null, as happens with the footer layout or rows without optional views.
 * This is why SkillOrderAdapter reads fields only for non-null items and checks orderNumText,
 * ratingBar and attrLayout before using them.
 */
package com.bratetix.commonapp.module.dynamic.user.skill;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.layout.AttrRelativeLayout;

import lib.shapeview.ImageRatingBar;

public class SkillViewHolder extends RecyclerView.ViewHolder {
    public ImageView iconImage;
    public TextView skillNameText;
    public TextView priceText;
    public TextView balanceNameText;
    public TextView unitNumText;
    public TextView unitText;
    public TextView orderNumText;
    public TextView ratingText;
    public TextView orderButton;
    public AttrRelativeLayout attrLayout;
    public ImageRatingBar ratingBar;

    /**
     * Every lookup runs in the constructor, so each field is fixed for the life of the holder,
     * even across recycling.
     */
    public SkillViewHolder(@NonNull View itemView) {
        super(itemView);
        iconImage = itemView.findViewById(R.id.iv_icon);
        skillNameText = itemView.findViewById(R.id.tv_skillname);
        priceText = itemView.findViewById(R.id.tv_price);
        balanceNameText = itemView.findViewById(R.id.tv_balancename);
        unitNumText = itemView.findViewById(R.id.tv_num);
        unitText = itemView.findViewById(R.id.tv_unit);
        orderNumText = itemView.findViewById(R.id.tv_jie_num);
        ratingText = itemView.findViewById(R.id.tv_pingfen);
        orderButton = itemView.findViewById(R.id.tv_xiadan);
        attrLayout = itemView.findViewById(R.id.attrRL);
        ratingBar = itemView.findViewById(R.id.irb_pingfen);
    }
}
