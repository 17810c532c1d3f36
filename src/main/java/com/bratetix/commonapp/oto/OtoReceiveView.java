/*
 * Presents the incoming side of a one-to-one video call, with answer, hang-up and camera buttons
 * that report to a ReceiveActionListener. bindUser loads the caller's avatar and blurred photo,
 * then sets the name, a calling hint and an optional price. setCameraOn keeps the camera icon in
 * step with cameraOn, and setIsCall switches the price prefix. onClick does nothing until
 * setListener has been called, so without a listener even the camera icon stays as it is. The
 * default background bitmap is decoded at construction, recycled on detach and decoded again on
 * reattach.
 */
package com.bratetix.commonapp.oto;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;

import lib.shapeview.xfer.XfermodeImageView;
import lib.util.BitmapUtil;
import lib.util.StringUtil;

public class OtoReceiveView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout rootLayout;
    private ImageView defaultView;
    private ImageView photoView;//模糊照片
    private TextView nameView;//昵称
    private ImageView hangupView;//挂断
    private ImageView answerView;//接听
    private TextView hintView;//提示
    private XfermodeImageView avatarView;//头像
    private ImageView cameraView;
    /**
     * Starts true, matching the camera-on icon; onClick flips it and setCameraOn overwrites it.
     */
    private boolean cameraOn = true;
    private Bitmap defaultBitmap;

    private TextView priceView;//价格
    private TextView pricePreView;//价格前缀
    private boolean isCall = false;

    private LinearLayout tipLayout;

    /**
     * Answer and hang-up carry no data; onCameraToggle receives the state after the flip.
     */
    public interface ReceiveActionListener {
        void onHangup();

        void onAnswer();

        void onCameraToggle(boolean isOpen);
    }

    private ReceiveActionListener listener;

    public OtoReceiveView(Context context) {
        super(context);
        initViews();
    }

    public OtoReceiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OtoReceiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public OtoReceiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // its inflated children.
        rootLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_1v1_receive, this, true);
        hintView = (TextView) rootLayout.findViewById(R.id.tv_hint);
        avatarView = (XfermodeImageView) rootLayout.findViewById(R.id.iv_avatar);
        nameView = (TextView) rootLayout.findViewById(R.id.tv_name);
        hangupView = (ImageView) rootLayout.findViewById(R.id.iv_hungup);
        // The answer button's id is iv_jietong, and onClick dispatches on that same id.
        answerView = (ImageView) rootLayout.findViewById(R.id.iv_jietong);
        photoView = (ImageView) rootLayout.findViewById(R.id.iv_photo);
        defaultView = (ImageView) rootLayout.findViewById(R.id.iv_default);
        priceView = (TextView) rootLayout.findViewById(R.id.tv_price);
        pricePreView = (TextView) rootLayout.findViewById(R.id.tv_price_pre);
        cameraView = (ImageView) rootLayout.findViewById(R.id.iv_camera);
        tipLayout = (LinearLayout) rootLayout.findViewById(R.id.tipLL);

        hangupView.setOnClickListener(this);
        answerView.setOnClickListener(this);
        // The camera button may be missing from the layout, so it is the one button checked for
        // null.
        if (cameraView != null) {
            cameraView.setOnClickListener(this);
        }
        // Decoded here and recycled in onDetachedFromWindow, then decoded again on reattach.
        defaultBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.oto_default_bg);
        defaultView.setImageBitmap(defaultBitmap);
        // Clicks on the root are handled too, which consumes taps on empty areas; onClick matches
        // no id for them and does nothing.
        setOnClickListener(this);
    }

    public void bindUser(User user, String pirce) {
        // Both images come from one avatar URL derived from id and update_avatar_time; the photo
        // view shows it blurred.
        GlideImageLoader.loadUrlPlaceholder(getContext(), avatarView, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        GlideImageLoader.loadBlurImage(getContext(), photoView, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
        nameView.setText(user.nickname);
        if (hintView != null) {

            // The hint is the oto_video_calling_hint format filled with the caller's nickname.
            hintView.setText(String.format(getResources().getString(R.string.oto_video_calling_hint), user.nickname));
        }
        // With no price, the tip row goes INVISIBLE and keeps its layout space, and priceView
        // keeps its previous text.
        if (StringUtil.isEmptyOrNull(pirce)) {
            tipLayout.setVisibility(INVISIBLE);
            return;
        }
        tipLayout.setVisibility(VISIBLE);
        priceView.setText(pirce);
    }

    /**
     * Updates the state and the icon without notifying the listener.
     */
    public void setCameraOn(boolean open) {
        this.cameraOn = open;
        if (this.cameraView != null) {
            if (cameraOn) {
                this.cameraView.setImageResource(R.drawable.ic_1v1_camera);
            } else {
                this.cameraView.setImageResource(R.drawable.ic_1v1_camera_off);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Checked before the id switch, so without a listener a camera tap neither flips cameraOn
        // nor changes the icon.
        if (listener == null) {
            return;
        }
        int i = v.getId();
        if (i == R.id.iv_hungup) {
            listener.onHangup();
        } else if (i == R.id.iv_jietong) {
            listener.onAnswer();
        } else if (i == R.id.iv_camera) {
            // Example: with cameraOn true, a tap gives false, the off icon and
            // onCameraToggle(false).
            cameraOn = !cameraOn;
            setCameraOn(cameraOn);
            if (listener != null) {
                listener.onCameraToggle(cameraOn);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (defaultBitmap == null) {
            defaultBitmap = BitmapUtil.resToBitmap(getResources(), R.drawable.oto_default_bg);
            defaultView.setImageBitmap(defaultBitmap);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (defaultBitmap != null) {
            // Clearing the drawable before recycle keeps the ImageView from drawing a recycled
            // bitmap; the null field tells onAttachedToWindow to decode again.
            defaultView.setImageDrawable(null);
            if (!defaultBitmap.isRecycled()) {
                defaultBitmap.recycle();
            }
            defaultBitmap = null;
        }
    }

    public void setIsCall(boolean isCall) {
        this.isCall = isCall;
        // Only true sets the prefix; false leaves the current text.
        if (isCall) {
            pricePreView.setText(getResources().getString(R.string.OTO_txt_9));
        }
    }

    public void setListener(ReceiveActionListener listener) {
        this.listener = listener;
    }
}
