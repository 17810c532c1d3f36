/*
 * A WebViewFragment subtype that adds no fields or behavior of its own.
 */
package com.bratetix.commonapp.module.personalfunc.balance.record;

import com.bratetix.commonapp.widget.fragment.web.WebViewFragment;

public class BalanceWebFragment extends WebViewFragment {
}
