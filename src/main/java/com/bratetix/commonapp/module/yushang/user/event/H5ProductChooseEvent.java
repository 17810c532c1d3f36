package com.bratetix.commonapp.module.yushang.user.event;

/**
 * Posted on EventBus when products were chosen on an H5 mall page: their ids and, where the page
 * gives it, a name to show.
 */
public class H5ProductChooseEvent {
    public String product_ids;
    public String name;
}
