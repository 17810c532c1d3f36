/*
 * Placeholder row model; the no-argument constructor leaves status at 0, which means loading.
 */
package com.bratetix.commonapp.module.common.adapter;

/**
 * 列表占位行 status 0加载中 1没有数据
 */
public class EmptyData {
    public int status;

    public EmptyData() {
    }

    public EmptyData(int status) {
        this.status = status;
    }
}
