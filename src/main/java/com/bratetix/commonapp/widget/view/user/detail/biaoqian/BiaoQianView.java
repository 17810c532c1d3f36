/*
 * Shows up to three tag labels in a row, filled from a comma-separated hobby string or a list of
 * YingXiang or YXItem entries. initViews creates the three TextViews once, and setSize scales
 * their height, margins, padding and text size from one height. setHobbys and setYingXiang fill
 * the tags, hide unused ones and hide the whole row when there is nothing to show. Each fill draws
 * three distinct backgrounds from a pool chosen by style. readAttributes must run before
 * initViews, since initViews uses textColor and itemSize.
 */
package com.bratetix.commonapp.widget.view.user.detail.biaoqian;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.room.YXItem;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.util.ArrayList;
import java.util.Random;

import lib.util.ListUtil;
import lib.util.StringUtil;

public class BiaoQianView extends LinearLayout {

    /**
     * These constants are compared with the integer style attribute to choose the background pool.
     */
    private static final int STYLE_DEFAULT = 1;
    private static final int STYLE_GRID = 2;
    private static final int STYLE_BG = 3;
    private TextView firstTag;
    private TextView secondTag;
    private TextView thirdTag;
    private int itemSize;
    private int horizontalPadding;
    /**
     * When true, tag height is 70% of the size passed to setSize; otherwise tags take the full
     * size.
     */
    private boolean scaleHeight = true;
    private boolean marginEnabled = true;
    /**
     * -1 means no margin attribute was given, and setSize derives the margin from the height
     * instead.
     */
    private int margin = -1;
    private int textColor;
    private int style = 1;
    /**
     * True only after the last setYingXiang call showed at least one tag; setHobbys leaves it as
     * it was.
     */
    private boolean yingXiangSet = false;

    public BiaoQianView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Draws three entries without replacement: each index is drawn from a range that matches the
     * list size after the earlier removals. For the 13-entry default pool, that is 0..12, then
     * 0..11, then 0..10, so remove never goes out of bounds. Every pool holds at least three
     * entries, and the grid and bg pools repeat one drawable, so all three tags share it there.
     */
    private int[] pickRandomBackgrounds() {
        ArrayList<Integer> source = new ArrayList<>();
        if (style == STYLE_GRID) {
            source.add(R.drawable.shape_befriend_label_border_grid);
            source.add(R.drawable.shape_befriend_label_border_grid);
            source.add(R.drawable.shape_befriend_label_border_grid);
        } else if (style == STYLE_BG) {
            source.add(R.drawable.shape_bianqian_bg);
            source.add(R.drawable.shape_bianqian_bg);
            source.add(R.drawable.shape_bianqian_bg);
        } else {
            source.add(R.drawable.shape_tag_1_on);
            source.add(R.drawable.shape_tag_2_on);
            source.add(R.drawable.shape_tag_3_on);
            source.add(R.drawable.shape_tag_4_on);
            source.add(R.drawable.shape_tag_5_on);
            source.add(R.drawable.shape_tag_6_on);
            source.add(R.drawable.shape_tag_7_on);
            source.add(R.drawable.shape_tag_8_on);
            source.add(R.drawable.shape_tag_9_on);
            source.add(R.drawable.shape_tag_10_on);
            source.add(R.drawable.shape_tag_11_on);
            source.add(R.drawable.shape_tag_12_on);
            source.add(R.drawable.shape_tag_13_on);
        }
        Random random = new Random();
        int random1 = random.nextInt(source.size());
        int random2 = random.nextInt(source.size() - 1);
        int random3 = random.nextInt(source.size() - 2);

        int[] us = new int[3];
        us[0] = source.remove(random1);
        us[1] = source.remove(random2);
        us[2] = source.remove(random3);
        return us;
    }

    private void initViews() {
        setGravity(Gravity.CENTER_VERTICAL);
        // each tag gets its own params so that the first tag's margin can differ
        firstTag = new TextView(getContext());
        addView(firstTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // textColor holds whatever readAttributes set; in the context-only constructor it is still
        // the int default 0.
        firstTag.setTextColor(textColor);
        firstTag.setGravity(Gravity.CENTER);


        secondTag = new TextView(getContext());
        addView(secondTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        secondTag.setTextColor(textColor);
        secondTag.setGravity(Gravity.CENTER);


        thirdTag = new TextView(getContext());
        addView(thirdTag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        thirdTag.setTextColor(textColor);
        thirdTag.setGravity(Gravity.CENTER);


        // Must follow the addView calls, because setSize casts and edits each tag's attached
        // LayoutParams.
        setSize(itemSize);
    }

    /**
     * Reads fixed indices: index 4 of ConstraintSet becomes itemSize, and indices 0 to 4 of
     * BiaoQianView give marginEnabled, margin (-1 if absent), textColor, scaleHeight and style.
     */
    private void readAttributes(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.ConstraintSet, defStyleAttr, defStyleRes);
        itemSize = typedArray.getDimensionPixelSize(4, 0);
        typedArray.recycle();


        typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.BiaoQianView, defStyleAttr, defStyleRes);
        scaleHeight = typedArray.getBoolean(3, true);
        marginEnabled = typedArray.getBoolean(0, true);
        margin = typedArray.getDimensionPixelSize(1, -1);
        textColor = typedArray.getColor(2, getResources().getColor(R.color.biaoqianview_txt));
        style = typedArray.getInteger(4, STYLE_DEFAULT);
        typedArray.recycle();
    }

    public boolean isYingXiangSet() {
        return yingXiangSet;
    }

    /**
     * Splits on commas and shows the first three parts; "a,b,c,d" shows a, b and c. A null or
     * empty string hides the whole view. String.split drops trailing empty parts but keeps inner
     * ones, so "a,,b" shows an empty middle tag.
     */
    public void setHobbys(String hobbys) {
        ArrayList<String> hs = null;
        if (!StringUtil.isEmptyOrNull(hobbys)) {
            String[] split = hobbys.split(",");
            if (!ListUtil.isEmptyOrNull(split)) {
                hs = new ArrayList<>();
                for (String str : split) {
                    hs.add(str);
                }
            }
        }
        if (hs == null || hs.size() == 0) {
            setVisibility(GONE);
            return;
        }

        int[] bgs = pickRandomBackgrounds();

        int size = hs.size();
        // Always true here, since an empty list returned above; the first tag is re-shown in case
        // an earlier call left the row hidden.
        if (size >= 1) {
            firstTag.setBackgroundResource(bgs[0]);
            firstTag.setVisibility(VISIBLE);
            firstTag.setText(hs.get(0));
        }
        if (size >= 2) {
            secondTag.setBackgroundResource(bgs[1]);
            secondTag.setVisibility(VISIBLE);
            secondTag.setText(hs.get(1));
        } else {
            secondTag.setVisibility(GONE);
            thirdTag.setVisibility(GONE);
        }

        if (size >= 3) {
            thirdTag.setBackgroundResource(bgs[2]);
            thirdTag.setVisibility(VISIBLE);
            thirdTag.setText(hs.get(2));
        } else {
            thirdTag.setVisibility(GONE);
        }
        setVisibility(VISIBLE);
    }

    /**
     * For height 40: text size is 16 px, taken from the unscaled height; tag height is 28 with
     * scaleHeight on; the margin is 10 when margin is -1; padding is 14. Only the first tag's left
     * margin depends on marginEnabled, while the second and third always get marginLeft. The
     * params are edited in place, which initViews does before the first layout.
     */
    public void setSize(int height) {
        int th = height;
        float textSize = th * 0.4f;
        if (scaleHeight) {
            th = (int) (height * 0.7f);
        }
        int marginLeft;
        if (margin == -1) {
            marginLeft = (int) (height * 0.25f);
        } else {
            marginLeft = margin;
        }
        horizontalPadding = (int) (height * 0.35f);
        LayoutParams layoutParams = (LayoutParams) firstTag.getLayoutParams();
        layoutParams.height = th;
        if (marginEnabled) {
            layoutParams.leftMargin = marginLeft;
        } else {
            layoutParams.leftMargin = 0;
        }

        layoutParams = (LayoutParams) secondTag.getLayoutParams();
        layoutParams.height = th;
        layoutParams.leftMargin = marginLeft;

        layoutParams = (LayoutParams) thirdTag.getLayoutParams();
        layoutParams.height = th;
        layoutParams.leftMargin = marginLeft;

        firstTag.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        secondTag.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        thirdTag.setPadding(horizontalPadding, 0, horizontalPadding, 0);

        firstTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        secondTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        thirdTag.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    /**
     * Converts each YXItem to a YingXiang, with the id turned into a string and the name copied,
     * then delegates to setYingXiang; null or empty input reaches it as null and hides the view.
     */
    public void setYX(ArrayList<YXItem> item) {
        ArrayList<YingXiang> list = null;
        if (ListUtil.isEmptyOrNull(item)) {
            setYingXiang(null);
        } else {
            list = new ArrayList<>();
            for (YXItem yx : item) {
                YingXiang yingXiang =new YingXiang();
                yingXiang.id=String.valueOf(yx.id);
                yingXiang.name=yx.name;
                list.add(yingXiang);
            }
            setYingXiang(list);
        }
    }

    /**
     * Same fill-and-hide logic as setHobbys, using each entry's name; it also records in
     * yingXiangSet whether anything was shown.
     */
    public void setYingXiang(ArrayList<YingXiang> yingxiangs) {
        if (yingxiangs == null || yingxiangs.size() == 0) {
            yingXiangSet = false;
            setVisibility(GONE);
            return;
        }


        int[] bgs = pickRandomBackgrounds();

        int size = yingxiangs.size();
        if (size >= 1) {
            firstTag.setBackgroundResource(bgs[0]);
            firstTag.setVisibility(VISIBLE);
            firstTag.setText(yingxiangs.get(0).name);
        }
        if (size >= 2) {
            secondTag.setBackgroundResource(bgs[1]);
            secondTag.setVisibility(VISIBLE);
            secondTag.setText(yingxiangs.get(1).name);
        } else {
            secondTag.setVisibility(GONE);
            thirdTag.setVisibility(GONE);
        }

        if (size >= 3) {
            thirdTag.setBackgroundResource(bgs[2]);
            thirdTag.setVisibility(VISIBLE);
            thirdTag.setText(yingxiangs.get(2).name);
        } else {
            thirdTag.setVisibility(GONE);
        }
        yingXiangSet = true;
        setVisibility(VISIBLE);

    }


    /**
     * Each attribute constructor reads attributes first, so initViews and setSize see the XML
     * values rather than the field defaults.
     */
    public BiaoQianView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public BiaoQianView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BiaoQianView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

}
