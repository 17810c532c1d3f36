/*
 * Holds one gift category and turns its comma-separated send_num into the list of quantities
 * offered when sending, falling back to a fixed default list when no usable number is found.
 */
package com.bratetix.commonapp.pojo.gift;

import android.text.TextUtils;

import com.bratetix.commonapp.util.NumberFormatUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GiftCateItem implements Serializable {

    public String giftcateid; //礼物分类ID
    public String catename; //礼物分类名称
    public String send_num; //送礼数量选择，英文逗号分隔
    public int startindex;
    public int endindex;
    public boolean selected;

    /**
     * Arrays.asList gives fixed-size lists that are returned as they are, so callers must not add
     * to or remove from the result.
     */
    private final List<Integer> defaultQuantity = Arrays.asList(1, 9, 19, 59, 99, 520, 1314);
    private final List<Integer> defaultQuantity2 = Arrays.asList(11, 88, 288, 888, 1314, 2888);

    public List<Integer> getGiftQuantity() {
        return getGiftQuantity(null);
    }



    public boolean isBagGift() {
        return "-2".equals(giftcateid);
    }

    public boolean isTuYaGift() {
        return "114".equals(giftcateid);
    }

    /**
     * For example send_num "1,10,66" gives [1, 10, 66], and entries that convert to 0 are dropped.
     * Because limit returns false as written, every nonzero entry is kept and an empty result
     * falls back to defaultQuantity.
     */
    public List<Integer> getGiftQuantity(Gift gift) {
        List<Integer> giftNum = new ArrayList<>();
        if (!TextUtils.isEmpty(send_num)) {
            String[] arr = send_num.split(",");
            for (String s : arr) {
                int num = NumberFormatUtil.toIntOrZero(s);
                if (num != 0) {
                    if (limit(gift)) {
                        if (num > 10) {
                            giftNum.add(num);
                        }
                    } else {
                        giftNum.add(num);
                    }
                }

            }
        }
        if (giftNum.isEmpty()) {
            if (limit(gift)) {
                return defaultQuantity2;
            }
            return defaultQuantity;
        }
        return giftNum;
    }

    private boolean limit(Gift gift) {
        return false;
    }


}
