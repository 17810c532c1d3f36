/*
 * Groups items by a string key and shows a group header at the first position, and wherever a
 * position's key id differs from the previous one's. Header holders are built like item holders:
 * createGroupItemView inflates groupLayoutId, and createGroupHolder wraps the view. getHeaderId
 * turns the key into a numeric id, which showHeader compares between neighbouring positions.
 */
package lib.recyclerview.grouprecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import lib.recyclerview.AbsBaseDataAdapter;

/**
 * 分组列表适配器基类。相邻且 {@link #getHeaderString} 相同的 item 为一组，每组第一个 item 上方显示组头；
 * 组头由 {@link #createGroupItemView}（给了组头布局 id 时默认按布局创建）和 {@link #createGroupHolder} 创建，
 * 由 {@link #onBindHeaderViewHolder} 绑定。放进 LibRecyclerView 时会自动加上画组头的 {@link GroupRecyclerDecoration}。
 */
public abstract class AbsBaseDataGroupAdapter<GH extends RecyclerView.ViewHolder, VH extends RecyclerView.ViewHolder, T>
        extends AbsBaseDataAdapter<VH, T> implements GroupRecyclerImp<GH> {

    /**
     * Stays 0 unless the four-argument constructor is used, in which case the default
     * createGroupItemView has no layout to inflate.
     */
    private int groupLayoutId;

    public AbsBaseDataGroupAdapter(Context context, int layoutId, ArrayList<T> datas) {
        super(context, layoutId, datas);
    }

    public AbsBaseDataGroupAdapter(Context context, int layoutId, int groupLayoutId, ArrayList<T> datas) {
        super(context, layoutId, datas);
        this.groupLayoutId = groupLayoutId;
    }

    /**
     * 使用这个时，需要自己提供 item 和组头的 View
     */
    public AbsBaseDataGroupAdapter(Context context, ArrayList<T> datas) {
        super(context, datas);
    }

    /**
     * 创建组头的 View。默认用构造时给的组头布局创建。
     */
    public View createGroupItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(getContext()).inflate(groupLayoutId, parent, false);
    }

    protected abstract GH createGroupHolder(ViewGroup parent, View view, int viewType);

    @Override
    public GH onCreateHeaderViewHolder(ViewGroup parent, int groupType) {
        return createGroupHolder(parent, createGroupItemView(parent, groupType), groupType);
    }

    /**
     * 分组用的字符串，相同的为一组。默认都为一组。
     */
    public String getHeaderString(int position) {
        return "";
    }

    @Override
    public long getHeaderId(int position) {
        String key = getHeaderString(position);
        // The group id is the key's hashCode, with a null key mapping to 0, so keys with equal
        // hash codes count as one group.
        return key == null ? 0 : key.hashCode();
    }

    /**
     * 默认：第一个位置，以及组 id 与上一个位置不同的位置显示组头
     */
    @Override
    public boolean showHeader(int position) {
        if (position < 0 || position >= getItemCount()) {
            return false;
        }
        // Only the previous position is compared, so a key that reappears after another group
        // starts a new group with its own header.
        return position == 0 || getHeaderId(position) != getHeaderId(position - 1);
    }

    @Override
    public int getGroupItemType(int position) {
        // Every group header uses type 0 unless a subclass overrides this.
        return 0;
    }
}
