// Stand-in for the Umeng share/sign-in SDK (com.umeng.socialize, a cloud service, not served here):
// an image to share, from a URL or a drawable resource, and the largest size a shared image is kept
// at.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public static int MAX_WIDTH = 768;
    public static int MAX_HEIGHT = 1024;

    private final String url;
    private final int resId;

    public UMImage(Context context, String url) {
        this.url = url;
        this.resId = 0;
    }

    public UMImage(Context context, int resId) {
        this.url = null;
        this.resId = resId;
    }
}
