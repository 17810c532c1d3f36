/*
 * Serializable fan group info; isJoined is true only when is_join equals "1", and false when it is
 * null.
 */
package com.bratetix.commonapp.pojo.shop.fansgroup;

import java.io.Serializable;

public class FGInfo implements Serializable {
    public String giftid;
    public String price;
    public String is_join;

    public boolean isJoined() {
        return "1".equals(is_join);
    }
}
