/*
 * View holder that finds a privilege cell's icon, name, text, two divider lines and sizing layout
 * once per inflated view. The adapter null-checks rightLine and attrLayout before use, so a cell
 * layout may omit those two views.
 */
package com.bratetix.commonapp.module.shop.fragment.guizu.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;

public class TeQuanHolder extends RecyclerView.ViewHolder {
    public ImageView icon;
    public TextView name;
    public TextView txt;
    public View bottomLine;
    public View rightLine;
    public AttrConstraintLayout attrLayout;

    public TeQuanHolder(View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.iv_icon);
        name = itemView.findViewById(R.id.tv_name);
        txt = itemView.findViewById(R.id.tv_txt);
        bottomLine = itemView.findViewById(R.id.line_bottom);
        rightLine = itemView.findViewById(R.id.line_right);
        attrLayout = itemView.findViewById(R.id.attrCL);
    }
}
