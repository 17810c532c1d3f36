/*
 * Walks the user through a list of questions, one at a time with three answer choices, to set up
 * automatic replies. Questions are loaded through IdentityHelper and arrive as a QuestionsData
 * event. Each tap records "questionId_answerId" and moves on; after the last question a tip is
 * shown and the tapped answer is highlighted. Submitting puts the collected pairs into
 * AnswerParams, and a ReplySetData event for this instance closes the screen with RESULT_OK. Both
 * events are matched against the hashCode the helper was tagged with.
 */
package com.bratetix.commonapp.module.identy.merge.assist;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.identy.IdentityHelper;
import com.bratetix.commonapp.pojo.iden.AnswerItem;
import com.bratetix.commonapp.pojo.iden.QuestionItem;

import java.util.ArrayList;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AutoReplySetActivity extends BaseRouterActivity {
    private ImageView backView;
    private TextView questionView;
    private TextView answerView1;
    private TextView answerView2;
    private TextView answerView3;
    private StepView progressView;
    private View tipView;

    private TextView submitView;
    private ArrayList<QuestionItem> questions;
    private IdentityHelper identityHelper;
    /**
     * Number of answers taken so far; until the last answer it is also the index of the question
     * on screen.
     */
    private int questionIndex;

    private QuestionItem currentQuestion;
    private AnswerItem currentAnswer;

    /**
     * One "questionId_answerId" entry per answered question, in answer order.
     */
    private ArrayList<String> answerIds;
    private AnswerParams answerParams;

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auto_reply_set);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        backView.setOnClickListener(this);
        answerView1.setOnClickListener(this);
        answerView2.setOnClickListener(this);
        answerView3.setOnClickListener(this);
        submitView.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        initHelper();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int vid = v.getId();
        switch (vid) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_answer_1://选择答案1
                onAnswerSelected(0);
                break;
            case R.id.tv_answer_2://选择答案2
                onAnswerSelected(1);
                break;
            case R.id.tv_answer_3://选择答案3
                onAnswerSelected(2);
                break;
            case R.id.tv_submit:
                submitAnswers();
                break;

        }
    }

    private void onAnswerSelected(int index) {
        // Taps before the questions have loaded are ignored.
        if (questions == null) return;
        // The index moves first, so currentQuestion is still the one just answered. With three
        // questions, the first tap gives 1 and shows the second question. The third tap gives 3,
        // equal to the size, and shows the tip. A fourth tap gives 4 and records nothing.
        questionIndex++;
        if (questionIndex <= questions.size()) {
            currentAnswer = currentQuestion.answer.get(index);
            if (answerIds == null) {
                answerIds = new ArrayList<>();
            }
            answerIds.add(currentQuestion.question_id + "_" + currentAnswer.answer_id);

            if (questionIndex == questions.size()) {
                showTip();
                // Only the answer to the last question is marked selected; after earlier answers
                // the next question replaces the choices instead.
                switch (index) {
                    case 0:
                        answerView1.setSelected(true);
                        break;
                    case 1:
                        answerView2.setSelected(true);
                        break;
                    case 2:
                        answerView3.setSelected(true);
                        break;
                }
            } else {
                showQuestion();
            }
        }
    }

    private void initHelper() {
        // Restarts from the first question before asking the helper to load the list.
        questionIndex = 0;
        if (identityHelper == null) {
            identityHelper = new IdentityHelper(getApplication());
            identityHelper.setHashCode(hashCode());
        }
        identityHelper.loadQuestions(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onQuestions(QuestionsData data) {
        // Replies to other screens' requests are ignored by comparing the hashCode set on the
        // helper.
        if (data.hashCode == hashCode()) {
            questions = data.data;
            showQuestion();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSetResult(ReplySetData data) {
        if (data.hashCode == hashCode()) {
            setResult(RESULT_OK);
            finish();
        }
    }

    private void showQuestion() {
        // Expects every question to have at least three answers. The step indicator counts from
        // one, so index 0 of 3 questions shows step 1 of 3.
        currentQuestion = questions.get(questionIndex);
        questionView.setText(currentQuestion.question_content);
        answerView1.setText(currentQuestion.answer.get(0).answer_content);
        answerView2.setText(currentQuestion.answer.get(1).answer_content);
        answerView3.setText(currentQuestion.answer.get(2).answer_content);

        progressView.setMax(questions.size());
        progressView.setProgress(questionIndex + 1);
    }

    private void showTip() {
        tipView.setVisibility(View.VISIBLE);
    }

    private void submitAnswers() {
        // The params object is reused; its answer field is overwritten with the collected pairs
        // converted by StringUtil.stringList.
        if (answerParams == null) {
            answerParams = new AnswerParams();
        }
        answerParams.st_answer = StringUtil.stringList(answerIds);
        identityHelper.submitAnswers(this, answerParams);
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        questionView = findViewById(R.id.tv_querstion);
        answerView1 = findViewById(R.id.tv_answer_1);
        answerView2 = findViewById(R.id.tv_answer_2);
        answerView3 = findViewById(R.id.tv_answer_3);
        progressView = findViewById(R.id.setpView);
        tipView = findViewById(R.id.tipParentCL);
        submitView = findViewById(R.id.tv_submit);
    }
}
