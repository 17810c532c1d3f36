/*
 * Sends the app's login requests and reports each stage by posting one shared LoginData through
 * EventBus, with its status set to 0 on start, 1 on network error, 2 on an unreadable reply, 3 on
 * a refusal or a failed save (with msg), 4 on success, 5 or 6 for an empty account or password,
 * and 7 when the ali login string arrives. Account and phone login send their own requests. Each
 * external provider method fills a type code and its parameters and hands them to oauthLogin. On
 * api_code "200", saveLoginResult stores the token, user id, optional number and loginType in
 * UserCache. It then requests a user query.
 */
package com.bratetix.commonapp.module.login.login;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonapp.module.user.UserRemoteManager;
import com.bratetix.commonapp.pojo.user.User;
import com.bratetix.commonapp.pojo.user.login.AliLoginRequestResponse;
import com.bratetix.commonapp.pojo.user.login.LoginResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;

public class LoginPresenter {
    /**
     * Used to reach the HttpManager instance and string resources.
     */
    private Application app;

    /**
     * The same object is mutated and posted for every stage, so a subscriber holding it may see
     * fields changed by a later post. msg and isRegist keep old values until overwritten.
     */
    private LoginData loginData;
    /**
     * Set by each provider method before its request is sent, because saveLoginResult reads it
     * only when the reply arrives.
     */
    private String loginType;

    public LoginPresenter(Application app) {
        this.app = app;
        loginData = new LoginData();
    }

    /**
     * Sends the logout request only when the cached token is non-empty. No callback is passed, and
     * the cache is not cleared here.
     */
    public static void logout(Application app) {
        if (!StringUtil.isEmptyOrNull(UserCache.getInstance().getCache().token)) {
            HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/users/logout?", null,null);
        }
    }


    //oauth外链登录
    private void oauthLogin(HttpManager.ActionParams p) {
        // Status 0 is posted before the request, so subscribers can show progress while waiting.
        loginData.status = 0;
        EventBus.getDefault().post(loginData);

        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/users/oauth?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                loginData.status = 1;
                EventBus.getDefault().post(loginData);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    // If the body cannot be parsed or api_code is missing, the exception is caught
                    // below and reported as status 2.
                    LoginResponse response = new Gson().fromJson(string, LoginResponse.class);
                    if (response.getApi_code().equals("200")) {//登录成功
                        // A save that throws is reported as status 3 with the server's msg, even
                        // though api_code was "200".
                        if (saveLoginResult(response, true)) {
                            loginData.status = 4;
                            // Only this provider route copies isRegist into the posted result.
                            loginData.isRegist = response.isRegist();
                            EventBus.getDefault().post(loginData);
                        } else {
                            loginData.status = 3;
                            loginData.msg = response.getMsg();
                            EventBus.getDefault().post(loginData);
                        }
                    } else {
                        loginData.status = 3;
                        loginData.msg = response.getMsg();
                        EventBus.getDefault().post(loginData);
                    }
                } catch (Exception e) {
                    loginData.status = 2;
                    EventBus.getDefault().post(loginData);
                    HttpManager.getInstance(app).logParseError(call, string);
                }
            }
        });

    }

    //获取阿里登录所需的loginstring
    public void aliLogin(BaseActivity activity) {
        // This request posts no status 0 first. On success, status 7 carries the returned
        // loginstring in alistring.
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/ali/loginstring?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                loginData.status = 1;
                EventBus.getDefault().post(loginData);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    AliLoginRequestResponse response = new Gson().fromJson(string, AliLoginRequestResponse.class);
                    if (response.getApi_code().equals("200")) {
                        loginData.status = 7;
                        loginData.alistring = response.loginstring;
                        EventBus.getDefault().post(loginData);
                    } else {
                        loginData.status = 3;
                        loginData.msg = response.getMsg();
                        EventBus.getDefault().post(loginData);
                    }
                } catch (Exception e) {
                    loginData.status = 2;
                    EventBus.getDefault().post(loginData);
                    HttpManager.getInstance(app).logParseError(call, string);
                }
            }
        });

    }

    //账号密码登录
    public void loginWithAccount(String account, String password) {
        // Both checks run before any network call. An empty account posts 5 and an empty password
        // posts 6, and nothing is sent.
        if (StringUtil.isEmptyOrNull(account)) {
            loginData.status = 5;
            EventBus.getDefault().post(loginData);
            return;
        }
        if (StringUtil.isEmptyOrNull(password)) {
            loginData.status = 6;
            EventBus.getDefault().post(loginData);
            return;
        }
        loginType = "1";
        loginData.status = 0;
        EventBus.getDefault().post(loginData);
        // The account login is the only request here sent with postAsync. The others use getAsync.
        RequestParam p = new HttpManager.ActionParams();
        p.add("username", account);
        p.add("password", password);
        HttpManager.getInstance(app).postAsync(ApiUrls.baseUrl + "v7/users/login?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                loginData.status = 1;
                EventBus.getDefault().post(loginData);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                try {
                    LoginResponse response = new Gson().fromJson(string, LoginResponse.class);
                    if (response.getApi_code().equals("200")) {//登录成功
                        if (saveLoginResult(response, true)) {
                            loginData.status = 4;
                            EventBus.getDefault().post(loginData);
                        } else {
                            loginData.status = 3;
                            loginData.msg = response.getMsg();
                            EventBus.getDefault().post(loginData);
                        }
                    } else {//登录失败
                        loginData.status = 3;
                        loginData.msg = response.getMsg();
                        EventBus.getDefault().post(loginData);
                    }
                } catch (Exception e) {
                    loginData.status = 2;
                    EventBus.getDefault().post(loginData);
                    HttpManager.getInstance(app).logParseError(call, string);
                }
            }
        });
    }

    //授权登录
    public void loginWithAuth(String who,String auth){
        // Type 10 sends the caller's id and userauth string with no name or avatar.
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "10");
        loginType="10";
        p.add("external_uid",who);
        p.add("userauth", auth);
        oauthLogin(p);
    }

    //facebook登录，结果跟上面一样
    public void loginWithFacebook(String userid) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "8");
        loginType = "8";
        p.add("external_uid", userid);
        // The display name comes from a string resource, not from the provider.
        p.add("external_name", app.getResources().getString(R.string.fbkit_nick));
        oauthLogin(p);
    }

    //微信登录
    public void loginWithWeChat(String userid, String nick, String avatar, String sex) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "7");
        loginType = "7";
        p.add("external_uid", userid);
        p.add("external_name", nick);
        // The avatar is URL-encoded before sending, which is why the flag below is set to 1.
        p.add("avatar", StringUtil.encodeURL(avatar));
        p.add("urlencode_avatar", "1");//如果值为1,表示头像地址需要urlencode转码
        p.add("gender", sex);
        oauthLogin(p);
    }


    //手机微信登录；用户id和昵称就是外接用户id和昵称
    public void loginWithWeChatApp(String userid, String nick, String avatar, String sex) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "6");
        loginType = "6";
        p.add("external_uid", userid);
        p.add("external_name", nick);
        p.add("avatar", StringUtil.encodeURL(avatar));
        p.add("urlencode_avatar", "1");//如果值为1,表示头像地址需要urlencode转码
        p.add("gender", sex);
        oauthLogin(p);
    }


    //公众号网页授权回传
    public void loginWithOpenAuth(String userid, String openid,String access, String nick, String avatar ) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "11");
        loginType = "11";
        p.add("external_uid", userid);
        p.add("openid", openid);
        p.add("access_token", access);
        p.add("external_name", nick);
        p.add("avatar", StringUtil.encodeURL(avatar));
        p.add("urlencode_avatar", "1");//如果值为1,表示头像地址需要urlencode转码
        oauthLogin(p);
    }



    //带access_token的外链登录
    public void loginWithAccessToken(String userid, String token, String nick, String avatar, String sex) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "12");
        loginType = "12";
        p.add("external_uid", userid);
        p.add("external_name", nick);
        p.add("access_token", token);
        p.add("avatar", StringUtil.encodeURL(avatar));
        p.add("urlencode_avatar", "1");//如果值为1,表示头像地址需要urlencode转码
        p.add("gender", sex);
        oauthLogin(p);
    }

    //短信登录接口
    public void loginWithPhone(String mobile, String code) {

        // loginType is not changed here, so the type saved on success is whatever was set last,
        // for example through setLoginType.
        loginData.status = 0;
        EventBus.getDefault().post(loginData);

        RequestParam p = new HttpManager.ActionParams();
        p.add("mobile", mobile);
        p.add("code", code);
        // Unlike the other callbacks, these call the superclass handlers first.
        HttpManager.getInstance(app).getAsync(ApiUrls.baseUrl + "v7/phone/login?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                super.onError(call, e);
                loginData.status = 1;
                EventBus.getDefault().post(loginData);
            }

            @Override
            public void onSuccess(CallMessage call, String string) {
                super.onSuccess(call, string);
                try {
                    LoginResponse response = new Gson().fromJson(string, LoginResponse.class);
                    if (response.getApi_code().equals("200")) {//登录成功
                        if (saveLoginResult(response, true)) {
                            loginData.status = 4;
                            EventBus.getDefault().post(loginData);
                        } else {
                            loginData.status = 3;
                            loginData.msg = response.getMsg();
                            EventBus.getDefault().post(loginData);
                        }
                    } else {//登录失败
                        loginData.status = 3;
                        loginData.msg = response.getMsg();
                        EventBus.getDefault().post(loginData);
                    }
                } catch (Exception e) {
                    loginData.status = 2;
                    EventBus.getDefault().post(loginData);
                    HttpManager.getInstance(app).logParseError(call, string);
                }
            }
        });
    }

    //QQ登录
    public void loginWithQq(String unionid, String openid, String accesstoken, String name, String headimg, String sex) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "3");
        loginType = "3";
        // The openid becomes external_uid, and the unionid is sent separately as qq_unionid.
        p.add("external_uid", openid);
        p.add("access_token", accesstoken);
        p.add("external_name", name);
        p.add("avatar", StringUtil.encodeURL(headimg));
        p.add("urlencode_avatar", "1");//如果值为1,表示头像地址需要urlencode转码
        p.add("gender", sex);
        p.add("qq_unionid", unionid);
        oauthLogin(p);
    }

    //微博登录
    public void loginWithWeibo(String userid, String nick, String avatar, String sex) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "2");
        loginType = "2";
        p.add("external_uid", userid);
        p.add("external_name", nick);
        p.add("avatar", StringUtil.encodeURL(avatar));
        p.add("urlencode_avatar", "1");//如果值为1,表示头像地址需要urlencode转码
        p.add("gender", sex);
        oauthLogin(p);
    }


    //第四方登录,用外链id去请求
    public void loginWithOther(String unionid, String openid, String nick, String avatar, String sex) {
        HttpManager.ActionParams p = new HttpManager.ActionParams();
        p.add("type", "4");
        loginType = "4";
        // unionid is sent both as external_uid and as other.
        p.add("external_uid", unionid);
        p.add("other", unionid);
        p.add("openid", openid);
        p.add("external_name", nick);

        //头像地址以132结尾时换成0
        String subfix = avatar != null && avatar.length() >= 3
                ? avatar.substring(avatar.length() - 3, avatar.length()) : null;
        // Only the last three characters are checked, so "a/b/132" becomes "a/b/0" and "img132"
        // becomes "img0". A null avatar or one shorter than three characters skips the rewrite.
        if (!StringUtil.isEmptyOrNull(subfix) && subfix.equals("132")) {
            avatar = avatar.substring(0, avatar.length() - 3) + "0";

        }

        p.add("avatar", StringUtil.encodeURL(avatar));
        p.add("urlencode_avatar", "1");//如果值为1,表示头像地址需要urlencode转码
        p.add("gender", sex);
        oauthLogin(p);
    }


    //登录完成后保存信息
    public boolean saveLoginResult(LoginResponse response, boolean needquery) {
        // A fresh cache object is filled and saved in full, so fields not set here keep that new
        // object's defaults.
        UserCache userCache = new UserCache();
        try {
            // The token reaches HttpManager before anything else. If a later step throws, the
            // method returns false, but this token stays set.
            HttpManager.getInstance(app).setToken(response.token);
            userCache.token = response.token;
            User user = response.user;
            // A reply without a user object throws here and ends in the false return.
            userCache.userid = user.id;
            if (!StringUtil.isEmptyOrNull(user.haoma)) {// 选填；如果没有这个字段就不用覆盖
                userCache.usernumber = response.user.haoma;
            }
            userCache.logintype = loginType;
            UserCache.getInstance().saveCache(userCache);
            // All callers in this class pass true, so every successful login here requests a user
            // query.
            if (needquery) {
                UserRemoteManager.requestUserQuery();
            }

        } catch (Exception e) {
            // Any exception reports failure. If it happens before saveCache, nothing is stored in
            // UserCache.
            return false;
        }
        return true;


    }

    /**
     * Lets a caller set the type that the next saveLoginResult stores.
     */
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
