/*
 * Records a ConstraintLayout's constraints at construction as a start state and lets callers edit
 * a second set through a fluent builder, then apply it with or without animation. startSet is
 * cloned only in the constructor and never edited, so applyStartState and restoreWithTransition
 * return to the constructor-time constraints. endSet is cloned again from the current layout on
 * each getBuilder call, so edits start from what is on screen and take effect only when apply
 * runs. The side numbers passed to ConstraintSet are its constants LEFT 1, RIGHT 2, TOP 3 and
 * BOTTOM 4.
 */
package com.bratetix.commonapp.util;

import androidx.annotation.IdRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.TransitionManager;

public class ConstraintSetHelper {
    private ConstraintLayout layout;
    private ConstraintSet endSet = new ConstraintSet();
    private ConstraintSet startSet = new ConstraintSet();
    private ConstraintBuilder builder;

    public ConstraintSetHelper(ConstraintLayout layout) {
        this.layout = layout;
        startSet.clone(layout);
    }

    /**
     * Creates the builder once and reuses it. The lock is on the ConstraintBuilder class, so it is
     * shared by every helper instance.
     */
    public ConstraintBuilder getBuilder() {
        synchronized (ConstraintBuilder.class) {
            if (builder == null) {
                builder = new ConstraintBuilder();
            }
        }
        // Cloning again here discards any endSet edits not yet applied. Get the builder once per
        // change and chain calls through to apply.
        endSet.clone(layout);
        return builder;
    }

    /**
     * beginDelayedTransition has to run before the constraints change, so the next apply animates
     * from the current state to the edited one.
     */
    public ConstraintBuilder transitionAndGetBuilder() {
        TransitionManager.beginDelayedTransition(layout);
        return getBuilder();
    }

    /**
     * Returns to the constructor-time constraints at once, without animation.
     */
    public void applyStartState() {
        startSet.applyTo(layout);
    }

    public void restoreWithTransition() {
        TransitionManager.beginDelayedTransition(layout);
        startSet.applyTo(layout);
    }

    /**
     * Inner class that edits the owning helper's endSet and applies it to that helper's layout.
     * Each method records one change and returns this for chaining.
     */
    public class ConstraintBuilder {
        /**
         * Names read as view side to target side: an align method joins the same side of both
         * views, and a name such as bottomToTop joins the view's bottom to the target's top.
         * parentId can be any view id, not only the parent.
         */
        public ConstraintBuilder alignBottom(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 4, parentId, 4);
            return this;
        }

        public ConstraintBuilder bottomToTop(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 4, parentId, 3);
            return this;
        }

        public ConstraintBuilder alignLeft(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 1, parentId, 1);
            return this;
        }

        public ConstraintBuilder leftToRight(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 1, parentId, 2);
            return this;
        }

        public ConstraintBuilder rightToLeft(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 2, parentId, 1);
            return this;
        }

        public ConstraintBuilder alignRight(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 2, parentId, 2);
            return this;
        }

        public ConstraintBuilder topToBottom(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 3, parentId, 4);
            return this;
        }

        public ConstraintBuilder alignTop(@IdRes int viewId, @IdRes int parentId) {
            endSet.connect(viewId, 3, parentId, 3);
            return this;
        }

        public ConstraintBuilder alignBaseline(int viewId, int align) {
            endSet.connect(viewId, ConstraintSet.BASELINE, align, ConstraintSet.BASELINE);
            return this;
        }

        /**
         * Removes every constraint of each listed id; an empty argument list changes nothing.
         */
        public ConstraintBuilder clearConstraints(@IdRes int... viewId) {
            for (int i : viewId) {
                endSet.clear(i);
            }
            return this;
        }

        public void apply() {
            endSet.applyTo(layout);
        }

        public ConstraintBuilder setHeight(@IdRes int viewId, int height) {
            // The size is in pixels or one of ConstraintSet's size constants such as WRAP_CONTENT
            // or MATCH_CONSTRAINT.
            endSet.constrainHeight(viewId, height);
            return this;
        }

        /**
         * Sets each margin through the matching single-side method. A margin only affects a side
         * that has a connection.
         */
        public ConstraintBuilder setMargins(@IdRes int viewId, int left, int top, int right, int bottom) {
            setLeftMargin(viewId, left);
            setTopMargin(viewId, top);
            setRightMargin(viewId, right);
            setBottomMargin(viewId, bottom);
            return this;
        }

        public ConstraintBuilder setBottomMargin(@IdRes int viewId, int margin) {
            endSet.setMargin(viewId, 4, margin);
            return this;
        }

        public ConstraintBuilder setLeftMargin(@IdRes int viewId, int margin) {
            endSet.setMargin(viewId, 1, margin);
            return this;
        }

        public ConstraintBuilder setRightMargin(@IdRes int viewId, int margin) {
            endSet.setMargin(viewId, 2, margin);
            return this;
        }

        public ConstraintBuilder setTopMargin(@IdRes int viewId, int margin) {
            endSet.setMargin(viewId, 3, margin);
            return this;
        }

        public ConstraintBuilder setWidth(@IdRes int viewId, int width) {
            endSet.constrainWidth(viewId, width);
            return this;
        }
    }

}
