/*
 * Holds the child views of one horse or car row, looked up once by id so the adapters can fill
 * them on each bind.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia.horse;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;

public class MyHorseViewHolder extends QuestionItemHolder {

    public LinearLayout itemLayout;
    public ImageView carImage;
    public TextView dayText;
    public TextView nameText;
    public ImageView validIcon;
    public TextView equipText;
    public TextView renewText;
    public TextView indateText;

    public MyHorseViewHolder(View itemView) {
        super(itemView);
        // findViewById returns null for any id the inflated layout lacks, so fields such as
        // equipText, renewText or indateText may be null and callers check them.
        carImage = itemView.findViewById(R.id.iv_car);
        dayText = itemView.findViewById(R.id.tv_day);
        nameText = itemView.findViewById(R.id.tv_name);
        validIcon = itemView.findViewById(R.id.iv_valid);
        equipText = itemView.findViewById(R.id.tv_equip);
        renewText = itemView.findViewById(R.id.tv_renew);
        indateText = itemView.findViewById(R.id.tv_indate);
        itemLayout=itemView.findViewById(R.id.ll_item);
    }
}
