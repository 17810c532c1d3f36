package com.bratetix.commonapp.widget.view.roommsg;

/**
 * One row of the room chat panel (RoomMsgRL), built from an incoming room event.
 */
public class RoomMsgItem {
    /**
     * 消息类型，决定使用的布局(0 公聊、3 礼物、10 svga动画…)
     */
    public int type;
    /**
     * 显示的内容
     */
    public CharSequence content;
    /**
     * 自定义图片(如勋章)地址及其高度
     */
    public String costumImg;
    public float costumImgh;
    /**
     * 用户等级、主播等级
     */
    public String level;
    public String levelanchor;
    public String userid;
    public String touserid;
    public String giftid;
    /**
     * 是否隐藏等级等用户信息
     */
    public boolean ishide;
    /**
     * 点击名字是否打开用户
     */
    public boolean canclick;
    public boolean isadmin;
    /**
     * 气泡背景色，0为默认
     */
    public int bg_color;
    /**
     * 加入列表的时间(毫秒)
     */
    public long showtime;
    /**
     * svga/lottie动画消息：动画文件、静态图、是否循环、是否已解析
     */
    public String svga_assets_path;
    public String svga_assets_png;
    public boolean svga_loop;
    public boolean svga_parsed;
}
