/*
 * Handles WeChat SDK callbacks for this app. The activity creates an IWXAPI with the app id read
 * from ShareCache and passes the launching intent, and any later one, to it. It reacts only to pay
 * responses: it posts a PayBackStatusData event, shows a toast and closes itself.
 */
package com.bratetix.lsp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bratetix.commonbase.cache.ShareCache;
import com.bratetix.commonbase.event.PayBackStatusData;
import com.bratetix.lsp.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayBaseActivity extends Activity implements IWXAPIEventHandler {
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
		// setIntent keeps getIntent() pointing at the newest intent, so later reads see the same
		// data that handleIntent just received.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// Responses of any other type are ignored, and the activity then stays open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// errCode 0 is the only success value; every non-zero code takes the failure branch.
			if (resp.errCode == 0) {
				// 支付成功回调
				PayBackStatusData.postSuccess();
				Toast.makeText(this, getResources().getString(R.string.lsp_pay_success), Toast.LENGTH_SHORT).show();
				finish();
			} else {
				PayBackStatusData.postFalure();
				Toast.makeText(this, getResources().getString(R.string.lsp_pay_failure), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}
}
