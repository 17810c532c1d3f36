package com.bratetix.commonapp.module.clan.list;

import com.bratetix.commonapp.pojo.clan.JiaZuItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by ClanApiClient with a page of the clan list; list is null when it could not
 * be loaded.
 */
public class JiaZuListStatus {
    public ArrayList<JiaZuItem> list;
}
