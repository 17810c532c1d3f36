/*
 * Server result whose data holds RoomUser entries from the roomuser package.
 */
package com.bratetix.commonapp.pojo.user.fgusers;

import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

import java.util.ArrayList;

public class FGUserListResponse extends ResponseResult {
    public ArrayList<RoomUser> data;
}
