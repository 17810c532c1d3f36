/*
 * Fills the BasePopupMenu with a horizontal row of centred white text buttons, one per visible
 * menu item, on a translucent dark background with rounded corners. Sizes are given in dp and
 * converted through DisplayUtil, so they scale with screen density.
 */
package com.bratetix.commonapp.widget.chatpopupwindow;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import lib.util.DisplayUtil;

/**
 * 聊天消息长按菜单：一排深色圆角气泡里的文字按钮(引用、复制…)。
 */
public class ChatPopupMenu extends BasePopupMenu {

    public ChatPopupMenu(Context context, int menuRes, Menu menu) {
        // The superclass constructor inflates the menu and calls both factory methods, so those
        // methods run before this constructor body and must not rely on fields of this class.
        super(context, menuRes, menu);
    }

    @Override
    protected ViewGroup createContainer(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        GradientDrawable bg = new GradientDrawable();
        // ARGB colour: the alpha byte E6 makes the bubble about 90% opaque.
        bg.setColor(0xE6333333);
        bg.setCornerRadius(DisplayUtil.dip2px(6, context));
        layout.setBackground(bg);
        return layout;
    }

    @Override
    protected View createItemView(Context context, MenuItem item, int position) {
        TextView textView = new TextView(context);
        // Padding is 14dp on the left and right and 8dp on the top and bottom. The title is the
        // only content shown, so item icons are not drawn.
        int padH = DisplayUtil.dip2px(14, context);
        int padV = DisplayUtil.dip2px(8, context);
        textView.setPadding(padH, padV, padH, padV);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setText(item.getTitle());
        return textView;
    }
}
