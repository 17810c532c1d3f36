/*
 * A name and money pair, both kept as server text.
 */
package com.bratetix.commonapp.pojo.shouyi;

import java.io.Serializable;

public class GameShouyiRecordItem implements Serializable {
    public String money;
    public String name;
}
