package com.bratetix.commonapp.navigation2;

import com.bratetix.commonapp.navigation3.DataProvider;
import com.bratetix.commonbase.base.ClickableSheetFragment;

/**
 * Registry key HOTFRAGMENT: each call provides a new hot list page.
 */
public class HotFragment implements DataProvider {
    @Override
    public ClickableSheetFragment provideData() {
        return new com.bratetix.commonapp.module.hot.HotFragment();
    }
}
