package com.bratetix.commonapp.module.personalfunc.myorganization;

import com.bratetix.commonapp.pojo.myorganization.OrganizationTopItem;

/**
 * A tab of the organisation page's top bar was tapped.
 */
public class ItemSelectData {
    public int position;
    public OrganizationTopItem item;
}
