/*
 * Compact contribution strip: it inflates a layout holding a horizontal recycler, three fixed
 * avatar slots and a tip line formatted with the cached point name. setData copies at most the
 * first three rank items into the list the adapter shares, binds the same items into the three
 * fixed avatars, then refreshes the adapter. Every constructor runs initViews, so the list and
 * adapter exist before setData can be called.
 */
package com.bratetix.commonapp.widget.view.user.contribution;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.rank.list.RankItem;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.widget.view.user.AvatarView;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AutoMeasureLinearLayoutManager;
import lib.util.ListUtil;

public class ContributionSimpleView extends LinearLayout {
    private TextView tipView;
    private ArrayList<RankItem> items;
    private ContributionAdapter adapter;
    private MyRecyclerView recyclerView;
    private AvatarView firstAvatarView;
    private AvatarView secondAvatarView;
    private AvatarView thirdAvatarView;

    public ContributionSimpleView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true, inflate returns the root it attached to, which is this
        // LinearLayout, so the cast holds.
        LinearLayout content  = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_simple_contribution,this,true);
        recyclerView = content.findViewById(R.id.rv_simplelist);
        firstAvatarView=content.findViewById(R.id.avatarView1);
        secondAvatarView=content.findViewById(R.id.avatarView2);
        thirdAvatarView=content.findViewById(R.id.avatarView3);
        tipView=content.findViewById(R.id.tv_txt);
        String tip = getResources().getString(R.string.user_contribution_txt);
        // The tip string resource is a format string whose slot is filled with point_name from
        // TxtCache.
        tipView.setText(String.format(tip, TxtCache.getCache(App.getApp()).point_name));
        // This one list instance is handed to the adapter; setData mutates it in place so
        // notifyDataSetChanged sees the new contents, and replacing the reference would leave the
        // adapter on the old list.
        items=new ArrayList<>();
        // When the layout has no rv_simplelist view, adapter stays null and setData skips the
        // notify.
        if (recyclerView!=null){
            adapter=new ContributionAdapter(getContext(),items);
            AutoMeasureLinearLayoutManager layoutManager = new AutoMeasureLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * Fills one fixed avatar slot from the item's consumer; a slot missing from the layout (null)
     * is skipped.
     */
    private void bindAvatar(AvatarView av,RankItem rankItem){
        if (av!=null){
            User user = rankItem.getConsumer();
            av.setAvatarUrl(ApiUrls.avatarUrl(user.id, user.update_avatar_time));
            av.setGuiZuLevel(user.guizhu);
            av.setVipInfo(user.vip_util,user.viplevel);
        }
    }

    /**
     * Null or empty input changes nothing: the previous items and avatars stay, and only the
     * notify runs. For 5 items, size is capped to 3, items 0, 1 and 2 go to avatars 1, 2 and 3 and
     * into the list.
     */
    public void setData(ArrayList<RankItem> rankItems) {
        if(!ListUtil.isEmptyOrNull(rankItems)){
            items.clear();
            int size = rankItems.size();
            if(size>3){
                size=3;
            }
            for (int i = 0; i < size; i++) {
                RankItem rankItem = rankItems.get(i);
                items.add(rankItem);
                if(i==0){
                    bindAvatar(firstAvatarView,rankItem);
                }else if(i==1){
                    bindAvatar(secondAvatarView,rankItem);
                }else if(i==2){
                    bindAvatar(thirdAvatarView,rankItem);
                }
            }
        }

        // Notifies even when the input was empty, so the recycler redraws from the unchanged list.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    public ContributionSimpleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ContributionSimpleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContributionSimpleView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }
}
