/*
 * Pairs the islike answer with the dynamic id and an int hashCode tag.
 */
package com.bratetix.commonapp.module.dynamic;

/**
 * 是否已点赞的查询结果
 */
public class CheckLikeData {
    public int hashCode;
    public String dynamicid;
    public boolean islike;
}
