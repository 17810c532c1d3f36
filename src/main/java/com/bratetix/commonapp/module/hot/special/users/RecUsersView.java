/*
 * Shows up to three recommended entries in fixed slots and asks for them itself. register stores
 * the activity and subscribes to EventBus, and loadData starts a request tagged with this view's
 * hashCode. onListData accepts only RecUsersStatus events carrying that same tag, so two instances
 * never take each other's results. setData hands the stored activity to every slot, so register
 * should come before the first result, and unregister pairs with it. Tapping the title runs
 * loadData again.
 */
package com.bratetix.commonapp.module.hot.special.users;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.paging.UserListLoader;
import com.bratetix.commonapp.pojo.user.User;

import java.util.ArrayList;

import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecUsersView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Created on the first loadData and kept, so every reload goes through the same loader.
     */
    private UserListLoader userManager;
    private Activity activity;
    private RecUserItemView firstItemView;
    private LinearLayout titleLayout;
    private RecUserItemView secondItemView;
    private RecUserItemView thirdItemView;
    /**
     * Slot order is item1, item2, item3, and setData fills slot i from list index i.
     */
    private RecUserItemView[] itemViews;

    public RecUsersView(Context context) {
        super(context);
        initView();
    }

    public RecUsersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RecUsersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public RecUsersView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void initView() {
        View rootview = LayoutInflater.from(getContext()).inflate(R.layout.layout_rec_users, this, true);
        titleLayout = rootview.findViewById(R.id.titleLL);
        firstItemView = rootview.findViewById(R.id.item1);
        secondItemView = rootview.findViewById(R.id.item2);
        thirdItemView = rootview.findViewById(R.id.item3);
        itemViews = new RecUserItemView[]{firstItemView, secondItemView, thirdItemView};
        titleLayout.setOnClickListener(this);
    }

    public void loadData() {
        if (userManager == null) {
            userManager = new UserListLoader(App.getApp());
        }
        // Sets the tag again before each request so the reply can be matched in onListData.
        userManager.setRequestTag(hashCode());
        userManager.loadRecommendUsers();
    }

    public void register(Activity activity) {
        this.activity = activity;
        EventBus.getDefault().register(this);
    }

    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.titleLL) {
            this.loadData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onListData(RecUsersStatus recUsersStatus) {
        // Events meant for other requesters are ignored.
        if (this.hashCode() == recUsersStatus.hashCode) {
            setData(recUsersStatus.list);
        }
    }

    /**
     * For a non-empty list, each slot gets the activity and then list.get(i). When the list holds
     * fewer than three entries, get throws, and the catch binds null, which hides that slot's
     * avatar and name. For example, two users fill item1 and item2, and item3 gets null. A null or
     * empty list hides the whole view with GONE.
     */
    public void setData(ArrayList<User> list) {
        if (!ListUtil.isEmptyOrNull(list)) {
            for (int i = 0; i < itemViews.length; i++) {
                itemViews[i].setActivity(activity);
                try {
                    User user = list.get(i);
                    itemViews[i].setRecData(user);
                } catch (Exception e) {
                    itemViews[i].setRecData(null);
                }
            }
            this.setVisibility(View.VISIBLE);
        } else {
            this.setVisibility(View.GONE);
        }
    }
}
