// Stand-in for the asset image helper (res.asset.image.util, not served here): loads a drawable
// from the app's assets.
package res.asset.image.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class AssetImageUtil {
    /** The drawable at the given assets path, or null when it can't be read. */
    public static Drawable getDrawable(Context context, String path) {
        try (InputStream in = context.getAssets().open(path)) {
            return Drawable.createFromStream(in, path);
        } catch (IOException e) {
            return null;
        }
    }
}
