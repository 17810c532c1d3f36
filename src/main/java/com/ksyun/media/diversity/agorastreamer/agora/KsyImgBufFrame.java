package com.ksyun.media.diversity.agorastreamer.agora;

import com.ksyun.media.streamer.framework.ImgBufFormat;
import com.ksyun.media.streamer.framework.ImgBufFrame;
import com.ksyun.media.streamer.util.FrameBufferCache;

import java.nio.ByteBuffer;

public class KsyImgBufFrame extends ImgBufFrame {
    public String mUid;//当前img的uid

    /**
     * Stored as decimal text, for example 12345 becomes "12345". It stays null until this is
     * called.
     */
    public void setUid(int uid) {
        mUid = String.valueOf(uid);
    }

    /**
     * Creates a ImgBufFrame instance
     *
     * @param format the frame format
     * @param buffer the frame data
     * @param pts    the pts of the frame
     */
    public KsyImgBufFrame(ImgBufFormat format, ByteBuffer buffer, long pts) {
        super(format, buffer, pts);
    }


    /**
     * Only the base frame is copied. The new frame's mUid starts null and needs setUid.
     */
    public KsyImgBufFrame(ImgBufFrame frame){
      super(frame);
    }
    /**
     * Creates a ImgBufFrame instance
     *
     * @param format  the frame format
     * @param cache   the buffer cache
     * @param buffer  the frame data
     * @param pts     the pts of the frame
     */
    public KsyImgBufFrame(ImgBufFormat format, FrameBufferCache cache, ByteBuffer buffer, long pts) {
        super(format,cache,buffer,pts);
    }
}
