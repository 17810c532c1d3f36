package com.bratetix.commonapp.module.user;

/**
 * Posted on EventBus when a user's voice view is shown, so other voice players can stop.
 */
public class UserVoiceViewShowEvent {
}
