/*
 * Lays out up to eleven tag labels in rows of five and forwards taps on them to a listener as the
 * matching TagItem. initViews inflates the layout, sizes the first ten labels so five fit across
 * the screen, and starts the widget hidden. setData then shows the item names and picks between
 * tag10 and tag11 by item count. The list given to setData is kept by reference and read again on
 * every tap in dispatchTagClick, so a tap uses whatever the list holds at that moment.
 */
package com.bratetix.commonapp.widget.view.live.tagview_a;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.tag.TagItem;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.ListUtil;

public class TagView_A extends LinearLayout implements View.OnClickListener{
    private TextView tag1;
    private TextView tag2;
    private TextView tag3;
    private TextView tag4;
    private TextView tag5;
    private TextView tag6;
    private TextView tag7;
    private TextView tag8;
    private TextView tag9;
    private TextView tag10;
    private TextView tag11;

    /**
     * The same LayoutParams object is set on several labels: firstParams has no left margin and
     * secondParams adds one gap, so editing the fields of either one affects every label that
     * holds it.
     */
    private LinearLayout.LayoutParams firstParams;
    private LinearLayout.LayoutParams secondParams;
    private TagAListener listener;
    private ArrayList<TagItem> tagItems;
    /**
     * Holds tag1 to tag10 in order without tag11, so index i in this array is label tag(i+1).
     */
    private TextView[] tagViews;

    public TagView_A(Context context) {
        super(context);
        initViews();
    }

    public TagView_A(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TagView_A(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public TagView_A(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View viewheader = inflater.inflate(R.layout.layout_livetag_a, this, true);
        // The view must be created with an Activity as its context, because the context is cast to
        // Activity here to read the display metrics.
        Activity activity = (Activity) getContext();
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(activity);
        int totalwidth = dm.widthPixels;
        int gapWidth = DisplayUtil.dip2px(10, getContext());
        int sideMargin = (int) getContext().getResources().getDimension(R.dimen.home_hot_banner_left_right_margin);
        firstParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Five labels and four gaps share the screen width minus both side margins; e.g. 1080 px
        // wide, a 30 px gap and a 45 px margin give (1080 - 120 - 90) / 5 = 174 px per label.
        firstParams.width = (totalwidth - gapWidth * 4 - sideMargin * 2) / 5;
        firstParams.height = DisplayUtil.dip2px(30, getContext());
        firstParams.leftMargin = 0;

        secondParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        secondParams.width = firstParams.width;
        secondParams.height = DisplayUtil.dip2px(30, getContext());
        secondParams.leftMargin = gapWidth;

        tag1 = viewheader.findViewById(R.id.tv_tag_1);
        tag2 = viewheader.findViewById(R.id.tv_tag_2);
        tag3 = viewheader.findViewById(R.id.tv_tag_3);
        tag4 = viewheader.findViewById(R.id.tv_tag_4);
        tag5 = viewheader.findViewById(R.id.tv_tag_5);
        tag6 = viewheader.findViewById(R.id.tv_tag_6);
        tag7 = viewheader.findViewById(R.id.tv_tag_7);
        tag8 = viewheader.findViewById(R.id.tv_tag_8);
        tag9 = viewheader.findViewById(R.id.tv_tag_9);
        tag10 = viewheader.findViewById(R.id.tv_tag_10);
        tag11 = viewheader.findViewById(R.id.tv_tag_11);
        // Stays hidden until setData receives a non-empty list.
        setVisibility(View.GONE);
        tag1.setOnClickListener(this);
        tag2.setOnClickListener(this);
        tag3.setOnClickListener(this);
        tag4.setOnClickListener(this);
        tag5.setOnClickListener(this);
        tag6.setOnClickListener(this);
        tag7.setOnClickListener(this);
        tag8.setOnClickListener(this);
        tag9.setOnClickListener(this);
        tag10.setOnClickListener(this);
        tag11.setOnClickListener(this);
        tagViews = new TextView[]{tag1, tag2, tag3, tag4, tag5, tag6, tag7, tag8, tag9, tag10};
        // the first tag of each row of five has no left margin
        for (int i = 0; i < tagViews.length; i++) {
            // Indices 0 and 5 (tag1 and tag6) take firstParams, while indices 1 to 4 and 6 to 9
            // take secondParams.
            if ((i > 0 && i < 5) || (i > 5 && i <10)) {

                tagViews[i].setLayoutParams(secondParams);
            } else {
                tagViews[i].setLayoutParams(firstParams);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // tag1 to tag9 map to item indices 0 to 8, and tag10 and tag11 both report the item at
        // index 0.
        switch (v.getId()) {
            case R.id.tv_tag_1:
                dispatchTagClick(0);
                break;
            case R.id.tv_tag_2:
                dispatchTagClick(1);
                break;
            case R.id.tv_tag_3:
                dispatchTagClick(2);
                break;
            case R.id.tv_tag_4:
                dispatchTagClick(3);
                break;
            case R.id.tv_tag_5:
                dispatchTagClick(4);
                break;
            case R.id.tv_tag_6:
                dispatchTagClick(5);
                break;
            case R.id.tv_tag_7:
                dispatchTagClick(6);
                break;
            case R.id.tv_tag_8:
                dispatchTagClick(7);
                break;
            case R.id.tv_tag_9:
                dispatchTagClick(8);
                break;
            case R.id.tv_tag_10:
            case R.id.tv_tag_11:
                dispatchTagClick(0);
                break;
        }
    }

    /**
     * The tap is ignored when the list is null or empty, when the index is past its end, when the
     * entry is null, or when no listener is set; e.g. with three items, a tap on tag5 (index 4)
     * does nothing.
     */
    private void dispatchTagClick(int i) {
        if (ListUtil.isEmptyOrNull(tagItems)) {
            return;
        }
        if (i >= tagItems.size()) {
            return;
        }
        TagItem tagItem = tagItems.get(i);
        if (tagItem == null) {
            return;
        }
        if (listener != null) {
            listener.onTagSelected(tagItem);
        }
    }

    public void setData(ArrayList<TagItem> datas) {
        tagItems = datas;
        if (ListUtil.isEmptyOrNull(datas)) {
            setVisibility(View.GONE);
        } else {
            // tag10 and tag11 are chosen by item count. Below five, tag11 follows the last tag
            // with a left margin. At exactly five, tag10 starts the second row flush left. Above
            // five, tag10 takes the margined params it had in initViews.
            if (tagItems.size() < 5) {
                tag10.setVisibility(View.GONE);
                tag11.setVisibility(View.VISIBLE);
                tag11.setLayoutParams(secondParams);
            } else if (tagItems.size() == 5) {
                tag10.setVisibility(View.VISIBLE);
                tag11.setVisibility(View.GONE);
                tag10.setLayoutParams(firstParams);
            } else {
                tag10.setVisibility(View.VISIBLE);
                tag11.setVisibility(View.GONE);
                tag10.setLayoutParams(secondParams);
            }
            setVisibility(View.VISIBLE);
            // Only tag1 to tag9 are filled from the list, so at most nine names show; with 12
            // items s becomes 9 and items 9 to 11 get no label. The text of tag10 and tag11 is not
            // set here.
            int s = tagItems.size();
            if (tagItems.size() > 9) {
                s = 9;
            }
            for (int i = 0; i < s; i++) {
                TagItem tagItem = tagItems.get(i);
                tagViews[i].setVisibility(View.VISIBLE);
                tagViews[i].setText(tagItem.name);
            }
            // Hides labels left visible by an earlier, longer list; e.g. three items hide tag4 to
            // tag9.
            for (int i = s; i < 9; i++) {
                tagViews[i].setVisibility(View.GONE);
            }
        }
    }

    public void setListener(TagAListener listener) {
        this.listener = listener;
    }

    /**
     * A class with an empty default method rather than an interface, so a caller subclasses it and
     * overrides onTagSelected.
     */
    public static class TagAListener {

        public void onTagSelected(TagItem item) {
        }
    }
}
