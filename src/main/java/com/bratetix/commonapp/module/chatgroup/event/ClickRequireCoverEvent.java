package com.bratetix.commonapp.module.chatgroup.event;

import com.bratetix.commonapp.module.chatgroup.pojo.RequireStrItem;

/**
 * The picture or video of a join requirement was tapped (or, with isDelete, removed).
 */
public class ClickRequireCoverEvent {
    public RequireStrItem item;
    public int position;
    public boolean isDelete;
}
