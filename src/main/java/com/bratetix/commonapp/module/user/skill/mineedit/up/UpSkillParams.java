package com.bratetix.commonapp.module.user.skill.mineedit.up;

/**
 * Fields of a skill application (v7/skill/apply): the skill type id, the uploaded cover, video,
 * video cover and voice names, the voice length and the price.
 */
public class UpSkillParams {
    public String skilltype;
    public String skillcover;
    public String skillvideo;
    public String skillvideocover;
    public String skillradio;
    public String skillprice;
    public String radio_time;
}
