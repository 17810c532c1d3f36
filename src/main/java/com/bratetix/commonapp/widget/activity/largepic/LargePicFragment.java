/*
 * Shows one full-size picture for a banner page. It loads the picture's large path directly when
 * the path lies under external storage, and otherwise loads it as an image URL with a progress
 * callback. The download and Glide callbacks post a single reused PicLoadEvent on the default
 * EventBus, and onLoadStatusChange handles each post on the main thread to update the bar and
 * image. Every live page registers for PicLoadEvent, so each handler filters events by its own
 * PicItem.
 */
package com.bratetix.commonapp.widget.activity.largepic;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import lib.okhttp.simple.HttpCallback;
import lib.progressbar.circleprogressbar.CircleProgressBar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes its PicItem through the constructor, which is why the lint check is suppressed; the
 * constructor also keeps it in the arguments, from which a recreated fragment takes it back.
 */
@SuppressLint("ValidFragment")
public class LargePicFragment extends ClickableSheetFragment {

    private ImageView imageView;
    private PicItem picItem;
    private CircleProgressBar progressBar;

    /**
     * Created on the first callback, then overwritten and reposted for each progress, failure or
     * ready update.
     */
    private PicLoadEvent loadEvent;

    // Used by the framework when it recreates the fragment; onCreate restores the PicItem.
    public LargePicFragment() {
    }

    public LargePicFragment(PicItem picItem) {
        this.picItem = picItem;
        Bundle args = new Bundle();
        args.putSerializable("picItem", picItem);
        setArguments(args);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        imageView = (ImageView) findViewById(R.id.iv_photo);
        progressBar = (CircleProgressBar) findViewById(R.id.cpb_progress);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        // Supplies the layout resource that holds iv_photo and cpb_progress, which initViews looks
        // up.
        setLayoutId(R.layout.fragment_largepic);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Only a fragment built through the no-argument constructor lacks picItem here; it
        // recovers it from the arguments the other constructor stored.
        if (picItem == null && getArguments() != null) {
            picItem = (PicItem) getArguments().getSerializable("picItem");
        }
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoadStatusChange(PicLoadEvent event) {
        // Reference comparison: only the page whose own PicItem was put in the event reacts, even
        // though every page receives every post.
        if (event.picItem == picItem) {//比较唯一的地址值
            // Status 3 is download progress, 2 is a failed load (a toast is shown) and 1 means the
            // image is ready.
            if (event.status == 3) {
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setProgress(event.progress);
            } else if (event.status == 2) {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
                showToastShort(getResources().getString(R.string.largepic_nopic_tip));
            } else if (event.status == 1) {
                progressBar.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void loadData(Bundle savedInstanceState) {
        loadImage();
    }

    private void loadImage() {
        // The max is 100 because onProgress reports whole percentages.
        progressBar.setMax(100);
        progressBar.setVisibility(View.GONE);
        if (picItem == null) {
            return;
        }
        String path = picItem.large;
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // A path containing the external storage root is loaded as a local file without the
        // progress bar. Any other path is resolved through ApiUrls.imgUrl.
        if (path.contains(Environment.getExternalStorageDirectory().getAbsolutePath())) {
            GlideImageLoader.showImage(getContext(), imageView, path);
        } else {
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
            // The image stays hidden and the bar visible until status 1 or 2 arrives.
            imageView.setVisibility(View.INVISIBLE);
            GlideImageLoader.showImageWithProgress(getContext(), imageView, ApiUrls.imgUrl(path), new HttpCallback() {
                @Override
                public void onProgress(long current, long total, boolean done) {
                    super.onProgress(current, total, done);
                    double d = current;
                    double t = total;
                    double p = d / t;
                    if (loadEvent == null) {
                        loadEvent = new PicLoadEvent();
                        loadEvent.picItem = picItem;
                    }
                    // The ratio becomes a percentage: for example, 512 of 2048 bytes gives 0.25,
                    // which becomes 25.
                    loadEvent.progress = (int) (p * 100);
                    loadEvent.status = 3;
                    EventBus.getDefault().post(loadEvent);
                }
            }, new RequestListener() {
                @Override
                public boolean onException(Exception e, Object model, Target target, boolean isFirstResource) {
                    if (loadEvent == null) {
                        loadEvent = new PicLoadEvent();
                        loadEvent.picItem = picItem;
                    }
                    loadEvent.status = 2;
                    EventBus.getDefault().post(loadEvent);
                    // Returning false lets Glide carry on with its normal handling of the result.
                    return false;
                }

                @Override
                public boolean onResourceReady(Object resource, Object model, Target target, boolean isFromMemoryCache, boolean isFirstResource) {
                    if (loadEvent == null) {
                        loadEvent = new PicLoadEvent();
                        loadEvent.picItem = picItem;
                    }
                    loadEvent.status = 1;
                    EventBus.getDefault().post(loadEvent);
                    return false;
                }
            });
        }
    }


    @Override
    public void onLazyLoad() {
        // Only defers to the base class; loading starts in loadData.
        super.onLazyLoad();
    }
}
