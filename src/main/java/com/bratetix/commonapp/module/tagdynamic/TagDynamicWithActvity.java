/*
 * Shows one pager page per tag in the list from the launching intent, with a tag strip above that
 * is kept in step with the pager. handleIntent reads the selected tag, the tag list and the mode.
 * initData closes the screen when no TAG extra was given; otherwise it fills the strip and builds
 * one TagLiveFragment per tag, opening on the page whose id matches the selected tag. Tapping a
 * tag moves the pager, and selecting a page updates the selected tag and scrolls the strip toward
 * it.
 */
package com.bratetix.commonapp.module.tagdynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.tagdynamic.fragment.TagLiveFragment;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

public class TagDynamicWithActvity extends BaseTitleActivity {


    private TagItem tag;
    private ArrayList<TagItem> tagList;
    private ImageView backView;
    private TagView tagView;
    private ConvenientBanner banner;
    private ArrayList<TagLiveFragment> fragments;
    /**
     * Defaults to 1 when the intent has no MODE extra, and is handed to every page fragment as its
     * module.
     */
    private int mode = 1;
    private TagPagerAdapter pagerAdapter;

    @Override
    protected void onPostInit() {
        super.onPostInit();
    }

    @Override
    protected void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag_live_with);
    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backView.setOnClickListener(this);
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem item) {
                    tag = item;
                    tagView.setSelectedTag(item);
                    // Uses the index the strip reports after selecting, so the pager page matches
                    // the strip position.
                    banner.setCurrentItem(tagView.getSelectedIndex());
                }
            });
        }
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page positions index tagList directly, because setupPager builds fragments in
                // the same order as the list.
                tag = tagList.get(position);
                tagView.setSelectedTag(tag);
                tagView.setSelectedPosition(position);
                tagView.smoothScrollNearPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Without a selected tag there is nothing to open on, so the activity closes.
        if (tag == null) {
            finish();
            return;
        }
        tagView.setSelectedTag(tag);
        tagView.setTagItems(0, tagList);

        setupPager();
    }

    private void setupPager() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // Stays 0 when no tag id matches, so the pager then opens on the first page; with ids a,
        // b, c and a selected b it becomes 1.
        int index = 0;
        for (int i = 0; i < tagList.size(); i++) {
            TagLiveFragment fragment = new TagLiveFragment();
            TagItem item = tagList.get(i);
            fragment.setTagId(item.id);
            fragment.setModule(mode);
            fragments.add(fragment);
            // Ids are compared with equals, so item.id must be non-null for every tag in the list.
            if (item.id.equals(tag.id)) {
                index = i;
            }
        }
        pagerAdapter = new TagPagerAdapter(this, getSupportFragmentManager(), fragments);
        banner.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive.
        banner.getViewPager().setOffscreenPageLimit(1);
        banner.setCurrentItem(index);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // The back view is the only view registered on this click handler.
        if (i == R.id.iv_back) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    protected void findViews(Bundle savedInstanceState) {
        backView = (ImageView) findViewById(R.id.iv_back);
        tagView = (TagView) findViewById(R.id.tagView);
        banner = (ConvenientBanner) findViewById(R.id.cb_fragment);
    }

    @Override
    protected void handleIntent(Intent intent) {
        super.handleIntent(intent);
        tag = (TagItem) intent.getSerializableExtra("TAG");
        // The TAGLIST extra is cast unchecked to a list of TagItem.
        tagList = (ArrayList<TagItem>) intent.getSerializableExtra("TAGLIST");
        mode = intent.getIntExtra("MODE", 1);
    }

    @Override
    protected void onPreInit(Bundle savedInstanceState) {
        super.onPreInit(savedInstanceState);
    }

    /**
     * Serves the prebuilt TagLiveFragment list to the banner pager.
     */
    private class TagPagerAdapter extends FragmentBannerAdapter<TagLiveFragment> {

        public TagPagerAdapter(Context context, FragmentManager fm, ArrayList<TagLiveFragment> fragments) {
            super(context, fm, fragments);
        }
    }
}
