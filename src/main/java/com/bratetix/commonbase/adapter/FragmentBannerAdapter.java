/*
 * Concrete banner adapter whose pages are the fragments in the given list, passed with the context
 * and fragment manager unchanged to FragmentListBannerAdapter.
 */
package com.bratetix.commonbase.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import lib.viewpager.banner.adapter.FragmentListBannerAdapter;

public class FragmentBannerAdapter<F extends Fragment> extends FragmentListBannerAdapter<F> {

    public FragmentBannerAdapter(Context context, FragmentManager fm, ArrayList<F> list) {
        super(context, fm, list);
    }
}
