package com.bratetix.commonapp.widget.activity.share;

/**
 * Posted on EventBus after a share that the game page asked for ("getlife"), so that WebActivity
 * calls getLife() in the page.
 */
public class ShareGetGameLife {
}
