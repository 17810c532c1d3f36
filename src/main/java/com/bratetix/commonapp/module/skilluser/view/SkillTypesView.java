/*
 * A RecyclerView that lays skill types out in a five-column grid, starts hidden, and becomes
 * visible only once setData gets a non-empty list. setData shows at most maxCount - 1 skills and
 * appends one empty item that the adapter renders as "more". It also hands the whole list to the
 * adapter so that entry can open it. maxCount comes from the first SkillTypesView styleable
 * attribute and defaults to 10.
 */
package com.bratetix.commonapp.module.skilluser.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureGrideLayoutManager;
import lib.util.ListUtil;

/**
 * 显示技能分类的view
 */
public class SkillTypesView extends MyRecyclerView {
    private ArrayList<SkillTypeItem> skillTypes;
    private SkillTypesAdapter skillTypesAdapter;
    /**
     * Total cells including the "more" cell, so the default of 10 leaves room for 9 skills.
     */
    private int maxCount = 10;

    private Activity activity;

    public SkillTypesView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setupRecyclerView();
        setVisibility(GONE);
    }

    private void setupRecyclerView() {
        if (skillTypes == null) {
            skillTypes = new ArrayList<>();
        }
        if (skillTypesAdapter == null) {
            skillTypesAdapter = new SkillTypesAdapter(getContext(), skillTypes);
        }
        // During construction activity is still null, so the adapter receives it later through
        // setActivity.
        if (activity != null) {
            skillTypesAdapter.setActivity(activity);
        }
        AutoMeasureGrideLayoutManager layoutManager = new AutoMeasureGrideLayoutManager(getContext(), 5);
        setLayoutManager(layoutManager);
        setAdapter(skillTypesAdapter);
    }

    public SkillTypesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        obtainStyledAttributes(context, attrs, 0, 0);
        init();
    }

    public SkillTypesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        obtainStyledAttributes(context, attrs, defStyle, 0);
        init();
    }

    private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SkillTypesView, defStyle, 0);
        // Index 0 is the first attribute of the SkillTypesView styleable; 10 is used when it is
        // not set.
        maxCount = a.getInteger(0, 10);
        a.recycle();
    }


    public void setActivity(Activity activity) {
        this.activity = activity;
        if (skillTypesAdapter != null) {
            skillTypesAdapter.setActivity(activity);
        }
    }

    public void setData(ArrayList<SkillEditItem> datas) {
        // An empty or null list hides the whole grid and leaves the previous items in place.
        if (ListUtil.isEmptyOrNull(datas)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        skillTypes.clear();
        int c = datas.size();
        // Caps shown skills so the "more" cell fits: 15 skills with maxCount 10 gives c = 9 plus
        // "more" for 10 cells, while 4 skills gives 4 plus "more".
        if (c > maxCount - 1) {
            c = maxCount - 1;
        }
        for (int i = 0; i < c; i++) {
            SkillTypeItem item = new SkillTypeItem();
            item.skill = datas.get(i);
            skillTypes.add(item);
        }
        // 末尾的"更多"项
        SkillTypeItem item = new SkillTypeItem();
        skillTypes.add(item);
        skillTypesAdapter.notifyDataSetChanged();
        // The adapter keeps the uncapped list, which the "more" cell hands on when clicked.
        skillTypesAdapter.setSkills(datas);
    }
}
