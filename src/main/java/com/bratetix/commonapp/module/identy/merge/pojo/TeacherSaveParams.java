package com.bratetix.commonapp.module.identy.merge.pojo;

/**
 * Fields of a teacher application (v7/apply/teacher); empty fields are left out of the request.
 */
public class TeacherSaveParams {
    public String name;
    public String company_userid;
    public String id_pic;
    public String id_fm_pic;
    public String phone;
    public String id_card_no;
    public String token;
}
