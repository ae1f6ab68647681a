/*
 * Hosts the merchant detail page. On creation it places a MerchantDetailPageFragment, given this
 * activity's intent extras, into the useful_fragment layout. After a login completes it opens
 * SubscribeActivity.
 */
package com.dordenex.o2o.merchant;

import android.content.Intent;
import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.merchant.detail.MerchantDetailPageFragment;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;

public class MerchantActivity extends BaseActivity{
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new MerchantDetailPageFragment(), getIntent().getExtras(), 0, false);
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}
	
	@Override
	protected void doNextAfterLogin() {
		Intent intent = new Intent(MerchantActivity.this,SubscribeActivity.class);
		Bundle bundle = new Bundle();
		// The type code goes in as a string extra under the key "type" for SubscribeActivity to
		// read.
		bundle.putString("type","10014");
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
