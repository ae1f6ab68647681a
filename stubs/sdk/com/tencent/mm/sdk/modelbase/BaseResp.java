package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp: a response of the given type (5 is pay), errCode 0 is success.
 */
public class BaseResp {

	public int errCode;

	private int type;

	public BaseResp(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
