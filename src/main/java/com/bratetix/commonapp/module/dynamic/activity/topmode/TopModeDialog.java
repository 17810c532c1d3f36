/*
 * Shows a popup offering three content modes (video only, pictures only, or both) and reports the
 * choice to a TopModeListener. initContentViews finds the rows in the pop_dynamic_top_mode layout.
 * onAfterShow attaches their click listeners and the popup's dismiss listener. A row click calls
 * the matching callback and then closes the popup, and a dismissal of the PopupWindow calls
 * onDismissed.
 */
package com.bratetix.commonapp.module.dynamic.activity.topmode;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.bratetix.commonapp.R;
import com.bratetix.commonbase.popup.clickable.ClickablePopup;

public class TopModeDialog extends ClickablePopup implements PopupWindow.OnDismissListener {

    private LinearLayout videoOnlyLayout;
    private LinearLayout picOnlyLayout;
    private LinearLayout videoPicLayout;
    private TopModeListener listener;

    public TopModeDialog(Context context) {
        super(context);
    }

    public void setListener(TopModeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void initContentViews(View v) {
        videoOnlyLayout = v.findViewById(R.id.videoonlyLL);
        picOnlyLayout = v.findViewById(R.id.piconlyLL);
        videoPicLayout = v.findViewById(R.id.videopicLL);
    }

    @Override
    public void onCreated() {
        super.onCreated();
    }

    @Override
    protected void initConfig() {
        setLayoutRes(R.layout.pop_dynamic_top_mode);
    }

    @Override
    protected void onAfterShow() {
        super.onAfterShow();

        // Listeners are attached on every show, after the rows exist, so reopening keeps them in
        // place.
        videoOnlyLayout.setOnClickListener(this);
        picOnlyLayout.setOnClickListener(this);
        videoPicLayout.setOnClickListener(this);
        getPopupWindow().setOnDismissListener(this);
    }

    @Override
    protected void bindEvents() {

    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.videoonlyLL:
                if (listener != null) {
                    listener.onVideoOnlySelected();
                }
                break;
            case R.id.piconlyLL:
                if (listener != null) {
                    listener.onPicOnlySelected();
                }
                break;
            case R.id.videopicLL:
                if (listener != null) {
                    listener.onVideoAndPicSelected();
                }
                break;
        }
        // Dismisses after the mode callback, so a selection is reported before any dismiss
        // callback.
        dismissPopup();
    }

    @Override
    public void onDismiss() {
        // Runs for a dismissal with or without a choice, so a listener can reset its state here.
        if (listener != null) {
            listener.onDismissed();
        }
    }

    /**
     * Empty defaults, so callers override only the callbacks they need.
     */
    public static class TopModeListener {
        public void onVideoOnlySelected() {

        }

        public void onPicOnlySelected() {

        }

        public void onVideoAndPicSelected() {

        }

        public void onDismissed() {

        }
    }
}
