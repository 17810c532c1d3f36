// Stand-in for the emoji text library (emojilib.core.text, not served here): text measuring help
// for an EditText.
package emojilib.core.text.util;

import android.widget.EditText;

public class EditTextUtil {
    /** The EditText's text size in pixels, rounded. */
    public static int getFontSize(EditText editText) {
        return Math.round(editText.getTextSize());
    }
}
