/*
 * Horizontal strip of three plain views that share the shape_roomh_index background. initViews
 * builds them once, all unselected. setIndex then changes only their selected state, marking the
 * one at the given position and clearing the other two.
 */
package com.bratetix.commonapp.widget.view.roommsg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;

public class RoomHIndexView extends LinearLayout {

    private View firstDot;
    private View middleDot;
    private View lastDot;

    public RoomHIndexView(Context context) {
        super(context);
        initViews();
    }

    public RoomHIndexView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RoomHIndexView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public RoomHIndexView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        setOrientation(HORIZONTAL);
        // Zero widths with weights 1, 2 and 1 split the strip's width so the middle segment takes
        // half of it; every segment is full height.
        LayoutParams lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        firstDot = new View(getContext());
        firstDot.setBackgroundResource(R.drawable.shape_roomh_index);
        firstDot.setSelected(false);
        this.addView(firstDot, lp);
        lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 2);
        // These margins are raw pixel values, not converted from dp, and give the middle segment a
        // gap on both sides.
        lp.leftMargin = 10;
        lp.rightMargin = 10;
        middleDot = new View(getContext());
        middleDot.setBackgroundResource(R.drawable.shape_roomh_index);
        middleDot.setSelected(false);
        this.addView(middleDot, lp);
        // A fresh LayoutParams for each child, because reusing one object would carry the middle
        // segment's margins and weight over.
        lp = new LayoutParams(0, LayoutParams.MATCH_PARENT, 1);
        lastDot = new View(getContext());
        lastDot.setBackgroundResource(R.drawable.shape_roomh_index);
        lastDot.setSelected(false);
        this.addView(lastDot, lp);
    }

    /**
     * Selects segment 0, 1 or 2 and clears the other two; any other index leaves all three states
     * as they were.
     */
    public void setIndex(int index) {
        switch (index) {
            case 0:
                firstDot.setSelected(true);
                middleDot.setSelected(false);
                lastDot.setSelected(false);
                break;
            case 1:
                firstDot.setSelected(false);
                middleDot.setSelected(true);
                lastDot.setSelected(false);
                break;
            case 2:
                firstDot.setSelected(false);
                middleDot.setSelected(false);
                lastDot.setSelected(true);
                break;
        }
    }


}
