package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the mic seats change while a team PK or marry mode is shown.
 */
public class TeamPkMicStatusData {
}
