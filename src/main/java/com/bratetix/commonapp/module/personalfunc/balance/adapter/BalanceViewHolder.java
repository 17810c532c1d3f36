/*
 * Holds the views of one balance row, looked up once by id so that binding does not search the
 * view tree again.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class BalanceViewHolder extends RecyclerView.ViewHolder {
    public TextView shellText;
    public TextView shellNoUnitText;
    public TextView desText;
    public TextView desPart1Text;
    public TextView rmbText;
    public TextView balanceText;
    public ImageView checkIcon;
    public TextView goChargeText;
    public ImageView bgIcon;

    public BalanceViewHolder(View itemView) {
        // Both row layouts share this holder. findViewById returns null for any id the inflated
        // layout lacks, which is why BalanceAdapter checks most of these fields for null.
        super(itemView);
        shellText = itemView.findViewById(R.id.tv_shell);
        shellNoUnitText = itemView.findViewById(R.id.tv_shell_no_unit);
        rmbText = itemView.findViewById(R.id.tv_rmb);
        balanceText = itemView.findViewById(R.id.tv_balance2);
        desText = itemView.findViewById(R.id.tv_des);
        desPart1Text = itemView.findViewById(R.id.tv_des_part1);
        checkIcon = itemView.findViewById(R.id.iv_gou);
        goChargeText = itemView.findViewById(R.id.tv_go_charge);
        bgIcon = itemView.findViewById(R.id.iv_bg);
    }
}
