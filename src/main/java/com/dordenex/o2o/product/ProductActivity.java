/*
 * Hosts the product list. On creation it puts a ProductListFragment in place and passes along the
 * Intent extras. When a login started for result comes back, it opens the subscribe screen.
 */
package com.dordenex.o2o.product;

import android.content.Intent;
import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.product.list.ProductListFragment;
import com.dordenex.o2o.product.subscribe.SubscribeActivity;

public class ProductActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		replaceFragment(new ProductListFragment(), getIntent().getExtras(), 0, false);
	}

	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK combined with request code 3 reaches doNextAfterLogin. Every other pair,
		// including a cancelled result, does nothing here.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case 3:
				doNextAfterLogin();
				break;
			default:
				break;
			}
		default:
			break;
		}
	}

	@Override
	protected void doNextAfterLogin() {
		LogUtils.debugInfo("aaaa", "ProductActivity  doNextAfterLogin");
		Intent intent = new Intent(this, SubscribeActivity.class);
		startActivity(intent);
	}
}
