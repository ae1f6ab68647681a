/*
 * Acts as the launch step: a worker thread fetches the home-page style from the OAuth API and
 * posts it as message 1 to a main-thread Handler, which caches the style's JSON in shared
 * preferences and then picks the next screen. Alongside, it asks AMap for a location fix and, on
 * success, stores the city in a static field of AppContants and sends a broadcast. Other screens
 * read shared state from AppContants statics and the "THINK_O2O" preferences. onCreate calls
 * finish() once these requests are started, so navigation happens later, from the handler.
 */
package com.dordenex.o2o;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.dordenex.o2o.api.IOauthApi;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.guide.StartGuidePageActivity;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.Advert;
import com.dordenex.o2o.model.HomeStyle;
import com.dordenex.o2o.utils.SharepreferenceUtils;
import com.dordenex.o2o.utils.ToastUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.List;

import org.json.JSONObject;

public class ThinkO2OActivity extends Activity implements AMapLocationListener{
	private  IWXAPI api;
	private Myhandler mhandler;
	private List<Advert> advList;
	/**
	 * Set by the handler from the fetched result and handed to the next screen; it is null when
	 * the fetch returned nothing.
	 */
	private HomeStyle homeStyle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created on the main thread, so it is bound to that thread's looper and handleMessage
		// runs there, where starting activities is allowed.
		mhandler = new Myhandler();
		
		//从接口读取数据
				new Thread(new Runnable() {
					// Obtained when the Runnable is built, on the main thread; run() fills in the
					// result and code 1 on the worker thread before sending it.
					Message msg = mhandler.obtainMessage();
					public void run() {
						IOauthApi oauthApi = IApiFactory.getOauthApi();
						HomeStyle h = oauthApi.getHomeStyle(new JSONObject());
						msg.obj = h;
						msg.what=1;
						msg.sendToTarget();
					}
				}).start();
		api = WXAPIFactory.createWXAPI(this,"YOUR_WECHAT_APP_ID",false);
		
		// Started after the fetch thread, so the two run side by side; the location result arrives
		// through onLocationChanged below.
		init();
		finish();
	}
	
	public class Myhandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only code 1, set by the fetch thread, is handled; a null result still leads on to
			// gotoNextActivity.
			if(msg.what==1){
				homeStyle = (HomeStyle) msg.obj;
				
				if(homeStyle!=null){
					// Cached so gotoNextActivity can test for it and so the style is kept past
					// this launch.
					SharepreferenceUtils.putString(ThinkO2OActivity.this, "HomeStyle", "style", homeStyle.getJsonString());
				}
				gotoNextActivity();
			}
		}
	}
	
	public void write(String content){
		//判断SD卡是否存在
				if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
				}else{
					try {
						 File sdDir = Environment.getExternalStorageDirectory();
						 AppContants.SDCARD_PATH = sdDir.getCanonicalPath() + File.separator + "mpic";
						 File tar = new File(AppContants.SDCARD_PATH);
						 RandomAccessFile raf = new RandomAccessFile(tar,"rw");
						 raf.seek(tar.length());
						 raf.write(content.getBytes());
						 raf.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
	}
	
	private void init() {

		LocationManagerProxy mLocationManagerProxy = LocationManagerProxy.getInstance(this);
		mLocationManagerProxy.requestLocationData("lbs", -1, 15, this);
		mLocationManagerProxy.setGpsEnable(false);
	}


	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// Only a non-null location whose error code is 0 is used; the city goes into a static so
		// any screen can read it.
		if(amapLocation != null && amapLocation.getAMapException().getErrorCode() == 0){
			
			AppContants.DINGWEI_CITY = amapLocation.getCity();
			Log.i("song","定位城市："+AppContants.DINGWEI_CITY);
			setLocationBroadcast();
			}
	}
	
	private void setLocationBroadcast() {
		// The intent carries no extras, so receivers read the city from AppContants.DINGWEI_CITY.
		Intent it = new Intent();
		it.setAction("amap.intent.location.action");
		sendBroadcast(it);
		
	}
	
	/**
	 * Required by the listener interface; this class acts only on the AMapLocation callback above.
	 */
	@Override
	public void onLocationChanged(Location location) {}

	@Override
	public void onProviderDisabled(String provider) {}

	@Override
	public void onProviderEnabled(String provider) {}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}


	/**
	 * Returning users (has_used true in THINK_O2O) go to MainActivity when a cached style string
	 * exists, and otherwise get a network-check toast and stay put; first-time users go to the
	 * guide page. The test reads the cached string, which may come from an earlier launch, not the
	 * homeStyle field.
	 */
	public void gotoNextActivity() {
		SharedPreferences sp = getSharedPreferences("THINK_O2O", MODE_PRIVATE);
		boolean has_used = sp.getBoolean("has_used", false);
		if (has_used) {
			String style = SharepreferenceUtils.getString(this, "HomeStyle", "style");
			if (!TextUtils.isEmpty(style)) {
				Intent intent = new Intent(this,
						MainActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("homeStyle", homeStyle);
				intent.putExtras(bundle);
				startActivity(intent);
				// Login state is loaded only on this path, into AppContants statics.
				initUserInformation();
			}else {
				ToastUtils.show(this, "请检查网络连接", Toast.LENGTH_SHORT);
			}
		} else {
			Intent intent = new Intent(this,
					StartGuidePageActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("homeStyle", homeStyle);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}


	/**
	 * Copies saved login fields into AppContants statics when has_login is true, with each missing
	 * key giving an empty string; nothing is reset when has_login is false.
	 */
	private void initUserInformation() {
		SharedPreferences sp = getSharedPreferences("THINK_O2O", MODE_PRIVATE);
		boolean has_login = sp.getBoolean("has_login", false);
		if (has_login) {
			AppContants.IS_LOGINED = true;
			// 记录登录和授权信息
			AppContants.LOGIN_USER_UID = sp.getString("login_uid", "");
			AppContants.LOGIN_USER_ROLE = sp.getString("login_role", "");
			AppContants.OAUTH_TOKEN_VALUE = sp.getString("oauth_token", "");
			AppContants.OAUTH_TOKEN_SECRET_VALUE = sp.getString("oauth_token_secret", "");
			// 预填收货人姓名
			AppContants.ORDER_SUBSCRIBE_USER_NAME = AppContants.LOGIN_USER_NAME = sp.getString("login_name","");
			// 预填收货人手机号码
			AppContants.ORDER_SUBSCRIBE_USER_PHONE = AppContants.LOGIN_USER_PHONE = sp.getString("login_phone", "");	
		} 
	}
}
