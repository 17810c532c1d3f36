/*
 * Shows up to eight short text tags in a layout inflated with eight TextViews, where the second
 * row can be hidden. Every constructor calls initViews, which fills the tagViews array, and
 * setData depends on that array. setData joins all non-empty arguments, splits them again on
 * commas and drops empty pieces. If nothing is left, a single placeholder string is shown. It then
 * writes the tags into the slots in order and blanks every slot that is not used.
 */
package com.bratetix.commonapp.module.dynamic.user.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;

import java.util.ArrayList;

import lib.util.StringUtil;

public class UserWoShiView extends LinearLayout {

    private TextView tagView1;
    private TextView tagView2;
    private TextView tagView3;
    private TextView tagView4;
    private TextView tagView5;
    private TextView tagView6;
    private TextView tagView7;
    private TextView tagView8;

    /**
     * The eight tag views in the order setData fills them, so a tag's index in the content list is
     * its slot index.
     */
    private TextView[] tagViews;
    private LinearLayout row2Layout;

    public UserWoShiView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates with attachToRoot true, so the layout becomes this view's child and root is this
     * view itself.
     */
    public void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View root = inflater.inflate(R.layout.layout_woshi_view, this, true);
        row2Layout = root.findViewById(R.id.row2LL);
        tagView1 = root.findViewById(R.id.tv_1);
        tagView2 = root.findViewById(R.id.tv_2);
        tagView3 = root.findViewById(R.id.tv_3);
        tagView4 = root.findViewById(R.id.tv_4);
        tagView5 = root.findViewById(R.id.tv_5);
        tagView6 = root.findViewById(R.id.tv_6);
        tagView7 = root.findViewById(R.id.tv_7);
        tagView8 = root.findViewById(R.id.tv_8);
        tagViews = new TextView[]{tagView1, tagView2, tagView3, tagView4, tagView5, tagView6, tagView7, tagView8};
    }

    public void setData(String... list) {
        // Only an explicit null array reaches this branch; a call with no arguments passes an
        // empty array, which the fallback below handles instead.
        if (list == null) {
            list = new String[]{getResources().getString(R.string.user_profile_baomi)};
        }
        int linLen = list.length;
        // Joining with a leading comma and splitting again flattens entries that hold their own
        // commas: ("a,b", "", "c") becomes ",a,b,c", then ["", "a", "b", "c"], then [a, b, c].
        String strAry = "";
        for (int i = 0; i < linLen; i++) {
            if (!StringUtil.isEmptyOrNull(list[i])) {
                strAry += "," + list[i];
            }
        }
        String[] arr = strAry.split(",");
        int conLen = arr.length;
        ArrayList<String> contentList = new ArrayList<>();
        for (int i = 0; i < conLen; i++) {
            // Removes the empty first piece left by the leading comma, plus any empty pieces from
            // ",," runs.
            if (!StringUtil.isEmptyOrNull(arr[i])) {
                contentList.add(arr[i]);
            }
        }
        int contentLength = contentList.size();
        // If every entry was empty, a single placeholder tag is shown, so at least one slot is
        // always filled.
        if (contentLength == 0) {
            contentLength = 1;
            contentList.add(getResources().getString(R.string.user_profile_baomi));
        }

        if (contentLength <= 4) {
            row2Layout.setVisibility(GONE);
        } else {
            row2Layout.setVisibility(VISIBLE);
        }

        // The bound on tagViews.length keeps only the first eight tags when more are given.
        for (int i = 0; i < contentLength && i < tagViews.length; i++) {
            tagViews[i].setVisibility(VISIBLE);
            tagViews[i].setText(contentList.get(i));
        }
        // Counts down from the last slot to the first unused one, so with eight or more tags it
        // does not run; INVISIBLE keeps the empty slots' space, e.g. three tags blank slots 3 to
        // 7.
        for (int i = 7; i >= contentLength; i--) {
            tagViews[i].setVisibility(INVISIBLE);
            tagViews[i].setText("");
        }
    }

    public UserWoShiView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public UserWoShiView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public UserWoShiView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
