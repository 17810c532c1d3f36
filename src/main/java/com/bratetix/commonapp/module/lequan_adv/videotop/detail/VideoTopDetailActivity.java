/*
 * Shows one video's top-placement summary: its cover, title, view and like counts, and the total
 * and in-use top values. The video is read from the "DYNAMIC" extra and rendered once in initData.
 * The buy button forwards the same item under the same key to the registry's buy activity, which
 * reads "DYNAMIC" the same way.
 */
package com.bratetix.commonapp.module.lequan_adv.videotop.detail;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.util.GlideImageLoader;

public class VideoTopDetailActivity extends BaseTitleActivity {
    private ImageView backButton;
    private ImageView coverImage;
    private TextView titleText;
    private TextView descText;
    private TextView buyButton;
    private DynamicItem dynamicItem;
    private TextView totalText;
    private TextView usingText;

    private void fillVideoInfo() {
        GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(dynamicItem.getVideoCover()));
        titleText.setText(dynamicItem.content);
        // The view and like counts are joined by a two-space separator; for 120 views and 8 likes
        // the format receives 120, "  ", 8.
        descText.setText(String.format(getResources().getString(R.string.videotop_item_desformat), dynamicItem.view_num, "  ", dynamicItem.like_num));
        totalText.setText(dynamicItem.top_total);
        // getTopUsing's value is converted with String.valueOf before display.
        usingText.setText(String.valueOf(dynamicItem.getTopUsing()));
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_videotop_detail);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        buyButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the extra there is no video to show, so the screen closes instead of
        // dereferencing null in fillVideoInfo.
        if (dynamicItem == null) {
            finish();
            return;
        }
        fillVideoInfo();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_buy:
                Intent intent = new Intent();
                // The whole DynamicItem is passed as a Serializable extra, so the buy screen shows
                // the same video fields without loading them again.
                intent.putExtra("DYNAMIC",dynamicItem);
                ActivityRegistry.createActivity("VIDEOTOPBUYACTIVITY").startActivity(this,intent);
                break;
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        titleText = (TextView) findViewById(R.id.tv_videotitle);
        descText = (TextView) findViewById(R.id.tv_videodes);
        buyButton = (TextView) findViewById(R.id.tv_buy);
        totalText = (TextView) findViewById(R.id.tv_total);
        usingText = (TextView) findViewById(R.id.tv_using);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        // A missing extra leaves null here, and initData then finishes the screen.
        dynamicItem = (DynamicItem) intent.getSerializableExtra("DYNAMIC");
    }
}
