/*
 * Four hooks around a dialog view's show and hide: one before and one after each.
 */
package com.bratetix.commonbase.dialog;

/**
 * {@link AbsAnimDialogView} 显示、隐藏动画前后的回调
 */
public interface DialogViewListener {
    void onBeforeShow();

    void onShowFinished();

    void onBeforeHide();

    void onHideFinished();
}
