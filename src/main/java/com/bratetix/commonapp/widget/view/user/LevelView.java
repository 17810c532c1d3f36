/*
 * Level badge: an ImageView for the level artwork with a TextView for the level number layered on
 * top inside a RelativeLayout. Attributes give a size plus hidden, anchor and single-view flags,
 * and setSize sizes the view and derives the text margin and text size from it. setLevel looks up
 * a level string in LevelCache, choosing the anchor or user table by mode, then loads the result's
 * image or hides the badge when nothing is found. When hidden is set, both setSize and setLevel
 * just set the view to GONE.
 */
package com.bratetix.commonapp.widget.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.util.GlideImageLoader;

public class LevelView extends RelativeLayout {
    private boolean hidden = false;//隐藏自身
    private boolean anchorMode = false;//是否为主播等级模式
    private boolean singleView = false;//是否单一视图模式

    private int levelWidth;
    private int levelHeight;
    /**
     * Recomputed by setSize as 65% of the height, so the initial 18 only survives when hidden
     * makes setSize return early.
     */
    private int levelTextSize = 18;

    public LevelView(Context context) {
        super(context);
        initView();
    }

    /**
     * The text starts INVISIBLE and becomes visible only after a successful setLevel. setSize runs
     * last because it reads levelText's layout params, which exist only after the addView calls.
     */
    private void initView() {
        iconView = new ImageView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(iconView, params);
        levelText = new TextView(getContext());
        LayoutParams params2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        this.addView(levelText, params2);
        levelText.setMaxLines(1);
        levelText.setGravity(Gravity.CENTER);
        levelText.setSingleLine(true);
        levelText.setTextColor(getResources().getColor(R.color.levelview_txt));
        levelText.setVisibility(INVISIBLE);
        setSize(levelWidth, levelHeight);
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConstraintSet, defStyleAttr, defStyleRes);
        levelHeight = a.getDimensionPixelSize(4, 0);
        levelWidth = a.getDimensionPixelSize(3, 0);
        a.recycle();
        a = context.obtainStyledAttributes(attrs, R.styleable.LevelView, defStyleAttr, defStyleRes);
        hidden = a.getBoolean(0, false);
        anchorMode = a.getBoolean(1, false);
        singleView = a.getBoolean(2, false);

        a.recycle();
    }

    public LevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs, 0, 0);
        initView();
    }

    public LevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs, defStyleAttr, 0);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public LevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private ImageView iconView;
    private TextView levelText;

    public void setLevelOrAnchor(String userLevel, String anchorLevel) {
        // When anchor levels are not cached, anchorMode is cleared only for the setLevel call so
        // that it reads the user table, then restored, so the configured mode still applies to
        // later calls.
        if (anchorMode) {
            if (LevelCache.getInstance().hasAnchorLevel()) {
                setLevel(anchorLevel);
            } else {
                anchorMode = false;
                setLevel(userLevel);
                anchorMode = true;
            }
        } else {
            setLevel(userLevel);
        }
    }

    public void setSize(int width, int height) {
        if (hidden) {
            setVisibility(GONE);
            return;
        }
        levelWidth = width;
        levelHeight = height;
        // With no layout params yet, for example before the view is attached to a parent,
        // wrap-content params are created and then overwritten with the given size.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        }
        lp.width = width;
        lp.height = height;
        setLayoutParams(lp);
        // The cast holds because initView added levelText with RelativeLayout params.
        LayoutParams lpText = (LayoutParams) levelText.getLayoutParams();
        // Example: width 44 gives (int)19.998 = 19px left margin; height 30 gives (int)19.5 = 19px
        // text.
        lpText.leftMargin = (int) (width * .4545f);
        levelText.setLayoutParams(lpText);

        levelTextSize = (int) (height * .65f);
        levelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, levelTextSize);
    }

    /**
     * In anchor mode the anchor table is consulted only when LevelCache reports it has anchor
     * levels. If no level is found, single-view mode turns INVISIBLE and keeps its space, while
     * other modes turn GONE and collapse.
     */
    public void setLevel(String level) {
        if (hidden) {
            setVisibility(GONE);
            return;
        }
        UserLevel ul = null;
        if (anchorMode) {
            if (LevelCache.getInstance().hasAnchorLevel()) {
                ul = LevelCache.getInstance().getLevelAnchor(level);
            }
            if (singleView) {
                if (ul == null) {//单一模式但获取不到主播等级，使用用户等级
                    ul = LevelCache.getInstance().getLevel(level);
                }
            }
        } else {
            ul = LevelCache.getInstance().getLevel(level);
        }
        if (ul == null) {
            if (singleView) {//单一模式获取不到等级的处理
                setVisibility(INVISIBLE);
            } else {
                setVisibility(GONE);
            }
        } else {
            // The level's realimg is turned into a full URL by ApiUrls.imgUrl and loaded with a
            // placeholder, and its level field becomes the overlaid text.
            GlideImageLoader.loadUrlPlaceholder(getContext(), iconView, ApiUrls.imgUrl(ul.realimg));
            levelText.setText(ul.level);
            levelText.setVisibility(VISIBLE);
            setVisibility(VISIBLE);
        }
    }

    /**
     * Only changes the flag; it takes effect on the next setLevel or setLevelOrAnchor call.
     */
    public void setLevelAnchor(boolean isanchor) {
        anchorMode = isanchor;
    }

    public void setSingleView(boolean singleView) {
        this.singleView = singleView;
    }
}
