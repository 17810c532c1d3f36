/*
 * Lets the user rate a course from one to five stars and write a review, then sends both through
 * CourseRequestHelper.evaluate with the class number from the launching intent. Star taps repaint
 * the stars and store the score, which starts at 5; submit is refused with a toast while the
 * review text is empty. The activity listens on the EventBus for AddEvaluationResult and closes
 * with a toast once a successful result arrives, and it closes at once when no class number was
 * supplied.
 */
package com.bratetix.commonapp.module.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.attention.CourseRequestHelper;
import com.bratetix.commonapp.module.course.AddEvaluationResult;

import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CourseGradeActivity extends BaseTitleActivity {

    private ImageView backButton;
    private ImageView starOne;
    private ImageView starTwo;
    private ImageView starThree;
    private ImageView starFour;
    private ImageView starFive;
    private EditText evaluationEdit;
    private TextView submitButton;
    private String classNumber;
    private CourseRequestHelper evaluationSubmitter;
    /**
     * Sent as is when the user never taps a star.
     */
    private int score = 5;

    private int getScore() {
        return score;
    }

    // 第一颗星始终点亮，其余按分数依次点亮
    private void updateStars(int pos) {
        starOne.setImageResource(R.drawable.ic_yellow_star);
        starTwo.setImageResource(R.drawable.ic_grey_star);
        starThree.setImageResource(R.drawable.ic_grey_star);
        starFour.setImageResource(R.drawable.ic_grey_star);
        starFive.setImageResource(R.drawable.ic_grey_star);
        // The cases fall through without break, so pos 4 lights stars four, three and two; pos 1
        // matches no case and leaves only the first star lit, yet is still stored as the score
        // below.
        switch (pos) {
            case 5:
                starFive.setImageResource(R.drawable.ic_yellow_star);
            case 4:
                starFour.setImageResource(R.drawable.ic_yellow_star);
            case 3:
                starThree.setImageResource(R.drawable.ic_yellow_star);
            case 2:
                starTwo.setImageResource(R.drawable.ic_yellow_star);
                break;
        }
        this.score = pos;
    }

    private void submitEvaluation() {
        // The text is checked before the request helper is created, so an empty review never
        // creates one.
        String content = evaluationEdit.getText().toString();
        if (StringUtil.isEmptyOrNull(content)) {
            showToastRes(R.string.course_grade_txt_6);
            return;
        }

        if (evaluationSubmitter == null) {
            // Created on the first valid submit and reused for later ones.
            evaluationSubmitter = new CourseRequestHelper(getApplication());
        }
        // The score travels as a string, for example 4 becomes "4".
        evaluationSubmitter.evaluate(classNumber, getScore() + "", content);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_grade);
    }

    @Override
    protected void onSetListeners(Bundle savedInstanceState) {
        super.onSetListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        starOne.setOnClickListener(this);
        starTwo.setOnClickListener(this);
        starThree.setOnClickListener(this);
        starFour.setOnClickListener(this);
        starFive.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // classNumber is set only from the class_number extra in onHandleIntent; without it there
        // is nothing to rate, so the screen closes.
        if (StringUtil.isEmptyOrNull(classNumber)) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddEvaluationResult(AddEvaluationResult result) {
        // A failed result is ignored, leaving the screen open with the typed review.
        if (result.success) {
            finish();
            showToastRes(R.string.course_grade_txt_7);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Each star id passes its position, 1 to 5, to updateStars.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_submit:
                submitEvaluation();
                break;
            case R.id.star_one:
                updateStars(1);
                break;
            case R.id.star_two:
                updateStars(2);
                break;
            case R.id.star_three:
                updateStars(3);
                break;
            case R.id.star_four:
                updateStars(4);
                break;
            case R.id.star_five:
                updateStars(5);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate and removed in onDestroy, so the subscription spans the
        // activity's lifetime.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onFindViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        starOne = (ImageView) findViewById(R.id.star_one);
        starTwo = (ImageView) findViewById(R.id.star_two);
        starThree = (ImageView) findViewById(R.id.star_three);
        starFour = (ImageView) findViewById(R.id.star_four);
        starFive = (ImageView) findViewById(R.id.star_five);
        evaluationEdit = (EditText) findViewById(R.id.evaluation_et);
        submitButton = (TextView) findViewById(R.id.tv_submit);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        classNumber = intent.getStringExtra("class_number");
    }
}
