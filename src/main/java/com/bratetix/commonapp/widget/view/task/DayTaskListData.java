/*
 * Event posted on the EventBus when the daily task list changes; DayTaskFloatView leaves task_list
 * unset.
 */
package com.bratetix.commonapp.widget.view.task;

import com.bratetix.commonapp.pojo.task.DayTaskItem;

import java.io.Serializable;
import java.util.ArrayList;

public class DayTaskListData implements Serializable {
    public ArrayList<DayTaskItem> task_list;
}
