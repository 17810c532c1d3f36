/*
 * Vertical letter index drawn in the top 85% of the view, with 27 evenly spaced entries. Touch
 * handling turns the Y coordinate into an index, reports a letter to the listener only when the
 * index changes, and resets on ACTION_UP. Drawing highlights the entry equal to currentCharacter,
 * which callers set through setCurrCharacter, not the touched entry.
 */
package com.bratetix.commonapp.module.chatgroup.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;

/**
 * @ 作用： 排序的选项
 */
public class SideBarView extends View {

    // 触摸事件
    private OnTouchingLetterChangedListener listener;

    /**
     * Both lists hold 27 entries and differ only in the first one.
     */
    private static String[] defaultLetters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private static String[] chineseLetters = {"管", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q",
            "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    /**
     * Static and shared by all instances, so the mode of the most recently constructed bar decides
     * the letters for every bar.
     */
    public static String[] letters;


    private int touchedIndex = -1; // 记录上一次的选中项
    public static String currentLetter;
    private boolean chineseMode;

    private Paint paint = new Paint();
    /**
     * Compared with equals against each entry in onDraw; starts on the first default entry.
     */
    private String currentCharacter = "#";//初始

    /**
     * Redraws only when the value actually changes.
     */
    public void setCurrCharacter(String currentCharacter) {
        if(!this.currentCharacter.equals(currentCharacter)) {
            this.currentCharacter = currentCharacter;
            invalidate();
        }
    }

    public SideBarView(Context context) {
        super(context);
        // Without attributes chineseMode stays false, so the default letters are used.
        updateLetters();
    }

    public SideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        updateLetters();
    }

    public SideBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
        updateLetters();
    }

    @RequiresApi(api = 21)
    public SideBarView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        updateLetters();
    }

    private void updateLetters() {
        if (chineseMode) {
            letters = chineseLetters;
        } else {
            letters = defaultLetters;
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideBarView, defStyleAttr, defStyleRes);
        // Styleable index 0 is the Chinese-mode flag, defaulting to false.
        chineseMode = typedArray.getBoolean(0, false);
        typedArray.recycle();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // 触摸Y坐标
        final int action = event.getAction();
        final float y = event.getY();
        final int oldTouchedIndex = touchedIndex;
        final OnTouchingLetterChangedListener listener = this.listener;
        // The index scales Y over the 85% drawing band. With height 1000 the band is 850, and y =
        // 425 gives 425/850*27 = 13.5, truncated to 13, which is "M". Touches below the band give
        // 27 or more and are ignored.
        final int c = (int) (y / (getHeight() * heightRatio) * letters.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger clears the background and forgets the last index, so touching
                // the same letter again reports it again.
                setBackgroundResource(R.color.transparent);
                touchedIndex = -1;
                invalidate();
                break;
            default:
                // Dragging within one letter's slot fires nothing new; only a change to a valid
                // index notifies and is stored.
                if (oldTouchedIndex != c) {
                    if (c >= 0 && c < letters.length) {
                        if (listener != null) {
                            listener.onTouchingLetterChanged(letters[c]);
                        }
                        touchedIndex = c;
                        invalidate();
                    }
                }
                break;
        }

        // Every event is consumed, so this view keeps receiving the whole gesture.
        return true;
    }

    private static final int selectedColor = Color.rgb(255, 99, 88);    //右侧索引选中的字体颜色
    private static final int normalColor = Color.rgb(153, 153, 153);    //右侧索引正常的字体颜色
    private static final double heightRatio = 0.85;                     //右侧索引所占的高度占本身View的比例

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = (int) (getHeight() * heightRatio);
        int width = getWidth();
        // Integer slot height: a band of 850 gives 850/27 = 31 pixels per entry.
        int singleHeight = height / letters.length;

        for (int i = 0; i < letters.length; i++) {
            paint.setColor(normalColor);
            paint.setAntiAlias(true);
            // The size is set again for each letter because reset() at the end of the loop clears
            // it.
            paint.setTextSize(getResources().getDimension(R.dimen.side_bar_font_size));
            if (letters[i].equals(currentCharacter)) {
                paint.setColor(selectedColor);
                paint.setFakeBoldText(true);    //设置是否为粗体文字
            }
            // Centers the text horizontally from its measured width.
            float xPos = width / 2 - paint.measureText(letters[i]) / 2;
            // The Y value is a text baseline, so each letter sits at the bottom of its slot; entry
            // 0 with slot 31 draws at 31.
            float yPos = singleHeight * i + singleHeight;
            canvas.drawText(letters[i], xPos, yPos, paint);
            // Resetting clears the selected color and fake bold, so the next letter starts from
            // normal styling.
            paint.reset();
        }
    }

    /**
     * 向外公开的方法
     */
    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.listener = onTouchingLetterChangedListener;
    }

    /**
     * 接口
     *
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

}
