/*
 * Holds one product listing. Flags are kept as "1"/"0" strings, and the end of the live sale,
 * act_endtime, is kept as epoch seconds. getIsActEnd and getAllTime compare that end time with the
 * device clock in milliseconds.
 */
package com.bratetix.commonapp.pojo.yushang;

import java.io.Serializable;

import lib.util.StringUtil;

/**
 * 商品
 */
public class ProductItem implements Serializable{
    public String id;//  加入的课件ID
    public String userid;//  '主播ID',
    public String name;//'商品名称',
    public String image;//'商品主图',
    public String price;//'商品价格（现价）',
    public String old_price;//'商品价格（原价）',
    public String sku;//'商品条码',
    public String title;//'商品标题',
    public String intro;//'商品介绍详情',
    public String sell_num;//'商品销量',
    public String is_top;//'是否生效：0默认1待上架2已上架',
    public String is_show;//'是否上下架，1上架，0下架',
    public String sort;//'排序，从小到大（课件显示在前面）',
    public String cateid;//'类目ID',
    public String min_price;//'规格详情最小值',
    public String max_price;//'规格详情最大值',
    public String act_starttime;//'直播订购开始时间',
    public String act_endtime;//'直播订购结束时间',
    public String is_class;//'否是是课程（课程支持折扣和积分抵扣）',
    public String class_favorable_price;//'课程折扣价（VIP专享价格）',
    public String class_favorable_point;//'课程最高可抵扣积分（VIP专享积分）',

    public boolean isClass() {
        if ("1".equals(is_class)) {
            return true;
        }
        return false;
    }

    /**
     * 直播是否结束
     */
    public boolean getIsActEnd() {
        // A missing end time counts as ended. A false result therefore means act_endtime is set
        // and still ahead, which getAllTime relies on because it parses the field without checking
        // it.
        if (StringUtil.isEmptyOrNull(act_endtime)) {
            return true;
        }
        // Seconds are scaled to milliseconds to match System.currentTimeMillis. The exact end
        // instant still counts as not ended.
        long t = Long.valueOf(act_endtime) * 1000;
        if (System.currentTimeMillis() > t) {
            return true;
        }
        return false;
    }

    /**
     * 距结束时间的剩余毫秒数
     */
    public long getAllTime() {
        // Goes negative once the end has passed: an end 90 seconds ago gives -90000.
        long t = Long.valueOf(act_endtime) * 1000;
        long now = System.currentTimeMillis();
        long all = t - now;
        return all;
    }

    public boolean getIsTop() {
        return "1".equals(is_top);
    }

}
