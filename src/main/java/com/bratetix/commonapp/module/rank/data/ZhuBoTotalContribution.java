package com.bratetix.commonapp.module.rank.data;

import com.bratetix.commonapp.pojo.rank.list.RankItem;

import java.util.ArrayList;

/**
 * Posted on EventBus by RankListLoader with a page of the total contribution list of an anchor; list is null when nothing
 * could be loaded.
 */
public class ZhuBoTotalContribution {
    public ArrayList<RankItem> list;
}
