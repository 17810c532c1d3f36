/*
 * Serializable message pairing a game_id with display text and an isEnd flag.
 */
package com.bratetix.commonapp.widget.view.redpack;

import java.io.Serializable;

public class RedPackCountDownEvent implements Serializable {
    public String game_id;
    public String txt;
    public boolean isEnd;

    public RedPackCountDownEvent(String game_id, String txt, boolean isEnd) {
        this.game_id = game_id;
        this.txt = txt;
        this.isEnd = isEnd;
    }
}
