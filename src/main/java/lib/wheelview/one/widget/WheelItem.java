/*
 * Builds one wheel row: centred, single-line, 16sp text whose pixel height is ITEM_HEIGHT_DP times
 * the display density, the same row height WheelView uses for measuring, blank rows and snapping.
 */
package lib.wheelview.one.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 滚轮的一行：居中的单行文字，高度固定为 {@link WheelView#ITEM_HEIGHT_DP}
 */
public class WheelItem extends AppCompatTextView {

    public WheelItem(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        int height = (int) (WheelView.ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
    }
}
