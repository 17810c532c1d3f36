/*
 * Shows a user's progress inside a level as one of ten progress images plus two text lines, in
 * either a rank style or an anchor style. The style is read from the view's attributes before the
 * layout is inflated, because initViews picks the layout from levelType and every later branch
 * also depends on it. bindLevelData is the only public entry: it passes the level id to the
 * embedded LevelView, looks up the level's bounds in LevelCache, and turns the user's running
 * total into an image slot, a remaining amount and a value line.
 */
package com.bratetix.commonapp.widget.view.level;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.cache.level.LevelCache;
import com.bratetix.commonapp.cache.level.UserLevel;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.widget.view.user.LevelView;

import lib.util.StringUtil;

/**
 * 币银等级
 *
 */
public class BiYinRankLevelView extends RelativeLayout {

    /**
     * Default of the levelType attribute; any other value selects the anchor layout, images and
     * strings.
     */
    private static final int TYPE_RANK = 0;//币银等级
    private static final int TYPE_ANCHOR = 1;//主播类型
    private RelativeLayout rootView;
    private ImageView progressImage;
    private LevelView levelView;
    private TextView nextDesc;
    private TextView rankValue;

    /**
     * Stays 0 (rank) when the one-argument constructor is used, since that path never reads
     * attributes.
     */
    private int levelType;

    public BiYinRankLevelView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // The four fields below are looked up by the same four ids, whichever layout is inflated.
        if (levelType == TYPE_RANK) {
            rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_biyin_rank_level, this, true);
        } else {
            rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_biyin_anchor_level, this, true);
        }
        progressImage = rootView.findViewById(R.id.iv_progress);
        levelView = rootView.findViewById(R.id.levelView);
        nextDesc = rootView.findViewById(R.id.tv_nextdes);
        rankValue = rootView.findViewById(R.id.tv_rank_value);
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.BiYinRankLevelView, defStyleAttr, defStyleRes);
        // Reads the first attribute of the BiYinRankLevelView styleable as an integer, defaulting
        // to 0 (rank).
        levelType = array.getInteger(0, 0);
        array.recycle();
    }

    /**
     * Maps a slot from 1 to 10 onto the matching rank_ or anchor_ drawable; any other value,
     * including 0, negatives and 11, shows the first image.
     */
    private void setLevelImg(int progress) {
        if (levelType == TYPE_RANK) {
            switch (progress) {
                case 1:
                    progressImage.setImageResource(R.drawable.rank_1);
                    break;
                case 2:
                    progressImage.setImageResource(R.drawable.rank_2);
                    break;
                case 3:
                    progressImage.setImageResource(R.drawable.rank_3);
                    break;
                case 4:
                    progressImage.setImageResource(R.drawable.rank_4);
                    break;
                case 5:
                    progressImage.setImageResource(R.drawable.rank_5);
                    break;
                case 6:
                    progressImage.setImageResource(R.drawable.rank_6);
                    break;
                case 7:
                    progressImage.setImageResource(R.drawable.rank_7);
                    break;
                case 8:
                    progressImage.setImageResource(R.drawable.rank_8);
                    break;
                case 9:
                    progressImage.setImageResource(R.drawable.rank_9);
                    break;
                case 10:
                    progressImage.setImageResource(R.drawable.rank_10);
                    break;
                default:
                    progressImage.setImageResource(R.drawable.rank_1);
            }
        } else {
            switch (progress) {
                case 1:
                    progressImage.setImageResource(R.drawable.anchor_1);
                    break;
                case 2:
                    progressImage.setImageResource(R.drawable.anchor_2);
                    break;
                case 3:
                    progressImage.setImageResource(R.drawable.anchor_3);
                    break;
                case 4:
                    progressImage.setImageResource(R.drawable.anchor_4);
                    break;
                case 5:
                    progressImage.setImageResource(R.drawable.anchor_5);
                    break;
                case 6:
                    progressImage.setImageResource(R.drawable.anchor_6);
                    break;
                case 7:
                    progressImage.setImageResource(R.drawable.anchor_7);
                    break;
                case 8:
                    progressImage.setImageResource(R.drawable.anchor_8);
                    break;
                case 9:
                    progressImage.setImageResource(R.drawable.anchor_9);
                    break;
                case 10:
                    progressImage.setImageResource(R.drawable.anchor_10);
                    break;
                default:
                    progressImage.setImageResource(R.drawable.anchor_1);
            }
        }
    }

    /**
     * 设置等级信息
     */
    public void bindLevelData(UserCache userinfo, String levelid) {
        // The embedded level badge is updated before any check, so it also receives an empty or
        // null id.
        levelView.setLevel(levelid);
        // With no level id, the first image is shown and both lines get "--" placeholders; the
        // value format takes a blank and then the amount.
        if (StringUtil.isEmptyOrNull(levelid)) {//没有等级
            setLevelImg(1);
            if (levelType == TYPE_RANK) {
                nextDesc.setText(String.format(getContext().getResources().getString(R.string.Level_rank_nextformat), "--"));
                rankValue.setText(String.format(getContext().getResources().getString(R.string.Level_rank_valueformat), " ", "--"));
            } else {
                nextDesc.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_nextformat), "--"));
                rankValue.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_valueformat), " ", "--"));
            }
        } else {
            // When the cache has no entry for this id, nothing below runs, so the image and text
            // keep whatever they showed before.
            UserLevel level = LevelCache.getInstance().getLevel(levelid);
            if (level != null) {
                String total;
                // Rank style measures total_send_gift and anchor style measures totalpoint; both
                // are parsed as longs, so a null or non-numeric value throws
                // NumberFormatException.
                if (levelType == TYPE_RANK) {
                    total = userinfo.total_send_gift;
                } else {
                    total = userinfo.totalpoint;
                }
                // This is the position of total between level.min and level.max, scaled to tenths
                // and floored in float arithmetic. With min 100, max 200 and total 150, it gives
                // 50/100*10 = 5, shown as slot 6. A total of 100 gives slot 1. A total equal to
                // max gives 10, so slot 11, which falls back to the first image.
                int imgpos = (int) Math.floor((float) (Long.parseLong(total) - Long.parseLong(level.min)) / (Long.parseLong(level.max) - Long.parseLong(level.min)) * 10);
                setLevelImg(imgpos+1);
                // Amount still needed to reach level.max; it is negative when total already
                // exceeds max, and is shown as is.
                long next = Long.parseLong(level.max) - Long.parseLong(total);
                if (levelType == TYPE_RANK) {
                    nextDesc.setText(String.format(getContext().getResources().getString(R.string.Level_rank_nextformat), String.valueOf(next)));
                    rankValue.setText(String.format(getContext().getResources().getString(R.string.Level_rank_valueformat), " ", total));
                } else {
                    nextDesc.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_nextformat), String.valueOf(next)));
                    rankValue.setText(String.format(getContext().getResources().getString(R.string.Level_anchor_valueformat), " ", total));
                }
            }
        }
    }

    public BiYinRankLevelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attributes are read before initViews because the layout choice depends on levelType.
        readAttributes(context, attrs, 0, 0);
        initViews();
    }

    public BiYinRankLevelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BiYinRankLevelView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
