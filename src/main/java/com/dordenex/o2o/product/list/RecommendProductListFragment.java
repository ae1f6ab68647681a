/*
 * Shows a paged, pull-to-refresh list of recommended products for the selected product type and
 * area, and opens a product's detail page when its row is tapped. initView builds the list, the
 * paging proxy and the adapter around one shared productList, then requests page 1.
 * getSameTypeProductList runs the API call on a worker thread and posts the result to mHandler,
 * which either replaces or extends productList. AutoListViewProxy's refresh and load-more
 * callbacks go through the same fetch path, with page 1 for a refresh or the proxy's page for an
 * append.
 */
package com.dordenex.o2o.product.list;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.product.detail.ProductDetailPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendProductListFragment extends BaseFragment implements
		AutoListViewProxy.OnAutoListViewLoadListener, AdapterView.OnItemClickListener {
	private PullToRefreshListView lv_list;
	private AutoListViewProxy proxy;
	private ProductListAdapter adapter;
	private List<Product> productList;
	@Override
	public void updateFragmentUI(Message msg) {

	}

	/**
	 * Built with the no-argument constructor, so it is bound to the looper of the thread that
	 * constructs the fragment; list and adapter updates run there, not on the fetch thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case AppContants.GET_SAME_TYPE_PRODUCT_LIST:
				dismissLoadingView(); // 隐藏loading
				lv_list.onRefreshComplete();
				// A null or empty result leaves the list alone and does not advance the page, so
				// the next load-more asks for the same page again.
				if (msg.obj != null) {
					List<Product> newData = (List<Product>) msg.obj;
					if (newData.size() > 0) {
						proxy.addPageOneStep();
						// arg1 is 1 for a refresh, so page 1 replaces the old rows; for example, a
						// refresh returning 10 products leaves exactly those 10, while a load-more
						// appends to what is there.
						if (msg.arg1 == 1) {
							productList.clear();
						}
						productList.addAll(newData);
						adapter.notifyDataSetChanged();
					}
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	public void initView(View view) {
		super.initView(view);
		lv_list = (PullToRefreshListView) view.findViewById(R.id.lv_list);
		proxy = new AutoListViewProxy(lv_list, getActivity());
		proxy.setOnAutoListViewListener(this);
		showLoadingView(); // 显示loading
		// The list must exist before the adapter, because the adapter is given this same instance,
		// which the handler later changes before calling notifyDataSetChanged.
		productList = new ArrayList<Product>();
		adapter = new ProductListAdapter(getActivity(), productList);
		lv_list.setAdapter(adapter);
		lv_list.setOnItemClickListener(this);
		getSameTypeProductList(1, true);// 加载第一页数据
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_recommend_product_list;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back,
				"附近", 0, "", 0, 0);
	}

	@Override
	public Object doHttpRequest(int msg) {
		return null;
	}

	/**
	 * The type id comes from the global AppContants value and the area id from this fragment's
	 * arguments; isRefresh travels in msg.arg1 so the handler knows whether to clear first.
	 */
	private void getSameTypeProductList(final int mPage, final boolean isRefresh) {
		new Thread() {
			@Override
			public void run() {
				JSONObject requestMessage = new JSONObject();
				Message msg = mHandler.obtainMessage(AppContants.GET_SAME_TYPE_PRODUCT_LIST);
				try {
					requestMessage.put("type_id", AppContants.SELECTED_PRODUCT_TYPE_ID);
					requestMessage.put("arer_id", getArguments().getString("selected_area_last_id"));
					requestMessage.put("page", mPage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.arg1 = isRefresh?1:0;
				// This is a blocking call on the worker thread; a null result is allowed and is
				// filtered out in the handler.
				msg.obj = IApiFactory.getProductApi().getRecommendProductList(requestMessage);
				msg.sendToTarget();
			}
		}.start();
	}
	@Override
	public void onRefresh(int startIndex) {
		getSameTypeProductList(1,true);
	}
	@Override
	public void onLoadData(Object obj, int page) {
		getSameTypeProductList(page, false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// PullToRefreshListView counts its refresh header as row 0, so the tapped position is one
		// ahead of the data index.
		bundle.putParcelable("selected_product", productList.get(position-1));
		((BaseActivity)getActivity()).replaceFragment(new ProductDetailPageFragment(), bundle, 0, true);
	}
	@Override
	protected View getLoadingView() {
		return lv_list;
	}
}
