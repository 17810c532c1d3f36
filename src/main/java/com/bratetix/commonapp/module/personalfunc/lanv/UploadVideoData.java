package com.bratetix.commonapp.module.personalfunc.lanv;

/**
 * Posted on EventBus when a video has been recorded: path is the local file, from names the screen
 * that asked for it.
 */
public class UploadVideoData {
    public String path;
    public String from;
}
