package com.amap.api.location;

/**
 * Stand-in for AMap's AMapLocation: the located city and the error of the request.
 */
public class AMapLocation {

	private String city;
	private AMapException exception;

	AMapLocation(String city, int errorCode) {
		this.city = city;
		this.exception = new AMapException(errorCode);
	}

	public String getCity() {
		return city;
	}

	public AMapException getAMapException() {
		return exception;
	}
}
