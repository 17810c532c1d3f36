/*
 * onMeasure works out every child's rectangle into childRects and the layout's own size. onLayout
 * only replays those rectangles, so it depends on the last measure pass having covered the current
 * children. Positions start at the layout's top-left corner, with the child margins as the only
 * offset.
 */
package com.bratetix.commonapp.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays children out left to right and wraps to a new line when the next one would pass the width.
 * Children from XML or added without params get LinearLayout.LayoutParams, which onMeasure reads.
 */
public class MyFlowLayout extends ViewGroup {
    //保存所有子View的上下左右边界值
    private List<int[]> childRects = new ArrayList<>();

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LinearLayout.LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        //设置所有子View的显示位置
        int childcount = getChildCount();
        // Expects childRects to hold one entry per child, in child order.
        for (int i = 0; i < childcount; i++) {
            View childView = getChildAt(i);
            int[] rect = childRects.get(i);
            childView.layout(rect[0],rect[1],rect[2],rect[3]);
        }
    }
    @Override
    protected void onMeasure(int widthMeasureSpec ,int heightMeasureSpec){
        // super.onMeasure sets a provisional size from the specs, and getMeasuredWidth below reads
        // it as the wrap limit before the final setMeasuredDimension. With an UNSPECIFIED width
        // that size is the minimum width, often 0, so each child then starts its own line.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);
        childRects.clear();//清空原来数据

        int flowLayoutWidth = 0 ;//整个流式布局的宽度
        int flowLayoutHeight = 0;//整个流式布局的高度
        int usedHeight = 0;//已摆放内容的累计高度
        int lineTop = 0;//当前行的顶部位置
        int lineWidth = 0;//每一行子View的宽度

        //测量所有子View
        measureChildren(widthMeasureSpec,heightMeasureSpec);
        int childcount = getChildCount();
        for(int i = 0;i<childcount;i++){
            View childView = getChildAt(i);

            // Every child must carry LinearLayout.LayoutParams or a subclass, or this cast throws
            // ClassCastException.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)childView.getLayoutParams();
            //子View占的宽度
            int childViewWidth = layoutParams.leftMargin+childView.getMeasuredWidth()+layoutParams.rightMargin;
            //子View占的高度
            int childViewHeight = layoutParams.topMargin+childView.getMeasuredHeight()+layoutParams.bottomMargin;
            if(i==0){
                flowLayoutHeight=childViewHeight;//总高度初始为第一个View高度
            }
            //换行
            // The limit is the width super.onMeasure set. With a width of 300 and children 120
            // wide including margins, the third child wraps, since 240 + 120 > 300.
            if(lineWidth+childViewWidth>getMeasuredWidth()){
                flowLayoutHeight = usedHeight+childViewHeight;
                // usedHeight is the bottom of the lowest child placed so far, so a new line starts
                // below all earlier lines even when they differ in height. A child wider than the
                // limit still gets a line of its own and runs past the right edge.
                lineTop = usedHeight;//新行从已累计的高度开始
                lineWidth = 0;
            }
            // Example: on a line starting at 0 with children 40 and 60 tall, usedHeight ends at
            // 60.
            usedHeight = Math.max(lineTop+childViewHeight,usedHeight);
            flowLayoutHeight = usedHeight;

            //摆放子view并保存位置信息
            int left = lineWidth+layoutParams.leftMargin;
            int right = left+childView.getMeasuredWidth();
            int top = lineTop+layoutParams.topMargin;
            int bottom = top+childView.getMeasuredHeight();

            childRects.add(new int[]{left,top,right,bottom});
            lineWidth+=childViewWidth;
            // flowLayoutWidth is the widest line, margins included. It is used only when the width
            // spec is not EXACTLY.
            flowLayoutWidth = Math.max(lineWidth,flowLayoutWidth);
        }
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // AT_MOST and UNSPECIFIED both take the content height as computed, with no cap at
        // heightSize.
        int computeHeight = heightMode==MeasureSpec.EXACTLY?heightSize:flowLayoutHeight;
        //测量自身的大小
        int modeW = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int computeWidth = modeW==MeasureSpec.EXACTLY?widthSize:flowLayoutWidth;
        setMeasuredDimension(computeWidth,computeHeight);

    }

}
