/*
 * Feed post record that extends ResponseResult, so one object can carry API status fields as well
 * as post content, media, paid photo-wall, skill and ad data. Helpers turn string flags into
 * booleans. getUser_id and getYinxiang fill their own fields from the nested user when empty and
 * keep the value for later calls. needShowLock combines the free flag, the logged-in user from
 * UserCache and VIP status to decide whether content is locked.
 */
package com.bratetix.commonapp.pojo.dynamic;

import android.text.TextUtils;

import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.adv.AdvManager;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.adv.AdvResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.YingXiang;

import java.util.ArrayList;

import lib.util.StringUtil;

public class DynamicItem extends ResponseResult {
    public String id;
    public String user_id;

    public ArrayList<String> imgs;
    public ArrayList<String> img_prop;
    public ArrayList<String> imgs_thumb;
    public String content;
    public String created_at;
    public String app_open;
    public String post_share_url;//分享url
    public String post_share_name;
    public String post_share_desc;
    public String post_share_image;//分享网上图片
    public String iszan;
    public String view_num;
    public String like_num;
    public String comment_num;
    public String post_bottom;//底部条名称
    public String post_bottom_img;

    public String vod_id;//视频ID 
    public String post_top;//首页头部条名称
    public String post_top_img;//头部条icon

    public String top_total;
    public String is_top;
    public String post_verify;
    public String title;//视频标题
    public String viewer_source;

    //商品相关
    public String product_link;//商品链接
    public String product_id;//商品ID

    //语音 视频 相关
    public String photo_type;// photo's type , "video_record"(录播) ,"video_upload"(上传) ,"text"

    //技能 相关
    public String haoma_top;
    public String haoma_bottom;
    public String skill_name;//技能名称
    public String skill_price;//技能价格
    public String price_unit;//计价单位
    public String unit_num;//技能数量

    //照片墙收费相关
    public String is_collect;//是否收藏该收费照片墙 1是 0否
    public String update_no;
    public String is_buy;//是否解锁收费照片墙 1是 0否
    public String project_id;//付费项目id
    public String notfree;//是否收费 1 是 0 否
    public String photo_cost;
    public String photoinfos;
    public String isliving;//是否开播 1开播
    public String city;//市

    public String mingshi_userid;//名师id
    public String mingshi_avatar;//名师头像
    public String mingshi_nickname;//名师昵称
    public String mingshi_content;//名师感言
    public String mingjia_update_avatar_time;//名师头像修改时间戳

    public User user;

    public AdvResponse adv;
    public boolean is_last_blur = false;
    /**
     * Marked transient, so Java serialization and Gson's default settings both skip it.
     */
    public transient AdvManager advHelper;
    public ArrayList<YingXiang> yinxiang;
    public boolean lockVip = false;

    /**
     * Checks run in order. A free post is never locked, nor is the viewer's own post (user.id
     * equals the cached userid). With lockVip set, the post is locked unless the viewer is VIP.
     * Otherwise it is locked only when is_buy is present, is not the text "null", and is not "1".
     * Example: notfree "1", another user's post, lockVip false, is_buy "0" gives true. The method
     * expects user and the cached user to be non-null.
     */
    public boolean needShowLock() {
        if (isFree()) {
            return false;
        }
        if (user.id.equals(UserCache.getInstance().getCache().userid)) {
            return false;
        }
        if (lockVip) {
            return !UserCache.getInstance().getCache().isVip();
        }
        if (is_buy == null) {
            return false;
        }
        if ("null".equals(is_buy)) {
            return false;
        }
        return !"1".equals(is_buy);
    }

    /**
     * created_at is read as seconds and returned in milliseconds; a missing or unparsable value
     * gives 0.
     */
    public long getCreateTimeMS() {
        try {
            long value = Long.valueOf(created_at);
            return value * 1000;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * isVideo, isPic and isLiving are mutually exclusive. Empty vod_id means picture. Otherwise a
     * non-empty id means video and an empty id means living.
     */
    public boolean isVideo() {
        return !TextUtils.isEmpty(vod_id) && !TextUtils.isEmpty(id);
    }

    public boolean isPic() {
        return TextUtils.isEmpty(vod_id);
    }

    public boolean isLiving() {
        return TextUtils.isEmpty(id) && !TextUtils.isEmpty(vod_id);
    }

    /**
     * Returns top_total minus is_top, so "5" and "2" give 3; if either fails to parse, the result
     * is 0.
     */
    public long getTopUsing() {
        try {
            long top = Long.valueOf(top_total);
            long using = Long.valueOf(is_top);

            return top - using;
        } catch (Exception e) {

        }
        return 0;
    }

    /**
     * True only when is_top parses to a number greater than zero.
     */
    public boolean isVideoTopUsing() {
        if (StringUtil.isEmptyOrNull(is_top)) {
            return false;
        }
        try {
            long using = Long.valueOf(is_top);
            return using > 0;
        } catch (Exception e) {

        }
        return false;
    }

    public boolean isInAudit() {
        if ("2".equals(post_verify)) {
            return true;
        }
        if ("3".equals(post_verify)) {
            return true;
        }
        return false;
    }

    public boolean isZan() {
        if ("1".equals(iszan)) {
            return true;
        }
        return false;
    }

    public boolean isCollected() {
        if ("1".equals(is_collect)) {
            return true;
        }
        return false;
    }

    public boolean isUpLoad() {
        return "video_upload".equals(photo_type);
    }

    public boolean isRecord() {
        return "video_record".equals(photo_type);
    }

    public boolean isText() {
        return "text".equals(photo_type);
    }

    /**
     * Falls back to the full-size imgs list when no thumbnails are present; the result can still
     * be null.
     */
    public ArrayList<String> getImgs_thumb() {
        return imgs_thumb == null ? imgs : imgs_thumb;
    }

    /**
     * Any notfree value other than "1", including null, counts as free.
     */
    public boolean isFree() {
        return !"1".equals(notfree);
    }

    public boolean isLivingStatus() {
        return "1".equals(isliving);
    }

    /**
     * Uses the first image, or the user's live_banner when there are no images, and passes either
     * through ApiUrls.imgUrl. The no-image case reads user, so user must be set.
     */
    public String getVideoCover() {
        if (imgs == null || imgs.size() == 0) {
            return ApiUrls.imgUrl(user.live_banner);
        }
        return ApiUrls.imgUrl(imgs.get(0));
    }

    /**
     * When user_id is empty, copies user.id into it, so later calls return the stored value.
     */
    public String getUser_id() {
        if (StringUtil.isEmptyOrNull(user_id)) {
            if (user != null) {
                user_id = user.id;
            }
        }
        return user_id;
    }

    public boolean isAdv() {
        return adv != null;
    }

    /**
     * The assignment copies the reference, so this field and user.yinxiang then point to the same
     * list.
     */
    public ArrayList<YingXiang> getYinxiang() {
        if (yinxiang == null) {
            if (user != null) {
                yinxiang = user.yinxiang;
            }
        }
        return yinxiang;
    }
}
