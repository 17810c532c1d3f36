/*
 * Holds one contact with profile strings and a YingXiang list, and reads the two "1"-coded flags
 * is_fav and is_friend as booleans.
 */
package com.bratetix.commonapp.pojo.contacts;

import com.bratetix.commonapp.pojo.user.YingXiang;

import java.io.Serializable;
import java.util.ArrayList;

public class ContactsItem implements Serializable {
    public String avatar;
    public String fav_from;
    public String gender;
    public String is_fav; // "1": followed
    public String localname;
    public String mobile;
    public String nickname;
    public String rank_id;
    public String summary;
    public String userid;
    public ArrayList<YingXiang> yinxiang;
    public String is_friend; // "1": both follow each other

    public boolean isFollow() {
        return "1".equals(is_fav);
    }

    /**
     * Independent of isFollow: each flag is read on its own, so null or any value but "1" in
     * either gives false.
     */
    public boolean isFriend() {
        return "1".equals(is_friend);
    }
}
