/*
 * Binds one-to-one call records into rows for the linear layout and turns the trailing null footer
 * into a paging trigger. OtoRecordViewHelper builds this adapter over the shared record list and
 * supplies the load-more listener and the activity. After each page it resets loadMoreTriggered so
 * the next footer can fire again. Tapping a row opens the activity registered as
 * "USERINFOACTIVITY", passing the row's user id.
 */
package com.bratetix.commonapp.module.record.oto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.common.adapter.LoadMoreListener;
import com.bratetix.commonapp.pojo.oto.OtoLogListResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

import lib.util.DateUtil;

public class OtoRecordListAdapter extends AbsDataAdapter<OtoRecordViewHolder, OtoLogListResponse.OtoLogItem> {

    private Activity activity;
    private static final int TYPE_FOOTER = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Stops load-more from firing more than once for the same footer, since RecyclerView can bind
     * the footer row again while it stays in view.
     */
    private boolean loadMoreTriggered = false;

    private LoadMoreListener loadMoreListener;

    public OtoRecordListAdapter(Context context, ArrayList<OtoLogListResponse.OtoLogItem> datas) {
        super(context, datas);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void afterBindViewHolder(OtoRecordViewHolder holder, final int position) {
        final OtoLogListResponse.OtoLogItem item = getItem(position);
        if (item != null) {
            // Builds the avatar URL from the user id and the avatar update time.
            GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatarView, ApiUrls.avatarUrl(item.userid, item.update_avatar_time));
            holder.timeView.setText(DateUtil.formatDate(item.getCallTime(), "MM/dd HH:mm"));
            holder.nameView.setText(item.nickname);
            // When isJieTong is true, the row shows the duration icon and text and hides the
            // status; otherwise the reverse. Using INVISIBLE rather than GONE keeps the row's
            // layout the same in both cases.
            if (item.isJieTong()) {
                holder.timeLongIcon.setVisibility(View.VISIBLE);
                holder.timeLongView.setVisibility(View.VISIBLE);
                // The resource string is a format pattern that is filled with getTalkTimeM.
                holder.timeLongView.setText(String.format(getContext().getResources().getString(R.string.Oto_record_timelong), item.getTalkTimeM()));
                holder.statusView.setVisibility(View.INVISIBLE);
            } else {
                holder.timeLongIcon.setVisibility(View.INVISIBLE);
                holder.timeLongView.setVisibility(View.INVISIBLE);
                holder.statusView.setVisibility(View.VISIBLE);
            }

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("USERID", item.userid);
                    // Starts from the activity passed to setActivity, so setActivity must run
                    // before any row is tapped.
                    ActivityRegistry.createActivity("USERINFOACTIVITY").start(activity, intent);
                }
            });

        } else {
            // Footer row: requests the next page once. The flag stays set until the helper calls
            // setLoadMoreTriggered(false) after the page arrives, and the trigger is used up even
            // when no listener is set.
            if (!loadMoreTriggered) {
                loadMoreTriggered = true;
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        OtoLogListResponse.OtoLogItem item = getItem(position);
        if (item == null) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_common_list_loading_footer, parent, false);
        }
        if (viewType == TYPE_ITEM) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_record, parent, false);
        }
        // Any other view type falls back to the record layout.
        return LayoutInflater.from(getContext()).inflate(R.layout.item_oto_record, parent, false);
    }

    @Override
    protected OtoRecordViewHolder createViewHolder(ViewGroup viewGroup, View itemView, int viewType) {
        return new OtoRecordViewHolder(itemView);
    }

    public void setLoadMoreTriggered(boolean loadMore) {
        this.loadMoreTriggered = loadMore;
    }

    public void setLoadMoreListener(LoadMoreListener listLoadMoreListener) {
        this.loadMoreListener = listLoadMoreListener;
    }
}
