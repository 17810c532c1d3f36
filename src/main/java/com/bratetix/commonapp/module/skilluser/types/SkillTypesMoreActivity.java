/*
 * Shows every skill type passed in the SKILLTYPES extra as a four-column grid. onHandleIntent
 * reads the list and afterOnCreate builds the grid from it; an empty or missing list closes the
 * screen at once. Each entry is wrapped in a SkillTypeItem, which is the form SkillTypesAdapter
 * takes, and the adapter is given this activity.
 */
package com.bratetix.commonapp.module.skilluser.types;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.skilluser.view.SkillTypeItem;
import com.bratetix.commonapp.module.skilluser.view.SkillTypesAdapter;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;
import lib.util.ListUtil;

public class SkillTypesMoreActivity extends BaseTitleActivity {

    private ImageView backButton;

    private MyRecyclerView recyclerView;


    private ArrayList<SkillTypeItem> skillTypeItems;
    private SkillTypesAdapter adapter;
    private ArrayList<SkillEditItem> skillEditItems;

    /**
     * Each SkillEditItem is wrapped once, keeping its order. If this runs again, the wrapper list
     * and adapter are reused, but a new grid layout manager is set and the adapter is given this
     * activity again.
     */
    private void setupSkillTypeList() {
        if (ListUtil.isEmptyOrNull(skillEditItems)) {
            finish();
            return;
        }
        if (skillTypeItems == null) {
            skillTypeItems = new ArrayList<>();
            SkillTypeItem skillTypeItem = null;
            for (SkillEditItem skillEditItem : skillEditItems) {
                skillTypeItem = new SkillTypeItem();
                skillTypeItem.skill = skillEditItem;
                skillTypeItems.add(skillTypeItem);
            }
        }
        if (adapter == null) {
            adapter = new SkillTypesAdapter(this, skillTypeItems);
        }
        adapter.setActivity(this);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_more_skilltypes);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);

        backButton.setOnClickListener(this);

    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        setupSkillTypeList();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backButton = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.rv_list);


    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // An unchecked cast of the serialized extra. A missing extra leaves the list null, which
        // setupSkillTypeList handles like an empty list.
        skillEditItems = (ArrayList<SkillEditItem>) intent.getSerializableExtra("SKILLTYPES");
    }
}
