/*
 * Groups a JiaZuInfo with one ZuZhangInfo in clanzz and a list of them in clanfzz.
 */
package com.bratetix.commonapp.pojo.clan;

import java.io.Serializable;
import java.util.ArrayList;

public class JiaZuDetail implements Serializable {
    public ArrayList<ZuZhangInfo> clanfzz;
    public JiaZuInfo claninfo;
    public ZuZhangInfo clanzz;
}
