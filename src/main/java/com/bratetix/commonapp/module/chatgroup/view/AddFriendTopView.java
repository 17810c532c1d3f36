/*
 * Horizontal tab strip built on a RecyclerView it creates and adds to itself. setItems stores the
 * list and styling resources, but the adapter is created only once the view's width is known,
 * either at once or from the first onLayout. That width is divided by up to four items to size
 * each tab. Clicking a tab posts a shared ItemSelectData on the default EventBus, then
 * selectPosition marks that item selected, rebinds every row and, for more than four items,
 * scrolls toward it.
 */
package com.bratetix.commonapp.module.chatgroup.view;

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
import com.bratetix.commonapp.module.chatgroup.pojo.AddFriendTopItem;
import com.bratetix.commonbase.adapter.AbsDataAdapter;
import com.bratetix.commonbase.widget.view.MyRecyclerView;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.recyclerview.LinearLayoutManager;
import lib.util.ListUtil;

public class AddFriendTopView extends RelativeLayout {

    private boolean boldSelected = false;//选中的字体是否加粗
    private int layoutMode = 1;//模式,1表示平均分成4分；2表示自适应，需要外部设置好选项文字
    private int viewWidth = 0;//控件本身的宽度
    private int normalTextColor;
    private int selectedTextColor;
    private int normalTextSize;
    private int selectedTextSize;

    /**
     * Width given to each row in layoutMode 1; computed once per adapter setup from viewWidth.
     */
    private int itemWidth;

    private MyRecyclerView recyclerView;
    private FriendTopAdapter adapter;
    private ArrayList<AddFriendTopItem> items;
    private Activity activity;

    /**
     * Guards setupAdapter so repeated layouts do not recreate the adapter; setItems clears it to
     * force a rebuild.
     */
    private boolean dataBound = false;//是否已设置适配器
    /**
     * Created on the first click and then reused, so every post carries the same object with its
     * fields overwritten.
     */
    private ItemSelectData selectData;

    public AddFriendTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The recycler view is added after attributes are read, so bold and layout mode are known
        // before any binding.
        readAttributes(context, attrs, 0, 0);
        initRecyclerView();
    }

    public AddFriendTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs, defStyle, 0);
        initRecyclerView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AddFriendTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(context, attrs, defStyleAttr, defStyleRes);
        initRecyclerView();
    }

    public AddFriendTopView(Context context) {
        super(context);
        initRecyclerView();
    }

    /**
     * The null check keeps a single child even if this is called more than once.
     */
    private void initRecyclerView() {
        if(recyclerView==null) {
            recyclerView = new MyRecyclerView(getContext());
            ViewGroup.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            addView(recyclerView, lp);
        }
    }

    private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AddFriendTopView, defStyleAttr, defStyleRes);
        // Styleable indices are used directly: index 1 is the bold flag and index 0 the layout
        // mode, defaulting to false and 1.
        boldSelected = typedArray.getBoolean(1, false);
        layoutMode = typedArray.getInteger(0, 1);//1 表示平均分成4分，2表示自动排列
        typedArray.recycle();
    }

    /**
     * Does nothing until the view has a measured width, and nothing again once bound; onLayout
     * retries while items are non-empty.
     */
    private void setupAdapter() {
        if (viewWidth == 0) {
            return;
        }
        if (dataBound) {
            return;
        }
        dataBound = true;
        int size= items.size();
        int count = size;
        if (size > 4) {
            count = 4;
        }
        // At most four slots share the width, so extra items scroll. With viewWidth 1080: 3 items
        // give 360 each, 6 items give 270 each, and 0 items give the whole 1080.
        itemWidth = count > 0 ? viewWidth/count : viewWidth;
        adapter = new FriendTopAdapter(activity, items);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity, 0, false));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Resetting dataBound means a new list always gets a fresh adapter. If the width is still 0,
     * binding waits for onLayout.
     */
    public void setItems(Activity activity, ArrayList<AddFriendTopItem> items) {
        dataBound = false;
        this.activity = activity;
        this.items = items;
        // Colors and sizes are loaded before setupAdapter, so the first bind already has them.
        normalTextColor = getResources().getColor(R.color.add_friend_top_txt_no);
        selectedTextColor = getResources().getColor(R.color.add_friend_top_txt_on);
        normalTextSize = getResources().getDimensionPixelSize(R.dimen.add_friend_top_txt_no);
        selectedTextSize = getResources().getDimensionPixelSize(R.dimen.add_friend_top_txt_on);
        setupAdapter();
    }

    /**
     * Marks only the item at position as selected; an out-of-range position leaves every item
     * unselected.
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
            // A full rebind applies the new color, size, typeface and underline to every visible
            // row.
            adapter.notifyDataSetChanged();
            // With four or fewer items every tab fits, so no scroll is needed. Otherwise the
            // target is position-1 clamped at 0, e.g. 5 scrolls to 4 and 0 scrolls to 0.
            if (size > 4) {
                int scrollP = position-1;
                if(scrollP<0){
                    scrollP = 0;
                }
                recyclerView.smoothScrollToPosition(scrollP,150.0F);
            }
        }catch (Exception e){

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

    private class FriendTopAdapter extends AbsDataAdapter<ItemViewHolder, AddFriendTopItem> {

        public FriendTopAdapter(Context context, ArrayList<AddFriendTopItem> datas) {
            super(context, datas);
        }

        @Override
        public View createItemView(ViewGroup parent, int viewType) {
            return LayoutInflater.from(getContext()).inflate(R.layout.item_add_friend_top_func, parent, false);
        }

        @Override
        protected ItemViewHolder createViewHolder(ViewGroup parent, View view, int viewType) {
            return new ItemViewHolder(view);
        }

        @Override
        protected void afterBindViewHolder(ItemViewHolder holder, int realPosition) {
            if(layoutMode==1) {
                holder.itemView.getLayoutParams().width = itemWidth;
            }else if(layoutMode==2){
                holder.itemView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            AddFriendTopItem item = getItem(realPosition);
            ItemClickListener itemClickListener = new ItemClickListener(item, realPosition);
            holder.textView.setText(item.name);
            if (item.selected) {
                // Typeface is set in both branches because rows are recycled, and a bold row would
                // otherwise stay bold after deselection.
                if (boldSelected) {
                    holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
                holder.textView.setTextColor(selectedTextColor);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,selectedTextSize);

            } else {
                if (boldSelected) {
                    holder.textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                holder.textView.setTextColor(normalTextColor);
                holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,normalTextSize);
            }
            // The underline view is optional in the item layout; when present it is hidden with
            // INVISIBLE, so the row keeps its height.
            if(holder.underlineView!=null){
                if(item.selected) {
                    holder.underlineView.setVisibility(VISIBLE);
                } else {
                    holder.underlineView.setVisibility(INVISIBLE);
                }
            }
            // A new listener per bind captures the item and position at bind time.
            holder.itemView.setOnClickListener(itemClickListener);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;
        public View underlineView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.tv_name);
            underlineView = itemView.findViewById(R.id.underline);
        }
    }

    private class ItemClickListener implements OnClickListener {
        private AddFriendTopItem item;
        private int position;

        public ItemClickListener(AddFriendTopItem item, int position) {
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
            // The event is posted before the local selection changes, so subscribers run before
            // the rows are restyled.
            EventBus.getDefault().post(selectData);

            selectPosition(position);
        }
    }
}
