/*
 * Dialog with a close button that lists room messages in a RoomMsgRL. The message list and user id
 * can be supplied before the dialog is created: they are kept in fields, and afterOnCreate pushes
 * them into the RoomMsgRL. Once that view exists, each setter call reaches it immediately.
 */
package com.bratetix.commonapp.module.room.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgItem;
import com.bratetix.commonapp.widget.view.roommsg.RoomMsgRL;
import com.bratetix.commonbase.widgetbase.CommonDialog;

import java.util.ArrayList;

/**
 * 消息记录弹窗
 */
public class RoomMsgRecordDialog extends CommonDialog {

    private ImageView ivClose;
    private String userId;
    private RoomMsgRL msgRL;
    private ArrayList<RoomMsgItem> msgs;

    public RoomMsgRecordDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Only the first non-null list is stored. For example, a call with list A and then list B
     * keeps displaying A, because msgs is no longer null at the second call.
     */
    public void showMessages(ArrayList<RoomMsgItem> list) {
        if (msgs == null) {
            this.msgs = list;
        }
        // msgRL is null until onFindView has run. In that case the stored list is applied later
        // from afterOnCreate.
        if (msgRL != null) {
            msgRL.setShowMsg(msgs);
            // After the list is handed over, the view is refreshed and scrolled to the last
            // message.
            msgRL.notifyMsgChanged();
            msgRL.scrollToEnd();
        }
    }

    @Override
    protected void afterOnCreate(Bundle savedInstanceState) {
        // Replays the values given before creation now that msgRL has been found.
        setUserId(userId);
        showMessages(msgs);
    }

    public void setUserId(String userid) {
        this.userId = userid;
        if (msgRL != null) {
            // The id is stored even while msgRL is null, so the replay in afterOnCreate can apply
            // it.
            msgRL.setRoomUerId(userid);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the close icon is handled; it cancels the dialog.
            case R.id.iv_close:
                cancel();
                break;
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        ivClose = (ImageView) findViewById(R.id.iv_close);
        msgRL = (RoomMsgRL) findViewById(R.id.msgRL);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);

        initWindow(1.0f, 1.0f, Gravity.BOTTOM);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.dialog_room_msg_record);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        ivClose.setOnClickListener(this);
    }


    public RoomMsgRecordDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected RoomMsgRecordDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

}
