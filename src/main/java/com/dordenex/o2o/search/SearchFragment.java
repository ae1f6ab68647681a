/*
 * Runs a keyword search over either service staff (merchants) or products. Typing text shows two
 * choice rows that echo the keyword. Tapping one hides them, shows loading and asks the hosting
 * BaseActivity to send request 10014 (merchants) or 10005 (products). The same codes are handled
 * in doHttpRequest, which calls the matching API with the current text, and in updateFragmentUI,
 * which binds the returned list to the one shared ListView. Its click handler then opens a product
 * detail fragment or MerchantActivity. mlist and plist keep the last results for item clicks and
 * text edits.
 */
package com.dordenex.o2o.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.core.component.edittext.CustomEditText;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.merchant.MerchantActivity;
import com.dordenex.o2o.merchant.list.MerchantListAdapter;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;
import com.dordenex.o2o.product.list.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchFragment extends BaseFragment implements CustomEditText.ETDrawableRightListener, View.OnClickListener, TextWatcher {
	private CustomEditText ed_search;
	private List<Merchant> mlist;
	private List<Product> plist;
	private ListView merchantListView;
	private TextView tv_merchant;
	private TextView tv_product;
	private LinearLayout ll_view;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		TextView tv_cancel = (TextView) newsLayout.findViewById(R.id.tv_cancel);
		tv_cancel.setOnClickListener(this);
		ed_search = (CustomEditText) newsLayout.findViewById(R.id.ed_search);
		ed_search.setETDrawableRightListener(this);   
		// 添加监听
		ed_search.addTextChangedListener(this);
		ll_view = (LinearLayout) newsLayout.findViewById(R.id.ll_view);
		tv_merchant = (TextView) newsLayout.findViewById(R.id.tv_merchant);
		tv_product = (TextView) newsLayout.findViewById(R.id.tv_product);
		tv_merchant.setOnClickListener(this);
		tv_product.setOnClickListener(this);
		merchantListView = (ListView) newsLayout.findViewById(R.id.lv_merchant_list);
		return newsLayout;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				getActivity().finish();
				break;
			case R.id.tv_merchant:
				// The choice rows stay hidden until the text next changes to a non-empty value.
				ll_view.setVisibility(View.GONE);
				showLoadingView();
				((BaseActivity) getActivity()).sendHttpRequest(10014);
				break;
			case R.id.tv_product:
				ll_view.setVisibility(View.GONE);
				showLoadingView();
				((BaseActivity) getActivity()).sendHttpRequest(10005);
				break;
			default:
				break;
		}
		
	}

	@Override
	public void onETDrawableRightClick(View view) {
		((CustomEditText) view).setText("");
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_search;
	}
	
	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back , "搜索服务人员/服务产品", 0, "", 0 ,0);
	}

	@Override
	public Object doHttpRequest(int msg) {
		// Both cases read the search box when this runs, not when the choice was tapped. Any other
		// code returns null.
		switch (msg) {
		case 10005:
			return IApiFactory.getProductApi().getProductListByKeyWord(new JSONObject(), ed_search.getText().toString());
		case 10014:
			return IApiFactory.getMerchantApi().getMerchantListByKeyWord(new JSONObject(), ed_search.getText().toString());
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void updateFragmentUI(Message msg) {
		// Each branch dismisses loading and toggles the soft keyboard, then treats a null or empty
		// list as no results. toggleSoftInput flips the keyboard state rather than only hiding it.
		switch (msg.what) {
			case 10005:
				dismissLoadingView(); 
				InputMethodManager imms = (InputMethodManager) ((BaseActivity) getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
		        imms.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
		        // Kept in the field so the item click listener and onTextChanged see the same
		        // list.
		        plist = (List<Product>) msg.obj;
				if(plist == null || plist.size() <= 0) {  
					Toast.makeText(getActivity(), "抱歉，没有搜到您想要的内容！", Toast.LENGTH_LONG).show();
				} else {
					ProductListAdapter adapter = new ProductListAdapter(getActivity(), plist);
					merchantListView.setAdapter(adapter); 
					merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Product p = plist.get(position);
							Bundle bundle = new Bundle();
							// When arguments exist, that same Bundle gains the selected_product
							// key, so extras passed in from ActivitySearch reach
							// ProductDetailPageFragment too.
							if(getArguments() != null) {
								bundle = getArguments();
							}
							bundle.putParcelable("selected_product", p);
							((ActivitySearch) getActivity()).replaceFragment(new ProductDetailPageFragment(), bundle, 0, true);
						}
						
					});
				}
				break;
			case 10014:
				dismissLoadingView();
				InputMethodManager imm = (InputMethodManager) ((BaseActivity) getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
		        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				mlist = new ArrayList<Merchant>();
				mlist = (List<Merchant>) msg.obj;
				if(mlist == null || mlist.size() <= 0) {  
					Toast.makeText(getActivity(), "抱歉，没有搜到您想要的内容！", Toast.LENGTH_LONG).show();
				} else {
					MerchantListAdapter adapter = new MerchantListAdapter(getActivity(), mlist);
					merchantListView.setAdapter(adapter); 
					merchantListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle bundle = new Bundle();
							// Only the tapped Merchant is passed on; fragment arguments are not
							// forwarded here.
							bundle.putParcelable("selected_merchant", mlist.get(position));
							Intent intent = new Intent(getActivity(), MerchantActivity.class);
							intent.putExtras(bundle);
							getActivity().startActivity(intent);
						}
					});
				}
				break;
		}
	}

	@Override
	protected View getLoadingView() {
		// Hands the result list to the base class as the view used for loading state, where
		// ProtocolFragment returns null.
		return merchantListView;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Non-empty text empties both cached result lists and tells the current adapter its data
		// changed, so results for the old keyword are dropped. For example, typing after a product
		// search empties plist.
		if(ed_search.getText().toString().length() > 0) {
			if(mlist != null) {
				mlist.clear();
			}
			if(plist != null) {
				plist.clear();
			}
			if(merchantListView.getAdapter() != null) {
				((BaseAdapter) merchantListView.getAdapter()).notifyDataSetChanged();
			}
			// With the text abc, the rows read 服务人员：abc and 服务产品：abc.
			tv_merchant.setText("服务人员：" + ed_search.getText());
			tv_product.setText("服务产品：" + ed_search.getText());
			ll_view.setVisibility(View.VISIBLE);
		} else {
			// Empty text hides the choice rows, so a search cannot be started from them with an
			// empty keyword.
			ll_view.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
	
}
