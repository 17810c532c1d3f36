/*
 * Shows products for a set of category tags as a tag strip above a pager with one
 * CatesProductFragment per tag, and keeps the two in step. The title, starting tag and tag list
 * come from intent extras in onHandleIntent. onInitData then fills the strip and calls
 * setupFragments to build the pages and open the one that matches the starting tag. A tag click
 * moves the pager to the strip's selected index, and a swipe updates selectedTag, the strip's
 * selection and its scroll position.
 */
package com.bratetix.commonapp.module.yushang.activity.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseRouterActivity;
import com.bratetix.commonapp.module.yushang.fragment.CatesProductFragment;
import com.bratetix.commonapp.module.yushang.view.cateview.CateTagClickListener;
import com.bratetix.commonapp.module.yushang.view.cateview.top.CatesTopView;
import com.bratetix.commonapp.pojo.yushang.YSCateItem;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;

import java.util.ArrayList;

import lib.util.StringUtil;
import lib.viewpager.banner.ConvenientBanner;

public class CatesProductActivity extends BaseRouterActivity {
    private TextView titleView;
    private ImageView backView;

    private CatesTopView tagView;
    private ConvenientBanner bannerView;
    private CatesPagerAdapter pagerAdapter;

    private String title;
    /**
     * Set from the TAG extra and replaced on every tag click or page change; if it is null,
     * onInitData closes the screen.
     */
    private YSCateItem selectedTag;
    private ArrayList<YSCateItem> tagList;
    /**
     * Holds one fragment per tagList entry, in the same order, so a pager position can be used
     * directly as a tagList index.
     */
    private ArrayList<CatesProductFragment> fragments;

    /**
     * Builds each fragment with its tag's id and cateid and picks the start page by matching ids
     * against selectedTag. With tags A, B, C and selectedTag.id equal to B's id, position ends as
     * 1. If several tags match, the last one wins, and if none matches the pager opens at 0.
     */
    private void setupFragments() {
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        int position = 0;
        for (int i = 0; i < tagList.size(); i++) {
            CatesProductFragment productFragment = new CatesProductFragment();
            YSCateItem tag = tagList.get(i);
            productFragment.setTags(tag.id, tag.cateid);
            fragments.add(productFragment);

            if (tag.id.equals(selectedTag.id)) {
                position = i;
            }
        }
        pagerAdapter = new CatesPagerAdapter(this, getSupportFragmentManager(), fragments);
        bannerView.setAdapter(pagerAdapter);
        // An offscreen limit equal to the page count keeps every page within range of the current
        // one, so no tag's fragment is torn down while swiping.
        bannerView.getViewPager().setOffscreenPageLimit(fragments.size());
        bannerView.setCurrentItem(position);
    }

    @Override
    protected void onSetContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cates_product);
    }

    @Override
    protected void onSetListener(Bundle savedInstanceState) {
        super.onSetListener(savedInstanceState);
        backView.setOnClickListener(this);
        if (tagView != null) {
            // The index is read after setSelectedTag so the pager follows the strip's updated
            // selection. When that moves to a different page, onPageSelected runs and applies the
            // same tag again.
            tagView.setTagClickListener(new CateTagClickListener() {
                @Override
                public void onTagClick(YSCateItem selected) {
                    selectedTag = selected;
                    tagView.setSelectedTag(selected);
                    bannerView.setCurrentItem(tagView.getSelectedIndex());
                }
            });
        }
        bannerView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Uses the position to index tagList, which works because the fragments were built in
            // tagList order.
            @Override
            public void onPageSelected(int position) {
                selectedTag = tagList.get(position);
                tagView.setSelectedTag(selectedTag);
                tagView.selectPosition(position);
                tagView.smoothScrollNearIndex(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Without a selected tag there is no start page, so the screen closes instead of building
        // the pager.
        if (selectedTag == null) {
            finish();
            return;
        }
        if (!StringUtil.isEmptyOrNull(title)) {
            titleView.setText(title);
        }
        // The strip is filled from the same tagList the pager is built from, which keeps strip
        // indexes and page indexes aligned.
        tagView.setSelectedTag(selectedTag);
        tagView.updateItems(0, tagList);
        setupFragments();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onFindView(Bundle savedInstanceState) {
        titleView = findViewById(R.id.tv_title);
        backView = findViewById(R.id.iv_back);
        tagView = findViewById(R.id.tagView);
        bannerView = findViewById(R.id.cb_fragment);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        super.onHandleIntent(intent);
        // The TAGLIST cast is unchecked, so the extra must hold YSCateItem entries.
        title = intent.getStringExtra("TITLE");
        selectedTag = (YSCateItem) intent.getSerializableExtra("TAG");
        tagList = (ArrayList<YSCateItem>) intent.getSerializableExtra("TAGLIST");
    }

    private class CatesPagerAdapter extends FragmentBannerAdapter<CatesProductFragment> {

        public CatesPagerAdapter(Context context, FragmentManager fm, ArrayList<CatesProductFragment> fragmentList) {
            super(context, fm, fragmentList);
        }
    }
}
