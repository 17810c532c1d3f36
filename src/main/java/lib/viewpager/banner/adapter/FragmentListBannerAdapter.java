/*
 * A FragmentPagerAdapter whose pages are the fragments of the given list, in list order. getItem
 * hands back the list's own instance rather than creating one, and a null list gives no pages.
 */
package lib.viewpager.banner.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 每页是列表里的一个 Fragment 的适配器
 */
public class FragmentListBannerAdapter<F extends Fragment> extends FragmentPagerAdapter {

    private final Context context;
    private final ArrayList<F> fragments;

    @SuppressWarnings("deprecation")
    public FragmentListBannerAdapter(Context context, FragmentManager fm, ArrayList<F> fragments) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public F getItem(int position) {
        // ArrayList.get throws for a position outside the list.
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
