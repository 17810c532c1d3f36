/*
 * Holds five strings for one invite: radio, radio_time, text, video_cover and userid.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class InviteInfo implements Serializable {
    public String radio;
    public String radio_time;
    public String text;
    public String userid;
    public String video_cover;
}
