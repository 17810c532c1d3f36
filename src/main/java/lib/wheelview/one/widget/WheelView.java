/*
 * Turns a ListView into a picker wheel whose middle visible row is the current choice. Its height
 * is fixed to wheelSize rows. Without looping, blank header and footer rows let the first and last
 * items reach the middle; with looping, adapter rows map back to data positions by modulo. When
 * scrolling goes idle, snapToRow aligns a row to the top, and onSelected then records the data
 * position, restyles visible rows, refills a joined wheel from joinedDatas and calls the listener.
 * join must be called before joinDatas for the joined wheel to be filled at once.
 */
package lib.wheelview.one.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import lib.wheelview.one.adapter.BaseWheelAdapter;

/**
 * 滚轮选择控件：竖直滚动的列表，中间一行为选中项；停止滚动时对齐到整行并回调
 * {@link OnWheelItemSelectedListener}。可循环（{@link #setLoop}），可与下级滚轮联动（{@link #join}、
 * {@link #joinDatas}：选中项变化时下级滚轮换成该项对应的数据）。
 */
public class WheelView<T> extends ListView {

    /**
     * 每行的高度（dp）
     */
    static final int ITEM_HEIGHT_DP = 45;

    /**
     * 滚轮的样式，颜色为 0、字号不大于 0 时不设置
     */
    public static class WheelViewStyle {
        public int backgroundColor = 0;
        public int textColor = 0;
        public int selectedTextColor = 0;
        /**
         * 字号（sp）
         */
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    /**
     * Row height in pixels: at density 3 this is 135, and the view is measured as wheelSize of
     * these rows.
     */
    private final int itemHeight;
    private int wheelSize = 3;
    private boolean loop = false;
    private BaseWheelAdapter<T> wheelAdapter;
    private List<T> wheelData;
    private WheelViewStyle style;
    private OnWheelItemSelectedListener<T> selectedListener;
    /**
     * Data position shown in the middle row, or -1 before any selection; -1 also makes the next
     * onSelected treat its position as new.
     */
    private int currentPosition = -1;
    private WheelView<Object> joinedWheel;
    /**
     * Keyed by this wheel's items, so lookups rely on the items' equals and hashCode.
     */
    private HashMap<T, ? extends List<?>> joinedDatas;
    /**
     * Blank views currently added, kept so updateBlankRows removes exactly these before adding a
     * new set.
     */
    private View[] blankHeaders = new View[0];
    private View[] blankFooters = new View[0];

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setDividerHeight(0);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setSelector(android.R.color.transparent);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Idle is the only state in which a row is snapped and chosen; while scrolling,
                // only the styling follows the rows.
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToRow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                refreshStyle();
            }
        });
        updateBlankRows();
    }

    /**
     * 可见的行数（取奇数，中间一行为选中项）
     */
    public void setWheelSize(int wheelSize) {
        // An even size gets one extra row so that a single middle row exists: 4 becomes 5.
        this.wheelSize = wheelSize % 2 == 0 ? wheelSize + 1 : wheelSize;
        // The blank rows depend on wheelSize / 2, and the new height needs a fresh measure.
        updateBlankRows();
        requestLayout();
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        updateBlankRows();
        if (wheelAdapter != null) {
            wheelAdapter.setLoop(loop);
        }
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style;
        if (style != null && style.backgroundColor != 0) {
            setBackgroundColor(style.backgroundColor);
        }
        refreshStyle();
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        this.wheelAdapter = adapter;
        // The loop flag is set before the data so the adapter counts its rows for the current
        // mode.
        adapter.setLoop(loop);
        if (wheelData != null) {
            adapter.setList(wheelData);
        }
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        this.wheelData = data;
        if (wheelAdapter != null) {
            wheelAdapter.setList(data);
        }
        // Reset so that the selection of item 0 below is never taken as unchanged and always
        // reaches the joined wheel and the listener.
        currentPosition = -1;
        setSelection(0);
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        this.selectedListener = listener;
    }

    /**
     * 选中某条数据
     */
    @Override
    public void setSelection(final int position) {
        final int count = dataCount();
        if (count == 0) {
            super.setSelection(0);
            return;
        }
        // Clamped into the data: -3 gives 0, and 9 with five items gives 4.
        final int dataPosition = Math.max(0, Math.min(position, count - 1));
        // Without looping, the header blank rows shift the list by half, so making the data
        // position the first visible row puts that item in the middle.
        int row = dataPosition;
        if (loop) {
            int half = wheelSize / 2;
            int middle = wheelAdapter.getCount() / 2;
            // Starts at the adapter's middle row, rounds down to a multiple of count so row %
            // count equals the data position, then steps back half rows so the item lands in the
            // middle. With getCount() 1000, count 7, wheelSize 3 and dataPosition 2: 500 - 3 + 2 -
            // 1 = 498, and its middle row 499 gives 499 % 7 = 2, as snapToRow computes.
            row = middle - middle % count + dataPosition - half;
            // With few adapter rows the result can be negative; adding count keeps the same
            // remainder.
            if (row < 0) {
                row += count;
            }
        }
        super.setSelection(row);
        onSelected(dataPosition);
    }

    /**
     * 选中的数据位置
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public T getSelectionItem() {
        if (wheelData == null || currentPosition < 0 || currentPosition >= wheelData.size()) {
            return null;
        }
        return wheelData.get(currentPosition);
    }

    /**
     * 联动的下级滚轮
     */
    @SuppressWarnings("unchecked")
    public void join(WheelView<?> wheel) {
        // The cast lets updateJoined hand any list to the joined wheel; the element type is not
        // checked.
        this.joinedWheel = (WheelView<Object>) wheel;
    }

    /**
     * 本滚轮每一项对应的下级滚轮数据
     */
    public void joinDatas(HashMap<T, ? extends List<?>> datas) {
        this.joinedDatas = datas;
        // Fills the joined wheel at once, which only happens if join was called before.
        updateJoined();
    }

    private int dataCount() {
        return wheelAdapter == null ? 0 : wheelAdapter.getDataCount();
    }

    @SuppressWarnings("unchecked")
    private void updateJoined() {
        if (joinedWheel == null || joinedDatas == null) {
            return;
        }
        T item = getSelectionItem();
        // An item with no entry leaves the joined wheel's data as it was.
        List<?> data = item == null ? null : joinedDatas.get(item);
        if (data != null) {
            // setWheelData on the joined wheel selects its item 0, which in turn refills any wheel
            // joined to that one.
            joinedWheel.setWheelData((List<Object>) data);
        }
    }

    private void onSelected(int dataPosition) {
        // Snapping back onto the same item still restyles but skips the joined wheel and the
        // listener.
        if (dataPosition == currentPosition) {
            refreshStyle();
            return;
        }
        currentPosition = dataPosition;
        refreshStyle();
        updateJoined();
        if (selectedListener != null) {
            selectedListener.onItemSelected(dataPosition, getSelectionItem());
        }
    }

    /**
     * 不循环时在两端各加 wheelSize / 2 个空行，让第一项和最后一项也能停在中间
     */
    private void updateBlankRows() {
        for (View v : blankHeaders) {
            removeHeaderView(v);
        }
        for (View v : blankFooters) {
            removeFooterView(v);
        }
        // Looping needs no blank rows because the data repeats above and below; otherwise
        // wheelSize 5 gives two at each end.
        int half = loop ? 0 : wheelSize / 2;
        blankHeaders = new View[half];
        blankFooters = new View[half];
        for (int i = 0; i < half; i++) {
            blankHeaders[i] = blankRow();
            // Added as not selectable, so blank rows can't be picked.
            addHeaderView(blankHeaders[i], null, false);
            blankFooters[i] = blankRow();
            addFooterView(blankFooters[i], null, false);
        }
    }

    private View blankRow() {
        View v = new View(getContext());
        v.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight));
        return v;
    }

    /**
     * 停下时对齐到整行，对齐后中间一行为选中项
     */
    private void snapToRow() {
        View first = getChildAt(0);
        if (first == null) {
            return;
        }
        int top = first.getTop();
        if (top != 0) {
            // If more than half of the first row is hidden, scroll forward to bring the next row
            // to the top, otherwise scroll back to show this one whole. With a 135px row, top -80
            // scrolls 55 forward and top -30 scrolls 30 back.
            int distance = Math.abs(top) > itemHeight / 2 ? itemHeight + top : top;
            smoothScrollBy(distance, 100);
            // No item is chosen here; a later idle state that finds top at 0 does the choosing.
            return;
        }
        int count = dataCount();
        if (count == 0) {
            return;
        }
        int middleRow = getFirstVisiblePosition() + wheelSize / 2;
        // When looping, the row number modulo count is the data position; otherwise the header
        // rows are subtracted. With wheelSize 3, one header and first visible row 4, the middle
        // row 5 gives data position 4.
        int dataPosition = loop ? middleRow % count : middleRow - getHeaderViewsCount();
        onSelected(Math.max(0, Math.min(dataPosition, count - 1)));
    }

    /**
     * 按样式给可见的行上色：中间一行用选中样式
     */
    private void refreshStyle() {
        if (style == null) {
            return;
        }
        int middle = getHeight() / 2;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Blank header and footer rows are plain Views and get no style.
            if (!(child instanceof TextView)) {
                continue;
            }
            // The row spanning the vertical centre is the selected one: with height 405 the middle
            // is 202, and the row from 135 to 270 matches.
            boolean selected = child.getTop() <= middle && child.getBottom() > middle;
            TextView tv = (TextView) child;
            int color = selected ? style.selectedTextColor : style.textColor;
            if (color != 0) {
                tv.setTextColor(color);
            }
            int size = selected ? style.selectedTextSize : style.textSize;
            if (size > 0) {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is forced to exactly wheelSize rows whatever the parent offers, so the centre
        // always falls in the middle row.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rows created during layout get their style here, since no scroll may follow.
        refreshStyle();
    }
}
