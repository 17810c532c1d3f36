/*
 * Bottom-anchored dialog that offers three voice room types. On each tap it marks only the tapped
 * label selected. It writes that label's type constant and visible text into one reused
 * VoiceRoomTypeConfig, then hands that config to the listener if one is set.
 */
package com.bratetix.commonapp.module.room.extra.audio.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.extra.audio.setting.VoiceRoomTypeConfig;
import com.bratetix.commonbase.widgetbase.CommonDialog;

public class VoiceRoomTypeDialog extends CommonDialog {
    private TextView normalView;
    private TextView fmView;
    private TextView friendView;
    /**
     * Created on the first click and then reused and mutated, so the listener gets the same
     * instance each time; a kept reference changes on later taps.
     */
    private VoiceRoomTypeConfig config;

    public VoiceRoomTypeDialog(@NonNull Context context) {
        super(context);
    }

    public VoiceRoomTypeDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected VoiceRoomTypeDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {

    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_roomtype_changer);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
        initWindow(1.0f, 0, Gravity.BOTTOM);
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        normalView = (TextView) findViewById(R.id.tv_normal);
        fmView = (TextView) findViewById(R.id.tv_diantai);
        friendView = (TextView) findViewById(R.id.tv_jiaoyou);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        normalView.setOnClickListener(this);
        fmView.setOnClickListener(this);
        friendView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (this.config == null) {
            this.config = new VoiceRoomTypeConfig();
        }
        // All three are cleared first so that at most one label shows as selected.
        normalView.setSelected(false);
        fmView.setSelected(false);
        friendView.setSelected(false);
        // A click from any other view still clears the selection and reports the config unchanged,
        // or with null fields on the very first click.
        int id = v.getId();
        if (id == R.id.tv_normal) {
            config.voice_type = VoiceRoomTypeConfig.NORMAL;
            config.typename = normalView.getText().toString();
            normalView.setSelected(true);
        } else if (id == R.id.tv_diantai) {
            config.voice_type = VoiceRoomTypeConfig.DIANTAI;
            config.typename = fmView.getText().toString();
            fmView.setSelected(true);
        } else if (id == R.id.tv_jiaoyou) {
            config.voice_type = VoiceRoomTypeConfig.JIAOYOU;
            config.typename = friendView.getText().toString();
            friendView.setSelected(true);
        }
        if (listener != null) {
            listener.onTypeChanged(this.config);
        }
    }


    /**
     * The default method does nothing, so callers subclass it and override onTypeChanged.
     */
    public static class TypeChangeListener {
        public void onTypeChanged(VoiceRoomTypeConfig config) {

        }
    }

    public void setListener(TypeChangeListener l) {
        this.listener = l;
    }

    /**
     * Stays null until setListener is called; until then, taps only update the selection.
     */
    private TypeChangeListener listener;
}
