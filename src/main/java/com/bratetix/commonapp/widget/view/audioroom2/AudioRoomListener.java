/*
 * Provides empty default callbacks for the audio room user panel: user follow, id selection,
 * selection, action, mute and kick, panel open and refresh, drag distance, close and end of the
 * show animation; subclasses override only the ones they need.
 */
package com.bratetix.commonapp.widget.view.audioroom2;

import com.bratetix.commonapp.pojo.user.User;

public class AudioRoomListener {
    public void onUserFollow(User user) {

    }

    public void onUserIdSelected(String userid){

    }

    public void onUserSelected(User user) {

    }

    public void onUserAction(User user){

    }

    public void onUserMute(User user){

    }

    public void onUserKick(User user){

    }

    public void onPanelOpen(){

    }

    public void onPanelRefresh() {

    }

    public void onDrag(float x) {
    }

    /***
     * 点击关闭
     */
    public void onClose() {
    }

    /***
     * 动画显示结束
     */
    public void onShown() {
    }
}
