/*
 * One skill user row; price, unit_num, radio_time and every other field are unparsed text, and
 * none is converted in this class.
 */
package com.bratetix.commonapp.pojo.user.skill;

import java.io.Serializable;

public class SkillUserItem implements Serializable {
    public String gender;
    public String nickname;
    public String price;
    public String price_unit;
    public String radio_time;
    public String skill_name;
    public String skill_radio;
    public String skill_type;
    public String unit_num;
    public String update_avatar_time;
    public String userid;
}
