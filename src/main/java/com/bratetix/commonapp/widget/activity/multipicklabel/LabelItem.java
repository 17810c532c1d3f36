/*
 * Plain mutable label record with no behaviour; callers read and write its fields directly.
 */
package com.bratetix.commonapp.widget.activity.multipicklabel;

/**
 * 可选标签
 */
public class LabelItem {
    /**
     * 服务端id，本地标签为-1
     */
    public int id;
    public String name;
    /**
     * 是否已选中
     */
    public boolean ischoose;
}
