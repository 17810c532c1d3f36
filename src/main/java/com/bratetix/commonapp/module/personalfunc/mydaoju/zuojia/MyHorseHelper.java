/*
 * Sends the horse requests (activate, deactivate, buy, and a list fetch in both async and blocking
 * form) through the shared HttpManager. Each JSON reply becomes either a UI message through the
 * saved activity's show methods or an EventBus event. Activate and deactivate reuse one
 * ActiveZuoJiaData object and post it with isCancel marking the direction of the change. The list
 * request posts one reused MyZuoJiaListData whose list is null on any failure. The activity and
 * event objects live in fields shared by all calls, so each call overwrites what the callbacks of
 * earlier pending calls will use, and a successful purchase chains into requestHorseList.
 */
package com.bratetix.commonapp.module.personalfunc.mydaoju.zuojia;

import android.app.Application;

import com.google.gson.Gson;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.zuojia.MyHorseItem;
import com.bratetix.commonapp.pojo.zuojia.MyHorseResponse;
import com.bratetix.commonapp.util.ExecuteResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonbase.activity.base.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 我的坐驾列表工具类
 * 负责加载坐驾列表数据、解析坐驾数据、处理网络请求等
 */
public class MyHorseHelper {
    private Application application; // 应用上下文，用于初始化HTTP管理器等
    /**
     * Created on the first list request and reused; every reply overwrites its list and reposts
     * this same instance.
     */
    private MyZuoJiaListData horseListData; // 坐驾列表数据事件对象
    /**
     * Overwritten by every activate, deactivate and buy call, so all pending callbacks report
     * through whichever activity was saved last.
     */
    private BaseActivity currentActivity; // 当前关联的Activity，用于显示提示和进度条
    /**
     * Created lazily and reused by both activate and deactivate; the same instance is posted each
     * time, so subscribers see the zuojiaid of the most recent call.
     */
    private ActiveZuoJiaData activeData; // 坐驾激活状态事件对象

    public MyHorseHelper(Application application) {
        this.application = application; // 构造函数，初始化应用上下文
    }

    /**
     * 激活坐驾方法
     * 向服务器发送请求以激活指定ID的坐驾
     * 
     * @param activity 当前Activity，用于显示UI反馈
     * @param lianghaoid 要激活的坐驾ID
     */
    public void activateHorse(BaseActivity activity, String lianghaoid) {
        if (activeData == null) {
            activeData = new ActiveZuoJiaData(); // 创建新的数据对象
        }
        activeData.zuojiaid = lianghaoid; // 设置坐驾ID
        currentActivity = activity; // 保存当前Activity引用用于UI操作
        activity.showProgressDefault(); // 显示默认进度条

        HttpManager.ActionParams params = new HttpManager.ActionParams(); // 创建请求参数

        // The horse id goes into the URL path and params stays empty; progress was shown above, so
        // every path through the callback must dismiss it.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/users/horse/active/"+lianghaoid+"?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // 网络错误回调处理
                currentActivity.dismissProgress(); // 隐藏进度条
                currentActivity.showNetError(); // 显示网络错误提示
            }

            @Override
            public void onSuccess(CallMessage call, String resultString) {
                // 请求成功回调处理
                try {
                    ResponseResult response = new Gson().fromJson(resultString, ResponseResult.class); // 解析JSON响应
                    // A reply without api_code makes equals throw, which the catch reports as a
                    // JSON error and logs together with the raw body.
                    if (response.getApi_code().equals("200")) { // 判断API响应码是否成功
                        currentActivity.showApiSuccess(response.getApi_msg()); // 显示API返回的消息
                        // isCancel false tells subscribers this event is an activation.
                        activeData.isCancel = false; // 设置为激活状态
                        EventBus.getDefault().post(activeData); // 发布事件通知UI更新
                    } else {
                        currentActivity.showApiError(response.getApi_msg()); // 显示API错误消息
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError(); // 显示JSON解析错误提示
                    HttpManager.getInstance(application).logParseError(call, resultString); // 记录解析错误日志
                }
                // Runs after the success branch, the API-error branch and a parse failure alike,
                // so the progress indicator closes whether or not the reply parsed.
                currentActivity.dismissProgress(); // 隐藏进度条
            }
        });
    }
    /**
     * Mirrors activateHorse, but calls the action-style endpoint with action carunactive and the
     * id sent as carid, and on success posts the shared event with isCancel true.
     */
    public void deactivateHorse(BaseActivity activity, String lianghaoid) {
        if (activeData == null) {
            activeData = new ActiveZuoJiaData(); // 创建新的数据对象
        }
        activeData.zuojiaid = lianghaoid; // 设置坐驾ID
        currentActivity = activity; // 保存当前Activity引用用于UI操作
        activity.showProgressDefault(); // 显示默认进度条

        HttpManager.ActionParams params = new HttpManager.ActionParams(); // 创建带动作的请求参数
        params.setAction("carunactive"); // 设置API动作为停用
        params.addParam("carid", lianghaoid); // 添加坐驾ID参数

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "iumobile/apis/index.php?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // 网络错误回调处理
                currentActivity.dismissProgress(); // 隐藏进度条
                currentActivity.showNetError(); // 显示网络错误提示
            }

            @Override
            public void onSuccess(CallMessage call, String resultString) {
                // 请求成功回调处理
                try {
                    ResponseResult response = new Gson().fromJson(resultString, ResponseResult.class); // 解析JSON响应
                    if (response.getApi_code().equals("200")) { // 判断API响应码是否成功
                        currentActivity.showApiSuccess(response.getApi_msg()); // 显示API返回的消息
                        activeData.isCancel = true; // 设置为已取消激活状态
                        EventBus.getDefault().post(activeData); // 发布事件通知UI更新
                    } else {
                        currentActivity.showApiError(response.getApi_msg()); // 显示API错误消息
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError(); // 显示JSON解析错误提示
                    HttpManager.getInstance(application).logParseError(call, resultString); // 记录解析错误日志
                }
                currentActivity.dismissProgress(); // 隐藏进度条
            }
        });
    }

    /**
     * 加载坐驾列表方法
     * 异步请求服务器获取用户的坐驾列表
     */
    public void requestHorseList() {
        // The event object is created once, so every reply reposts the same instance.
        if (horseListData == null) {
            horseListData = new MyZuoJiaListData(); // 创建新的坐驾列表数据对象
        }

        // Unlike the other requests, this one shows no progress and needs no activity; every
        // outcome, including a network failure, ends in a post, so subscribers can always stop
        // their refresh indicator.
        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/users/horse?", null, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // 网络错误回调处理
                horseListData.list = null; // 清空列表数据
                EventBus.getDefault().post(horseListData); // 发布事件通知UI更新（失败状态）
            }

            @Override
            public void onSuccess(CallMessage call, String resultString) {
                // 请求成功回调处理
                try {
                    MyHorseResponse response = new Gson().fromJson(resultString, MyHorseResponse.class); // 解析JSON响应
                    if (response.getApi_code().equals("200")) { // 判断API响应码是否成功
                        ArrayList<MyHorseItem> list = response.data; // 获取坐驾列表数据
                        horseListData.list = list; // 设置坐驾列表数据
                    } else {
                        horseListData.list = null; // 设置为null表示请求失败
                    }
                } catch (Exception e) {
                    horseListData.list = null; // 解析错误时设置为null
                }
                EventBus.getDefault().post(horseListData); // 发布事件通知UI更新
            }
        });
    }

    /**
     * 获取坐驾列表方法（同步）
     * 同步获取坐驾列表数据
     * 
     * @return 坐驾列表数据列表，失败返回null
     */
    public ArrayList<MyHorseItem> fetchHorseList() {
        // Blocking variant with no event: the result is ready when the method returns. Null comes
        // back for a null response, a failed body read, an unparsable body, or any api_code other
        // than 200.
        ExecuteResponse response = HttpManager.getInstance(application).executeGet(ApiUrls.baseUrl + "v7/users/horse?", null, null);
        if (response != null) {
            String resultString = null; // 初始化结果字符串
            try {
                // If reading fails, resultString stays null; Gson returns null for null input, so
                // getApi_code then throws and the second catch turns that into a null return.
                resultString = response.body().string(); // 获取响应体字符串
            } catch (IOException e) {
                // 忽略IO异常
            }
            try {
                MyHorseResponse zuoJiaResponse = new Gson().fromJson(resultString, MyHorseResponse.class); // 解析JSON响应
                if (zuoJiaResponse.getApi_code().equals("200")) { // 判断API响应码是否成功
                    return zuoJiaResponse.data; // 返回坐驾列表数据
                }
            } catch (Exception e) {
                // 忽略解析异常
            }
        }
        return null; // 请求失败返回null
    }
    /**
     * Shares only currentActivity with the other calls and touches no event object; a 200 reply
     * triggers a list reload instead of a direct event.
     */
    public void buyHorse(BaseActivity activity, String lianghaoid) {

        currentActivity = activity; // 保存当前Activity引用用于UI操作
        activity.showProgressDefault(); // 显示默认进度条

        HttpManager.ActionParams params = new HttpManager.ActionParams(); // 创建请求参数

        HttpManager.getInstance(application).getAsync(ApiUrls.baseUrl + "v7/horse/buy/"+lianghaoid+"?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                // 网络错误回调处理
                currentActivity.showNetError(); // 显示网络错误提示
                currentActivity.dismissProgress(); // 隐藏进度条
            }

            @Override
            public void onSuccess(CallMessage call, String resultString) {
                // 请求成功回调处理
                try {
                    ResponseResult response = new Gson().fromJson(resultString, ResponseResult.class); // 解析JSON响应
                    if (response.getApi_code().equals("200")) { // 判断API响应码是否成功
                        currentActivity.showApiSuccess(response.getApi_msg()); // 显示成功消息
                        // The fresh list arrives later as a MyZuoJiaListData event, not through
                        // this callback.
                        requestHorseList(); // 购买成功后，重新加载坐驾列表
                    } else {
                        currentActivity.showApiError(response.getApi_msg()); // 显示API错误消息
                    }
                } catch (Exception e) {
                    currentActivity.showJsonError(); // 显示JSON解析错误提示
                    HttpManager.getInstance(application).logParseError(call, resultString); // 记录解析错误日志
                }
                currentActivity.dismissProgress(); // 隐藏进度条
            }
        });
    }
}
