package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq: a request given to IWXAPI.sendReq.
 */
public abstract class BaseReq {
}
