// Stand-in for the Android Support Library's fragment (android.support.v4, on Google's Maven only,
// not served here), which Glide 3's API names: the app uses androidx fragments, so no support
// fragment ever exists.
package android.support.v4.app;

public class Fragment {
}
