package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's LocationManagerProxy. requestLocationData reports once, on the main thread,
 * the city named by the system property "amap.city"; with none set it reports error code 1.
 */
public class LocationManagerProxy {

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy();
	}

	public void requestLocationData(String provider, long minTime, float minDistance,
			final AMapLocationListener listener) {
		final String city = System.getProperty("amap.city");
		new Handler(Looper.getMainLooper()).post(new Runnable() {

			@Override
			public void run() {
				listener.onLocationChanged(new AMapLocation(city, city == null ? 1 : 0));
			}
		});
	}

	public void setGpsEnable(boolean enable) {
	}
}
