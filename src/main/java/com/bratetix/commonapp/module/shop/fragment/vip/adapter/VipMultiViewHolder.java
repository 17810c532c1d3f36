/*
 * Looks up, once per inflated multi-VIP row, the outer AttrConstraintLayout plus the name, aging,
 * unit, money, description and check-mark views that VipMultiAdapter fills. Each field is null
 * when the layout has no view with that id. The adapter checks every field before use, and a null
 * itemLayout makes it fall back to half the screen width.
 */
package com.bratetix.commonapp.module.shop.fragment.vip.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;

public class VipMultiViewHolder extends RecyclerView.ViewHolder {

    public AttrConstraintLayout itemLayout;

    public TextView nameText;

    public TextView agingText;

    public TextView unitText;

    public TextView moneyText;

    public TextView desText;

    public ImageView selectImage;


    public VipMultiViewHolder(View itemView) {
        super(itemView);
        itemLayout = itemView.findViewById(R.id.itemPCL);
        nameText = itemView.findViewById(R.id.tv_name);
        agingText = itemView.findViewById(R.id.tv_aging);
        unitText = itemView.findViewById(R.id.tv_unit);
        moneyText = itemView.findViewById(R.id.tv_money);
        desText = itemView.findViewById(R.id.tv_des);
        selectImage = itemView.findViewById(R.id.iv_select);
    }
}
