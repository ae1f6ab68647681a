/*
 * Shows a paged order list filtered by tab, and runs delete, confirm, cancel and the
 * payment-result report against the order API. Every network call runs on a background Thread or
 * AsyncTask. Results come back on the UI thread through mHandler, keyed by AppContants message
 * codes, or through onPostExecute, and both update orderListData and orderListAdapter. The order
 * being acted on travels in the static AppContants.SELECTED_ORDER, set in onItemClick, so delete
 * and confirm need it to be set and still present in the list. loadListView creates the list,
 * adapter and paging proxy that every later step uses.
 */
package com.dordenex.o2o.order.list;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.tab.AbstractListViewWithTabFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomProgressDialog;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.BaseResultStatus;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.utils.KeyUtils;
import com.dordenex.o2o.utils.ToastUtils;
import com.dordenex.o2o.wxapi.simcpux.ReceiverBack;
import com.dordenex.o2o.wxapi.simcpux.WeiXinPayReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 订单列表界面
 * 
 */
public class OrderListFragment extends AbstractListViewWithTabFragment implements ReceiverBack {

	private OrderListAdapter orderListAdapter;
	private AutoListViewProxy proxy;
	private List<Order> orderListData;
	private String orderStatus = "";
	private CustomProgressDialog progressDialog;
	private WeiXinPayReceiver receiver;
	private int mMaxItem = 20;

	/**
	 * Built without a Looper argument, so it handles messages on the thread that created the
	 * fragment. Messages arriving after the fragment has lost its activity are dropped.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case AppContants.GET_ORDER_LIST: {
				// 获取订单列表
				dismissLoadingView();
				lv_list.onRefreshComplete();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> orderMap = (Map<String, Object>) msg.obj;
					// arg1 is 0 for a first-page load (initial load, tab switch, pull-down or
					// showFragmentInit) and 1 for load-more, so only a first-page reply replaces
					// the existing rows.
					if (msg.arg1 == 0) {
						// 下拉刷新
						orderListData.clear();
						orderListAdapter.notifyDataSetChanged();
					}
					@SuppressWarnings("unchecked")
					List<Order> orderList = (List<Order>) orderMap.get("orderlist");
					// A reply whose map holds no "orderlist" entry changes nothing beyond the
					// first-page clear above.
					if (orderList != null) {
						if (orderList.size() > 0) {
							// The paging proxy advances only for a non-empty page, so an empty
							// reply never moves it forward.
							proxy.addPageOneStep();
							orderListData.addAll(orderList);
							orderListAdapter.notifyDataSetChanged();
						} else {
							if (msg.arg1 == 1) {
								// 加载更多
								ToastUtils.show(getActivity(), "没有更多了", Toast.LENGTH_SHORT);
							} else {
								// 刷新
								ToastUtils.show(getActivity(), "暂无订单", Toast.LENGTH_SHORT);
							}
						}
					}
				} else {
					// A null reply counts as a network failure and empties the list even during
					// load-more.
					orderListData.clear();
					orderListAdapter.notifyDataSetChanged();
					ToastUtils.show(getActivity(), "网络出现异常", Toast.LENGTH_SHORT);
				}

				break;
			}
			case AppContants.DELETE_ORDER: {
				// Delete and confirm results arrive as Boolean; this is the same dispatch that
				// updateFragmentUI performs.
				updateAdapterAfterDelete((Boolean) msg.obj);
			}
				break;
			case AppContants.CONFIRM_ORDER:
				isUpdateAdapter((Boolean) msg.obj);
				break;
			}
		}
	};

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", 0, "订单", 0, "",
				0, 0);

	}

	@Override
	public int getNumColumns() {
		return 4;
	}

	@Override
	public Object doHttpRequest(int msg) {
		return null;
	}

	/**
	 * 删除订单
	 */
	public void deleteOrder() {
		// Sends the request off the UI thread. The Boolean result comes back as DELETE_ORDER,
		// whose handler removes SELECTED_ORDER from the list.
		new Thread() {
			@Override
			public void run() {
				Message msg = mHandler.obtainMessage(AppContants.DELETE_ORDER);
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("order_id", AppContants.SELECTED_ORDER.getOrderId());
					jsonObj.put("order_sn", AppContants.SELECTED_ORDER.getOrderSn());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.obj = IApiFactory.getOrderApi().deleteOrder(jsonObj);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * 确认订单
	 */
	public void confirmOrder() {
		// Same pattern as deleteOrder. On success the handler moves SELECTED_ORDER to the
		// awaiting-comment status.
		new Thread() {
			@Override
			public void run() {
				JSONObject jsonObj = new JSONObject();
				Message msg = mHandler.obtainMessage(AppContants.CONFIRM_ORDER);
				try {
					jsonObj.put("order_id", AppContants.SELECTED_ORDER.getOrderId());
					jsonObj.put("order_sn", AppContants.SELECTED_ORDER.getOrderSn());

				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.obj = IApiFactory.getOrderApi().confirmOrder(jsonObj);
				msg.sendToTarget();
			}
		}.start();
	}

	/**
	 * 获取订单列表
	 * 
	 * @param mPage
	 */
	private Object getOrderList(String mPage) {
		// Blocking call, made only from GetOrderListThread. orderStatus is the current tab filter,
		// empty until a tab is clicked, and the first page is requested as "1".
		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("status", orderStatus);
			jsonObj.put("page", mPage);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IApiFactory.getOrderApi().getOrderLists(jsonObj);
	}

	@Override
	public void updateFragmentUI(Message msg) {
		// Handles delete and confirm results delivered through the base fragment, routed to the
		// same methods mHandler uses.
		switch (msg.what) {
		case AppContants.DELETE_ORDER: {
			updateAdapterAfterDelete((Boolean) msg.obj);
		}
			break;
		case AppContants.CONFIRM_ORDER:
			isUpdateAdapter((Boolean) msg.obj);
			break;
		}
	}

	private void updateAdapterAfterDelete(boolean isDelete) {
		if (isDelete) {
			// Finds the row chosen in onItemClick with List.indexOf, which compares with equals.
			int location = orderListData.indexOf(AppContants.SELECTED_ORDER);
			orderListData.remove(location);
			orderListAdapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), "订单已删除", Toast.LENGTH_SHORT).show();
		} else
			Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
	}

	private void isUpdateAdapter(boolean isUpdate) {
		if (isUpdate) {
			updateAdapter("待评价");
		} else {
			Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Changes the status on the shared SELECTED_ORDER object itself and writes it back at its
	 * index so the adapter redraws that row. For example, a confirm success sets the
	 * awaiting-comment status, which the adapter shows with a comment button.
	 */
	private void updateAdapter(String status) {
		int location = orderListData.indexOf(AppContants.SELECTED_ORDER);
		AppContants.SELECTED_ORDER.setOrderStatus(status);
		orderListData.set(location, AppContants.SELECTED_ORDER);
		orderListAdapter.notifyDataSetChanged();
	}

	@Override
	public void loadTabView() {
		initTabView(getTabData());
	}

	/**
	 * 获取Tab数据
	 */
	private List<String[]> getTabData() {
		List<String[]> listdata = new ArrayList<String[]>();
		// Four tab arrays are added, matching the 4 returned by getNumColumns.
		listdata.add(getResources().getStringArray(R.array.order_status_all));
		listdata.add(getResources().getStringArray(R.array.order_status_waiting_pay));
		listdata.add(getResources().getStringArray(R.array.order_status_ing));
		listdata.add(getResources().getStringArray(R.array.order_status_waiting_comment));
		return listdata;
	}

	@Override
	public void onTabItemClick(String tab) {
		// Registers the payment receiver on the first tab click, then resets the filter, rows and
		// paging before loading page "1" with the loading view.
		registerPayBroadcast();
		orderStatus = tab;
		orderListData.clear();
		orderListAdapter.notifyDataSetChanged();
		if (proxy != null) {
			proxy.initIndex();
		}
		getOrderList(0, "1", true);
	}

	/**
	 * 注册给微信客户端回调的广播
	 */
	private void registerPayBroadcast() {
		// 只注册一次，避免重复回调
		if (receiver != null) {
			return;
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("weixin.intent.pay.action");
		receiver = new WeiXinPayReceiver(getActivity());
		// Registered on the activity, so onDestroy must unregister it through the same activity.
		getActivity().registerReceiver(receiver, filter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Clicks that come too close together are ignored.
		if (!KeyUtils.isFastClick()) {

			// Click positions are one ahead of orderListData indexes, so position 1 selects the
			// first order.
			AppContants.SELECTED_ORDER = orderListData.get(position - 1);
			Bundle bundle = new Bundle();
			bundle.putInt("current_fragment",
					MainActivity.OrderCurrentFragment.OrderDetailFragment.ordinal());
			((MainActivity) getActivity()).startOrderActivity(bundle);
		}
	}

	@Override
	public void loadListView() {
		orderListData = new ArrayList<Order>();
		orderListAdapter = new OrderListAdapter(getActivity(), orderListData,(MainActivity) getActivity());
		proxy = new AutoListViewProxy(lv_list, getActivity());
		proxy.setOnAutoListViewListener(this);
		lv_list.setAdapter(orderListAdapter);
		// BOTH enables pull-down refresh and pull-up load-more, routed through the proxy to
		// onRefresh and onLoadData.
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		getOrderList(0, "1", true);
	}
	
	private void getOrderList(int isLoadMore,String mPage,boolean isShowLoadingView){
		// A new load starts only when the loading view is not showing, so a second request cannot
		// start while a first-page load that showed the view is running.
		if(!getLoadingViewIsShowing()){
			if(isShowLoadingView){
				showLoadingView();
			}
			new GetOrderListThread(isLoadMore,mPage+"").start();
		}
	}

	@Override
	public void onRefresh(int startIndex) {
		getOrderList(0, "1", false);
	}

	@Override
	public void onLoadData(Object obj,int page) {
		// Load-more passes the proxy's page number as a string, with arg1 1, so the rows are
		// appended.
		getOrderList(1, page+"", false);
	}

	/**
	 * Carries isLoadMore into msg.arg1 so the handler can tell a replacing load from an appending
	 * one.
	 */
	class GetOrderListThread extends Thread {
		private int isLoadMore;
		private String mPage;

		public GetOrderListThread(int isLoadMore, String mPage) {
			super();
			this.isLoadMore = isLoadMore;
			this.mPage = mPage;
		}

		@Override
		public void run() {
			super.run();
			Message msg = mHandler.obtainMessage(AppContants.GET_ORDER_LIST);
			msg.obj = getOrderList(mPage);
			msg.arg1 = isLoadMore;
			msg.sendToTarget();
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is non-null only if registerPayBroadcast ran.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}

	}

	@Override
	public void onReceiverResult(Intent intent, String message) {
		if (getActivity() != null && getActivity() instanceof MainActivity) {
			// The activity's progress dialog is dismissed whatever the payment outcome.
			ProgressDialog dialog = ((MainActivity) getActivity()).getProgressDialog();
			if (dialog != null) {
				dialog.dismiss();
			}
		}

		if (intent.hasExtra("resultCode")) {
			int resultCode = intent.getIntExtra("resultCode", -1);
			// Without a "resultCode" extra nothing further happens. Any nonzero code reports
			// failure.
			if (resultCode != 0) {
				ToastUtils.show(getActivity(), "支付失败", Toast.LENGTH_SHORT);
			} else {
				// Only code 0 reports to the server, sending the order number stored in
				// SELECTED_ORDER_SN_PAY with trade_status "0".
				getPayResultToClient(AppContants.SELECTED_ORDER_SN_PAY, resultCode + "");
			}
		}
	}

	/**
	 * 回调客户端
	 * 
	 * @param order_sn
	 * @param trade_status
	 */
	public void getPayResultToClient(String order_sn, String trade_status) {
		// An empty or null order number is only logged, and no request is sent.
		if (TextUtils.isEmpty(order_sn)) {
			Log.i("devlog", "回调订单号不存在");
		} else {
			new PayResultBackTask().execute(order_sn, trade_status);
		}
	}

	class PayResultBackTask extends AsyncTask<String, Void, BaseResultStatus> {
		@Override
		protected BaseResultStatus doInBackground(String... params) {
			JSONObject requestMessage = new JSONObject();
			try {
				// params[0] is the order number and params[1] the trade status, in the order
				// passed to execute.
				requestMessage.put("order_sn", params[0]);
				requestMessage.put("trade_status", params[1]);
				return IApiFactory.getOrderApi().getNotifyUrl(requestMessage);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

		}

		@Override
		protected void onPostExecute(BaseResultStatus result) {
			// The success toast is skipped when the fragment no longer has an activity.
			super.onPostExecute(result);
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 关闭订单
	 */
	public void cancelOrder(final int from,final String orderId, String orderSn, String removeCause) {
		// from picks the follow-up on success: 1 removes the order from this list by id, and 2
		// pops the back stack if it has entries. Any other value only shows the toast.
		new AsyncTask<String, Integer, Boolean>() {
			@Override
			protected Boolean doInBackground(String... params) {

				JSONObject jsonObj = new JSONObject();

				try {
					jsonObj.put("order_id", params[0]);
					jsonObj.put("order_sn", params[1]);
					jsonObj.put("remove_cause", params[2]);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The params arrive in execute's order: orderId, orderSn, removeCause.
				return IApiFactory.getOrderApi().cancelOrder(jsonObj);
			}

			@Override
			protected void onPostExecute(Boolean result) {

				if (getActivity() == null) {
					return;
				}
				if (result) {
					// 刷新删除的订单
					if(from==1){
						refreshDeleteOrder(orderId);
					}else if(from==2){
						if(getActivity().getSupportFragmentManager().getBackStackEntryCount()>0){
							getActivity().getSupportFragmentManager().popBackStack();
						}
					}
					ToastUtils.show(getActivity(), "取消订单成功", Toast.LENGTH_SHORT);
				} else {
					ToastUtils.show(getActivity(), "取消订单失败", Toast.LENGTH_SHORT);
				}
			}
		}.execute(orderId, orderSn, removeCause);
	}

	/**
	 * 刷新订单列表
	 * @param orderId
	 */
	private void refreshDeleteOrder(String orderId) {
		if (orderListData != null) {
			// Removes only the first row whose id matches, ignoring case. The adapter is notified
			// even when nothing matched.
			for (int i = 0; i < orderListData.size(); i++) {
				Order order = orderListData.get(i);
				if (orderId.equalsIgnoreCase(order.getOrderId())) {
					orderListData.remove(i);
					break;
				}
			}
			refreshData();
		}
	}
	
	/**
	 * 刷新适配器
	 */
	private void refreshData() {
		if (orderListAdapter != null) {
			orderListAdapter.notifyDataSetChanged();
		}
	}
	
	
	private void showProgressDialog(){
		// Shows the dialog only while the activity's flag at index 2 is false. It creates the
		// dialog once and reuses it afterwards.
		if(!((MainActivity)getActivity()).getIsShowFragment()[2]){
			if(progressDialog==null){
				progressDialog = CustomProgressDialog.newInstance(getActivity());
			}
			if(progressDialog!=null&&!progressDialog.isShowing()){
				progressDialog.show();
			}	
		}
	}
	
	private void dismissProgressDialog(){
		if(progressDialog!=null){
			progressDialog.dismiss();
		}
	}

	@Override
	protected View getLoadingView() {
		return lv_list;
	}
	
	private boolean isDataNull(){
		// True when the list was never created or holds no orders.
		return (orderListData==null||(orderListData!=null&&orderListData.size()==0));
	}
	
	@Override
	public void showFragmentInit() {
		super.showFragmentInit();
		// Reloads page "1" on show only when there are no rows and no load is showing the loading
		// view.
		if(isDataNull()){
			if(!getLoadingViewIsShowing()){
				getOrderList(0, "1", true);
			}	
		}
	}

}
