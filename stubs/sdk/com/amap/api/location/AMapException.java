package com.amap.api.location;

/**
 * Stand-in for AMap's exception type behind AMapLocation.getAMapException(): an error code, 0 is success.
 */
public class AMapException {

	private int errorCode;

	AMapException(int errorCode) {
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
