/*
 * Adapter base that splits holder creation into making the item view and wrapping it with
 * createViewHolder. By default the item view is inflated from layoutId without attaching it to the
 * parent. Binding is delegated to afterBindViewHolder. mesureItemSpace sizes four spacer views
 * around a grid item so the gaps come out even across columns.
 */
package lib.recyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 适配器基类：子类给出 item 的 View（{@link #createItemView}，给了布局 id 时默认按布局创建）、
 * 由 View 生成 ViewHolder（{@link #createViewHolder}）以及绑定数据（{@link #afterBindViewHolder}）。
 */
public abstract class AbsBaseAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final Context context;
    private final int layoutId;

    public AbsBaseAdapter(Context context) {
        // layoutId is 0 with this constructor, so the default createItemView has no layout to
        // inflate.
        this(context, 0);
    }

    /**
     * @param layoutId 所有 item 共用的布局
     */
    public AbsBaseAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 创建 item 的 View。默认用构造时给的布局创建。
     */
    public View createItemView(ViewGroup parent, int viewType) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    protected abstract VH createViewHolder(ViewGroup parent, View view, int viewType);

    protected abstract void afterBindViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, createItemView(parent, viewType), viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        afterBindViewHolder(holder, position);
    }

    /**
     * 网格里按位置设置 item 四周占位 View 的大小，让各列之间的间隔相等。
     *
     * @param spaceType   1：最外一圈也留间隔；其它：只在 item 之间留间隔
     * @param space       间隔（像素）
     * @param leftSpace   左侧占位 View，可为 null（其余三个同）
     * @param position    item 的位置
     * @param spanCount   列数（不大于 0 时按 1 列）
     */
    protected void mesureItemSpace(int spaceType, int space, View leftSpace, View topSpace, View rightSpace,
                                   View bottomSpace, int position, int spanCount) {
        // A negative space or position leaves the spacers unchanged.
        if (space < 0 || position < 0) {
            return;
        }
        // Column and row are taken in row-major order; a spanCount of 0 or less counts as one
        // column.
        int columns = spanCount > 0 ? spanCount : 1;
        int column = position % columns;
        int row = position / columns;
        int left;
        int right;
        int top;
        int bottom;
        if (spaceType == 1) {
            // In the outer type, neighbouring right and left parts add up to space, and so do the
            // outermost edges. For example, with 3 columns and space 30, columns 0, 1 and 2 get
            // left/right of 30/10, 20/20 and 10/30.
            left = space - column * space / columns;
            right = (column + 1) * space / columns;
            // Only the first row gets top space, and every row gets bottom space, so rows are
            // space apart with space above and below the grid.
            top = row == 0 ? space : 0;
            bottom = space;
        } else {
            // In the inner type the edges get 0 and each gap equals space. For example, with 3
            // columns and space 30, columns 0, 1 and 2 get left/right of 0/20, 10/10 and 20/0, and
            // only later rows get top space.
            left = column * space / columns;
            right = space - (column + 1) * space / columns;
            top = row > 0 ? space : 0;
            bottom = 0;
        }
        setSpaceWidth(leftSpace, left);
        setSpaceWidth(rightSpace, right);
        setSpaceHeight(topSpace, top);
        setSpaceHeight(bottomSpace, bottom);
    }

    /**
     * 同上，前 hiddenCount 个 item 不算在网格里（如隐藏了的 item）
     */
    protected void mesureItemSpace(int spaceType, int space, View leftSpace, View topSpace, View rightSpace,
                                   View bottomSpace, int position, int spanCount, int hiddenCount) {
        // The position is shifted back by hiddenCount so the first counted item is position 0;
        // positions that become negative leave the spacers unchanged.
        mesureItemSpace(spaceType, space, leftSpace, topSpace, rightSpace, bottomSpace, position - hiddenCount, spanCount);
    }

    private static void setSpaceWidth(View view, int width) {
        if (view == null) {
            return;
        }
        // Spacers without layout params are left untouched; setLayoutParams is called again so the
        // new size takes effect.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.width = width;
            view.setLayoutParams(params);
        }
    }

    private static void setSpaceHeight(View view, int height) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
