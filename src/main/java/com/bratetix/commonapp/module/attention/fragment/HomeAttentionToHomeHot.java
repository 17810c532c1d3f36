package com.bratetix.commonapp.module.attention.fragment;

/**
 * 关注列表为空时点了空白页，要去热门
 */
public class HomeAttentionToHomeHot {
}
