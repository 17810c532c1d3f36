package com.bratetix.commonapp.module.personalfunc.shouyi.gamerecord;

/**
 * Posted on EventBus when the game earnings record list has changed; the records stay in the
 * screen.
 */
public class GameShouyiRecordListData {
}
