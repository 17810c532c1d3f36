/*
 * Serializable holder for a list of CostumFlyMsgExtra.Content entries in its public content field.
 */
package com.bratetix.live.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class RichTxtInfo implements Serializable {
    public ArrayList<CostumFlyMsgExtra.Content> content;
}
