package com.bratetix.commonapp.pojo.sign;

import com.bratetix.commonapp.pojo.ResponseResult;

import java.util.ArrayList;

public class SignResponse extends ResponseResult {
    public ArrayList<Integer> give_money;
    public String jiangli;
    public int leiji; // days signed in a row
    public String is_sign; // "1": already signed in today

    public boolean isSignToday() {
        return "1".equals(is_sign);
    }
}
