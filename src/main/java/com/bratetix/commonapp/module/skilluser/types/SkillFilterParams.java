package com.bratetix.commonapp.module.skilluser.types;

/**
 * Filters of the skill user list, sent by SkillUserApi.requestFilteredList under the same names.
 * Empty fields are left out of the request. A non-empty city asks for the users of the located
 * city.
 */
public class SkillFilterParams {
    public String skill_type;
    public String city;
    public String price_min;
    public String price_max;
    public String gender;
    public String ordertype;
}
