/*
 * Holds the review state of several profile and invite items, each a string code: "0" for not
 * submitted, "1" for under review, "2" for approved and "3" for rejected. It turns those codes
 * into edit permissions, a combined invite status, display text and a progress figure. The set
 * methods only move one field to "1" in this object, after which the matching canEdit check
 * returns false. Checks compare against the constant, so a null field never throws and simply
 * fails to match. reply_setting reuses "1" as its set marker: setReplySet writes it, hasSetReply
 * and isAuthInviteOk require it, and canEditReply refuses it.
 */
package com.bratetix.commonapp.pojo.iden;

import android.content.res.Resources;

import com.bratetix.commonapp.R;
import com.bratetix.commonapp.pojo.ResponseResult;

import lib.util.StringUtil;

public class AuthStatusResponse extends ResponseResult {

    /**
     * These codes are shared by every *_pass field and compared as exact strings, so "02" or " 2"
     * match none of them.
     */
    public static final String AUTH_STATU_NOT = "0";//未提交
    public static final String AUTH_STATU_ING = "1";//审核中
    public static final String AUTH_STATU_OK = "2";//已通过
    public static final String AUTH_STATU_REJECT = "3"; //已拒绝
    public String nag_pass;
    public String ne_pass;
    public String invite_video_pass;
    public String invite_radio_pass;
    public String invite_text_pass;
    public String reply_setting;
    public String photo_pass;
    public String video_pass;

    /**
     * Tests the code passed in, not a field; each of these three helpers returns false for null.
     */
    public boolean isAuthing(String authing) { //审核中
        if (AUTH_STATU_ING.equals(authing)) {
            return true;
        }
        return false;
    }

    public boolean isAuthed(String authing) { //已通过
        if (AUTH_STATU_OK.equals(authing)) {
            return true;
        }
        return false;
    }

    public boolean isAuthFail(String authing) { //失败
        if (AUTH_STATU_REJECT.equals(authing)) {
            return true;
        }
        return false;
    }

    public void setDataAuthing() {
        nag_pass = AUTH_STATU_ING;
    }

    public void setContactAuthing() {
        ne_pass = AUTH_STATU_ING;
    }

    public void setPhotoAuthing() {
        photo_pass = AUTH_STATU_ING;
    }

    public void setVideoAuthing() {
        video_pass = AUTH_STATU_ING;
    }

    public void setInviteVideoAuthing() {
        invite_video_pass = AUTH_STATU_ING;
    }

    public void setInviteRatioAuthing() {
        invite_radio_pass = AUTH_STATU_ING;
    }

    public void setInviteTextAuthing() {
        invite_text_pass = AUTH_STATU_ING;
    }

    /**
     * Writes "1" to reply_setting, which hasSetReply then reports as set and canEditReply as not
     * editable.
     */
    public void setReplySet() {
        reply_setting = AUTH_STATU_ING;
    }

    /**
     * True only for "0" or "3"; null, empty or unknown codes give false, so an unset item cannot
     * be edited.
     */
    public boolean canEditData() { //只有为0 和 3 才能提交
        if (AUTH_STATU_NOT.equals(nag_pass)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(nag_pass)) {
            return true;
        }
        return false;
    }

    public boolean canEditContact() { //只有为0 和 3 才能提交
        if (AUTH_STATU_NOT.equals(ne_pass)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(ne_pass)) {
            return true;
        }
        return false;
    }

    public boolean canEditPhoto() { //只有为0 和 3 才能提交
        if (AUTH_STATU_NOT.equals(photo_pass)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(photo_pass)) {
            return true;
        }
        return false;
    }

    public boolean canEditVideo() { //只有为0 和 3 才能提交
        if (AUTH_STATU_NOT.equals(video_pass)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(video_pass)) {
            return true;
        }
        return false;
    }

    /**
     * Unlike the other checks, a null or unknown reply_setting allows editing, and only "1" blocks
     * it.
     */
    public boolean canEditReply() {
        return !AUTH_STATU_ING.equals(reply_setting);
    }

    /**
     * Delegates to getInviteSetStatus, so it is true when any invite item is missing or "0", or,
     * if none is, when any is "3".
     */
    public boolean canEditInviteSet() {
        String inviteSetStatus = getInviteSetStatus();
        if (AUTH_STATU_NOT.equals(inviteSetStatus)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(inviteSetStatus)) {
            return true;
        }
        return false;
    }

    public boolean canEditInviteRadio() {
        if (AUTH_STATU_NOT.equals(invite_radio_pass)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(invite_radio_pass)) {
            return true;
        }
        return false;
    }

    public boolean canEditInviteVideo() {
        if (AUTH_STATU_NOT.equals(invite_video_pass)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(invite_video_pass)) {
            return true;
        }
        return false;
    }

    public boolean canEditInviteText() {
        if (AUTH_STATU_NOT.equals(invite_text_pass)) {
            return true;
        }
        if (AUTH_STATU_REJECT.equals(invite_text_pass)) {
            return true;
        }
        return false;
    }

    /**
     * Folds the three invite statuses into one by priority: any missing or "0" gives "0", then any
     * "3" gives "3", then any "1" gives "1". For example video "2", radio "3" and text "1" give
     * "3".
     */
    public String getInviteSetStatus() {
        if (StringUtil.isEmptyOrNull(invite_video_pass)) {
            return AUTH_STATU_NOT;
        }
        if (StringUtil.isEmptyOrNull(invite_radio_pass)) {
            return AUTH_STATU_NOT;
        }
        if (StringUtil.isEmptyOrNull(invite_text_pass)) {
            return AUTH_STATU_NOT;
        }

        // The "0" tests run before the "3" tests, so one unsubmitted item outranks a rejected one:
        // video "0" with radio "3" gives "0".
        if (AUTH_STATU_NOT.equals(invite_video_pass)) {
            return AUTH_STATU_NOT;
        }
        if (AUTH_STATU_NOT.equals(invite_radio_pass)) {
            return AUTH_STATU_NOT;
        }
        if (AUTH_STATU_NOT.equals(invite_text_pass)) {
            return AUTH_STATU_NOT;
        }

        if (AUTH_STATU_REJECT.equals(invite_video_pass)) {
            return AUTH_STATU_REJECT;
        }
        if (AUTH_STATU_REJECT.equals(invite_radio_pass)) {
            return AUTH_STATU_REJECT;
        }
        if (AUTH_STATU_REJECT.equals(invite_text_pass)) {
            return AUTH_STATU_REJECT;
        }

        if (AUTH_STATU_ING.equals(invite_video_pass)) {
            return AUTH_STATU_ING;
        }
        if (AUTH_STATU_ING.equals(invite_radio_pass)) {
            return AUTH_STATU_ING;
        }
        if (AUTH_STATU_ING.equals(invite_text_pass)) {
            return AUTH_STATU_ING;
        }
        // Reached when no field is "0", "1" or "3", so unknown codes such as "5" also count as
        // approved here.
        return AUTH_STATU_OK;
    }

    public boolean hasSetReply() {
        return AUTH_STATU_ING.equals(reply_setting);
    }


    /**
     * Any field that is not exactly "0" counts, null included, so an object with every field null
     * reports true.
     */
    public boolean hasSubmit() { //任一认证不为0即算已提交
        boolean ret = false;
        if (!AUTH_STATU_NOT.equals(nag_pass)) {
            ret = true;
        }
        if (!AUTH_STATU_NOT.equals(ne_pass)) {
            ret = true;
        }
        if (!AUTH_STATU_NOT.equals(photo_pass)) {
            ret = true;
        }
        if (!AUTH_STATU_NOT.equals(video_pass)) {
            ret = true;
        }
        if (!AUTH_STATU_NOT.equals(invite_video_pass)) {
            ret = true;
        }
        if (!AUTH_STATU_NOT.equals(invite_radio_pass)) {
            ret = true;
        }
        if (!AUTH_STATU_NOT.equals(invite_text_pass)) {
            ret = true;
        }
        if (!AUTH_STATU_NOT.equals(reply_setting)) {
            ret = true;
        }
        return ret;
    }

    /**
     * A null or unrecognised status falls back to the not-submitted text.
     */
    public String getAuth_Txt(Resources resources, String status) {
        if (AUTH_STATU_NOT.equals(status)) {
            return resources.getString(R.string.Verify_txt_null);
        }
        if (AUTH_STATU_ING.equals(status)) {
            return resources.getString(R.string.Verify_txt_ing);
        }
        if (AUTH_STATU_OK.equals(status)) {
            return resources.getString(R.string.Verify_txt_ok);
        }
        if (AUTH_STATU_REJECT.equals(status)) {
            return resources.getString(R.string.Verify_txt_fail);
        }
        return resources.getString(R.string.Verify_txt_null);
    }

    /**
     * Each of the four approved items adds 25, so two approved give "50%" and all four "100%";
     * none approved gives the empty string.
     */
    public String getAnchorProgress() { //根据步骤计算进度百分比,如果返回"",则不显示内容
        int score = 0;
        if (AUTH_STATU_OK.equals(nag_pass)) {
            score += 25;
        }
        if (AUTH_STATU_OK.equals(ne_pass)) {
            score += 25;
        }
        if (AUTH_STATU_OK.equals(photo_pass)) {
            score += 25;
        }
        if (AUTH_STATU_OK.equals(video_pass)) {
            score += 25;
        }
        if (score == 0) {
            return "";
        }
        return score + "%";
    }


    /**
     * Unlike getAnchorProgress, which gives partial credit, this needs all four items at "2".
     */
    public boolean isAuthAnchorOk() { //四项认证全部通过
        boolean ret = true;
        if (!AUTH_STATU_OK.equals(nag_pass)) {
            ret = false;
        }
        if (!AUTH_STATU_OK.equals(ne_pass)) {
            ret = false;
        }
        if (!AUTH_STATU_OK.equals(photo_pass)) {
            ret = false;
        }
        if (!AUTH_STATU_OK.equals(video_pass)) {
            ret = false;
        }
        return ret;
    }

    /**
     * Needs all three invite items at "2" and reply_setting at "1"; a null in any of them gives
     * false.
     */
    public boolean isAuthInviteOk() { //三项邀请认证全部通过且已设置回复
        boolean ret = true;
        if (!AUTH_STATU_OK.equals(invite_video_pass)) {
            ret = false;
        }
        if (!AUTH_STATU_OK.equals(invite_radio_pass)) {
            ret = false;
        }
        if (!AUTH_STATU_OK.equals(invite_text_pass)) {
            ret = false;
        }
        if (!AUTH_STATU_ING.equals(reply_setting)) {
            ret = false;
        }
        return ret;
    }
}
