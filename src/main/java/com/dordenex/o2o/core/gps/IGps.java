package com.dordenex.o2o.core.gps;

import android.location.Location;

/**
 * @Description:  gps接口类
 *
 */
public interface IGps {

	/**
	 * 显示到界面上
	 * 
	 * @param location
	 */
	public void updateView(Location location);
}
