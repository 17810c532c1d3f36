/*
 * Serializable entry holding a user id, nickname, avatar and money, all as strings.
 */
package com.bratetix.commonapp.widget.view.redpack;

import java.io.Serializable;

public class RedPackRankItem implements Serializable {
    public String userid;
    public String nickname;
    public String avatar;
    public String money;
}
