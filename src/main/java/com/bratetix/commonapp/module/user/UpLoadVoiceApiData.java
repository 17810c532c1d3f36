package com.bratetix.commonapp.module.user;

/**
 * Posted on EventBus when a voice file has been uploaded through the api; tempname is the address
 * the server gave it.
 */
public class UpLoadVoiceApiData {
    public String tempname;
}
