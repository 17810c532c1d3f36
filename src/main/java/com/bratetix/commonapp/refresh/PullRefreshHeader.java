package com.bratetix.commonapp.refresh;

import lib.pulllayout.indicator.RefreshHeader;

/**
 * Pull-to-refresh header of the app's lists: the pull layout library's standard header (arrow,
 * spinner and state text).
 */
public class PullRefreshHeader extends RefreshHeader {
}
