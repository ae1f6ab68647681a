/*
 * Throttles clicks app-wide through a single static timestamp guarded by the class lock.
 */
package com.dordenex.o2o.utils;

public class KeyUtils {
	
	private static long lastClickTime;
	
	/**
	 * 判断是否快速点击
	 * @return true快速点击，false非快速点击
	 */
	public static synchronized boolean isFastClick() {
        long time = System.currentTimeMillis();
        boolean isFast = false;
        // Only an accepted click moves lastClickTime. For example, clicks at 1000, 1300 and 1600
        // ms give false, true and false.
        if ( time - lastClickTime < 500) {
            isFast = true;
        }else{
        	lastClickTime = time;   
        }
        return isFast;     
}
}
