/*
 * Overridable callback receiving a chosen tag's name and id; the default does nothing.
 */
package com.bratetix.commonapp.module.room.tagpick;

public class TagSelectListener {
    public void onTagSelected(String title, String id) {

    }
}
