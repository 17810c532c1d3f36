/*
 * Sends course-related GET requests through HttpManager. Outcomes are posted on the default
 * EventBus rather than returned. Public methods build the URL and parameters. Private request
 * methods attach an HttpCallback. Parse helpers read the JSON with Gson and treat api_code "200"
 * as success. Most result objects are fields, created lazily by the public method that needs them.
 * Callbacks change and repost that same instance, so a subscriber should read its fields when the
 * event arrives and not rely on them later. There are also static helpers for flattening chapters
 * into a lesson list and for page arithmetic.
 */
package com.bratetix.commonapp.module.attention;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.router.ActivityRegistry;
import com.bratetix.commonapp.module.course.AddEvaluationResult;
import com.bratetix.commonapp.module.course.AddFavResult;
import com.bratetix.commonapp.module.course.FreeKCBuyResult;
import com.bratetix.commonapp.module.course.event.BuyPointVideoEvent;
import com.bratetix.commonapp.module.shop.fragment.vip.buy.VipBuyResult;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.navigation.ToastHelper;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.course.CourseItem;
import com.bratetix.commonapp.pojo.course.CourseListResponse;
import com.bratetix.commonapp.pojo.course.CourseResponse;
import com.bratetix.commonapp.pojo.course.FreeCourseBuyResponse;
import com.bratetix.commonapp.pojo.course.IfCanBuyItem;
import com.bratetix.commonapp.pojo.course.LessonItem;
import com.bratetix.commonapp.pojo.course.PinLunListResponse;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

public class CourseRequestHelper extends ToastHelper {
    private Application application;
    private CourseListData courseList;
    /**
     * Package-private. Replaced by the parsed reply, or by a fresh instance on error, each time
     * requestPlayAuth completes.
     */
    VideoPathStatus videoPathStatus;
    private AddEvaluationResult evaluationResult;
    private PinLunListResponse commentListResponse;
    private CourseDetailEvent courseEvent;
    private AddFavResult followResult;
    private AddFavResult unfollowResult;
    private IfCanBuyItem canBuyItem;
    private FreeKCBuyResult freeBuyResult;
    private BaseActivity baseActivity;
    private VipBuyResult vipBuyResult;

    public CourseRequestHelper(Application application) {
        this.application = application;
    }

    /**
     * 将章节及其课时展开为一个列表，课时编号为“章节-课时”
     *
     * @param input 章节列表
     * @return 展开后的列表
     */
    public static ArrayList<LessonItem> flattenLessons(ArrayList<LessonItem> input) {
        // Items are changed in place, and each chapter's class_list must be non-null. Example:
        // chapters A (lessons a, b) and B (lesson c) give A(type 0, position 1), a "1-1", b "1-2",
        // B(position 2), c "2-1". Each lesson's position restarts at 1 within its chapter.
        ArrayList<LessonItem> collect = new ArrayList<>();
        for (int i = 0; i < input.size(); i++) {
            LessonItem item = input.get(i);
            item.type = 0;
            item.position = i + 1;
            collect.add(item);
            for (int j = 0; j < item.class_list.size(); j++) {
                LessonItem lesson = item.class_list.get(j);
                lesson.type = 1;
                lesson.class_num = (i + 1) + "-" + (j + 1);
                lesson.position = j + 1;
                collect.add(lesson);
            }
        }
        return collect;
    }


    /**
     * Returns null when the code is not "200" or parsing throws. Only a thrown exception is logged
     * as a parse error.
     */
    private CourseItem parseCourseDetail(CallMessage call, String result) {
        CourseItem item = null;
        try {
            Gson gson = new Gson();
            CourseResponse response = gson.fromJson(result, CourseResponse.class);
            if (response.getApi_code().equals("200")) {
                item = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(call, result);
        }
        return item;
    }


    /**
     * Relies on unfollowResult already existing, which unfollow ensures before calling here.
     */
    private void requestUnfollow(String requrl, HttpManager.ActionParams param) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                unfollowResult.success = false;
                EventBus.getDefault().post(unfollowResult);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    // A reply that parses but carries any code other than "200" counts as failure,
                    // the same as a network error.
                    ResponseResult parsed = gson.fromJson(string, ResponseResult.class);
                    if (parsed.getApi_code().equals("200")) {
                        unfollowResult.success = true;
                    } else {
                        unfollowResult.success = false;
                    }
                } catch (Exception ex) {
                    unfollowResult.success = false;
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                EventBus.getDefault().post(unfollowResult);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);

    }

    /**
     * Same pattern as parseCourseDetail, but returns the whole response rather than its data.
     */
    private PinLunListResponse parseCommentList(CallMessage call, String result) {
        PinLunListResponse response = null;
        try {
            Gson gson = new Gson();
            PinLunListResponse parsed = gson.fromJson(result, PinLunListResponse.class);
            if (parsed.getApi_code().equals("200")) {
                response = parsed;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(call, result);
        }
        return response;
    }

    /**
     * Same pattern again for a bare ResponseResult. Null means failure or bad JSON.
     */
    private ResponseResult parseApiResult(CallMessage call, String result) {
        ResponseResult response = null;
        try {
            Gson gson = new Gson();
            ResponseResult parsed = gson.fromJson(result, ResponseResult.class);
            if (parsed.getApi_code().equals("200")) {
                response = parsed;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(call, result);
        }
        return response;
    }

    /**
     * Adds a leading zero to any value below 10, e.g. 5 gives "05" and 12 gives "12".
     */
    public static String padNumber(int n) {
        return n >= 10 ? String.valueOf(n) : "0" + n;
    }

    private void requestComments(String requrl, HttpManager.ActionParams param) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // dispatchComments ignores null, so a failed request posts no event at all.
                dispatchComments(null);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                PinLunListResponse parsed = parseCommentList(call, string);
                dispatchComments(parsed);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);
    }

    /**
     * 获取页数
     *
     * @param items
     * @param size  分页数量
     * @return
     */
    public static int countPages(ArrayList<LessonItem> items, int size) {
        // countPagesWithOffset with no offset.
        return countPagesWithOffset(items, size, 0);
    }

    /**
     * 获取页数
     *
     * @param items
     * @param size     分页数量
     * @param fixsize 偏移固定值（即用于叠加列表的数量以解决列表总数与分页数量取模不等于0的情况）
     * @return
     */
    public static int countPagesWithOffset(ArrayList<LessonItem> items, int size, int fixsize) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }

        return (items.size() + fixsize) / size;
    }

    public static boolean isPageFull(ArrayList<LessonItem> items, int size) {
        return isPageFullWithOffset(items, size, 0);
    }

    /**
     * Example: 20 items with size 10 is full. 25 with fixsize 5 is also full, because the offset
     * fills out the last page. An empty list is reported as not full, even though 0 % size is 0.
     */
    public static boolean isPageFullWithOffset(ArrayList<LessonItem> items, int size, int fixsize) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }

        return (items.size() + fixsize) % size == 0;
    }

    /**
     * Starts the activity registered as "USERINFOACTIVITY" with an empty intent.
     */
    public static void openUserInfo(Activity mActivity, User mUser) {
        Intent intent = new Intent();
        ActivityRegistry.createActivity("USERINFOACTIVITY").start(mActivity, intent);
    }

    private ArrayList<CourseItem> parseCourseList(CallMessage call, String result) {
        ArrayList<CourseItem> courseItems = null;
        try {
            Gson gson = new Gson();
            CourseListResponse response = gson.fromJson(result, CourseListResponse.class);
            if (response.getApi_code().equals("200")) {
                courseItems = response.data;
            }
        } catch (Exception e) {
            HttpManager.getInstance(application).logParseError(call, result);
        }
        return courseItems;
    }

    private void requestCourseDetail(String requrl, HttpManager.ActionParams param) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // A failed request still posts a CourseDetailEvent, whose courseItem is null.
                dispatchCourseItem(null);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                CourseItem courseList = parseCourseDetail(call, string);
                dispatchCourseItem(courseList);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);
    }

    private void requestCourseList(String requrl, HttpManager.ActionParams param) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                dispatchCourseList(null);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                ArrayList<CourseItem> courseList = parseCourseList(call, string);
                dispatchCourseList(courseList);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);
    }


    /**
     * On error the current canBuyItem is reposted. On success it is replaced by the parsed reply.
     * On bad JSON a new default item is posted. checkCanBuy makes sure an instance exists first.
     */
    private void requestCanBuy(String requrl, HttpManager.ActionParams param) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                EventBus.getDefault().post(canBuyItem);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    IfCanBuyItem item = gson.fromJson(string, IfCanBuyItem.class);
                    canBuyItem = item;
                    EventBus.getDefault().post(canBuyItem);
                } catch (Exception e) {
                    canBuyItem = new IfCanBuyItem();
                    HttpManager.getInstance(application).logParseError(call, string);
                    EventBus.getDefault().post(canBuyItem);
                }
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);
    }

    /**
     * Posts the response, then clears the field. A null response produces no event.
     */
    private void dispatchComments(PinLunListResponse response) {
        if (response != null) {
            commentListResponse = response;
            EventBus.getDefault().post(commentListResponse);
            commentListResponse = null;
        }
    }


    /**
     * One CourseDetailEvent is reused for every detail reply. Only its courseItem changes.
     */
    private void dispatchCourseItem(CourseItem course) {
        if (courseEvent == null) {
            courseEvent = new CourseDetailEvent();
        }
        courseEvent.courseItem = course;
        EventBus.getDefault().post(courseEvent);
    }

    private void dispatchCourseList(ArrayList<CourseItem> courses) {
    }

    /**
     * A "200" reply posts BuyPointVideoEvent. Any non-empty api_msg is shown as a toast, whatever
     * the code. Network and parse errors produce no feedback.
     */
    public void buyVideo(Activity mActivity, String show_id) {
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("showid", show_id);
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/class/buyVideo?", param, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage call, String string) {
                try {

                    Gson gson = new Gson();

                    ResponseResult parsed = gson.fromJson(string, ResponseResult.class);
                    if (parsed.getApi_code().equals("200")) {
                        EventBus.getDefault().post(new BuyPointVideoEvent());
                    }
                    if (StringUtil.isEmptyOrNull(parsed.getApi_msg())) {

                    } else {
                        showToastShortMsg(mActivity, parsed.getApi_msg());
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(CallMessage call, Throwable e) {

            }
        });
    }


    /**
     * The activity is kept in a field that the callback reads, so a later call replaces the
     * activity that an earlier pending reply reports to.
     */
    public void buyGuard(BaseActivity mActivity, String user_id, String type) {

        this.baseActivity = mActivity;
        if (vipBuyResult == null) {
            vipBuyResult = new VipBuyResult();
        }
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("guard_userid", user_id);
        param.addParam("type", type);
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
               baseActivity.showNetError();
               baseActivity.dismissProgressAll();
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    ResponseResult responseResult = gson.fromJson(string, ResponseResult.class);
                    // Success posts the shared VipBuyResult, asks for a fresh user query and shows
                    // the server message. Any other code shows the message as an error.
                    if (responseResult.getApi_code().equals("200")) {
                        EventBus.getDefault().post(vipBuyResult);
                        UserRemoteManager.requestUserQuery();
                        baseActivity.showApiSuccess(responseResult.getApi_msg());
                    }else{
                        baseActivity.showApiError(responseResult.getApi_msg());
                    }

                } catch (Exception e) {
                    baseActivity.showJsonError();
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                // Reached after success, an API error and a parse error alike, so the progress UI
                // is dismissed on every path.
                baseActivity.dismissProgressAll();
            }
        };

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "ajax/buy_guard.php?", param, callBack);
    }

    /**
     * Stamps the shared result with the code last given to setCode, so subscribers can match the
     * reply to the requester.
     */
    public void buyFreeCourse(String roomnumber, String paytype) {
        if (freeBuyResult == null) {
            freeBuyResult = new FreeKCBuyResult();
        }
        freeBuyResult.hashCode = lastCode;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("roomnumber", roomnumber);
        param.addParam("paytype", paytype);
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                freeBuyResult.success = false;
                EventBus.getDefault().post(freeBuyResult);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    FreeCourseBuyResponse responseResult = gson.fromJson(string, FreeCourseBuyResponse.class);
                    // A reply that carries a price that is not free asks for payment.
                    if (responseResult.getApi_code().equals("200") && (responseResult.data == null || responseResult.data.isFree())) {
                        freeBuyResult.success = true;
                        freeBuyResult.needpay = false;
                    } else if (responseResult.getApi_code().equals("200")) {
                        freeBuyResult.success = true;
                        freeBuyResult.needpay = true;
                        freeBuyResult.price = responseResult.data.price;
                        freeBuyResult.androidwxtype = responseResult.data.androidwxtype;
                        freeBuyResult.androidalitype = responseResult.data.androidalitype;
                    } else {
                        freeBuyResult.success = false;
                    }
                } catch (Exception e) {
                    freeBuyResult.success = false;
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                // Posted after every branch of a received reply, including parse failure.
                EventBus.getDefault().post(freeBuyResult);
            }
        };
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/class/buyfree?", param, callBack);

    }

    /**
     * The callback only calls the HttpCallback defaults, so no result is posted.
     */
    public void finishLesson(String lession_id) {
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("lession_id", lession_id);

        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
            }
        };
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/learn_finish?", param, callBack);
    }

    /**
     * The reply is delivered as a CourseDetailEvent through requestCourseDetail.
     */
    public void loadCourseDetail(String roomnum) {
        if (courseList == null) {
            courseList = new CourseListData();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("roomnumber", roomnum);
        requestCourseDetail(ApiUrls.baseUrl + "v7/class/detail?", params);
    }

    public void checkCanBuy(String roomnum) {
        if (canBuyItem == null) {
            canBuyItem = new IfCanBuyItem();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("roomnumber", roomnum);
        requestCanBuy(ApiUrls.baseUrl + "v7/is/buy?", params);
    }

    /**
     * The room number is placed in the URL path, and no query parameters are sent.
     */
    public void follow(String roomNum) {
        if (followResult == null) {
            followResult = new AddFavResult();
        }
        requestFollow(ApiUrls.baseUrl + "v7/follow/" + roomNum + "?", null);
    }


    private void requestFollow(String requrl, HttpManager.ActionParams param) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e1) {
                followResult.success = false;
                EventBus.getDefault().post(followResult);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    ResponseResult parsed = gson.fromJson(string, ResponseResult.class);
                    if (parsed.getApi_code().equals("200")) {
                        followResult.success = true;
                    } else {
                        followResult.success = false;
                    }
                } catch (Exception e) {
                    followResult.success = false;
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                EventBus.getDefault().post(followResult);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);

    }

    public void unfollow(String roomNum) {
        if (unfollowResult == null) {
            unfollowResult = new AddFavResult();
        }
        requestUnfollow(ApiUrls.baseUrl + "v7/unfollow/" + roomNum + "?", null);
    }

    /**
     * Clears the previous video data before the request. The show id is sent as the lesson_id
     * parameter.
     */
    public void playVideo(String show_id,String title) {
        if (videoPathStatus == null) {
            videoPathStatus = new VideoPathStatus();
        }
        videoPathStatus.data = null;
        HttpManager.ActionParams param = new HttpManager.ActionParams();
        param.addParam("lesson_id", show_id);
        requestPlayAuth(ApiUrls.baseUrl + "v7/get/playauth?",param,title,show_id);
    }

    /**
     * Title and show id are attached only to a "200" reply. On bad JSON the existing
     * videoPathStatus is posted again. On network error a new empty instance is posted.
     */
    public void requestPlayAuth(String requrl, HttpManager.ActionParams param,String title,String showId) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                videoPathStatus = new VideoPathStatus();
                EventBus.getDefault().post(videoPathStatus);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    VideoPathStatus parsed = gson.fromJson(string, VideoPathStatus.class);
                    videoPathStatus = parsed;
                    if (parsed.getApi_code().equals("200")) {
                        videoPathStatus.title = title;
                        videoPathStatus.showid=showId;
                    }
                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                EventBus.getDefault().post(videoPathStatus);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);

    }

    /**
     * Set through setCode and copied into FreeKCBuyResult.hashCode by buyFreeCourse.
     */
    private int lastCode;

    public void setCode(int hashCode) {
        this.lastCode = hashCode;
    }

    /**
     * The result arrives as the shared AddEvaluationResult, with success true only for a "200"
     * reply.
     */
    public void evaluate(String roomnum, String point, String txt) {
        if (evaluationResult == null) {
            evaluationResult = new AddEvaluationResult();
        }
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("roomnumber", roomnum);
        params.addParam("point", point);
        params.addParam("content", txt);
        requestEvaluate(ApiUrls.baseUrl + "v7/add/evaluate?", params);
    }


    private void requestEvaluate(String requrl, HttpManager.ActionParams param) {
        HttpCallback callBack = new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                evaluationResult.success = false;
                EventBus.getDefault().post(evaluationResult);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    Gson gson = new Gson();
                    ResponseResult parsed = gson.fromJson(string, ResponseResult.class);
                    if (parsed.getApi_code().equals("200")) {
                        evaluationResult.success = true;
                    } else {
                        evaluationResult.success = false;
                    }
                } catch (Exception e) {
                    evaluationResult.success = false;
                    HttpManager.getInstance(application).logParseError(call, string);
                }
                EventBus.getDefault().post(evaluationResult);
            }
        };
        HttpManager.getInstance(application).getAsync(requrl, param, callBack);
    }


}
