// Stand-in for the Agora RTC SDK v3 (io.agora.rtc, native, not served in a usable form here): a
// custom video source that the engine pulls frames from.
package io.agora.rtc.mediaio;

public interface IVideoSource {
    boolean onInitialize(IVideoFrameConsumer consumer);

    boolean onStart();

    void onStop();

    void onDispose();

    int getBufferType();

    int getCaptureType();

    int getContentHint();
}
