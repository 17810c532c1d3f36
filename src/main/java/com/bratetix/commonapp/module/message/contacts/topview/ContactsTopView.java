/*
 * Draws a horizontal row of selectable tabs, using a RecyclerView that the view adds to itself.
 * Setup waits for two things in either order: data from setData and a measured width from
 * onLayout. It then sizes the items and attaches the adapter. Tapping a tab posts the shared
 * ItemSelectData on the default EventBus and then calls selectPosition, which moves the selected
 * flag, redraws the row and scrolls when there are more than four tabs. Bold text and width mode
 * come from layout attributes.
 */
package com.bratetix.commonapp.module.message.contacts.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.contacts.ContactsTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

import org.greenrobot.eventbus.EventBus;

public class ContactsTopView extends RelativeLayout {

    /**
     * widthMode takes these values from attribute index 0; any other value leaves the inflated
     * item width unchanged.
     */
    private static final int WIDTH_FIXED = 1;
    private static final int WIDTH_WRAP = 2;

    private static final int ALIGN_CENTER = 3;

    /**
     * Caps how many tabs share the view's width; with more tabs, each still gets a quarter of the
     * width and the row scrolls.
     */
    private static final int MAX_VISIBLE = 4;

    private boolean textBold = false;
    private int widthMode = WIDTH_FIXED;

    private MyRecyclerView recyclerView;
    private TopItemAdapter adapter;
    private ArrayList<ContactsTopItem> items;
    private ItemSelectData selectedData;
    private Activity activity;
    private int normalTextColor;
    private int selectedTextColor;

    private int normalTextSize;
    private int selectedTextSize;
    private int itemWidth;

    /**
     * Captured only while still zero, so a later size change does not resize the tabs.
     */
    private int viewWidth = 0;//view的宽度

    /**
     * Ensures setup runs once per setData; setData clears it so new data rebuilds the adapter.
     */
    private boolean initialized = false;

    public ContactsTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, params);
        }
    }

    /**
     * Index 1 enables bold for selected text and index 0 picks the width mode, defaulting to
     * fixed. The one-argument constructor skips this and keeps both defaults.
     */
    private void readAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AddFriendTopView, defStyleAttr, defStyleRes);
        textBold = a.getBoolean(1, false);
        widthMode = a.getInteger(0, WIDTH_FIXED);
        a.recycle();
    }

    /**
     * For example, with a width of 1080 and 3 tabs, weightSum is 3 and itemWidth is 360. With 6
     * tabs, weightSum is capped at 4, so itemWidth is 270 and the row scrolls. onLayout calls this
     * only with a non-empty list.
     */
    private void setupRecyclerView() {
        if (viewWidth == 0) {
            return;
        }
        if (initialized) {
            return;
        }
        // Set before building so that repeated layout passes do not create new adapters.
        initialized = true;
        int size = items.size();
        int weightSum = size > MAX_VISIBLE ? MAX_VISIBLE : size;
        this.itemWidth = viewWidth / weightSum;
        adapter = new TopItemAdapter(activity, items);
        LinearLayoutManager manager = new LinearLayoutManager(activity, 0, false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads colours and pixel text sizes on every call. If a width is already known, the adapter
     * is built here; otherwise it waits for onLayout. The caller's ContactsTopItem objects get
     * their selected flags changed later by selectPosition.
     */
    public void setData(Activity ac, ArrayList<ContactsTopItem> items) {
        this.initialized = false;
        this.activity = ac;
        this.items = items;
        normalTextColor = getResources().getColor(R.color.contacts_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.contacts_top_txt_on);

        normalTextSize = getResources().getDimensionPixelSize(R.dimen.contacts_top_txt_no);
        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.contacts_top_txt_on);

        setupRecyclerView();
    }

    private class TopItemHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public View underline;

        public TopItemHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            underline = itemView.findViewById(R.id.underline);
        }
    }

    private class TopItemAdapter extends AbsDataAdapter<TopItemHolder, ContactsTopItem> {

        public TopItemAdapter(Context context, ArrayList<ContactsTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_contacts_top_func, parent, false);
        }

        /**
         * Applies the width for the current mode. Typeface is switched only when textBold is set;
         * otherwise it is left as inflated. Text size uses pixel units because the sizes came from
         * getDimensionPixelSize.
         */
        @Override
        protected void afterBindViewHolder(TopItemHolder holder, int position) {
            if (widthMode == WIDTH_FIXED) {
                holder.itemView.getLayoutParams().width = itemWidth;
            } else if (widthMode == WIDTH_WRAP) {
                holder.itemView.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }

            ContactsTopItem item = getItem(position);
            // A new listener is made on each bind, holding this item and its position at bind
            // time.
            ItemClickListener listener = new ItemClickListener(item, position);
            holder.nameView.setText(item.name);
            if (item.selected) {//选中状态
                if (textBold) {
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.nameView.setTextColor(selectedTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (textBold) {
                    holder.nameView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.nameView.setTextColor(normalTextColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }

            // The underline view is optional in the item layout, so a layout without one still
            // binds.
            if (holder.underline != null) {
                if (item.selected) {
                    holder.underline.setVisibility(View.VISIBLE);
                } else {
                    holder.underline.setVisibility(View.INVISIBLE);
                }
            }
            holder.itemView.setOnClickListener(listener);
        }

        @Override
        protected TopItemHolder createViewHolder(ViewGroup parent, View itemView, int viewType) {
            return new TopItemHolder(itemView);
        }
    }

    /**
     * Marks exactly the given position as selected and all others as not; an out-of-range position
     * leaves none selected. If more than four tabs exist, it scrolls to the tab before the
     * selected one, for example position 5 scrolls to 4 and position 0 stays at 0. Exceptions are
     * dropped, including those from calls before setData.
     */
    public void selectPosition(int position) {
        try {
            int size = items.size();
            for (int i = 0; i < size; i++) {
                if (i == position) {
                    items.get(i).selected = true;
                } else {
                    items.get(i).selected = false;
                }
            }
            adapter.notifyDataSetChanged();
            if (size > MAX_VISIBLE) {
                int animPos = position - 1;
                if (animPos < 0) {
                    animPos = 0;
                }
                recyclerView.smoothScrollToPosition(animPos, 150);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The first layout with a real width records it. Later passes retry setup, which does
        // nothing once initialized is true.
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (!ListUtil.isEmptyOrNull(items)) {
            setupRecyclerView();
        }
    }


    public ContactsTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttrs(context, attrs, 0, 0);
        initRecyclerView();
    }

    public ContactsTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttrs(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ContactsTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttrs(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    /**
     * Posts the reused selectedData before selectPosition changes the flags. Subscribers that keep
     * the object will see it overwritten by the next tap.
     */
    private class ItemClickListener implements OnClickListener {

        private ContactsTopItem item;
        private int position;

        public ItemClickListener(ContactsTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (selectedData == null) {
                selectedData = new ItemSelectData();
            }
            selectedData.position = position;
            selectedData.item = item;
            EventBus.getDefault().post(selectedData);
            selectPosition(position);
        }
    }
}
