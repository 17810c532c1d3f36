/*
 * Adapts a list of ZuZhangInfo records for a RecyclerView through the AbsDataAdapter base, using a
 * separate item layout for each of the first two positions and a shared layout for the rest. Each
 * bound row loads the member's avatar and, on tap, starts the activity registered as
 * "USERINFOACTIVITY" with the member's userid. setActivity must be called before any row is
 * tapped, because the click handler starts the activity from that field.
 */
package com.bratetix.commonapp.module.clan.detail.zuzhang;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.clan.ZuZhangInfo;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonbase.adapter.AbsDataAdapter;

import java.util.ArrayList;

public class ZuZhangAdapter extends AbsDataAdapter<ZuZhangViewHolder, ZuZhangInfo> {
    /**
     * Set only through setActivity, not by the constructor, and used as the launching activity in
     * the row click handler.
     */
    private Activity activity;

    public ZuZhangAdapter(Context context, ArrayList<ZuZhangInfo> datas) {
        super(context, datas);
    }

    @Override
    public View createItemView(ViewGroup parent, int viewType) {
       // The viewType comes from getItemViewType, so position 0 gets the index0 layout, position 1
       // the index1 layout, and every later position the index2 layout.
       switch (viewType){
           case 0: return
                   LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index0, parent, false);
           case 1:
               return
                       LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index1, parent, false);
           case 2:
               return
                       LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index2, parent, false);
           // getItemViewType never returns a value outside 0 to 2, so this branch only falls back
           // to the index0 layout for an unexpected type.
           default:
               return
                       LayoutInflater.from(getContext()).inflate(R.layout.item_zuzhanglist_index0, parent, false);

       }
    }

    @Override
    protected void afterBindViewHolder(ZuZhangViewHolder holder, int position) {

        // Declared final so the anonymous click listener below can capture the item for this
        // position.
        final ZuZhangInfo info = getItem(position);

        // ApiUrls.imgUrl turns the stored avatar value into the address that Glide loads into the
        // holder's avatar view.
        GlideImageLoader.loadUrlPlaceholder(getContext(), holder.avatar, ApiUrls.imgUrl(info.avatar));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target screen gets the user through the "USERID" extra; the registry name
                // picks the activity class.
                Intent intent = new Intent();
                intent.putExtra("USERID", info.userid);
                ActivityRegistry.createActivity("USERINFOACTIVITY").startActivity(activity, intent);
            }
        });

    }

    @Override
    protected ZuZhangViewHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
        return new ZuZhangViewHolder(itemView);
    }

    /**
     * Must be set before a row can be tapped.
     */
    public void setActivity(Activity mActivity) {
        activity = mActivity;
    }

    @Override
    public int getItemViewType(int position) {
//重写 getItemViewType() 方法来针对不同位置返回不同类型的 type
        if (position == 0) {
            return 0;
        }else if (position == 1) {
            return 1;
        }//其余的全部返回2,条目类型全部变成3种了
        return 2;
    }
}
