/*
 * Holds the gathered and required balances as strings and derives progress values and short
 * display text from them, parsing each with Long.valueOf on every call.
 */
package com.bratetix.commonapp.widget.view.redpack;

import java.io.Serializable;
import java.text.DecimalFormat;

public class RedPackUpdateData implements Serializable {
    public String game_id;
    public String get_gift_balance;
    public String need_gift_balance;
    public boolean isNextTurn;

    public int getMaxProgress() {
        long need = Long.valueOf(need_gift_balance);
        return (int) need;
    }

    public int getProgress() {
        long need = Long.valueOf(need_gift_balance);
        long current = Long.valueOf(get_gift_balance);
        // Progress is in ten-thousandths of the target; for example, 250 of 1000 gives 2500, and
        // the value goes above 10000 once current passes need.
        int ret = (int) (current * 10000 / need);
        // Any nonzero amount shows at least 1; for example, 1 of 20000 would otherwise round down
        // to 0.
        if (ret == 0 && current > 0) {
            ret = 1;
        }
        return ret;
    }

    public boolean isBalanceOk() {
        long need = Long.valueOf(need_gift_balance);
        long current = Long.valueOf(get_gift_balance);
        return need <= current;
    }

    public String getNeedBalance() {
        long need = Long.valueOf(need_gift_balance);
        // Below 10000 the original string is returned unchanged; from 10000 up the value is shown
        // in units of 10000 with two decimals and a W suffix, so 123456 becomes 12.35W.
        if (need < 10000) {
            return need_gift_balance;
        } else {
            double balance = need / 10000.0;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String ret = decimalFormat.format(balance);
            return ret + "W";
        }
    }

    public int getNowProgress() {
        long current = Long.valueOf(get_gift_balance);
        return (int) current;
    }

    public String getNowBalance() {
        long current = Long.valueOf(get_gift_balance);
        // Same formatting as getNeedBalance, applied to get_gift_balance.
        if (current < 10000) {
            return get_gift_balance;
        } else {
            double balance = current / 10000.0;
            DecimalFormat decimalFormat = new DecimalFormat("#.00");
            String ret = decimalFormat.format(balance);
            return ret + "W";
        }
    }


}
