/*
 * Stores two show-or-hide flags in SharedPreferences. Each flag has its own private file, with a
 * single key named like the file. Both read as true until a false is saved.
 */
package com.bratetix.commonapp.widget.dialog;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.Serializable;

public class SaveTipCache implements Serializable {

    public static boolean getShowGameTip(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("show_room_game_tip", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("show_room_game_tip", true);
    }

    /**
     * commit writes synchronously on the calling thread; any exception is swallowed, so a failed
     * save leaves the previous value in place.
     */
    public static void saveShowGameTip(Application application, boolean show) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("show_room_game_tip", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("show_room_game_tip", show);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Follows the game-tip pattern but uses a separate file, so the two flags never affect each
     * other.
     */
    public static boolean getShowPermissionTip(Application application) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("show_room_permission_tip", Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean("show_room_permission_tip", true);
    }

    public static void saveShowPermissionTip(Application application, boolean show) {
        SharedPreferences sharedPreferences = application.getSharedPreferences("show_room_permission_tip", Context.MODE_PRIVATE);
        try {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putBoolean("show_room_permission_tip", show);
            editor.commit();
        } catch (Exception e) {
        }
    }
}
