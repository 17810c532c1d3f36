/*
 * Shows five share-target icons and lets the user pick at most one of them. Every constructor
 * inflates the layout and registers this view as the click listener for all five icons. A click is
 * routed by view id to a per-target select method. That method either clears the choice when the
 * same icon is tapped again, or resets the previously chosen icon to its "no" drawable and shows
 * the "on" drawable for the new one. The choice is kept as an int code in `selected`, which
 * callers read through getSelected.
 */
package com.bratetix.commonapp.module.room.anchor.start.share;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;

public class KaiBoShareView extends LinearLayout implements View.OnClickListener {
    private ImageView qqImage;
    private ImageView wxImage;
    private ImageView pyqImage;
    private ImageView qqkjImage;
    private ImageView sinaImage;

    public KaiBoShareView(Context context) {
        super(context);
        initView();
    }

    private void initView() {
        // Inflating with attachToRoot true makes the layout's children children of this view and
        // returns this view, so the lookups below find the icons inside it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_kaibo_share, this, true);
        qqImage = (ImageView) view.findViewById(R.id.iv_share_qq);
        wxImage = (ImageView) view.findViewById(R.id.iv_share_wx);
        pyqImage = (ImageView) view.findViewById(R.id.iv_share_pyq);
        qqkjImage = (ImageView) view.findViewById(R.id.iv_share_qqkj);
        sinaImage = (ImageView) view.findViewById(R.id.iv_share_sina);

        // All five icons share one listener, so onClick has to tell them apart by view id.
        qqImage.setOnClickListener(this);
        wxImage.setOnClickListener(this);
        pyqImage.setOnClickListener(this);
        qqkjImage.setOnClickListener(this);
        sinaImage.setOnClickListener(this);
    }

    /**
     * Holds exactly one of the SELECT_ codes and starts at SELECT_NONE, so the first tap only
     * turns one icon on and resets nothing.
     */
    private int selected = SELECT_NONE;//默认不选择

    /**
     * SELECT_QQ is 0, so a caller checking for "nothing chosen" has to compare against SELECT_NONE
     * (-1), not against 0.
     */
    public static final int SELECT_NONE = -1;
    public static final int SELECT_WX = 1;
    public static final int SELECT_QQ = 0;
    public static final int SELECT_PYQ = 2;
    public static final int SELECT_QQKJ = 3;
    public static final int SELECT_SINA = 4;

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the five icons fall through the switch and change
        // nothing.
        switch (view.getId()) {
            case R.id.iv_share_qq:
                selectQq();
                break;
            case R.id.iv_share_wx:
                selectWx();
                break;
            case R.id.iv_share_pyq:
                selectPyq();
                break;
            case R.id.iv_share_qqkj:
                selectQqkj();
                break;
            case R.id.iv_share_sina:
                selectSina();
                break;
        }
    }

    /**
     * Tapping the chosen icon again clears it. Otherwise the old icon is reset and Sina is turned
     * on. For example, with selected = SELECT_PYQ (2), a tap here sets the PYQ icon to
     * kaibo_pyq_no, sets selected to 4 and shows kaibo_sina_on.
     */
    private void selectSina() {
        if (selected == SELECT_SINA) {
            selected = SELECT_NONE;
            sinaImage.setImageResource(R.drawable.kaibo_sina_no);
        } else {
            // Only the previously chosen icon needs resetting, because at most one icon is ever in
            // its "on" state. When selected is SELECT_NONE, no branch matches.
            if (selected == SELECT_PYQ) {
                pyqImage.setImageResource(R.drawable.kaibo_pyq_no);
            } else if (selected == SELECT_QQKJ) {
                qqkjImage.setImageResource(R.drawable.kaibo_qqkj_no);
            } else if (selected == SELECT_QQ) {
                qqImage.setImageResource(R.drawable.kaibo_qq_no);
            } else if (selected == SELECT_WX) {
                wxImage.setImageResource(R.drawable.kaibo_wx_no);
            }
            selected = SELECT_SINA;
            sinaImage.setImageResource(R.drawable.kaibo_sina_on);
        }


    }

    /**
     * Follows the same toggle rule as selectSina for the QQKJ icon. A second tap returns selected
     * to SELECT_NONE.
     */
    private void selectQqkj() {
        if (selected == SELECT_QQKJ) {
            selected = SELECT_NONE;
            qqkjImage.setImageResource(R.drawable.kaibo_qqkj_no);
        } else {
            if (selected == SELECT_PYQ) {
                pyqImage.setImageResource(R.drawable.kaibo_pyq_no);
            } else if (selected == SELECT_WX) {
                wxImage.setImageResource(R.drawable.kaibo_wx_no);
            } else if (selected == SELECT_QQ) {
                qqImage.setImageResource(R.drawable.kaibo_qq_no);
            } else if (selected == SELECT_SINA) {
                sinaImage.setImageResource(R.drawable.kaibo_sina_no);
            }
            selected = SELECT_QQKJ;
            qqkjImage.setImageResource(R.drawable.kaibo_qqkj_on);
        }

    }

    /**
     * Follows the same toggle rule for the PYQ icon. Every other code currently held is reset to
     * its "no" drawable first.
     */
    private void selectPyq() {
        if (selected == SELECT_PYQ) {
            selected = SELECT_NONE;
            pyqImage.setImageResource(R.drawable.kaibo_pyq_no);
        } else {
            if (selected == SELECT_WX) {
                wxImage.setImageResource(R.drawable.kaibo_wx_no);
            } else if (selected == SELECT_QQ) {
                qqImage.setImageResource(R.drawable.kaibo_qq_no);
            } else if (selected == SELECT_QQKJ) {
                qqkjImage.setImageResource(R.drawable.kaibo_qqkj_no);
            } else if (selected == SELECT_SINA) {
                sinaImage.setImageResource(R.drawable.kaibo_sina_no);
            }
            selected = SELECT_PYQ;
            pyqImage.setImageResource(R.drawable.kaibo_pyq_on);
        }

    }

    /**
     * Follows the same toggle rule for the QQ icon, whose code 0 is still distinct from the "none"
     * value -1.
     */
    private void selectQq() {
        if (selected == SELECT_QQ) {
            selected = SELECT_NONE;
            qqImage.setImageResource(R.drawable.kaibo_qq_no);
        } else {
            if (selected == SELECT_WX) {
                wxImage.setImageResource(R.drawable.kaibo_wx_no);
            } else if (selected == SELECT_PYQ) {
                pyqImage.setImageResource(R.drawable.kaibo_pyq_no);
            } else if (selected == SELECT_QQKJ) {
                qqkjImage.setImageResource(R.drawable.kaibo_qqkj_no);
            } else if (selected == SELECT_SINA) {
                sinaImage.setImageResource(R.drawable.kaibo_sina_no);
            }
            selected = SELECT_QQ;
            qqImage.setImageResource(R.drawable.kaibo_qq_on);
        }

    }

    /**
     * Follows the same toggle rule for the WX icon.
     */
    private void selectWx() {
        if (selected == SELECT_WX) {
            selected = SELECT_NONE;
            wxImage.setImageResource(R.drawable.kaibo_wx_no);
        } else {
            if (selected == SELECT_QQ) {
                qqImage.setImageResource(R.drawable.kaibo_qq_no);
            } else if (selected == SELECT_PYQ) {
                pyqImage.setImageResource(R.drawable.kaibo_pyq_no);
            } else if (selected == SELECT_QQKJ) {
                qqkjImage.setImageResource(R.drawable.kaibo_qqkj_no);
            } else if (selected == SELECT_SINA) {
                sinaImage.setImageResource(R.drawable.kaibo_sina_no);
            }
            selected = SELECT_WX;
            wxImage.setImageResource(R.drawable.kaibo_wx_on);
        }

    }

    /**
     * Returns one of the SELECT_ codes, or SELECT_NONE (-1) when no icon is on.
     */
    public int getSelected() {
        return selected;
    }

    /**
     * Every constructor ends in initView, so the icons are wired up whether the view is created in
     * code or inflated from XML.
     */
    public KaiBoShareView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KaiBoShareView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * The four-argument LinearLayout constructor exists only from API 21, which is why this
     * overload carries the annotation.
     */
    @TargetApi(21)
    public KaiBoShareView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
