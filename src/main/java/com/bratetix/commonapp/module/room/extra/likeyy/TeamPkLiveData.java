package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when a team PK user comes back to life.
 */
public class TeamPkLiveData {
}
