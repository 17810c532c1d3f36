package com.bratetix.commonapp.testsupport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

/**
 * Whether views are where a user sees them: shown, laid out with a nonzero size and at least partly
 * inside their window (run the screen with @Config(qualifiers = "w360dp-h640dp")).
 */
public final class Shown {

    private Shown() {
    }

    public static void assertShown(View... views) {
        shadowOf(Looper.getMainLooper()).idle();
        for (View view : views) {
            assertNotNull("a view is missing", view);
            String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
            assertTrue(name + " is not shown", view.isShown());
            assertTrue(name + " has no size: " + view.getWidth() + "x" + view.getHeight(), view.getWidth() > 0 && view.getHeight() > 0);
            assertTrue(name + " lies outside its window", view.getGlobalVisibleRect(new Rect()));
        }
    }
}
