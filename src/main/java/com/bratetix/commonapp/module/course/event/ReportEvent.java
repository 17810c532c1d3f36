/*
 * A Serializable holder of a report's jubao_id, reason and type, plus the TYPE_ code constants for
 * type.
 */
package com.bratetix.commonapp.module.course.event;

import java.io.Serializable;

public class ReportEvent implements Serializable {

    /**
     * The codes are decimal Strings from "0" to "13", so compare them with equals rather than ==.
     */
    public static final String TYPE_DYNAMIC = "0";
    public static final String TYPE_USER = "1";
    public static final String TYPE_PROJECT = "2";
    public static final String TYPE_PLAY = "3";
    public static final String TYPE_ZUO_PIN = "4";  //作品
    public static final String TYPE_ZHENG_GAO = "5"; //征稿
    public static final String TYPE_ZHAO_MU = "6"; //招募
    public static final String TYPE_ZHAO_SHANG = "7"; //招商
    public static final String TYPE_PLAY_COMMENT = "8"; //直播间评论
    public static final String TYPE_PROJECT_COMMENT = "9"; //项目评论
    public static final String TYPE_ZUO_PIN_COMMENT = "10"; //作品评论
    public static final String TYPE_FILM_COMMENT = "11"; //点播评论 （点播视频播放页的评论）
    public static final String TYPE_COURSE = "12"; //课程举报
    public static final String TYPE_COURSE_COMMENT = "13"; //课程评论和回复举报
    public String jubao_id;
    public String reason;
    /**
     * A free String: nothing here checks that it holds one of the TYPE_ constants above.
     */
    public String type;

}
