// Stand-in for the Aliyun video player SDK (com.aliyun.player, native, not served here): a VOD
// source given by video id and play auth.
package com.aliyun.player.source;

import com.aliyun.player.VidPlayerConfigGen;

import java.util.List;

public class VidAuth {
    private String vid;
    private String playAuth;
    private VidPlayerConfigGen playConfig;
    private List<Definition> definitions;

    public void setVid(String vid) {
        this.vid = vid;
    }

    public void setPlayAuth(String playAuth) {
        this.playAuth = playAuth;
    }

    public void setPlayConfig(VidPlayerConfigGen playConfig) {
        this.playConfig = playConfig;
    }

    public void setDefinition(List<Definition> definitions) {
        this.definitions = definitions;
    }
}
