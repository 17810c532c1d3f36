/*
 * Reserves space above each RecyclerView row and paints group header bars into it. getItemOffsets
 * asks the HeaderInfoProvider for each row's GroupHeadInfo and gives the first row of a group the
 * header height as top offset, while other rows get the divider height. onDrawOver then paints
 * headers over those gaps, keeping the first attached row's header pinned to the top and sliding
 * it up when that row ends its group. Sizes and paints are fixed in the constructor, and the
 * provider can be swapped later through setCallback.
 */
package com.bratetix.commonapp.module.chatgroup.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.chatgroup.pojo.GroupHeadInfo;

public class GroupHeaderDecoration extends RecyclerView.ItemDecoration {

    private Paint.FontMetrics fontMetrics;
    private TextPaint textPaint;
    private Paint bgPaint; // 背景画笔
    private int dividerHeight; // 分隔线高度
    private int headerHeight; // Header高度
    private float paddingLeft; // Header文字左间距
    private float textSize;
    private HeaderInfoProvider headProvider;


    public GroupHeaderDecoration(Context context, HeaderInfoProvider callback) {
        this.headProvider = callback;

        dividerHeight = context.getResources().getDimensionPixelOffset(R.dimen.header_divider_height);
        headerHeight = context.getResources().getDimensionPixelOffset(R.dimen.header_height);
        textSize = context.getResources().getDimensionPixelOffset(R.dimen.header_textsize);
        paddingLeft = context.getResources().getDimensionPixelOffset(R.dimen.header_padding_left);

        // The header is raised to at least the text size so the text fits; for example, a 30px
        // header with 36px text becomes 36px tall.
        headerHeight = (int) Math.max(headerHeight, textSize);

        textPaint = new TextPaint();
        textPaint.setColor(context.getResources().getColor(R.color.common_txt_9));
        textPaint.setTextSize(textSize);
        // Cached once because the text size is not changed after construction; drawHeader reads
        // the descent from it.
        fontMetrics = textPaint.getFontMetrics();

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setColor(context.getResources().getColor(R.color.common_bg_3));
    }


    private void drawHeader(Canvas c, GroupHeadInfo groupInfo, int left, int top, int right, int bottom) {
        // 绘制背景
        c.drawRect(left, top, right, bottom, bgPaint);
        // 绘制文字
        float textLeft = left + paddingLeft;
        // Descent is positive below the baseline, so this first guess puts the text's descent on
        // the bar's bottom edge.
        float y = bottom - fontMetrics.descent;// 文字在背景矩形中的y轴坐标
        Paint.FontMetrics textFontMetrics = textPaint.getFontMetrics();
        float fontHeight = textFontMetrics.bottom - textFontMetrics.top;

        float textMetrixHeight = textFontMetrics.bottom;

        // Moves up by half the spare space to centre the full font height (bottom minus top) in
        // the bar; for example, a 40px header and 30px font height move it up 5px.
        y = y - (headerHeight - fontHeight) / 2;
        y = y- textMetrixHeight;

       float baselineY = y+4;

        c.drawText(groupInfo.getTitle(), textLeft, baselineY, textPaint);
    }


    public HeaderInfoProvider getCallback() {
        return headProvider;
    }

    public void setCallback(HeaderInfoProvider callback) {
        this.headProvider = callback;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Rows that are being removed can report RecyclerView.NO_POSITION (-1), and that value is
        // passed to the provider as is.
        int position = parent.getChildAdapterPosition(view);
        // 利用Callback获取当前item的GroupHeadInfo对象
        if (headProvider != null) {
            GroupHeadInfo groupInfo = headProvider.getHeaderInfo(position);
            // A null info is treated like a non-first row and gets only the divider gap.
            if (groupInfo != null && groupInfo.isFirstViewInGroup()) {
                outRect.top = headerHeight;
            } else {
                outRect.top = dividerHeight;
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        int childCount = parent.getChildCount();
        // Only attached children are visited, in layout order, so index 0 is the top-most attached
        // row and gets the pinned header.
        for (int i = 0; i < childCount; i++) {
            View view = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(view);
            if (headProvider != null) {
                // 从callback获取当前item的分组信息
                GroupHeadInfo groupInfo = headProvider.getHeaderInfo(position);
                int left = parent.getPaddingLeft();
                int right = parent.getWidth() - parent.getPaddingRight();
                // 当前为第一个可见的Item,则其Header绘制到顶部,如果它是当前组最后一条,Header随之被上推
                if (i == 0) {
                    int top = parent.getPaddingTop();
                    // 判断这个itemView是否处在当前组最后一条
                    if (groupInfo.isLastViewInGroup()) {
                        // Example: with a 40px header and the row's bottom at 25, pushHeight is
                        // -15, which is above the top of 0, so the header is drawn from -15 to 25
                        // and scrolls out with the last row of its group.
                        int pushHeight = view.getBottom() - headerHeight;
                        if (pushHeight < top) {
                            top = pushHeight;
                        }
                    }
                    drawHeader(c, groupInfo, left, top, right, top + headerHeight);
                } else {
                    // Other rows draw their header in the gap reserved by getItemOffsets, ending
                    // exactly at the row's top.
                    if (groupInfo.isFirstViewInGroup()) {
                        // 如果为分组首次出现位置,则绘制Header
                        int bottom = view.getTop();
                        drawHeader(c, groupInfo, left, bottom - headerHeight, right, bottom);
                    }
                }
            }
        }
    }


    /**
     * Supplies grouping for an adapter position; it is queried on every offset pass and every draw
     * pass, so it should be cheap.
     */
    public interface HeaderInfoProvider {
        GroupHeadInfo getHeaderInfo(int pos);
    }
}
