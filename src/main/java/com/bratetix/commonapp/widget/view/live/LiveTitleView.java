/*
 * Text view for a live room title, filled by two setters that fall back to the default_kaibo_title
 * string when their inputs are empty.
 */
package com.bratetix.commonapp.widget.view.live;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.commonapp.R;

import lib.util.StringUtil;

public class LiveTitleView extends AppCompatTextView {
    public LiveTitleView(Context context) {
        super(context);
    }

    /**
     * Uses the first non-empty value in the order qianmin, nick, default title, with null counted
     * as empty; for example, an empty qianmin and a nick of "abc" show "abc".
     */
    public void bindTitle(String qianmin, String nick) {
        if (StringUtil.isEmptyOrNull(qianmin)) {
            if (StringUtil.isEmptyOrNull(nick)) {
                setText(getContext().getResources().getString(R.string.default_kaibo_title));
            } else {
                setText(nick);
            }
        } else {
            setText(qianmin);
        }
    }

    /**
     * Same as bindTitle but without the nick fallback.
     */
    public void setLiveTitle(String qianmin) {
        if (StringUtil.isEmptyOrNull(qianmin)) {
            setText(getContext().getResources().getString(R.string.default_kaibo_title));
        } else {
            setText(qianmin);
        }
    }

    public LiveTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
