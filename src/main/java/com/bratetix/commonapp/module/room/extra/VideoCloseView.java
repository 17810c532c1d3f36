/*
 * Cover view holding one image, which each constructor inflates right away and then hides. The
 * setVisibility override mirrors every visibility change onto the image, so hiding or showing this
 * layout also sets the image's own visibility.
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

public class VideoCloseView extends RelativeLayout {

    private ImageView closeImage;

    public VideoCloseView(Context context) {
        super(context);
        initViews();
    }

    public VideoCloseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VideoCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public VideoCloseView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * 加载视图
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_userclosevideo, this, true);
        closeImage = (ImageView) rootView.findViewById(R.id.iv_videoclose);
        // Runs after closeImage is assigned, so the override hides the image together with the
        // layout.
        setVisibility(View.INVISIBLE);
    }

    /**
     * 设置图片
     *
     * @param bitmap
     */
    public void setImageBitmap(Bitmap bitmap) {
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
        // closeImage is null until initViews assigns it, so a call made before that only changes
        // this layout.
        if (closeImage != null) {
            closeImage.setVisibility(visibility);
        }
    }
}
