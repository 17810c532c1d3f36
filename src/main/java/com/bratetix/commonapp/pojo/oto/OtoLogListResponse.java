/*
 * Response carrying a list of call log entries; each nested item parses its string fields only
 * when asked, returning 0 when a value is null or not a number.
 */
package com.bratetix.commonapp.pojo.oto;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.io.Serializable;
import java.util.ArrayList;

public class OtoLogListResponse extends ResponseResult {
    public ArrayList<OtoLogItem> data;

    public static class OtoLogItem implements Serializable {
        public String nickname;
        public String update_avatar_time;
        public String userid;
        public String created_at; // call start, seconds
        public String talk_time; // call length, seconds
        public String status; // "1": the call was answered

        /**
         * Converts created_at from seconds to milliseconds, e.g. 90 gives 90000.
         */
        public long getCallTime() {
            try {
                return Long.valueOf(created_at) * 1000;
            } catch (Exception e) {
            }
            return 0;
        }

        /**
         * Whole minutes, rounded up, so a 61 second call shows 2.
         */
        public long getTalkTimeM() {
            try {
                long seconds = Long.valueOf(talk_time);
                // Adding 59 before dividing rounds up: 60 seconds gives 119 / 60 = 1, and 0 gives
                // 0.
                return (seconds + 59) / 60;
            } catch (Exception e) {
            }
            return 0;
        }

        public boolean isJieTong() {
            return "1".equals(status);
        }
    }
}
