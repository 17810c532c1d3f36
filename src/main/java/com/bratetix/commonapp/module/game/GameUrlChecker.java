/*
 * Reports whether a URL points to a game page by matching either of two fixed substrings.
 */
package com.bratetix.commonapp.module.game;

public class GameUrlChecker {

    public static boolean isGameUrl(String url) {
        if (url.contains("game/chengyu")) {
            return true;
        }
        if (url.contains("goto_game_page")) {
            return true;
        }
        return false;
    }
}
