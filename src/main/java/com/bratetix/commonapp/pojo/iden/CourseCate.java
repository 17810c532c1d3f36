/*
 * Holds one category's id and catename as two strings.
 */
package com.bratetix.commonapp.pojo.iden;

import java.io.Serializable;

public class CourseCate implements Serializable {
    public String catename;
    public String id;
}
