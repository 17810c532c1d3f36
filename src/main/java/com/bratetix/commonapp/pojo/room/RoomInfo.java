/*
 * Serializable snapshot of a room and its host as sent by the server, held mostly as raw public
 * strings with no validation, so any field may be null. Helper methods turn string flags into
 * booleans by exact matches on "0", "1" and similar codes. They also supply fallbacks: the title
 * falls back to showtitle, the weekly total to totalpoint, and the guard count to the guard list
 * size. The room background is turned into both a local temp-file path and a full image URL.
 */
package com.bratetix.commonapp.pojo.room;

import android.text.TextUtils;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.roomuser.RoomUser;
import com.bratetix.commonapp.widget.view.redpack.RedPackUpdateData;
import com.bratetix.commonbase.config.StoragePaths;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.Base64;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class RoomInfo implements Serializable {
    public String userid;
    public String snsid;
    public String accountfrom;
    public String username;
    public String nickname;
    public String mobile;
    public String email;
    public String qq;
    public String gender;
    public String avatar;
    public String update_avatar_time;
    public String birthday;
    public String province;
    public String city;
    public String point;
    public String pwd;
    public String regtime;
    public String ordernum;
    public String userecord;
    public String rtcroom;
    public String leaderid;
    public String secondleaders;
    public String bottom_url;//底部背景地址，可能为空
    public String bottom_url_height;//底部背景高度，可能为空
    public String touch_height;
    public ArrayList<RoomUser> guard_list;
    public String guard_num;//守护数量
    public String isshow;//是否显示
    public String usernumber;
    public String roomnumber;
    public String islianghao;
    public String richlevel;
    public String starlevel;
    public String richshenji;
    public String richshenjiB;
    public String starshenji;
    public String starshenjiB;
    public String xinren;
    public String xinren_vailddate;
    public String yinshen;
    public String yinshen_use;
    public String yinshen_vailddate;
    public String fangti;
    public String fangti_vailddate;
    public String bgtype;
    public String background;
    public String skin;
    public String medalname;
    public String medalvalid;
    public String fontfamily;
    public String isshowing;
    public String balance;
    public String isblock;
    public String blocklevel;
    public String unionid;
    public String colorid;
    public String shoufei;
    public String room_title;//移動直播间呢称
    public String public_announce;
    public String room_announce;
    public String usercate;
    public String showercateid;
    public String avatar_rb;
    public String video_address_suffix;
    public String shoufei_type;
    public String shoufei_price;
    public String sofa1userid;
    public String sofa1nickname;
    public String sofa1num;
    public String sofa2userid;
    public String sofa2nickname;
    public String sofa2num;
    public String sofa3userid;
    public String sofa3nickname;
    public String sofa3num;
    public String sofa4userid;
    public String sofa4nickname;
    public String sofa4num;
    public String sofa5userid;
    public String sofa5nickname;
    public String sofa5num;
    public String nextrich;
    public String nextrichJ;
    public String nextstar;
    public String nextstarJ;
    public String usertype;
    public String vip_vailddate;
    public String feiniao;
    public String feiniao_vailddate;
    public String canfindpassword;
    public String shengao;
    public String tizhong;
    public String xinshoulibao;
    public String fontsize;
    public String fontstyle;
    public String fontweight;
    public String fontcolor;
    public String lastlogin;
    public String lastloginip;
    public String ishongren;
    public String dbzp;
    public String isphone;
    public String avatar_frame;
    public String room_totalpoint;//主播当前周魅力值
    public String gamemoney;//游戏币
    public String shoufei_time_price;
    public String rank_show;//榜单显示：0：隐藏
    public String toupiaonum;//排行投票次数
    public String continuou_login;//连续登录
    public String guizhu;//贵族
    public String viplevel;//vip等级
    public String room_picture;
    public String m1;
    public String m2;
    public String m3;
    /**
     * Returns room_title unless it is null or empty, and then returns showtitle, which may itself
     * be null.
     */
    public String getRoomTitle() {
        if (StringUtil.isEmptyOrNull(room_title)) {
            return showtitle;
        }
        return room_title;
    }

    /**
     * Writes only room_title. Once a non-empty title is set, getRoomTitle stops falling back to
     * showtitle.
     */
    public void setRoomTitle(String title) {
        this.room_title = title;
    }

    public String clanid;
    public String clanname;
    public String clanactor;
    public String room_admin;
    public String room_direct;
    public String showid;
    public String totalcost;//魅力值
    public String isfav;
    public String showtitle;
    public String room_price;
    public String room_bg;
    public String gxqm;//个性签名
    public String private_announce;//房间公告信息 进房间接口使用，进房间返回会有
    public String room_bottom;//底部logo
    public String room_intro;
    public String totalshowtime;
    public String upload_cover;//是否上传封面
    public String room_top_upload_cover;//是否上传顶部背景
    public String room_bottom_upload_cover;//是否上传底部背景

    /**
     * Each entry is a RoomAdv tile; the list may be null when the server sends none.
     */
    public ArrayList<RoomAdv> img_list;//广告列表
    public String public_link;//公共链接
    public String private_link;//默认链接
    public String room_top;//房间顶部头像

    public String room_type;//房间类型
    public String main_mic;//主麦
    public String voice_type;//房间语言
    public String game_url;//游戏链接
    public String is_big_room;//是否是大房间
    public String max_online_people;//最大开播人数
    public String starttime;
    public String endtime;
    public String max_giftstore1;
    public String isPayMode;//是否是计费房模式
    public String have_pay;//是否有进入过
    public String pay_money;
    public String config_roomnumber;//是否展示房间号
    public String download_video_add;//视频地址
    public String push_video_add;

    public String lahei;//是否拉黑
    /**
     * Starts as true on construction, and no method in this class changes it.
     */
    public boolean isGuard = true;

    /**
     * Prefers the guard_num string and counts guard_list only when guard_num is null or empty; a
     * null or empty list then yields "0". For example, guard_num null with three RoomUser entries
     * gives "3", but guard_num "10" gives "10" whatever the list holds.
     */
    public String allGuardNum() {
        if (!StringUtil.isEmptyOrNull(guard_num)) {
            return guard_num;
        }
        if (ListUtil.isEmptyOrNull(guard_list)) {
            return "0";
        }
        return String.valueOf(guard_list.size());
    }

    /**
     * Builds the file name by Base64-encoding the bytes of the room_bg string and appending it to
     * StoragePaths.tempPath. The same background value therefore always maps to the same path. An
     * empty room_bg returns null instead of a path.
     */
    public String getRoomBGPath() {
        if (StringUtil.isEmptyOrNull(room_bg)) {
            return null;
        }
        return StoragePaths.tempPath + Base64.encode(room_bg.getBytes());
    }

    /**
     * Hands room_bg to ApiUrls.imgUrl without the empty check that getRoomBGPath makes.
     */
    public String getRoomBGURL() {
        return ApiUrls.imgUrl(room_bg);
    }

    /**
     * Only the exact string "1" counts as favourited; null, "0" or any other text gives false.
     */
    public boolean isFav() {
        return "1".equals(isfav);
    }

    /**
     * Falls back to totalpoint when room_totalpoint is null or empty, so the result can still be
     * null if both are unset.
     */
    public String getRoom_totalpoint() {
        if (StringUtil.isEmptyOrNull(room_totalpoint)) {
            return totalpoint;
        }
        return room_totalpoint;
    }

    /**
     * Returns false unconditionally, without looking at room_type or voice_type.
     */
    public boolean isAudioRoom() {
        return false;
    }

    /**
     * The pay-mode codes "1", "2" and "3" give true; null, "0" or any other value gives false.
     */
    public boolean isPayMode() {
        return "1".equals(isPayMode) || "2".equals(isPayMode) || "3".equals(isPayMode);
    }

    /**
     * rank_show "0" hides the total ranking; null or any other value shows it.
     */
    public boolean isHideTotalRank() {
        return "0".equals(rank_show);
    }

    /**
     * The room counts as live while endtime is null or empty. Any non-empty endtime means the show
     * has ended.
     */
    public boolean isLiving() {
        return TextUtils.isEmpty(endtime);
    }

    /**
     * True only when have_pay is exactly "0", so a null value means no payment is asked for.
     */
    public boolean needPay() {
        return "0".equals(have_pay);
    }

    /**
     * Any non-empty rtcroom makes useOwt return true; the value itself is never inspected.
     */
    public boolean useOwt() {
        return !StringUtil.isEmptyOrNull(rtcroom);
    }

    public RedPackUpdateData room_redpackage_info;//红包信息

    public String first_order;//首次充值标识

    public String totalpoint;

    public String clantype;//工会类型
    public String agentid;//主播所属经纪人id
}
