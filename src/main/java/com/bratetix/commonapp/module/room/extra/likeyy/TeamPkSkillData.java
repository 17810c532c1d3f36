package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when a team PK skill is used.
 */
public class TeamPkSkillData {
}
