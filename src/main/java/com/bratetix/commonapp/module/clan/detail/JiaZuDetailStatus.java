package com.bratetix.commonapp.module.clan.detail;

import com.bratetix.commonapp.pojo.clan.JiaZuDetail;

/**
 * Posted on EventBus by ClanApiClient with the detail of the clan clanid.
 */
public class JiaZuDetailStatus {
    public String clanid;
    public JiaZuDetail detail;
}
