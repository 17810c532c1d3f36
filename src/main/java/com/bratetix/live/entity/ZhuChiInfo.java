/*
 * Serializable record of a user's avatar, nickname and userid.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class ZhuChiInfo implements Serializable {
    public String avatar;
    public String nickname;
    public String userid;
}
