package com.bratetix.commonapp.pojo.user;

import com.bratetix.commonapp.pojo.ResponseResult;

public class UserLiveStatusResponse extends ResponseResult {
    public String roomnumber; // room the user is in
    public String isliving; // "1": on air
    public String isonmic; // "1": on a mic seat

    public boolean isLiving() {
        return "1".equals(isliving);
    }

    public boolean isOnMic() {
        return "1".equals(isonmic);
    }
}
