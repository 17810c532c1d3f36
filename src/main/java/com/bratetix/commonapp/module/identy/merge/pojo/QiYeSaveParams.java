package com.bratetix.commonapp.module.identy.merge.pojo;

/**
 * Fields of a company application (v7/apply/company); empty fields are left out of the request.
 */
public class QiYeSaveParams {
    public String name;
    public String company_id;
    public String cate;
    public String license;
    public String owner_name;
    public String owner_phone;
    public String tax_no;
    public String intro;
    public String address;
    public String company_phone;
    public String phone_code;
}
