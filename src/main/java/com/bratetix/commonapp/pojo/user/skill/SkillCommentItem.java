/*
 * One comment whose rating and time arrive as text; the getters parse them and return 0 on null or
 * unparseable input.
 */
package com.bratetix.commonapp.pojo.user.skill;

import java.io.Serializable;

public class SkillCommentItem implements Serializable {
    public String comment;
    public String nickname;
    public String update_avatar_time;
    public String userid;
    public String point; // rating, 0-5
    public String created_at; // seconds

    public float getShowPingFenF() {
        try {
            return Float.valueOf(point);
        } catch (Exception e) {
        }
        return 0;
    }

    public long getTimeMS() {
        try {
            // Seconds to ms in long math: 1600000000 becomes 1600000000000.
            return Long.valueOf(created_at) * 1000;
        } catch (Exception e) {
        }
        return 0;
    }
}
