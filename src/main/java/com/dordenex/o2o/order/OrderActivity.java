/*
 * Hosts one order screen chosen by the intent extra "current_fragment": 0 is cancel, 1 complain, 2
 * comment, 3 pay and 4 detail. Each fragment receives the full intent extras as its arguments. Any
 * other value, including the -1 default when the key is absent, leaves the container empty.
 * Pressing back on the pay fragment finishes the whole activity instead of using the default back
 * handling.
 */
package com.dordenex.o2o.order;

import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.order.cancel.OrderCancelFragment;
import com.dordenex.o2o.order.pay.OrderPayFragment;

public class OrderActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switch (getIntent().getExtras().getInt("current_fragment", -1)) {
		case 0:
			replaceFragment(new OrderCancelFragment(), getIntent().getExtras(),
					0, false);
			break;
		case 1:
			replaceFragment(new OrderComplainFragment(), getIntent()
					.getExtras(), 0, false);
			break;
		case 2:
			replaceFragment(new OrderCommentFragment(), getIntent().getExtras(),
					0, false);
			break;
		case 3:
			replaceFragment(new OrderPayFragment(), getIntent().getExtras(), 0,
					false);
			break;
		case 4:
			replaceFragment(new OrderDetailFragment(), getIntent().getExtras(),
					0, false);
			break;
		default:
			break;
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}

	@Override
	public void onBackPressed() {
		if(getCurrentFragment() instanceof OrderPayFragment){
			this.finish();
		}
		else{
			super.onBackPressed();
		}
	}
}
