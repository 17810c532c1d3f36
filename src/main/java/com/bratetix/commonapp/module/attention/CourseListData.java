/*
 * Plain holder for a list of course items.
 */
package com.bratetix.commonapp.module.attention;

import com.bratetix.commonapp.pojo.course.CourseItem;

import java.util.ArrayList;

public class CourseListData {
    public ArrayList<CourseItem> courses;
}
