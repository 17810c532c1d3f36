/*
 * A PagerAdapter that builds a new page View for each position from three subclass hooks.
 * createItemView makes the View, by default by inflating the layout id; createViewHolder wraps it;
 * afterBindViewHolder fills it for the data position. With looping on and at least two items,
 * getCount is 300 times the data count. Every page position is reduced modulo that count, so the
 * pages repeat the data in order. Each View serves as its own page key and is removed from the
 * container when destroyed.
 */
package lib.viewpager.banner.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 轮播（ViewPager）的 View 适配器：每页由 {@link #createItemView}（给了布局 id 时默认按布局创建）和
 * {@link #createViewHolder} 创建，由 {@link #afterBindViewHolder} 绑定数据。
 * 循环轮播时页数放大为数据条数的 {@link #LOOP_FACTOR} 倍，位置按数据条数取余。
 */
public abstract class BannerAdapter<VH extends BannerHolder, T> extends PagerAdapter {

    private static final int LOOP_FACTOR = 300;

    private final Context context;
    private final ArrayList<T> datas;
    private final int layoutId;
    private boolean canLoop = false;

    public BannerAdapter(Context context, ArrayList<T> datas) {
        this(context, datas, 0);
    }

    public BannerAdapter(Context context, ArrayList<T> datas, int layoutId) {
        this.context = context;
        this.datas = datas;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    /**
     * 位置超出范围时为 null
     */
    public T getItem(int position) {
        // A null list or a position out of range gives null instead of throwing.
        if (datas == null || position < 0 || position >= datas.size()) {
            return null;
        }
        return datas.get(position);
    }

    /**
     * 页面类型，传给 createItemView / createViewHolder
     */
    public int getItemType(int position) {
        return 0;
    }

    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public abstract VH createViewHolder(ViewGroup parent, View view, int viewType);

    public abstract void afterBindViewHolder(VH holder, int position);

    /**
     * 数据条数
     */
    public int getRealCount() {
        return datas == null ? 0 : datas.size();
    }

    /**
     * 页位置对应的数据位置
     */
    public int getRealPosition(int position) {
        int count = getRealCount();
        // E.g. with 4 items, page 1203 maps to data position 3; an empty list maps every page to
        // 0.
        return count == 0 ? 0 : position % count;
    }

    public void setCanLoop(boolean canLoop) {
        if (this.canLoop != canLoop) {
            this.canLoop = canLoop;
            // The page count depends on this flag, so the pager is notified only when the value
            // actually changes.
            notifyDataSetChanged();
        }
    }

    private boolean isLooping() {
        return canLoop && getRealCount() > 1;
    }

    @Override
    public int getCount() {
        // E.g. 5 items with looping give 1500 pages; a single item is never enlarged.
        return isLooping() ? getRealCount() * LOOP_FACTOR : getRealCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The type and the binding use the data position. The holder is not kept, so every time a
        // page is instantiated a new View is created and bound.
        int real = getRealPosition(position);
        int type = getItemType(real);
        View view = createItemView(container, type);
        VH holder = createViewHolder(container, view, type);
        afterBindViewHolder(holder, real);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
