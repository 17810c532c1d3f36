/*
 * No-op callbacks; subclasses override the keyboard events they care about.
 */
package com.bratetix.commonapp.widget.view.edit;

public class SoftKeyboardListener {

    public void onKeyboardShown(int keybordHeight) {
    }

    public void onKeyboardHidden() {
    }
}
