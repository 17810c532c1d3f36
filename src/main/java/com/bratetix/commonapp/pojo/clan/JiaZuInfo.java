/*
 * Holds one clan's details as strings and reads its two coded fields: clantype through the three
 * grade checks and is_in_clan through isInClan.
 */
package com.bratetix.commonapp.pojo.clan;

import java.io.Serializable;

public class JiaZuInfo implements Serializable {
    public String actor_num;
    public String addtime;
    public String clanname;
    public String clantype;
    public String img;
    public String medalname;
    public String member_num;
    public String is_in_clan; // "1": the viewer is a member

    /**
     * clantype is the medal grade: "3" gold, "2" silver, "1" bronze.
     */
    public boolean isHuangJin() {
        return "3".equals(clantype);
    }

    public boolean isBaiYin() {
        return "2".equals(clantype);
    }

    public boolean isQingTong() {
        return "1".equals(clantype);
    }

    /**
     * Exact match on "1": a null is_in_clan, or any other value, reads as not a member.
     */
    public boolean isInClan() {
        return "1".equals(is_in_clan);
    }
}
