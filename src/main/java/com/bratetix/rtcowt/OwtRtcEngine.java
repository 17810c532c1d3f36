/*
 * Keeps one shared engine holding the client observer, server address, volume and published flag,
 * and exposes room, preview, publish, recording, music and audio calls. Of the instance methods,
 * only the setters for the observer, server address and published flag, and the volume getter,
 * touch that state; the other calls have empty bodies.
 */
package com.bratetix.rtcowt;

import android.content.Context;

public class OwtRtcEngine {

    private static OwtRtcEngine instance;
    public static boolean debugEnabled= false;

    private OWTClientObserver clientObserver;
    private OWTPublishListener publishListener;
    private OWTJoinRoomListener joinRoomListener;

    /**
     * Starts at 1, and getVolume returns it.
     */
    private float volume=1f;
    private String serverUrl;
    private boolean published;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static OwtRtcEngine getInstance() {
        if (instance == null) {
            instance = new OwtRtcEngine();
        }
        return instance;
    }

    public float getVolume() {
        return volume;
    }

    public void setClientObserver(OWTClientObserver observer) {
        this.clientObserver = observer;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public static void initSdk(Context context){}

    public void setAudioEnabled(boolean enable){}

    public void attachContext(Context context){}

    public void joinRoom(String roomID, String usernumber, OWTJoinRoomListener listener){

    }

    public void leaveRoom(){

    }

    public void muteAudio(boolean enabled){

    }

    public void startPreview(){

    }

    public void stopPreview(){

    }

    public void startRecording(String path){

    }

    public void publish(OWTPublishListener listener){

    }

    public void unpublish(){

    }

    public void stopRecording(){

    }

    public void setVolume(float volume){

    }

    public void setSpeakerOn(boolean enable){

    }

    public void release(){

    }

    /**
     * Records whether the local stream is published in the room.
     */
    public void setPublished(boolean published){
        this.published = published;
    }

    public void playMusic(String path){

    }
}
