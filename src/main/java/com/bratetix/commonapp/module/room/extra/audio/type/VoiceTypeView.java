/*
 * Text badge that shows either a voice room type or a room category in white text. Two XML
 * attributes choose the badge style (colored or white) and its mode (type or category). Each
 * public method does nothing unless the view's mode matches it, so one instance serves only one
 * role.
 */
package com.bratetix.commonapp.module.room.extra.audio.type;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.audio.setting.VoiceRoomTypeConfig;

import lib.util.StringUtil;

public class VoiceTypeView extends AppCompatTextView {

    private static final int STYLE_COLORED = 0;
    private static final int STYLE_WHITE = 1;
    private static final int MODE_TYPE = 0;
    private static final int MODE_CATEGORY = 1;
    private int style;
    private int mode;

    /**
     * No attributes are read here, so style and mode stay 0: colored style, type mode.
     */
    public VoiceTypeView(Context context) {
        super(context);
    }

    public VoiceTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs, 0, 0);
    }

    public VoiceTypeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttrs(context, attrs, defStyleAttr, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VoiceTypeView, defStyleAttr, 0);
        // Indices 0 and 1 follow the order of the attributes in the VoiceTypeView styleable; if
        // they are absent, the defaults give colored style and type mode.
        style = a.getInteger(0, STYLE_COLORED);
        mode = a.getInteger(1, MODE_TYPE);
        a.recycle();
    }

    /**
     * An empty or null name hides the view. Ids "1" to "9" each pick their own colored shape, and
     * any other id, null included, gets the tenth.
     */
    public void showCategory(String name, String id) {
        if (mode != MODE_CATEGORY) {
            return;
        }
        if (StringUtil.isEmptyOrNull(name)) {
            this.setVisibility(GONE);
            return;
        }
        this.setVisibility(VISIBLE);
        this.setText(name);
        this.setTextColor(Color.WHITE);
        if (style == STYLE_COLORED) {
            if ("1".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_1);
            } else if ("2".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_2);
            } else if ("3".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_3);
            } else if ("4".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_4);
            } else if ("5".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_5);
            } else if ("6".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_6);
            } else if ("7".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_7);
            } else if ("8".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_8);
            } else if ("9".equals(id)) {
                this.setBackgroundResource(R.drawable.shape_voicecate_9);
            } else {
                this.setBackgroundResource(R.drawable.shape_voicecate_10);
            }
        }
        // A style value other than 0 or 1 leaves the background as it was.
        if (style == STYLE_WHITE) {
            this.setBackgroundResource(R.drawable.shape_voicetype_white);
        }

    }

    /**
     * PAIDAN, DIANTAI and JIAOYOU have their own look; anything else, including null and TUANZHAN,
     * shows as normal. Unlike showCategory, this never changes visibility.
     */
    public void setVoiceType(String voiceType) {
        if (mode != MODE_TYPE) {
            return;
        }
        if (VoiceRoomTypeConfig.PAIDAN.equals(voiceType)) {
            if (style == STYLE_COLORED) {
                this.setBackgroundResource(R.drawable.shape_voicetype_paidan);
            }
            this.setText(getResources().getString(R.string.roomtype_txt_paidan));
        } else if (VoiceRoomTypeConfig.DIANTAI.equals(voiceType)) {
            if (style == STYLE_COLORED) {
                this.setBackgroundResource(R.drawable.shape_voicetype_diantai);
            }
            this.setText(getResources().getString(R.string.roomtype_txt_diantai));
        } else if (VoiceRoomTypeConfig.JIAOYOU.equals(voiceType)) {
            if (style == STYLE_COLORED) {
                this.setBackgroundResource(R.drawable.shape_voicetype_jiaoyou);
            }
            this.setText(getResources().getString(R.string.roomtype_txt_jiaoyou));
        } else {
            if (style == STYLE_COLORED) {
                this.setBackgroundResource(R.drawable.shape_voicetype_normal);
            }
            this.setText(getResources().getString(R.string.roomtype_txt_normal));
        }
        this.setTextColor(Color.WHITE);
        // In white style the colored branches above were skipped, so this is the only background
        // set.
        if (style == STYLE_WHITE) {
            this.setBackgroundResource(R.drawable.shape_voicetype_white);
        }
    }
}
