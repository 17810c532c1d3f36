// Stand-in for the Agora RTC SDK v3 (io.agora.rtc, native, not served in a usable form here): no
// engine can be created here; the view factories give plain views that nothing renders into.
package io.agora.rtc;

import android.content.Context;
import android.view.SurfaceView;
import android.view.TextureView;

import io.agora.rtc.video.VideoCanvas;

public abstract class RtcEngine {
    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static TextureView CreateTextureView(Context context) {
        return new TextureView(context);
    }

    public abstract int setupRemoteVideo(VideoCanvas remote);
}
