package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when time is added to the team PK.
 */
public class TeamPkTimeAddData {
}
