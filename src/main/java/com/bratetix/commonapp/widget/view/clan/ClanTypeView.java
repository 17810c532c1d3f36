/*
 * Shows a clan medal name as a badge: given either clan record type, it hides itself when the
 * medal name is empty and otherwise shows the name over one of three backgrounds chosen by the
 * record's tier checks. Both setType overloads run the same steps and differ only in the parameter
 * type, so a change to one should be mirrored in the other.
 */
package com.bratetix.commonapp.widget.view.clan;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.clan.JiaZuInfo;
import com.bratetix.commonapp.pojo.clan.JiaZuItem;

import lib.util.StringUtil;

public class ClanTypeView extends AppCompatTextView {

    public ClanTypeView(Context context) {
        super(context);
        init();
    }

    public ClanTypeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClanTypeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Left empty; all three constructors call it, so setup shared by every construction path can
     * go here.
     */
    private void init() {

    }

    public void setType(JiaZuInfo info) {
        // info must not be null, since its field is read with no check.
        if (StringUtil.isEmptyOrNull(info.medalname)) {
            // INVISIBLE rather than GONE, so the badge keeps its space in the layout while hidden.
            setVisibility(INVISIBLE);
        } else {
            setText(info.medalname);
            // The first matching check wins; if none match, the background is left untouched, so a
            // reused view can keep the background from an earlier call.
            if (info.isHuangJin()) {
                setBackgroundResource(R.drawable.jiazu_hj);
            } else if (info.isBaiYin()) {
                setBackgroundResource(R.drawable.jiazu_by);
            } else if (info.isQingTong()) {
                setBackgroundResource(R.drawable.jiazu_qt);
            }
            setVisibility(VISIBLE);
        }
    }

    /**
     * Same steps as the JiaZuInfo overload, for the JiaZuItem record type.
     */
    public void setType(JiaZuItem info) {
        if (StringUtil.isEmptyOrNull(info.medalname)) {
            setVisibility(INVISIBLE);
        } else {
            setText(info.medalname);
            if (info.isHuangJin()) {
                setBackgroundResource(R.drawable.jiazu_hj);
            } else if (info.isBaiYin()) {
                setBackgroundResource(R.drawable.jiazu_by);
            } else if (info.isQingTong()) {
                setBackgroundResource(R.drawable.jiazu_qt);
            }
            setVisibility(VISIBLE);
        }
    }
}
