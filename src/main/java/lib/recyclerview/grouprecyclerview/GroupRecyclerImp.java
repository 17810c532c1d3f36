/*
 * Callbacks the group header decoration relies on. showHeader picks the positions that get a
 * header, getHeaderId picks which cached holder is used, getGroupItemType is passed to
 * onCreateHeaderViewHolder the first time an id is seen, and onBindHeaderViewHolder runs on every
 * offset and draw pass.
 */
package lib.recyclerview.grouprecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 分组列表的适配器：告诉 {@link GroupRecyclerDecoration} 哪些位置上方要显示组头，以及如何创建、绑定组头。
 */
public interface GroupRecyclerImp<GH extends RecyclerView.ViewHolder> {

    /**
     * 该位置的上方是否显示组头
     */
    boolean showHeader(int position);

    /**
     * 组的 id，同一组的位置返回同一个值
     */
    long getHeaderId(int position);

    /**
     * 组头的类型
     */
    int getGroupItemType(int position);

    /**
     * Called once per new header id; the decoration keeps the returned holder and reuses it from
     * then on.
     */
    GH onCreateHeaderViewHolder(ViewGroup parent, int groupType);

    /**
     * Runs on every layout-offset and draw pass for each visible header position, so it runs
     * often.
     */
    void onBindHeaderViewHolder(GH holder, int position);
}
