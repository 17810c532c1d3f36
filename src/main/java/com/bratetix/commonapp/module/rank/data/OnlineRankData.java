package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by RankListLoader with a page of the online ranking; list is null when nothing
 * could be loaded.
 */
public class OnlineRankData {
    public ArrayList<RankItem> list;
}
