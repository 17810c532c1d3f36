/*
 * Receives WeChat SDK callbacks. onCreate builds an IWXAPI with the app ID cached in ShareCache
 * and hands it the launch intent, and onNewIntent hands on later intents the same way. onResp
 * reacts only to type 5: an errCode of 0 shows the success toast and posts "charge_vip_pay_ok" on
 * the default EventBus, while any other code shows the failure toast and posts
 * "charge_vip_pay_fail". Both branches then finish.
 */
package com.bratetix.jingluo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.jingluo.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, ShareCache.getCache(getApplication()).WEIXIN_APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent; api is already set here
        // because onCreate has run.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {

        // Responses of any other type leave the activity open.
        if (resp.getType() == 5) {// 支付结果回调
            if (resp.errCode == 0) {
                Toast.makeText(this, getResources().getString(R.string.lsp_pay_success), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("charge_vip_pay_ok");
                finish();
            } else {
                Toast.makeText(this, getResources().getString(R.string.lsp_pay_failure), Toast.LENGTH_SHORT).show();
                EventBus.getDefault().post("charge_vip_pay_fail");
                finish();
            }
        }
    }
}
