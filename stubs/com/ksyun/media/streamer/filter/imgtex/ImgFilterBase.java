// Stand-in for the KSY live streamer SDK (com.ksyun.media.streamer, native, not served here): the
// base of the image filters, with the beauty ratios; this base supports none of them.
package com.ksyun.media.streamer.filter.imgtex;

public abstract class ImgFilterBase {
    protected float mGrindRatio;
    protected float mWhitenRatio;
    protected float mRuddyRatio;

    public boolean isGrindRatioSupported() {
        return false;
    }

    public boolean isWhitenRatioSupported() {
        return false;
    }

    public boolean isRuddyRatioSupported() {
        return false;
    }

    public void setGrindRatio(float ratio) {
        mGrindRatio = ratio;
    }

    public void setWhitenRatio(float ratio) {
        mWhitenRatio = ratio;
    }

    public void setRuddyRatio(float ratio) {
        mRuddyRatio = ratio;
    }
}
