/*
 * A BaseWheelAdapter that shows each row as a WheelItem with text, reusing the recycled row view
 * when one is given.
 */
package lib.wheelview.one.adapter;

import android.view.View;
import android.view.ViewGroup;

import android.content.Context;

import lib.wheelview.one.widget.WheelItem;

/**
 * 每行显示一段文字的滚轮适配器：文字默认是数据的 toString()，子类可覆盖 {@link #getItemText}。
 */
public class ArrayWheelAdapter<T> extends BaseWheelAdapter<T> {

    public ArrayWheelAdapter(Context context) {
        super(context);
    }

    @Override
    public View bindView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new WheelItem(mContext);
        }
        // position is already a data position, converted by BaseWheelAdapter.getView. A null item,
        // which an empty list also gives, shows empty text.
        T item = getItem(position);
        ((WheelItem) convertView).setText(item == null ? "" : getItemText(item));
        return convertView;
    }

    public String getItemText(T item) {
        return String.valueOf(item);
    }
}
