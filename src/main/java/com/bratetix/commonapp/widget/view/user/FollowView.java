/*
 * Follow-status button built in code: one centered TextView that fills a RelativeLayout. The
 * constructors that take an AttributeSet first read styled attributes into fields, then call
 * initView, which builds the text view from those fields, so the attribute read has to come first.
 * setData switches the text, color and selected state between followed and unfollowed, using
 * custom colors when they were set and color resources otherwise. The mode attribute only affects
 * which icon bitmap is chosen.
 */
package com.bratetix.commonapp.widget.view.user;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

public class FollowView extends RelativeLayout {

    /**
     * Pixel text size from attributes, -1 when not set; any value <= 0 makes initView use
     * dimen_follow_status_txt instead.
     */
    private int textSize;
    /**
     * 0 means no custom color was given, and the color resources are used instead; the same holds
     * for followTextColor.
     */
    private int unfollowTextColor;
    private int followTextColor;
    private Drawable background;
    /**
     * STATUS_UNFOLLOW_MODE or STATUS_MESSAGE_MODE, read from the mode attribute with 0 as the
     * default.
     */
    private int mode;
    private static final int STATUS_UNFOLLOW_MODE = 0;
    private static final int STATUS_MESSAGE_MODE = 1;

    public FollowView(Context context) {
        super(context);
        initView();
    }

    /**
     * Always starts in the unfollowed look; the followed look appears only after setData(true).
     * The one-argument constructor skips loadAttributes, so it always gets the resource color,
     * background and size.
     */
    private void initView() {
        textView = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(textView, params);
        textView.setText(getContext().getResources().getString(R.string.followview_status_unfollow));
        if (unfollowTextColor == 0) {
            textView.setTextColor(getContext().getResources().getColor(R.color.color_follow_status_txt));
        } else {
            textView.setTextColor(unfollowTextColor);
        }

        if (background == null) {
            textView.setBackgroundResource(R.drawable.selector_followview_txt);
        } else {
            textView.setBackground(background);
        }
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        if (textSize <= 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_follow_status_txt));
        } else {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        textView.setGravity(Gravity.CENTER);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The indices passed to the getters below are positions in the FollowView styleable array
        // and must match its generated attribute order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FollowView, defStyleAttr, defStyleRes);

        textSize = a.getDimensionPixelSize(4, -1);
        unfollowTextColor = a.getColor(2, 0);
        followTextColor = a.getColor(3, 0);
        background = a.getDrawable(0);
        mode = a.getInteger(1, 0);

        a.recycle();
    }

    public boolean isMessageMode() {
        return mode == STATUS_MESSAGE_MODE;
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
        initView();
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private TextView textView;
    private ImageView iconView;

    /**
     * Last value passed to setData; false until then, which agrees with the unfollowed text
     * initView shows.
     */
    private boolean isFollow;

    public boolean getIsFollow() {
        return isFollow;
    }

    /**
     * Each branch also sets the TextView's selected state, so a state-list background can draw
     * followed and unfollowed differently; a custom background only reacts if it defines a
     * selected state.
     */
    public void setData(boolean isfollow) {
        isFollow = isfollow;
        if (isfollow) {
            if (iconView != null) {
                // mode only chooses between the two followed-icon bitmaps; the text and colors are
                // the same in both modes.
                if (mode == STATUS_MESSAGE_MODE) {
                    iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.follow_msg));
                } else {
                    iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.follow_on));
                }

            }
            if (textView != null) {
                textView.setText(getContext().getResources().getString(R.string.followview_status_follow));
                if (followTextColor == 0) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_follow_status_txt_on));
                } else {
                    textView.setTextColor(followTextColor);
                }
                textView.setSelected(true);
            }
        } else {
            if (iconView != null) {
                iconView.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.follow_no));
            }
            if (textView != null) {
                textView.setText(getContext().getResources().getString(R.string.followview_status_unfollow));
                if (unfollowTextColor == 0) {
                    textView.setTextColor(getContext().getResources().getColor(R.color.color_follow_status_txt));
                } else {
                    textView.setTextColor(unfollowTextColor);
                }
                textView.setSelected(false);
            }
        }
    }
}
