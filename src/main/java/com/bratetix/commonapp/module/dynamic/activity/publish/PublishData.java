/*
 * A plain mutable holder: every field is public, with no constructor or checks. The publishing
 * code fills what applies and leaves the rest null, or false for issoufei.
 */
package com.bratetix.commonapp.module.dynamic.activity.publish;

import java.util.ArrayList;

/**
 * 要发布的动态内容
 */
public class PublishData {
    public String title;
    public String content;
    public String tagid;
    public String tag_id;
    public String city;
    public String only_friend;
    public boolean issoufei;
    public ArrayList<String> selectedPic;
    public String photoinfos;
    public String imgs;
    public ArrayList<String> filename;
    public String project_id;
    public String group_id;
    public String product_id;
    public String company_userid;
    public String img_prop;
}
