package com.bratetix.commonapp.module.editinfo.event;

import com.bratetix.commonapp.module.editinfo.adapter.PhotoDataItem;

/**
 * Posted on EventBus when the delete button of a profile grid cell was tapped.
 */
public class DeletePicEvent {
    public PhotoDataItem photoDataItem;
}
