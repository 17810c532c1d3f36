/*
 * Shows one ad's highlighted top message, start–end time and cover image, and lets the user
 * replace the cover. The ad comes from the serialized "LQADV" intent extra and is rendered once in
 * initData. Tapping the cover opens a photo picker with request code 2. The picked file's path is
 * uploaded through a lazily created UploadHelper. The new cover is shown when a successful
 * LQAdvUpCoverData event arrives on the main thread, and the activity stays on the default
 * EventBus from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.lequan_adv.adv.manage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.upload.UploadHelper;
import com.bratetix.commonapp.pojo.lequan_adv.LQAdvItem;
import com.bratetix.commonapp.util.GlideImageLoader;

import lib.util.SysUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAdManageActivity extends BaseTitleActivity {
    private LQAdvItem advItem;
    private ImageView backButton;
    private ImageView coverImage;
    private TextView titleText;
    private TextView timeText;
    private UploadHelper adUploader;

    private void openPhotoChooser() {
        // Request code 2 must match the case handled in onActivityResult, otherwise the picked
        // photo is ignored.
        SysUtil.choosePhoto(this, 2);
    }

    private void fillAdInfo() {
        String titleStr = String.format(getResources().getString(R.string.lqadv_detail_titleformat), advItem.topmsg);
        SpannableString titleSpan = new SpannableString(titleStr);
        // Colors from index 1 up to, but not including, topmsg.length()+1, so only the message is
        // covered when the format puts topmsg after exactly one leading character; for topmsg
        // "Sale", indices 1–4 are colored.
        titleSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.btn_color_no)), 1, advItem.topmsg.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        titleText.setText(titleSpan);
        timeText.setText(String.format(getResources().getString(R.string.lqadv_detail_timeformat), advItem.starttime,advItem.endtime));
        GlideImageLoader.loadUrlPlaceholder(this,coverImage, ApiUrls.imgUrl(advItem.img));
    }

    private void uploadCover(String pic) {
        // The helper is built once with the application context and reused for later uploads from
        // this screen.
        if(adUploader==null){
            adUploader =new UploadHelper(getApplication());
        }
        UserCache uc = UserCache.getInstance().getCache();
        // The upload carries the cached user's id and this ad's id; its outcome comes back as an
        // event rather than a return value.
        adUploader.uploadAdvCover(this,pic,uc.userid,advItem.id);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylqadvmanage);
    }

    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        coverImage.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without the "LQADV" extra there is nothing to show, so the screen closes before
        // fillAdInfo would dereference a null item.
        if (advItem == null) {
            finish();
            return;
        }
        fillAdInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns a non-OK result and leaves the cover unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    Uri uri = data.getData();
                    // The content Uri is turned into a file path because uploadCover takes a path
                    // string.
                    String realPic = SysUtil.getRealpathFromUri(MyAdManageActivity.this, uri);
                    uploadCover(realPic);
                    return;
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_cover:
                openPhotoChooser();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate so the subscriber is in place while the base
        // setup runs; onDestroy unregisters it so the bus stops delivering to a finished activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpLoadResult(LQAdvUpCoverData data) {
        // A failed upload leaves the previous image showing.
        if (data.success) {
            GlideImageLoader.loadUrlPlaceholder(this,coverImage, ApiUrls.imgUrl(data.cover));
        }
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        coverImage = (ImageView) findViewById(R.id.iv_cover);
        titleText = (TextView) findViewById(R.id.tv_lqtitle);
        timeText = (TextView) findViewById(R.id.tv_time);
    }

    @Override
    protected void readIntentExtras(Intent intent) {
        super.readIntentExtras(intent);
        advItem = (LQAdvItem) intent.getSerializableExtra("LQADV");
    }
}
