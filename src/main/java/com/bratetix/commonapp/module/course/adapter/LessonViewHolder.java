/*
 * Caches the views of one lesson-list row, covering both the section header (number, name and the
 * Group that holds them) and the lesson row (title, number, duration, price badge and playing
 * marker), so LessonListAdapter can switch between the two on each bind.
 */
package com.bratetix.commonapp.module.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

public class LessonViewHolder extends RecyclerView.ViewHolder {
    public TextView progressText;
    public TextView headNameText;//head标题
    public TextView headNumText;
    public View classRow;//普通课程行
    public TextView nameText;//课程标题
    public TextView numText;//课程序号
    public TextView timeText;//课程时长
    public ImageView freeIcon;//课程费用标签

    public ImageView playingIcon;//正在播放中的标记
    /**
     * A ConstraintLayout Group sets the visibility of every view it references, so headers are
     * shown or hidden as one unit.
     */
    public Group headGroup;

    /**
     * Ids missing from the inflated layout leave their fields null; the adapter checks headGroup
     * and classRow but uses the lesson fields directly.
     */
    public LessonViewHolder(View itemView) {
        super(itemView);

        this.headNumText = (TextView) itemView.findViewById(R.id.tvHeadNum);
        this.headNameText = (TextView) itemView.findViewById(R.id.tv_head_name);
        this.headGroup = (Group) itemView.findViewById(R.id.groupHead);

        this.classRow = itemView.findViewById(R.id.rl_class);
        nameText = (TextView) itemView.findViewById(R.id.course_list_name);
        timeText = (TextView) itemView.findViewById(R.id.course_list_time);
        numText = (TextView) itemView.findViewById(R.id.course_num);
        freeIcon = (ImageView) itemView.findViewById(R.id.iv_free);


        playingIcon = (ImageView) itemView.findViewById(R.id.iv_playing);
    }
}
