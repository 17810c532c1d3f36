/*
 * Looks up every view an item row may contain, once, when the holder is created. Different item
 * layouts carry different ids, so any view missing from the inflated layout leaves its field null,
 * and the adapter checks those nulls to choose the price text, grid or simple mode, and square
 * sizing.
 */
package com.bratetix.commonapp.emoticon.preview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;

public class ItemHolder extends RecyclerView.ViewHolder {
    public TextView nameText;
    public TextView priceText;
    public ImageView carImage;
    public LinearLayout itemLayout;
    public ImageView balanceImage;
    public TextView priceUnitText;
    public TextView priceNumberText;
    /**
     * When this is null, the adapter treats the row as a grid cell rather than a simple-mode row.
     */
    public AttrConstraintLayout attrLayout;
    /**
     * Spacer views that simple-mode binding passes to its spacing measurement.
     */
    public View topSpace;
    public View leftSpace;
    public View rightSpace;
    public View bottomSpace;

    public ItemHolder(View view) {
        super(view);
        nameText = view.findViewById(R.id.tv_name);
        priceText = view.findViewById(R.id.tv_price);
        carImage = view.findViewById(R.id.iv_car);
        itemLayout = view.findViewById(R.id.itemLL);
        balanceImage = view.findViewById(R.id.iv_balance);
        priceUnitText = view.findViewById(R.id.tv_price_unit);
        priceNumberText = view.findViewById(R.id.tv_price_number);
        attrLayout = view.findViewById(R.id.attrCL);
        bottomSpace = view.findViewById(R.id.v_bottom_space);
        rightSpace = view.findViewById(R.id.v_right_space);
        leftSpace = view.findViewById(R.id.v_left_space);
        topSpace = view.findViewById(R.id.v_top_space);
    }
}
