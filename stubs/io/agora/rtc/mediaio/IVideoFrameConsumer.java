// Stand-in for the Agora RTC SDK v3 (io.agora.rtc, native, not served in a usable form here): the
// engine side that a video source hands its frames to.
package io.agora.rtc.mediaio;

public interface IVideoFrameConsumer {
}
