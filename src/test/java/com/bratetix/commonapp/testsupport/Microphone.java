package com.bratetix.commonapp.testsupport;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

/** The microphone: it remembers the recorder that took it last. */
@Implements(MediaRecorder.class)
public class Microphone extends ShadowMediaRecorder {
    public static Microphone taken;

    @Implementation
    protected void start() {
        super.start();
        taken = this;
    }

    /** A microphone another app holds: the recorder cannot start. */
    @Implements(MediaRecorder.class)
    public static class Busy extends ShadowMediaRecorder {
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }
}
