/*
 * Builds the product detail page. A background thread fetches the full product by id, and
 * MyHandler brings the result back to the fragment's thread. loadPageUIData then sets the collect
 * icon, embeds a ProductDetailFragment and a MerchantDetailFragment, and stores the product in
 * AppContants.ORDER_PRODUCT. The title bar's right view carries a collect drawable and a share
 * drawable, and the subscribe button either opens payment or asks for login. The fields product,
 * productId and isCollected are written by these threads and callbacks and read by the share,
 * collect and subscribe actions.
 */
package com.dordenex.o2o.product.detail;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.login.LoginActivity;
import com.dordenex.o2o.merchant.detail.MerchantDetailFragment;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.order.pay.OrderPayFragment;
import com.dordenex.o2o.utils.OneKeyShareUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductDetailPageFragment extends BaseFragment implements View.OnClickListener {

	private boolean isCollected = false;
	private Product product;
	private String shortCutTypeid;
	private String productId;
	/**
	 * It is created together with the fragment, so the no-argument Handler constructor binds it to
	 * the looper of the thread that built the fragment.
	 */
	private MyHandler mhandler = new MyHandler();
	private TextView tv_left,tv_titlebar_right, tv_subscribe;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		tv_titlebar_right = (TextView)newsLayout.findViewById(R.id.tv_right);
		this.tv_subscribe = (TextView)newsLayout.findViewById(R.id.tv_subscribe);
		tv_left = (TextView)newsLayout.findViewById(R.id.tv_left);
		// shortCutTypeid stays null unless the argument is a non-empty string, and onClick uses
		// that null to choose between the payment page and login.
		if (getArguments().getString("shortCutTypeid") != null && !getArguments().getString("shortCutTypeid").equals("")) {
			shortCutTypeid = getArguments().getString("shortCutTypeid");
		}

		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("produce_id", ((Product) getArguments().getParcelable("selected_product")).getProductId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The field is overwritten with the server result, which may be null;
				// showOneKeyShare checks for that before sharing.
				product = IApiFactory.getProductApi().getProductDetail(jsonObj);
				Message msg = mhandler.obtainMessage();
				msg.obj = product;
				msg.what = AppContants.GET_PRODUCT_DETAIL;
				msg.sendToTarget();
			}

		}).start();

		final TextView tv_subscribe  =(TextView) newsLayout.findViewById(R.id.tv_subscribe);
		tv_subscribe.setOnClickListener(this);

		if (AppContants.TitleBar_BackgroundColor != -1) {
			tv_subscribe.setBackgroundColor(AppContants.TitleBar_BackgroundColor);
		}
		return newsLayout;
	}

	@Override
	public void initTitleBar(View view) {
		super.initTitleBar(view);

	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_product_page_detail;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_subscribe:
				// With a shortcut type id, the current arguments go straight to OrderPayFragment.
				// Otherwise login is started with the ordinal of REQUEST_CODE.SUBSCRIBE as the
				// request code.
				if (shortCutTypeid!=null){
					((BaseActivity)getActivity()).replaceFragment(new OrderPayFragment(), getArguments(), 0, true);
				}else {
					((BaseActivity)getActivity()).loginApp(BaseFragment.REQUEST_CODE.SUBSCRIBE.ordinal());
				}
				break;
			default:
				break;
		}
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "详情", 0, "", R.drawable.titlebar_uncollected, R.drawable.titlebar_unshared);
	}

	@Override
	public void onDrawableLeftClick(View view) {
		addCollection(view);
	}

	@Override
	public void onDrawableRightClick(View view) {
		// A right-drawable tap on tv_left keeps the base behaviour. On tv_right, whose left
		// drawable is the collect icon, the tap opens the share sheet instead.
		if (view.getId()==R.id.tv_left){
			super.onDrawableRightClick(view);
		}else if(view.getId()==R.id.tv_right){
			showOneKeyShare();
		}
	}

	@Override
	public void onRightViewClick(View view) {
		super.onRightViewClick(view);

	}

	@Override
	public void onLeftViewClick(View view) {
		super.onLeftViewClick(view);

	}

	@Override
	public Object doHttpRequest(int msg) {
		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {
		switch (msg.what) {
			default:
				break;
		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Results arriving after the fragment is detached are dropped, because loadPageUIData
			// needs the activity.
			if (getActivity() == null) {
				return;
			}
			super.handleMessage(msg);
			// Only GET_PRODUCT_DETAIL is handled here; the CHANGE_PRODUCT_COLLECT_STATE message
			// sent by addCollection reaches no case and has no effect.
			switch (msg.what) {
				case AppContants.GET_PRODUCT_DETAIL:
					loadPageUIData((Product) msg.obj);
					break;
			}
		}
	}

	/**
	 * 加载controller布局数据和fragment布局数据
	 */
	private void loadPageUIData(Product product) {
		if (product == null) {
			LogUtils.debugInfo("aaaa", "null...");
		} else {
			productId = product.getProductId();
			Bundle bundle = new Bundle();
			bundle.putParcelable("selected_product", product);
			bundle.putParcelable("selected_merchant", product.getMerchant());
			// Sets the collect icon from the server flag and syncs isCollected, so the first tap
			// in addCollection toggles from the loaded state.
			refreshTitleBar(product.isCollected());
			((BaseActivity) getActivity()).addFragment(new ProductDetailFragment(), bundle, R.id.product_detail);
			// These two keys go into the bundle only after ProductDetailFragment is added and just
			// before MerchantDetailFragment is.
			bundle.putString("current_fragment", getClass().getSimpleName());
			bundle.putString("NO_show_tags", "no_show_tags");
			((BaseActivity) getActivity()).addFragment(new MerchantDetailFragment(), bundle, R.id.merchant_detail);
			// This is a static field shared across the app, and each successfully loaded product
			// overwrites it.
			AppContants.ORDER_PRODUCT = product;
		}
	}

	private void refreshTitleBar(boolean isCollected){
		this.isCollected = isCollected;
		if(isCollected){
			TitleBar.changeViewState(getActivity(), tv_titlebar_right, R.drawable.titlebar_collected, null, R.drawable.titlebar_unshared);
		}else {
			TitleBar.changeViewState(getActivity(), tv_titlebar_right, R.drawable.titlebar_uncollected, null, R.drawable.titlebar_unshared);
		}
	}

	private void showOneKeyShare() {
		if(product!=null && !TextUtils.isEmpty(product.getProductId())){
			String productInfo = product.getProductInfo();
			// Descriptions longer than 100 characters are cut to their first 100 for the share
			// callback, so a 150-character text keeps characters 0 to 99. Shorter or empty text
			// passes through unchanged.
			if(!TextUtils.isEmpty(productInfo)) {
				if(productInfo.length() > 100){
					productInfo = productInfo.substring(0, 100);
				}
			}

			String url = OneKeyShareUtils.BASE_SHARE_PRODUCT_URL + product.getProductId();
			OnekeyShare oks = new OnekeyShare();
			oks.setTitle(product.getProductName());
			oks.setText("产品详情：" + url);

			if (!TextUtils.isEmpty(product.getProductId())) {
				oks.setUrl(url);
			}

			oks.setSite("Thinko2o");
			oks.setSiteUrl("");
			oks.setSilent(false);

			oks.setShareContentCustomizeCallback(new OneKeyShareUtils.CustomShareStype(getActivity(), productInfo, product.getProductName(), url));
			oks.show(getActivity());
		}
	}
	public void addCollection(View view){
		if(AppContants.IS_LOGINED){
			// The icon and toast flip at once, before the server answers. The request carries only
			// type "0" and the product id with no target state, and its reply is not checked.
			if(isCollected){
				isCollected = false;
				TitleBar.changeViewState(getActivity(), (TextView)view, R.drawable.titlebar_uncollected, null, R.drawable.titlebar_unshared);
				Toast.makeText(getActivity(), "取消收藏!", Toast.LENGTH_SHORT).show();
			}else {
				isCollected = true;
				TitleBar.changeViewState(getActivity(), (TextView)view, R.drawable.titlebar_collected, null, R.drawable.titlebar_unshared);
				Toast.makeText(getActivity(), "收藏成功!", Toast.LENGTH_SHORT).show();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					JSONObject jsonObj = new JSONObject();
					try {
						jsonObj.put("type", "0");
						jsonObj.put("fid", productId);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					IApiFactory.getUserApi().changeCollectState(jsonObj);
					Message msg = mhandler.obtainMessage();
					msg.what = AppContants.CHANGE_PRODUCT_COLLECT_STATE;
					msg.sendToTarget();
				}

			}).start();
		}else {
			// Without login, the user is sent to LoginActivity with plain startActivity, so no
			// result comes back here to resume the collect action.
			Intent it = new Intent(getActivity(), LoginActivity.class);
			getActivity().startActivity(it);
		}
	}

	@Override
	protected View getLoadingView() {
		return null;
	}

}
