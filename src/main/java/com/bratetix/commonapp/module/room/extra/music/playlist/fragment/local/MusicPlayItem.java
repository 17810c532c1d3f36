package com.bratetix.commonapp.module.room.extra.music.playlist.fragment.local;

import java.io.Serializable;

/**
 * One track of the local play list, kept in MusicPlayCache. file is the local path, download_url
 * the cloud address it came from (if any).
 */
public class MusicPlayItem implements Serializable {
    public String musicname;
    public String singer;
    public String file;
    public String download_url;
    public boolean isplaying;
    public boolean ispause;
}
