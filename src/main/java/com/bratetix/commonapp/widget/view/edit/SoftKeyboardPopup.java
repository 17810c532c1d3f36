/*
 * Detects the soft keyboard through an invisible popup window rather than a view in the layout.
 * The popup has zero width and full height and asks to be resized for the keyboard, and its
 * content view's visible frame is measured. attachEditText shows the popup and hooks the edit's
 * focus, and focus registers a global layout listener on the popup content. Each pass compares the
 * cached screen height with the visible bottom and reports shown or hidden to the
 * SoftKeyboardListener, using the same threshold and stop rules as EditParentView.
 */
package com.bratetix.commonapp.widget.view.edit;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.screen.ScreenCache;

public class SoftKeyboardPopup extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener, View.OnFocusChangeListener {
    private ScreenCache screenCache;


    public SoftKeyboardListener editListener;

    private EditText editText;

    private Activity activity;
    private View popupView;
    private View anchorView;

    public SoftKeyboardPopup(Activity activity) {
        super(activity);
        this.activity = activity;
        // 初始化要显示的View
        LayoutInflater mLayoutInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        popupView = mLayoutInflater.inflate(R.layout.keyboardpop, null, false);
        setContentView(popupView);
        // Asks for the popup window to be resized for the soft keyboard and to work alongside the
        // input method.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);

        // The activity's content view; it must be attached to a window before showPopup can
        // display the popup.
        anchorView = activity.findViewById(android.R.id.content);

        // Zero width with full height keeps the popup out of the way horizontally while it spans
        // the screen height.
        setWidth(0);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);


    }

    private Rect visibleFrame = new Rect();

    private void showPopup() {
        if (!isShowing()) {
            // Without a window token showAtLocation cannot add the popup, so showing is skipped;
            // it is tried again only on a later attachEditText call.
            if (anchorView.getWindowToken() != null) {
                // Color 0 gives a fully transparent background so the popup itself is not seen.
                setBackgroundDrawable(new ColorDrawable(0));
                // 设置好参数之后再show
                showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
            }
        }
    }

    private boolean keyboardShown = false;

    /**
     * 0 when the listener is off and 1 when it is registered on popupView's tree; this guards
     * against a double add or remove.
     */
    private int listenState = 0;

    public void startListening() {
        if (popupView == null) {
            return;
        }
        if (listenState == 0) {
            popupView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            listenState = 1;
        }
    }

    public void hidePopup() {
        // Unregisters before dismissing so the listener does not stay on the dismissed popup's
        // view tree.
        stopListening();
        dismiss();
    }

    public void stopListening() {
        if (editText != null) {
            editText.clearFocus();
        }
        if (popupView == null) {
            return;
        }
        if (listenState == 1) {
            popupView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            listenState = 0;
        }
    }

    public void setEditListener(SoftKeyboardListener mEditListener) {
        this.editListener = mEditListener;
    }


    public void attachEditText(EditText mEditView) {
        // Shows the popup first; the EditText must be non-null, and its focus listener replaces
        // any set earlier.
        showPopup();
        this.editText = mEditView;
        editText.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            startListening();
        }
    }

    /**
     * The previous gap, starting at 0; passes with the same gap return early.
     */
    private int lastKeyboardHeight;

    @Override
    public void onGlobalLayout() {
        // These fields are set in the constructor; the checks keep a pass from running if any of
        // them is null.
        if (activity == null) {
            return;
        }
        if (anchorView == null) {
            return;
        }
        if (popupView == null) {
            return;
        }
        popupView.getWindowVisibleDisplayFrame(visibleFrame);
        if (screenCache == null) {
            screenCache = ScreenCache.getCache(App.getApp());
        }
        // Always uses the cached screen height; there is no view-based mode here.
        int screenHeight = screenCache.screenHeight;
        int heightDifference = screenHeight - visibleFrame.bottom;
        if (heightDifference == lastKeyboardHeight) {
            return;
        }

        // The threshold is a fifth of the height with integer division: for 1920 it is 384, so a
        // gap of 385 or more counts as shown.
        if (Math.abs(heightDifference) > screenHeight / 5) { // if more than 20% of the screen, its probably a keyboard...
            if (editListener != null) {
                editListener.onKeyboardShown(heightDifference);
            }
            keyboardShown = true;
        } else {

            if (editListener != null) {
                editListener.onKeyboardHidden();
            }
            // Stopping also clears the edit's focus, so listening resumes on the next focus gain.
            if (keyboardShown) {
                stopListening();
                keyboardShown = false;
            }
        }

        lastKeyboardHeight = heightDifference;

    }
}
