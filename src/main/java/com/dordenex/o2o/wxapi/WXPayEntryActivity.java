/*
 * Shows the outcome of a WeChat pay request and forwards its error code by broadcast. onCreate and
 * onNewIntent hand the incoming intent to the SDK, which calls back onReq or onResp. For a pay
 * response, onResp sets the result text, then broadcasts errCode under "resultCode". The static
 * flag isProductDetail picks the action: WeiXinPayReceiver checks for one, and
 * OrderWeiXinPayReceiver checks for the other. The activity finishes after every response.
 */
package com.dordenex.o2o.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * Callback of WeiXin
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    private IWXAPI api;

    private TextView pay_result;

    /**
     * Set from outside this class and kept across instances; true sends the result as
     * "weixin.intent.pay.action", false as "weixin_order_pay_action".
     */
    public static boolean isProductDetail = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_result);

        pay_result = (TextView) findViewById(R.id.pay_result);

        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        // The SDK reads the intent and calls onReq or onResp on this handler, so api and
        // pay_result must already be set here.
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() in step with the redelivered intent before it is handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // 5 is the WeiXin pay command type
        if (resp.getType() == 5) {
            // Only 0 counts as success; any nonzero code shows the failure text.
            if (resp.errCode == 0) {
                pay_result.setText("支付成功");
            } else {
                pay_result.setText("支付失败");
            }
            if(isProductDetail){
                sendBroadcast(resp.errCode,"weixin.intent.pay.action");
            } else {
                sendBroadcast(resp.errCode,"weixin_order_pay_action");
            }
        }
        // Runs for every response type, so non-pay responses close the activity without text or
        // broadcast.
        finish();
    }

    /**
     * For example, errCode 0 with isProductDetail true yields an intent with action
     * "weixin.intent.pay.action" and extra resultCode 0.
     */
    private void sendBroadcast(int errCode,String action){
        Intent it = new Intent();
        Bundle bundle = new Bundle();
        bundle.putInt("resultCode",errCode);
        it.putExtras(bundle);
        it.setAction(action);
        sendBroadcast(it);
    }
}
