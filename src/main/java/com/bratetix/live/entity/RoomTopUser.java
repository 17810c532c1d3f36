package com.bratetix.live.entity;

import java.io.Serializable;

public class RoomTopUser implements Serializable {
    public String avatar_frame;
    public String guard;
    public String guizhu;
    public String top3; // rank "1"-"3" among the top givers, else empty
    public String userid;

    /**
     * top3 as a number; 0 when empty or unreadable.
     */
    public int getTopRank() {
        try {
            return Integer.valueOf(top3);
        } catch (Exception e) {
        }
        return 0;
    }

    public boolean isTop3() {
        int rank = getTopRank();
        return rank >= 1 && rank <= 3;
    }
}
