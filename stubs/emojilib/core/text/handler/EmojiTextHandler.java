// Stand-in for the emoji text library (emojilib.core.text, not served here): the base of an emoji
// text handler, and the loading of emoji images from assets.
package emojilib.core.text.handler;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.EditText;

import java.io.IOException;
import java.io.InputStream;

public abstract class EmojiTextHandler {

    public abstract void onEditTextChanged(EditText editText, CharSequence allText, int inStart, int deletedCount, int addedCount);

    /** The image at the given assets path, at its intrinsic size, or null when it can't be read. */
    public static Drawable loadAssetDrawable(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            Drawable drawable = new BitmapDrawable(context.getResources(), in);
            if (((BitmapDrawable) drawable).getBitmap() == null) {
                return null;
            }
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            return drawable;
        } catch (IOException e) {
            return null;
        }
    }
}
