package com.bratetix.commonapp.widget.view.roomshouhu;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.j0;
import androidx.appcompat.widget.o;

import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;

/**
 * Both adapters find this view by R.id.iv_icon in their row layouts and call setShouHu on it for
 * every bound user row.
 */
public class ShouHuImgView extends o {
    public ShouHuImgView(Context context) {
        super(context);
    }

    public ShouHuImgView(Context context, @j0 AttributeSet attrs) {
        super(context, attrs);
    }

    public ShouHuImgView(Context context, @j0 AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setShouHu(RoomUser item) {
    }
}
