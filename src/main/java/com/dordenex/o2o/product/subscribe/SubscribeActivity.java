/*
 * Hosts the subscription flow in one fragment container, starting with SubscribeFragment and
 * giving it the launch extras as its arguments. It keeps the shortcut type id and the chosen city
 * id for its fragments to read. It also writes an address picked on another screen back into the
 * address form.
 */
package com.dordenex.o2o.product.subscribe;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.order.address.OrderAddressFragment;

public class SubscribeActivity extends BaseActivity{

	private String cityId;
	private String typeId;
	private BaseFragment baseFragment;
	
	public SubscribeActivity(){
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Null when the launching intent carries no "shortCutTypeid"; SubscribeFragment only makes
		// the address row clickable when this is non-null.
		typeId = getIntent().getStringExtra("shortCutTypeid");
		if(baseFragment == null){
			baseFragment = new SubscribeFragment();
			addFragment(baseFragment, getIntent().getExtras(),R.id.common_fragment);
		}
		else{
			showFragment(baseFragment);
		}
			
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getType(){
		return typeId;
	}

	private String cityAndArea;

	public String getCityAndArea(){
		return cityAndArea;
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This runs only for the address-picked result while OrderAddressFragment is showing; the
		// city id is stored here and also under "selected_area_last_id", the key that the list and
		// subscribe fragments read.
		if(resultCode == AppContants.SELECTED_USEFULADDRESS && this.getCurrentFragment() instanceof OrderAddressFragment){
			TextView tv_select_area=(TextView)findViewById(R.id.tv_select_area);
			EditText et_input_address=(EditText)findViewById(R.id.et_input_address);
			this.cityId = data.getStringExtra("cityId");
			getCurrentFragment().getArguments().putString("selected_area_last_id", cityId);
			if(AppContants.SELECTED_USEFUL_CITYANDAREA !=null && AppContants.SELECTED_USEFUL_STREET != null){
				tv_select_area.setText(AppContants.SELECTED_USEFUL_CITYANDAREA);
				et_input_address.setText(AppContants.SELECTED_USEFUL_STREET);
				// These globals are cleared after use so that a later result does not apply a
				// stale area and street again.
				AppContants.SELECTED_USEFUL_CITYANDAREA=null;
				AppContants.SELECTED_USEFUL_STREET=null;
			}
		}
	}

	@Override
	public void onBackPressed() {
		// On the first step, back closes the whole activity instead of popping a fragment.
		if(this.getCurrentFragment() instanceof SubscribeFragment)
		{
			this.finish();
		}
		else 
			super.onBackPressed();
	}
}
