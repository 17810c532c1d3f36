/*
 * Supplies a ClickableSheetFragment on request through provideData.
 */
package com.bratetix.commonapp.navigation3;

import com.bratetix.commonbase.base.ClickableSheetFragment;

public interface DataProvider {
    ClickableSheetFragment provideData();
}
