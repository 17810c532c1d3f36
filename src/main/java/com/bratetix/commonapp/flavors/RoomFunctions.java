/*
 * Builds the entries for a room's function menu, choosing by room_type: type 1 gets media toggles
 * and returns early, and any other value gets the broader list. Each entry is a RoomFunction made
 * with a numeric id, with the drawables reson and resno for its two states, an initial ison flag
 * and a label from string resources. getSimpleRoomFunctions applies the same split to a reduced
 * set.
 */
package com.bratetix.commonapp.flavors;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.config.ConfigCache;
import com.bratetix.commonapp.module.room.dialog.morefunction.RoomFunction;

import java.util.ArrayList;

public class RoomFunctions {
    public static ArrayList<RoomFunction> getRoomFunctions(Resources resources, int room_type) {
        ArrayList<RoomFunction> list = new ArrayList<>();

        // For room_type 1 the list is the animation toggle (id 5) followed by the music toggle (id
        // 4), both starting on; the early return keeps the other entries out.
        if (room_type == 1) {
            //开启 关闭动画
            RoomFunction func_animate = new RoomFunction(5);
            func_animate.reson = R.drawable.function_animate_on;
            func_animate.resno = R.drawable.function_animate_no;
            func_animate.ison = true;
            func_animate.name = resources.getString(R.string.Function_txt_7);
            list.add(func_animate);

            //开启 关闭音乐
            RoomFunction func_music = new RoomFunction(4);
            func_music.reson = R.drawable.function_music_on;
            func_music.resno = R.drawable.function_music_off;
            func_music.ison = true;
            func_music.name = resources.getString(R.string.Function_txt_8);
            list.add(func_music);
            return list;
        }
        //开启 房间管理
        RoomFunction func_admin = new RoomFunction(0);
        func_admin.reson = R.drawable.function_admin;
        func_admin.ison = true;
        func_admin.name = resources.getString(R.string.Function_txt_1);
        list.add(func_admin);

        // 开启 摄像头
        RoomFunction func_camera = new RoomFunction(1);
        func_camera.reson = R.drawable.function_camera;
        func_camera.ison = true;
        func_camera.name = resources.getString(R.string.Function_txt_2);
        list.add(func_camera);

        // 美颜
        RoomFunction func_beautyop = new RoomFunction(6);
        func_beautyop.reson = R.drawable.function_beauty_op;
        func_beautyop.ison = true;
        func_beautyop.name = resources.getString(R.string.Function_txt_4);


        // 关闭 闪关灯
        RoomFunction func_light = new RoomFunction(3);
        func_light.reson = R.drawable.function_light_on;
        func_light.resno = R.drawable.function_light_off;
        // Light and mirror start with ison false, unlike the other entries, so their menu state
        // begins off.
        func_light.ison = false;
        func_light.name = resources.getString(R.string.Function_txt_5);
        list.add(func_light);

        // 镜像
        RoomFunction func_mirror = new RoomFunction(7);
        func_mirror.reson = R.drawable.function_mirror_on;
        func_mirror.resno = R.drawable.function_mirror_off;
        func_mirror.ison = false;
        func_mirror.name = resources.getString(R.string.Function_txt_6);
        list.add(func_mirror);

        // The message history entry, id 25, is the last item on this path and also the only item
        // the simple list gives for room types other than 1.
        RoomFunction func_q = new RoomFunction(25);
        func_q.reson = R.drawable.func_msg_his;
        func_q.ison = true;
        func_q.name = resources.getString(R.string.Function_txt_msg_his);
        list.add(func_q);

        ConfigCache.getCache(App.getApp());
        return list;
    }

    public static ArrayList<RoomFunction> getSimpleRoomFunctions(Resources resources, int room_type) {
        ArrayList<RoomFunction> list = new ArrayList<>();
        // Any room_type other than 1, including 0 or negative values, falls through to the message
        // history entry alone; type 1 gets only the animation toggle.
        if (room_type == 1) {
            //开启 关闭动画
            RoomFunction func_animate = new RoomFunction(5);
            func_animate.reson = R.drawable.function_animate_on;
            func_animate.resno = R.drawable.function_animate_no;
            func_animate.ison = true;
            func_animate.name = resources.getString(R.string.Function_txt_7);
            list.add(func_animate);
            return list;
        }

        RoomFunction func_q = new RoomFunction(25);
        func_q.reson = R.drawable.func_msg_his;
        func_q.ison = true;
        func_q.name = resources.getString(R.string.Function_txt_msg_his);
        list.add(func_q);
        return list;
    }

}
