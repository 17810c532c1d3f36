/*
 * An event for the star choice; starId and starName matter only when isChoosed is true.
 */
package com.bratetix.commonapp.module.search.activity.star;

/**
 * 星座选择的结果，isChoosed为false表示没选直接返回
 */
public class StarResultData {
    public boolean isChoosed;
    public String starId;
    public String starName;
}
