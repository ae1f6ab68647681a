package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * Stand-in for the WeChat SDK's IWXAPIEventHandler: what IWXAPI.handleIntent calls back.
 */
public interface IWXAPIEventHandler {

	public void onReq(BaseReq req);

	public void onResp(BaseResp resp);
}
