/*
 * Shows an advert by placing an AdvertVebViewFragment through replaceFragment, handing on the
 * launching intent's extras, inside the useful_fragment layout.
 */
package com.dordenex.o2o.home.advert;

import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;

/**
 * 广告展示
 */
public class AdvertWebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new AdvertVebViewFragment(), getIntent().getExtras(), 0, false);
	}// onCreate()

	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}// loadLayout()

}// AdvertWebViewActivity
