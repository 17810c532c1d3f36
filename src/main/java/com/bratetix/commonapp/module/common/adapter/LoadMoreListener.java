/*
 * Single callback with no arguments, so the listener itself has to track which page comes next.
 */
package com.bratetix.commonapp.module.common.adapter;

/**
 * 列表滑到底部时加载下一页
 */
public interface LoadMoreListener {
    void onLoadMore();
}
