/*
 * A serializable data holder for one fly message. Its getters turn string-coded flags into
 * defaults and booleans.
 */
package com.bratetix.commonapp.widget.view.roomflymsg;

import com.bratetix.live.entity.CostumFlyMsgExtra;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class FlyMsgItem implements Serializable {
    public final static int DANMU = 0;//弹幕
    public final static int LABA = 1;//喇叭
    public final static int HONGBAO = 2;//红包
    public final static int FLY = 3;//高级动画

    public int type; //0 弹幕 1 喇叭 2 红包 3 高级动画
    public String filename; //文件路径
    public String uuid; //uuid
    public String bg_file; //九宫格背景key
    public String bg_url; //九宫格背景路径
    public String hor_ini_pos; //九宫格文字分left、center、 right
    public int paddingleft;//九宫格文字左padding
    public int paddingright;//九宫格文字右padding
    public int paddingtop;//九宫格文字上padding

    public String version;//默认版本号是1
    public String textscroll;//是否是跑道飞 0 普通飞机  1 一次跑道  2 两次跑道  后台没传就是0

    public int nl;// 九宫图左
    public int nr;// 九宫图右
    public int nt;// 九宫图上
    public int nb;// 九宫图下
    public CostumFlyMsgExtra.SFMUserInfo sfmUserInfo;//信息

    public String content_left;//信息
    public String content_right;//信息

    public ArrayList<CostumFlyMsgExtra.Content> content;

    public String msg;
    public String avatar; // 头像
    public float txtsize;  //字体大小
    public String txtcolor; //字体颜色
    public ArrayList<MColor> colors;//多颜色
    public long staytime;//停留时间
    public int avatarsize;
    public int avatar_marleft;
    public float positiony;
    public int avatar_martop;
    public String roomnumber;
    public String skiproomnumber;
    public float imgScale;
    public String state;//hide 不显示用户名 其他显示用户名

    /**
     * Null or empty textscroll is read as "0". The three fly predicates below all go through this
     * method.
     */
    public String getTxtScroll(){
        if(StringUtil.isEmptyOrNull(textscroll)){
            return "0";
        }
        return textscroll;
    }

    /**
     * Only the exact string "2" gives version 2; null or any other value gives 1.
     */
    public int getVersion(){
        if("2".equals(version)){
            return 2;
        }
        return 1;
    }

    /**
     * An exact, case-sensitive match; a null state gives false.
     */
    public boolean isHideUser(){
        if("hide".equals(state)){
            return true;
        }
        return false;
    }

    /**
     * These three checks cannot be true together. A missing textscroll counts as a normal fly, and
     * any value other than "0", "1" or "2" makes all three false.
     */
    public boolean isNormalFly(){
        if("0".equals(getTxtScroll())){
            return true;
        }
        return false;
    }

    public boolean isFirstPaoDaoFly(){
        if("1".equals(getTxtScroll())){
            return true;
        }
        return false;
    }

    public boolean isSecondPaoDaoFly(){
        if("2".equals(getTxtScroll())){
            return true;
        }
        return false;
    }

    public boolean success;

}
