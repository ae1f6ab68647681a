/*
 * Shows the logged-in merchant's service products in a pull-to-refresh list, with an edit mode for
 * selecting and deleting products and a row tap that opens a product for editing. Network calls
 * run on background threads and post their results as messages to MyHandler, which changes plist,
 * the list behind the adapter, on the main thread. AutoListViewProxy callbacks drive paging: a
 * refresh asks for page 1 and clears plist first, while a load-more appends. The title bar's right
 * button toggles edit state, and deleting sends the adapter's selected ids, then on success
 * removes those products and resets both flags.
 */
package com.dordenex.o2o.merchant.product;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.merchant.business.LoadProductActivity;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.product.list.ProductListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商家服务产品管理页面
 */
public class ProductManageFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		AutoListViewProxy.OnAutoListViewLoadListener {

	/**
	 * Also returned by getLoadingView, so the loading view shown at startup covers this list.
	 */
	private PullToRefreshListView lv;

	/**
	 * Created in onCreateView on the main thread, before the first fetch, so worker threads always
	 * have a target to post to.
	 */
	private MyHandler mhandler;

	/**
	 * The last list fetched, written from worker threads; the rows on screen come from plist, not
	 * from this field.
	 */
	private List<Product> productList;

	private TextView tv_right;
	// 全选
	private TextView tv_select_all;
	private LinearLayout ll_select;
	// 是否是全选, false:未全选
	private boolean isSelectAll;
	private ProductListAdapter productListAdapter;
	/**
	 * Backing list of the adapter: the handler clears and appends to it, and onItemClick indexes
	 * into it.
	 */
	private List<Product> plist;
	private AutoListViewProxy proxy;
	// 是否是编辑状态, false:非编辑状态
	private boolean isEditState;

	@Override
	protected View getLoadingView() {
		return lv;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);

		mhandler = new MyHandler();
		ll_select = (LinearLayout) newsLayout.findViewById(R.id.ll_select);
		tv_select_all = (TextView) newsLayout.findViewById(R.id.tv_select_all);
		TextView tv_delete = (TextView) newsLayout
				.findViewById(R.id.tv_delete);
		tv_right = (TextView) newsLayout.findViewById(R.id.tv_right);
		LinearLayout ll_select = (LinearLayout) newsLayout
				.findViewById(R.id.ll_select);
		// Gives the select-all and delete bar the same colour as the title bar.
		ll_select.setBackgroundColor(AppContants.TitleBar_BackgroundColor);

		tv_select_all.setOnClickListener(this);
		tv_delete.setOnClickListener(this);

		lv = (PullToRefreshListView) newsLayout.findViewById(R.id.lv_list);
		// BOTH turns on pull-down refresh and pull-up load-more.
		lv.setMode(PullToRefreshBase.Mode.BOTH);

		showLoadingView(); // 加载视图
		setProductManagerAdapter();// 设置适配器
		// The adapter, plist and proxy must exist before this first fetch returns, because the
		// handler uses all three; page 1 with isRefresh true starts from an empty list.
		getProductList(1, true);

		return newsLayout;
	}

	/**
	 * 设置产品列表适配器
	 */
	private void setProductManagerAdapter() {
		plist = new ArrayList<Product>();
		productListAdapter = new ProductListAdapter(getActivity(), plist);
		// The proxy wraps the list and calls back onRefresh and onLoadData on this fragment.
		proxy = new AutoListViewProxy(lv, getActivity());
		proxy.setOnAutoListViewListener(this);
		lv.setAdapter(productListAdapter);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 获取产品列表
	 * 
	 * @param page
	 * @param isRefresh
	 */
	public void getProductList(final int page, final boolean isRefresh) {
		// The request runs off the main thread; arg1 is 1 for a refresh so the handler clears old
		// rows, and 0 to append, so loading page 3 adds rows below pages 1 and 2.
		new Thread(new Runnable() {
			@Override
			public void run() {
				LogUtils.debugInfo("aaaa", "获取产品列表1");
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("uid", AppContants.LOGIN_USER_UID);
					jsonObj.put("page", page);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A null result reaches the handler as a null obj and shows the network-failure
				// toast.
				productList = IApiFactory.getMerchantApi()
						.getMerchantProductList(jsonObj);
				Message msg = mhandler.obtainMessage();
				msg.arg1 = isRefresh ? 1 : 0;
				msg.obj = productList;
				msg.what = AppContants.GET_PRODUCT_LIST;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 右上角编辑点击事件
	 */
	@Override
	public void onRightViewClick(View view) {
		// With no rows, edit mode cannot be entered.
		if (plist == null || plist.size() == 0) {
			Toast.makeText(getActivity(), "没有数据可编辑", Toast.LENGTH_LONG).show();
			return;
		}

		// Leaving edit mode also clears select-all, so the next time edit mode is entered nothing
		// starts selected.
		if (isEditState) {
			isEditState = false;
			isSelectAll = false;
			((TextView) view).setText("编辑");
			refreshProductList(isSelectAll, isEditState);
			ll_select.setVisibility(View.GONE);
		} else {
			isEditState = true;
			((TextView) view).setText("取消");
			refreshProductList(isSelectAll, isEditState);
			ll_select.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		// The right-hand text starts as the edit label that onRightViewClick switches to cancel
		// and back.
		return TitleBar.newInstance(getActivity(), newsLayout, "",
				R.drawable.titlebar_back, "我的服务产品", 0, "编辑", 0, 0);
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_product_manage;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_select_all:
			// The click flips the flag: all selected becomes none, and none becomes all. setBounds
			// is needed because setCompoundDrawables draws with the drawable's own bounds.
			if (isSelectAll) { // 全选 //点击后切换
				tv_select_all.setText("全选");
				Drawable drawableLeft = getActivity().getResources()
						.getDrawable(R.drawable.select_all_not_l);
				drawableLeft.setBounds(0, 0,
						drawableLeft.getIntrinsicWidth(),
						drawableLeft.getIntrinsicHeight());
				tv_select_all.setCompoundDrawables(drawableLeft, null, null,
						null);

				isSelectAll = false;
			} else {
				tv_select_all.setText("取消全选");
				Drawable drawableLeft = getActivity().getResources()
						.getDrawable(R.drawable.select_all_l);
				drawableLeft.setBounds(0, 0,
						drawableLeft.getIntrinsicWidth(),
						drawableLeft.getIntrinsicHeight());
				tv_select_all.setCompoundDrawables(drawableLeft, null, null,
						null);

				isSelectAll = true;
			}

			// 刷新列表
			refreshProductList(isSelectAll, isEditState);

			break;

		case R.id.tv_delete:
			// Requiring at least one selected id keeps the id string built in
			// doDeleteProductsRequest non-empty.
			if (productListAdapter == null
					|| productListAdapter.getProductIds() == null
					|| productListAdapter.getProductIds().size() == 0) {
				Toast.makeText(getActivity(), "请选择要删除的产品", Toast.LENGTH_LONG)
						.show();
				return;
			}
			delProduct();

			break;
		}
	}

	/**
	 * 删除产品方法
	 */
	public void delProduct() {
		// 子线程处理消息
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The Boolean result goes to the handler, which shows success or failure.
				boolean flag = (Boolean) doDeleteProductsRequest();
				Message msg = mhandler.obtainMessage();
				msg.obj = flag;
				msg.what = AppContants.DELETE_PRODUCT_LIST;
				msg.sendToTarget();
			}
		}).start();
	}

	/**
	 * 刷新产品列表的方法
	 * 
	 * @param isSelect
	 *            是否全选
	 * @param isEdit
	 *            是否编辑
	 */
	private void refreshProductList(boolean isSelect, boolean isEdit) {
		// Both flags go into the adapter before notifyDataSetChanged, so the redrawn rows show the
		// new state.
		productListAdapter.setSelectedAll(isSelect);
		productListAdapter.setEdited(isEdit);
		productListAdapter.notifyDataSetChanged();
	}

	@Override
	public Object doHttpRequest(int msg) {
		switch (msg) {
		// Builds a uid-only request with no page; any other message code returns null.
		case AppContants.GET_PRODUCT_LIST:
			LogUtils.debugInfo("aaaa", "获取产品列表。。。。");
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("uid", AppContants.LOGIN_USER_UID);
			} catch (JSONException e) {
				LogUtils.debugInfo("aaaa", "获取产品列表异常");
				e.printStackTrace();
			}
			productList = IApiFactory.getMerchantApi().getMerchantProductList(
					jsonObj);
			return productList;

		}
		return null;
	}

	/**
	 * 删除商户服务产品方法
	 * 
	 * @return
	 */
	private Object doDeleteProductsRequest() {

		JSONObject requestDeleteProduct = new JSONObject();

		try {

			// Joins the ids with commas, then drops the final comma: ids 12 and 15 give "12,15,"
			// and then "12,15". Relies on onClick having checked for at least one id.
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < productListAdapter.getProductIds().size(); i++) {
				sb.append(productListAdapter.getProductIds().get(i)).append(",");
			}

			requestDeleteProduct.put("produce_ids",
					sb.toString().subSequence(0, sb.toString().length() - 1));

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IApiFactory.getProductApi().deleteProducts(requestDeleteProduct);
	}

	/**
	 * 当拥有第二个全局消息处理机制 msg参数即处理机制的msg值 根据其值判断是否需要更新UI
	 */
	@Override
	public void updateFragmentUI(Message msg) {
		switch (msg.what) {
		case AppContants.GET_PRODUCT_LIST:
			LogUtils.debugInfo("aaaa", "更新列表。。。。");
			// A non-null result replaces the adapter with a new one over that list, which becomes
			// plist, so taps and later pages use the rows shown; null detaches the adapter.
			if (msg.obj != null) {
				plist = (List<Product>) msg.obj;
				productListAdapter = new ProductListAdapter(getActivity(), plist);
				lv.setAdapter(productListAdapter);
			} else {
				lv.setAdapter(null);
			}
			break;

		}
	}

	public class MyHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Messages that arrive after the fragment is detached are dropped, since the toasts
			// and resources below need an activity.
			if (getActivity() == null) {
				return;
			}
			super.handleMessage(msg);
			switch (msg.what) {
			case AppContants.GET_PRODUCT_LIST:
				// Loading view and refresh indicator stop whether or not the fetch succeeded.
				dismissLoadingView();
				lv.onRefreshComplete();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					List<Product> newData = (List<Product>) msg.obj;
					// A refresh also clears the adapter's selection map, so no stale selections
					// stay on the new rows.
					if (msg.arg1 == 1) {
						productListAdapter.cleanMapState();
						plist.clear();
					}
					// The proxy's page count moves forward only when a page returns rows.
					if (newData.size() > 0) {
						proxy.addPageOneStep();
						plist.addAll(newData);
					}
					productListAdapter.notifyDataSetChanged();

				} else {
					Toast.makeText(getActivity(),
							getResources().getString(R.string.network_failure),
							Toast.LENGTH_LONG).show();
				}
				break;

			// 删除产品
			case AppContants.DELETE_PRODUCT_LIST:
				// On success, hides the selection bar and sets the title's right label back to
				// edit.
				if (msg.obj != null && (Boolean) msg.obj) {
					// 状态恢复
					ll_select.setVisibility(View.GONE);
					TitleBar.changeViewState(getActivity(), tv_right, 0,
							"编辑", 0);

					// 删除adapter里的数据
					for (String productId : productListAdapter
							.getProductIds()) {
						// Each selected id is matched without regard to case against the adapter's
						// product list, and the matching product is removed from it.
						for (int i = 0; i < productListAdapter
								.getAllProducts().size(); i++) {
							if (productId
									.equalsIgnoreCase(productListAdapter
											.getAllProducts().get(i)
											.getProductId())) {
								productListAdapter.getAllProducts().remove(
										i);
							}
						}
					}
					// Resets the flags and the adapter so the list leaves edit mode with nothing
					// selected.
					isSelectAll = false;
					isEditState = false;
					// 清除adapter map值
					productListAdapter.cleanMapState();
					productListAdapter.setSelectedAll(isSelectAll);
					productListAdapter.setEdited(isEditState);
					productListAdapter.notifyDataSetChanged();

					Toast.makeText(getActivity(), "删除成功！",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "删除失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// 列表显示的是plist, 位置需减去下拉头
		Product p = plist.get(position - 1);
		Bundle bundle = new Bundle();
		bundle.putParcelable("product", p);
		List<String> tags = p.getProductTags();
		// putStringArrayList needs an ArrayList, so the product's tags are copied into one.
		ArrayList<String> list = new ArrayList<String>();
		list.addAll(tags);
		bundle.putStringArrayList("tags", list);

		Intent intent = new Intent(getActivity(), LoadProductActivity.class);
		intent.putExtras(bundle);
		// The product and its tags go to the edit screen under request code EDIT_PRODUCT.
		startActivityForResult(intent, AppContants.EDIT_PRODUCT);
	}

	@Override
	public void onRefresh(int startIndex) {
		// A refresh always reloads page 1, whatever startIndex is.
		getProductList(1, true);
	}

	@Override
	public void onLoadData(Object response, int page) {
		// Load-more fetches the requested page and appends it (isRefresh false).
		getProductList(page, false);

	}

}
