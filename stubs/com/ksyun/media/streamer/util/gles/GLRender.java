// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): the
// streamer's GL render context, which renders nothing here.
package com.ksyun.media.streamer.util.gles;

public class GLRender {
}
