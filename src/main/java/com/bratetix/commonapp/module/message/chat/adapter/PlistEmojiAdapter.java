/*
 * Shows emoji entries whose images are loaded from assets named after each entry's key, and
 * reports taps to a listener supplied by the caller. The base adapter's hooks are filled in here:
 * inflate the item layout, wrap it in a holder, then bind the image and the click handler for each
 * position. The listener must be set through setItemListener before any item is tapped, because
 * the click handler calls it directly.
 */
package com.bratetix.commonapp.module.message.chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.message.chat.emoji.PlistQqEmojiInfo;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import emojilib.core.text.handler.EmojiTextHandler;

public class PlistEmojiAdapter extends AbsDataAdapter<PlistEmojiAdapter.EmojiViewHolder, PlistQqEmojiInfo> {

    private EmojiItemListener listener;

    public PlistEmojiAdapter(Context context, ArrayList<PlistQqEmojiInfo> nowDates) {
        super(context, nowDates);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_emoji_list, parent, false);
    }

    @Override
    protected EmojiViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new EmojiViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(EmojiViewHolder holder, int position) {
        PlistQqEmojiInfo info = getItem(position);
        // A key of 12 gives the asset path qq_emoji/12.png, the same path scheme EmojiSpanHelper
        // uses for spans.
        String imgPath = "qq_emoji/"+info.emojiK+".png";
        Drawable drawable = EmojiTextHandler.loadAssetDrawable(getContext(), imgPath);
        // The loader can return null for a missing asset; bounds are set only for a real drawable,
        // and a null one simply clears the image.
        if (drawable != null) {
            drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
        }
        holder.image.setImageDrawable(drawable);
        int width = holder.itemView.getWidth();
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEmojiClick(info);
            }
        });
    }

    public void setItemListener(EmojiItemListener listener) {
        this.listener = listener;
    }

    public class EmojiViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;

        public EmojiViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_emoji);
        }
    }

    public static class EmojiItemListener {
        public void onEmojiClick(PlistQqEmojiInfo emoji) {

        }
    }
}
