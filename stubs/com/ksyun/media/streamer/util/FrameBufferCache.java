// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): the
// cache that frame buffers come from.
package com.ksyun.media.streamer.util;

public class FrameBufferCache {
}
