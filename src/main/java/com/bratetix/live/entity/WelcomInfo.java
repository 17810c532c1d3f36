/*
 * Serializable record combining a UserInfo profile, a Car with gift id, gift name and state, a
 * TopInfo, two image strings, a chat background color and a source. The only logic is in isGuard,
 * which reads the nested user's guard, and in Car.isHideUser, which reads the car's state.
 */
package com.bratetix.live.entity;

import java.io.Serializable;

public class WelcomInfo implements Serializable {
    public String chat_bg_color;
    public String source;
    private Car car;
    private String img;
    private String imgh;
    private TopInfo topinfo;
    private UserInfo userinfo;

    public Car getCar() {
        return car;
    }

    public String getImg() {
        return img;
    }

    public String getImgh() {
        return imgh;
    }

    public TopInfo getTopinfo() {
        return topinfo;
    }

    public UserInfo getUserinfo() {
        return userinfo;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setImgh(String imgh) {
        this.imgh = imgh;
    }

    public void setTopinfo(TopInfo topinfo) {
        this.topinfo = topinfo;
    }

    /**
     * The entering user guards this room when userinfo's guard is "1".
     */
    public boolean isGuard() {
        // guard is private to UserInfo, yet it can be read here because an outer class may reach
        // its nested class's private members. A null userinfo returns false instead of throwing,
        // and the match is exact, so "01" or " 1" does not count as a guard.
        return userinfo != null && "1".equals(userinfo.guard);
    }

    /**
     * state has no getter, so isHideUser is the only way to read it.
     */
    public static class Car implements Serializable {
        private String state;
        private String giftid;
        private String giftname;

        public String getGiftid() {
            return giftid;
        }

        public String getGiftname() {
            return giftname;
        }

        /**
         * Only the exact string "hide" hides the user; null or any other state shows it.
         */
        public boolean isHideUser() {
            return "hide".equals(state);
        }
    }

    /**
     * guizhu is a public field. Every other field is private with a getter, except guard, which is
     * read only by isGuard.
     */
    public static class UserInfo implements Serializable {
        public String guizhu;
        private String guard;
        private String balance;
        private String balance2;
        private String nickname;
        private String richlevel;
        private String starlevel;
        private String totalcost;
        private String update_avatar_time;
        private String userid;
        private String usernumber;
        private String viplevel;

        public String getBalance() {
            return balance;
        }

        public String getBalance2() {
            return balance2;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRichlevel() {
            return richlevel;
        }

        public String getStarlevel() {
            return starlevel;
        }

        public String getTotalcost() {
            return totalcost;
        }

        public String getUpdate_avatar_time() {
            return update_avatar_time;
        }

        public String getUserid() {
            return userid;
        }

        public String getUsernumber() {
            return usernumber;
        }

        public String getViplevel() {
            return viplevel;
        }
    }
}
