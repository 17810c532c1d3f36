/*
 * Draws a header above each item the adapter marks with showHeader, drawn on top of the list's own
 * items. The decoration first reserves room for the header in getItemOffsets and then paints it in
 * onDrawOver. Both passes go through getHeader, which keeps one holder per group id, rebinds it to
 * the position, and measures and lays it out to the list's inner width. This keeps the reserved
 * gap and the drawn header the same height. Header views are never added to the RecyclerView; they
 * are only drawn onto its canvas.
 */
package lib.recyclerview.grouprecyclerview;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.LongSparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 在分组列表里每组第一个 item 的上方画出组头（组头 View 按组 id 缓存）。
 */
public class GroupRecyclerDecoration<GH extends RecyclerView.ViewHolder> extends RecyclerView.ItemDecoration {

    private final GroupRecyclerImp<GH> adapter;
    /**
     * Holders keyed by getHeaderId. Each group id gets one holder, created on first use and reused
     * for every later position of that group; entries are never removed.
     */
    private final LongSparseArray<GH> headerCache = new LongSparseArray<>();

    public GroupRecyclerDecoration(GroupRecyclerImp<GH> adapter) {
        this.adapter = adapter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION; such views get a zero offset.
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && adapter.showHeader(position)) {
            View header = getHeader(parent, position).itemView;
            // The item is pushed down by exactly the header's measured height, which leaves the
            // gap that onDrawOver paints into.
            outRect.set(0, header.getHeight(), 0, 0);
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The same position filter as getItemOffsets, so headers are drawn only where space
            // was reserved.
            if (position == RecyclerView.NO_POSITION || !adapter.showHeader(position)) {
                continue;
            }
            View header = getHeader(parent, position).itemView;
            // Save and restore keep this header's translation from shifting the next header or any
            // later drawing.
            canvas.save();
            // The header's bottom is aligned with the child's top, and translationY is included so
            // the header follows item animations. Example: child top 200, translation 0 and header
            // height 48 give a top of 152, inside the reserved gap.
            int top = child.getTop() + (int) child.getTranslationY() - header.getHeight();
            // The left padding is added because the header was laid out at the list width minus
            // its horizontal padding.
            canvas.translate(parent.getPaddingLeft(), top);
            header.draw(canvas);
            canvas.restore();
        }
    }

    private GH getHeader(RecyclerView parent, int position) {
        // Positions in the same group share one cached view. The holder is still rebound below, so
        // its content always reflects the position being drawn.
        long id = adapter.getHeaderId(position);
        GH holder = headerCache.get(id);
        if (holder == null) {
            // The group type of this position is passed only when a holder is created for a new
            // id.
            holder = adapter.onCreateHeaderViewHolder(parent, adapter.getGroupItemType(position));
            headerCache.put(id, holder);
        }
        adapter.onBindHeaderViewHolder(holder, position);
        View header = holder.itemView;
        ViewGroup.LayoutParams params = header.getLayoutParams();
        // The width is fixed exactly to the list's content width.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(),
                View.MeasureSpec.EXACTLY);
        int heightSpec;
        // A positive fixed layout height is honoured exactly. match_parent and wrap_content, which
        // are negative constants, and missing params fall through to UNSPECIFIED, so the header
        // takes its natural height.
        if (params != null && params.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(params.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        header.measure(widthSpec, heightSpec);
        // The header is laid out at the origin; onDrawOver places it with a canvas translation
        // instead.
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        return holder;
    }
}
