/*
 * Shows a course's details and price options, then starts payment through WeChat or Alipay (H5 or
 * SDK), a Huawei SDK flow, or Google billing. readIntentData loads the price and business-specific
 * ids from the one pay-info extra chosen by PAYTYPE. addCommonParams then merges those ids into
 * each order request. Setup is split across base-activity hooks: findViews, readIntentData,
 * bindClickListeners, updatePayChooseVisibility and selectDefaultPayType. refreshPriceView needs
 * both the views and courseItem. Clicks pick a channel and a price option, and goPayCourse orders
 * at once or first asks the server for a point-based price. Google results arrive through
 * EventBus, and payDone lets onPayFinishCheck close the page once an order was started.
 */
package com.bratetix.commonapp.module.course.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.google.gson.Gson;
import com.bratetix.commonapp.R;
import com.bratetix.commonapp.application.activity.BaseTransActivity;
import com.bratetix.commonapp.config.ApiUrls;
import com.bratetix.commonapp.cache.txt.TxtCache;
import com.bratetix.commonapp.pojo.ResponseResult;
import com.bratetix.commonapp.pojo.course.CourseItem;
import com.bratetix.commonapp.pojo.pay.AliPayResponse;
import com.bratetix.commonapp.pojo.pay.ClassPointResponse;
import com.bratetix.commonapp.pojo.pay.HwPayResponse;
import com.bratetix.commonapp.pojo.pay.WxPayResponse;
import com.bratetix.commonapp.util.GlideImageLoader;
import com.bratetix.commonapp.util.HttpManager;
import com.bratetix.commonapp.util.NumberFormatUtil;
import com.bratetix.commonapp.util.PayUtil;
import com.bratetix.commonapp.widget.activity.pay.ChargePayInfo;
import com.bratetix.commonapp.widget.activity.pay.FGPayInfo;
import com.bratetix.commonapp.widget.activity.pay.GuiZuPayInfo;
import com.bratetix.commonapp.widget.activity.pay.LQAdvPayInfo;
import com.bratetix.commonapp.widget.activity.pay.LiangHaoPayInfo;
import com.bratetix.commonapp.widget.activity.pay.NormalPayInfo;
import com.bratetix.commonapp.widget.activity.pay.ShouHuPayInfo;
import com.bratetix.commonapp.widget.activity.pay.VideoTopPayInfo;
import com.bratetix.commonapp.widget.activity.pay.VipPayInfo;
import com.bratetix.commonbase.event.GooglePayResultData;
import com.bratetix.commonbase.event.GooglePayStatusData;
import com.bratetix.commonbase.widget.view.DefaultDialog;
import com.bratetix.huawei.HuaWeiHelper;
import com.bratetix.lsp.alipay.AliPayActivity;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import pay.google.billing.GooglePayHelper;

import lib.okhttp.simple.CallMessage;
import lib.okhttp.simple.HttpCallback;
import lib.okhttp.simple.RequestParam;
import lib.textview.MediumBoldTextView;
import lib.util.DateUtil;
import lib.util.StringUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 课程付款页
 */
public class PayCourseActivity extends BaseTransActivity {

    /**
     * Amount for each order. It is sent as amount to the SDK endpoints, handed to the H5 and
     * Alipay flows, and appended to the Google tag. It is first set from the pay-info object, then
     * replaced by selectPriceOption or by the point-buy response.
     */
    private String price;

    /**
     * Set from the ISCANPAYNOW extra, and also set true by findViews when the layout has a Google
     * row; whichever hook runs last decides the value. When true, the chooser is hidden and
     * selectDefaultPayType clicks a channel itself.
     */
    private boolean canPayNow;//是否可以直接支付(如果支持google支付的话)

    /**
     * Channel modes copied from the pay-info object. startSelectedPay acts only on "h5" or "sdk";
     * any other value makes the pay button do nothing for that channel.
     */
    private String aliPayType;//支付宝支付方式
    private String hwPayType;//华为支付方式
    private String wxPayType;//微信支付方式

    private String chargePayType;

    private String normalPayType;

    private String vipPayType;

    private String liangHaoPayType;
    private String chooseUserId;//选中支付的用户的id

    /**
     * addCommonParams sends giftId under the key paytype and fgUserId under showuserid.
     */
    private String giftId;
    private String fgUserId;

    private String guiZuId;
    /**
     * Besides the guard-type purchase, requestClassPointBuy overwrites this with the server's
     * paytype, so a point purchase sends it as paytype whatever payType is.
     */
    private String shouHuType;
    private String shouHuZhuboId;
    private String shouHuId;

    private String lqAdvId;
    private String lqAdvZhuboId;

    private String videoPayId;
    private String videoId;


    /**
     * Defaults to 1 (Alipay) when the extra is absent. selectDefaultPayType also treats 2 as
     * Huawei, and ignores this value whenever a Google row exists.
     */
    private int choosePayType;//默认选中哪个支付 0 微信 1支付宝

    private ImageView coverImage;
    private TextView nameText;
    private TextView courseNumText;

    private TextView courseTimeText;
    private TextView coursePriceText;
    private TextView payPriceText;

    /**
     * Created on the first successful WeChat order with that response's appid and registered once;
     * later orders reuse the same object.
     */
    private IWXAPI wxApi;

    /**
     * Prefixes for the Google purchase tag that buildPayTag joins with the price as prefix_price.
     */
    private static final String PAY_TAG = "pay";
    private static final String GUIZU_TAG = "guizu";
    private static final String SHOUHU_TAG = "shouhu";
    private static final String LIANGHAO_TAG = "lianghao";
    private static final String LEQUAN_TAG = "lequan";
    private static final String LETUI_TAG = "letui";
    private static final String VIP_TAG = "vip";

    private HuaWeiHelper huaweiPayHelper;

    private GooglePayHelper googlePayHelper;

    private ChargePayInfo chargePayInfo;
    private GuiZuPayInfo guiZuPayInfo;
    private ShouHuPayInfo shouHuPayInfo;
    private LiangHaoPayInfo liangHaoPayInfo;
    private LQAdvPayInfo lqAdvPayInfo;
    private VideoTopPayInfo videoTopPayInfo;
    private VipPayInfo vipPayInfo;
    private NormalPayInfo normalPayInfo;
    private FGPayInfo fgPayInfo;

    private CourseItem courseItem;
    private String coverUrl;

    private RelativeLayout originalPriceLayout;
    private RelativeLayout specialPriceLayout;
    private MediumBoldTextView originalPriceText;
    private MediumBoldTextView specialPriceText;
    private TextView headSpecialPriceText;
    private Group specialPriceGroup;

    private LinearLayout parentLayout;
    private LinearLayout payChooseLayout;
    private RelativeLayout wxLayout;
    private RelativeLayout hwLayout;
    private RelativeLayout aliLayout;
    private RelativeLayout googleLayout;//google支付布局

    /**
     * readIntentData also handles 4 (LQAdvPayInfo), 5 (VideoTopPayInfo), 6 (FGPayInfo), 7
     * (NormalPayInfo) and 8 (VipPayInfo). The value is 2 when the extra is absent.
     */
    private int payType;//支付类型 0 归族 1 守护 2 充值 3 靓号

    /**
     * Set true as soon as order parameters or a Google tag are built, before any reply arrives;
     * onPayFinishCheck only closes the page after that.
     */
    private boolean payDone = false;

    /**
     * Adds a client timestamp and every non-empty business field so the server can tell which item
     * the order is for. readIntentData fills only one group per payType, so normally one paytype
     * is added. A point purchase adds shouHuType too, and the order of these checks sets the order
     * of repeated keys. Example: a liang-hao order with paytype X and user U sends time_android,
     * paytype=X, chooseuserid=U.
     */
    private HttpManager.ActionParams addCommonParams(HttpManager.ActionParams params) {
        params.addParam("time_android", DateUtil.getCurrentMS() + "");
        if (!StringUtil.isEmptyOrNull(normalPayType)) {
            params.addParam("paytype", normalPayType);
        }
        if (!StringUtil.isEmptyOrNull(vipPayType)) {
            params.addParam("paytype", vipPayType);
        }
        if (!StringUtil.isEmptyOrNull(giftId)) {
            params.addParam("paytype", giftId);
        }
        if (!StringUtil.isEmptyOrNull(fgUserId)) {
            params.addParam("showuserid", fgUserId);
        }
        if (!StringUtil.isEmptyOrNull(guiZuId)) {
            params.addParam("paytype", guiZuId);
        }
        if (!StringUtil.isEmptyOrNull(shouHuType)) {
            params.addParam("paytype", shouHuType);
        }
        if (!StringUtil.isEmptyOrNull(shouHuZhuboId)) {
            params.addParam("showuserid", shouHuZhuboId);
        }
        if (!StringUtil.isEmptyOrNull(shouHuId)) {
            params.addParam("agentid", shouHuId);
        }
        if (!StringUtil.isEmptyOrNull(liangHaoPayType)) {
            params.addParam("paytype", liangHaoPayType);
        }
        if (!StringUtil.isEmptyOrNull(chooseUserId)) {
            params.addParam("chooseuserid", chooseUserId);
        }

        if (!StringUtil.isEmptyOrNull(lqAdvId)) {
            params.addParam("paytype", lqAdvId);
        }
        if (!StringUtil.isEmptyOrNull(lqAdvZhuboId)) {
            params.addParam("showuserid", lqAdvZhuboId);
        }


        if (!StringUtil.isEmptyOrNull(videoId)) {
            params.addParam("photoid", videoId);
        }
        if (!StringUtil.isEmptyOrNull(videoPayId)) {
            params.addParam("paytype", videoPayId);
        }

        if (!StringUtil.isEmptyOrNull(chargePayType)) {
            params.addParam("paytype", chargePayType);
        }
        // Because this runs while the request is being built, the page closes on the next
        // pay-finish check even if the request later fails.
        payDone = true;
        return params;
    }

    private void startAliH5Pay() {
        startPayByType("alipay");
    }

    /**
     * Asks the server for an Alipay order at the current price. On api_code 200 it hands the order
     * id, description, notify url, keys and signed pay string to AliPayActivity, which runs the
     * SDK payment. Other codes show the server message; a body that cannot be parsed shows a parse
     * error and logs the raw text.
     */
    private void requestAliSdkPay() {
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("amount", price);
        params = addCommonParams(params);

        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/zfb/android?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson gson = new Gson();
                    AliPayResponse response = gson.fromJson(s, AliPayResponse.class);
                    if (response.getApi_code().equals("200")) {
                        Intent intent = new Intent(PayCourseActivity.this, AliPayActivity.class);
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
                        showApiMessage(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(callMessage, s);
                }
            }
        });

    }

    /**
     * Fills the course card and both price buttons from courseItem, and returns early until that
     * is set. It marks the original-price option selected without touching price, so price keeps
     * the pay-info value until the user taps an option.
     */
    private void refreshPriceView() {
        if (courseItem == null) {
            return;
        }
        GlideImageLoader.loadUrlPlaceholder(this, coverImage, ApiUrls.imgUrl(coverUrl));
        nameText.setText(courseItem.class_name);
        String numString = courseItem.count_num + getResources().getString(R.string.course);
        courseNumText.setText(numString);
        courseTimeText.setText(courseItem.total_time);
        coursePriceText.setText(courseItem.price);
        payPriceText.setText(courseItem.price);

        originalPriceLayout.setSelected(true);
        originalPriceText.setText(TextUtils.concat("¥", courseItem.price, "购买"));
        // The special label reads like ¥30+100 followed by the balance unit name from the text
        // cache. It is built even when no special price is offered.
        CharSequence priceText = TextUtils.concat("¥", courseItem.class_favorable_price, "+", courseItem.class_favorable_point, TxtCache.getCache().balance_name);
        specialPriceText.setText(TextUtils.concat(priceText, "购买"));

        // 判断是否有特惠价
        double salePrice = NumberFormatUtil.parseDoubleOrZero(courseItem.class_favorable_price);
        // A special price needs both parts above zero. For example, 30 yuan with 0 points hides
        // the special option.
        double balancePrice = NumberFormatUtil.parseDoubleOrZero(courseItem.class_favorable_point);
        boolean hasSpecialPrice = salePrice > 0 && balancePrice > 0;

        if (hasSpecialPrice) {
            headSpecialPriceText.setText(priceText);
            specialPriceGroup.setVisibility(View.VISIBLE);
            specialPriceLayout.setVisibility(View.VISIBLE);
        } else {
            specialPriceGroup.setVisibility(View.GONE);
            // INVISIBLE keeps the special button's space in the layout, while GONE removes the
            // group entirely.
            specialPriceLayout.setVisibility(View.INVISIBLE);
        }
    }

    //根据选中的weixin/alipay 开始支付
    private void startSelectedPay() {
        // Reads the choice back from the rows' selected state; WeChat is checked first if both are
        // selected. If neither row is selected, a toast asks the user to choose.
        boolean wx = wxLayout.isSelected();
        boolean ali = aliLayout.isSelected();
        if (wx) {
            if ("h5".equals(wxPayType)) {
                startWeixinH5Pay();
            } else if ("sdk".equals(wxPayType)) {
                requestWxSdkPay();
            }
        } else if (ali) {
            if ("h5".equals(aliPayType)) {
                startAliH5Pay();
            } else if ("sdk".equals(aliPayType)) {
                requestAliSdkPay();
            }
        } else {
            showToastRes(R.string.paychoose_txt_3);
        }
    }

    /**
     * Builds the Google purchase tag from the business type, with later checks overriding earlier
     * ones, then appends the price. For example, guiZuId set with price 68 gives guizu_68, and a
     * plain charge with none of these ids gives pay_68. Like addCommonParams, it sets payDone.
     */
    private String buildPayTag() {
        String tag = PAY_TAG;
        if (!StringUtil.isEmptyOrNull(guiZuId)) {
            tag = GUIZU_TAG;
        }
        if (!StringUtil.isEmptyOrNull(vipPayType)) {
            tag = VIP_TAG;
        }
        if (!StringUtil.isEmptyOrNull(shouHuId)) {
            tag = SHOUHU_TAG;
        }
        if (!StringUtil.isEmptyOrNull(liangHaoPayType)) {
            tag = LIANGHAO_TAG;
        }
        if (!StringUtil.isEmptyOrNull(lqAdvId)) {
            tag = LEQUAN_TAG;
        }
        if (!StringUtil.isEmptyOrNull(videoId)) {
            tag = LETUI_TAG;
        }
        tag = tag + "_" + price;
        payDone = true;
        return tag;
    }

    /**
     * Packs the server's Huawei order into an intent for HuaWeiHelper. Product name, description,
     * app id and pay id fall back to string resources when the response leaves them empty. Order
     * id, sign and key are passed as returned, and merchant name and reserved data always come
     * from resources. The helper is created once, reused, and given this intent before checkUpdate
     * is called with this activity.
     */
    private void startHuaweiPay(HwPayResponse response) {
        Intent intent = new Intent();
        intent.putExtra("price", price);
        String paypubkey = "";


        intent.putExtra("paypubkey", paypubkey);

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


        if (huaweiPayHelper == null) {
            huaweiPayHelper = new HuaWeiHelper();
        }
        huaweiPayHelper.setIntent(intent);
        huaweiPayHelper.checkUpdate(this);
    }


    /**
     * Lazily creates the billing helper and keeps it, because onGooglePayResult later consumes the
     * purchase through this same instance. The purchase is tagged by buildPayTag.
     */
    private void startGooglePay() {
        if (googlePayHelper == null) {
            googlePayHelper = new GooglePayHelper(this);
        }
        googlePayHelper.startPay(buildPayTag());
    }

    /**
     * Shared H5 path for WeChat and Alipay. It builds only the common params, with no amount
     * field, and lets PayUtil open the web checkout for the given channel name and the current
     * price.
     */
    private void startPayByType(String payType) {
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params = addCommonParams(params);
        PayUtil.openH5Pay(this, params, payType, price);
    }

    /**
     * Same order request as the Alipay SDK path, but against the Huawei endpoint. A network error
     * is dropped without a message, and a 200 reply goes to startHuaweiPay.
     */
    private void requestHuaweiPay() {  //请求数据
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("amount", price);
        params = addCommonParams(params);

        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/hw/android?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson gson = new Gson();
                    HwPayResponse response = gson.fromJson(s, HwPayResponse.class);
                    if (response.getApi_code().equals("200")) {
                        startHuaweiPay(response);
                    } else {
                        showApiMessage(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(callMessage, s);
                }
            }
        });

    }

    /**
     * Point-based purchase that sends only the course room number, so courseItem must be set. On
     * 200, the server's favorable price replaces price and its paytype is stored in shouHuType.
     * The following startSelectedPay order then carries both through addCommonParams. Any other
     * code shows the server's text in a dialog.
     */
    private void requestClassPointBuy() {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("roomnumber", courseItem.class_roomnumber);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/class/pointBuy?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                super.onError(callMessage, e);
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                super.onSuccess(callMessage, s);
                try {
                    Gson gson = new Gson();
                    ClassPointResponse response = gson.fromJson(s, ClassPointResponse.class);
                    if (response.getApi_code().equals("200")) {
                        price = response.class_favorable_price;
                        shouHuType = response.paytype;
                        startSelectedPay();
                    } else {
                        // The refusal dialog is posted to the UI thread here, while the other
                        // callbacks call showApiMessage directly.
                        runOnUiThread(() -> showPointMessage(response));
                    }
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(callMessage, s);
                }
            }

            // Shows the server's message with a single acknowledge button whose click action is
            // empty.
            private void showPointMessage(ClassPointResponse response) {
                DefaultDialog dialog = new DefaultDialog(PayCourseActivity.this);
                dialog.setTitleText("温馨提示");
                dialog.setContentText(response.getApi_msg());
                dialog.setPositiveButton("我知道了", v -> {

                });
                dialog.show();
            }
        });
    }

    //选中微信支付
    private void selectWxPay() {
        // The WeChat and Alipay rows act as a radio pair through their selected state, which
        // startSelectedPay and goPayCourse read back.
        aliLayout.setSelected(false);
        wxLayout.setSelected(true);
    }

    //选中支付宝支付
    private void selectAliPay() {
        wxLayout.setSelected(false);
        aliLayout.setSelected(true);
    }

    //启动微信H5支付
    private void startWeixinH5Pay() {
        startPayByType("weixin");
    }

    //请求微信SDK支付
    private void requestWxSdkPay() {
        // Requests a WeChat order at the current price. On 200, it either opens a mini program by
        // original id and path when isProgramPay is true, or sends a PayReq. The PayReq fields are
        // copied unchanged from the response, so the server's signature covers exactly those
        // values. Network errors are dropped without a message.
        HttpManager.ActionParams params = new HttpManager.ActionParams();
        params.addParam("amount", price);
        params = addCommonParams(params);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "v7/charge/wx/android?", params, new HttpCallback() {
            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson gson = new Gson();
                    WxPayResponse response = gson.fromJson(s, WxPayResponse.class);
                    if (response.getApi_code().equals("200")) {
                        // 拉起微信支付
                        if (wxApi == null) {
                            // The first successful response's appid fixes which app this API
                            // object is registered for.
                            wxApi = WXAPIFactory.createWXAPI(PayCourseActivity.this, response.appid);
                            wxApi.registerApp(response.appid);
                        }
                        if (response.isProgramPay()) {
                            WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
                            req.userName = response.originalId;
                            req.path = response.path;
                            wxApi.sendReq(req);

                        } else {

                            PayReq payRequest = new PayReq();
                            payRequest.appId = response.appid;
                            payRequest.partnerId = response.partnerid;
                            payRequest.prepayId = response.prepayid;

                            payRequest.nonceStr = response.noncestr;
                            payRequest.timeStamp = response.timestamp;
                            payRequest.packageValue = response.packageValue;
                            payRequest.sign = response.sign;

                            wxApi.sendReq(payRequest);
                        }
                    } else {
                        showApiMessage(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(callMessage, s);
                }
            }

            @Override
            public void onError(CallMessage callMessage, Throwable e) {
            }
        });

    }

    /**
     * Runs the base check, then closes the page only if an order or Google purchase has been
     * started here. A page where nothing was attempted stays open.
     */
    @Override
    protected void onPayFinishCheck() {
        super.onPayFinishCheck();
        if (payDone) {
            finish();
        }
    }

    @Override
    protected void setLayoutContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pay_coourse);
    }

    @Override
    protected void bindClickListeners(Bundle savedInstanceState) {
        super.bindClickListeners(savedInstanceState);


        // The price buttons and parent layout are assumed present. The channel rows may be missing
        // from the layout, so they are null-checked.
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

        originalPriceLayout.setOnClickListener(this);
        specialPriceLayout.setOnClickListener(this);

    }


    public void closePage(View v) {
        finish();
    }

    /**
     * With direct payment allowed, a simulated click picks the channel. Google comes first if its
     * row exists and starts a purchase at once. Otherwise 1 selects Alipay, 0 selects WeChat, and
     * 2 starts a Huawei order. These clicks reach onClick only if bindClickListeners already
     * attached the listeners. refreshPriceView runs last in every case.
     */
    @Override
    protected void selectDefaultPayType(Bundle savedInstanceState) {
        if (canPayNow) {
            if (googleLayout != null) {
                googleLayout.callOnClick();
            } else if (choosePayType == 1) {
                aliLayout.callOnClick();
            } else if (choosePayType == 0) {
                wxLayout.callOnClick();
            } else if (choosePayType == 2) {
                if (hwLayout != null) {
                    hwLayout.callOnClick();
                }
            }
        }

        refreshPriceView();
    }

    /**
     * Pay-button handler that needs the WeChat or Alipay row selected. With the special option
     * selected it first asks the server for the point price; otherwise it orders at the current
     * price. Google and Huawei are started only from their own rows, not from here.
     */
    public void goPayCourse(View v) {
        // 已选中支付方式
        if (wxLayout.isSelected() || aliLayout.isSelected()) {
            // 使用余额支付
            if (specialPriceLayout.isSelected()) {
                requestClassPointBuy();
            } else {
                // 原价支付
                startSelectedPay();
            }
        } else {
            showToastRes(R.string.paychoose_txt_3);
        }

    }

    /**
     * Routes clicks by view id. The WeChat and Alipay rows only change the selection, while the
     * Huawei and Google rows start their payment immediately. The price rows switch the price
     * option, and other ids are left to the base class.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.wxRL:
                selectWxPay();
                break;
            case R.id.aliRL:
                selectAliPay();
                break;
            case R.id.hwRL:
                requestHuaweiPay();
                break;
            case R.id.googleRL:
                startGooglePay();
                break;
            case R.id.layoutOriginalPrice:
                selectPriceOption(true);
                break;
            case R.id.layoutSpecialPrice:
                selectPriceOption(false);
                break;
        }
    }

    // 选中原价或特惠价
    private void selectPriceOption(boolean isOriginalPrice) {
        // Keeps the two price rows exclusive and sets price for later orders. Example with price
        // 99 and special 30+100: the original option sets price to 99. The special option shows
        // 30+100 plus the balance name and sets price to 30; the point amount itself is not sent
        // from here.
        originalPriceLayout.setSelected(isOriginalPrice);
        specialPriceLayout.setSelected(!isOriginalPrice);

        if (isOriginalPrice) {
            payPriceText.setText(courseItem.price);
            this.price = courseItem.price;
        } else {
            payPriceText.setText(TextUtils.concat(courseItem.class_favorable_price, "+", courseItem.class_favorable_point, TxtCache.getCache().balance_name));
            this.price = courseItem.class_favorable_price;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate keeps the subscriber active during whatever setup the
        // base class does. onDestroy unregisters it before the base teardown.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Runs on an EventBus background thread and sends the purchase's sku, package name and token
     * to the server for checking. Only a 200 reply consumes the purchase, through the helper kept
     * by startGooglePay, so a rejected purchase stays unconsumed. Other outcomes show the usual
     * network, API or parse messages.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onGooglePayResult(GooglePayResultData result) {
        RequestParam params = new HttpManager.ActionParams();
        params.addParam("skuId", result.skuId);
        params.addParam("packageName", result.packageName);
        params.addParam("purchaseToken", result.purchaseToken);
        HttpManager.getInstance(getApplication()).getAsync(ApiUrls.baseUrl + "apis/googlepay/index.php?", params, new HttpCallback() {
            @Override
            public void onError(CallMessage callMessage, Throwable e) {
                showNetError();
            }

            @Override
            public void onSuccess(CallMessage callMessage, String s) {
                try {
                    Gson gson = new Gson();
                    ResponseResult response = gson.fromJson(s, ResponseResult.class);
                    if (response.getApi_code().equals("200")) {
                        if (googlePayHelper != null) {
                            googlePayHelper.consumePurchase();
                        }
                    } else {
                        showApiMessage(response.getApi_msg());
                    }
                } catch (Exception e) {
                    showParseError();
                    HttpManager.getInstance(getApplication()).logParseError(callMessage, s);
                }
            }
        });
    }

    /**
     * Visibility setters skip rows missing from the layout. GONE takes the row out of layout so
     * the remaining rows close up.
     */
    public void setAliLayoutVisible(boolean visible) {
        if (aliLayout != null) {
            aliLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setHwLayoutVisible(boolean visible) {
        if (hwLayout != null) {
            hwLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    public void setWxLayoutVisible(boolean visible) {
        if (wxLayout != null) {
            wxLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Looks up every view used by the page. The channel rows may be absent, and the presence of
     * the Google row alone switches canPayNow on.
     */
    @Override
    protected void findViews(Bundle savedInstanceState) {

        coverImage = findViewById(R.id.iv_cover);
        nameText = findViewById(R.id.tv_name);
        courseNumText = findViewById(R.id.tv_course_num);

        courseTimeText = findViewById(R.id.tv_course_time);
        coursePriceText = findViewById(R.id.tv_course_price);
        payPriceText = findViewById(R.id.tv_pay_price);

        originalPriceLayout = findViewById(R.id.layoutOriginalPrice);
        specialPriceLayout = findViewById(R.id.layoutSpecialPrice);
        originalPriceText = findViewById(R.id.tvOriginalPrice);
        specialPriceText = findViewById(R.id.tvSpecialPrice);
        headSpecialPriceText = findViewById(R.id.headSpecialPrice);
        specialPriceGroup = findViewById(R.id.groupSpecialPrice);

        parentLayout = findViewById(R.id.parentLL);
        payChooseLayout = findViewById(R.id.payChooseLL);

        wxLayout = (RelativeLayout) findViewById(R.id.wxRL);
        hwLayout = (RelativeLayout) findViewById(R.id.hwRL);
        aliLayout = (RelativeLayout) findViewById(R.id.aliRL);
        googleLayout = (RelativeLayout) findViewById(R.id.googleRL);
        if (googleLayout != null) {
            canPayNow = true;
        }


    }

    /**
     * Loads the course, cover url, pay mode, direct-pay flag and default channel. It then copies
     * the channel modes, price and business ids from the single pay-info extra matching payType.
     * Those fields are read without a null check, so the matching extra must be present. A payType
     * outside 0 to 8 leaves channel modes and price null.
     */
    @Override
    protected void readIntentData(Intent intent) {
        super.readIntentData(intent);
        courseItem = (CourseItem) intent.getSerializableExtra("data");
        coverUrl = intent.getStringExtra("THISCOVER");
        payType = intent.getIntExtra("PAYTYPE", 2);
        canPayNow = intent.getBooleanExtra("ISCANPAYNOW", false);
        choosePayType = intent.getIntExtra("CHOOSEPAYTYPE", 1);

        if (payType == 2) {
            chargePayInfo = (ChargePayInfo) intent.getSerializableExtra("CHARGEPAYINFO");
            aliPayType = chargePayInfo.alipaytype;
            wxPayType = chargePayInfo.wxpaytype;
            hwPayType = chargePayInfo.hwpaytype;
            price = chargePayInfo.price;
            chargePayType = chargePayInfo.paytype;
        } else if (payType == 0) {
            guiZuPayInfo = (GuiZuPayInfo) intent.getSerializableExtra("GUIZUPAYINFO");
            aliPayType = guiZuPayInfo.alipaytype;
            wxPayType = guiZuPayInfo.wxpaytype;
            hwPayType = guiZuPayInfo.hwpaytype;
            guiZuId = guiZuPayInfo.guizuid;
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
            fgUserId = fgPayInfo.userid;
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
            videoPayId = videoTopPayInfo.payid;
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

    /**
     * With direct payment, the chooser is INVISIBLE but keeps its space. Otherwise each channel
     * row follows the pay-info object's need flags. payType 5 has no branch here, so its rows keep
     * their layout visibility.
     */
    @Override
    protected void updatePayChooseVisibility(Bundle savedInstanceState) {
        super.updatePayChooseVisibility(savedInstanceState);
        if (canPayNow) {
            payChooseLayout.setVisibility(View.INVISIBLE);
        } else {
            payChooseLayout.setVisibility(View.VISIBLE);

            if (payType == 2) {
                setAliLayoutVisible(chargePayInfo.needAliPay());
                setWxLayoutVisible(chargePayInfo.needWxPay());
                setHwLayoutVisible(chargePayInfo.needHwPay());
            } else if (payType == 0) {
                setAliLayoutVisible(guiZuPayInfo.needAliPay());
                setWxLayoutVisible(guiZuPayInfo.needWxPay());
                setHwLayoutVisible(guiZuPayInfo.needHwPay());
            } else if (payType == 7) {
                setAliLayoutVisible(normalPayInfo.needAliPay());
                setWxLayoutVisible(normalPayInfo.needWxPay());
                setHwLayoutVisible(normalPayInfo.needHwPay());
            } else if (payType == 8) {
                setAliLayoutVisible(vipPayInfo.needAliPay());
                setWxLayoutVisible(vipPayInfo.needWxPay());
                setHwLayoutVisible(vipPayInfo.needHwPay());
            } else if (payType == 6) {
                setAliLayoutVisible(fgPayInfo.needAliPay());
                setWxLayoutVisible(fgPayInfo.needWxPay());
                setHwLayoutVisible(fgPayInfo.needHwPay());
            } else if (payType == 1) {
                setAliLayoutVisible(shouHuPayInfo.needAliPay());
                setWxLayoutVisible(shouHuPayInfo.needWxPay());
                setHwLayoutVisible(shouHuPayInfo.needHwPay());
            } else if (payType == 3) {
                setAliLayoutVisible(liangHaoPayInfo.needAliPay());
                setWxLayoutVisible(liangHaoPayInfo.needWxPay());
                setHwLayoutVisible(liangHaoPayInfo.needHwPay());
            } else if (payType == 4) {
                setAliLayoutVisible(lqAdvPayInfo.needAliPay());
                setWxLayoutVisible(lqAdvPayInfo.needWxPay());
                setHwLayoutVisible(lqAdvPayInfo.needHwPay());
            }

        }
    }

    /**
     * Main-thread handler for the final billing status. Success shows a toast and closes the page;
     * failure shows a toast and leaves the page open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGooglePayResult(GooglePayStatusData googlePayStatusData) {
        if (googlePayStatusData.success) {
            showToastText(getResources().getString(R.string.google_pay_success));
            finish();
        } else {
            showToastText(getResources().getString(R.string.google_pay_failure));
        }
    }


}
