/*
 * Single-method callback that receives the tapped view, so it can be written as a lambda.
 */
package com.bratetix.commonapp.module.common.adapter;

import android.view.View;

/**
 * 点击空列表占位行
 */
public interface EmptyClickListener {
    void onClick(View view);
}
