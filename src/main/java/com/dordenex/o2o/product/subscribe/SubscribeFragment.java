/*
 * Shows the first subscription step, with the chosen service time and address taken from the
 * fragment's arguments. When the host is SubscribeActivity and a shortcut type id is set, the
 * address row opens the address picker. The fragment registers itself with the host activity as
 * IBundler, so the host can later collect the entered values through getBundle.
 */
package com.dordenex.o2o.product.subscribe;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.order.address.OrderAddressFragment;
import com.dordenex.o2o.product.ProductActivity;

public class SubscribeFragment extends BaseFragment implements IBundler {
	private TextView tv_select_time;
	private TextView tv_select_address;
	private String shortCutTypeid;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		tv_select_time = (TextView) newsLayout.findViewById(R.id.tv_select_time);
		tv_select_address = (TextView) newsLayout.findViewById(R.id.tv_select_address);
		// The address row only becomes clickable under SubscribeActivity with a non-null type id;
		// with any other host, tapping it does nothing.
		if(getActivity() instanceof SubscribeActivity){
			SubscribeActivity activity = (SubscribeActivity)getActivity();
			shortCutTypeid = activity.getType();
			if (shortCutTypeid != null){
				// A fresh SubscribeFragment is recorded as the previous fragment, and the picker
				// receives this fragment's arguments.
				tv_select_address.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 打开地址选择界面
						((BaseActivity)getActivity()).setPreFragment(new SubscribeFragment());
						((BaseActivity)getActivity()).replaceFragment(new OrderAddressFragment(),
								SubscribeFragment.this.getArguments(), 0, true);
					}
				});
			}
		}
		Bundle bundle = getArguments();
		if(bundle!=null){
			tv_select_time.setText(bundle.getString("selected_time"));
			// A missing or empty address shows the hint instead of any text, so getBundle later
			// sees empty text and leaves the address out.
			if(TextUtils.isEmpty(bundle.getString("selected_address"))
					||"".equals(bundle.getString("selected_address"))){
				tv_select_address.setHint("预约服务地址");
			}else{
				tv_select_address.setText(bundle.getString("selected_address"));
			}
		}else{
			tv_select_address.setHint("预约服务地址");
		}
		((BaseActivity)getActivity()).setBaseInterface(this);
		setStyle((TextView) newsLayout.findViewById(R.id.tv_next_step));
		return newsLayout;
	}
	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back,
				"添加服务时间和地址", 0, "", 0, 0);
	}
	@Override
	public void onDrawableRightClick(View view) {
		// Under SubscribeActivity the whole flow is closed; a host that is neither
		// SubscribeActivity nor ProductActivity gets no action.
		if(getActivity() instanceof SubscribeActivity){
			((SubscribeActivity)getActivity()).finish();
		}else if(getActivity() instanceof ProductActivity){
			((ProductActivity)getActivity()).getPreFragment();
			((ProductActivity)getActivity()).getPreFragment();
		}
	}
	@Override
	public void onLeftViewClick(View view) {
		// The left title-bar button behaves the same way as the right one.
		if(getActivity() instanceof SubscribeActivity){
			((SubscribeActivity)getActivity()).finish();
		}else if(getActivity() instanceof ProductActivity){
			((ProductActivity)getActivity()).getPreFragment();
			((ProductActivity)getActivity()).getPreFragment();
		}
	}
	@Override
	protected int loadLayout() {
		return R.layout.subscribe_step_one;
	}
	@Override
	public Object doHttpRequest(int msg) {
		return null;
	}
	@Override
	public void updateFragmentUI(Message msg) {

	}
	@Override
	public Bundle getBundle() {
		// The time is always stored, as an empty string when nothing is shown. The address is
		// stored only when it has text, with a leading space; for example, "Main St" is stored as
		// " Main St". A shown hint is not text, so it adds nothing.
		Bundle bundle = new Bundle();
		if(tv_select_time.getText()!=null){
			bundle.putString("selected_time", ""+tv_select_time.getText());
		}
		if(tv_select_address.getText()!=null && !TextUtils.isEmpty(tv_select_address.getText().toString())){
			bundle.putString("selected_address", " " + tv_select_address.getText());
		}
		// The area id and the city name are copied only when they are present in the arguments,
		// while the type id is always put, even when it is null.
		if(getArguments()!=null && getArguments().getString("selected_area_last_id") != null){
			bundle.putString("selected_area_last_id", getArguments().getString("selected_area_last_id"));
		}
		bundle.putString("shortCutTypeid", shortCutTypeid);
		if(getArguments()!=null && getArguments().getString("selected_city_name") != null){
			bundle.putString("selected_city_name", getArguments().getString("selected_city_name"));
		}
		return bundle;
	}
	@Override
	protected View getLoadingView() {
		// This screen has no loading view.
		return null;
	}

}
