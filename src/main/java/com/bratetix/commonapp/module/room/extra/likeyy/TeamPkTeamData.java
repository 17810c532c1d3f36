package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the teams of the team PK change.
 */
public class TeamPkTeamData {
}
