package com.bratetix.commonapp.testsupport;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Finds the text a screen shows: the first shown TextView under a view whose text contains a part.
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
}
