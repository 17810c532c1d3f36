/*
 * Shows a horizontal strip of guard entries with an optional buy button, sized according to a
 * style read from XML. The constructor inflates the layout. A caller then sets the activity, the
 * target user and the flags, and calls updateGuards with the list and the parent width. That call
 * resizes this view and the list, creates the adapter on first use and refills the guards list.
 * The button opens a registered activity for the target user, and taps on entries are handled by
 * the adapter.
 */
package com.bratetix.commonapp.module.user.guard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.module.user.guard.adapter.GuardListAdapter;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class InfoGuardListView extends LinearLayout implements View.OnClickListener {

    private TextView buyButton;
    private MyRecyclerView guardList;

    private Activity activity;
    private User targetUser;
    private boolean isGuard;
    private int itemWidth;
    private int itemHeight;

    private ArrayList<RoomUser> guards;
    private GuardListAdapter adapter;

    /**
     * Layout mode from the XML attribute: STYLE_TITLE reserves a fixed title height above the
     * list, while STYLE_FIXED sizes items from dimension resources and collapses to zero height
     * when the list is empty.
     */
    private int style = STYLE_TITLE;
    private static final int STYLE_TITLE = 1;
    private static final int STYLE_FIXED = 2;
    private static final int STYLE_FULL = 3;

    /**
     * This constructor reads no attributes, so style keeps its STYLE_TITLE default.
     */
    public InfoGuardListView(Context context) {
        super(context);
        initView();
    }


    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_userinfo_guardlist, this, true);
        guardList = view.findViewById(R.id.rv_ugvlist);
        buyButton = view.findViewById(R.id.tv_ugv_buyguard);
        if (buyButton != null) {
            buyButton.setOnClickListener(this);
            // Stays hidden until setIsSelf(false) is called; INVISIBLE rather than GONE keeps the
            // button's space in the layout.
            buyButton.setVisibility(INVISIBLE);
        }
    }

    /**
     * Creates the list and the adapter only once, and item size and activity are copied into the
     * adapter only here, so setActivity has to come before the first updateGuards call for item
     * taps to open anything.
     */
    private void setupAdapter() {
        if (guards == null) {
            guards = new ArrayList<>();
        }
        if (adapter == null) {
            adapter = new GuardListAdapter(getContext(), guards);
            adapter.setItemSize(itemWidth, itemHeight);
            adapter.setActivity(activity);
            // 0 = horizontal orientation
            guardList.setLayoutManager(new LinearLayoutManager(getContext(), 0, false));
            guardList.setAdapter(adapter);
        }
    }

    public InfoGuardListView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readStyleAttrs(context, attrs, 0, 0);
        initView();
    }

    public InfoGuardListView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readStyleAttrs(context, attrs, defStyleAttr, 0);
        initView();
    }

    @TargetApi(21)
    public InfoGuardListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readStyleAttrs(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Reads the attribute at index 0 of the InfoGuardListView styleable, falls back to STYLE_TITLE
     * when it is absent, and recycles the TypedArray as the framework requires.
     */
    private void readStyleAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray d = context.obtainStyledAttributes(attrs, R.styleable.InfoGuardListView, defStyleAttr, defStyleRes);
        int type = d.getInteger(0, STYLE_TITLE);
        style = type;
        d.recycle();
    }

    /**
     * Expects this view to already have layout params from its parent, because selfLp is changed
     * without a null check. For any style other than STYLE_TITLE and STYLE_FIXED, no height is
     * changed and only the data is refreshed.
     */
    public void updateGuards(ArrayList<RoomUser> list, int parentWidth) {

        ViewGroup.LayoutParams selfLp = this.getLayoutParams();
        if (style == STYLE_TITLE) {
            if (ListUtil.isEmptyOrNull(list)) {
                selfLp.height = getContext().getResources().getDimensionPixelSize(R.dimen.userinfo_guardlist_title_h);
                guardList.setVisibility(View.GONE);
            } else {
                // About 3.2 items fit across the parent width, each at a 4:5 aspect; for
                // parentWidth 320 this gives itemWidth 100 and itemHeight 125, so this view
                // becomes the title height plus 125.
                itemWidth = (int) (parentWidth / 3.2);
                itemHeight = (int) (itemWidth * (125 / 100f));
                ViewGroup.LayoutParams lp = guardList.getLayoutParams();
                lp.height = itemHeight;
                guardList.setLayoutParams(lp);
                selfLp.height = getContext().getResources().getDimensionPixelSize(R.dimen.userinfo_guardlist_title_h) + itemHeight;
                guardList.setVisibility(View.VISIBLE);
            }
        } else if (style == STYLE_FIXED) {
            if (ListUtil.isEmptyOrNull(list)) {
                // An empty list collapses the whole view, including the title area, and leaves the
                // list's visibility unchanged.
                selfLp.height = 0;
            } else {
                itemWidth = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_userdetail_infoguard_w);
                itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dimen_userdetail_infoguard_h);
                ViewGroup.LayoutParams lp = guardList.getLayoutParams();
                lp.height = itemHeight;
                guardList.setLayoutParams(lp);
                selfLp.height = itemHeight;
                guardList.setVisibility(View.VISIBLE);
            }
        }

        setupAdapter();
        // Clears and refills the same list instance in place; a null or empty list leaves it
        // empty, and notifyDataSetChanged redraws every item.
        guards.clear();
        if (!ListUtil.isEmptyOrNull(list)) {
            guards.addAll(list);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_ugv_buyguard) {
            // Does nothing unless both the target user and the activity were set; the target
            // user's haoma is passed under ROOMNUMBER.
            if (targetUser != null && activity != null) {
                Intent intent = new Intent();
                intent.putExtra("ROOMNUMBER", targetUser.haoma);
                ActivityRegistry.createActivity("KAISHOUHUACTIVITY").startActivity(activity,intent);
            }
        }
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Only swaps the button label between two string resources; visibility is not changed here.
     */
    public void setIsGuard(boolean isGuard) {
        this.isGuard = isGuard;
        if (buyButton != null) {
            if (isGuard) {
                buyButton.setText(getContext().getResources().getString(R.string.userinfo_guard_list_xufei));
            } else {
                buyButton.setText(getContext().getResources().getString(R.string.userinfo_guard_list_buy));
            }
        }
    }

    public void setIsSelf(boolean isSelf) {
        if (buyButton != null) {
            if (isSelf) {
                buyButton.setVisibility(INVISIBLE);
            } else {
                buyButton.setVisibility(VISIBLE);
            }
        }
    }

    public void setTartetUser(User targetUser) {
        this.targetUser = targetUser;
    }
}
