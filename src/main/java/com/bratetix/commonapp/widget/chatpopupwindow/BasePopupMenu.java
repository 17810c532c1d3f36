package com.bratetix.commonapp.widget.chatpopupwindow;

import android.content.Context;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

/**
 * Popup showing the visible items of a menu resource next to an anchor view. Subclasses make the
 * container and one view per item; a tap on an item goes to the PopupMenuListener.
 */
public abstract class BasePopupMenu extends AnchorPopupWindow {

    private final Menu menu;
    private PopupMenuListener menuListener;

    public BasePopupMenu(Context context, int menuRes, Menu menu) {
        super(context);
        this.menu = menu;
        new MenuInflater(context).inflate(menuRes, menu);
        buildContent();
    }

    /**
     * The container the item views are added to.
     */
    protected abstract ViewGroup createContainer(Context context);

    /**
     * The view of one menu item; position counts the visible items only.
     */
    protected abstract View createItemView(Context context, MenuItem item, int position);

    private void buildContent() {
        ViewGroup container = createContainer(getContext());
        int position = 0;
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (!item.isVisible()) {
                continue;
            }
            final int itemPosition = position++;
            View itemView = createItemView(getContext(), item, itemPosition);
            itemView.setEnabled(item.isEnabled());
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean handled = false;
                    if (menuListener != null) {
                        handled = menuListener.onItemClick(itemPosition, new PopupMenuItem(item, BasePopupMenu.this));
                    }
                    if (!handled) {
                        dismiss();
                    }
                }
            });
            container.addView(itemView);
        }
        setContentView(container);
    }

    public Menu getMenu() {
        return menu;
    }

    public void setMenuListener(PopupMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    public interface PopupMenuListener {
        /**
         * @return true when the click was handled (the listener closes the popup itself);
         * false closes it
         */
        boolean onItemClick(int position, PopupMenuItem menu);
    }
}
