/*
 * Detects the soft keyboard by comparing the window's visible frame with a screen height each time
 * the view tree lays out. A caller hands in the EditText with setEditView, and focus on that edit
 * registers the global layout listener. Each layout pass computes the gap below the visible frame.
 * A gap above a fifth of the height is reported to the SoftKeyboardListener as shown, and any
 * smaller gap as hidden. After a shown-then-hidden sequence the listener unregisters itself and
 * clears the edit's focus, so the next focus gain restarts the cycle.
 */
package com.bratetix.commonapp.widget.view.edit;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.screen.ScreenCache;

import lib.util.DisplayUtil;

/**
 * 监听软键盘的弹出与收起
 */
public class EditParentView extends FrameLayout implements ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener {

    /**
     * Reused for every layout pass so onGlobalLayout does not allocate a new Rect.
     */
    private Rect visibleFrame = new Rect();
    /**
     * Set when a gap above the threshold is seen; a later small gap checks it to decide whether to
     * stop listening.
     */
    private boolean keyboardShown = false;
    private ScreenCache screenCache;


    public SoftKeyboardListener editListener;

    private EditText editText;


    /**
     * Values for layoutMode. In MODE_VIEW_TOP the height is this view's height plus its top Y from
     * DisplayUtil, instead of the cached screen height.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_VIEW_TOP = 1;

    private int layoutMode;

    /**
     * Reads no attributes, so layoutMode stays MODE_DEFAULT.
     */
    public EditParentView(@NonNull Context context) {
        super(context);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditParentView, defStyleAttr, defStyleRes);
        // A missing value at index 0 of the EditParentView styleable falls back to MODE_DEFAULT.
        layoutMode = a.getInteger(0, MODE_DEFAULT);
        a.recycle();
    }

    public EditParentView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
    }

    public EditParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public EditParentView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 0 means not registered and 1 means registered; start and stop check it so the listener is
     * never added twice or removed when absent.
     */
    private int listenState = 0;

    public void startListening() {
        if (listenState == 0) {
            getViewTreeObserver().addOnGlobalLayoutListener(this);
            listenState = 1;
        }
    }

    public void stopListening() {
        if (editText != null) {
            // Clearing focus means only a new focus gain, through onFocusChange, registers the
            // listener again.
            editText.clearFocus();
        }
        if (listenState == 1) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listenState = 0;
        }
    }

    /**
     * 主动检测一次键盘状态
     */
    public void checkLayout() {
        // Runs the same measurement outside a layout pass; it still returns early when the gap
        // equals the last one seen.
        onGlobalLayout();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers after a reattach only if the edit still has focus, since
        // onDetachedFromWindow drops the listener.
        if (editText != null && editText.hasFocus()) {
            startListening();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the listener before leaving the window but leaves the edit's focus alone, unlike
        // stopListening.
        if (listenState == 1) {
            getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listenState = 0;
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does not unregister; that happens in stopListening or on detach.
        if (hasFocus) {
            startListening();
        }
    }

    /**
     * Gap from the previous pass; it starts at 0, so a first pass with no gap reports nothing.
     */
    private int lastKeyboardDiff;

    @Override
    public void onGlobalLayout() {
        getWindowVisibleDisplayFrame(visibleFrame);
        int screenHeight = 0;
        if (layoutMode == MODE_VIEW_TOP) {
            screenHeight = (int) (getHeight() + DisplayUtil.getViewTopY(this));
        }

        // A sum that is not positive, as in MODE_DEFAULT where it stays 0, falls back to the
        // cached screen height.
        if (screenHeight <= 0) {
            if (screenCache == null) {
                // Fetched once from the application context and kept for later passes.
                screenCache = ScreenCache.getCache(App.getApp());
            }
            screenHeight = screenCache.screenHeight;
        }

        // Example: with a screen height of 2000 and a visible bottom of 1200 the gap is 800, above
        // the 400 threshold, so onKeyboardShown(800) fires. A bottom of 1900 gives a gap of 100,
        // which counts as hidden.
        int heightDifference = screenHeight - visibleFrame.bottom;
        // Skips passes with an unchanged gap so callbacks fire only when the gap changes.
        if (heightDifference == lastKeyboardDiff) {
            return;
        }

        if (Math.abs(heightDifference) > screenHeight / 5) { // if more than 20% of the screen, its probably a keyboard...
            if (editListener != null) {
                editListener.onKeyboardShown(heightDifference);
            }
            keyboardShown = true;
        } else {

            if (editListener != null) {
                // Reported on every change of a below-threshold gap, even if the keyboard was
                // never shown.
                editListener.onKeyboardHidden();
            }
            // Only a shown-to-hidden transition stops listening, so small gap changes before the
            // keyboard opens keep the listener registered.
            if (keyboardShown) {
                stopListening();
                keyboardShown = false;
            }
        }

        lastKeyboardDiff = heightDifference;

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setEditListener(SoftKeyboardListener mEditListener) {
        this.editListener = mEditListener;
    }


    public void setEditView(EditText mEditView) {
        this.editText = mEditView;
        // Replaces any focus listener already set on the EditText; the argument must not be null.
        editText.setOnFocusChangeListener(this);
    }
}
