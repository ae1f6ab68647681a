package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's IWXAPI. Nothing is paid: sendReq of a PayReq starts the app's
 * wxapi.WXPayEntryActivity, as WeChat does, with a pay response (type 5) whose errCode is
 * payErrCode. handleIntent hands that response to the handler's onResp.
 */
public class IWXAPI {

	/** The errCode of every pay response, -2 (cancelled). Only a test sets it to 0 (paid). */
	public static int payErrCode = -2;

	private static final String EXTRA_TYPE = "wxapi_resp_type";
	private static final String EXTRA_ERR_CODE = "wxapi_resp_err_code";

	private Context context;

	IWXAPI(Context context) {
		this.context = context;
	}

	public void registerApp(String appId) {
	}

	public void sendReq(BaseReq req) {
		if (!(req instanceof PayReq)) {
			return;
		}
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setClassName(pkg, pkg + ".wxapi.WXPayEntryActivity");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_TYPE, 5);
		intent.putExtra(EXTRA_ERR_CODE, payErrCode);
		context.startActivity(intent);
	}

	public void handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
			return;
		}
		BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, -2);
		handler.onResp(resp);
	}
}
