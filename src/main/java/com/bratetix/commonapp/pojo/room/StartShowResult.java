/*
 * Serializable reply to starting a show, with helpers that read its error state, its message and
 * whether a room password is set.
 */
package com.bratetix.commonapp.pojo.room;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.redpack.RedPackUpdateData;

import java.io.Serializable;

import lib.util.StringUtil;

public class StartShowResult implements Serializable {
    public String showid;
    public String roompwd;
    public String msg;
    public RedPackUpdateData room_redpackage_info;//红包信息

    /**
     * Falls back to the localized room_tip_error_startshow string when the server message is null
     * or empty.
     */
    public String getErrorMsg(Resources resources) {
        if (StringUtil.isEmptyOrNull(msg)) {
            return resources.getString(R.string.room_tip_error_startshow);
        }
        return msg;
    }

    /**
     * Only an explicit "0" showid counts as an error, so a null or empty showid returns false.
     */
    public boolean isStartError() {
        if (StringUtil.isEmptyOrNull(showid)) {
            return false;
        }

        return "0".equals(showid);
    }

    public boolean hasPwd() {
        return !StringUtil.isEmptyOrNull(roompwd);
    }
}
