/*
 * Loads skill types, skill comments, the full skill-type list and one user's skills through
 * HttpManager.getAsync. Each reply is parsed with Gson and published on EventBus, and a null list
 * in the posted holder means failure, no data or an api code other than "200". Callers never get a
 * return value, so a subscriber such as MySkillListActivity must be registered to see results. The
 * activity used for error messages is stored only by loadSkillTypes, so loadUserSkills shows api
 * errors only after loadSkillTypes has run on the same instance. The static helpers turn a list
 * length and a page size into paging answers.
 */
package com.bratetix.commonapp.module.user.skill;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.module.dynamic.user.skill.UserSkillListData;
import com.bratetix.commonapp.module.dynamic.user.skill.comment.SkillCommentListData;
import com.bratetix.commonapp.module.skilluser.view.AllSkillTypeData;
import com.bratetix.commonapp.module.user.skill.mineedit.SkillTypesData;
import com.bratetix.commonapp.pojo.user.skill.AllSkillListResponse;
import com.bratetix.commonapp.pojo.user.skill.MySkillEditListResponse;
import com.bratetix.commonapp.pojo.user.skill.SKillCommentListResponse;
import com.bratetix.commonapp.pojo.user.skill.SkillCommentItem;
import com.bratetix.commonapp.pojo.user.skill.SkillEditItem;
import com.bratetix.commonapp.pojo.user.skill.UserSkillListResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.ListUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Fetches skill data over HTTP and hands each result to EventBus.getDefault().post. Each result object is
 * created once and reused, so later calls overwrite the same instance.
 */
public class SkillDataLoader {

    /**
     * Used for every HttpManager.getInstance call, including parse-error logging, so it must be
     * set before any load method runs.
     */
    private Application application;

    /**
     * Set only by loadSkillTypes. Its callbacks call it without a null check, while loadUserSkills
     * checks it before use.
     */
    private BaseActivity activity;
    /**
     * Each holder field is created on the first call of its own load method and kept after that.
     */
    private SkillTypesData skillTypesData;
    private UserSkillListData userSkillData;
    private SkillCommentListData skillCommentData;
    private AllSkillTypeData allSkillTypeData;

    public SkillDataLoader(Application application) {
        this.application = application;
    }

    /**
     * True when the list length is an exact multiple of pagenum: 20 items with pagenum 10 gives
     * true, 25 gives false. A null or empty list gives false, and a pagenum of 0 throws
     * ArithmeticException from the integer modulo.
     */
    public static boolean isFullEditPage(ArrayList<SkillEditItem> items, int pagenum) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        return items.size() % pagenum == 0;
    }

    /**
     * Same rule as isFullEditPage applied to comment items: 30 items with pagenum 15 gives true,
     * and a null or empty list gives false.
     */
    public static boolean isFullCommentPage(ArrayList<SkillCommentItem> items, int pagenum) {
        if (ListUtil.isEmptyOrNull(items)) {
            return false;
        }
        return items.size() % pagenum == 0;
    }

    /**
     * Integer division rounds down, so 25 items with pagenum 10 gives 2 full pages. A null or
     * empty list gives 0.
     */
    public static int getEditPageCount(ArrayList<SkillEditItem> items, int pagenum) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        return items.size() / pagenum;
    }

    /**
     * Same rounding as getEditPageCount: 14 comments with pagenum 5 gives 2, and a null or empty
     * list gives 0.
     */
    public static int getCommentPageCount(ArrayList<SkillCommentItem> items, int pagenum) {
        if (ListUtil.isEmptyOrNull(items)) {
            return 0;
        }
        return items.size() / pagenum;
    }

    /*******************技能编辑**************************************************************/
    public void loadSkillTypes(BaseActivity activity) {
        // Kept so the callbacks below can show network and api errors on the calling screen.
        this.activity = activity;
        if (skillTypesData == null) {
            skillTypesData = new SkillTypesData();
        }
        HttpManager httpManager = HttpManager.getInstance(application);
        // The request sends no parameters. Every outcome of the callback ends in exactly one post
        // of skillTypesData.
        httpManager.getAsync(ApiUrls.baseUrl + "v7/skill/type?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                SkillDataLoader.this.activity.showNetError();

                // A null skills list is the failure signal, and MySkillListActivity keeps its
                // current rows when it receives one.
                skillTypesData.skills = null;
                EventBus.getDefault().post(skillTypesData);
            }

            @Override
            public void onSuccess(CallMessage call, String o) {
                try {
                    Gson gson = new Gson();
                    MySkillEditListResponse response = gson.fromJson(o, MySkillEditListResponse.class);

                    // Comparing from the literal keeps a null api code out of an exception. A null
                    // response, as Gson gives for an empty body, throws here and lands in the
                    // catch.
                    if ("200".equals(response.getApi_code())) {
                        // With no skill types the whole result is null, even if pass_arr or
                        // unpass_arr hold items.
                        if (ListUtil.isEmptyOrNull(response.skill_type)) {
                            skillTypesData.skills = null;
                            EventBus.getDefault().post(skillTypesData);
                            return;
                        }
                        // Passed items, or a single placeholder, go first and unpassed items after
                        // them. SkillEditAdapter groups rows by pass "1" versus the rest, so this
                        // order keeps each group contiguous under one header.
                        ArrayList<SkillEditItem> finalList = new ArrayList<>();

                        // When nothing has passed, one placeholder with isEmpty set and pass "1"
                        // is added, so the adapter shows its "none" text under the first header
                        // instead of leaving that group out.
                        if (ListUtil.isEmptyOrNull(response.pass_arr)) {
                            SkillEditItem item = new SkillEditItem();
                            item.isEmpty = true;
                            item.pass = "1";
                            finalList.add(item);
                        } else {
                            // Every passed item is forced to pass "1", whatever the server sent,
                            // so all of them fall under the first header.
                            for (int i = 0; i < response.pass_arr.size(); i++) {
                                SkillEditItem item = response.pass_arr.get(i);
                                item.isEmpty = false;
                                item.pass = "1";
                                finalList.add(item);
                            }
                        }
                        // Unpassed items keep their server pass value, which the adapter's click
                        // listener reads to choose between "-1" and "2" handling.
                        if (!ListUtil.isEmptyOrNull(response.unpass_arr)) {
                            for (int i = 0; i < response.unpass_arr.size(); i++) {
                                SkillEditItem item = response.unpass_arr.get(i);
                                item.isEmpty = false;
                                finalList.add(item);
                            }
                        }
                        skillTypesData.skills = finalList;
                        EventBus.getDefault().post(skillTypesData);

                    } else {
                        // A non-"200" code shows the server message on the stored activity and
                        // then posts a null list.
                        SkillDataLoader.this.activity.showApiError(response.getApi_msg());
                        skillTypesData.skills = null;
                        EventBus.getDefault().post(skillTypesData);
                    }
                } catch (Exception e) {
                    // Any exception in parsing or in building the list is logged with the raw body
                    // and turned into a null result.
                    HttpManager.getInstance(application).logParseError(call, o);

                    skillTypesData.skills = null;
                    EventBus.getDefault().post(skillTypesData);
                }
            }
        });
    }

    /*****************技能评论***************************************************************/
    public void loadSkillComments(int pageNo, int pageSize, final String skillType, final String userid) {
        // skill and userid are set again just before each post, so the result carries the query it
        // answers.
        if (skillCommentData == null) {
            skillCommentData = new SkillCommentListData();
        }
        skillCommentData.skill = skillType;
        skillCommentData.userid = userid;

        // pageNo and pageSize go out as the "page" and "num" query values, and userid goes out as
        // "showerid".
        RequestParam params = new HttpManager.ActionParams();

        params.add("page", String.valueOf(pageNo));
        params.add("num", String.valueOf(pageSize));
        params.add("skill_type", skillType);
        params.add("showerid", userid);

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/skillorder/commentlist?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // Unlike the other loaders, this error path neither calls super nor shows an
                // error, and only posts an empty result.
                skillCommentData.list = null;
                skillCommentData.skill = skillType;
                skillCommentData.userid = userid;
                EventBus.getDefault().post(skillCommentData);
            }

            @Override
            public void onSuccess(CallMessage call, String s) {
                try {
                    Gson gson = new Gson();
                    SKillCommentListResponse response = gson.fromJson(s, SKillCommentListResponse.class);
                    // A null api code throws here and is handled by the catch, which gives a null
                    // list.
                    if (response.getApi_code().equals("200")) {
                        // The server list is passed on as is, so an empty list arrives as empty
                        // rather than null.
                        ArrayList<SkillCommentItem> finalList = response.data;
                        skillCommentData.list = finalList;
                    } else {
                        skillCommentData.list = null;
                    }

                } catch (Exception e) {
                    skillCommentData.list = null;
                    HttpManager.getInstance(application).logParseError(call,s);
                }
                skillCommentData.skill = skillType;
                skillCommentData.userid = userid;
                EventBus.getDefault().post(skillCommentData);
            }
        });

    }

    /**************************全部技能数据**************************************************/

    public void loadAllSkillTypes() {
        // The callback below runs no error UI on any path; callers learn of failure only from a
        // null list.
        if (allSkillTypeData == null) {
            allSkillTypeData = new AllSkillTypeData();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/skill/typelist?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                allSkillTypeData.list = null;
                EventBus.getDefault().post(allSkillTypeData);
            }

            @Override
            public void onSuccess(CallMessage call, String o) {
                try {
                    Gson gson = new Gson();
                    AllSkillListResponse response = gson.fromJson(o, AllSkillListResponse.class);
                    // On "200" the data list is posted unchanged, which may be null or empty.
                    if ("200".equals(response.getApi_code())) {

                        allSkillTypeData.list = response.data;
                        EventBus.getDefault().post(allSkillTypeData);

                    } else {
                        allSkillTypeData.list = null;

                        EventBus.getDefault().post(allSkillTypeData);
                    }
                } catch (Exception e) {
                    // Parse failures are logged with the raw body before a null result is posted.
                    HttpManager.getInstance(application).logParseError(call,o);

                    allSkillTypeData.list = null;
                    EventBus.getDefault().post(allSkillTypeData);
                }

            }
        });
    }

    public void loadUserSkills(String otheruserid, String skill) {
        RequestParam params = new HttpManager.ActionParams();
        params.add("showerid", otheruserid);
        // A null or empty skill leaves out the skill_type filter, but the holder below still
        // records the value as given.
        if (!StringUtil.isEmptyOrNull(skill)) {
            params.add("skill_type", skill);
        }
        if (userSkillData == null) {
            userSkillData = new UserSkillListData();
        }
        // The holder records which user and skill the request was for, so a subscriber can match
        // the reply to its query.
        userSkillData.userid = otheruserid;
        userSkillData.skilltype = skill;

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/skill/detail?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                userSkillData.list = null;
                EventBus.getDefault().post(userSkillData);
            }

            @Override
            public void onSuccess(CallMessage call, String o) {
                // The base callback runs before parsing, unlike the other success handlers here.
                super.onSuccess(call, o);
                try {
                    Gson gson = new Gson();
                    UserSkillListResponse response = gson.fromJson(o, UserSkillListResponse.class);
                    if ("200".equals(response.getApi_code())) {
                        // An empty data list is turned into null, so subscribers cannot tell "no
                        // skills" from a failed load.
                        if (ListUtil.isEmptyOrNull(response.data)) {
                            userSkillData.list = null;
                        } else {
                            userSkillData.list = response.data;
                        }
                    } else {
                        // The activity is set only after loadSkillTypes has run, so this error
                        // message may not be shown.
                        if (activity != null) {
                            activity.showApiError(response.getApi_msg());
                        }
                        userSkillData.list = null;
                    }

                } catch (Exception e) {
                    HttpManager.getInstance(application).logParseError(call,o);

                    userSkillData.list = null;
                }
                // A single post covers the success, api-error and parse-error branches of
                // onSuccess.
                EventBus.getDefault().post(userSkillData);
            }
        });
    }


}
