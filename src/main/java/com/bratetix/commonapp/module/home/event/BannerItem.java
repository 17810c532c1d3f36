/*
 * Title and url of the tapped banner, both plain strings.
 */
package com.bratetix.commonapp.module.home.event;

/**
 * Flutter页面点击的横幅，打开网页
 */
public class BannerItem {
    public String title;
    public String url;
}
