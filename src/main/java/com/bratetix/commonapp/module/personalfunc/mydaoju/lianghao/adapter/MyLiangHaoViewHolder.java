/*
 * Holds the child views of both number-list row layouts, looked up by id. A view missing from the
 * inflated layout stays null, so an adapter using a layout without it must check before use.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.lianghao.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;

public class MyLiangHaoViewHolder extends QuestionItemHolder {

    public TextView unitView;
    public TextView dayView;
    public TextView nameView;
    public ImageView validView;
    public TextView equipView;
    public TextView renewView;
    public TextView indateView;
    /**
     * When this view is present, MyLiangHaoAdapter skips sizing the cell in code.
     */
    public LinearLayout itemLayout;

    public MyLiangHaoViewHolder(View itemView) {
        super(itemView);

        unitView=(TextView)itemView.findViewById(R.id.tv_unit);
        dayView=(TextView)itemView.findViewById(R.id.tv_day);
        nameView=(TextView)itemView.findViewById(R.id.tv_name);
        validView=(ImageView)itemView.findViewById(R.id.iv_valid);
        equipView=itemView.findViewById(R.id.tv_equip);
        renewView=itemView.findViewById(R.id.tv_renew);
        indateView=itemView.findViewById(R.id.tv_indate);
        itemLayout=itemView.findViewById(R.id.ll_item);

    }
}
