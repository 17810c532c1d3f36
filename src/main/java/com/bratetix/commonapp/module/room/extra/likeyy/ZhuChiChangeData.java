package com.bratetix.commonapp.module.room.extra.likeyy;

/**
 * Posted on EventBus when the host (zhuchi) seat changes; isXiaMai is true when the host left it, isSelf when that was the current user.
 */
public class ZhuChiChangeData {
    public boolean isXiaMai;
    public boolean isSelf;
}
