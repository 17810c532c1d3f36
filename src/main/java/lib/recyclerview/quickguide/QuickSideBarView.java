/*
 * A vertical letter index. setLetters copies the map's keys and values into two parallel lists in
 * insertion order. onDraw splits the padded height into one equal row per letter, and onTouchEvent
 * maps the touch Y back to a row with the same arithmetic. Touching a row highlights it and
 * scrolls the first RecyclerView found by searching outward from the parent; lifting the finger
 * clears the highlight.
 */
package lib.recyclerview.quickguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 列表旁的字母快速索引条。{@link #setLetters} 给出每个字母和它在列表里的第一个位置；手指按在某个字母上时，
 * 同一父布局里的列表（RecyclerView）滚到该位置并停在顶部。
 */
public class QuickSideBarView extends View {

    /**
     * Parallel to positions: index i in one list matches index i in the other.
     */
    private final ArrayList<String> letters = new ArrayList<>();
    private final ArrayList<Integer> positions = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the highlighted row, or -1 when no row is highlighted.
     */
    private int choose = -1;

    public QuickSideBarView(Context context) {
        super(context);
        init();
    }

    public QuickSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QuickSideBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        paint.setTextAlign(Paint.Align.CENTER);
        // The text size is given in sp, so it follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    /**
     * @param letters 字母（按显示顺序）到列表位置
     */
    public void setLetters(LinkedHashMap<String, Integer> letters) {
        this.letters.clear();
        this.positions.clear();
        if (letters != null) {
            // A LinkedHashMap iterates keys and values in the same insertion order, which keeps
            // the two lists aligned.
            this.letters.addAll(letters.keySet());
            this.positions.addAll(letters.values());
        }
        // The highlight is reset because the old index may no longer exist.
        choose = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = letters.size();
        if (count == 0) {
            return;
        }
        // Example: height 520, top and bottom padding 10 each, and 26 letters give rows of 500/26
        // ≈ 19.23 px.
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
        float x = getWidth() / 2f;
        Paint.FontMetrics fm = paint.getFontMetrics();
        for (int i = 0; i < count; i++) {
            paint.setColor(i == choose ? Color.parseColor("#FF5A5F") : Color.parseColor("#666666"));
            float centerY = getPaddingTop() + itemHeight * i + itemHeight / 2f;
            // The baseline is shifted by half of ascent plus descent (ascent is negative), which
            // centres the glyph vertically on centerY.
            canvas.drawText(letters.get(i), x, centerY - (fm.ascent + fm.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = letters.size();
        if (count == 0) {
            return super.onTouchEvent(event);
        }
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
        // Casting truncates toward zero, so a touch less than one row above the content still maps
        // to row 0. Touches farther out give an index outside 0..count-1, which is ignored below.
        int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The list scrolls only when the row changes, so moving within one row does not
                // repeat the scroll.
                if (index >= 0 && index < count && index != choose) {
                    choose = index;
                    scrollListTo(positions.get(index));
                    invalidate();
                }
                // Returning true on DOWN is what makes the view receive the MOVE and UP events
                // that follow.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    private void scrollListTo(int position) {
        RecyclerView list = findList(getParent());
        if (list == null) {
            return;
        }
        RecyclerView.LayoutManager lm = list.getLayoutManager();
        // A LinearLayoutManager puts the item at the very top (offset 0). Other layout managers
        // only scroll until the item is visible.
        if (lm instanceof LinearLayoutManager) {
            ((LinearLayoutManager) lm).scrollToPositionWithOffset(position, 0);
        } else {
            list.scrollToPosition(position);
        }
    }

    /**
     * 从父布局开始向上找，返回第一个含有 RecyclerView 的布局里的那个 RecyclerView
     */
    private static RecyclerView findList(ViewParent parent) {
        // At each ancestor, all of its descendants are searched before moving up. The walk stops
        // at the first parent that is not a ViewGroup and returns null.
        while (parent instanceof ViewGroup) {
            RecyclerView found = findIn((ViewGroup) parent);
            if (found != null) {
                return found;
            }
            parent = parent.getParent();
        }
        return null;
    }

    private static RecyclerView findIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // The search is depth-first in child order, and the first RecyclerView found wins.
            if (child instanceof RecyclerView) {
                return (RecyclerView) child;
            }
            if (child instanceof ViewGroup) {
                RecyclerView found = findIn((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
