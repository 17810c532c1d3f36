/*
 * Adds a data list to the adapter base. The constructors keep the given list reference, and the
 * item count and getItem read that same list.
 */
package lib.recyclerview;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * 带数据列表的适配器基类，item 数就是列表的大小（列表为 null 时为 0）。
 */
public abstract class AbsBaseDataAdapter<VH extends RecyclerView.ViewHolder, T> extends AbsBaseAdapter<VH> {

    private ArrayList<T> datas;

    public AbsBaseDataAdapter(Context context, ArrayList<T> datas) {
        super(context);
        this.datas = datas;
    }

    /**
     * 单布局使用
     */
    public AbsBaseDataAdapter(Context context, int layoutId, ArrayList<T> datas) {
        super(context, layoutId);
        this.datas = datas;
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    /**
     * 位置超出范围时为 null
     */
    public T getItem(int position) {
        // A null list is treated like an out-of-range position.
        if (datas == null || position < 0 || position >= datas.size()) {
            return null;
        }
        return datas.get(position);
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
