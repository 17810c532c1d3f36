/*
 * A FragmentStatePagerAdapter with one page per list item. When the pager needs a page, getItem
 * delegates to the subclass's createFragment for that position, so a page that was destroyed is
 * created again. The page count is the list size, or zero for a null list, and getDataItem gives
 * subclasses the item at a position.
 */
package lib.viewpager.banner.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/**
 * 每条数据一页的 Fragment 适配器：页面由 {@link #createFragment} 按位置创建，离开屏幕的页面会被销毁。
 */
public abstract class DataFragmentBannerAdapter<F extends Fragment, T> extends FragmentStatePagerAdapter {

    private final Context context;
    private final ArrayList<T> datas;

    /**
     * The one-argument super constructor is deprecated in the Fragment library; this annotation
     * silences that warning.
     */
    @SuppressWarnings("deprecation")
    public DataFragmentBannerAdapter(Context context, FragmentManager fm, ArrayList<T> datas) {
        super(fm);
        this.context = context;
        this.datas = datas;
    }

    public Context getContext() {
        return context;
    }

    public ArrayList<T> getDatas() {
        return datas;
    }

    public T getDataItem(int position) {
        return datas.get(position);
    }

    public abstract F createFragment(int position);

    @Override
    public F getItem(int position) {
        return createFragment(position);
    }

    @Override
    public int getCount() {
        return datas == null ? 0 : datas.size();
    }
}
