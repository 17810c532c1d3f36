package com.bratetix.commonapp.application.activity;

/**
 * Base of the main tab screens without a title bar. AppUpdateManager offers an update only while
 * one of these is in front.
 */
public abstract class BaseMainNoTitleActivity extends BaseRouterActivity {
}
