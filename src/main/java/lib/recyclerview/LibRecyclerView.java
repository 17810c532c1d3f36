/*
 * Extends RecyclerView with helpers that ask the attached layout manager for first and last
 * visible positions, map a view or a point to a child index, and scroll to a position with an
 * offset or at a chosen smooth-scroll speed. Each helper checks the layout manager's type at call
 * time, so it follows whichever manager is currently set. The view also holds a spacing value read
 * from XML. When an adapter implementing GroupRecyclerImp is set, it installs a matching
 * group-header decoration and removes the one left by the previous adapter.
 */
package lib.recyclerview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import lib.recyclerview.grouprecyclerview.GroupRecyclerDecoration;
import lib.recyclerview.grouprecyclerview.GroupRecyclerImp;
import lib.recyclerview.helper.SmoothItemToTopScroller;

public class LibRecyclerView extends RecyclerView {
	public final static int INVALID_POSITION = -1;
	/**
	 * This class only stores and returns this value; it never applies it to layout or drawing.
	 */
	private int mSpaceSize;// 可设置虚拟的item之间的分隔空间
	/**
	 * Kept so the next setAdapter call can remove it; null while the current adapter is not a
	 * GroupRecyclerImp.
	 */
	private GroupRecyclerDecoration groupDecoration;// 当前分组适配器的组头装饰

	public LibRecyclerView(Context context) {
		// No attributes are read here, so mSpaceSize keeps its field default of 0 rather than -1.
		super(context);
	}

	public LibRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		obtainStyledAttributes(context, attrs, 0, 0);
	}

	public LibRecyclerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		obtainStyledAttributes(context, attrs, defStyle, 0);
	}

	private void obtainStyledAttributes(Context context, AttributeSet attrs, int defStyle, int style) {
		TypedArray localTypedArray = context.obtainStyledAttributes(attrs, R.styleable.LibRecyclerView, defStyle, 0);
		// Falls back to INVALID_POSITION (-1) when lrv_space is absent from the XML.
		mSpaceSize = localTypedArray.getDimensionPixelSize(R.styleable.LibRecyclerView_lrv_space, INVALID_POSITION);
		// Recycling returns the TypedArray to the framework pool, so it must not be read after
		// this.
		localTypedArray.recycle();
	}

	/**
	 * 获取第一个完全可见的view索引
	 */
	public int getFirstCompleteVisiblePosition() {
		// Returns 0 when no layout manager is set or its type matches none of the branches.
		LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layout;
			return manager.findFirstCompletelyVisibleItemPosition();
		} else if (layout instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) layout;
			return manager.findFirstCompletelyVisibleItemPosition();
		} else if (layout instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layout;
			int[] first = new int[manager.getSpanCount()];
			manager.findFirstCompletelyVisibleItemPositions(first);
			// Only span 0's entry is returned; a span with no completely visible item reports
			// RecyclerView.NO_POSITION (-1).
			return first[0];
		}
		return 0;
	}

	/**
	 * 获取第一个可见的view索引
	 */
	public int getFirstVisiblePosition() {
		LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layout;
			return manager.findFirstVisibleItemPosition();
		} else if (layout instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) layout;
			return manager.findFirstVisibleItemPosition();
		} else if (layout instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layout;
			int[] first = new int[manager.getSpanCount()];
			manager.findFirstVisibleItemPositions(first);
			// Returns span 0's entry without comparing it to the other spans.
			return first[0];
		}
		return 0;
	}

	/**
	 * 获取最后一个完全可见的view索引
	 */
	public int getLastCompleteVisiblePosition() {
		LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layout;
			return manager.findLastCompletelyVisibleItemPosition();
		} else if (layout instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) layout;
			return manager.findLastCompletelyVisibleItemPosition();
		} else if (layout instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layout;
			int count = manager.getSpanCount();
			int[] last = new int[count];
			for (int i = 0; i < count; i++) {
				// Each pass asks the manager for a fresh per-span array and keeps only slot i, so
				// last ends up holding every span's last completely visible position.
				last[i] = manager.findLastCompletelyVisibleItemPositions(new int[count])[i];
			}
			// 降序排列，取最大的值
			for (int i = 0; i < count; i++) {
				for (int k = i + 1; k < count; k++) {
					if (last[i] < last[k]) {
						int b = last[i];
						last[i] = last[k];
						last[k] = b;
					}
				}
			}
			// After the descending swap sort, slot 0 holds the largest position; e.g. spans
			// reporting [7, 9, 8] sort to [9, 8, 7] and 9 is returned.
			return last[0];
		}
		return 0;
	}

	/**
	 * 获取最后一个可见的view索引
	 */
	public int getLastVisiblePosition() {
		LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layout;
			return manager.findLastVisibleItemPosition();
		} else if (layout instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) layout;
			return manager.findLastVisibleItemPosition();
		} else if (layout instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layout;
			int count = manager.getSpanCount();
			int[] last = new int[count];
			for (int i = 0; i < count; i++) {
				// Same per-span collection and sort as above, but partly visible items count.
				last[i] = manager.findLastVisibleItemPositions(new int[count])[i];
			}
			// 降序排列，取最大的值
			for (int i = 0; i < count; i++) {
				for (int k = i + 1; k < count; k++) {
					if (last[i] < last[k]) {
						int b = last[i];
						last[i] = last[k];
						last[k] = b;
					}
				}
			}
			return last[0];
		}
		return 0;
	}

	/**
	 * 获取view所在的索引
	 */
	public int getPositionForView(View view) {
		View listItem = view;
		try {
			View v;
			// Climbs the parent chain until the parent is this list, which leaves listItem as the
			// direct child containing view; if view is outside the list, the climb ends at a root
			// instead.
			while ((v = (View) listItem.getParent()) != null) {
				if (v.equals(this)) {
					break;
				}
				listItem = v;
			}
		} catch (ClassCastException e) {
			// 父级不是View，说明不在本列表内
			return INVALID_POSITION;
		}
		// The result is an index among currently attached children, not an adapter position; a
		// root reached above matches no child and yields -1.
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			if (getChildAt(i).equals(listItem)) {
				return i;
			}
		}
		return INVALID_POSITION;
	}

	/**
	 * 获取虚拟的item之间的分隔空间
	 */
	public int getSpaceSize() {
		return mSpaceSize;
	}

	/**
	 * 获得item所在的索引位置
	 */
	public int pointToPosition(float x, float y) {
		// Scanning stops at the smaller of item count and child count; the point is in this view's
		// coordinates, since child bounds are relative to their parent.
		final int N = Math.min(this.getAdapter().getItemCount(), getChildCount());
		for (int i = 0; i < N; i++) {
			View child = getChildAt(i);
			int l = child.getLeft();
			int t = child.getTop();
			int r = child.getRight();
			int b = child.getBottom();
			// Edges are inclusive, so a point on a border shared by two children returns the
			// earlier child.
			if (l <= x && r >= x && t <= y && b >= y)
				return i;
		}
		return -1;
	}

	/**
	 * The offset is measured from the list's start edge; with any other layout manager, or none,
	 * the call does nothing.
	 */
	public void scrollToPositionWithOffset(int position, int offset) {
		LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			LinearLayoutManager manager = (LinearLayoutManager) layout;
			manager.scrollToPositionWithOffset(position, offset);
		} else if (layout instanceof StaggeredGridLayoutManager) {
			StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layout;
			manager.scrollToPositionWithOffset(position, offset);
		} else if (layout instanceof GridLayoutManager) {
			GridLayoutManager manager = (GridLayoutManager) layout;
			manager.scrollToPositionWithOffset(position, offset);
		}
	}

	@Override
	public void setAdapter(Adapter adapter) {
		// The superclass swap runs first, then the old header decoration is dropped before any new
		// one is attached, so decorations from successive adapters never stack.
		super.setAdapter(adapter);
		// 移除上一个适配器的组头装饰
		if (groupDecoration != null) {
			removeItemDecoration(groupDecoration);
			groupDecoration = null;
		}
		// 判断是否GroupRecyclerImp
		if (adapter instanceof GroupRecyclerImp) {
			// 构建GroupRecyclerDecoration
			@SuppressWarnings("unchecked")
			GroupRecyclerDecoration decoration = new GroupRecyclerDecoration((GroupRecyclerImp) adapter);
			addItemDecoration(decoration);
			groupDecoration = decoration;
		}
	}

	/**
	 * 设置虚拟的item之间的分隔空间
	 */
	public void setSpaceSize(int spacesize) {
		// Only updates the stored value; nothing is laid out or redrawn again here.
		this.mSpaceSize = spacesize;
	}

	@Override
	public void smoothScrollToPosition(int position) {
		// Delegates to the two-argument overload with a fixed speed constant.
		smoothScrollToPosition(position, -1.01112134E9F);
	}

	/**
	 * 以指定速度平滑滚动到指定位置
	 */
	public void smoothScrollToPosition(int position, final float speed) {
		LayoutManager layout = getLayoutManager();
		if (layout instanceof LinearLayoutManager) {
			final LinearLayoutManager manager = (LinearLayoutManager) layout;
			// The anonymous subclass returns the caller's speed and also passes it to setSpeed
			// each time the speed is read.
			SmoothScroller smoothScroller = new SmoothItemToTopScroller(getContext()) {

				@Override
				public float getSpeed() {
					setSpeed(speed);
					return speed;
				}

			};
			// The target must be set before startSmoothScroll hands the scroller to the manager.
			smoothScroller.setTargetPosition(position);
			manager.startSmoothScroll(smoothScroller);
		} else if (layout instanceof StaggeredGridLayoutManager) {
			final StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) layout;
			SmoothScroller smoothScroller = new SmoothItemToTopScroller(getContext()) {

				@Override
				public float getSpeed() {
					setSpeed(speed);
					return speed;
				}

			};
			smoothScroller.setTargetPosition(position);
			manager.startSmoothScroll(smoothScroller);
		} else {
			// Other managers, or none, fall back to the framework's own smooth scroll, and the
			// speed argument is ignored.
			super.smoothScrollToPosition(position);
		}

	}
}
