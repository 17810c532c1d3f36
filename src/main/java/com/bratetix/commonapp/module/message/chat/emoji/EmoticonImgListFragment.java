/*
 * Sheet page that shows either the built-in emoji grid or a sticker grid, chosen by type, and
 * publishes each tap as an event on the default EventBus instead of calling back to a listener.
 * Its base-class hooks split the setup: restoreState supplies the layout id, initViews looks up
 * the recycler view, and loadData picks the list and fills that view. setType and
 * setEmoticonImgItems only take effect when called before loadData, since that is where both are
 * read. Emoji entries come from the list cached in shared preferences; stickers are whatever list
 * the caller supplied.
 */
package com.bratetix.commonapp.module.message.chat.emoji;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.message.chat.adapter.PlistEmojiAdapter;
import com.bratetix.commonapp.pojo.emoticon.EmojiClickEvent;
import com.bratetix.commonapp.pojo.emoticon.EmoticonClickEvent;
import com.bratetix.commonapp.pojo.emoticon.EmoticonImgItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.layout.AttrConstraintLayout;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.base.ClickableSheetFragment;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.GridLayoutManager;

import org.greenrobot.eventbus.EventBus;

public class EmoticonImgListFragment extends ClickableSheetFragment {

    /**
     * Only the exact string "2" selects the emoji grid; any other value, including the default
     * "3", selects stickers. It must not be null, since loadData calls equals on it.
     */
    private String type = "3"; //"2"-表情，其他-贴图
    private MyRecyclerView emojiList;

    public void setType(String mType) {
        this.type = mType;
    }

    private EmoticonAdapter emoticonAdapter;
    private PlistEmojiAdapter emojiAdapter;
    /**
     * Column count of the sticker grid, also passed to the spacing calculation so cell spacing
     * matches the columns; the emoji grid uses a fixed 7 instead.
     */
    private int spanCount = 4;
    private GridLayoutManager gridLayoutManager;
    private ArrayList<EmoticonImgItem> emoticonItems;
    private ArrayList<PlistQqEmojiInfo> emojiItems;


    public void setEmoticonImgItems(ArrayList<EmoticonImgItem> mEmoticonImgItems) {
        emoticonItems = mEmoticonImgItems;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        emojiList = (MyRecyclerView) findViewById(R.id.rv_list);
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        setLayoutId(R.layout.fragment_emoticon_img_list);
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
    protected void loadData(Bundle savedInstanceState) {
        if (type.equals("2")) {
            setupEmojiList(emojiList);
        } else {
            setupEmoticonList(emojiList);
        }
    }


    private void setupEmojiList(MyRecyclerView rv_emoji) {
        //这里获取表情列表
        PlistQqEmojiInfo info = new PlistQqEmojiInfo();
        // Null when the list was never saved or its JSON fails to parse, so this grid shows
        // entries only after saveEmojiListCache has run earlier.
        emojiItems = info.getEmojiListCache(getHostContext());
        emojiAdapter = new PlistEmojiAdapter(getHostContext(), emojiItems);
        emojiAdapter.setItemListener(new PlistEmojiAdapter.EmojiItemListener() {
            @Override
            public void onEmojiClick(PlistQqEmojiInfo plistQqEmojiInfo) {
                super.onEmojiClick(plistQqEmojiInfo);
                // Any EventBus subscriber for EmojiClickEvent gets the tapped entry; this fragment
                // keeps no reference to where the emoji goes.
                EmojiClickEvent event = new EmojiClickEvent();
                event.plistQqEmojiInfo = plistQqEmojiInfo;
                EventBus.getDefault().post(event);
            }
        });
        gridLayoutManager = new GridLayoutManager(getContext(), 7);
        rv_emoji.setLayoutManager(gridLayoutManager);
        rv_emoji.setAdapter(emojiAdapter);
    }

    private void setupEmoticonList(MyRecyclerView rv_emoticon) {
        // The list is used as given and is null unless setEmoticonImgItems was called first.
        emoticonAdapter = new EmoticonAdapter(getContext(), emoticonItems);

        rv_emoticon.setLayoutManager(new GridLayoutManager(getContext(), spanCount, 1, false));
        rv_emoticon.setAdapter(emoticonAdapter);
    }


    private class EmoticonAdapter extends AbsDataAdapter<SpaceViewHolder, EmoticonImgItem> {

        public EmoticonAdapter(Context context, ArrayList<EmoticonImgItem> nowDates) {
            super(context, nowDates);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_emoticon_show_list, parent, false);
        }

        @Override
        protected SpaceViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new SpaceViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(SpaceViewHolder holder, int position) {
            // Spacing is recomputed only when the row root is an AttrConstraintLayout whose
            // attributes ask for it and give a positive item width; height may still be -1 and is
            // passed on unchecked.
            boolean isattr = holder.attrLayout == null ? false : holder.attrLayout.getAttrs().isMeasureSpace();
            if (isattr) {
                int width = holder.attrLayout != null ? holder.attrLayout.getAttrs().getItemWidth() : -1;
                int height = holder.attrLayout != null ? holder.attrLayout.getAttrs().getItemHeight() : -1;
                if (width > 0) {
                    mesureItemSpace(height, width, holder.leftSpace, holder.topSpace, holder.rightSpace, holder.bottomSpace, position, spanCount, 0);
                }
            }
            EmoticonImgItem item = getItem(position);
            // Loading uses the URL built by imgUrl, while the click event carries only the
            // relative dir + file, so "a/" and "b.png" give "a/b.png".
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.cover, ApiUrls.imgUrl(item.dir + item.file));
            // A fresh listener per bind replaces the one left on a recycled item view, so a tap
            // always reports the item currently shown.
            EmoticonClickListener emoticonClickListener = new EmoticonClickListener(item.dir + item.file);
            holder.itemView.setOnClickListener(emoticonClickListener);
        }


        private class EmoticonClickListener implements View.OnClickListener {

            private String url;

            public EmoticonClickListener(String url) {
                this.url = url;
            }

            @Override
            public void onClick(View v) {
                EmoticonClickEvent event = new EmoticonClickEvent();
                event.path = url;
                EventBus.getDefault().post(event);
            }
        }

    }

    private class SpaceViewHolder extends RecyclerView.ViewHolder {
        public AttrConstraintLayout attrLayout;
        public View bottomSpace;
        public View rightSpace;
        public View leftSpace;
        public View topSpace;

        public ImageView cover;

        public SpaceViewHolder(@NonNull
                               View view) {
            super(view);

            // Any of these lookups yields null if the item layout lacks that id, which is why
            // attrLayout is checked for null before use.
            attrLayout = view.findViewById(R.id.attrCL);
            bottomSpace = view.findViewById(R.id.v_bottom_space);
            rightSpace = view.findViewById(R.id.v_right_space);
            leftSpace = view.findViewById(R.id.v_left_space);
            topSpace = view.findViewById(R.id.v_top_space);
            cover = view.findViewById(R.id.iv_cover);
        }
    }
}
