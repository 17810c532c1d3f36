/*
 * Backs a grouped help list: each QuestionItem row is shown under a header built from its type
 * fields, and tapping a row opens a web page for it. Header rows and item rows are inflated from
 * separate layouts into their own holders. The header key comes from typeid while the header label
 * comes from typename. Row clicks go through the router only after an Activity has been supplied
 * through setActivity.
 */
package com.bratetix.commonapp.module.setting.help.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.setting.help.QuestionItem;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.adapter.AbsGroupDataAdapter;

import java.util.ArrayList;

public class QuestionAdapter extends AbsGroupDataAdapter<QuestionGroupHolder, QuestionItemHolder, QuestionItem> {

    /**
     * Stays null until setActivity is called, and while it is null a row tap does nothing.
     */
    private Activity activity;

    public QuestionAdapter(Context context, ArrayList<QuestionItem> datas) {
        super(context, datas);
    }

    @Override
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_help_head, parent, false);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(R.layout.item_help_item, parent, false);
    }



    @Override
    protected void afterBindViewHolder(QuestionItemHolder holder, int position) {
        QuestionItem questionItem = getItem(position);
        holder.itemText.setText(questionItem.title);
        // A new listener is made on every bind and captures the item at this position, so a
        // recycled holder opens the item it currently shows.
        holder.itemView.setOnClickListener(new ItemClickListener(questionItem));
    }

    @Override
    protected QuestionGroupHolder createGroupHolder(ViewGroup parent, View view, int viewType) {
        return new QuestionGroupHolder(view);
    }

    @Override
    protected QuestionItemHolder createViewHolder(ViewGroup parent, View view, int viewType) {
        return new QuestionItemHolder(view);
    }

    @Override
    public String getHeaderString(int position) {
        // The header string for a position is the row's typeid, not the typename that is
        // displayed.
        return getItem(position).typeid;
    }

    @Override
    public void onBindHeaderViewHolder(QuestionGroupHolder holder, int position) {
        // An empty or null typename hides the header text instead of showing a blank label.
        if (TextUtils.isEmpty(getItem(position).typename)) {
            holder.headText.setVisibility(View.GONE);
        } else {
            holder.headText.setVisibility(View.VISIBLE);
            holder.headText.setText(getItem(position).typename);
        }
    }

    private class ItemClickListener implements View.OnClickListener {

        private QuestionItem item;

        public ItemClickListener(QuestionItem item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            // Checked at click time, so calling setActivity after rows are bound still enables
            // their clicks.
            if (activity == null) {
                return;
            }
            Intent intent = new Intent();
            // The extras keyed "URL" and "TITLE" carry the item's url and title to the activity
            // registered as "WEBACTIVITY".
            intent.putExtra("URL", item.url);
            intent.putExtra("TITLE", item.title);
            ActivityRegistry.createActivity("WEBACTIVITY").startActivity(activity, intent);
        }
    }

    public void setActivity(Activity mActivity) {
        this.activity = mActivity;
    }
}
