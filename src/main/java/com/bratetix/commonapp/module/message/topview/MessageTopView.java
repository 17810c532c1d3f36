package com.bratetix.commonapp.module.message.topview;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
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
import com.bratetix.commonapp.pojo.message.top.MessageTopItem;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

import com.bratetix.commonbase.adapter.AbsDataAdapter;

public class MessageTopView extends RelativeLayout {

    private int selectedColor;
    private int normalColor;
    private float normalTextSize;
    private float selectedTextSize;

    private static final int TYPE_ONE = 1;
    private static final int TYPE_TWO = 2;
    private static final int TYPE_THREE = 3;
    private static final int TYPE_FOUR = 4;
    private MyRecyclerView recyclerView;
    private boolean showUnread = false;
    private boolean fixedWidth = false;
    private int layoutMode = TYPE_ONE;

    private int viewWidth = 0;
    private int itemWidth;
    private TopAdapter adapter;
    private Activity activity;
    private ArrayList<MessageTopItem> items;
    private View unreadView;

    private boolean loaded = false;

    private ItemSelectData selectData;

    public MessageTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    private void initRecyclerView() {
        if (recyclerView == null) {
            recyclerView = new MyRecyclerView(getContext());
            LayoutParams lp = new LayoutParams(-1, -1);
            addView(recyclerView, lp);
        }
    }

    public MessageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }

    public MessageTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr, 0);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public MessageTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();

    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MessageTopView_B, defStyleAttr, defStyleRes);
        showUnread = a.getBoolean(2, false);
        fixedWidth = a.getBoolean(1, false);
        layoutMode = a.getInteger(0, TYPE_ONE);
        a.recycle();
    }

    private void setupAdapter() {
        if (viewWidth == 0) return;
        if (loaded) {
            return;
        }
        loaded = true;
        int size = items.size();
        if (size > 4) {
            size = 4;
        }
        itemWidth = viewWidth / size;

        adapter = new TopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
    }

    public void setData(Activity activity, ArrayList<MessageTopItem> items) {
        loaded = false;
        this.activity = activity;
        this.items = items;

        normalColor = getResources().getColor(R.color.message_top_txt_no);
        selectedColor = getResources().getColor(R.color.message_top_txt_on);

        normalTextSize = getResources().getDimension(R.dimen.message_top_txt_no);
        selectedTextSize = getResources().getDimension(R.dimen.message_top_txt_on);

        setupAdapter();

    }

    public boolean isFixedWidth() {
        return fixedWidth;
    }

    public void selectItem(int position) {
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
            if (size > 4) {
                int i = position - 1;
                if (i < 0) {
                    i = 0;
                }
                recyclerView.smoothScrollToPosition(i, 150F);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (viewWidth == 0) {
            viewWidth = getWidth();
        }
        if (!ListUtil.isEmptyOrNull(items)) {
            setupAdapter();
        }

    }

    private class TopAdapter extends AbsDataAdapter<TopHolder, MessageTopItem> {

        public TopAdapter(Context context, ArrayList<MessageTopItem> list) {
            super(context, list);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_message_top_func, parent, false);
        }

        @Override
        protected TopHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new TopHolder(view);
        }

        @Override
        protected void afterBindViewHolder(TopHolder holder, int position) {
            holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            final MessageTopItem item = getItem(position);
            TopClickListener listener = new TopClickListener(item, position);

            if (StringUtil.isEmptyOrNull(item.name)) {
                holder.nameView.setText(MessageTopView.this.getResources().getString(item.nameId));
            } else {
                holder.nameView.setText(item.name);
            }
            if (item.selected) {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.VISIBLE);
                }
                holder.nameView.setTextColor(selectedColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, selectedTextSize);
            } else {
                if (holder.underlineView != null) {
                    holder.underlineView.setVisibility(View.INVISIBLE);
                }
                holder.nameView.setTextColor(normalColor);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, normalTextSize);
            }
            if ("conversation".equals(item.type)) {
                unreadView = holder.unreadView;
            }
            holder.itemView.setOnClickListener(listener);
        }
    }

    private class TopClickListener implements View.OnClickListener {

        private MessageTopItem item;
        private int position;

        public TopClickListener(MessageTopItem item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (selectData == null) {
                selectData = new ItemSelectData();
            }
            selectData.position = position;
            selectData.item = item;
            EventBus.getDefault().post(selectData);
            selectItem(position);
        }
    }

    private class TopHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View underlineView;
        public View unreadView;

        public TopHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
            unreadView = itemView.findViewById(R.id.v_unread);
        }

    }

    public void setMsgUnRead(int casecade) {
        if (unreadView != null) {
            if (casecade > 0) {
                unreadView.setVisibility(VISIBLE);
            } else {
                unreadView.setVisibility(INVISIBLE);
            }
        }
    }
}
