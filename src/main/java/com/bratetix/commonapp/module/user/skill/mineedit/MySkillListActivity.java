/*
 * Screen that lists the user's own skills for editing, grouped by SkillEditAdapter. Each time
 * onVisible fires, loadSkills builds the adapter once and asks SkillDataLoader.loadSkillTypes for
 * fresh data. The reply comes back through EventBus to onSkillResult, which copies it into the
 * same list the adapter was built on. onViewsReady must find the views before onAfterData,
 * onPreInitData or initAdapter use them. onHandleIntent must read the title before onPreInitData
 * shows it.
 */
package com.bratetix.commonapp.module.user.skill.mineedit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.user.skill.SkillDataLoader;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MySkillListActivity extends BaseRouterActivity {
    private MyRecyclerView skillList;
    /**
     * The adapter holds this same list instance, so updates clear it and refill it in place
     * instead of replacing it.
     */
    private ArrayList<SkillEditItem> skills;
    private SkillEditAdapter skillAdapter;
    private String title;
    private TextView titleView;
    private ImageView backButton;

    /**
     * Created on the first load and kept, so the loader's reused SkillTypesData holder is shared
     * across refreshes.
     */
    private SkillDataLoader skillDataLoader;

    /**
     * Safe to call repeatedly: the list and the adapter are each created only once, and skillList
     * must already be found.
     */
    private void initAdapter() {

        if (skills == null) {
            skills = new ArrayList<>();
        }

        if (skillAdapter == null) {
            skillAdapter = new SkillEditAdapter(this, skills);
            skillAdapter.setActivity(this);
            skillList.setLayoutManager(new LinearLayoutManager(this));
            skillList.setAdapter(skillAdapter);
        }

    }

    @Override
    protected void onVisible() {
        super.onVisible();
        // Data is reloaded every time the screen becomes visible, for example after returning from
        // a price or upload screen.
        loadSkills();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_skill_edit);
    }

    @Override
    protected void onAfterData(Bundle savedInstanceState) {
        super.onAfterData(savedInstanceState);
        backButton.setOnClickListener(this);
    }

    public void loadSkills() {
        initAdapter();
        if (skillDataLoader == null) {
            skillDataLoader = new SkillDataLoader(getApplication());
        }

        // The activity is passed so the loader can show network and api errors here.
        skillDataLoader.loadSkillTypes(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Paired with EventBus.getDefault().unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Registration happens before the base onCreate runs, so the subscriber is in place before
        // any load can be triggered.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkillResult(SkillTypesData skillData) {
        // A null or empty result leaves the current rows untouched. A failed refresh keeps the old
        // list, and a failed first load leaves the screen empty.
        if (!ListUtil.isEmptyOrNull(skillData.skills)) {
            // clear plus addAll keeps the adapter's list reference valid before it is told to
            // redraw.
            skills.clear();
            skills.addAll(skillData.skills);
            skillAdapter.notifyDataSetChanged();
        }
    }


    @Override
    protected void onViewsReady(Bundle savedInstanceState) {
        skillList = (MyRecyclerView) findViewById(R.id.rv_skills);
        titleView = (TextView) findViewById(R.id.tv_title);

        backButton = (ImageView) findViewById(R.id.iv_back);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // The "TITLE" extra may be absent, in which case the layout's default title stays.
        title = intent.getStringExtra("TITLE");
    }

    @Override
    protected void onPreInitData(Bundle savedInstanceState) {
        super.onPreInitData(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
    }
}
