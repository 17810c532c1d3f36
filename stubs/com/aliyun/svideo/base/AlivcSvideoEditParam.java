// Stand-in for the Aliyun short video SDK and its UI modules (com.aliyun.svideo*, native, not
// served here): the editing settings. The editor that would read them is not available, so the
// builder keeps none.
package com.aliyun.svideo.base;

import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;

public class AlivcSvideoEditParam {
    public static class Build {
        public Build setRatio(int ratio) {
            return this;
        }

        public Build setCropMode(VideoDisplayMode cropMode) {
            return this;
        }

        public Build setVideoQuality(VideoQuality videoQuality) {
            return this;
        }

        public Build setResolutionMode(int resolutionMode) {
            return this;
        }

        public Build setHasTailAnimation(boolean hasTailAnimation) {
            return this;
        }

        public Build setFrameRate(int frameRate) {
            return this;
        }

        public Build setGop(int gop) {
            return this;
        }

        public Build setBitrate(int bitrate) {
            return this;
        }

        public Build setEntrance(String entrance) {
            return this;
        }

        public Build setIsOpenCrop(boolean isOpenCrop) {
            return this;
        }

        public Build setVideoCodec(VideoCodecs videoCodec) {
            return this;
        }

        public AlivcSvideoEditParam build() {
            return new AlivcSvideoEditParam();
        }
    }
}
