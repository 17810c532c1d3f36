package com.bratetix.commonapp.module.personalfunc.myorganization;

import java.util.ArrayList;

/**
 * Posted on EventBus with a page of the user's fan groups; list is null when the page could not be
 * loaded.
 */
public class FanGroupListEvent {
    public int hashCode;
    public ArrayList<FanGroupItem> list;
}
