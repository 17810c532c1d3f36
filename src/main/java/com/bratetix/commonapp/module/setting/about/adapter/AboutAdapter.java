/*
 * Binds AboutItem rows to a list: each row shows its title and, when tapped, opens the item's web
 * address through the WEBACTIVITY route with that title. createItemView and createViewHolder
 * supply the row layout and holder for the base adapter. afterBindViewHolder then fills them in.
 */
package com.bratetix.commonapp.module.setting.about.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.pojo.setting.about.AboutItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class AboutAdapter extends AbsDataAdapter<AboutViewHolder, AboutItem> {
    /**
     * Used to start the web page and set separately from the constructor context; it stays null
     * until setActivity is called.
     */
    private Activity activity;

    public AboutAdapter(Context c, ArrayList<AboutItem> data) {
        super(c, data);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_about_list, parent, false);
    }

    @Override
    protected AboutViewHolder createViewHolder(ViewGroup parent, View itemView, int type) {
        return new AboutViewHolder(itemView);
    }

    @Override
    protected void afterBindViewHolder(AboutViewHolder holder, int position) {
        AboutItem item = getItem(position);
        holder.titleView.setText(item.title);
        // A fresh listener is attached on each bind, so a recycled row opens the item it currently
        // shows.
        holder.itemView.setOnClickListener(new AboutItemClickListener(item));

    }

    private class AboutItemClickListener implements View.OnClickListener {

        private AboutItem item;

        public AboutItemClickListener(AboutItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Taps do nothing until setActivity is called; AboutActivity sets it right after
            // constructing the adapter.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("URL", item.http_address);
            intent.putExtra("TITLE", item.title);
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
