// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): the
// format of an image buffer frame.
package com.ksyun.media.streamer.framework;

public class ImgBufFormat {
}
