/*
 * A RoomUser list plus am_guard, guard_num and guizhu_num as text; getData returns the list
 * itself, not a copy.
 */
package com.bratetix.commonapp.pojo.user.roomuser;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomUserList implements Serializable {
    public String am_guard;
    public String guard_num;
    public String guizhu_num;
    public ArrayList<RoomUser> data;

    public ArrayList<RoomUser> getData() {
        return data;
    }
}
