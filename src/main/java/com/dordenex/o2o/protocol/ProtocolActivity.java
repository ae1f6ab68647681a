/*
 * Hosts a ProtocolFragment in the shared useful_fragment layout, adding it through replaceFragment
 * in onCreate without an argument bundle.
 */
package com.dordenex.o2o.protocol;

import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;

/*
 * 服务人员协议类
 */
public class ProtocolActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		replaceFragment(new ProtocolFragment(), null, 0, false);
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}
}
