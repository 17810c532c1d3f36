// Stand-in for the Amap 3D map SDK (com.amap.api.maps, native renderer, not usable here): opening
// navigation in the Amap app, which is not available here.
package com.amap.api.maps;

import android.content.Context;

import com.amap.api.maps.model.NaviPara;

public class AMapUtils {
    /** The Amap app is not available, so this always throws. */
    public static void openAMapNavi(NaviPara para, Context context) throws AMapException {
        throw new AMapException("AMap app not available");
    }

    /** The app's download page can't be reached here; nothing is opened. */
    public static void getLatestAMapApp(Context context) {
    }
}
