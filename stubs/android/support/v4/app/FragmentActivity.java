// Stand-in for the Android Support Library's FragmentActivity (android.support.v4, on Google's
// Maven only, not served here), which Glide 3's API names: the app's activities are androidx ones,
// so none is ever of this type.
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
