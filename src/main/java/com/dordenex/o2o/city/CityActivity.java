/*
 * Hosts CityFragment and, when the back key is released, hands a city name to the caller as the
 * result before finishing.
 */
package com.dordenex.o2o.city;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.constant.AppContants;

public class CityActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new CityFragment(), null, 0, false);
	}

	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyUp(keyCode, event);
		}
		// The name falls back from the chosen city to the located city and then to a fixed
		// default, so the result always carries a non-null name.
		Intent intent = new Intent();
		String city_name = AppContants.CURRENT_CITY;
		if (city_name==null) {
			city_name = AppContants.DINGWEI_CITY;
		}
		if (city_name==null) {
			city_name = "北京市";
		}
		intent.putExtra("selected_city", city_name);
		setResult(AppContants.SELECTED_CITY, intent);
		finish();
		return true;
	}

}
