/*
 * A Serializable holder of public, mutable id, position, hashCode and goDianZan values, with no
 * constructor or behaviour.
 */
package com.bratetix.commonapp.module.course.event;

import java.io.Serializable;

public class ClickCommentZanEvent implements Serializable {
    /**
     * A plain int field, separate from the Object.hashCode() method.
     */
    public int hashCode;
    public String id;
    public int position;
    public boolean goDianZan;
}
