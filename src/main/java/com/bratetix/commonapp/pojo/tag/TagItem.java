/*
 * A tag entry: text ids, names and images, int position and tag_type, and boolean selected and
 * isEmpty flags.
 */
package com.bratetix.commonapp.pojo.tag;

import java.io.Serializable;

public class TagItem implements Serializable {
    /**
     * The only id isFollowTag accepts, matched exactly and case-sensitively.
     */
    public static final String FOLLOW_TAG_ID = "follow";

    public String gift_id;
    public String gift_name;
    public String id;
    public String image;
    public String img;
    public String img2;
    public String intro;
    public boolean isEmpty;
    public String name;
    public int position;
    public boolean selected;
    public int tag_type;
    public String type;

    /**
     * The "follow" tag lists the followed hosts instead of a category.
     */
    public static boolean isFollowTag(String tagId) {
        // Called on the constant, so a null tagId returns false instead of throwing.
        return FOLLOW_TAG_ID.equals(tagId);
    }
}
