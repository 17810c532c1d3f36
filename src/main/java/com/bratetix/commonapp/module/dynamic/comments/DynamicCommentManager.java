/*
 * Sends comment requests for a post through HttpManager: add, delete, a page of the list, the same
 * list with is_mingshi set, and pass. Add and delete post a NotifyDynamicData and a success event
 * on EventBus, and show errors through the most recent BaseActivity. The two list loads post their
 * result object on every outcome, with list set to null on failure. One instance of each event
 * object is reused across calls, so a new call overwrites fields of the object an earlier pending
 * request will post. Static helpers estimate paging from a list's size.
 */
package com.bratetix.commonapp.module.dynamic.comments;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.event.NotifyDynamicData;
import com.bratetix.commonapp.module.room.viewer.videodianping.DianPingCommentsResultData;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.dynamic.CommentItem;
import com.bratetix.commonapp.pojo.dynamic.CommentListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class DynamicCommentManager {
    private Application application;
    private AddCommentOK addOk;
    private CommentDeleteOK deleteOk;
    /**
     * The activity from the latest call. Callbacks read this field when the response arrives, so
     * overlapping calls report to the most recent activity.
     */
    private BaseActivity activity;
    private CommentsResultData commentsResult;
    private NotifyDynamicData notifyData;
    private DianPingCommentsResultData dianPingResult;
    /**
     * Copied into each list result's hashCode field, so set it before loading.
     */
    private int listType;

    public DynamicCommentManager(Application application) {
        this.application = application;
    }

    /**
     * Empty content returns without any request. tocommentid is sent only when non-empty.
     */
    public void addComment(BaseActivity baseActivity, String dynimaicid, String content, String tocommentid) {
        if (StringUtil.isEmptyOrNull(content)) {
            return;
        }
        if (notifyData == null) {
            notifyData = new NotifyDynamicData();
        }
        notifyData.dynamicId = dynimaicid;

        if (addOk == null) {
            addOk = new AddCommentOK();
        }
        addOk.dynamicid = dynimaicid;

        this.activity = baseActivity;
        RequestParam p = new HttpManager.ActionParams();
        p.addParam("content", content);
        if (!StringUtil.isEmptyOrNull(tocommentid)) {
            p.addParam("tocommentid", tocommentid);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/comment/add/post/" + dynimaicid + "?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicCommentManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    CommentListResponse response = new Gson().fromJson(s, CommentListResponse.class);
                    ResponseResult result = response; // 在父类里来判断错误信息
                    if (result.getApi_code().equals("200")) {
                        // The posted counts differ between add and delete only in comment_num,
                        // which is 1 here and -1 in deleteComment.
                        notifyData.like_num = 0;
                        notifyData.comment_num = 1;
                        EventBus.getDefault().post(notifyData);

                        EventBus.getDefault().post(addOk);

                    } else {
                        DynamicCommentManager.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicCommentManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * Only commentid goes into the request URL, and no parameters are sent. dynimaicid only labels
     * the posted NotifyDynamicData.
     */
    public void deleteComment(BaseActivity baseActivity, String dynimaicid, String commentid) {
        if (notifyData == null) {
            notifyData = new NotifyDynamicData();
        }
        notifyData.dynamicId = dynimaicid;

        if (deleteOk == null) {
            deleteOk = new CommentDeleteOK();
        }
        deleteOk.commentid = commentid;
        this.activity = baseActivity;

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/comment/delete/" + commentid + "?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicCommentManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class); // 在父类里来判断错误信息
                    if (result.getApi_code().equals("200")) {
                        notifyData.like_num = 0;
                        notifyData.comment_num = -1;
                        EventBus.getDefault().post(notifyData);

                        EventBus.getDefault().post(deleteOk);

                    } else {
                        DynamicCommentManager.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicCommentManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }


    /**
     * next is the page number and pagerNum the page size, both sent as strings. Every path posts
     * commentsResult exactly once. Network error, a non-200 code and a parse failure all post a
     * null list.
     */
    public void loadComments(int next, final int pagerNum, String dynamicid) {
        if (commentsResult == null) {
            commentsResult = new CommentsResultData();
        }
        commentsResult.dynamicid = dynamicid;

        commentsResult.hashCode = listType;

        RequestParam p = new HttpManager.ActionParams();
        p.addParam("page", String.valueOf(next));
        p.addParam("num", String.valueOf(pagerNum));
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/comment/list/post/" + dynamicid + "?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                commentsResult.list = null;
                EventBus.getDefault().post(commentsResult);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    CommentListResponse response = new Gson().fromJson(s, CommentListResponse.class); // 在父类里来判断错误信息
                    if (response.getApi_code().equals("200")) {
                        ArrayList<CommentItem> data = response.data;
                        commentsResult.list = data;
                    } else {
                        commentsResult.list = null;
                    }
                } catch (Exception e) {
                    commentsResult.list = null;
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
                // Posting after the try/catch means success, API error and parse failure all
                // notify subscribers.
                EventBus.getDefault().post(commentsResult);
            }
        });
    }


    /**
     * Same endpoint and flow as loadComments, plus is_mingshi=1, but it reports through a separate
     * DianPingCommentsResultData instance.
     */
    public void loadDianPingComments(int next, final int pagerNum, String dynamicid) {
        if (dianPingResult == null) {
            dianPingResult = new DianPingCommentsResultData();
        }
        dianPingResult.dynamicid = dynamicid;

        dianPingResult.hashCode = listType;

        RequestParam p = new HttpManager.ActionParams();
        p.addParam("page", String.valueOf(next));
        p.addParam("num", String.valueOf(pagerNum));
        p.addParam("is_mingshi", "1");
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/comment/list/post/" + dynamicid + "?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                dianPingResult.list = null;
                EventBus.getDefault().post(dianPingResult);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    CommentListResponse response = new Gson().fromJson(s, CommentListResponse.class); // 在父类里来判断错误信息
                    if (response.getApi_code().equals("200")) {
                        ArrayList<CommentItem> data = response.data;
                        dianPingResult.list = data;
                    } else {
                        dianPingResult.list = null;
                    }
                } catch (Exception e) {
                    dianPingResult.list = null;
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
                EventBus.getDefault().post(dianPingResult);
            }
        });
    }

    public void setListType(int listType) {
        this.listType = listType;
    }

    /**
     * Sends the comment id as photocommentid and shows the server message. It posts no EventBus
     * event, so no list or count is updated here.
     */
    public void passComment(BaseActivity baseActivity, String dynimaicid, String commentid) {
        this.activity = baseActivity;
        RequestParam p = new HttpManager.ActionParams();
        p.addParam("photocommentid", commentid);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/pass/comment?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable throwable) {
                DynamicCommentManager.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    ResponseResult result = new Gson().fromJson(s, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        DynamicCommentManager.this.activity.showApiSuccess(result.getApi_msg());
                    } else {
                        DynamicCommentManager.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    DynamicCommentManager.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * A size that is an exact multiple of pagerNum is read as a full last page, so more may
     * follow. With pagerNum 10, 30 gives true, 27 gives false, and an empty or null list gives
     * false. pagerNum must not be zero.
     */
    public static boolean hasMorePages(ArrayList<CommentItem> list, int pagerNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return false;
        }

        // 有一种情况未处理， 即最后一页正好是pagerNum个时。。。
        return list.size() % pagerNum == 0;
    }

    /**
     * Integer division counts only complete pages: 27 items with pagerNum 10 gives 2, and an empty
     * or null list gives 0.
     */
    public static int countPages(ArrayList<CommentItem> list, int pagerNum) {
        if (ListUtil.isEmptyOrNull(list)) {
            return 0;
        }
        return list.size() / pagerNum;
    }


}
