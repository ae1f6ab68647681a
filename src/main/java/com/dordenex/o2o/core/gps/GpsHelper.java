/*
 * Connects Android location services to an IGps view. startGps checks that the GPS provider is on,
 * and if it is off it shows a prompt, opens the location settings and returns without registering
 * anything. Otherwise it pushes the last known fix from the best matching provider to the view,
 * then registers a GPS status listener and a location listener. Both listeners send new fixes to
 * IGps.updateView and log status events. The LocationManager lm is assigned in startGps and shared
 * by the listeners and stopGps, so stopGps must follow a startGps call.
 */
package com.dordenex.o2o.core.gps;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import com.dordenex.o2o.core.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.Iterator;

public class GpsHelper {

	private static final String TAG = "GpsHelper";
	/**
	 * The activity is looked up again on each startGps, so a collected activity yields null there.
	 */
	protected WeakReference<Activity> mActivityReference;
	protected WeakReference<IGps> mIGpsReference;
	
	private LocationManager lm;
	/**
	 * Strong copy taken once in the constructor, and null when the constructor was given null.
	 */
	private IGps iGps;

	public GpsHelper(Activity mActivity, IGps mIGps) {
		super();
		mActivityReference = new WeakReference<Activity>(mActivity);
		mIGpsReference = new WeakReference<IGps>(mIGps);
		if(mIGpsReference.get() != null){
			iGps = mIGpsReference.get();
			}
	}

	/**
	 * Removes both listeners registered by startGps; lm is null until startGps has run.
	 */
	public void stopGps() {
		lm.removeUpdates(locationListener);
		lm.removeGpsStatusListener(listener);
	}

	/**
	 * 开启GPS定位
	 */
	public void startGps() {
		// When the activity has been collected, this check is skipped and the lm from an earlier
		// call is used.
		if(mActivityReference.get() != null){
		Activity mActivity = mActivityReference.get();
		lm = (LocationManager) mActivity
				.getSystemService(Context.LOCATION_SERVICE);
		boolean gpsEnabled = lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);
		if (gpsEnabled == false) {
			Toast.makeText(mActivity, "请开启GPS导航...", Toast.LENGTH_SHORT)
					.show();
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			mActivity.startActivityForResult(intent, 0);
			// No listeners are registered on this path, so startGps has to be called again once
			// the user has enabled GPS.
			return;
		}
		}
		// 从GPS获取最佳定位信息（主要是取得location:经纬度）
		String bestProvider = lm.getBestProvider(getCriteria(), true);
		Location location = lm.getLastKnownLocation(bestProvider);
		iGps.updateView(location);
		// 注册状态改变的事件通知
		lm.addGpsStatusListener(listener);
		// 注册位置改变的事件通知
		lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 1000,
				locationListener);
	}

	/**
	 * 定位到位
	 * 
	 * @return
	 */
	private Criteria getCriteria() {
		// Asks for fine accuracy at low power and rules out speed, bearing, altitude and paid
		// providers.
		Criteria criteria = new Criteria();
		// 设置定位精确度 Criteria.ACCURACY_COARSE比较粗略，Criteria.ACCURACY_FINE则比较精细
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		// 设置是否要求速度
		criteria.setSpeedRequired(false);
		// 设置是否允许运营商收费
		criteria.setCostAllowed(false);
		// 设置是否需要方位信息
		criteria.setBearingRequired(false);
		// 设置是否需要海拔信息
		criteria.setAltitudeRequired(false);
		// 设置对电源的需求
		criteria.setPowerRequirement(Criteria.POWER_LOW);
		return criteria;
	}

	/**
	 * 注册监听
	 */
	private LocationListener locationListener = new LocationListener() {

		// 位置发生改变后调用
		@Override
		public void onLocationChanged(Location location) {
			iGps.updateView(location);
			LogUtils.debugInfo(TAG, "时间：" + location.getTime());
			LogUtils.debugInfo(TAG, "经度：" + location.getLongitude());
			LogUtils.debugInfo(TAG, "纬度：" + location.getLatitude());
			LogUtils.debugInfo(TAG, "海拔：" + location.getAltitude());
		}

		// provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
			case LocationProvider.AVAILABLE:
				LogUtils.debugInfo(TAG, "当前GPS状态为可见状态");
				break;
			case LocationProvider.OUT_OF_SERVICE:
				LogUtils.debugInfo(TAG, "当前GPS状态为服务区外状态");
				break;
			case LocationProvider.TEMPORARILY_UNAVAILABLE:
				LogUtils.debugInfo(TAG, "当前GPS状态为暂停服务状态");
				break;

			}

		}

		// provider被enable后调用
		@Override
		public void onProviderEnabled(String provider) {
			// The new provider may have no stored fix, so the view can receive null here.
			Location location = lm.getLastKnownLocation(provider);
			iGps.updateView(location);
		}

		// provider被disable后调用
		@Override
		public void onProviderDisabled(String provider) {
			// A null location tells the view that no position is available.
			iGps.updateView(null);
		}

	};

	/**
	 * 状态监听
	 */
	private GpsStatus.Listener listener = new GpsStatus.Listener() {

		@Override
		public void onGpsStatusChanged(int event) {
			switch (event) {

			// 第一次定位
			case GpsStatus.GPS_EVENT_FIRST_FIX:
				LogUtils.debugInfo(TAG, "第一次定位");
				break;

			// 卫星状态改变
			case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
				LogUtils.debugInfo(TAG, "卫星状态改变");
				// 获取卫星颗数的默认最大值
				GpsStatus gpsStatus = lm.getGpsStatus(null);
				int maxSatellites = gpsStatus.getMaxSatellites();
				// 创建一个迭代器保存所有卫星
				Iterator<GpsSatellite> iters = gpsStatus.getSatellites()
						.iterator();
				int count = 0;
				// Counts the satellites in the latest status and stops once count passes
				// maxSatellites.
				while (iters.hasNext() && count <= maxSatellites) {
					iters.next();
					count++;
				}
				LogUtils.debugInfo(TAG, "搜索到：" + count + "颗卫星");
				break;

			// 定位启动
			case GpsStatus.GPS_EVENT_STARTED:
				LogUtils.debugInfo(TAG, "定位启动");
				break;

			// 定位结束
			case GpsStatus.GPS_EVENT_STOPPED:
				LogUtils.debugInfo(TAG, "定位结束");
				break;
			}
		};

	};
}
