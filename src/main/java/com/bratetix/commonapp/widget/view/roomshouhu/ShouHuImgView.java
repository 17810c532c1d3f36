/*
 * An AppCompatImageView subclass that the view holder finds under iv_icon; both ShouHu adapters
 * call setShouHu with each bound user, and the constructors forward unchanged to the superclass
 * for creation from code or XML.
 */
package com.bratetix.commonapp.widget.view.roomshouhu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

public class ShouHuImgView extends AppCompatImageView {
    public ShouHuImgView(Context context) {
        super(context);
    }

    public ShouHuImgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouHuImgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouHu(RoomUser item) {
    }
}
