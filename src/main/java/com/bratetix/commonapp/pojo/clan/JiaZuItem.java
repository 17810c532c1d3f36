/*
 * Holds one entry of a clan list, with the same clantype grade checks as JiaZuInfo.
 */
package com.bratetix.commonapp.pojo.clan;

import java.io.Serializable;

public class JiaZuItem implements Serializable {
    public String actor_num;
    public String clanid;
    public String clanname;
    public String img;
    public String medalname;
    public String member_num;
    public String nickname;
    public String clantype;

    /**
     * clantype is the medal grade: "3" gold, "2" silver, "1" bronze.
     */
    public boolean isHuangJin() {
        return "3".equals(clantype);
    }

    public boolean isBaiYin() {
        return "2".equals(clantype);
    }

    /**
     * "1".equals(...) never throws, so a null clantype just makes each of the three checks return
     * false.
     */
    public boolean isQingTong() {
        return "1".equals(clantype);
    }
}
