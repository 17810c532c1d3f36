package com.bratetix.commonapp.widget.activity.share;

/**
 * 签到分享结果, posted on EventBus by ShareChooseActivity once a share of the sign page has
 * succeeded (so result starts true).
 */
public class SignShareResult {
    public boolean result = true;
}
