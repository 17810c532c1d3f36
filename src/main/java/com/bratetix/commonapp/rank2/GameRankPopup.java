/*
 * Turns a list of game items into the rows of the shared name-list popup and, on a tap, passes
 * only the row's position to the registered listener.
 */
package com.bratetix.commonapp.rank2;

import android.content.Context;

import com.bratetix.commonapp.pojo.game.GameItem;

import java.util.ArrayList;

/**
 * Game filter of the game rank; rows show the games' names in list order.
 */
public class GameRankPopup extends NameListPopup {
    private OnGameSelectedListener gameSelectedListener;

    public GameRankPopup(Context context) {
        super(context);
    }

    public void setGames(ArrayList<GameItem> games) {
        ArrayList<String> names = new ArrayList<>();
        // A null list gives an empty popup. Each game adds exactly one row, in order, so a
        // reported position is that game's index in the list last given here.
        if (games != null) {
            for (GameItem game : games) {
                names.add(game.name);
            }
        }
        setNames(names);
    }

    public void setGameSelectedListener(OnGameSelectedListener gameSelectedListener) {
        this.gameSelectedListener = gameSelectedListener;
    }

    @Override
    void onItemSelected(int position, String name) {
        // The row text is dropped, and a tap with no listener set does nothing.
        if (gameSelectedListener != null) {
            gameSelectedListener.onGameSelected(position);
        }
    }

    public interface OnGameSelectedListener {
        void onGameSelected(int position);
    }
}
