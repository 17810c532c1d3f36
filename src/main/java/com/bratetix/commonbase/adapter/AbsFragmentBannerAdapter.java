/*
 * Abstract banner adapter whose pages are fragments built from a data list; its one constructor
 * passes context, fragment manager and list straight to DataFragmentBannerAdapter.
 */
package com.bratetix.commonbase.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import lib.viewpager.banner.adapter.DataFragmentBannerAdapter;

public abstract class AbsFragmentBannerAdapter<F extends Fragment, T> extends DataFragmentBannerAdapter<F, T> {
    public AbsFragmentBannerAdapter(Context context, FragmentManager fm, ArrayList<T> datas) {
        super(context, fm, datas);
    }
}
