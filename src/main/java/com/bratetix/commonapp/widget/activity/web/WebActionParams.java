/*
 * Wraps a JSON string sent by page script and reads its fields through named accessors, also
 * copying groups of keys into payment and promotion info objects. Every accessor uses optString,
 * so a missing key gives an empty string instead of throwing; only the constructor throws, when
 * the text is not valid JSON.
 */
package com.bratetix.commonapp.widget.activity.web;

import com.bratetix.commonapp.widget.activity.pay.NormalPayInfo;
import com.bratetix.commonapp.widget.activity.share.TuiGuangInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActionParams extends JSONObject {
    public WebActionParams(String json) throws JSONException {
        super(json);
    }

    public String getAction() {
        return optString("action");
    }

    public String getShareAddress() {
        return optString("share_address");
    }

    public String getShareContent() {
        return optString("share_content");
    }

    public String getShareTitle() {
        return optString("share_title");
    }

    public String getCallback() {
        return optString("callback");
    }

    /**
     * Builds a new object on each call; the Android-specific keys "androidalitype" and
     * "androidwxtype" fill the two pay-type fields, and "total_pay" becomes the price.
     */
    public NormalPayInfo toNormalPayInfo() {
        NormalPayInfo normalPayInfo = new NormalPayInfo();
        normalPayInfo.alipaytype = optString("androidalitype");
        normalPayInfo.wxpaytype = optString("androidwxtype");
        normalPayInfo.paytype = optString("paytype");
        normalPayInfo.price = optString("total_pay");
        return normalPayInfo;
    }

    /**
     * All twelve values are copied as strings, sizes and offsets included, so whoever uses them
     * must parse the numbers.
     */
    public TuiGuangInfo toTuiGuangInfo() {
        TuiGuangInfo info = new TuiGuangInfo();
        info.xingtan_point = optString("xingtan_point");
        info.today_point = optString("today_point");
        info.rule = optString("rule");
        info.share_url = optString("share_url");
        info.share_url_str = optString("share_url_str");
        info.share_page_bg = optString("share_page_bg");
        info.page_bg_w = optString("page_bg_w");
        info.page_bg_h = optString("page_bg_h");
        info.page_qr_w = optString("page_qr_w");
        info.page_qr_h = optString("page_qr_h");
        info.left = optString("left");
        info.top = optString("top");
        return info;
    }

    /**
     * True only when "callback" is exactly "getlife"; a missing callback reads as "" and gives
     * false.
     */
    public boolean isGetLife() {
        return "getlife".equals(getCallback());
    }

    public String getId() {
        return optString("id");
    }

    public String getAddress() {
        return optString("address");
    }

    public String getPrice() {
        return optString("price");
    }

    public String getRoomNumber() {
        return optString("roomnumber");
    }
}
