package com.bratetix.commonapp.module.room.extra.yingxiang;

/**
 * Posted on EventBus when the impression tags of AddZhuBoTagActivity have loaded, so they are drawn
 * on the main thread.
 */
public class TagListData {
}
