package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by RankListLoader with a page of the gift star ranking; list is null when nothing
 * could be loaded.
 */
public class GiftRankData {
    public ArrayList<RankItem> list;
}
