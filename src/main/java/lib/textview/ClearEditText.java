/*
 * Shows a clear icon at the right end of an edit field while it has focus and holds text; tapping
 * the icon empties the field. The icon is the right compound drawable from the layout, or a
 * library drawable otherwise, and setClearIconVisible swaps it in and out. The view listens to its
 * own focus and text changes and forwards focus changes to the listener given through
 * setOnFocusChangeListener. A shake animation is also offered.
 */
package lib.textview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable icon;
    private OnFocusChangeListener focusListener;
    private boolean focused;

    public ClearEditText(Context context) {
        this(context, null);
    }

    private void initView() {
        // Index 2 is the right drawable; it is kept as the icon before being hidden.
        icon = getCompoundDrawables()[2];
        if (icon == null) {
            icon = getResources().getDrawable(R.drawable.lib_et_delete);
        }
        // setCompoundDrawables draws with the bounds already on the drawable, so they must be set
        // here.
        icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
        setClearIconVisible(false);
        // super is needed because this class's setOnFocusChangeListener only stores the outside
        // listener.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /**
     * 创建抖动的动画
     *
     * @param counts 1秒钟内抖动多少次
     */
    public static Animation createShakeAnimation(int counts) {
        // Moves up to 10 px right; CycleInterpolator turns that into counts back-and-forth swings
        // over 1000 ms.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }

    /**
     * 外部调用方法使组件抖动
     */
    public void shake() {
        this.startAnimation(createShakeAnimation(5));
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
        if (focusListener != null) {
            focusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The right drawable is non-null only while the icon shows, so taps do nothing when it is
        // hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // The hit area is the column between the right padding and the text area, holding the
            // icon and its drawable padding.
            boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                    && (event.getX() < ((getWidth() - getPaddingRight())));
            if (touchable) {
                // Clearing fires onTextChanged, which hides the icon.
                this.setText("");
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * 设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText设置图标
     */
    protected void setClearIconVisible(boolean visible) {
        Drawable rightIcon = visible ? icon : null;
        // Keeps the left, top and bottom drawables and replaces only the right one.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], rightIcon, getCompoundDrawables()[3]);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener l) {
        this.focusListener = l;
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }
}
