package com.bratetix.commonapp.application.activity;

/**
 * Base of the main tab screens that show a title bar.
 */
public abstract class BaseMainWithTitleActivity extends BaseTitleActivity {
}
