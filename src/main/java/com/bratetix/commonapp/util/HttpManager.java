/*
 * Sends the app's HTTP traffic through one shared OkHttp client, whose cookies persist in
 * app-private shared preferences, and reports results to HttpCallback listeners. GET, POST and
 * PATCH requests all pass through addHeaders, which stamps device, token, version, platform,
 * User-Agent, channel and location headers from cached values. Parameters then go into the query
 * string or a multipart form. Async text responses are run through DES decryption and checked for
 * api_code 505, which posts a login-failure map on EventBus instead of calling onSuccess. Progress
 * comes from wrapped request bodies, or from response bodies wrapped by a network interceptor on a
 * per-call cloned client.
 */
package com.bratetix.commonapp.util;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.bratetix.commonapp.application.App;
import com.bratetix.commonapp.cache.channel.ChannelCache;
import com.bratetix.commonapp.cache.user.UserCache;
import com.bratetix.commonbase.cache.location.LocationCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import lib.okhttp.ProgressListener;
import lib.okhttp.ProgressRequestBody;
import lib.okhttp.ProgressResponseBody;
import lib.okhttp.cookie.PersistentCookieStore;
import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DES;
import lib.util.DateUtil;
import lib.util.ListUtil;
import lib.util.MD5;
import lib.util.PackageUtil;
import lib.util.StringUtil;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one static OkHttpClient and cookie store shared by all instances. The per-instance fields
 * cache header values, so an instance made by getInstance or the constructor must exist before any
 * request, since that is what builds the client.
 */
public class HttpManager {
    public static final String TAG_REQUEST = "tag_http_req";
    public static final String TAG_RESPONSE = "tag_http_res";
    public static String appVersion = "1.0";
    /**
     * Singleton returned by getInstance; it is rebuilt whenever it or the static client is null.
     */
    protected static HttpManager instance;
    protected static Application application;
    protected static OkHttpClient client;
    /**
     * Backing store for the client's CookieJar; it is created together with the client and shared
     * by every cloned client.
     */
    private static PersistentCookieStore cookieStore;
    /**
     * Written to deviceInfo when no device id can be found; addHeaders skips the Device header for
     * this value, and because it is non-empty getDeviceInfo does not rebuild it unless deviceDirty
     * is set.
     */
    private static final String EMPTY_PLACEHOLDER = "--/--";
    private static final String charset = StandardCharsets.UTF_8.name();
    /**
     * Sent as Authorization and, for most URLs, as a token header; filled from a valid cached user
     * in the constructor or through setToken.
     */
    private String token;
    private String androidId;
    /**
     * Lazily built, URL-encoded device string; see getDeviceInfo.
     */
    private String deviceInfo;
    private String deviceModel;
    /**
     * Channel-derived value cached after the first successful read; while it stays empty, each
     * request tries ChannelCache again.
     */
    private String platform;
    private String uValue;
    /**
     * When true, forces getDeviceInfo to rebuild deviceInfo on its next call and is reset there.
     */
    private boolean deviceDirty = false;
    private String agentId; //代理ID

    /**
     * The client is built first so that the token and device id are the only per-instance state
     * left to set. The token is copied only when the cached user passes validUser; otherwise
     * requests go out without auth headers until setToken is called.
     */
    public HttpManager(Application application) {
        initHttpClient(application);
        UserCache usercache = UserCache.getInstance().getCache();
        if (usercache.validUser()) {
            setToken(usercache.token);
        }
        androidId = Settings.System.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Posts a Map with reason login_code_505 and the server's api_msg to EventBus subscribers. If
     * the body is not JSON, msg stays empty but the event is still posted.
     */
    private void notifyLoginFailed(String result) {
        String msg = "";
        try {
            JSONObject object = new JSONObject(result);
            msg = object.optString("api_msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<>();
        map.put("reason", "login_code_505");
        map.put("msg", msg);
        EventBus.getDefault().post(map);
    }

    /**
     * Only a JSON body whose api_code is exactly 505 counts as invalid. A missing api_code reads
     * as 0 through optInt, and a non-JSON body throws and is ignored, so both count as valid. For
     * example {"api_code":505} gives false and an HTML page gives true.
     */
    private boolean isLoginValid(String result) {
        try {
            JSONObject object = new JSONObject(result);
            int api_code = object.optInt("api_code");
            if (api_code == 505) {
                return false;
            }
        } catch (JSONException e) {
        }
        return true;
    }


    /**
     * Synchronized so two threads cannot both build an instance. The static application is
     * overwritten on every call, even when the existing instance is returned.
     */
    public static synchronized HttpManager getInstance(Application application) {
        HttpManager.application = application;
        if (instance == null || client == null) {
            instance = new HttpManager(application);
        }
        return instance;
    }

    /**
     * Runs only while the static client is null, so every instance after the first reuses the same
     * client and cookie store. Timeouts are 10 s to connect, 20 s to read and 300 s to write.
     */
    private void initHttpClient(Context context) {
        if (client == null) {
            final String COOKIE_STORE = "okhttp_cookie";
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.connectTimeout(10 * 1000, TimeUnit.MILLISECONDS)
                    .readTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                    .writeTimeout(300 * 1000, TimeUnit.MILLISECONDS);
            cookieStore = new PersistentCookieStore(context.getSharedPreferences(COOKIE_STORE, Context.MODE_PRIVATE));

            builder.cookieJar(new CookieJar() {
                @Override
                public List<Cookie> loadForRequest(HttpUrl url) {
                    return cookieStore.getCookies(url);
                }

                @Override
                public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                    // An empty or null cookie list stores nothing. A failure on one cookie is
                    // swallowed so the remaining cookies in the response are still saved.
                    if (!ListUtil.isEmptyOrNull(cookies)) {
                        for (Cookie c : cookies) {
                            try {
                                cookieStore.saveCookie(url, c);
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            });
            client = builder.build();
        }
    }

    private void logMessage(String tag, String... args) {
        // no-op
    }

    /**
     * The tag is the URL-encoded request URL of the message, or empty when message is null; it is
     * passed with args to logMessage.
     */
    public void logParseError(CallMessage message, String... args) {
        String tag = "";
        if (message != null) {
            tag = StringUtil.encodeURL(message.requestUrl);
        }
        logMessage(tag + " -> parse json or app code", args);
    }

    public void logRtmpPush(String... args) {
        logMessage("rtmp push", args);
    }

    public void logWebsocketConnect(String... args) {
        logMessage("websocket connect", args);
    }

    public void logXmppStatus(String... args) {
        logMessage("xmpp status", args);
    }

    /**
     * Hook for subclasses; here the URL is unchanged. Every build*Request method calls it first,
     * so header and location decisions see the resolved URL.
     */
    protected String resolveUrl(String url) {
        return url;
    }

    /**
     * Matching is a plain substring test on the whole URL. Listed list and ranking endpoints get
     * no lat/lng headers and every other URL does. For example ".../live/list/hot?page=1" contains
     * "live/list/hot?" and returns false.
     */
    protected boolean shouldAttachLocation(String url) {
        if (url.contains("live/list/toutiao?")
                || url.contains("live/list/hot?")
                || url.contains("live/list/follow?")
                || url.contains("live/list/new?")
                || url.contains("show_list_cate?")
                || url.contains("live/list/onetoone?")
                || url.contains("getuserlist")//用户列表
                || url.contains("rankinglist/activitygiftlist?")
                || url.contains("rankinglist/giftstarlist?")
                || url.contains("rankinglist/gift?")//礼物贡献榜
                || url.contains("rankinglist/charm?")//魅力榜
                || url.contains("rankinglist/online?")//在线用户排行榜
                || url.contains("rankinglist/person?")//个人榜
                || url.contains("rankinglist/plateformreceive?")//平台收益榜
                || url.contains("rankinglist/platform?")//平台贡献榜
                || url.contains("rankinglist/yingxiong?")
                || url.contains("rankinglist/giftstarrank?")
                || url.contains("getuserlist")
        ) {
            return false;
        }

        return true;
    }

    /**
     * Same substring rule as shouldAttachLocation but with a shorter list, so ranking endpoints
     * still get the token header while the live lists and user list do not.
     */
    protected boolean shouldAttachToken(String url) {
        if (url.contains("live/list/toutiao?")
                || url.contains("live/list/hot?")
                || url.contains("live/list/follow?")
                || url.contains("live/list/new?")
                || url.contains("show_list_cate?")
                || url.contains("live/list/onetoone?")
                || url.contains("getuserlist")
        ) {
            return false;
        }

        return true;
    }

    /**
     * Header order is fixed: Device, DeviceModel, Authorization, ApkVersion, AppPlatform, Accept,
     * User-Agent, u, packagename, token, lat/lng, store_agentid. The token and location headers
     * depend on the url passed in and on which keys the caller already put in param.
     */
    protected void addHeaders(Request.Builder builder, String url, RequestParam param, boolean addU) {
        getDeviceInfo();

        //1.device
        if (!StringUtil.isEmptyOrNull(deviceInfo) && !EMPTY_PLACEHOLDER.equals(deviceInfo)) {
            // getDeviceInfo was called above for its side effect of filling deviceInfo; the header
            // is left out when no id was found.
            builder.addHeader("Device", deviceInfo);
        }
        //1.1device_model
        if (StringUtil.isEmptyOrNull(deviceModel)) {
            // Computed once per instance and URL-encoded with UTF-8; if encoding throws, the
            // header value becomes "unknown".
            String org = PackageUtil.getDeviceModel();
            try {
                deviceModel = URLEncoder.encode(org, charset);
            } catch (Exception e) {
                deviceModel = "unknown";
            }
        }
        builder.addHeader("DeviceModel", deviceModel);
        //2.token immediate
        if (!StringUtil.isEmptyOrNull(token)) {
            // The raw token string is used as the Authorization value, with no scheme prefix.
            builder.addHeader("Authorization", token);
        }

        //3.apk version
        String versionName = PackageUtil.getVersionName(App.getApp());
        builder.addHeader("ApkVersion", versionName);

        //4.platform
        try {
            // ChannelCache exceptions are swallowed, so a failing channel read only drops
            // AppPlatform and leaves later headers intact.
            if (StringUtil.isEmptyOrNull(platform)) {
                platform = ChannelCache.getCache(App.getApp()).STORE_PLAT;
            }
            if (!StringUtil.isEmptyOrNull(platform)) {
                builder.addHeader("AppPlatform", platform);
            }
        } catch (Exception e) {
        }

        //5.Accept
        builder.addHeader("Accept", "application/json");

        //6.User-Agent
        builder.addHeader("User-Agent", buildUserAgent(String.valueOf(DateUtil.getCurrentUtcMS()), versionName));

        //依赖于手动放入的 token,lat,lng
        boolean hasToken = false;
        boolean hasLoc = false;
        // Scans caller params for token, lat and lng keys. When they are present, the matching
        // headers further down are not added, so the values are not sent twice.
        if (param != null) {
            for (RequestParam.ParamKV kv : param.getParams()) {
                if ("token".equals(kv.getKey())) {
                    hasToken = true;
                }
                if ("lat".equals(kv.getKey()) || "lng".equals(kv.getKey())) {
                    hasLoc = true;
                }
            }
        }

        // The u header is sent only when addU is true. The public get, post and patch wrappers
        // pass true; newGetCall passes false.
        if (addU) {
            try {
                if (StringUtil.isEmptyOrNull(uValue)) {
                    uValue = ChannelCache.getCache(App.getApp()).U;
                }
                if (!StringUtil.isEmptyOrNull(uValue)) {
                    builder.addHeader("u", uValue);
                }
            } catch (Exception e) {
            }
        }
        //8.packagename
        builder.addHeader("packagename", App.getApp().getPackageName());


        // Three conditions must all hold: a non-empty token, no "token" key in param, and a URL
        // not excluded by shouldAttachToken.
        if (!StringUtil.isEmptyOrNull(token) && !hasToken && shouldAttachToken(url)) {
            builder.addHeader("token", token);
        }
        // Each coordinate is added separately and only when non-empty, so a cache with lat but no
        // lng sends only lat.
        if (!hasLoc && shouldAttachLocation(url)) {
            LocationCache cache = LocationCache.getCache(App.getApp());
            if (!StringUtil.isEmptyOrNull(cache.lat)) {
                builder.addHeader("lat", cache.lat);
            }
            if (!StringUtil.isEmptyOrNull(cache.lng)) {
                builder.addHeader("lng", cache.lng);
            }
        }
        // Same lazy channel read as platform; its exceptions are swallowed because this is the
        // last header step.
        try {
            if (StringUtil.isEmptyOrNull(agentId)) {
                agentId = ChannelCache.getCache(App.getApp()).AGENT;
            }
            if (!StringUtil.isEmptyOrNull(agentId)) {
                builder.addHeader("store_agentid", agentId);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hook for subclasses. It adds platform=android to the RequestParam it is given, which is the
     * caller's own object unless the builder created a new one for a null param.
     */
    protected void addPlatformParam(String url, RequestParam param, boolean addU) {
        param.addParam("platform", "android");
    }

    /**
     * Builds a GET request. With needParams false, the URL is used exactly as resolved, with no
     * query string and no platform param; only newGetCall uses that path.
     */
    private Request buildRequest(String url, RequestParam param, boolean addU, boolean needParams) {
        url = resolveUrl(url);
        Request.Builder builder = new Request.Builder();
        addHeaders(builder, url, param, addU);

        if (needParams) {
            // A "?" is added only when the URL has none; each pair is then appended as
            // key=encodedValue followed by "&".
            if (!url.contains("?")) {
                url = url + "?";
            }
            if (param == null) {
                param = new RequestParam();
            }
            // Runs after the null check so that even a call without params sends platform=android.
            addPlatformParam(url, param, addU);

            ArrayList<RequestParam.ParamKV> paramlist = param.getParams();
            for (RequestParam.ParamKV kv : paramlist) {
                url = url + kv.getKey() + "=" + StringUtil.encodeURL(kv.getValue()) + "&";
            }
            // Strips the "&" left after the last pair.
            if (!ListUtil.isEmptyOrNull(paramlist)) { //去掉最后一个 &
                url = url.substring(0, url.length() - 1);
            }
        }
        builder.get().url(url);
        Request request = builder.build();
        // Only header names are logged, so header values such as the token are not written to
        // logcat.
        Log.d(TAG_REQUEST, "headers: ->\n" + request.headers().names());
        Log.d(TAG_REQUEST, url);
        return request;
    }

    private Request buildGetRequest(String url, RequestParam param, boolean addU) {
        return buildRequest(url, param, addU, true);
    }

    /**
     * Same body building as buildPostRequest, sent with PATCH. A pair with tag 1 becomes a text
     * field and a pair with tag 0 becomes a file part with a null media type; pairs with any other
     * tag are left out of the body.
     */
    private Request buildPatchRequest(String url, RequestParam param, boolean addU, ProgressListener listener) {
        url = resolveUrl(url);
        RequestBody body = null;
        Request.Builder builder = new Request.Builder();
        addHeaders(builder, url, param, addU);
        if (param == null) {
            param = new RequestParam();
        }
        addPlatformParam(url, param, addU);
        // Always non-empty when addPlatformParam has added its pair, so the multipart branch is
        // the usual path.
        ArrayList<RequestParam.ParamKV> paramlist = param.getParams();
        if (!ListUtil.isEmptyOrNull(paramlist)) {
            MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
            multiBuilder.setType(MultipartBody.FORM);
            //仅用于日志输出
            String logUrl = url;
            // Builds logUrl next to the body only for logging; file parts show their file name,
            // not their contents.
            for (RequestParam.ParamKV kv : paramlist) {
                if (kv.getTag() == 1) {
                    multiBuilder.addFormDataPart(kv.getKey(), kv.getValue());
                    logUrl = logUrl + kv.getKey() + "=" + kv.getValue() + "&";
                } else {
                    if (kv.getTag() == 0) {
                        // The file part is named after the file and streams the file when the body
                        // is written, so the file must still exist when the call runs.
                        multiBuilder.addFormDataPart(kv.getKey(), kv.getFile().getName(), RequestBody.create(kv.getFile(), null));
                        logUrl = logUrl + kv.getKey() + "=" + kv.getFile().getName() + "&";
                    }
                }
            }
            // Drops the trailing "&" from the logged string only.
            logUrl = logUrl.substring(0, logUrl.length() - 1);
            body = multiBuilder.build();

            ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, listener);
            builder.patch(progressRequestBody).url(url);
            // Reassigned after builder.url(url) has used the real URL, so the log line shows the
            // form pairs while the request URL stays unchanged.
            url = logUrl;
        } else {
            // With no pairs, an empty form body is still wrapped so the progress listener is
            // called the same way.
            FormBody.Builder formBuilder = new FormBody.Builder();
            FormBody formBody = formBuilder.build();
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(formBody, listener);
            builder.patch(progressRequestBody).url(url);
        }

        Request request = builder.build();
        Log.d(TAG_REQUEST, "headers: ->\n" + request.headers().names());
        Log.d(TAG_REQUEST, url);
        return request;
    }

    /**
     * Multipart POST built exactly like buildPatchRequest. The ProgressRequestBody wrapper reports
     * bytes written to listener as OkHttp sends the body.
     */
    private Request buildPostRequest(String url, RequestParam param, boolean addU, ProgressListener listener) {
        url = resolveUrl(url);
        RequestBody body = null;
        Request.Builder builder = new Request.Builder();
        addHeaders(builder, url, param, addU);
        if (param == null) {
            param = new RequestParam();
        }
        addPlatformParam(url, param, addU);
        ArrayList<RequestParam.ParamKV> paramlist = param.getParams();
        if (!ListUtil.isEmptyOrNull(paramlist)) {
            MultipartBody.Builder multiBuilder = new MultipartBody.Builder();
            multiBuilder.setType(MultipartBody.FORM);
            //仅用于日志输出
            String logUrl = url;
            for (RequestParam.ParamKV kv : paramlist) {
                if (kv.getTag() == 1) {
                    multiBuilder.addFormDataPart(kv.getKey(), kv.getValue());
                    logUrl = logUrl + kv.getKey() + "=" + kv.getValue() + "&";
                } else {
                    if (kv.getTag() == 0) {
                        multiBuilder.addFormDataPart(kv.getKey(), kv.getFile().getName(), RequestBody.create(kv.getFile(), null));
                        logUrl = logUrl + kv.getKey() + "=" + kv.getFile().getName() + "&";
                    }
                }
            }
            logUrl = logUrl.substring(0, logUrl.length() - 1);
            body = multiBuilder.build();

            ProgressRequestBody progressRequestBody = new ProgressRequestBody(body, listener);
            builder.post(progressRequestBody).url(url);
            url = logUrl;
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            FormBody formBody = formBuilder.build();
            ProgressRequestBody progressRequestBody = new ProgressRequestBody(formBody, listener);
            builder.post(progressRequestBody).url(url);
        }

        Request request = builder.build();
        Log.d(TAG_REQUEST, "headers: ->\n" + request.headers().names());
        Log.d(TAG_REQUEST, url);
        return request;
    }

    /**
     * Blocking GET that sends the u header; it must run off the main thread, as Android forbids
     * network calls there.
     */
    public ExecuteResponse executeGet(String url, RequestParam param, HttpCallback listener) {
        return executeGetFull(url, param, true, listener);
    }

    /**
     * Returns the raw Response together with a CallMessage, with no DES decryption and no 505
     * check; the caller must read and close the body. Download progress is reported while the
     * caller reads that body. Any IOException is logged and null is returned.
     */
    public ExecuteResponse executeGetFull(String url, RequestParam param, boolean addU, final HttpCallback listener) {
        try {
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request request = chain.request();
                    Response response = chain.proceed(request);
                    return response.newBuilder()
                            .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                                @Override
                                public void onProgress(long current, long total, boolean isDone) {
                                    Log.d(TAG_RESPONSE, "download" + "--" + current + "/" + total + "|isdone=" + isDone);
                                    if (listener != null) {
                                        try {
                                            listener.onDownloadProgress(current, total, isDone);
                                        } catch (IllegalStateException e) {
                                            Log.e(TAG_RESPONSE, "onFailure: ", e);
                                        }
                                    }
                                }
                            })).build();
                }
            };

            // newBuilder shares the base client's connection pool, cookie jar and timeouts; the
            // interceptor exists only on this clone, so other requests are not wrapped.
            OkHttpClient cloneClient = client.newBuilder()
                    .addNetworkInterceptor(interceptor).build();

            Request request = buildGetRequest(url, param, addU);
            Call call = cloneClient.newCall(request);
            Response response = call.execute();

            if (response == null) {
                return null;
            }
            ExecuteResponse executeResponse = new ExecuteResponse();
            executeResponse.setResponse(response);
            CallMessage callMessage = new CallMessage(call);
            executeResponse.setCall(callMessage);
            return executeResponse;
        } catch (IOException e) {
            Log.e(TAG_RESPONSE, e.toString(), e);
        }
        return null;
    }

    public void getAsync(String url, RequestParam param, HttpCallback listener) {
        getAsyncFull(url, param, true, listener);
    }

    /**
     * Async GET whose callbacks run on an OkHttp dispatcher thread, not the main thread. The
     * network interceptor reports download progress while onResponse reads the body below.
     */
    public void getAsyncFull(String url, RequestParam param, boolean addU, final HttpCallback listener) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long current, long total, boolean isDone) {
                                Log.d(TAG_RESPONSE, "download" + "--" + current + "/" + total + "|isdone=" + isDone);
                                if (listener != null) {
                                    try {
                                        listener.onDownloadProgress(current, total, isDone);
                                    } catch (IllegalStateException e) {
                                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                                    }
                                }
                            }
                        })).build();
            }
        };

        // A new clone is built per call so this listener's progress interceptor stays attached to
        // this request only.
        OkHttpClient cloneClient = client.newBuilder()
                .addNetworkInterceptor(interceptor).build();

        Request request = buildGetRequest(url, param, addU);
        Call call = cloneClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG_RESPONSE, e.toString(), e);
                if (listener != null) {
                    try {
                        listener.onError(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body into memory and closes it, which drives the
                // download progress callbacks to completion.
                String result = response.body().string();

                try {
                    // Decrypts with a fixed key; if decryption throws, result keeps the raw text,
                    // so plain JSON responses still reach the listener.
                    result = DES.decryptDES(result, "SECRET_KEY");
                } catch (Exception e) {
                }

                Log.d(TAG_RESPONSE, result);
                if (listener != null) {
                    try {
                        // The HTTP status is not checked here, and when listener is null the 505
                        // check and the EventBus post are both skipped.
                        if (isLoginValid(result)) {
                            listener.onSuccess(new CallMessage(call), result);
                        } else {
                            // For api_code 505 the listener gets neither onSuccess nor onError;
                            // only the EventBus event is posted.
                            notifyLoginFailed(result);
                        }
                    } catch (IllegalStateException e) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                    }
                }
            }
        });
    }

    public void patchAsync(String url, RequestParam param, HttpCallback listener) {
        patchAsyncFull(url, param, true, listener);
    }

    /**
     * Uses the base client with no interceptor, so only upload progress is reported. The response
     * is handled like getAsyncFull: decrypt if possible, then run the 505 check.
     */
    public void patchAsyncFull(String url, RequestParam param, boolean addU, final HttpCallback listener) {
        Request request = buildPatchRequest(url, param, addU, new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean isDone) {
                Log.d(TAG_RESPONSE, "upload" + "--" + current + "/" + total + "|isdone=" + isDone);
                if (listener != null) {
                    try {
                        listener.onUploadProgress(current, total, isDone);
                    } catch (IllegalStateException e) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                    }
                }
            }
        });
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG_RESPONSE, e.toString(), e);
                if (listener != null) {
                    try {
                        listener.onError(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    result = DES.decryptDES(result, "SECRET_KEY");
                } catch (Exception e) {
                }

                Log.d(TAG_RESPONSE, result);
                if (listener != null) {
                    try {
                        if (isLoginValid(result)) {
                            listener.onSuccess(new CallMessage(call), result);
                        } else {
                            notifyLoginFailed(result);
                        }
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }
        });
    }

    public ExecuteResponse executePatch(String url, RequestParam param, HttpCallback listener) {
        return executePatchFull(url, param, true, listener);
    }

    /**
     * Blocking PATCH. Unlike executeGetFull, the returned ExecuteResponse gets no CallMessage, and
     * the body is not decrypted.
     */
    public ExecuteResponse executePatchFull(String url, RequestParam param, boolean addU, final HttpCallback listener) {
        Request request = buildPatchRequest(url, param, addU, new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean isDone) {
                Log.d(TAG_RESPONSE, "upload" + "--" + current + "/" + total + "|isdone=" + isDone);
                if (listener != null) {
                    try {
                        listener.onUploadProgress(current, total, isDone);
                    } catch (IllegalStateException e) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                    }
                }
            }
        });
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response == null) {
                return null;
            }
            ExecuteResponse executeResponse = new ExecuteResponse();
            executeResponse.setResponse(response);
            return executeResponse;
        } catch (IOException e) {
            Log.e(TAG_RESPONSE, e.toString(), e);
        }
        return null;
    }

    public void postAsync(String url, RequestParam param, HttpCallback listener) {
        postAsyncFull(url, param, true, listener);
    }

    /**
     * Async multipart POST; onUploadProgress fires while the body is written, then the response is
     * decrypted if possible and checked for 505 before onSuccess.
     */
    public void postAsyncFull(String url, RequestParam param, boolean addU, final HttpCallback listener) {
        Request request = buildPostRequest(url, param, addU, new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean isDone) {
                Log.d(TAG_RESPONSE, "upload" + "--" + current + "/" + total + "|isdone=" + isDone);
                if (listener != null) {
                    try {
                        listener.onUploadProgress(current, total, isDone);
                    } catch (IllegalStateException e) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                    }
                }
            }
        });
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG_RESPONSE, e.toString(), e);
                if (listener != null) {
                    try {
                        listener.onError(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();

                try {
                    result = DES.decryptDES(result, "SECRET_KEY");
                } catch (Exception e) {
                }

                Log.d(TAG_RESPONSE, result);
                if (listener != null) {
                    try {
                        if (isLoginValid(result)) {
                            listener.onSuccess(new CallMessage(call), result);
                        } else {
                            notifyLoginFailed(result);
                        }
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }
        });
    }

    public ExecuteResponse executePost(String url, RequestParam param, HttpCallback listener) {
        return executePostFull(url, param, true, listener);
    }

    /**
     * Blocking POST returning the undecoded Response without a CallMessage; an IOException is
     * logged and gives null.
     */
    public ExecuteResponse executePostFull(String url, RequestParam param, boolean addU, final HttpCallback listener) {
        Request request = buildPostRequest(url, param, addU, new ProgressListener() {
            @Override
            public void onProgress(long current, long total, boolean isDone) {
                Log.d(TAG_RESPONSE, "upload" + "--" + current + "/" + total + "|isdone=" + isDone);
                if (listener != null) {
                    try {
                        listener.onUploadProgress(current, total, isDone);
                    } catch (IllegalStateException e) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                    }
                }
            }
        });
        Response response = null;
        try {
            response = client.newCall(request).execute();
            if (response == null) {
                return null;
            }
            ExecuteResponse executeResponse = new ExecuteResponse();
            executeResponse.setResponse(response);
            return executeResponse;
        } catch (IOException e) {
            Log.e(TAG_RESPONSE, e.toString(), e);
        }
        return null;
    }

    /**
     * Async download that skips resolveUrl and addHeaders, so only cookies from the shared jar are
     * sent. The body is streamed to savePath, and onFileSaved follows after the file is closed.
     */
    public void downloadFile(String url, final String savePath, final HttpCallback callback) {
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long current, long total, boolean isDone) {
                                Log.d(TAG_RESPONSE, "loadfile" + "--" + current + "/" + total + "|isdone=" + isDone);
                                if (callback != null) {
                                    try {
                                        callback.onDownloadProgress(current, total, isDone);
                                    } catch (IllegalStateException e) {
                                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                                    }
                                }
                            }
                        })).build();
            }
        };

        // Per-call clone so the progress interceptor reports to this callback only.
        OkHttpClient cloneClient = client.newBuilder()
                .addNetworkInterceptor(interceptor).build();


        Request.Builder builder = new Request.Builder();
        builder.get().url(url);

        Log.d(TAG_REQUEST, url);
        Request request = builder.build();
        Call call = cloneClient.newCall(request);

        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG_RESPONSE, e.toString(), e);
                if (callback != null) {
                    try {
                        callback.onError(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status is sent through onFailure; for example a 404 reaches onError as
                // IOException "Unexpected code 404", and no file is written.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response.code()));
                    return;
                }
                // Missing parent directories are created before the stream is opened.
                File file = new File(savePath);
                File pfile = file.getParentFile();
                if (!pfile.exists()) {
                    pfile.mkdirs();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    // FileOutputStream truncates any existing file at savePath.
                    fileOutputStream = new FileOutputStream(file.getPath());
                    int len = 0;
                    byte[] buffer = new byte[1024];

                    InputStream inputStream = response.body().byteStream();
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                } finally {
                    // Runs even if a read or write throws, so the file handle and the response are
                    // both released.
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    response.close();
                }
                Log.d(TAG_RESPONSE, "load done");
                // Called only after the whole body has been written and flushed.
                if (callback != null) {
                    try {
                        callback.onFileSaved(savePath);
                    } catch (IllegalStateException e) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                    }
                }
            }
        });
    }

    /**
     * Blocking version of downloadFile. It returns true only when the status is 2xx and the file
     * was written. A non-2xx status returns false without calling the callback, and an IOException
     * calls onError and returns false.
     */
    public boolean saveFile(String url, final String savePath, final HttpCallback callback) {

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long current, long total, boolean isDone) {
                                Log.d(TAG_RESPONSE, "loadfile" + "--" + current + "/" + total + "|isdone=" + isDone);
                                if (callback != null) {
                                    try {
                                        callback.onDownloadProgress(current, total, isDone);
                                    } catch (IllegalStateException e) {
                                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                                    }
                                }
                            }
                        })).build();
            }
        };

        OkHttpClient cloneClient = client.newBuilder()
                .addNetworkInterceptor(interceptor).build();


        Request.Builder builder = new Request.Builder();
        builder.get().url(url);

        Log.d(TAG_REQUEST, url);
        Request request = builder.build();
        Call call = null;
        try {
            call = cloneClient.newCall(request);
            Response response = call.execute();
            // The file is created only for 2xx responses; the write loop uses a 1 KB buffer like
            // downloadFile.
            if (response.isSuccessful()) {
                File file = new File(savePath);
                File pfile = file.getParentFile();
                if (!pfile.exists()) {
                    pfile.mkdirs();
                }
                FileOutputStream fileOutputStream = null;
                try {
                    fileOutputStream = new FileOutputStream(file.getPath());
                    int len = 0;
                    byte[] buffer = new byte[1024];

                    InputStream inputStream = response.body().byteStream();
                    while ((len = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                    }
                    fileOutputStream.flush();
                } finally {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    response.close();
                }
                Log.d(TAG_RESPONSE, "load done");
                if (callback != null) {
                    try {
                        callback.onFileSaved(savePath);
                    } catch (IllegalStateException e) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                    }
                }
                return true;
            } else {
                // Closes the unread body to free the connection before returning false.
                response.close();
                Log.d(TAG_RESPONSE, "load fail");
            }
        } catch (IOException e) {
            // A failure while writing the file also ends up here, after the finally block has
            // closed the stream and the response.
            Log.e(TAG_RESPONSE, e.toString(), e);
            if (callback != null) {
                try {
                    callback.onError(new CallMessage(call), e);
                } catch (IllegalStateException e1) {
                    Log.e(TAG_RESPONSE, "onFailure: ", e1);
                }
            }
        }
        return false;
    }

    /**
     * Plain GET with no extra headers, no DES decryption and no 505 check; the body text goes
     * straight to onSuccess whatever the status.
     */
    public void getRaw(String url, final HttpCallback callback) {
        Request.Builder builder = new Request.Builder();
        builder.get().url(url);
        Request request = builder.build();
        OkHttpClient cloneClient = client.newBuilder().build();
        Call call = cloneClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG_RESPONSE, e.toString(), e);
                if (callback != null) {
                    try {
                        callback.onError(new CallMessage(call), e);
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String result = response.body().string();
                if (callback != null) {
                    try {
                        callback.onSuccess(new CallMessage(call), result);
                    } catch (IllegalStateException e1) {
                        Log.e(TAG_RESPONSE, "onFailure: ", e1);
                    }
                }
            }
        });
    }

    /**
     * Takes effect on the next request built; a null or empty token stops both the Authorization
     * and the token headers.
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Returns a cached value, rebuilt only when it is empty or deviceDirty is set. The result is
     * the URL-encoded form of deviceName + ";;android" + id, or the placeholder when no id exists.
     */
    public String getDeviceInfo() {


        // deviceDirty is cleared before the rebuild, so a rebuild that fails still clears it.
        if (StringUtil.isEmptyOrNull(deviceInfo) || deviceDirty) {
            deviceDirty = false;
            String value = null;
            // On Android 10 and above only the ANDROID_ID read in the constructor is used; with
            // none, androidId is set to the placeholder and no value is produced.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (!StringUtil.isEmptyOrNull(androidId)) {
                    if (androidId.equals("--/--")) {
                        androidId = "--/--";
                    } else {
                        value = androidId;
                    }
                } else {
                    androidId = "--/--";
                }
            } else {
                // Below Android 10, an empty or placeholder androidId falls back to
                // PackageUtil.getDEVICE_ID.
                if (StringUtil.isEmptyOrNull(androidId) || androidId.equals("--/--")) {
                    value = PackageUtil.getDEVICE_ID(App.getApp());
                } else {
                    value = androidId;
                }
            }
            if (!StringUtil.isEmptyOrNull(value)) {

                // For a device name "Pixel" and id "abc" this is "Pixel;;androidabc", which
                // URLEncoder turns into "Pixel%3B%3Bandroidabc".
                String org = PackageUtil.getDeviceName() + ";;android" + value;
                try {
                    deviceInfo = URLEncoder.encode(org, charset);
                } catch (Exception e) {
                    // If encoding throws, the value is built from "unknown" and the raw id,
                    // without encoding.
                    deviceInfo = "unknown;;android" + value;
                }
            } else {
                // No id from either source: the placeholder is stored, which addHeaders treats as
                // no Device header.
                deviceInfo = EMPTY_PLACEHOLDER;
            }
        }

        return deviceInfo;
    }

    /**
     * Builds "time/hash/android/version", where hash is MD5.encode of the time string joined with
     * a fixed key string. For example, time "12345" and version "2.3" give "12345/" +
     * MD5.encode("12345SECRET_KEY") + "/android/2.3". addHeaders passes the current UTC
     * milliseconds, so the value changes on every request.
     */
    public static String buildUserAgent(String currenttime, String apkVersion) {
        return currenttime + "/" + MD5.encode(currenttime + "SECRET_KEY") + "/android/" + apkVersion;
    }

    /**
     * Returns a Call that has not been started; the caller must execute or enqueue it. The request
     * carries addHeaders headers without the u header and without query params or platform, and
     * download progress goes to callback.
     */
    public Call newGetCall(String url, final HttpCallback callback) {

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed(request);
                return response.newBuilder()
                        .body(new ProgressResponseBody(response.body(), new ProgressListener() {
                            @Override
                            public void onProgress(long current, long total, boolean isDone) {
                                Log.d(TAG_RESPONSE, "load" + "--" + current + "/" + total + "|isdone=" + isDone);
                                if (callback != null) {
                                    try {
                                        callback.onDownloadProgress(current, total, isDone);
                                    } catch (IllegalStateException e) {
                                        Log.e(TAG_RESPONSE, "onFailure: ", e);
                                    }
                                }
                            }
                        })).build();
            }
        };

        OkHttpClient cloneClient = client.newBuilder()
                .addNetworkInterceptor(interceptor).build();

        Log.d(TAG_REQUEST, url);
        return cloneClient.newCall(buildRequest(url, null, false, false));
    }

    /**
     * RequestParam that adds an "action" pair through addParam, so it is encoded and sent like any
     * other param.
     */
    public static class ActionParams extends RequestParam {
        public void setAction(String action) {
            addParam("action", action);
        }
    }
}
