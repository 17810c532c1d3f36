// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): one
// image frame held in a buffer, with its format and timestamp.
package com.ksyun.media.streamer.framework;

import com.ksyun.media.streamer.util.FrameBufferCache;

import java.nio.ByteBuffer;

public class ImgBufFrame {
    public ImgBufFormat format;
    public ByteBuffer buf;
    public long pts;
    protected FrameBufferCache cache;

    public ImgBufFrame(ImgBufFormat format, ByteBuffer buffer, long pts) {
        this.format = format;
        this.buf = buffer;
        this.pts = pts;
    }

    /** A copy sharing the other frame's format, buffer, timestamp and cache. */
    public ImgBufFrame(ImgBufFrame frame) {
        this.format = frame.format;
        this.buf = frame.buf;
        this.pts = frame.pts;
        this.cache = frame.cache;
    }

    public ImgBufFrame(ImgBufFormat format, FrameBufferCache cache, ByteBuffer buffer, long pts) {
        this(format, buffer, pts);
        this.cache = cache;
    }
}
