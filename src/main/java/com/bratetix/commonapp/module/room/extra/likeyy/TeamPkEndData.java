package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the team PK ends.
 */
public class TeamPkEndData {
}
