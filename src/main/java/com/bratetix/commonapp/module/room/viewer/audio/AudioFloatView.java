/*
 * Floating overlay for a room that keeps playing after its screen is left. It shows the room cover
 * and name and moves with the finger. On a short, still tap it reopens the room, and its close
 * button stops it. Both actions go through RoomService when that service is running and through
 * AudioRoomController otherwise. setParams must be called before the first drag, because moves
 * write straight into those window params (FloatWindowHelper.addFloat does this before adding the
 * view).
 */
package com.bratetix.commonapp.module.room.viewer.audio;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.room.controller.RoomService;
import com.bratetix.commonapp.util.GlideImageLoader;

import lib.util.DateUtil;
import lib.util.StringUtil;

public class AudioFloatView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    private ImageView picView;
    private ImageView closeView;
    private TextView nameView;
    private Context context;

    /**
     * Raw screen position at press time, kept unchanged through moves for the tap test on release.
     */
    private int downX;
    private int downY;
    /**
     * Last raw position seen; each move updates it so the window shifts only by the latest step.
     */
    private int downRawX;
    private int downRawY;
    private int moveRawX;
    private int moveRawY;
    private boolean moved;
    private long downTime;
    private int upX;
    private int upY;

    /**
     * Time of the last tap that passed the 500 ms check, used for the 2000 ms repeat guard.
     */
    private long lastClickTime = 0;

    private final WindowManager windowManager;

    private WindowManager.LayoutParams layoutParams;

    public AudioFloatView(Context context) {
        super(context);
        this.context = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_audioroom_float, this, true);
        picView = view.findViewById(R.id.iv_cover_floatv);
        closeView = view.findViewById(R.id.iv_float_close);
        nameView = view.findViewById(R.id.tv_name_float);

        setOnTouchListener(this);
        closeView.setOnClickListener(this);
    }

    /**
     * Close button: stops RoomService if it is running, otherwise releases the controller's whole
     * room state.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_float_close) {
            if (RoomService.isServiceRunning()) {
                RoomService.getInstance().stopRoomService();
            } else {
                AudioRoomController.getInstance().release();
            }

        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns moved, so a drag consumes the event while a tap is passed on.
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                moved = false;
                downTime = DateUtil.getCurrentMS();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                moveRawX = (int) event.getRawX();
                moveRawY = (int) event.getRawY();
                // Example: last raw x 100, now 130, so the window x grows by 30 and 130 becomes
                // the new reference.
                layoutParams.x += moveRawX - downRawX;
                layoutParams.y += moveRawY - downRawY;
                windowManager.updateViewLayout(this, layoutParams);
                downRawX = moveRawX;
                downRawY = moveRawY;
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                // A tap means the up point is under 5 px from the down point on both axes, in
                // screen coordinates.
                if (Math.abs(downX - upX) < 5 && Math.abs(downY - upY) < 5) {
                    // A tap also has to be released within 500 ms of the press.
                    long thisTime = DateUtil.getCurrentMS();
                    if (thisTime - downTime < 500) {
                        // Taps closer than 2000 ms to the previous one are ignored; for example
                        // taps at 1000 ms and 2500 ms open the room only once.
                        if (thisTime - lastClickTime > 2000) {
                            if (RoomService.isServiceRunning()) {
                                RoomService.getInstance().hideLittleMonk();
                                RoomService.getInstance().openRoomActivity(getContext());
                            } else {
                                AudioRoomController.getInstance().hideFloat();
                                AudioRoomController.getInstance().openRoom(getContext());
                            }
                        }
                        // Updated even when the tap was ignored, so a run of taps each under 2 s
                        // apart keeps being ignored.
                        lastClickTime = thisTime;
                    }
                } else {
                    moved = true;
                }
                break;
        }
        //未发生移动，属于点击事件，由框架处理交由上层view
        return moved;
    }

    public void setParams(WindowManager.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
    }

    private int clickCount = 0;

    /**
     * A null or empty URL leaves the current image unchanged; the same holds for the name below.
     */
    public void setPicUrl(String picUrl) {
        if (!StringUtil.isEmptyOrNull(picUrl)) {
            GlideImageLoader.loadUrlPlaceholder(getContext(), picView, picUrl);
        }
    }

    public void setTxtName(String txtName) {
        if (!StringUtil.isEmptyOrNull(txtName)) {
            nameView.setText(txtName);
        }
    }
}
