/*
 * Plugs an external video feed into Agora's IVideoSource: the consumer given at initialization is
 * stored publicly for other code to push frames into, and a flag marks capture as running from
 * start until stop or dispose.
 */
package com.ksyun.media.diversity.agorastreamer.agora.kit;

import io.agora.rtc.mediaio.IVideoFrameConsumer;
import io.agora.rtc.mediaio.IVideoSource;

public class KsyVideoSource implements IVideoSource {
    public boolean isCaping = false;
    public IVideoFrameConsumer mConsumer;

    @Override
    public boolean onInitialize(IVideoFrameConsumer iVideoFrameConsumer) {
        // Stays null until the engine calls onInitialize.
        mConsumer = iVideoFrameConsumer;
        return true;
    }

    @Override
    public boolean onStart() {
        isCaping = true;
        return true;
    }

    @Override
    public void onStop() {
        this.isCaping = false;
    }

    @Override
    public void onDispose() {
        this.isCaping = false;
    }

    @Override
    public int getBufferType() {
        return 2;
    }

    @Override
    public int getCaptureType() {
        return 1;
    }

    @Override
    public int getContentHint() {
        return 0;
    }
}
