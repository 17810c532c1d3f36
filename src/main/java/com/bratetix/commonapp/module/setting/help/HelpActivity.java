/*
 * Shows a list of help questions and links to the feedback screen. afterOnCreate builds an
 * adapter-backed list that starts empty and asks QuestionListLoader for the data. The loader
 * answers with a QuestionListData event, which onQuerstionList receives on the main thread and
 * copies into the list the adapter displays. The activity stays subscribed to EventBus from the
 * start of onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.setting.help;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionAdapter;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HelpActivity extends BaseTitleActivity {

    private String title;
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_feedback;

    private MyRecyclerView rv_questions;
    /**
     * The same list instance handed to QuestionAdapter; it is refilled in place rather than
     * replaced.
     */
    private ArrayList<QuestionItem> qstionlist;
    private QuestionAdapter adapter;


    /**
     * Created on the first request and reused for later ones.
     */
    private QuestionListLoader loader;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_help);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        iv_back.setOnClickListener(this);
        // The feedback view may be absent from the layout, so a listener is attached only when it
        // was found.
        if (tv_feedback != null) {
            tv_feedback.setOnClickListener(this);
        }
    }


    private void initAdapter() {
        qstionlist = new ArrayList<>();
        adapter = new QuestionAdapter(this, qstionlist);
        adapter.setActivity(this);
        rv_questions.setLayoutManager(new LinearLayoutManager(this));
        rv_questions.setAdapter(adapter);
    }

    private void getQuestions() {
        if (loader == null) {
            loader = new QuestionListLoader(getApplication());
        }
        loader.requestQuestionList();
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // initAdapter runs before getQuestions, so the list and adapter already exist when the
        // answering event arrives.
        initAdapter();
        getQuestions();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_feedback) {
            // Opens the feedback screen through the registry key "FEEDBACKACTIVITY", passing null
            // as the second argument.
            ActivityRegistry.createActivity("FEEDBACKACTIVITY").start(this, null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate puts the subscription in place before any work the
        // base onCreate starts; unregistering in onDestroy stops events from reaching a finished
        // activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuerstionList(QuestionListData data) {
        // Clearing first means a null or empty result leaves an empty list on screen instead of
        // stale questions.
        qstionlist.clear();
        if (!ListUtil.isEmptyOrNull(data.list)) {
            qstionlist.addAll(data.list);
        }
        adapter.notifyDataSetChanged();

    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);

        tv_feedback = (TextView) findViewById(R.id.tv_feedback);
        rv_questions = (MyRecyclerView) findViewById(R.id.rv_questions);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        title = intent.getStringExtra("TITLE");
    }


    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        if (!StringUtil.isEmptyOrNull(title)) {
            tv_title.setText(title);
        }
    }
}
