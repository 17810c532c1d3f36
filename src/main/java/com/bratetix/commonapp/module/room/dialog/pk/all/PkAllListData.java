package com.bratetix.commonapp.module.room.dialog.pk.all;

import com.bratetix.commonapp.pojo.room.pk.PKUserItem;
import java.util.ArrayList;

/**
 * 可以发起PK的主播列表
 */
public class PkAllListData {
    /**
     * null 表示加载失败
     */
    public ArrayList<PKUserItem> list;
}
