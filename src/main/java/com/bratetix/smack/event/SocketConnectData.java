package com.bratetix.smack.event;

import java.io.Serializable;

/**
 * Posted after login to connect the IM: the websocket when chat_host carries a port
 * ("host:port"), XMPP on port otherwise. Kept by SaveCache so the services can reconnect.
 */
public class SocketConnectData implements Serializable {
    public String userid;
    public String token;
    public String nickname;
    public boolean isPushOn;
    public String chat_host;
    public int port;
    public String resource;
    public String roomname;
    public int smallicon;
    public int largeicon;
}
