/*
 * Builds the emoticon picker shown in chat: a banner of EmoticonImgListFragment pages, a
 * horizontal strip of category icons, an emoji button and a plus button. Page 0 is the emoji page
 * and page i+1 belongs to emoticon item i, so category index and page index differ by one. Three
 * places keep the emoji button's selected state and the selected flags in cateItems in step: the
 * page-change listener, category clicks and the emoji button. The attribute constructors inflate
 * the content invisible; only setupEmoticons fills it in and shows it. The one-argument
 * constructor inflates nothing.
 */
package com.bratetix.commonapp.widget.view.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.chat.emoji.EmoticonImgListFragment;
import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.emoticon.EmoticonCateItem;
import com.bratetix.commonapp.pojo.emoticon.EmoticonImgItem;
import com.bratetix.commonapp.pojo.emoticon.EmoticonItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.activity.base.BaseActivity;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.adapter.FragmentBannerAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import lib.recyclerview.LinearLayoutManager;
import lib.viewpager.banner.ConvenientBanner;
import res.asset.image.util.AssetImageUtil;

public class EmoticonChatRL extends RelativeLayout implements View.OnClickListener {
    private ConvenientBanner banner;//显示表情的轮播器
    private MyRecyclerView cateRecycler;//表情类别
    private ImageView plusButton;//表情管理按钮
    private ImageView emojiButton;//emoji按钮
    /**
     * One entry per emoticon item, in the same order. Its selected flags are what the category
     * strip highlights.
     */
    private ArrayList<EmoticonCateItem> cateItems;
    private CateAdapter cateAdapter;
    /**
     * Never null after setupEmoticons, which swaps a null list for an empty one.
     */
    private ArrayList<EmoticonItem> emoticonItems;
    private BaseActivity activity;
    private EmoticonPagerAdapter pagerAdapter;
    private ArrayList<EmoticonImgListFragment> pages;
    private ArrayList<PlistQqEmojiInfo> emojiInfos;
    private int spanCount = 4;
    /**
     * The inflated child. slideContent, getViewHeight and the hidden offset act on it rather than
     * on this layout.
     */
    private View contentView;

    public EmoticonChatRL(Context context) {
        super(context);
    }

    /**
     * Copies each item's icon into a category cover, keeping the index order that ties category i
     * to page i+1. A null list gives an empty list.
     */
    private ArrayList<EmoticonCateItem> toCateItems(ArrayList<EmoticonItem> emoticonItems) {
        ArrayList<EmoticonCateItem> list = new ArrayList<>();
        if (emoticonItems == null) {
            return new ArrayList<>();
        }
        for (EmoticonItem item : emoticonItems) {
            EmoticonCateItem cateItem = new EmoticonCateItem();
            cateItem.cover = item.icon;
            list.add(cateItem);
        }
        return list;
    }

    /**
     * Builds one image entry per file name in the item, each carrying the item's dir.
     */
    private ArrayList<EmoticonImgItem> toImageItems(EmoticonItem item) {
        ArrayList<EmoticonImgItem> list = new ArrayList<>();
        for (String file : item.files) {
            EmoticonImgItem imgItem=new EmoticonImgItem();
            imgItem.dir=item.dir;
            imgItem.file=file;
            list.add(imgItem);
        }
        return list;
    }

    public EmoticonChatRL(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0, 0);
        initViews();
    }

    public EmoticonChatRL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle, 0);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public EmoticonChatRL(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initAttributes(context, attrs, defStyle, defStyleRes);
        initViews();
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle1, int defStyle2) {

    }

    private void initViews() {
        // Inflated without attaching, then added. It is left INVISIBLE rather than GONE so it
        // still gets laid out and has a height before setupEmoticons shows it.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_emoticon_chat, this, false);
        addView(contentView);
        contentView.setVisibility(View.INVISIBLE);
        banner = (ConvenientBanner) contentView.findViewById(R.id.cb_fragment);
        cateRecycler = (MyRecyclerView) contentView.findViewById(R.id.rv_cate);
        plusButton = (ImageView) contentView.findViewById(R.id.iv_plus_emoticon);
        emojiButton = (ImageView) contentView.findViewById(R.id.iv_emoji);
        plusButton.setOnClickListener(this);
        emojiButton.setOnClickListener(this);
    }

    /**
     * pages is created anew on every call, so a second call replaces the previous set.
     */
    private void initPages(FragmentManager manager) {
        pages = new ArrayList<>();
        EmoticonImgListFragment emojiFragment = new EmoticonImgListFragment();
        // The first page gets type "2" and no image list. Each item page gets type "3" with that
        // item's images.
        emojiFragment.setType("2");
        pages.add(emojiFragment);
        for (int i=0;i<emoticonItems.size();i++){
            EmoticonImgListFragment fragment = new EmoticonImgListFragment();
            fragment.setType("3");
            fragment.setEmoticonImgItems(toImageItems(emoticonItems.get(i)));
            pages.add(fragment);
        }
        pagerAdapter = new EmoticonPagerAdapter(activity, manager, pages);
        banner.setAdapter(pagerAdapter);
        // Keeps one page on each side of the current one alive.
        banner.getViewPager().setOffscreenPageLimit(1);
        // Starts on the emoji page with the emoji button selected and no category highlighted.
        banner.setCurrentItem(0);
        selectEmojiTab();
    }

    private void initCateList() {
        cateAdapter = new CateAdapter(getContext(), cateItems);
        cateRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        cateRecycler.setAdapter(cateAdapter);
    }

    private void selectEmojiTab() {
        emojiButton.setSelected(true);
        setCateSelected(-1);//取消选中
    }

    /**
     * Animates contentView's translationY to offy over anitime ms. Passing getViewHeight() moves
     * it down by its full height, which is the hidden position setupEmoticons uses; 0 returns it
     * to its laid-out position.
     */
    public void slideContent(float offy, long anitime) {
        contentView.animate().translationY(offy).setDuration(anitime);
    }

    /**
     * Height of contentView, 0 before its first layout.
     */
    public int getViewHeight(){
        return contentView.getHeight();
    }

    private void setPageListener() {
        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 0 is the emoji page. Page n highlights category n-1, e.g. page 3 selects
                // category 2.
                if (position == 0) {
                    selectEmojiTab();
                } else {
                    unselectEmojiTab();
                    setCateSelected(position - 1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void loadEmojiIcon() {
        // The emoji button's icon comes from the first entry of the cached emoji list, loaded from
        // assets at qq_emoji/<emojiK>.png, so that list must not be empty.
        emojiInfos = new PlistQqEmojiInfo().getEmojiListCache(getContext());
        String dir = emojiInfos.get(0).emojiK;
        Drawable drawable = null;
        dir = "qq_emoji/" + dir + ".png";
        drawable = AssetImageUtil.getDrawable(getContext(), dir);
        emojiButton.setImageDrawable(drawable);
    }

    /**
     * Order matters. cateItems must exist before initCateList, and cateAdapter before initPages,
     * whose selectEmojiTab call notifies the adapter. A null list is treated as empty. When
     * hidden, the content is shifted down by its own height, applied after the first layout if
     * none has happened yet.
     */
    public void setupEmoticons(BaseActivity activity, ArrayList<EmoticonItem> list, FragmentManager manager, boolean isEmoticonShow) {
        this.activity = activity;
        this.emoticonItems = list;
        if (emoticonItems == null) {
            emoticonItems = new ArrayList<>();
        }
        cateItems = toCateItems(emoticonItems);
        loadEmojiIcon();
        initCateList();
        setPageListener();
        initPages(manager);

        // Hidden start: the content is offset by its height, measured now if layout has already
        // happened, otherwise on the first layout change.
        if (!isEmoticonShow) {
            if (getViewHeight() == 0) {
                contentView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                        // Removed first so the offset is applied only once. bottom - top is the
                        // laid-out height.
                        v.removeOnLayoutChangeListener(this);
                        v.setTranslationY(bottom - top);
                    }
                });
            } else {
                contentView.setTranslationY(getViewHeight());//已经隐藏
            }
        }
        // Shown only once the hidden offset is applied or scheduled.
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opens the activity registered as SHOPSINGLEACTIVITY with SHOPINDEX 3, using the activity
        // given to setupEmoticons.
        if (id == R.id.iv_plus_emoticon) {
            Intent intent = new Intent();
            intent.putExtra("SHOPINDEX", 3);
            ActivityRegistry.createActivity("SHOPSINGLEACTIVITY").start(activity, intent);

        } else if (id == R.id.iv_emoji) {
            // Jumps to the emoji page and also sets the tab state directly, so the state is right
            // even if no page-change event follows.
            banner.setCurrentItem(0);
            selectEmojiTab();
        }
    }


    /**
     * Holds the same list object as the outer cateItems, so flag changes made by setCateSelected
     * show on the next notify.
     */
    private class CateAdapter extends AbsDataAdapter<CateViewHolder, EmoticonCateItem> {
        private ArrayList<EmoticonCateItem> cateItems;

        public CateAdapter(Context context, ArrayList<EmoticonCateItem> cateItems) {
            super(context, cateItems);
            this.cateItems = cateItems;
        }

        @Override
        protected CateViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new CateViewHolder(view);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_emoticon_cate_list, parent, false);
        }

        @Override
        protected void afterBindViewHolder(CateViewHolder holder, int position) {
            EmoticonCateItem emoticonCateItem = cateItems.get(position);
            // The row's selected state mirrors the item's flag on every bind, because rows are
            // reused.
            if (emoticonCateItem.selected) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            GlideImageLoader.loadUrlPlaceholder(getContext(),holder.icon,emoticonCateItem.cover);
            // A new listener on each bind captures the current position.
            holder.itemView.setOnClickListener(new CateClickListener(position));
        }
    }

    private class CateClickListener implements View.OnClickListener {

        private int position;

        public CateClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Category position maps to page position + 1. The selection is set here directly, and
            // the page listener sets the same state when the page changes.
            unselectEmojiTab();
            setCateSelected(position);
            banner.setCurrentItem(position + 1);
        }
    }

    private void unselectEmojiTab() {
        emojiButton.setSelected(false);
    }

    /**
     * Clears every flag, then sets the one at position. -1 leaves none selected; any other value
     * must be a valid index. The whole strip is then rebound.
     */
    private void setCateSelected(int position) {
        Iterator<EmoticonCateItem> iterator = cateItems.iterator();
        while (iterator.hasNext()) {
            iterator.next().selected = false;
        }
        if (position > -1) {
            cateItems.get(position).selected = true;
        }
        cateAdapter.notifyDataSetChanged();
    }

    private class CateViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;

        public CateViewHolder(@NonNull View itemView) {
            super(itemView);
            icon=(ImageView) itemView.findViewById(R.id.iv_icon);
        }
    }

    private class EmoticonPagerAdapter extends FragmentBannerAdapter<EmoticonImgListFragment> {

        public EmoticonPagerAdapter(Context context, FragmentManager fm, ArrayList<EmoticonImgListFragment> list) {
            super(context, fm, list);
        }


    }

}
