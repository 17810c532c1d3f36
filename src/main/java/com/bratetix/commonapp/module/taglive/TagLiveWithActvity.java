/*
 * Screen that pages horizontally between live lists for a set of tags, with one TagLiveFragment
 * per tag and a tag strip kept in step with the pager. The launching intent supplies the selected
 * tag, the whole tag list and a module mode. initData finishes the screen when no tag was
 * selected; otherwise it fills the strip and builds the pages. Tapping a tag moves the pager to
 * the strip's selected index, and selecting a page updates tagItem along with the strip's
 * selection and scroll position. tagItem therefore tracks the tag last chosen by either route.
 */
package com.bratetix.commonapp.module.taglive;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonapp.module.taglive.fragment.TagLiveFragment;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonapp.widget.view.live.tagview.TagView;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;

import java.util.ArrayList;

import lib.viewpager.banner.ConvenientBanner;

public class TagLiveWithActvity extends BaseTitleActivity {

    private ImageView backButton;
    private TagView tagView;
    private ConvenientBanner bannerView;
    /**
     * Full list from the intent. Its order defines the page order, so pager index i is
     * tagItems.get(i).
     */
    private ArrayList<TagItem> tagItems;

    /**
     * Currently selected tag. It starts as the intent's "TAG" extra and is replaced on each tag
     * click and page change.
     */
    private TagItem tagItem;

    private ArrayList<TagLiveFragment> pages;
    private TagLivePagerAdapter pagerAdapter;
    /**
     * Module passed to every fragment, defaulting to 1.
     */
    private int mode = 1;

    /**
     * Builds one fragment per tag, each bound to its tag id and the shared mode, and finds the
     * start page by matching ids. With ids "5", "8" and "9" and selected "8", index is 1. If no id
     * matches, the pager opens on page 0; if several match, the last one wins.
     */
    private void setupPages() {
        if (pages == null) {
            pages = new ArrayList<>();
        }
        int index = 0;
        for (int i = 0; i < tagItems.size(); i++) {
            TagLiveFragment fragment = new TagLiveFragment();
            TagItem tagItem = tagItems.get(i);
            fragment.setTagId(tagItem.id);
            fragment.setModule(mode);
            pages.add(fragment);
            // Ids are compared with equals, so the selected tag need not be the same object as the
            // list entry.
            if(tagItem.id.equals(this.tagItem.id)){
                index = i;
            }
        }

        pagerAdapter = new TagLivePagerAdapter(this, getSupportFragmentManager(), pages);
        bannerView.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current page alive in the ViewPager.
        bannerView.getViewPager().setOffscreenPageLimit(1);
        // Set after the adapter is attached so the banner opens on the selected tag's page.
        bannerView.setCurrentItem(index);
    }

    @Override
    protected void onPrepare() {
        super.onPrepare();
    }

    @Override
    protected void initContentView(Bundle savededInstanceState) {
        setContentView(R.layout.activity_tag_live_with);
    }

    @Override
    protected void bindListeners(Bundle savededInstanceState) {
        super.bindListeners(savededInstanceState);
        backButton.setOnClickListener(this);
        if (tagView != null) {
            tagView.setTagClickListener(new TagClickListener() {
                @Override
                public void onTagClick(TagItem tagItem) {
                    TagLiveWithActvity.this.tagItem = tagItem;
                    tagView.setSelectedTag(tagItem);
                    // The pager follows the strip's own index, so the strip's order must match
                    // tagItems.
                    bannerView.setCurrentItem(tagView.getSelectedIndex());
                }
            });
        }
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                // The page index maps straight into tagItems, relying on setupPages creating
                // exactly one fragment per tag in list order.
                tagItem = tagItems.get(index);
                tagView.setSelectedTag(tagItem);
                tagView.setSelectedPosition(index);
                // Scrolls the strip so the new selection comes into view.
                tagView.smoothScrollNearPosition(index);
            }

            /**
             * This method will be invoked when the current page is scrolled
             *
             * @param position             Position index of the first page currently being displayed.
             *                             Page position+1 will be visible if positionOffset is nonzero.
             * @param positionOffset       Value from [0, 1) indicating the offset from the page at position.
             * @param positionOffsetPixels Value in pixels indicating the offset from position.
             */
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            /**
             * Called when the scroll state changes. Useful for discovering when the user
             * begins dragging, when the pager is automatically settling to the current page,
             * or when it is fully stopped/idle.
             *
             * @param state The new scroll state.
             * @see ViewPager#SCROLL_STATE_IDLE
             * @see ViewPager#SCROLL_STATE_DRAGGING
             * @see ViewPager#SCROLL_STATE_SETTLING
             */
            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData(Bundle savededInstanceState) {
        // Without a selected tag the screen closes before any pages are built.
        if (tagItem == null) {
            finish();
            return;
        }
        // The selection is set before the items are given to the strip, and the 0 is passed
        // through to setTagItems unchanged.
        tagView.setSelectedTag(tagItem);
        tagView.setTagItems(0, tagItems);
        setupPages();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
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
    protected void findViews(Bundle savededInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        tagView = (TagView) findViewById(R.id.tagView);
        bannerView = (ConvenientBanner) findViewById(R.id.cb_fragment);
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        tagItem = (TagItem) intent.getSerializableExtra("TAG");
        // Unchecked cast of the serialized extra; a missing extra leaves tagItems null.
        tagItems = (ArrayList<TagItem>) intent.getSerializableExtra("TAGLIST");
        mode = intent.getIntExtra("MODE", 1);
    }

    @Override
    protected void initViews(Bundle savededInstanceState) {
        super.initViews(savededInstanceState);
    }

    /**
     * Binds the generic banner adapter to TagLiveFragment pages; all of its behaviour comes from
     * FragmentBannerAdapter.
     */
    private class TagLivePagerAdapter extends FragmentBannerAdapter<TagLiveFragment> {
        public TagLivePagerAdapter(Context mContext, FragmentManager fm, ArrayList<TagLiveFragment> pages) {
            super(mContext, fm, pages);
        }
    }
}
