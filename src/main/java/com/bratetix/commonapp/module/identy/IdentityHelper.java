/*
 * Drives a user's identity verification against the app's backend and reports each outcome through
 * EventBus. Real-name checks have two routes. One asks the server for a token, runs the embedded
 * verification SDK, then asks the server for the result. The other fetches a Base64-encoded page
 * address and opens it in the Alipay app, or offers to install Alipay. The class also loads bank
 * and company data and quiz questions, and submits answers, verification, company and teacher
 * applications. Every request overwrites the shared activity field, so UI feedback goes to the
 * latest activity passed in. Result event objects are created once and reused.
 */
package com.bratetix.commonapp.module.identy;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.Gson;
import com.bratetix.alihuoti.AliRPBCallBack;
import com.bratetix.alihuoti.RealIdentityHelper;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.identy.merge.assist.AnswerParams;
import com.bratetix.commonapp.module.identy.merge.assist.QuestionsData;
import com.bratetix.commonapp.module.identy.merge.assist.ReplySetData;
import com.bratetix.commonapp.module.identy.merge.pojo.ApplyCompanyEvent;
import com.bratetix.commonapp.module.identy.merge.pojo.QiYeAuthDataResponse;
import com.bratetix.commonapp.module.identy.merge.pojo.QiYeSaveParams;
import com.bratetix.commonapp.module.identy.merge.pojo.TeacherSaveParams;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.StringResponse;
import com.bratetix.commonapp.pojo.iden.BankListResponse;
import com.bratetix.commonapp.pojo.iden.QuestionResponse;
import com.bratetix.commonapp.pojo.rpbauth.RpbResultResponse;
import com.bratetix.commonapp.pojo.rpbauth.RpbVerifyResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.LogUtil;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.nio.charset.StandardCharsets;
import java.util.List;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.Base64;
import lib.util.IntentUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Meant to be held by a caller across a whole verification session. The one-shot fields (memberId,
 * agentId, authStarted, returnedFromAlipay) link a call that starts a flow with the later call or
 * check that finishes it.
 */
public class IdentityHelper {

    /**
     * Sent with the next result query only, then cleared, so it must be set again before each such
     * query.
     */
    private String agentId;
    /**
     * Copied into each outgoing event object when its request starts, so it must be set before
     * calling the load or submit methods.
     */
    private int hashCode;
    /**
     * One shared event object. It is mutated both by the SDK result path (isAli true) and by
     * submitVerify (isAli false), and hashCode and showProgress carry over between posts.
     */
    private IdentityStatusData statusData;
    private String tip;
    private QuestionsData questionsData;
    private ReplySetData replySettingData;

    private Application application;
    /**
     * Replaced on every public call that takes an activity. Callbacks read it when the response
     * arrives, not when the request was made, so a newer call redirects toasts and dialogs from
     * older requests still in flight.
     */
    private BaseActivity activity;

    private BankListData bankList;
    private ApplyCompanyEvent companyEvent;
    private QiYeAuthDataResponse companyAuthData;



    public IdentityHelper(Application app) {
        application = app;
    }

    /**
     * Set only by startRealNameAuthForUser. It is sent with the token request without being
     * cleared, and then cleared after being sent with the result query.
     */
    private String memberId;
    /**
     * Set when the SDK is launched and reset by consumeAuthStarted, so a caller can tell once
     * whether a verification was started.
     */
    private boolean authStarted = false;
    /**
     * Set only after the Alipay app is actually launched, not when the install dialog is shown
     * instead.
     */
    private boolean returnedFromAlipay = false;

    /**
     * Counts as installed when at least one activity resolves a VIEW intent for the alipays
     * scheme; a null or empty query result means not installed.
     */
    private boolean isAlipayInstalled() {
        PackageManager pm = application.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> resInfo = pm.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return resInfo != null && resInfo.size() > 0;
    }

    /**
     * Launches the verification SDK with a server-issued token. The SDK callback ends in a server
     * result query, so verification is never judged from the SDK's result code alone.
     */
    private void startAlipayAuth(BaseActivity activity, String token) {
        this.activity = activity;
        authStarted = true;
        RealIdentityHelper.startRealIdentity(token, activity, new AliRPBCallBack() {
            @Override
            public void onAuthResult(int resultCode) {
                super.onAuthResult(resultCode);
                // Code 3 shows a cancellation toast and code 4 a system-error toast. Every other
                // code, including success, shows nothing here and relies on the server query that
                // follows.
                switch (resultCode) {
                    case 3:
                        //cancel
                        IdentityHelper.this.activity.showToastShort("您取消了实名认证");
                        break;
                    case 4:
                        IdentityHelper.this.activity.showToastShort("验证系统异常！");
                        //error
                        break;
                    default:
                        break;
                }
                // Runs for every result code, so even a cancelled attempt ends in a posted status
                // event (false unless the server reports a pass).
                queryAliRpbResult(IdentityHelper.this.activity);
            }
        });
    }

    /**
     * Passes the decoded page address to the Alipay app when it is present, or else asks the user
     * whether to open the Alipay download page in a browser.
     */
    private void openAlipayOrInstall(BaseActivity activity, String urlpart) {
        this.activity = activity;
        if (isAlipayInstalled()) {
            // The page address is URL-encoded because it travels as the value of the url query
            // parameter inside the outer scheme URL.
            String url = "alipays://platformapi/startapp?appId=20000067&url=" + StringUtil.encodeURL(urlpart);
            Intent intent = IntentUtil.getExplorerIntent(url);
            this.activity.startActivity(intent);
            returnedFromAlipay = true;
        } else {
            // Neither dialog button sets returnedFromAlipay, so consumeReturnedFromAlipay stays
            // false on this branch.
            new AlertDialog.Builder(this.activity)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse("https://m.alipay.com"));
                            IdentityHelper.this.activity.startActivity(intent);
                        }
                    }).setNegativeButton("算了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Sends the one-shot member and agent ids if present and posts an IdentityStatusData event
     * with isAli true in every outcome: true only for a parsed status of "1", false for network
     * errors, parse errors and any other status.
     */
    private void queryAliRpbResult(BaseActivity activity) {
        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(memberId)) {
            param.addParam("member_id", memberId);
            // Clearing after use means a later plain startRealNameAuth will not reuse another
            // user's id.
            memberId = null;
        }
        if (!StringUtil.isEmptyOrNull(agentId)) {
            param.addParam("agentid", agentId);
            agentId = null;
        }

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/ali/getalirpbresult?", param, new HttpCallback() {

            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                IdentityHelper.this.activity.showNetError();
                // Posting false here as well as showing the error gives subscribers an event even
                // when the network fails.
                postAuthStatus(false);
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                try {
                    Gson gson = new Gson();
                    RpbResultResponse rpbResultResponse = gson.fromJson(response, RpbResultResponse.class);
                    // Written as a constant-first comparison so a missing status code counts as a
                    // failure rather than throwing.
                    if ("1".equals(rpbResultResponse.getRpbStatusCode())) {
                        //认证通过
                        postAuthStatus(true);
                    } else {
                        postAuthStatus(false);
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm, response);
                    postAuthStatus(false);
                }
            }
        });
    }

    /**
     * Reuses the shared event, so hashCode and showProgress keep whatever submitVerify last set;
     * only isAli and success are written here.
     */
    private void postAuthStatus(boolean success) {
        if (statusData == null) {
            statusData = new IdentityStatusData();
        }
        statusData.isAli = true;
        statusData.success = success;
        EventBus.getDefault().post(statusData);
    }


    /**
     * Takes no activity argument, so API and parse errors go to whichever activity an earlier call
     * stored. Network errors produce no message, only the superclass handling.
     */
    public void loadBankList() {
        // The same BankListData instance is reused and its list replaced on each success, so
        // subscribers holding it see the newest list.
        if(bankList==null){
            bankList = new BankListData();
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/config/bank", null, new HttpCallback() {
            @Override
            public void onError(CallMessage cm, Throwable e) {
                super.onError(cm, e);
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                super.onSuccess(cm, response);
                try {
                    Gson gson = new Gson();
                    BankListResponse result = gson.fromJson(response, BankListResponse.class);
                    // A response with no api_code makes equals throw, which the catch below
                    // reports as a JSON error rather than an API error.
                    if (result.getApi_code().equals("200")) {
                        bankList.list = result.data;
                        EventBus.getDefault().post(bankList);
                    } else {
                        activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });
    }

    /**
     * Posts the parsed response object itself as the event when api_code is "200".
     */
    public void loadCompanyInfo(BaseActivity activity) {
        if (companyAuthData == null) {
            companyAuthData = new QiYeAuthDataResponse();
        }
        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/apply/companyInfo?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                try {
                    Gson gson = new Gson();
                    // The placeholder created above is discarded here. After a failed parse the
                    // field keeps its previous value, but after a non-200 reply it holds that
                    // reply.
                    companyAuthData= gson.fromJson(response, QiYeAuthDataResponse.class);
                    if (companyAuthData.getApi_code().equals("200")) {
                        EventBus.getDefault().post(companyAuthData);
                        LogUtil.log("chai..."+response);
                    } else {
                        IdentityHelper.this.activity.showApiError(companyAuthData.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });

    }




    /**
     * The shared QuestionsData gets the current hashCode before the request; on success its data
     * is replaced and the same instance is posted.
     */
    public void loadQuestions(BaseActivity activity) {
        this.activity = activity;
        if (questionsData == null) {
            questionsData = new QuestionsData();
        }
        questionsData.hashCode = hashCode;
        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/reply/questions?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage cm, Throwable e) {
                super.onError(cm, e);
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                super.onSuccess(cm, response);
                try {
                    Gson gson = new Gson();
                    QuestionResponse result = gson.fromJson(response, QuestionResponse.class);
                    if (result.getApi_code().equals("200")) {
                        questionsData.data = result.data;
                        EventBus.getDefault().post(questionsData);
                    } else {
                        IdentityHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });

    }


    public void setAgentId(String mRenZhenAgentId) {
        this.agentId = mRenZhenAgentId;
    }

    public void setHashCode(int hashCode) {
        this.hashCode = hashCode;
    }


    /**
     * Sends the answer string when answers are given; with null, the request goes out without an
     * answer parameter.
     */
    public void submitAnswers(BaseActivity activity, AnswerParams sp) {
        this.activity = activity;
        if (replySettingData == null) {
            replySettingData = new ReplySetData();
        }
        replySettingData.hashCode = hashCode;
        RequestParam param = new HttpManager.ActionParams();
        if (sp != null) {//提交答案
            param.addParam("answer", sp.st_answer);
        }

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/reply/setting?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage cm, Throwable e) {
                super.onError(cm, e);
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                super.onSuccess(cm, response);
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // The posted object carries only the hashCode stamped above; nothing from
                        // the response is copied into it.
                        EventBus.getDefault().post(replySettingData);
                    } else {
                        IdentityHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });

    }

    public void setTip(String mTip) {
        this.tip = mTip;
    }

    /**
     * Marks whether upload progress should be shown: true only when the parameter object reports a
     * file, false for null. Progress dialogs are dismissed on both success and network error.
     */
    public void submitVerify(BaseActivity activity, IdenSaveParam sp) {
        this.activity = activity;
        if (statusData == null) {
            statusData = new IdentityStatusData();
        }
        statusData.hashCode = hashCode;
        RequestParam param = new HttpManager.ActionParams();
        if (sp != null) {
            statusData.showProgress = sp.hasFile();
        } else {
            statusData.showProgress = false;
        }

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/userVerify?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage cm, Throwable e) {
                IdentityHelper.this.activity.dismissProgressAll();
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                IdentityHelper.this.activity.dismissProgressAll();
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        // Set to false here so subscribers can tell this result apart from the SDK
                        // path, which posts the same object with isAli true.
                        statusData.isAli = false;
                        EventBus.getDefault().post(statusData);
                    } else {
                        IdentityHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }

            }

            @Override
            public void onUploadProgress(long total, long totalBytes, boolean done) {
                // Progress text is built only when a file upload was flagged; the tip prefix comes
                // from setTip and is read when each progress update arrives.
                if (statusData.showProgress) {
                    // Float percentage cut to five characters: 512 of 2048 bytes gives "25.0", 1
                    // of 3 gives 33.3333... and is cut to "33.33", and a complete upload gives
                    // "100.0", which keeps its full length. With totalBytes 0 the float division
                    // gives NaN or Infinity instead of throwing.
                    String pros = String.valueOf((float) total / totalBytes * 100);
                    if (pros.length() > 5) {
                        pros = pros.substring(0, 5);
                    }
                    IdentityHelper.this.activity.showProgress(tip + " " + pros + "%");
                }
            }
        });

    }

    //认证为企业
    public void submitCompany(BaseActivity activity, QiYeSaveParams saveinfo) {
        // saveinfo must be non-null. Each field that is null or empty is left out of the request,
        // so the server receives only filled-in fields.
        if (companyEvent == null) {
            companyEvent = new ApplyCompanyEvent();
        }
        // Shares companyEvent with submitTeacher. Both post the same instance, with msg set to the
        // server's message on success.
        companyEvent.hashCode = hashCode;

        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(saveinfo.name)) {
            param.addParam("name", saveinfo.name);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.company_id)) {
            param.addParam("company_id", saveinfo.company_id);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.cate)) {
            param.addParam("cate", saveinfo.cate);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.license)) {
            param.addParam("license", saveinfo.license);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.owner_name)) {
            param.addParam("owner_name", saveinfo.owner_name);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.owner_phone)) {
            param.addParam("owner_phone", saveinfo.owner_phone);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.tax_no)) {
            param.addParam("tax_no", saveinfo.tax_no);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.intro)) {
            param.addParam("intro", saveinfo.intro);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.address)) {
            param.addParam("address", saveinfo.address);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.company_phone)) {
            param.addParam("company_phone", saveinfo.company_phone);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.phone_code)) {
            param.addParam("phone_code", saveinfo.phone_code);
        }

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/apply/company?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        companyEvent.msg = result.getApi_msg();
                        EventBus.getDefault().post(companyEvent);
                        LogUtil.log("chai..."+response);
                    } else {
                        IdentityHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });
    }
    //认证为老师
    public void submitTeacher(BaseActivity activity, TeacherSaveParams saveinfo) {
        // Same scheme as submitCompany: empty fields are omitted, and success posts the shared
        // ApplyCompanyEvent carrying the server message.
        if (companyEvent == null) {
            companyEvent = new ApplyCompanyEvent();
        }
        companyEvent.hashCode = hashCode;
        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();
        if (!StringUtil.isEmptyOrNull(saveinfo.name)) {
            param.addParam("name", saveinfo.name);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.company_userid)) {
            param.addParam("company_userid", saveinfo.company_userid);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.id_pic)) {
            param.addParam("id_pic", saveinfo.id_pic);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.id_fm_pic)) {
            param.addParam("id_fm_pic", saveinfo.id_fm_pic);
        }

        if (!StringUtil.isEmptyOrNull(saveinfo.phone)) {
            param.addParam("phone", saveinfo.phone);
        }
        if (!StringUtil.isEmptyOrNull(saveinfo.id_card_no)) {
            param.addParam("id_card_no", saveinfo.id_card_no);
        }

        if (!StringUtil.isEmptyOrNull(saveinfo.token)) {
            param.addParam("token", saveinfo.token);
        }
        // Added unconditionally as a request parameter from the cached user, unlike the optional
        // fields above.
        param.addParam("Authorization", UserCache.getInstance().getCache().token);

        HttpManager.getInstance(application).postAsync(ApiUrls.baseUrl + "v7/apply/teacher?", param, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        companyEvent.msg = result.getApi_msg();
                        EventBus.getDefault().post(companyEvent);
                        LogUtil.log("chai..."+response);
                    } else {
                        IdentityHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });
    }


    /**
     * Returns true at most once per SDK launch: the first call after startAlipayAuth resets the
     * flag, and later calls return false.
     */
    public boolean consumeAuthStarted() {
        if (authStarted) {
            authStarted = false;
            return true;
        }
        return false;
    }

    /**
     * One-shot like consumeAuthStarted, but armed only when the Alipay app was actually opened.
     */
    public boolean consumeReturnedFromAlipay() {
        if (returnedFromAlipay) {
            returnedFromAlipay = false;
            return true;
        }
        return false;
    }

    public void startRealNameAuth(BaseActivity activity, String truename, String idNo) {
        startRealNameAuthWithParams(activity, truename, idNo, null);
    }

    /**
     * Requests a verification token and, on a 200 reply, hands it straight to startAlipayAuth.
     * When the caller passes its own params, truename, idcard and member_id are added into that
     * same object.
     */
    public void startRealNameAuthWithParams(BaseActivity activity, String truename, String idNo, HttpManager.ActionParams extrapram) {
        this.activity = activity;
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        // The fresh ActionParams is used only when the caller passes none.
        if (extrapram == null) {
            extrapram = p;
        }
        if (!StringUtil.isEmptyOrNull(truename)) {
            extrapram.addParam("truename", truename);
        }
        if (!StringUtil.isEmptyOrNull(idNo)) {
            extrapram.addParam("idcard", idNo);
        }

        // Not cleared here, so the same id is still set when queryAliRpbResult runs later and
        // clears it.
        if (!StringUtil.isEmptyOrNull(memberId)) {
            extrapram.addParam("member_id", memberId);
        }
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/ali/getalirpb?", extrapram, new HttpCallback() {

            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                try {
                    Gson gson = new Gson();
                    RpbVerifyResponse rpbResponse = gson.fromJson(response, RpbVerifyResponse.class);
                    if (rpbResponse.getApi_code().equals("200")) {
                        String token = rpbResponse.getToken();
                        // The activity read at response time is passed on, so the SDK launches in
                        // the most recently stored activity.
                        startAlipayAuth(IdentityHelper.this.activity, token);
                    } else {
                        IdentityHelper.this.activity.showApiError(rpbResponse.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });

    }

    /**
     * Stores the target user's id before starting, so both the token request and the later result
     * query carry it.
     */
    public void startRealNameAuthForUser(BaseActivity activity, String truename, String idNo, String userid) {
        this.memberId = userid;
        startRealNameAuth(activity, truename, idNo);
    }

    /**
     * On a 200 reply shows the server message and posts a success status (isAli true). A non-200
     * reply shows an error and posts no event.
     */
    public void queryCertification(BaseActivity activity) {
        this.activity = activity;

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/certification_query?", null, new HttpCallback() {

            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                try {
                    Gson gson = new Gson();
                    ResponseResult result = gson.fromJson(response, ResponseResult.class);
                    if (result.getApi_code().equals("200")) {
                        IdentityHelper.this.activity.showApiSuccess(result.getApi_msg());
                        // Goes through the shared postAuthStatus, so this route's success is
                        // reported with isAli true, the same as the SDK route.
                        postAuthStatus(true);
                    } else {
                        IdentityHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });
    }

    /**
     * The encode=base64 parameter is paired with the Base64 decoding of data below. The decoded
     * string is the page address handed to openAlipayOrInstall.
     */
    public void requestCertification(BaseActivity activity) {
        this.activity = activity;
        RequestParam param = new HttpManager.ActionParams();
        param.addParam("encode", "base64");

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/certification?", param, new HttpCallback() {

            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                IdentityHelper.this.activity.showNetError();
            }

            @Override
            public void onSuccess(CallMessage cm, String response) {
                try {
                    Gson gson = new Gson();
                    StringResponse result = gson.fromJson(response, StringResponse.class);
                    if (result.getApi_code().equals("200")) {
                        String base64 = result.data;
                        // Decoding or charset failures fall into the catch below and are shown as
                        // a JSON error.
                        byte[] bytes = Base64.decode(base64);
                        String url = new String(bytes, StandardCharsets.UTF_8);
                        // Uses the stored activity at response time. returnedFromAlipay is set
                        // only if the app actually opens.
                        openAlipayOrInstall(IdentityHelper.this.activity, url);
                    } else {
                        IdentityHelper.this.activity.showApiError(result.getApi_msg());
                    }
                } catch (Exception e) {
                    IdentityHelper.this.activity.showJsonError();
                    HttpManager.getInstance(application).logParseError(cm,response);
                }
            }
        });
    }

}
