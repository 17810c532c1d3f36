/*
 * Shows one category row: a title and up to three live entries in fixed numbered slots, taken from
 * one SpecTagItem in a list. setData picks the tag at index and hides the row when that tag has no
 * live items. Otherwise it sets the title, fills the slots through bindLives and builds a TagItem
 * list from all the tags for the category tap. Every click path reads fields that setData sets
 * (liveItems, selectedTag, action, tagItems), and action must be non-null because it is compared
 * with equals. When action is "live_skillcatelist", the row shows skill names and prices and sends
 * skill and user callbacks. Any other value shows live titles and category names and sends live
 * and tag callbacks, all through an optional SpecTagListener.
 */
package com.bratetix.commonapp.module.hot.spectag;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.room.extra.audio.type.VoiceTypeView;
import com.bratetix.commonapp.pojo.livelist.LiveItem;
import com.bratetix.commonapp.pojo.livelist.SpecTagItem;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.CoverIconsView;
import com.bratetix.commonapp.widget.view.live.GenderView;
import com.bratetix.commonapp.widget.view.live.LiveTitleView;
import com.bratetix.commonapp.widget.view.live.StatusView;

import java.util.ArrayList;

import lib.util.ListUtil;
import lib.util.StringUtil;

/**
 * 一行 最多三个直播间
 */
public class SpecTagLineView extends LinearLayout implements View.OnClickListener {
    private LinearLayout cateLayout;
    private TextView cateText;
    /**
     * Full tag list from setData; it is used only to build tagItems.
     */
    private ArrayList<SpecTagItem> specTagItems;

    private LinearLayout user1Layout;
    private RelativeLayout cover1Layout;
    private ImageView cover1Image;
    private CoverIconsView cover1Icons;
    private StatusView status1View;
    private RelativeLayout user1Item;
    private LiveTitleView title1View;
    private TextView people1Text;
    /**
     * Live entries of the selected tag; slot i shows and reports liveItems.get(i).
     */
    private ArrayList<LiveItem> liveItems;
    private VoiceTypeView voiceType1View;
    private LinearLayout user2Layout;
    private RelativeLayout cover2Layout;
    private ImageView cover2Image;
    private CoverIconsView cover2Icons;
    private StatusView status2View;
    private RelativeLayout user2Item;
    private LiveTitleView title2View;
    private TextView people2Text;
    private VoiceTypeView voiceType2View;
    private LinearLayout user3Layout;
    private RelativeLayout cover3Layout;
    private ImageView cover3Image;
    private CoverIconsView cover3Icons;
    private StatusView status3View;
    private RelativeLayout user3Item;
    private LiveTitleView title3View;
    private TextView people3Text;
    private VoiceTypeView voiceType3View;

    public void setListener(SpecTagListener listener) {
        this.listener = listener;
    }

    /**
     * Optional; every callback path checks it for null before calling.
     */
    private SpecTagListener listener;
    private GenderView gender1View;
    private GenderView gender2View;
    private GenderView gender3View;
    private TextView name1View;
    private TextView name2View;
    private TextView name3View;
    /**
     * Position in specTagItems of the tag on show, passed back through onTagsClick.
     */
    private int selectedIndex;

    /**
     * Mode string from setData, compared with "live_skillcatelist" when binding, on cover taps and
     * on the category tap.
     */
    private String action;
    /**
     * One TagItem per SpecTagItem, with cateid as id and catename as name, in the same order so
     * that selectedIndex points at the shown tag.
     */
    private ArrayList<TagItem> tagItems;
    private SpecTagItem selectedTag;

    public SpecTagLineView(Context context) {
        super(context);
        initViews();
    }

    public SpecTagLineView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SpecTagLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public SpecTagLineView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * Views are found by numbered ids, so slot n uses the ids ending in n. Listeners go only on
     * views the layout provides, and onClick maps each id back to a slot index.
     */
    private void initViews() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.layout_spec_tagline, this, true);
        cateLayout = rootView.findViewById(R.id.cateLL);
        cateText = rootView.findViewById(R.id.tv_cate);

        user1Layout = rootView.findViewById(R.id.user1PLL);
        cover1Layout = rootView.findViewById(R.id.cover1RL);
        cover1Image = rootView.findViewById(R.id.iv_cover1);
        cover1Icons = rootView.findViewById(R.id.coverIconsView1);
        status1View = rootView.findViewById(R.id.statusView1);

        user1Item = rootView.findViewById(R.id.user1RL);
        title1View = rootView.findViewById(R.id.livetitleView1);
        people1Text = rootView.findViewById(R.id.tv_num1);
        voiceType1View = rootView.findViewById(R.id.voiceTypeView1);


        user2Layout = rootView.findViewById(R.id.user2PLL);
        cover2Layout = rootView.findViewById(R.id.cover2RL);
        cover2Image = rootView.findViewById(R.id.iv_cover2);
        cover2Icons = rootView.findViewById(R.id.coverIconsView2);
        status2View = rootView.findViewById(R.id.statusView2);
        user2Item = rootView.findViewById(R.id.user2RL);
        title2View = rootView.findViewById(R.id.livetitleView2);
        people2Text = rootView.findViewById(R.id.tv_num2);
        voiceType2View = rootView.findViewById(R.id.voiceTypeView2);

        user3Layout = rootView.findViewById(R.id.user3PLL);
        cover3Layout = rootView.findViewById(R.id.cover3RL);
        cover3Image = rootView.findViewById(R.id.iv_cover3);
        cover3Icons = rootView.findViewById(R.id.coverIconsView3);
        status3View = rootView.findViewById(R.id.statusView3);
        user3Item = rootView.findViewById(R.id.user3RL);
        title3View = rootView.findViewById(R.id.livetitleView3);
        people3Text = rootView.findViewById(R.id.tv_num3);
        voiceType3View = rootView.findViewById(R.id.voiceTypeView3);

        gender1View = rootView.findViewById(R.id.iv_gender1);
        gender2View = rootView.findViewById(R.id.iv_gender2);
        gender3View = rootView.findViewById(R.id.iv_gender3);

        name1View = rootView.findViewById(R.id.tv_name1);
        name2View = rootView.findViewById(R.id.tv_name2);
        name3View = rootView.findViewById(R.id.tv_name3);


        if (cover1Layout != null) {
            cover1Layout.setOnClickListener(this);
        }
        if (cover2Layout != null) {
            cover2Layout.setOnClickListener(this);
        }
        if (cover3Layout != null) {
            cover3Layout.setOnClickListener(this);
        }
        if (user1Item != null) {
            user1Item.setOnClickListener(this);
        }
        if (user3Item != null) {
            user3Item.setOnClickListener(this);
        }
        if (user2Item != null) {
            user2Item.setOnClickListener(this);
        }

        if (cateLayout != null) {
            cateLayout.setOnClickListener(this);
        }
    }

    /**
     * Ignores taps that come before any data, or on a slot past the end of the list, such as index
     * 2 with two items. In skill mode it reports the anchor id with the selected tag's
     * skill_cateid; otherwise it reports the whole LiveItem.
     */
    private void onCoverClick(int index) {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            return;
        }
        if (index >= liveItems.size()) {
            return;
        }
        if (listener != null) {
            if (action.equals("live_skillcatelist")) {
                listener.onUserClick(liveItems.get(index).anchor.id, selectedTag.skill_cateid);
            } else {
                listener.onLiveItemClick(liveItems.get(index));
            }
        }
    }

    /**
     * Uses the same bounds checks as onCoverClick, then reports the anchor through onAnchorClick
     * in both modes.
     */
    private void onUserItemClick(int index) {
        if (ListUtil.isEmptyOrNull(liveItems)) {
            return;
        }
        if (index >= liveItems.size()) {
            return;
        }
        if (listener != null) {
            listener.onAnchorClick(liveItems.get(index));
        }
    }

    /**
     * Fills slot i while i is below both size and 3, so entries past the third are never shown.
     * Each filled slot is made VISIBLE again here, which undoes any hiding left from an earlier
     * bind.
     */
    private void bindLives() {
        int size = liveItems.size();
        for (int i = 0; i < size && i < 3; i++) {
            LiveItem liveItem = liveItems.get(i);

            // Uses default_balance2 when the anchor's balance2 is empty or null. Only the
            // skill-mode title uses this text.
            String texti8n = "";
            if (StringUtil.isEmptyOrNull(liveItem.anchor.balance2)) {
                texti8n = getResources().getString(R.string.default_balance2);
            } else {
                texti8n = liveItem.anchor.balance2;
            }
            if (i == 0) {
                user1Layout.setVisibility(VISIBLE);
                GlideImageLoader.loadUrlPlaceholder(getContext(), cover1Image, ApiUrls.imgUrl(liveItem.getAnchor().live_banner));
                // The skill-mode title is price + texti8n + "/" + unit_num + unit. For example,
                // skill_price "20", texti8n "B", unit_num "1" and skill_price_unit "h" give
                // "20B/1h".
                if (action.equals("live_skillcatelist")) {
                    title1View.setLiveTitle(liveItem.anchor.skill_price + texti8n + "/" +
                            liveItem.anchor.unit_num + liveItem.anchor.skill_price_unit);
                } else {
                    title1View.setLiveTitle(liveItem.showtitle);
                }
                cover1Icons.setCoverIcons(0, liveItem.img1, liveItem.img2, liveItem.img3, liveItem.img4);
                status1View.setData(liveItem);
                // The voice type, people count, gender and name views are optional in the layout
                // and are skipped when absent; the cover, title, icons and status views are used
                // without a check.
                if (voiceType1View != null) {
                    voiceType1View.setVoiceType(liveItem.voice_type);
                    voiceType1View.showCategory(liveItem.showcatename, liveItem.cate_bg_color);
                    voiceType1View.setVisibility(VISIBLE);
                }
                if (people1Text != null) {
                    people1Text.setText(liveItem.people_num);
                }

                if (gender1View != null) {
                    gender1View.setGender(liveItem.getAnchor().gender);
                }
                if (name1View != null) {
                    name1View.setText(liveItem.getAnchor().nickname);
                }
            } else if (i == 1) {
                user2Layout.setVisibility(VISIBLE);
                GlideImageLoader.loadUrlPlaceholder(getContext(), cover2Image, ApiUrls.imgUrl(liveItem.getAnchor().live_banner));
                if (action.equals("live_skillcatelist")) {
                    title2View.setLiveTitle(liveItem.anchor.skill_price + texti8n + "/" +
                            liveItem.anchor.unit_num + liveItem.anchor.skill_price_unit);
                } else {
                    title2View.setLiveTitle(liveItem.showtitle);
                }
                cover2Icons.setCoverIcons(0, liveItem.img1, liveItem.img2, liveItem.img3, liveItem.img4);
                status2View.setData(liveItem);
                if (voiceType2View != null) {
                    voiceType2View.setVoiceType(liveItem.voice_type);
                    voiceType2View.showCategory(liveItem.showcatename, liveItem.cate_bg_color);
                    voiceType2View.setVisibility(VISIBLE);
                }
                if (people2Text != null) {
                    people2Text.setText(liveItem.people_num);
                }

                if (gender2View != null) {
                    gender2View.setGender(liveItem.getAnchor().gender);
                }
                if (name2View != null) {
                    name2View.setText(liveItem.getAnchor().nickname);
                }
            } else if (i == 2) {
                user3Layout.setVisibility(View.VISIBLE);
                GlideImageLoader.loadUrlPlaceholder(getContext(), cover3Image, ApiUrls.imgUrl(liveItem.getAnchor().live_banner));
                if (action.equals("live_skillcatelist")) {
                    title3View.setLiveTitle(liveItem.anchor.skill_price + texti8n + "/" +
                            liveItem.anchor.unit_num + liveItem.anchor.skill_price_unit);
                } else {
                    title3View.setLiveTitle(liveItem.showtitle);
                }
                cover3Icons.setCoverIcons(0, liveItem.img1, liveItem.img2, liveItem.img3, liveItem.img4);
                status3View.setData(liveItem);
                if (voiceType3View != null) {
                    voiceType3View.setVoiceType(liveItem.voice_type);
                    voiceType3View.showCategory(liveItem.showcatename, liveItem.cate_bg_color);
                    voiceType3View.setVisibility(VISIBLE);
                }

                if (people3Text != null) {
                    people3Text.setText(liveItem.people_num);
                }

                if (gender3View != null) {
                    gender3View.setGender(liveItem.getAnchor().gender);
                }
                if (name3View != null) {
                    name3View.setText(liveItem.getAnchor().nickname);
                }
            }
        }

        // Hides the slots that have no data, starting at index size. With size 1, slots 2 and 3
        // become INVISIBLE and keep their space, while slot 1 stays as set above. Counts 3 to 5
        // match no branch, so with three or more items nothing is hidden.
        for (; size < 6; size++) {
            if (size == 0) {
                user1Layout.setVisibility(View.INVISIBLE);
            } else if (size == 1) {
                user2Layout.setVisibility(View.INVISIBLE);
            } else if (size == 2) {
                user3Layout.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * index must be a valid position in data, or data.get throws. The tag, liveItems and action
     * are stored before the empty check, so a hidden row still holds them. selectedIndex and
     * tagItems are updated only when the tag has live items.
     */
    public void setData(ArrayList<SpecTagItem> data, int index, String action) {
        specTagItems = data;
        selectedTag = data.get(index);
        liveItems = selectedTag.data;
        this.action = action;
        if (ListUtil.isEmptyOrNull(liveItems)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);

        // In skill mode the row title is the tag's skill_name; otherwise it is catename.
        if (cateText != null) {
            if (this.action.equals("live_skillcatelist")) {
                cateText.setText(selectedTag.skill_name);
            } else {
                cateText.setText(selectedTag.catename);
            }
        }
        bindLives();
        selectedIndex = index;
        // Rebuilt on each non-empty call, in specTagItems order, so onTagsClick always gets the
        // whole list.
        tagItems = new ArrayList<>();
        for (SpecTagItem specTagItem : specTagItems) {
            TagItem item = new TagItem();
            item.id = specTagItem.cateid;
            item.name = specTagItem.catename;
            tagItems.add(item);
        }
    }

    /**
     * Covers and user areas pass their slot index to the two handlers. The category area sends
     * onSkillClick in skill mode, with the tag's cover_bg, skill_name and skill_cateid. Otherwise
     * it sends onTagsClick with all tags and the selected position.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover1RL: {
                this.onCoverClick(0);
            }
            break;
            case R.id.cover2RL: {
                this.onCoverClick(1);
            }
            break;
            case R.id.cover3RL: {
                this.onCoverClick(2);
            }
            break;
            case R.id.user1RL: {
                this.onUserItemClick(0);
            }
            break;
            case R.id.user2RL: {
                this.onUserItemClick(1);
            }
            break;
            case R.id.user3RL: {
                this.onUserItemClick(2);
            }
            break;
            case R.id.cateLL: {
                if (listener != null) {
                    if (action.equals("live_skillcatelist")) {
                        listener.onSkillClick(selectedTag.cover_bg, selectedTag.skill_name, selectedTag.skill_cateid);
                    } else {
                        listener.onTagsClick(tagItems, selectedIndex);
                    }
                }
            }
            break;
        }
    }

    /**
     * A concrete class whose methods do nothing, so callers override only the callbacks they need.
     * The row calls onUserClick and onSkillClick in skill mode, onLiveItemClick and onTagsClick
     * otherwise, and onAnchorClick in both modes.
     */
    public static class SpecTagListener {

        /**
         * selectedIndex is the position in tagItems of the tag this row shows.
         */
        public void onTagsClick(ArrayList<TagItem> tagItems, int selectedIndex) {

        }

        public void onSkillClick(String cover_bg, String skill_name, String skill_cateid) {

        }

        /**
         * id is the anchor id of the tapped slot's live item; skill_cateid comes from the selected
         * tag.
         */
        public void onUserClick(String id, String skill_cateid) {

        }

        public void onLiveItemClick(LiveItem liveItem) {

        }

        public void onAnchorClick(LiveItem liveItem) {

        }
    }
}
