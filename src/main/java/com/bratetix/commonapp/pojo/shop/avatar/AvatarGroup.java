/*
 * Serializable group whose frame field holds a list of AvatarItem entries.
 */
package com.bratetix.commonapp.pojo.shop.avatar;

import java.io.Serializable;
import java.util.ArrayList;

public class AvatarGroup implements Serializable {
    public ArrayList<AvatarItem> frame;
}
