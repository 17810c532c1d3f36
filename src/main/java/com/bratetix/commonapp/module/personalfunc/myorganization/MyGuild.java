package com.bratetix.commonapp.module.personalfunc.myorganization;

/**
 * The guild (agent company) the user has joined (v7/agent/myJoin); an empty userid means none.
 */
public class MyGuild {
    public String userid;
    public String company;
    public String update_avatar_time;
}
