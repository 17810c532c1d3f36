/*
 * Scrolls a single line of text sideways on its own, either once or in an endless loop, inside a
 * horizontal scroll view that can't be dragged by hand. A row holds the primary text, a fixed
 * spacer and a copy of the text. startScroll measures the primary text against the strip set by
 * setScrollRange and picks one of four TranslateAnimations. With the amt_queeue attribute set,
 * texts wait in a queue whose head stays on screen until skipToNext drops it. An optional
 * AnimationAdapter hears start, repeat and end, and whether one is set also changes which views
 * are shown and animated.
 */
package lib.textview;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import java.util.ArrayList;

public class AlwaysMarqueeTextView extends HorizontalScrollView implements View.OnTouchListener {

    private TextView primaryTextView;
    /**
     * Copy of the same text placed after the spacer; it runs the same animation only in the
     * endless loop for text wider than the strip, so the loop looks unbroken.
     */
    private TextView secondaryTextView;
    private int textSize;
    private int textColor;
    /**
     * Gap in pixels between the end of the primary text and the copy; the looping scroll moves
     * exactly text width plus this gap.
     */
    private int spacerWidth = 100;
    /**
     * 1 means scroll once and stop; any other value, including the 0 that setText uses, means
     * repeat forever.
     */
    private int repeatCount = 0;
    private TranslateAnimation translateAnimation;
    /**
     * Pixels per millisecond, used as duration = (view width + text width) / speed.
     */
    private float speed = .15f;
    private boolean loopScrolling = false;
    private AnimationAdapter animListener;
    /**
     * Read from amt_queeue; when true, texts go through the queue and the primary view starts
     * hidden.
     */
    private boolean queueEnabled = false;
    private android.view.animation.Animation.AnimationListener innerAnimListener;
    private LinearLayout container;
    /**
     * Created on the first enqueue; the text on screen stays at index 0 until skipToNext removes
     * it.
     */
    private ArrayList<TxtQueData> queue;
    /**
     * Width of the strip the text scrolls through; 0 or less means the whole inner width.
     */
    private int scrollRange = 0;
    /**
     * Left edge in pixels of the strip the text scrolls through.
     */
    private int scrollStart = 0;

    public static class AnimationAdapter implements Animation.AnimationListener {
        @Override
        public void onAnimationEnd(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationStart(Animation animation) {
        }
    }

    public AlwaysMarqueeTextView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Shows the text at once only if the queue was empty before; otherwise it waits for
     * skipToNext.
     */
    private void enqueue(int repeat, CharSequence txt) {
        if (queue == null) queue = new ArrayList<>();
        TxtQueData itm = new TxtQueData();
        itm.repeat = repeat;
        itm.txt = txt;
        queue.add(itm);
        if (queue.size() == 1) {
            showNextText();
        }
    }

    /**
     * Builds the row once: container, primary text, spacer, then copy. It runs after
     * readAttributes so textSize, textColor and queueEnabled are already known; the one-argument
     * constructor skips readAttributes, so its children get size 0 and color 0 unless set later.
     */
    private void initViews() {
        setHorizontalScrollBarEnabled(false);
        setOnTouchListener(this);
        if (container == null) {
            container = new LinearLayout(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(lp);
            addView(container);
        }
        if (primaryTextView == null) {
            primaryTextView = new TextView(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            primaryTextView.setLayoutParams(lp);
            container.addView(primaryTextView);
            primaryTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            primaryTextView.setTextColor(textColor);
            primaryTextView.setSingleLine();
            primaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (clickListener != null) primaryTextView.setOnClickListener(clickListener);
        }
        if (secondaryTextView == null) {
            View v = new View(getContext());
            v.setLayoutParams(new ViewGroup.LayoutParams(spacerWidth, ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(v);
            secondaryTextView = new TextView(getContext());
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            secondaryTextView.setLayoutParams(lp);
            container.addView(secondaryTextView);
            secondaryTextView.setVisibility(View.INVISIBLE);
            secondaryTextView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            secondaryTextView.setTextColor(textColor);
            secondaryTextView.setSingleLine();
            secondaryTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            if (clickListener != null) secondaryTextView.setOnClickListener(clickListener);
        }
        if (queueEnabled) primaryTextView.setVisibility(View.INVISIBLE);
    }

    /**
     * Wraps animListener. Start reveals the views the current mode needs, repeat is passed on, and
     * end waits one second, stops both animations and hides both views before reporting the end.
     */
    private Animation.AnimationListener createAnimListener() {
        if (innerAnimListener != null) innerAnimListener = null;
        Animation.AnimationListener al = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(final Animation animation) {
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        stopAnimation();
                        primaryTextView.setVisibility(View.INVISIBLE);
                        secondaryTextView.setVisibility(View.INVISIBLE);
                        if (animListener != null) animListener.onAnimationEnd(animation);
                    }
                }, 1000);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (animListener != null) animListener.onAnimationRepeat(animation);
            }

            @Override
            public void onAnimationStart(Animation animation) {
                primaryTextView.setVisibility(View.VISIBLE);
                if (loopScrolling) secondaryTextView.setVisibility(View.VISIBLE);
                if (animListener != null) animListener.onAnimationStart(animation);
            }
        };
        innerAnimListener = al;
        return innerAnimListener;
    }

    /**
     * Missing attributes fall back to size 0, color 0 and queueing off.
     */
    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AlwaysMarqueeTextView, defStyleAttr, defStyleRes);
        textSize = a.getDimensionPixelSize(R.styleable.AlwaysMarqueeTextView_amt_textsize, 0);
        textColor = a.getColor(R.styleable.AlwaysMarqueeTextView_amt_textcolor, 0);
        queueEnabled = a.getBoolean(R.styleable.AlwaysMarqueeTextView_amt_queeue, false);
        a.recycle();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * startScroll reads the primary view's width, which reflects the new text only after a layout
     * pass; scrolling therefore starts a second later.
     */
    private void applyText(CharSequence txt) {
        if (queueEnabled) {
            // With a listener set, the text stays hidden until onAnimationStart shows it; without
            // one it shows at once.
            primaryTextView.setVisibility(animListener != null ? View.INVISIBLE : View.VISIBLE);
            secondaryTextView.setVisibility(View.INVISIBLE);
        }
        primaryTextView.setText(txt);
        secondaryTextView.setText(txt);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                startScroll();
            }
        }, 1000);
    }

    /**
     * Replaces any running scroll, choosing by whether the text fits the strip and whether
     * repeatCount is 1. Duration uses view width plus text width, not the distance moved: width
     * 300, text 500 and speed 0.15 give 800 / 0.15 ≈ 5333 ms.
     */
    private void startScroll() {
        stopAnimation();
        container.setPadding(scrollStart, 0, 0, 0);
        int currentScrollX = primaryTextView.getWidth();
        // Example: setScrollRange(20, 220) gives 200; with no range, a 400-wide view with padding
        // 10 on each side gives 380.
        int widthToScroll = scrollRange > 0 ? scrollRange : getWidth() - getPaddingLeft() - getPaddingRight();
        if (currentScrollX <= widthToScroll) {
            if (repeatCount == 1) {
                // Slides in once from the strip's right end to its left edge and stays there
                // because of fillAfter.
                translateAnimation = new TranslateAnimation(widthToScroll, 0, 0, 0);
                translateAnimation.setRepeatCount(0);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setDuration((long) ((getWidth() + currentScrollX) / speed));
                translateAnimation.setFillAfter(true);
                if (animListener != null) translateAnimation.setAnimationListener(createAnimListener());
                primaryTextView.startAnimation(translateAnimation);
                loopScrolling = false;
                secondaryTextView.setVisibility(View.INVISIBLE);
            } else {
                // Fitting text that repeats moves only when a listener is set, scrolling left by
                // its own width forever; without a listener it stands still.
                if (animListener != null) {
                    translateAnimation = new TranslateAnimation(0, -currentScrollX, 0, 0);
                    translateAnimation.setRepeatCount(Animation.INFINITE);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    translateAnimation.setDuration((long) ((getWidth() + currentScrollX) / speed));
                    translateAnimation.setFillAfter(true);
                    translateAnimation.setAnimationListener(createAnimListener());
                    primaryTextView.startAnimation(translateAnimation);
                }
                loopScrolling = false;
                secondaryTextView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (repeatCount == 1) {
                // Wider text shown once: it starts past the strip's right end and stops when its
                // end reaches that edge. With strip 300 and text 500, x goes from 300 to -200.
                translateAnimation = new TranslateAnimation(widthToScroll, widthToScroll - currentScrollX, 0, 0);
                translateAnimation.setRepeatCount(0);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setDuration((long) ((getWidth() + currentScrollX) / speed));
                translateAnimation.setFillAfter(true);
                if (animListener != null) translateAnimation.setAnimationListener(createAnimListener());
                primaryTextView.startAnimation(translateAnimation);
                loopScrolling = false;
                secondaryTextView.setVisibility(View.INVISIBLE);
            } else {
                // Both views move left by text width plus spacer, which brings the copy exactly to
                // where the primary began, so each restart looks continuous; text 500 and spacer
                // 100 give 600 px per cycle.
                translateAnimation = new TranslateAnimation(0, -currentScrollX - spacerWidth, 0, 0);
                translateAnimation.setRepeatCount(Animation.INFINITE);
                translateAnimation.setInterpolator(new LinearInterpolator());
                translateAnimation.setDuration((long) ((getWidth() + currentScrollX) / speed));
                translateAnimation.setFillAfter(true);
                if (animListener != null) translateAnimation.setAnimationListener(createAnimListener());
                primaryTextView.startAnimation(translateAnimation);
                loopScrolling = true;
                // Without a listener no onAnimationStart reveals the copy, so it is shown here.
                if (animListener == null) {
                    secondaryTextView.setVisibility(View.VISIBLE);
                }
                secondaryTextView.startAnimation(translateAnimation);
            }
        }
    }

    private boolean showNextText() {
        if (queue == null) return false;
        if (queue.size() <= 0) return false;
        TxtQueData itm = queue.get(0);
        repeatCount = itm.repeat;
        applyText(itm.txt);
        return true;
    }

    /**
     * Returns false when queueing is off, the queue is empty, or no text follows the removed one;
     * in that last case the old text keeps scrolling.
     */
    public boolean skipToNext() {
        if (!queueEnabled) return false;
        if (queue == null) return false;
        if (queue.size() <= 0) return false;
        queue.remove(0);
        return showNextText();
    }

    public void stop() {
        stopAnimation();
    }

    /**
     * Restarts scrolling of the current text after one second, leaving the queue alone; does
     * nothing when the primary view is empty.
     */
    public void startMarquee() {
        if (primaryTextView != null && !TextUtils.isEmpty(primaryTextView.getText().toString())) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    startScroll();
                }
            }, 1000);
        }
    }

    public void stopAnimation() {
        if (translateAnimation != null) {
            primaryTextView.clearAnimation();
            secondaryTextView.clearAnimation();
            translateAnimation.cancel();
        }
    }

    public void setTextWithRepeat(CharSequence txt, int repeat) {
        if (queueEnabled) enqueue(repeat, txt);
        else {
            repeatCount = repeat;
            applyText(txt);
        }
    }

    /**
     * Limits the scrolling to the strip from start to end (pixels from the left edge), instead of
     * the whole inner width. Takes effect at the next scroll.
     */
    public void setScrollRange(int start, int end) {
        // An end at or before start gives a range of 0 or less, which falls back to the whole
        // inner width.
        scrollStart = start;
        scrollRange = end - start;
    }

    public void setTextSize(int unit, float size) {
        primaryTextView.setTextSize(unit, size);
        secondaryTextView.setTextSize(unit, size);
    }

    /**
     * applyText and startScroll both read this, so set it before setting text.
     */
    public void setAnimListener(AlwaysMarqueeTextView.AnimationAdapter animListener) {
        this.animListener = animListener;
    }

    public void setGravity(int gravity) {
        primaryTextView.setGravity(gravity);
        secondaryTextView.setGravity(gravity);
    }

    public void setMaxLines(int maxLines) {
        primaryTextView.setMaxLines(maxLines);
        secondaryTextView.setMaxLines(maxLines);
    }

    private View.OnClickListener clickListener;

    /**
     * Both text views get the listener, since they are what receives clicks; initViews also hands
     * it to text views created after it was stored.
     */
    @Override
    public void setOnClickListener(@Nullable View.OnClickListener l) {
        clickListener = l;
        if (primaryTextView != null) primaryTextView.setOnClickListener(l);
        if (secondaryTextView != null) secondaryTextView.setOnClickListener(clickListener);
    }

    public void setSingleLine(boolean singleLine) {
        primaryTextView.setSingleLine(singleLine);
        secondaryTextView.setSingleLine(singleLine);
    }

    public void setSpeed(float f) {
        speed = f;
    }

    public void setText(CharSequence txt) {
        if (queueEnabled) enqueue(0, txt);
        else {
            repeatCount = 0;
            applyText(txt);
        }
    }

    public void setTextColor(int color) {
        primaryTextView.setTextColor(color);
        secondaryTextView.setTextColor(color);
    }

    public AlwaysMarqueeTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public AlwaysMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AlwaysMarqueeTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
