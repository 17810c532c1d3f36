package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by RankListLoader with a page of the user contribution ranking; list is null when nothing
 * could be loaded. hashCode carries the sort code of the request, so that a receiver can tell
 * whether the result was asked for by itself.
 */
public class UserContributionData {
    public ArrayList<RankItem> list;
    public int hashCode;
}
