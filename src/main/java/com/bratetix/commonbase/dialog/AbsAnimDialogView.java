/*
 * Full-size overlay view that behaves like a bottom dialog: a back area and a content panel are
 * inflated into it, and show and hide play animator sets over them. By default the panel slides up
 * from below the bottom edge while the back area fades in, and the reverse on hide; callers may
 * supply their own animators and play order. One AnimatorSet field is shared, so each show or hide
 * cancels whatever is running first. Subclass hooks run during construction in a fixed order, and
 * a DialogViewListener is told before and after each show and hide.
 */
package com.bratetix.commonbase.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;

import com.bratetix.commonbase.R;

import lib.util.DisplayUtil;
import lib.util.ListUtil;

public abstract class AbsAnimDialogView extends RelativeLayout {
    /**
     * Play types for setShowAnimators and setHideAnimators; any other value makes show or hide
     * start an empty set with no finish callbacks.
     */
    public static final int PLAY_TOGETHER = 0;
    public static final int PLAY_SEQUENTIALLY = 1;

    /**
     * Milliseconds given to each animator in a set; 250 unless the dialogview_anim_dur attribute
     * says otherwise.
     */
    private int animDuration;
    private View contentView;
    private RelativeLayout baseLayout;// 为了固定的两个布局 1.返回区域 2.显示抽屉，其他的在contentView里面添加去
    private View backView;
    private Animator.AnimatorListener hideAnimListener;
    private Animator.AnimatorListener showAnimListener;
    private View.OnClickListener backClickListener;
    /**
     * Null or empty means hide or show fills in the default slide-and-fade pair on first use.
     */
    private Animator[] hideAnimators;
    private Animator[] showAnimators;
    private int showPlayType = PLAY_TOGETHER;
    private int hidePlayType = PLAY_TOGETHER;
    /**
     * The one set currently running, shared by show and hide so that starting one cancels the
     * other.
     */
    private AnimatorSet animatorSet;
    /**
     * Cached after first use, so the slide distance is measured once; a later change in layout
     * size is not picked up.
     */
    private Animator showTranslateAnim;
    private Animator showAlphaAnim;
    private Animator hideTranslateAnim;
    private Animator hideAlphaAnim;
    private final int DEFAULT_ANIM_DURATION = 250;
    private DialogViewListener listener;
    /**
     * Layout resource inflated as the content panel during construction.
     */
    private int contentLayoutId;

    public AbsAnimDialogView(Context context) {
        super(context);
        animDuration = DEFAULT_ANIM_DURATION;
        initView();
    }

    public AbsAnimDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initView();
    }

    public AbsAnimDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AbsAnimDialogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        backClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the back area's id hides; the content panel shares this listener so its
                // taps are consumed rather than falling through to the back area.
                if (v.getId() == R.id.v_b_back) {
                    hide();
                }
            }
        };

        showAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reaching the end or being cancelled both count as finished, so a show
                // interrupted by hide still reports completion.
                onShowFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onShowFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        hideAnimListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                onHideFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                onHideFinished();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        // With attachToRoot true, inflate returns the root passed in, so baseLayout is this view
        // and the base layout's children become its own.
        baseLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_base_view_dialogbase, this, true);
        // INVISIBLE rather than GONE keeps the view measured and laid out, so heights exist when
        // the first slide distance is computed.
        setVisibility(INVISIBLE);

        backView = baseLayout.findViewById(R.id.v_b_back);
        backView.setOnClickListener(backClickListener);
        // Runs before the content is inflated and is the place for a subclass to call
        // setContentView, since subclass constructor bodies and field initializers run only after
        // this constructor returns.
        initBackHeader();
        contentView = LayoutInflater.from(getContext()).inflate(contentLayoutId, baseLayout, false);

        // Added last, so the panel is drawn above the back area.
        addView(contentView);

        contentView.setOnClickListener(backClickListener);
        onInitContentView(contentView);
        onInitViews();
        onInitData();
        onViewsCreated(baseLayout, backView, contentView);
    }

    /**
     * 可继承，作为规定初始化
     */
    protected abstract void initBackHeader();

    protected abstract void onInitData();

    protected abstract void onInitViews();

    protected abstract void onInitContentView(View contentview);

    protected void onViewsCreated(View rootView, View backView, View contentView) {

    }

    private Animator createHideTranslateAnim() {
        if (hideTranslateAnim == null) {
            // Distance from the panel's top, as given by DisplayUtil.getViewTopY, to the bottom of
            // this view; e.g. height 1000 and top 600 give 400, which moves the panel's top to the
            // bottom edge.
            float target = baseLayout.getHeight() - DisplayUtil.getViewTopY(contentView);
            hideTranslateAnim = ObjectAnimator.ofFloat(contentView, "translationY", 0, target);
        }
        return hideTranslateAnim;
    }

    private Animator createHideAlphaAnim() {
        if (hideAlphaAnim == null) {
            hideAlphaAnim = ObjectAnimator.ofFloat(backView, "alpha", 1, 0);
        }
        return hideAlphaAnim;
    }

    private Animator createShowTranslateAnim() {
        if (showTranslateAnim == null) {
            float target = baseLayout.getHeight() - DisplayUtil.getViewTopY(contentView);
            // Starts at the same offset and returns to 0, the panel's laid-out position.
            showTranslateAnim = ObjectAnimator.ofFloat(contentView, "translationY", target, 0);
        }
        return showTranslateAnim;
    }

    private Animator createShowAlphaAnim() {
        if (showAlphaAnim == null) {
            showAlphaAnim = ObjectAnimator.ofFloat(backView, "alpha", 0, 1);
        }
        return showAlphaAnim;
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.AbsDialogView, defStyleAttr, defStyleRes);
        animDuration = ta.getInteger(R.styleable.AbsDialogView_dialogview_anim_dur, DEFAULT_ANIM_DURATION);
        ta.recycle();
    }

    private void onHideFinished() {
        if (animatorSet != null) {
            // Listeners are removed before cancel so the cancel cannot call back into this method.
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        onHidden();
        if (listener != null) {
            listener.onHideFinished();
        }
        // Hidden only after the hooks and listener ran, so they still see the view visible.
        setVisibility(INVISIBLE);
    }

    protected void onHidden() {

    }

    private void onShowFinished() {
        if (animatorSet != null) {
            animatorSet.removeAllListeners();
            animatorSet.cancel();
        }
        onShown();
        if (listener != null) {
            listener.onShowFinished();
        }
    }

    protected void onShown() {

    }

    public final void hide() {
        // Gives up the focus show requested, so back key presses stop coming here.
        clearFocus();
        onBeforeHide();
        if (listener != null) {
            listener.onBeforeHide();
        }
        // A default pair replaces a missing set and forces PLAY_TOGETHER, overriding any play type
        // given with an empty array.
        if (ListUtil.isEmptyOrNull(hideAnimators)) {
            hideAnimators = new Animator[]{createHideTranslateAnim(), createHideAlphaAnim()};
            this.hidePlayType = PLAY_TOGETHER;
        }
        if (animatorSet != null) {
            // If the previous set is a running show, cancelling it fires its cancel listener, so
            // onShowFinished runs before this hide starts.
            animatorSet.cancel();
            animatorSet = null;
        }
        animatorSet = new AnimatorSet();
        if (hidePlayType == PLAY_SEQUENTIALLY) {
            animatorSet.addListener(hideAnimListener);
            // AnimatorSet applies this duration to every child, so sequential play takes duration
            // times the count: 250 ms with two animators gives 500 ms.
            animatorSet.setDuration(animDuration);
            animatorSet.playSequentially(hideAnimators);
        } else if (hidePlayType == PLAY_TOGETHER) {
            animatorSet.addListener(hideAnimListener);
            animatorSet.setDuration(animDuration);
            animatorSet.playTogether(hideAnimators);
        }
        animatorSet.start();
    }

    protected void onBeforeHide() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled only while shown, and only reaches here because show gave this view
        // focus.
        if (keyCode == KeyEvent.KEYCODE_BACK && getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    protected void setContentView(@LayoutRes int id) {
        this.contentLayoutId = id;
    }

    public void setListener(DialogViewListener listener) {
        this.listener = listener;
    }

    /**
     * The play type should be PLAY_TOGETHER or PLAY_SEQUENTIALLY; the array replaces the defaults
     * until it is set to null or empty.
     */
    public void setHideAnimators(int playtype, Animator... animators) {
        this.hidePlayType = playtype;
        this.hideAnimators = animators;
    }

    public void setShowAnimators(int playtype, Animator... animators) {
        this.showPlayType = playtype;
        this.showAnimators = animators;
    }

    public final void show() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
        // Made visible after cancelling, because cancelling a running hide runs onHideFinished,
        // which sets INVISIBLE.
        setVisibility(View.VISIBLE);
        // Focus lets onKeyDown receive the back key while the dialog is shown.
        setFocusableInTouchMode(true);
        setFocusable(true);
        requestFocus();
        onBeforeShow();
        if (listener != null) {
            listener.onBeforeShow();
        }
        if (ListUtil.isEmptyOrNull(showAnimators)) {
            showAnimators = new Animator[]{createShowTranslateAnim(), createShowAlphaAnim()};
            this.showPlayType = PLAY_TOGETHER;
        }
        animatorSet = new AnimatorSet();
        if (showPlayType == PLAY_SEQUENTIALLY) {
            animatorSet.addListener(showAnimListener);
            animatorSet.setDuration(animDuration);
            animatorSet.playSequentially(showAnimators);
        } else if (showPlayType == PLAY_TOGETHER) {
            animatorSet.addListener(showAnimListener);
            animatorSet.setDuration(animDuration);
            animatorSet.playTogether(showAnimators);
        }
        animatorSet.start();
    }

    protected void onBeforeShow() {

    }
}
