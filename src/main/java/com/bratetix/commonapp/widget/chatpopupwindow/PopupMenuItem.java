package com.bratetix.commonapp.widget.chatpopupwindow;

import android.view.MenuItem;

/**
 * One entry of a BasePopupMenu as handed to its PopupMenuListener: the menu item and the popup it
 * is shown in, so that the listener can close the popup.
 */
public class PopupMenuItem {
    private final MenuItem menuItem;
    private final BasePopupMenu popupMenu;

    public PopupMenuItem(MenuItem menuItem, BasePopupMenu popupMenu) {
        this.menuItem = menuItem;
        this.popupMenu = popupMenu;
    }

    public int getItemId() {
        return menuItem.getItemId();
    }

    /**
     * Closes the popup menu this item belongs to.
     */
    public void dismiss() {
        popupMenu.dismiss();
    }
}
