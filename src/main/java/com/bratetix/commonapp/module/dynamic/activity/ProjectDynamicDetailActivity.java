/*
 * Shows one post, identified by an id from the launching intent, and fills in its title, its text
 * and either an image grid or a video cover. onInitData closes the screen when the id is missing;
 * otherwise it asks a lazily created DynamicManager to load the detail. The views are filled only
 * when a DynamicDetailData event with the same id arrives on the main thread. A NotifyDynamicData
 * event for this id runs the same load again, so the screen follows later changes. The activity is
 * registered on the default EventBus from onCreate until onDestroy.
 */
package com.bratetix.commonapp.module.dynamic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.DynamicDetailData;
import com.bratetix.commonapp.module.dynamic.DynamicManager;
import com.bratetix.commonapp.module.dynamic.comments.CommentListController;
import com.bratetix.commonapp.module.dynamic.comments.DynamicCommentManager;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.dynamic.DynamicItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.dynamic.ninepic.DynamicNinePicView;
import com.bratetix.commonapp.widget.view.dynamic.sixpic.DynamicSixPicView;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProjectDynamicDetailActivity extends BaseTitleActivity {
    /**
     * Id of the shown post, read from the "DYNAMICID" extra; both event handlers compare incoming
     * ids against it.
     */
    private String dynamicId;
    public TextView titleView;
    public TextView contentView;
    public DynamicNinePicView ninePicView;
    public DynamicSixPicView sixPicView;
    public RelativeLayout coverLayout;
    public ImageView coverImage;
    private ImageView backView;
    /**
     * Null until the first successful detail result; the user-row click is ignored while it is
     * null.
     */
    private DynamicItem dynamicItem;
    private LinearLayout likersLayout;
    private boolean selfDynamic;
    /**
     * Created on the first load, reused by every refresh and cleared in onDestroy.
     */
    private DynamicManager detailRequest;
    private DynamicCommentManager commentActionHelper;
    private CommentListController commentListPresenter;

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        backView = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_dynamic_title);
        contentView = findViewById(R.id.tv_content);
        ninePicView = findViewById(R.id.ninepicView);
        sixPicView = findViewById(R.id.sixpicView);
        coverLayout = findViewById(R.id.coverRL);
        coverImage = findViewById(R.id.iv_cover);
        likersLayout = findViewById(R.id.likersLL);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_project_dynamic_detail);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        coverLayout.setOnClickListener(this);
        if (likersLayout != null) {
            likersLayout.setOnClickListener(this);
        }
    }

    @Override
    protected void onReadIntent(Intent intent) {
        super.onReadIntent(intent);
        // A missing extra yields null, which onInitData treats like an empty id and closes the
        // screen.
        dynamicId = intent.getStringExtra("DYNAMICID");
        selfDynamic = intent.getBooleanExtra("ISSELFDYNAMIC", false);
    }

    @Override
    protected void onInitViews(Bundle savedInstanceState) {
        super.onInitViews(savedInstanceState);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Without an id there is nothing to request, so the screen closes before any loader is
        // created.
        if (StringUtil.isEmptyOrNull(dynamicId)) {
            finish();
            return;
        }
        initPresenters();
        refreshDetail();
    }

    @Override
    protected void onInitOthers() {
        super.onInitOthers();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.userRL:
                if (dynamicItem == null) {
                    return;
                }
                Intent intent = new Intent();
                // Opens the profile screen through its registry key, passing the author's id as
                // "USERID".
                intent.putExtra("USERID", dynamicItem.user.id);
                ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(this, intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registration comes before super.onCreate, so the subscribers are already live if a
        // result is posted while the base class sets up the screen.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        if (detailRequest != null) {
            detailRequest = null;
        }
        if (commentActionHelper != null) {
            commentActionHelper = null;
        }
        if (commentListPresenter != null) {
            commentListPresenter = null;
        }
        // Unregisters before the base teardown, so no later event reaches the destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void initPresenters() {
    }

    private void refreshDetail() {
        loadDetail();
    }

    private void loadDetail() {
        if (detailRequest == null) {
            detailRequest = new DynamicManager(getApplication());
        }
        // Nothing is returned here; the screen changes only when the matching DynamicDetailData
        // event reaches onDynanmicDetialResult.
        detailRequest.loadDetail(this, dynamicId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDynanmicDetialResult(DynamicDetailData data) {
        // Other detail screens may listen on the same bus, so results for a different id are
        // dropped.
        if (!data.dynamicid.equals(dynamicId)) {
            return;
        }
        // A result for this id that carries no post closes the screen instead of leaving it blank.
        if (data.dynamic == null) {
            finish();
            return;
        }
        dynamicItem = data.dynamic;
        bindDynamic();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotifyDynamic(NotifyDynamicData data) {
        // A change notice for this post reloads the whole detail, and the views are rebound when
        // the new result arrives.
        if (dynamicId.equals(data.dynamicId)) {
            refreshDetail();
        }
    }

    private void bindDynamic() {
        User user = dynamicItem.user;
        // Picture posts show both picture views and hide the video cover; a post that is neither
        // picture nor video leaves these views as the layout set them.
        if (dynamicItem.isPic()) {//图片动态
            if (ninePicView != null) {
                ninePicView.setVisibility(View.VISIBLE);
                // Each cell gets a third of the screen width: a screen 1080 px wide gives 360 px
                // per picture.
                int picWidth = DisplayUtil.getDisplayMetrics(this).widthPixels / 3;
                ninePicView.setActivity(this);
                ninePicView.setImages(picWidth, dynamicItem);
            }
            if (sixPicView != null) {
                sixPicView.setVisibility(View.VISIBLE);
                sixPicView.setActivity(this);
                sixPicView.setImags(dynamicItem);
            }
            coverLayout.setVisibility(View.GONE);
        } else if (dynamicItem.isVideo()) {//视频动态
            if (ninePicView != null) {
                ninePicView.setVisibility(View.GONE);
            }
            if (sixPicView != null) {
                sixPicView.setVisibility(View.GONE);
            }
            coverLayout.setVisibility(View.VISIBLE);
            // The author's live banner is the fallback cover. The first video thumbnail replaces
            // it when that list is non-empty, and ApiUrls.imgUrl turns the result into the address
            // that is loaded.
            String cover = user.live_banner;
            ArrayList<String> imgs_thumb = dynamicItem.getImgs_thumb();
            if (!ListUtil.isEmptyOrNull(imgs_thumb)) {
                cover = imgs_thumb.get(0);
            }
            GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(cover));
        }
        dynamicItem.getCreateTimeMS();


        // Title and text are set for every post type.
        titleView.setText(dynamicItem.title);


        contentView.setText(dynamicItem.content);
    }
}
