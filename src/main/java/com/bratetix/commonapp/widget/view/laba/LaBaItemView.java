/*
 * Shows a single message row for the lane animation. It inflates its layout into itself and caches
 * the text and avatar views. setData fills them the same way LaBaFlyView's RecyclerView adapter
 * does, with the formatted nickname and message and the avatar loaded from the user id and avatar
 * update time.
 */
package com.bratetix.commonapp.widget.view.laba;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.laba.LaBaItemData;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;

public class LaBaItemView extends RelativeLayout {
    private TextView nameView;
    private ImageView avatarView;

    public LaBaItemView(Context context) {
        super(context);
        initView();
    }

    /**
     * Every constructor calls this, so the views exist before setData.
     */
    private void initView() {
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_laba_fly_item, this, true);
        nameView = (TextView) root.findViewById(R.id.tv_txt);
        avatarView = (ImageView) root.findViewById(R.id.iv_avatar);
    }

    public void setData(LaBaItemData data) {
        // The item's user must not be null, since its fields are read directly.
        User user = data.user;
        nameView.setText(String.format(getResources().getString(R.string.laba_txt_format), user.nickname, data.content));
        GlideImageLoader.loadUrlPlaceholder(getContext(), avatarView, ApiUrls.avatarUrl(user.id, user.update_avatar_time));
    }

    public LaBaItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LaBaItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public LaBaItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }
}
