/*
 * An event that carries the whole changed filter set as one SearchParams.
 */
package com.bratetix.commonapp.module.search;

/**
 * 找人的筛选条件改了
 */
public class SearchSubmitData {
    public SearchParams searchParams;
}
