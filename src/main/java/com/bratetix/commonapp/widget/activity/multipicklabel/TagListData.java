package com.bratetix.commonapp.widget.activity.multipicklabel;

/**
 * Posted on EventBus when the label list is ready or changed, so that it is drawn again on the
 * main thread.
 */
public class TagListData {
}
