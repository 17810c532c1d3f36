/*
 * Serializable holder for a voice room type code and its display name. It defines the known type
 * codes and a helper that maps a code to its localized label.
 */
package com.bratetix.commonapp.module.room.extra.audio.setting;

import android.content.res.Resources;

import com.bratetix.commonapp.R;

import java.io.Serializable;

public class VoiceRoomTypeConfig implements Serializable {
    public static final String INVALIED = "";
    public static final String NORMAL = "normal";
    public static final String DIANTAI = "FM";
    public static final String JIAOYOU = "friend";
    public static final String TUANZHAN = "teampk";
    public static final String PAIDAN = "order";
    public static final String SECRET_1V1 = "secretchat";
    public String voice_type;
    public String typename;

    /**
     * Any code not matched, including null, INVALIED and SECRET_1V1, falls back to the normal
     * label. The starting empty name is therefore always replaced.
     */
    public static String filtterTypeName(Resources resources, String voicetype) {
        String name = "";
        if (NORMAL.equals(voicetype)) {
            name = resources.getString(R.string.roomtype_txt_normal);
        } else if (DIANTAI.equals(voicetype)) {
            name = resources.getString(R.string.roomtype_txt_diantai);
        } else if (JIAOYOU.equals(voicetype)) {
            name = resources.getString(R.string.roomtype_txt_jiaoyou);
        }else if (TUANZHAN.equals(voicetype)) {
            name = resources.getString(R.string.roomtype_txt_tuanzhan);
        }else if (PAIDAN.equals(voicetype)) {
            name = resources.getString(R.string.roomtype_txt_paidan);
        } else {
            name = resources.getString(R.string.roomtype_txt_normal);
        }
        return name;
    }
}
