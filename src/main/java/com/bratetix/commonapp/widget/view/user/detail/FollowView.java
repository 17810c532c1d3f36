/*
 * Follow button that inflates a layout with a status icon and a label. setData switches both
 * between the followed and not-followed states. The icon bitmap comes from BitmapCache. The label
 * is marked selected only when followed, so a state-based text color or background can restyle it.
 */
package com.bratetix.commonapp.widget.view.user.detail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.util.BitmapCache;

public class FollowView extends RelativeLayout {
    private ImageView statusImage;
    private TextView statusText;

    public FollowView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Run by every constructor so the two child views are looked up before setData is used.
     */
    private void initViews() {
        View content  = LayoutInflater.from(getContext()).inflate(R.layout.layout_followbtn,this,true);
        statusImage = content.findViewById(R.id.iv_status);
        statusText = content.findViewById(R.id.tv_status);
    }

    /**
     * Each child is null-checked, so a layout lacking the icon or the label still works; calling
     * again with the other value fully overwrites image, text and selected state.
     */
    public void setData(boolean isfollow){
        if(isfollow){
            if (statusImage!=null){
                statusImage.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.follow_user_on));
            }
            if(statusText!=null){
                statusText.setText(getResources().getString(R.string.userinfo_followbtn_txt_on));
                statusText.setSelected(isfollow);
            }
        }else {
            if (statusImage!=null){
                statusImage.setImageBitmap(BitmapCache.getInstance().getBitmap(R.drawable.follow_user_no));
            }
            if(statusText!=null){
                statusText.setText(getResources().getString(R.string.userinfo_followbtn_txt_no));
                statusText.setSelected(isfollow);
            }
        }
    }

    public FollowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FollowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FollowView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
