/*
 * Holds the v7/agent/myJoin reply: the common result fields plus the joined guild.
 */
package com.bratetix.commonapp.module.personalfunc.myorganization;

import com.bratetix.commonapp.pojo.ResponseResult;

/**
 * Reply of v7/agent/myJoin.
 */
public class MyGuildResponse extends ResponseResult {
    public MyGuild data;
}
