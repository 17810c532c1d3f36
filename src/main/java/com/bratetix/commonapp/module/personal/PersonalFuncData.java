package com.bratetix.commonapp.module.personal;

import com.bratetix.commonapp.pojo.personalfunction.FunctionItem;

import java.util.ArrayList;

/**
 * Posted on EventBus with the function entries of the Me page (v7/personal_function_list): list
 * for the main list, list_top for the top row. hashCode lets a page tell its own request.
 */
public class PersonalFuncData {
    public int hashCode;
    public ArrayList<FunctionItem> list;
    public ArrayList<FunctionItem> list_top;
}
