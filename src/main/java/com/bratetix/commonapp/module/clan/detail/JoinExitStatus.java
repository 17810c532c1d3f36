package com.bratetix.commonapp.module.clan.detail;

/**
 * Posted on EventBus by ClanApiClient when joining or quitting the clan clanid succeeded.
 */
public class JoinExitStatus {
    public String clanid;
    public boolean success;
}
