/*
 * Callback taking the adapter position of a tapped balance row.
 */
package com.bratetix.commonapp.module.personalfunc.balance.adapter;

public class BalanceItemClickListener {

    /***
     * @param position listItem点击位置
     */
    public void onItemClick(int position) {
    }
}
