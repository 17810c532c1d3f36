/*
 * Lets the user pick a payment channel for one purchase and starts that payment. parseIntent reads
 * a payType code and the matching Serializable pay-info extra into plain fields. initPayButtons
 * then shows only the channel rows that info allows, and onClick sends a tapped row to one of
 * several paths: an Alipay, WeChat or Huawei flow (a server order request, then the platform SDK),
 * an H5 page, or Google Play billing. Every order request is built by addCommonParams, which also
 * sets paid so the next afterResume closes the screen. Google purchases come back as EventBus
 * events: the token is verified with the server, then a status event shows a toast and may close
 * the page.
 */
package com.bratetix.commonapp.widget.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.pay.AliPayResponse;
import com.bratetix.commonapp.pojo.pay.HwPayResponse;
import com.bratetix.commonapp.pojo.pay.WxPayResponse;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.HttpManager.ActionParams;
import com.bratetix.commonapp.util.PayUtil;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.bratetix.commonbase.event.GooglePayStatusData;
import com.bratetix.huawei.HuaWeiHelper;
import com.bratetix.lsp.alipay.AliPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import billing.google.pay.GooglePayHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Overrides hook methods of BaseTransActivity. parseIntent must run before initPayButtons,
 * addCommonParams and buildGooglePayType, because they read the fields it fills, and
 * initPayButtons dereferences the info object for the current payType.
 */
public class PayChooseActivity extends BaseTransActivity {

    /**
     * Root layout; tapping it closes the screen (see onClick).
     */
    private RelativeLayout parentLayout;
    private LinearLayout payChooseLayout;
    /**
     * Channel rows can be missing from the inflated layout, so findViewById may leave them null
     * and callers check before using them. The presence of googleLayout also switches on canPayNow
     * in findViews.
     */
    private RelativeLayout wxLayout;
    private RelativeLayout hwLayout;
    private RelativeLayout aliLayout;
    private RelativeLayout googleLayout;

    /**
     * Only the info object matching payType is read from the intent; the others stay null, and
     * initPayButtons dereferences only the matching one.
     */
    private GuiZuPayInfo guiZuPayInfo;
    private ShouHuPayInfo shouHuPayInfo;
    private VipPayInfo vipPayInfo;
    private FGPayInfo fgPayInfo;
    private LQAdvPayInfo lqAdvPayInfo;
    private VideoTopPayInfo videoTopPayInfo;
    private LiangHaoPayInfo liangHaoPayInfo;
    private NormalPayInfo normalPayInfo;
    private ChargePayInfo chargePayInfo;

    /**
     * Codes handled in parseIntent: 0 guizu, 1 shouhu, 2 charge (the default), 3 lianghao, 4
     * lequan advert, 5 video top, 6 FG gift, 7 normal, 8 vip.
     */
    private int payType;// 支付类型
    /**
     * Set from the intent in parseIntent and forced to true in findViews when a Google row exists;
     * whichever of the two the base class calls last decides the value.
     */
    private boolean canPayNow;// 是否可以立即付款
    /**
     * 0 means WeChat, 1 Alipay (the default) and 2 Huawei, as autoClickPayType reads it.
     */
    private int choosePayType;// 选择的付款的方式
    /**
     * aliPayType and wxPayType come from the server-side pay info and are matched against "h5" or
     * "sdk" in onClick; any other value makes that row do nothing when tapped.
     */
    private String aliPayType;
    private String wxPayType;
    private String hwPayType;
    /**
     * Kept as the server's string. It is sent as amount, passed to AliPayActivity and the Huawei
     * intent, and appended to the Google sku.
     */
    private String price;// 价格
    /**
     * The id and type fields below are filled per payType in parseIntent and turned into request
     * parameters by addCommonParams, which skips the empty or null ones.
     */
    private String guizuId;// 贵族ID
    private String shouHuType;// 守护类型
    private String vipPayType;// 会员支付方式
    private String chargePayType;
    private String normalPayType;
    private String giftId;// 礼物的id
    private String userId;// 用户id
    private String lqAdvId;// 乐券id
    private String lqAdvZhuboId;// 乐券主播id
    private String videoId;// 视频id
    private String payId;// 视频置顶的支付方式
    private String shouHuZhuboId;// 守护的主播id
    private String shouHuId;// 守护id
    private String liangHaoPayType;// 靓号的支付方式
    private String chooseUserId;// 靓号选中的用户id

    /**
     * Created on the first successful WeChat order with that response's appid and reused
     * afterwards, so later orders keep the first appid's registration.
     */
    private IWXAPI wxApi;
    /**
     * Created lazily on the first Google purchase. The verification callback skips
     * onPurchaseVerified while it is still null.
     */
    private GooglePayHelper googlePayHelper;

    /**
     * Written only by addCommonParams and buildGooglePayType and read only by afterResume; nothing
     * sets it back to false.
     */
    private boolean paid = false;// 是否需要关闭页面

    /**
     * Coming back from an external payment app or page resumes this activity; once a payment has
     * been started it closes instead of showing the chooser again. A resume before any payment
     * leaves it open.
     */
    @Override
    protected void afterResume() {
        super.afterResume();
        if (paid) {
            finish();
        }
    }

    @Override
    protected void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_choose);
    }

    /**
     * Routes every row click to onClick; optional rows are wired only when they exist.
     */
    @Override
    protected void bindListeners(Bundle savedInstanceState) {
        super.bindListeners(savedInstanceState);
        parentLayout.setOnClickListener(this);
        if (wxLayout != null) {
            wxLayout.setOnClickListener(this);
        }
        if (aliLayout != null) {
            aliLayout.setOnClickListener(this);
        }
        if (hwLayout != null) {
            hwLayout.setOnClickListener(this);
        }
        if (googleLayout != null) {
            googleLayout.setOnClickListener(this);
        }
    }

    /**
     * 如果可以立即支付，有谷歌支付就点击谷歌支付，否则按选择的方式自动点击支付宝、微信或华为来唤起支付
     *
     * @param savedInstanceState
     */
    @Override
    protected void autoClickPayType(Bundle savedInstanceState) {
        // With ISCANPAYNOW true, no Google row and no CHOOSEPAYTYPE extra, choosePayType is 1, so
        // aliLayout is clicked and the Alipay path matching aliPayType starts. A Google row, when
        // present, always wins over choosePayType.
        if (canPayNow) {
            if (googleLayout != null) {//有google支付入口时优先使用google支付
                googleLayout.callOnClick();
            } else {
                if (choosePayType == 1) {
                    aliLayout.callOnClick();
                } else if (choosePayType == 0) {
                    wxLayout.callOnClick();
                } else if (choosePayType == 2) {
                    if (hwLayout != null) {
                        hwLayout.callOnClick();
                    }
                }
            }
        }
    }

    /**
     * The visibility helpers tolerate a missing row. GONE removes the row from the list instead of
     * leaving a gap.
     */
    public void setAliVisible(boolean isVisible) {
        if (aliLayout != null) {
            aliLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHwVisible(boolean isVisible) {
        if (hwLayout != null) {
            hwLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    public void setWxVisible(boolean isVisible) {
        if (wxLayout != null) {
            wxLayout.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // A tap on the root layout closes the chooser without paying.
            case R.id.parentRL:
                finish();
                break;
            case R.id.hwRL:
                startHuaweiSdkPay();
                break;
            case R.id.wxRL:
                if ("h5".equals(wxPayType)) {
                    startWxH5Pay();
                } else if ("sdk".equals(wxPayType)) {
                    startWxSdkPay();
                }
                break;
            case R.id.aliRL:
                if ("h5".equals(aliPayType)) {
                    startAliH5Pay();
                } else if ("sdk".equals(aliPayType)) {
                    startAliSdkPay();
                }
                break;
            case R.id.googleRL:
                startGooglePay();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so the subscribers are active before the base class
        // runs its setup. The unregister in onDestroy stops the bus from delivering to a destroyed
        // activity.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on an EventBus background thread once Google Play reports a purchase; the two
     * onGooglePayResult overloads are told apart by their event type. The purchase token is sent
     * to the server for checking, and only an api_code of "200" lets the helper complete the
     * purchase through onPurchaseVerified.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGooglePayResult(GooglePayResultData result) {
        RequestParam p = new ActionParams();
        p.addParam("skuId", result.skuId);
        p.addParam("packageName", result.packageName);
        p.addParam("purchaseToken", result.purchaseToken);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "apis/googlepay/index.php?", p, new HttpCallback() {

            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {
                try {
                    // A malformed body, or a null api_code, ends in the catch block, which shows a
                    // generic error and logs the raw response.
                    ResponseResult responseResult = new Gson().fromJson(result, ResponseResult.class);
                    if (responseResult.getApi_code().equals("200")) {
                        if (googlePayHelper != null) {
                            googlePayHelper.onPurchaseVerified();
                        }
                    } else {
                        showMessage(responseResult.getApi_msg());
                    }
                } catch (Exception e) {
                    showApiError();
                    HttpManager.getInstance(getApplication()).logParseError(call, result);
                }

            }
        });
    }

    @Override
    protected void findViews(Bundle savedInstanceState) {
        parentLayout = (RelativeLayout) findViewById(R.id.parentRL);
        payChooseLayout = (LinearLayout) findViewById(R.id.payChooseLL);
        wxLayout = (RelativeLayout) findViewById(R.id.wxRL);
        hwLayout = (RelativeLayout) findViewById(R.id.hwRL);
        aliLayout = (RelativeLayout) findViewById(R.id.aliRL);
        googleLayout = (RelativeLayout) findViewById(R.id.googleRL);
        // A Google row means the purchase starts at once: initPayButtons hides the list, and
        // autoClickPayType clicks that row.
        if (googleLayout != null) {//判断是否需要google支付
            canPayNow = true;
        }
    }

    @Override
    protected void parseIntent(Intent intent) {
        super.parseIntent(intent);
        // Defaults are payType 2 (charge), canPayNow false and choosePayType 1 (Alipay). Each
        // branch casts a different extra to its info class and copies the channel modes, the price
        // and its own ids. The extra for the chosen payType must be present, because its fields
        // are read at once. An unknown payType leaves every field null.
        payType = intent.getIntExtra("PAYTYPE", 2);
        canPayNow = intent.getBooleanExtra("ISCANPAYNOW", false);// 是否立即付款
        choosePayType = intent.getIntExtra("CHOOSEPAYTYPE", 1);

        if (payType == 2) {// 充值
            chargePayInfo = (ChargePayInfo) intent.getSerializableExtra("CHARGEPAYINFO");
            aliPayType = chargePayInfo.alipaytype;
            wxPayType = chargePayInfo.wxpaytype;
            hwPayType = chargePayInfo.hwpaytype;
            price = chargePayInfo.price;
            chargePayType = chargePayInfo.paytype;
        } else if (payType == 0) {// 购买贵族
            guiZuPayInfo = (GuiZuPayInfo) intent.getSerializableExtra("GUIZUPAYINFO");
            aliPayType = guiZuPayInfo.alipaytype;
            wxPayType = guiZuPayInfo.wxpaytype;
            hwPayType = guiZuPayInfo.hwpaytype;
            guizuId = guiZuPayInfo.guizuid;
            price = guiZuPayInfo.price;
        } else if (payType == 8) {
            vipPayInfo = (VipPayInfo) intent.getSerializableExtra("VIPPAYINFO");
            aliPayType = vipPayInfo.alipaytype;
            wxPayType = vipPayInfo.wxpaytype;
            hwPayType = vipPayInfo.hwpaytype;
            vipPayType = vipPayInfo.paytype;
            price = vipPayInfo.price;
        } else if (payType == 7) {
            normalPayInfo = (NormalPayInfo) intent.getSerializableExtra("NORMALPAYINFO");
            aliPayType = normalPayInfo.alipaytype;
            wxPayType = normalPayInfo.wxpaytype;
            hwPayType = normalPayInfo.hwpaytype;
            normalPayType = normalPayInfo.paytype;
            price = normalPayInfo.price;
        } else if (payType == 6) {
            fgPayInfo = (FGPayInfo) intent.getSerializableExtra("FGPAYINFO");
            aliPayType = fgPayInfo.alipaytype;
            wxPayType = fgPayInfo.wxpaytype;
            hwPayType = fgPayInfo.hwpaytype;
            giftId = fgPayInfo.giftid;
            userId = fgPayInfo.userid;
            price = fgPayInfo.price;
        } else if (payType == 1) {
            shouHuPayInfo = (ShouHuPayInfo) intent.getSerializableExtra("SHOUHUPAYINFO");
            aliPayType = shouHuPayInfo.alipaytype;
            wxPayType = shouHuPayInfo.wxpaytype;
            hwPayType = shouHuPayInfo.hwpaytype;
            shouHuId = shouHuPayInfo.shouhuid;
            shouHuType = shouHuPayInfo.shouhutype;
            shouHuZhuboId = shouHuPayInfo.zhuboid;
            price = shouHuPayInfo.price;
        } else if (payType == 4) {
            lqAdvPayInfo = (LQAdvPayInfo) intent.getSerializableExtra("LQADVPAYINFO");
            aliPayType = lqAdvPayInfo.alipaytype;
            wxPayType = lqAdvPayInfo.wxpaytype;
            hwPayType = lqAdvPayInfo.hwpaytype;
            lqAdvId = lqAdvPayInfo.lqadvid;
            lqAdvZhuboId = lqAdvPayInfo.zhuboid;
            price = lqAdvPayInfo.price;
        } else if (payType == 5) {
            videoTopPayInfo = (VideoTopPayInfo) intent.getSerializableExtra("VIDEOTOPPAYINFO");
            aliPayType = videoTopPayInfo.alipaytype;
            wxPayType = videoTopPayInfo.wxpaytype;
            hwPayType = videoTopPayInfo.hwpaytype;
            payId = videoTopPayInfo.payid;
            videoId = videoTopPayInfo.videoid;
            price = videoTopPayInfo.price;
        } else if (payType == 3) {
            liangHaoPayInfo = (LiangHaoPayInfo) intent.getSerializableExtra("LIANGHAOINFO");
            aliPayType = liangHaoPayInfo.alipaytype;
            wxPayType = liangHaoPayInfo.wxpaytype;
            hwPayType = liangHaoPayInfo.hwpaytype;
            liangHaoPayType = liangHaoPayInfo.paytype;
            chooseUserId = liangHaoPayInfo.chooseuserid;
            price = liangHaoPayInfo.price;
        }
    }

    @Override
    protected void initPayButtons(Bundle savedInstanceState) {
        super.initPayButtons(savedInstanceState);
        // In the pay-now case the list is INVISIBLE rather than GONE, so it keeps its space while
        // the automatic click starts payment. Otherwise each row follows the info's needAliPay,
        // needWxPay and needHwPay. payType 5 has no branch, so its rows keep the visibility set in
        // the layout.
        if (canPayNow) {
            payChooseLayout.setVisibility(View.INVISIBLE);
        } else {
            payChooseLayout.setVisibility(View.VISIBLE);
            if (payType == 2) {// 充值
                setAliVisible(chargePayInfo.needAliPay());
                setWxVisible(chargePayInfo.needWxPay());
                setHwVisible(chargePayInfo.needHwPay());
            } else if (payType == 0) {// 购买贵族
                setAliVisible(guiZuPayInfo.needAliPay());
                setWxVisible(guiZuPayInfo.needWxPay());
                setHwVisible(guiZuPayInfo.needHwPay());
            } else if (payType == 8) {
                setAliVisible(vipPayInfo.needAliPay());
                setWxVisible(vipPayInfo.needWxPay());
                setHwVisible(vipPayInfo.needHwPay());
            } else if (payType == 7) {
                setAliVisible(normalPayInfo.needAliPay());
                setWxVisible(normalPayInfo.needWxPay());
                setHwVisible(normalPayInfo.needHwPay());

            } else if (payType == 6) {
                setAliVisible(fgPayInfo.needAliPay());
                setWxVisible(fgPayInfo.needWxPay());
                setHwVisible(fgPayInfo.needHwPay());
            } else if (payType == 1) {
                setAliVisible(shouHuPayInfo.needAliPay());
                setWxVisible(shouHuPayInfo.needWxPay());
                setHwVisible(shouHuPayInfo.needHwPay());
            } else if (payType == 3) {
                setAliVisible(liangHaoPayInfo.needAliPay());
                setWxVisible(liangHaoPayInfo.needWxPay());
                setHwVisible(liangHaoPayInfo.needHwPay());
            } else if (payType == 4) {
                setAliVisible(lqAdvPayInfo.needAliPay());
                setWxVisible(lqAdvPayInfo.needWxPay());
                setHwVisible(lqAdvPayInfo.needHwPay());
            }
        }
    }

    private void startAliSdkPay() {
        // Asks the server for an Alipay order for price, then hands the returned order fields and
        // signing data to AliPayActivity, which runs the SDK payment. A non-200 api_code shows the
        // server's message instead.
        ActionParams p = new ActionParams();
        p.addParam("amount", price);
        p = addCommonParams(p);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/zfb/android?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage call, String result) {

                try {
                    final AliPayResponse response = new Gson().fromJson(result, AliPayResponse.class);
                    if (response.getApi_code().equals("200")) {
                        Intent intent = new Intent(PayChooseActivity.this, AliPayActivity.class);
                        intent.putExtra("price", price);
                        intent.putExtra("orderid", response.orderid);
                        intent.putExtra("body", response.info_order);
                        intent.putExtra("notifyurl", response.notify_url);
                        intent.putExtra("partner", response.partner);
                        intent.putExtra("private", response.private_key);
                        intent.putExtra("seller", response.seller_email);
                        intent.putExtra("paystring", response.paystring);
                        startActivity(intent);
                    } else {
                        showMessage(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showApiError();
                    HttpManager.getInstance(getApplication()).logParseError(call, result);
                }

            }
        });
    }

    private void startAliH5Pay() {
        startH5Pay("alipay");
    }

    private void startWxSdkPay() {
        // Requests a WeChat order. On api_code "200", the response decides between opening a mini
        // program (originalId and path) and a normal in-app payment built from the signed prepay
        // fields.
        ActionParams p = new ActionParams();
        p.addParam("amount", price);
        p = addCommonParams(p);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/wx/android?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {


            }

            @Override
            public void onSuccess(CallMessage call, String result) {

                try {
                    final WxPayResponse response = new Gson().fromJson(result, WxPayResponse.class);
                    if (response.getApi_code().equals("200")) {

                        // The API object is registered with the first response's appid and reused,
                        // so it is ready before either kind of request is sent.
                        if (wxApi == null) {
                            wxApi = WXAPIFactory.createWXAPI(PayChooseActivity.this, response.appid);
                            wxApi.registerApp(response.appid);
                        }


                        /**
                         * 这里处理混合支付方式，可以直接唤起小程序
                         **/
                        if (response.isProgramPay()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = response.originalId; // 填小程序原始id
                            req.path = response.path;

                            //向微信提交请求
                            wxApi.sendReq(req);

                        } else {
                            // The server computes sign over these values, so they are passed
                            // through exactly as received.
                            PayReq req = new PayReq();
                            req.appId = response.appid;
                            req.partnerId = response.partnerid;
                            req.prepayId = response.prepayid; // 预生成的订单号
                            req.nonceStr = response.noncestr; // 随机串，防重发
                            req.timeStamp = response.timestamp; // 时间戳，防重发
                            req.packageValue = response.packageValue;
                            req.sign = response.sign;

                            wxApi.sendReq(req);
                        }
                    } else {
                        showMessage(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showApiError();
                    HttpManager.getInstance(getApplication()).logParseError(call, result);
                }
            }
        });
    }

    private void startGooglePay() {
        // The helper is kept in a field so onGooglePayResult can confirm the same purchase after
        // server verification.
        if (googlePayHelper == null) {
            googlePayHelper = new GooglePayHelper(this);
        }
        googlePayHelper.startPurchase(buildGooglePayType());
    }

    /**
     * 拼接google支付的skuId，靠后的类型优先
     */
    private String buildGooglePayType() {
        // Each later non-empty field overwrites type, so the last check that matches wins. For
        // example, guizuId "3" with price "30" gives "guizu_30", and a videoId as well would give
        // "letui_30". Charge, normal and gift purchases fall through to "pay_" plus the price.
        // Setting paid here makes the screen close on the next resume after the billing flow.
        String type = "pay";
        if (!StringUtil.isEmptyOrNull(guizuId)) {
            type = "guizu";
        }

        if (!StringUtil.isEmptyOrNull(vipPayType)) {
            type = "vip";
        }

        if (!StringUtil.isEmptyOrNull(shouHuId)) {
            type = "shouhu";
        }

        if (!StringUtil.isEmptyOrNull(liangHaoPayType)) {
            type = "lianghao";
        }

        if (!StringUtil.isEmptyOrNull(lqAdvId)) {
            type = "lequan";
        }
        if (!StringUtil.isEmptyOrNull(videoId)) {
            type = "letui";
        }

        type = type + "_" + price;
        paid = true;
        return type;
    }

    private void startWxH5Pay() {
        startH5Pay("weixin");
    }

    /**
     * Requests a Huawei order from the server and passes a 200 response to startHuaweiPay; other
     * codes show the server's message.
     */
    private void startHuaweiSdkPay() {
        ActionParams p = new ActionParams();
        p.addParam("amount", price);
        p = addCommonParams(p);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/hw/android?", p, new HttpCallback() {
            @Override
            public void onError(CallMessage call, Throwable e) {
            }

            @Override
            public void onSuccess(CallMessage call, String result) {

                try {
                    final HwPayResponse response = new Gson().fromJson(result, HwPayResponse.class);
                    if (response.getApi_code().equals("200")) {
                        startHuaweiPay(response);
                    } else {
                        showMessage(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showApiError();
                    HttpManager.getInstance(getApplication()).logParseError(call, result);
                }
            }
        });
    }

    /**
     * 唤起华为支付，服务器没有返回的参数用本地配置代替
     *
     * @param response
     */
    private void startHuaweiPay(HwPayResponse response) {
        // The Intent has no component set; it only carries the payment extras into HuaWeiHelper.
        // merchantName and extReserved always come from resources, whatever the server sent.
        Intent intent = new Intent();
        intent.putExtra("price", price);
        intent.putExtra("paypubkey", "");

        String productName = response.productName;
        if (StringUtil.isEmptyOrNull(productName)) {
            productName = getResources().getString(R.string.HUAWEI_PRODUCT_NAME);
        }
        intent.putExtra("productName", productName);

        String productDesc = response.productDesc;
        if (StringUtil.isEmptyOrNull(productDesc)) {
            productDesc = getResources().getString(R.string.HUAWEI_PRODUCT_DES);
        }
        intent.putExtra("productDesc", productDesc);
        String appId = response.appId;

        if (StringUtil.isEmptyOrNull(appId)) {
            appId = getResources().getString(R.string.HUAWEI_APP_ID);
        }
        intent.putExtra("appId", appId);
        intent.putExtra("orderId", response.orderid);

        String hwPayId = response.hwPayId;

        if (StringUtil.isEmptyOrNull(hwPayId)) {
            hwPayId = getResources().getString(R.string.HUAWEI_PAYID);
        }
        intent.putExtra("hwPayId", hwPayId);
        intent.putExtra("sign", response.hwsign);
        intent.putExtra("private", response.hwprivate_key);
        intent.putExtra("merchantName", getResources().getString(R.string.HUAWEI_merchantName));
        intent.putExtra("extReserved", getResources().getString(R.string.HUAWEI_extReserved));
        // The helper is reused across attempts. It receives the intent before checkUpdate is
        // called with this activity.
        if (huaweiPayHelper == null) {
            huaweiPayHelper = new HuaWeiHelper();
        }
        huaweiPayHelper.setIntent(intent);
        huaweiPayHelper.checkUpdate(this);
    }

    private HuaWeiHelper huaweiPayHelper;

    /**
     * Unlike the SDK paths, amount is not a request parameter here; price goes to
     * PayUtil.openH5Pay separately, together with the channel name ("alipay" or "weixin").
     */
    private void startH5Pay(String type) {
        ActionParams p = new ActionParams();
        p = addCommonParams(p);
        PayUtil.openH5Pay(PayChooseActivity.this, p, type, price);
    }

    /**
     * Adds a millisecond timestamp and maps the purchase fields onto server keys. The item or plan
     * id goes under paytype (guizuId, giftId, lqAdvId, payId or one of the plain paytype values),
     * and the anchor or target user goes under showuserid; agentid, chooseuserid and photoid are
     * added when their fields are set. One parseIntent call fills only one payType branch, so
     * normally only one paytype source and one showuserid source is set. For example, a shouhu
     * purchase sends paytype=shouHuType, showuserid=shouHuZhuboId and agentid=shouHuId.
     */
    private ActionParams addCommonParams(ActionParams p) {
        p.addParam("time_android", String.valueOf(DateUtil.getCurrentMS()));
        if (!StringUtil.isEmptyOrNull(normalPayType)) {
            p.addParam("paytype", normalPayType);
        }
        if (!StringUtil.isEmptyOrNull(vipPayType)) {
            p.addParam("paytype", vipPayType);
        }
        if (!StringUtil.isEmptyOrNull(giftId)) {
            p.addParam("paytype", giftId);
        }
        if (!StringUtil.isEmptyOrNull(userId)) {
            p.addParam("showuserid", userId);
        }
        if (!StringUtil.isEmptyOrNull(guizuId)) {
            p.addParam("paytype", guizuId);
        }
        if (!StringUtil.isEmptyOrNull(shouHuType)) {
            p.addParam("paytype", shouHuType);
        }
        if (!StringUtil.isEmptyOrNull(shouHuZhuboId)) {
            p.addParam("showuserid", shouHuZhuboId);
        }
        if (!StringUtil.isEmptyOrNull(shouHuId)) {
            p.addParam("agentid", shouHuId);
        }
        if (!StringUtil.isEmptyOrNull(liangHaoPayType)) {
            p.addParam("paytype", liangHaoPayType);
        }
        if (!StringUtil.isEmptyOrNull(chooseUserId)) {
            p.addParam("chooseuserid", chooseUserId);
        }
        if (!StringUtil.isEmptyOrNull(lqAdvId)) {
            p.addParam("paytype", lqAdvId);
        }
        if (!StringUtil.isEmptyOrNull(lqAdvZhuboId)) {
            p.addParam("showuserid", lqAdvZhuboId);
        }
        if (!StringUtil.isEmptyOrNull(videoId)) {
            p.addParam("photoid", videoId);
        }
        if (!StringUtil.isEmptyOrNull(payId)) {
            p.addParam("paytype", payId);
        }
        if (!StringUtil.isEmptyOrNull(chargePayType)) {
            p.addParam("paytype", chargePayType);
        }

        // Set before the request is even sent, so the flag records that a payment was started, not
        // that it succeeded.
        paid = true;
        return p;
    }

    /**
     * Runs on the main thread because it shows a toast and may finish the activity. Success closes
     * the chooser; failure keeps it open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGooglePayResult(GooglePayStatusData info) {
        if (info.success) {
            showToast(getResources().getString(R.string.google_pay_success));
            finish();
        } else {
            showToast(getResources().getString(R.string.google_pay_failure));
        }
    }
}
