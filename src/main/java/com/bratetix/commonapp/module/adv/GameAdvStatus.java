package com.bratetix.commonapp.module.adv;

import com.bratetix.commonapp.pojo.adv.AdvResponse;

/**
 * Posted on EventBus with the game banner (type mobile_game_banner); advResponse is null when it
 * could not be loaded.
 */
public class GameAdvStatus {
    public AdvResponse advResponse;
}
