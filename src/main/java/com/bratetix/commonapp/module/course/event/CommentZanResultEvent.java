/*
 * A Serializable holder of one public int field named hashCode, separate from Object.hashCode().
 */
package com.bratetix.commonapp.module.course.event;

import java.io.Serializable;

public class CommentZanResultEvent implements Serializable {
    public int hashCode;
}
