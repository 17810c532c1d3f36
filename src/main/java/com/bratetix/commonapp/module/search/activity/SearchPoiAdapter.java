/*
 * Shows a list of PoiItem texts, one row each, and passes a tapped row's item to a listener set by
 * the owner. AbsDataAdapter owns the data list and the binding flow, and this class supplies the
 * row view, the holder and the per-row binding.
 */
package com.bratetix.commonapp.module.search.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.setting.help.adapter.QuestionItemHolder;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.io.Serializable;
import java.util.ArrayList;

public class SearchPoiAdapter extends AbsDataAdapter<SearchPoiAdapter.PoiViewHolder, SearchPoiAdapter.PoiItem> {
    private PoiItemClickListener clickListener;

    public SearchPoiAdapter(Context context, ArrayList<PoiItem> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_search_poi_list, parent, false);
    }

    @Override
    protected void afterBindViewHolder(PoiViewHolder holder, int position) {
        // The click listener is set again on every bind and captures the item at this position, so
        // a recycled row reports its current item. When no listener is set, taps are ignored.
        final PoiItem item = getItem(position);
        holder.titleText.setText(item.text);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SearchPoiAdapter.this.clickListener != null) {
                    SearchPoiAdapter.this.clickListener.onPoiItemClick(item);
                }
            }
        });
    }

    @Override
    protected PoiViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new PoiViewHolder(view);
    }

    /**
     * Can be called at any time; rows bound before this call still reach the new listener because
     * it is looked up when the click happens.
     */
    public void setPoiItemClickListener(PoiItemClickListener poiItemOnClickListener) {
        clickListener = poiItemOnClickListener;
    }

    /**
     * Holds only the display text; it is Serializable, so it can be stored in Android extras.
     */
    public static class PoiItem implements Serializable {
        public String text;
    }

    public interface PoiItemClickListener {
        void onPoiItemClick(PoiItem item);
    }

    /**
     * Looks up the row's tv_text view once, when the holder is created, so each bind only sets its
     * text.
     */
    public class PoiViewHolder extends QuestionItemHolder {
        public TextView titleText;
        public PoiViewHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView.findViewById(R.id.tv_text);
        }
    }
}
