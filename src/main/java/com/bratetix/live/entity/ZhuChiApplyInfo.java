/*
 * Serializable pair holding a user's nickname and userid.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class ZhuChiApplyInfo implements Serializable {
    public String nickname;
    public String userid;
}
