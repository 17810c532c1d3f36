// Stand-in for the emoji text library (emojilib.core.text, not served here): an image span that
// shows an emoji drawable in text.
package emojilib.core.text.span;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class EmojiImageSpan extends ImageSpan {
    public EmojiImageSpan(Drawable drawable) {
        super(drawable, ImageSpan.ALIGN_BOTTOM);
    }
}
