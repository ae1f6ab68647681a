package com.amap.api.location;

import android.location.LocationListener;

/**
 * Stand-in for AMap's AMapLocationListener: a LocationListener that also takes an AMapLocation.
 */
public interface AMapLocationListener extends LocationListener {

	public void onLocationChanged(AMapLocation amapLocation);
}
