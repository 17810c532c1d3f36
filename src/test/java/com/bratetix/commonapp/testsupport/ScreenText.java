package com.bratetix.commonapp.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds the text a screen shows: the first shown TextView under a view whose text contains a part;
 * and the view of an id that takes taps, where list rows hold views of the same id.
 */
public final class ScreenText {

    private ScreenText() {
    }

    public static TextView find(Activity activity, String part) {
        return find(activity.getWindow().getDecorView(), part);
    }

    public static TextView find(Dialog dialog, String part) {
        return find(dialog.getWindow().getDecorView(), part);
    }

    public static TextView find(View view, String part) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(part)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = find(group.getChildAt(i), part);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static boolean shows(Activity activity, String part) {
        return find(activity, part) != null;
    }

    /** The view with this id that takes taps. */
    public static View tappable(View view, int id) {
        if (view.getId() == id && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = tappable(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
