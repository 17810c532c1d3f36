/*
 * Binds tags into cells whose layout file, size, text style and tap behaviour depend on layoutUI,
 * while layoutType chooses between fixed widths and content widths. The owning view pushes these
 * settings in through setters. layoutUI must be set before views are created, because
 * createItemView picks the layout file from it. A tap either starts the activity registered as
 * TAGLIVEACTIVITY with the tapped tag and the whole list, or, for layouts 2 to 4, makes the tapped
 * tag the only selected one and reports it. When scrolling on select is enabled, binding a
 * selected cell scrolls the parent list.
 */
package com.bratetix.commonapp.widget.view.live.tagview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.tag.TagItem;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.widget.view.live.noimgtagview.TagClickListener;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.util.DisplayUtil;

public class LiveTagAdapter extends AbsDataAdapter<LiveTagViewHolder, TagItem> {
    private Activity activity;
    private TagClickListener clickListener;
    private int itemWidth;
    private int itemHeight;
    private int iconSize;
    private boolean boldText = false;

    /**
     * 1 uses the fixed itemWidth. 2 uses the content width, except in layout 4, where each
     * selection state has its own fixed width.
     */
    private int layoutType = 1;
    /**
     * When left at 0, it inflates the same file as layout 1 but gets none of the per-layout
     * sizing, and taps do nothing unless attached is set.
     */
    private int layoutUI;
    /**
     * When true, a tap starts the activity whatever the layout is.
     */
    private boolean attached=false;

    /**
     * Number of positions before a selected cell that the parent list scrolls to.
     */
    private int scrollOffset=2;

    private boolean scrollOnSelect=false;

    private MyRecyclerView parentRecycler;

    public LiveTagAdapter(Context context, ArrayList<TagItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        // Layouts 3 and 6 share one file, and any value outside 1 to 6 falls back to the layout 1
        // file.
        if (layoutUI == 1) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag, parent, false);
        }
        if (layoutUI == 2) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_noimg, parent, false);
        }
        if (layoutUI == 3) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_ui6, parent, false);
        }
        if (layoutUI == 4) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_ui4, parent, false);
        }
        if (layoutUI == 5) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_ui5, parent, false);
        }
        if (layoutUI == 6) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag_ui6, parent, false);
        }
        return LayoutInflater.from(getContext()).inflate(R.layout.item_hot_tag, parent, false);
    }

    @Override
    protected void afterBindViewHolder(LiveTagViewHolder holder, int position) {
        TagItem item = getItem(position);
        // The bound position is written back onto the item; the owning view later reads it to
        // scroll near a selected tag.
        item.position=position;
        // Sizes are set on every bind because recycled cells keep their previous params. Layouts 2
        // and 3 with any other layoutType leave the width the recycled view already had.
        if (layoutUI == 1) {
            holder.itemView.getLayoutParams().width = itemWidth;
            holder.itemView.getLayoutParams().height = itemHeight;
        } else if (layoutUI == 2) {
            if (layoutType == 1) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (layoutType == 2) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (layoutUI == 3) {
            if (layoutType == 1) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (layoutType == 2) {
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
        } else if (layoutUI == 4) {
            if (layoutType == 1) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (layoutType == 2) {
                // Example: in layout 4 with layoutType 2, a selected cell is 89dp wide and the
                // others 60dp, which is 178 and 120 pixels at density 2. Changing the selection
                // therefore changes cell widths.
                if(item.selected) {
                    holder.itemView.getLayoutParams().width = DisplayUtil.dip2px(89f, getContext());
                }else{
                    holder.itemView.getLayoutParams().width = DisplayUtil.dip2px(60f, getContext());
                }
            }
        } else if (layoutUI == 5) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }

        // Only layouts that contain iv_icon get an icon sized and loaded; iconSize is 0 until
        // setItemSize is called.
        if (holder.iconView != null) {
            holder.iconView.getLayoutParams().width = iconSize;
            holder.iconView.getLayoutParams().height = iconSize;
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.iconView, ApiUrls.imgUrl(item.img));
        }

        if (layoutUI == 2) {
            if (item.selected) {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.VISIBLE);
                }
                // Bold is switched both on and off, because a recycled cell may still carry the
                // bold face of a selected item.
                if (boldText) {
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                // The size is read as a pixel dimension and applied in pixels, so it is not scaled
                // a second time.
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hottag_txt_on));
            } else {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.INVISIBLE);
                }
                if (boldText) {
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.dimen_hottag_txt));
            }
            holder.nameView.setSelected(item.selected);
        } else if(layoutUI==3){
            holder.nameView.setSelected(item.selected);
        }else if(layoutUI==6){
            // Layout 6 shows every name in the selected state, whatever the item's flag says.
            holder.nameView.setSelected(true);
        }else if(layoutUI==4){
            holder.nameView.setSelected(item.selected);
        }else if(layoutUI==5){
            if(holder.iconView!=null){
                // In layout 5 the icon must sit inside a ConstraintLayout for this cast to work.
                ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) holder.iconView.getLayoutParams();
                if(item.selected){
                    layoutParams.matchConstraintPercentWidth = 1.0f;
                }else {
                    layoutParams.matchConstraintPercentWidth = 1.0f;
                }
                // Setting the params back requests a layout pass so the change is applied.
                holder.iconView.setLayoutParams(layoutParams);
            }
        }

        // This runs during binding, so it fires whenever a selected cell is bound, including after
        // every notifyDataSetChanged. Example: with an offset of 2, a selected tag at position 5
        // scrolls to 3, and one at position 1 clamps to 0.
        if(scrollOnSelect){
            if(item.selected){
                if(parentRecycler!=null){
                    int pos=position-scrollOffset;
                    if(pos<0){
                        pos=0;
                    }
                    parentRecycler.smoothScrollToPosition(pos,150f);
                }
            }
        }

        if (holder.nameView != null) {
            holder.nameView.setText(item.name);
        }
        // A fresh handler on each bind ties the click to the item the cell now shows.
        holder.itemView.setOnClickListener(new ItemClickHandler(item));
    }

    @Override
    protected LiveTagViewHolder createViewHolder(ViewGroup parent, View v, int viewType) {
        return new LiveTagViewHolder(v);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setAttached(boolean attch) {
        this.attached = attch;
    }

    public void setItemClickListener(TagClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setLayoutType(int layoutType) {
        this.layoutType = layoutType;
    }

    public void setLayoutUI(int layoutUI) {
        this.layoutUI = layoutUI;
    }

    public void setParentRecyclerView(MyRecyclerView rv){
        this.parentRecycler=rv;
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public void setScrollOnSelect(boolean scrollOnSelect) {
        this.scrollOnSelect = scrollOnSelect;
    }

    public void setItemSize(int itemWidth, int itemHeight, int iconSize) {
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
        this.iconSize = iconSize;
    }

    public void setBoldText(boolean bold) {
        this.boldText = bold;
    }

    private class ItemClickHandler implements View.OnClickListener {

        private TagItem item;

        public ItemClickHandler(TagItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Layouts 1 and 6, or any layout when attached is set, start an activity instead of
            // changing the selection.
            if (layoutUI == 1
                    || layoutUI == 6
                    || attached) {
                Intent intent = new Intent();
                intent.putExtra("TAG", item);
                intent.putExtra("TAGLIST", getDatas());
                if (layoutUI == 6) {
                    intent.putExtra("MODE", 77);
                }
                // The activity must have been set through setActivity before a tap, since it is
                // passed straight to the registry.
                ActivityRegistry.createActivity("TAGLIVEACTIVITY")
                        .startActivity(activity, intent);
            } else if (layoutUI == 2
                    || layoutUI == 3
                    || layoutUI == 4) {
                // Re-tapping the selected tag skips the redraw but still notifies the listener. In
                // layout 5, taps do nothing unless attached is set.
                if (!item.selected) {
                    ArrayList<TagItem> tagItems = getDatas();
                    // The loop variable shadows the captured field; after the loop, item again
                    // refers to the tapped tag.
                    for (TagItem item : tagItems) {
                        item.selected = false;
                    }
                    item.selected = true;
                    notifyDataSetChanged();
                }
                if (clickListener != null) {
                    clickListener.onTagClick(item);
                }
            }
        }
    }

}
