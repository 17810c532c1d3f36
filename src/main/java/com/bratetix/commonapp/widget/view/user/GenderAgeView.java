/*
 * Compact badge showing a gender icon and an age label, inflated from layout_genderage into this
 * LinearLayout. The attribute constructors first read a base size and four explicit dimensions,
 * then initView sizes the children. If any explicit dimension is missing, it scales the icon and
 * text from the base size; otherwise it applies the explicit sizes and inserts weighted spacers.
 * setGender swaps both the icon bitmap and this view's background, and setAge shows a placeholder
 * for empty input.
 */
package com.bratetix.commonapp.widget.view.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

import lib.util.StringUtil;

public class GenderAgeView extends LinearLayout {


    private ImageView genderIcon;
    private TextView ageText;
    private LinearLayout container;
    /**
     * -1 means not configured; all four of these must be positive for initView to take the
     * explicit-size branch.
     */
    private int iconSize = -1;
    private int textSize = -1;
    private int ageWidth = -1;
    private int ageHeight = -1;
    /**
     * Read from the ConstraintSet styleable. It stays 0 with the one-argument constructor, which
     * then gives a 0-pixel icon and a 0-pixel text size.
     */
    private int baseSize;

    public GenderAgeView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_genderage, this, true);
        container = v.findViewById(R.id.genderageLL);
        ageText = v.findViewById(R.id.tv_age);
        genderIcon = v.findViewById(R.id.iv_gender_1);
        // Example: a baseSize of 40px gives a 30px square icon and 28px age text.
        if (iconSize <= 0 || textSize <= 0 || ageWidth <= 0 || ageHeight <= 0) {//属性未配置完整，按自身高度计算
            ViewGroup.LayoutParams lpIcon = genderIcon.getLayoutParams();
            lpIcon.height = lpIcon.width = (int) (baseSize * 0.75f);
            genderIcon.setLayoutParams(lpIcon);

            ageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, baseSize * 0.7f);

        } else {
            container.getLayoutParams();
            ViewGroup.LayoutParams lpIcon = genderIcon.getLayoutParams();
            LinearLayout.LayoutParams lpAge = (LayoutParams) ageText.getLayoutParams();
            // Padding is cleared so that the explicit sizes and spacers alone decide the layout.
            container.setPadding(0, 0, 0, 0);
            // One zero-size, weight-1 LayoutParams is shared by three empty Views inserted at
            // indexes 0, 2 and 4. Each insert shifts later children, so with two original children
            // the spacers end up before, between and after them and share the spare space equally.
            LayoutParams splitParam = new LayoutParams(0, 0, 1);
            View sp1 = new View(getContext());
            View sp2 = new View(getContext());
            View sp3 = new View(getContext());
            container.addView(sp1, 0, splitParam);
            container.addView(sp2, 2, splitParam);
            container.addView(sp3, 4, splitParam);
            lpIcon.height = lpIcon.width = iconSize;
            genderIcon.setLayoutParams(lpIcon);
            lpAge.width = ageWidth;
            lpAge.height = ageHeight;
            // Margins are zeroed so that the gaps come only from the spacers.
            lpAge.leftMargin = 0;
            lpAge.rightMargin = 0;
            ageText.setLayoutParams(lpAge);
            ageText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // baseSize comes from position 4 of the ConstraintSet styleable; that array is recycled
        // before the GenderAgeView array is obtained.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintSet, defStyleAttr, defStyleRes);
        baseSize = a.getDimensionPixelSize(4, 0);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.GenderAgeView, defStyleAttr, defStyleRes);
        iconSize = a.getDimensionPixelSize(0, -1);
        textSize = a.getDimensionPixelSize(2, -1);
        ageWidth = a.getDimensionPixelSize(3, -1);
        ageHeight = a.getDimensionPixelSize(1, -1);
        a.recycle();
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
        initView();
    }

    public GenderAgeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public GenderAgeView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Null and empty input are treated alike and show the literal placeholder -/-.
     */
    public void setAge(String age) {
        if (StringUtil.isEmptyOrNull(age)) {
            ageText.setText("-/-");
        } else {
            ageText.setText(age);
        }
    }

    /**
     * Empty gender hides the icon with INVISIBLE, which keeps its space, and leaves the background
     * unchanged. "1" selects the boy icon and background; every other non-empty value selects the
     * girl ones.
     */
    public void setGender(String gender) {
        if (StringUtil.isEmptyOrNull(gender)) {
            genderIcon.setVisibility(View.INVISIBLE);
        } else {
            genderIcon.setVisibility(View.VISIBLE);
            if ("1".equals(gender)) {
                genderIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_boy_1));
                this.setBackgroundResource(R.drawable.shape_genderage_bg_boy);
            } else {
                genderIcon.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.gender_girl_1));
                this.setBackgroundResource(R.drawable.shape_genderage_bg_girl);
            }
        }
    }
}
