/*
 * Hosts two fragments in a banner pager, a user list at page 0 and an earnings record list at page
 * 1, with a tab label for each above them. Clicking a tab sets the pager page. Page changes
 * recolor the tabs, and scrolling slides an underline between them. The tv_fan label maps to page
 * 0 and tv_fav to page 1.
 */
package com.bratetix.commonapp.module.personalfunc.shouyi.xingtanrecord;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTitleActivity;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;

import java.util.ArrayList;

import lib.util.DisplayUtil;
import lib.viewpager.banner.ConvenientBanner;

public class XingTanShouyiRecordActivity extends BaseTitleActivity {
    private ImageView backButton;
    private ConvenientBanner banner;
    private View underline;
    private TextView favTab;
    private TextView fanTab;


    /**
     * Loaded in initData, which must run before any highlight call uses them.
     */
    private int selectedColor;
    private int unselectedColor;


    private void highlightFanTab() {
        fanTab.setTextColor(selectedColor);
        favTab.setTextColor(unselectedColor);
    }

    private void highlightFavTab() {
        fanTab.setTextColor(unselectedColor);
        favTab.setTextColor(selectedColor);
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_xingtanshouyirecord);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        backButton = (ImageView) findViewById(R.id.iv_back);
        underline = findViewById(R.id.underline);
        banner = (ConvenientBanner) findViewById(R.id.cb_banner);
        favTab = (TextView) findViewById(R.id.tv_fav);
        fanTab = (TextView) findViewById(R.id.tv_fan);

    }

    @Override
    protected void initListeners(Bundle savedInstanceState) {
        super.initListeners(savedInstanceState);
        backButton.setOnClickListener(this);
        fanTab.setOnClickListener(this);
        favTab.setOnClickListener(this);
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The underline moves by the fractional page position times the distance between
                // the two labels. For example, halfway from page 0 to page 1 (0 + 0.5) shifts it
                // by half that distance.
                underline.setTranslationX((position + positionOffset) * DisplayUtil.getViewDistX(favTab, fanTab));
            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 highlights the fan tab and page 1 the fav tab, which matches the onClick
                // mapping.
                switch (position) {
                    case 0:
                        highlightFanTab();
                        break;
                    case 1:
                        highlightFavTab();
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        selectedColor = getResources().getColor(R.color.xingtan_subtitle_txt_on);
        unselectedColor = getResources().getColor(R.color.xingtan_subtitle_txt_no);
        ArrayList<ClickableSheetFragment> fragmentList = new ArrayList<>();
        fragmentList.add(new XingTanUserListFragment());
        fragmentList.add(new XingTanShouyiRecordFragment());
        RecordPagerAdapter bannerAdapter = new RecordPagerAdapter(this, getSupportFragmentManager(), fragmentList);
        banner.setAdapter(bannerAdapter);
        // Keeps both fragments alive, so switching tabs does not recreate either page.
        banner.getViewPager().setOffscreenPageLimit(2);
        banner.setCurrentItem(0);
        // Sets the starting tab colors to match page 0 directly.
        highlightFanTab();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_fav:
                banner.setCurrentItem(1);
                break;
            case R.id.tv_fan:
                banner.setCurrentItem(0);
                break;
        }
    }

    private class RecordPagerAdapter extends FragmentBannerAdapter<ClickableSheetFragment> {

        public RecordPagerAdapter(Context context, FragmentManager fm, ArrayList<ClickableSheetFragment> fraList) {
            super(context, fm, fraList);
        }
    }

}
