/*
 * Hosts SearchFragment and passes the launching intent's extras on as its arguments. After a login
 * completes, it opens SubscribeActivity before running the base class's follow-up step.
 */
package com.dordenex.o2o.search;

import android.content.Intent;
import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;

public class ActivitySearch extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new SearchFragment(), getIntent().getExtras(), 0, false);
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}
	
	@Override
	protected void doNextAfterLogin() {
		Intent intent = new Intent(this, SubscribeActivity.class);
		startActivity(intent);
		super.doNextAfterLogin();
	}

}
