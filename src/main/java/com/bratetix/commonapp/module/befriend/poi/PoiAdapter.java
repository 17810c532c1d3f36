/*
 * Lists location entries, each showing its address and a radio button, and keeps at most one entry
 * checked. Binding reads the address and checked flag from the list item. A click clears the flag
 * on every item, sets it on the clicked one, redraws the whole list, then reports the position to
 * the registered listener. The first constructor keeps a reference to the list it is given, so
 * flag changes land in the caller's own objects.
 */
package com.bratetix.commonapp.module.befriend.poi;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.befriend.AmapPoiItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class PoiAdapter extends AbsDataAdapter<PoiAdapter.PoiViewHolder, AmapPoiItem> {
    private ArrayList<AmapPoiItem> items;
    private ItemClickListener listener;

    public PoiAdapter(Context context, ArrayList<AmapPoiItem> datas) {
        super(context, datas);
        items = datas;
    }

    @Override
    public View createItemView(ViewGroup viewGroup, int viewType) {
        // Passing false for attachToRoot leaves it to RecyclerView to add the row to the parent.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_list_location_poi, viewGroup, false);
    }

    @Override
    protected void afterBindViewHolder(PoiViewHolder poiViewHolder, int position) {
        AmapPoiItem currentItem = getItem(position);
        poiViewHolder.addressText.setText(currentItem.adress);
        // The radio state is set from the item rather than left to the view, so a recycled row
        // doesn't keep another row's check.
        poiViewHolder.checkButton.setChecked(currentItem.isChecked);
        poiViewHolder.checkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // single selection: uncheck all, then check the clicked one
                for (int i = 0; i < getItemCount(); i++) {
                    items.get(i).setChecked(false);
                }
                items.get(position).setChecked(true);
                // Rebinds every row so the previously checked radio shows unchecked; this also
                // gives each row a listener with its current position.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    protected PoiViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        return new PoiViewHolder(convertView);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows.
        return items != null ? items.size() : 0;
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public PoiAdapter(Context context, int layoutId, ArrayList<AmapPoiItem> datas) {
        super(context, layoutId, datas);
    }

    public interface ItemClickListener {
        void onItemClick(int position);
    }

    public class PoiViewHolder extends RecyclerView.ViewHolder {
        public TextView addressText;
        public RadioButton checkButton;

        public PoiViewHolder(View itemView) {
            super(itemView);
            addressText = (TextView) itemView.findViewById(R.id.tv_poi_adress);
            checkButton = (RadioButton) itemView.findViewById(R.id.rb_poi_check);
        }
    }
}
