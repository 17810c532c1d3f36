/*
 * Hidden-by-default cover with one image, inflated from layout_anchor_leave. With initiallyHidden
 * true, every constructor just calls setVisibility(INVISIBLE) and returns. The overridden
 * setVisibility then runs ensureViews, which inflates the layout, so the direct initViews call
 * after the check is never reached. Visibility changes are mirrored onto the image, and
 * setImageBitmap also goes through ensureViews in case inflation has not happened yet.
 */
package com.bratetix.commonapp.module.room.extra;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bratetix.commonapp.R;

public class VideoPauseView extends RelativeLayout {

    private View rootView;
    private ImageView closeImage;
    private boolean initiallyHidden = true;

    public VideoPauseView(Context context) {
        super(context);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();
    }

    public VideoPauseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();

    }

    public VideoPauseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoPauseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        if (initiallyHidden) {
            setVisibility(View.INVISIBLE);
            return;
        }
        initViews();
    }

    /**
     * 加载视图
     */
    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_anchor_leave, this, true);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_videoclose);
        if (!initiallyHidden) {
            setVisibility(INVISIBLE);
        }
    }

    /**
     * If inflation throws, the exception is dropped and rootView stays null, so each later
     * setVisibility or setImageBitmap call tries again.
     */
    private void ensureViews() {
        if (rootView == null) {
            try {
                initViews();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 设置图片
     *
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
        ensureViews();
        if (closeImage != null) {
            closeImage.setImageBitmap(bitmap);
        }
    }

    /**
     * 重写父类方法，达到父控件隐藏，子控件也跟着隐藏的效果
     *
     * @param visibility
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Called after super, so the layout's own visibility is set even when inflation fails;
        // closeImage is then null and the image step is skipped.
        ensureViews();
        if (closeImage != null) {
            closeImage.setVisibility(visibility);
        }
    }


}
