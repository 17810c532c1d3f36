/*
 * Pairs one page of one-to-one call log entries with an int hashCode field.
 */
package com.bratetix.commonapp.module.record.oto;

import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import java.util.ArrayList;

/**
 * 一对一通话记录的一页数据
 */
public class OtoRecordListData {
    public int hashCode;
    /**
     * null 表示加载失败
     */
    public ArrayList<OtoLogListResponse.OtoLogItem> list;
}
