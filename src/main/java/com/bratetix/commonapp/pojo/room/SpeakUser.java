/*
 * Serializable pair of a user id and that user's current speaking volume.
 */
package com.bratetix.commonapp.pojo.room;

import java.io.Serializable;

public class SpeakUser implements Serializable {

    public String uid;
    public int volume;//音量
}
