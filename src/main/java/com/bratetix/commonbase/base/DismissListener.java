/*
 * One-method callback that the sheet base calls when it is dismissed or canceled.
 */
package com.bratetix.commonbase.base;

public interface DismissListener {
    void onDismiss();
}
