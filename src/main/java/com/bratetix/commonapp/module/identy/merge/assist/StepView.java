/*
 * Builds a horizontal step indicator inside a ConstraintLayout: numbered square TextViews for the
 * steps and thin line Views, laid out as two separate horizontal chains across the parent. setMax
 * discards all children and rebuilds both chains, and setProgress only swaps backgrounds on the
 * existing views. Each background comes from one XML drawable. If that drawable is a
 * StateListDrawable with at least two states, state 0 gives the completed look and state 1 the
 * normal look. Attributes read at construction feed defaultMax and defaultProgress, which init
 * passes on through setMax.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;

public class StepView extends ConstraintLayout {

    /**
     * lineViews holds max + 1 entries and textViews holds max entries, both indexed from 0. Both
     * stay null until setMax receives a positive value.
     */
    private View lineViews[];
    private TextView textViews[];
    private Drawable lineDrawable;// 过渡线的背景
    private Drawable textDrawable;// 文字的背景
    private int textSize;// 字体大小
    private int textColor;// 字体颜色

    /**
     * max starts at 0, so a zero value from XML or the one-argument constructor makes init's
     * setMax call return early, and nothing is built until a positive max is set.
     */
    private int max;
    private int defaultMax;
    private int defaultProgress;

    private int progress;// 当前步骤

    public StepView(Context context) {
        super(context);
        init();
    }

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        init();
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        init();
    }

    public StepView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Attributes are read by their position in the StepView styleable: 0 line drawable, 1 max, 2
     * progress, 3 text drawable, 4 text colour, 5 text size. Defaults are 20px for the size and 0
     * for the rest.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.StepView, defStyleAttr, defStyleRes);
        textDrawable = array.getDrawable(3);
        lineDrawable = array.getDrawable(0);
        defaultProgress = array.getInteger(2, 0);
        defaultMax = array.getInteger(1, 0);
        textSize = array.getDimensionPixelSize(5, 20);
        textColor = array.getColor(4, 0);
        array.recycle();
    }

    // 线的普通状态
    private Drawable getLineNormal() {
        // A plain drawable, or a state list with fewer than two states, is used unchanged for both
        // the normal and the selected look.
        if (lineDrawable instanceof StateListDrawable) {
            StateListDrawable sd = (StateListDrawable) lineDrawable;
            if (sd.getStateCount() > 1) {
                return sd.getStateDrawable(1);
            }
        }
        return lineDrawable;
    }

    // 线的完成状态
    private Drawable getLineSelected() {
        if (lineDrawable instanceof StateListDrawable) {
            StateListDrawable sd = (StateListDrawable) lineDrawable;
            if (sd.getStateCount() > 1) {
                return sd.getStateDrawable(0);
            }
        }
        return lineDrawable;
    }

    // 文字普通状态
    private Drawable getTextNormal() {
        if (textDrawable instanceof StateListDrawable) {
            StateListDrawable sd = (StateListDrawable) textDrawable;
            if (sd.getStateCount() > 1) {
                return sd.getStateDrawable(1);
            }
        }
        return textDrawable;
    }

    // 文字完成状态
    private Drawable getTextSelected() {
        if (textDrawable instanceof StateListDrawable) {
            StateListDrawable sd = (StateListDrawable) textDrawable;
            if (sd.getStateCount() > 1) {
                return sd.getStateDrawable(0);
            }
        }
        return textDrawable;
    }

    private void init() {
        setMax(defaultMax);
    }

    public void setMax(int max) {
        // Setting the same max again does nothing. This also stops a repeated call from wiping the
        // current progress.
        if (this.max == max) return;
        this.defaultMax = max;
        this.max = max;
        if (this.max > 0) {//只有有效时才操作,避免程序初始化时读取属性会清空
            // This removes every child, including any declared in XML, because the indicator owns
            // all of its children.
            removeAllViews();
            // There are max + 1 lines, one before each step plus one after the last. Line i has id
            // i+1 and is chained to ids i and i+2, or to this view at either end.
            lineViews = new View[this.max + 1];
            for (int i = 0; i <= this.max; i++) {
                //添加View
                int la = i;
                int lb = i + 2;
                View v1 = new View(getContext());
                // For example, max = 3 gives line ids 1 to 4 and text ids 100, 200 and 300. The
                // lines chain only to each other, and the texts only to each other.
                v1.setId(i + 1);
                v1.setBackground(getLineNormal());
                v1.setSelected(true);
                // A width of 0 makes each line match its constraints, so the max + 1 lines share
                // the chain width equally. The height is 30% of the parent, centred vertically.
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
                lp.matchConstraintPercentHeight = 0.3f;
                lp.horizontalChainStyle = 0;
                lp.topToTop = getId();
                lp.bottomToBottom = getId();
                lp.verticalBias = 0.5f;
                if (i == 0) {
                    lp.leftToLeft = getId();
                } else {
                    lp.leftToRight = la;
                }

                if (i == this.max) {
                    lp.rightToRight = getId();
                } else {
                    lp.rightToLeft = lb;
                }
                addView(v1, lp);
                lineViews[i] = v1;
            }

            textViews = new TextView[this.max];
            for (int i = 0; i < this.max; i++) {
                //添加text
                int la = i * 100;
                int lb = (i + 2) * 100;
                TextView t = new TextView(getContext());
                t.setId((i + 1) * 100);
                t.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                t.setTextColor(textColor);
                t.setGravity(Gravity.CENTER);
                t.setBackground(getTextNormal());
                t.setText(String.valueOf(i + 1));
                ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(0, 0);
                // The text takes the full parent height, and "w,1:1" derives its width from that
                // height, which keeps every step square.
                lp.matchConstraintPercentHeight = 1.0f;
                lp.dimensionRatio = "w,1:1";
                lp.horizontalChainStyle = 0;
                lp.topToTop = getId();
                lp.bottomToBottom = getId();
                lp.verticalBias = 0.5f;
                if (i == 0) {
                    lp.leftToLeft = getId();
                } else {
                    lp.leftToRight = la;
                }

                if (i == this.max - 1) {
                    lp.rightToRight = getId();
                } else {
                    lp.rightToLeft = lb;
                }
                addView(t, lp);
                textViews[i] = t;
            }
            //开始设置当前步骤
            this.progress = 0;
            setProgress(defaultProgress);
        }
    }

    public void setProgress(int progress) {
        if (this.progress == progress) {
            return;
        }
        // defaultProgress is stored so that a later setMax rebuild reapplies the same step.
        this.defaultProgress = progress;
        this.progress = progress;
        for (int i = 0; i < max; i++) {
            if (this.progress > i) {
                lineViews[i].setBackground(getLineSelected());
                if (i == max - 1) {
                    lineViews[max].setBackground(getLineSelected());
                }
                textViews[i].setBackground(getTextSelected());
            } else {
                lineViews[i].setBackground(getLineNormal());
                if (i == max - 1) {
                    lineViews[max].setBackground(getLineNormal());
                }
                textViews[i].setBackground(getTextNormal());
            }
        }
    }
}
