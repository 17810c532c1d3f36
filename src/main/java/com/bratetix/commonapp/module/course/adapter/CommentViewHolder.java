/*
 * Caches the views of one comment row so CommentListAdapter can fill them on every bind without
 * looking them up again.
 */
package com.bratetix.commonapp.module.course.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;

/**
 * The fields are public and filled once in the constructor, and the adapter reads and writes them
 * directly.
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {
    public ImageView headView;
    public TextView nameText;
    public TextView timeText;
    public TextView contentText;
    public ImageView starOne;
    public ImageView starTwo;
    public ImageView starThree;
    public ImageView starFour;
    public ImageView starFive;

    /**
     * The like, count, more and report views are looked up like the rest but may be absent from a
     * layout, which leaves the field null; the adapter checks these before use.
     */
    public ImageView likeIcon;
    public TextView likeNumText;
    public LinearLayout moreLayout;
    public TextView moreText;

    public ImageView reportIcon;

    public CommentViewHolder(View itemView) {
        super(itemView);
        // findViewById searches only this row's tree, and each cast throws ClassCastException if
        // the id belongs to a view of another type.
        headView = (ImageView) itemView.findViewById(R.id.head_view);
        nameText = (TextView) itemView.findViewById(R.id.evaluation_name);
        timeText = (TextView) itemView.findViewById(R.id.evaluation_time);
        contentText = (TextView) itemView.findViewById(R.id.evaluation_content);
        starOne = (ImageView) itemView.findViewById(R.id.star_one);
        starTwo = (ImageView) itemView.findViewById(R.id.star_two);
        starThree = (ImageView) itemView.findViewById(R.id.star_three);
        starFour = (ImageView) itemView.findViewById(R.id.star_four);
        starFive = (ImageView) itemView.findViewById(R.id.star_five);
        likeIcon = (ImageView) itemView.findViewById(R.id.iv_like);
        likeNumText = (TextView) itemView.findViewById(R.id.tv_likenum);
        reportIcon = (ImageView) itemView.findViewById(R.id.iv_report);
        moreLayout = (LinearLayout) itemView.findViewById(R.id.ll_more);
        moreText = (TextView) itemView.findViewById(R.id.tv_more);
    }
}
