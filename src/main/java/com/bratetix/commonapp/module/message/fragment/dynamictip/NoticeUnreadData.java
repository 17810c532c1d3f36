/*
 * Holds an unread count and which kind of count it is, using the MODE constants.
 */
package com.bratetix.commonapp.module.message.fragment.dynamictip;

import java.io.Serializable;

/**
 * 未读数
 */
public class NoticeUnreadData implements Serializable {
    public int num;
    public int numMode;
    public static final int MODE_TOTAL = 0;//0    总未读数
    public static final int MODE_FAV = 1;//1    点赞模式
    public static final int MODE_POST = 2;//2    帖子动态模式

    /**
     * A failed parse, including null or text like "12a", leaves num at 0.
     */
    public void setNum(String num) {
        try {
            this.num = Integer.valueOf(num);
        } catch (Exception e) {
            this.num = 0;
        }
    }
}
