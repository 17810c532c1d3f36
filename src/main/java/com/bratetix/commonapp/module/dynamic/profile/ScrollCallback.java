/*
 * No-op hooks for a count change, scroll idle and drag start; subclasses override only what they
 * need.
 */
package com.bratetix.commonapp.module.dynamic.profile;

public class ScrollCallback {

    public void onNumChanged(String num) {

    }

    public void onIdle() {

    }

    public void onDragStart() {

    }
}
