package com.bratetix.commonapp.pojo.livelist;

import android.text.TextUtils;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.io.Serializable;
import java.util.ArrayList;

import lib.util.StringUtil;

public class LiveItem implements Serializable {
    public User anchor;
    public String avatar;
    public String cate_bg_color;
    public String comment_num;
    public String content;
    public String distance;
    public String groupid;
    public String id;
    public String image;
    public String img1;
    public String img2;
    public String img3;
    public String img4;
    public String intro;
    public boolean isNullItem;
    public String iszan; // "1": liked
    public String like_num;
    public String location;
    public String name;
    public GameShowListCate native_cate;
    public boolean native_isHead;
    public String people_num;
    public String player;
    public String showcatename;
    public String showtitle;
    public User user;
    public String view_num;
    public String viewer_source;
    public String vod_id;
    public String voice_type;
    public ArrayList<YingXiang> yinxiang;
    public String isliving; // "1": the room is on air
    public String room_type; // "1": voice room
    public String isPayMode; // "1", "2" or "3": pay room
    public String have_pay; // "1": the viewer has paid
    public String shoufei_type; // "1": paid per show
    public String pay_money; // price of a show, in money_name5
    public String is_duanju; // "1": short play video

    /**
     * Live entries carry the host as anchor and posts carry it as user; each getter falls back to the
     * other one.
     */
    public User getAnchor() {
        return anchor != null ? anchor : user;
    }

    public User getUser() {
        return user != null ? user : anchor;
    }

    public String getPeople_num() {
        return StringUtil.isEmptyOrNull(people_num) ? "0" : people_num;
    }

    /**
     * The entry's own picture (avatar), else the host's live banner.
     */
    public String getCover() {
        if (!StringUtil.isEmptyOrNull(avatar)) {
            return avatar;
        }
        User host = getAnchor();
        return host == null ? null : host.live_banner;
    }

    /**
     * Without an image the user's live_banner is used, which needs a user.
     */
    public String getVideoCover() {
        if (TextUtils.isEmpty(image)) {
            return ApiUrls.imgUrl(getUser().live_banner);
        }
        return ApiUrls.imgUrl(image);
    }

    public String getShouFei() {
        return pay_money;
    }

    public boolean isPayMode() {
        return "1".equals(isPayMode) || "2".equals(isPayMode) || "3".equals(isPayMode);
    }

    public boolean isShowMode() {
        return "1".equals(shoufei_type);
    }

    public boolean havePay() {
        return "1".equals(have_pay);
    }

    public boolean haveBuy() {
        return havePay();
    }

    public void setHavePayTrue() {
        have_pay = "1";
    }

    public boolean isAudioItem() {
        return "1".equals(room_type);
    }

    public boolean isChatGroup() {
        return !StringUtil.isEmptyOrNull(groupid);
    }

    public boolean isLiving() {
        return "1".equals(isliving);
    }

    public boolean isVideoItem() {
        return !TextUtils.isEmpty(vod_id);
    }

    public boolean isDuanJu() {
        return "1".equals(is_duanju);
    }

    /**
     * As for posts: a vod_id without an id is a live show, with an id a recorded video, and no vod_id
     * a picture post.
     */
    public boolean isVideoLiving() {
        return TextUtils.isEmpty(id) && !TextUtils.isEmpty(vod_id);
    }

    public boolean isVideo() {
        return !TextUtils.isEmpty(vod_id) && !TextUtils.isEmpty(id);
    }

    public boolean isPic() {
        return TextUtils.isEmpty(vod_id);
    }

    public boolean isZan() {
        return "1".equals(iszan);
    }

    /**
     * The one-to-one state is the host's.
     */
    public boolean isOtoOffLine() {
        User host = getAnchor();
        return host == null || !host.isOTOOn();
    }

    public boolean isOtoFree() {
        User host = getAnchor();
        return host != null && host.isOtoFree();
    }
}
