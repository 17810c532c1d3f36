/*
 * A BaseAdapter for wheels that stores a list and a loop flag. With looping on, getCount
 * multiplies the data count by 1000, and getItem and getView reduce each row position modulo the
 * data count before reading the list or calling bindView. setList and setLoop both notify
 * observers because each can change the count.
 */
package lib.wheelview.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 滚轮的数据适配器：子类在 {@link #bindView} 里为每条数据给出一行 View。
 * 数据由 {@link lib.wheelview.one.widget.WheelView#setWheelData} 设置；循环滚动时行数放大，位置按数据条数取余。
 */
public abstract class BaseWheelAdapter<T> extends BaseAdapter {

    private static final int LOOP_FACTOR = 1000;

    protected final Context mContext;
    private List<T> list;
    private boolean loop = false;

    public BaseWheelAdapter(Context context) {
        this.mContext = context;
    }

    public void setList(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        notifyDataSetChanged();
    }

    /**
     * 数据条数
     */
    public int getDataCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * 行位置对应的数据位置
     */
    public int toDataPosition(int position) {
        int count = getDataCount();
        return count == 0 ? 0 : position % count;
    }

    @Override
    public int getCount() {
        int count = getDataCount();
        // E.g. 12 items with looping give 12000 rows, and row 25 maps to data position 1. An empty
        // list stays at 0 rows.
        return loop && count > 0 ? count * LOOP_FACTOR : count;
    }

    @Override
    public T getItem(int position) {
        int count = getDataCount();
        if (count == 0) {
            // Returns null for an empty or null list, before any modulo by zero.
            return null;
        }
        return list.get(toDataPosition(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so rows that repeat an item in loop mode still get distinct ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(toDataPosition(position), convertView, parent);
    }

    public abstract View bindView(int position, View convertView, ViewGroup parent);
}
