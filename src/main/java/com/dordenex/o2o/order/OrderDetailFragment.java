/*
 * Shows the order held in the shared static AppContants.SELECTED_ORDER and offers the actions its
 * status allows. onCreateView fills the order, user and product fields, shows the cancel reason
 * only for status "待取消", then binds the action buttons and runs loadOrderStatus. That method hides
 * the status buttons, attaches a fresh OrderStautsListener to each button, and re-shows the ones
 * that match the status and the cancel and complain flags. cancelOrder, confirmOrder and
 * deleteOrder each post the order ids to the order API on an AsyncTask and report the outcome with
 * toasts. SELECTED_ORDER must be set before this fragment is created, because every step reads it.
 */
package com.dordenex.o2o.order;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.base.tab.OrderStautsListener;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailFragment extends BaseFragment {

	/**
	 * These seven buttons have their visibility set by loadOrderStatus from the order status.
	 */
	protected TextView tv_cancel_order;
	protected TextView tv_complain_order;
	protected TextView tv_confirm_order;
	protected TextView tv_pay_order;
	protected TextView tv_delete_order;
	protected TextView tv_subscribe_order;
	protected TextView tv_comment_order;

	/**
	 * These four buttons only get click listeners here; no method in this class changes their
	 * visibility.
	 */
	protected TextView tv_receive;
	protected TextView tv_rejust;
	protected TextView tv_agress_cancel;
	protected TextView tv_rejust_cancel;

	/**
	 * Holds the root view returned by the base class so it stays available after onCreateView.
	 */
	private View newsLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		// The three init calls only read SELECTED_ORDER and set views, so their order is free;
		// initOrderStatus must come before loadOrderStatus, which dereferences the button fields
		// it assigns.
		initOrderInfo(newsLayout);
		initUserInfo(newsLayout);
		initProductInfo(newsLayout);
		if ("待取消".equalsIgnoreCase(AppContants.SELECTED_ORDER
				.getOrderStatus())) {
			((TextView) newsLayout.findViewById(R.id.tv_cancel_reason))
					.setText(AppContants.SELECTED_ORDER.getCancelReason());
			((LinearLayout) newsLayout.findViewById(R.id.ll_cancel_reason))
					.setVisibility(View.VISIBLE);
		} else {
			((LinearLayout) newsLayout.findViewById(R.id.ll_cancel_reason))
					.setVisibility(View.GONE);
		}
		initOrderStatus(newsLayout);
		loadOrderStatus();

		return newsLayout;
	}

	/**
	 * Each value gets a Chinese label prefix; the status shown is the same raw string that
	 * loadOrderStatus compares.
	 */
	private void initOrderInfo(View newsLayout) {
		((TextView) newsLayout.findViewById(R.id.tv_order_id)).setText("订单号："
				+ AppContants.SELECTED_ORDER.getOrderSn());
		((TextView) newsLayout.findViewById(R.id.tv_order_state))
				.setText("订单状态："
						+ AppContants.SELECTED_ORDER.getOrderStatus());
		((TextView) newsLayout.findViewById(R.id.tv_order_time)).setText("订单时间："
				+ AppContants.SELECTED_ORDER.getOrderTime());
	}

	private void initUserInfo(View newsLayout) {
		((TextView) newsLayout.findViewById(R.id.tv_user_name))
				.setText(AppContants.SELECTED_ORDER.getUserName());
		((TextView) newsLayout.findViewById(R.id.tv_user_phone))
				.setText(AppContants.SELECTED_ORDER.getUserPhone());
		((TextView) newsLayout.findViewById(R.id.tv_subscribe_time))
				.setText(AppContants.SELECTED_ORDER.getServiceTime());
		((TextView) newsLayout.findViewById(R.id.tv_subscribe_address))
				.setText(AppContants.SELECTED_ORDER.getServiceAddress());
	}

	/**
	 * The picture is loaded through Universal Image Loader's shared instance, and prices get a
	 * leading ¥. tv_other_price joins the surcharge and the coupon, so values 5 and 10 render as
	 * "(附加费 ¥5 优惠券 ¥10)".
	 */
	private void initProductInfo(View newsLayout) {
		ImageView iv_product_img = ((ImageView) newsLayout
				.findViewById(R.id.iv_product_img));
		ImageLoader.getInstance().displayImage(
				AppContants.SELECTED_ORDER.getProduct().getProductPic(),
				iv_product_img);
		((TextView) newsLayout.findViewById(R.id.tv_product_name))
				.setText(AppContants.SELECTED_ORDER.getProduct()
						.getProductName());
		((TextView) newsLayout.findViewById(R.id.tv_product_price))
				.setText("¥"
						+ AppContants.SELECTED_ORDER.getProduct()
								.getProductPrice());
		((TextView) newsLayout.findViewById(R.id.tv_merchant_name))
				.setText(AppContants.SELECTED_ORDER.getProduct().getMerchant()
						.getMerchantName());
		((TextView) newsLayout.findViewById(R.id.tv_merchant_phone))
				.setText(AppContants.SELECTED_ORDER.getProduct().getMerchant()
						.getMerchantMobile());
		((TextView) newsLayout.findViewById(R.id.tv_price_info))
				.setText("¥"
						+ AppContants.SELECTED_ORDER.getOrderTotalPrice());
		((TextView) newsLayout.findViewById(R.id.tv_other_price))
				.setText("(附加费 ¥"
						+ AppContants.SELECTED_ORDER.getOrderOtherPrice()
						+ " 优惠券 ¥"
						+ AppContants.SELECTED_ORDER.getOrderCouponPrice() + ")");
	}

	/**
	 * Caches all eleven buttons; this must run before cleanOrderStatus or loadOrderStatus, which
	 * use these fields directly.
	 */
	private void initOrderStatus(View newsLayout) {
		tv_cancel_order = ((TextView) newsLayout
				.findViewById(R.id.tv_cancel_order));
		tv_complain_order = ((TextView) newsLayout
				.findViewById(R.id.tv_complain_order));
		tv_confirm_order = ((TextView) newsLayout
				.findViewById(R.id.tv_confirm_order));
		tv_pay_order = ((TextView) newsLayout.findViewById(R.id.tv_pay_order));
		tv_delete_order = ((TextView) newsLayout
				.findViewById(R.id.tv_delete_order));
		tv_subscribe_order = ((TextView) newsLayout
				.findViewById(R.id.tv_subscribe_order));
		tv_comment_order = ((TextView) newsLayout
				.findViewById(R.id.tv_comment_order));

		tv_receive = ((TextView) newsLayout.findViewById(R.id.tv_receive));
		tv_rejust = ((TextView) newsLayout.findViewById(R.id.tv_rejust));
		tv_agress_cancel = ((TextView) newsLayout
				.findViewById(R.id.tv_agress_cancel));
		tv_rejust_cancel = ((TextView) newsLayout
				.findViewById(R.id.tv_rejust_cancel));
	}

	/**
	 * Hides the seven status-driven buttons and gives all eleven a new OrderStautsListener bound
	 * to the current SELECTED_ORDER and host activity. Calling it again after the selected order
	 * changes rebinds every listener to the new order. The host must be a BaseActivity, or the
	 * cast throws ClassCastException.
	 */
	protected void cleanOrderStatus() {
		tv_cancel_order.setVisibility(View.GONE);
		tv_complain_order.setVisibility(View.GONE);
		tv_confirm_order.setVisibility(View.GONE);
		tv_pay_order.setVisibility(View.GONE);
		tv_delete_order.setVisibility(View.GONE);
		tv_subscribe_order.setVisibility(View.GONE);
		tv_comment_order.setVisibility(View.GONE);
		tv_cancel_order.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_complain_order.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_confirm_order.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_pay_order.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_delete_order.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_subscribe_order.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_comment_order.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_rejust.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_agress_cancel.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_rejust_cancel.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
		tv_receive.setOnClickListener(new OrderStautsListener(
				AppContants.SELECTED_ORDER, (BaseActivity) getActivity()));
	}

	/**
	 * Starts from a clean state, then shows buttons by status; a status that matches no branch
	 * leaves every status button hidden.
	 */
	protected void loadOrderStatus() {
		cleanOrderStatus();
		if ("等待接单".equalsIgnoreCase(AppContants.SELECTED_ORDER
				.getOrderStatus())
				|| "已付款".equalsIgnoreCase(AppContants.SELECTED_ORDER
						.getOrderStatus())) {
			// "1" hides the cancel button
			if("1".equalsIgnoreCase(AppContants.SELECTED_ORDER
					.getCancel())){
				tv_cancel_order.setVisibility(View.GONE);
			}
			else{
				tv_cancel_order.setVisibility(View.VISIBLE);
			}
			
		} else if ("已接单".equalsIgnoreCase(AppContants.SELECTED_ORDER
				.getOrderStatus())) {
			// For "已接单" with cancel "1" and complain "0", confirm and complain show while cancel
			// stays hidden. With cancel "0", confirm and cancel show and complain stays hidden.
			tv_confirm_order.setVisibility(View.VISIBLE);
			if ("1".equalsIgnoreCase(AppContants.SELECTED_ORDER
					.getCancel())) {
				tv_cancel_order.setVisibility(View.GONE);
			} else {
				tv_cancel_order.setVisibility(View.VISIBLE);
			}
			// The complain button needs both flags: cancel equal to "1" and complain equal to "0";
			// any other pair keeps it hidden.
			if ("1".equalsIgnoreCase(AppContants.SELECTED_ORDER
					.getCancel())
					&& "0".equalsIgnoreCase(AppContants.SELECTED_ORDER
							.getComplain())) {
				tv_complain_order.setVisibility(View.VISIBLE);
			}
		} else if ("待付款".equalsIgnoreCase(AppContants.SELECTED_ORDER
				.getOrderStatus())) {
			if ("1".equalsIgnoreCase(AppContants.SELECTED_ORDER
					.getCancel())) {
				tv_cancel_order.setVisibility(View.GONE);
			} else {
				tv_cancel_order.setVisibility(View.VISIBLE);
			}
			// The pay button always shows for this status; only the cancel button depends on the
			// cancel flag.
			tv_pay_order.setVisibility(View.VISIBLE);
		} else if ("已评价".equalsIgnoreCase(AppContants.SELECTED_ORDER
				.getOrderStatus())
				|| "已取消".equalsIgnoreCase(AppContants.SELECTED_ORDER
						.getOrderStatus())) {
			// Both of these statuses show the delete and subscribe buttons and nothing else.
			tv_delete_order.setVisibility(View.VISIBLE);
			tv_subscribe_order.setVisibility(View.VISIBLE);
		} else if ("待评价".equalsIgnoreCase(AppContants.SELECTED_ORDER
				.getOrderStatus())) {
			// Only the comment button is shown for this status.
			tv_comment_order.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_order_detail;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "",
				R.drawable.titlebar_back, "订单详情", 0, "", 0, 0);
	}

	/**
	 * No request codes are handled; this screen sends its requests through its own AsyncTasks
	 * instead.
	 */
	@Override
	public Object doHttpRequest(int msg) {
		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {
	}

	/**
	 * Runs the base handling first, then closes the host activity.
	 */
	@Override
	public void onDrawableRightClick(View view) {
		super.onDrawableRightClick(view);
		getActivity().finish();
	}

	/**
	 * Runs the cancel request off the UI thread. The three strings pass through execute and are
	 * read back by index as order_id, order_sn and remove_cause, so the argument order must match.
	 */
	public void cancelOrder(final int from, String orderId,
			String orderSn, final String removeCause) {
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
				return IApiFactory.getOrderApi().cancelOrder(jsonObj);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				// The fragment may be detached by the time the request finishes; returning early
				// keeps the toasts and finish from running without an activity.
				if (getActivity() == null) {
					return;
				}
				if (result) {
					// Only a from value of 2 closes the activity after a successful cancel.
					// Other values keep the screen open and just show the toast.
					if (from == 2) {
						getActivity().finish();
					}
					Toast.makeText(getActivity(), "取消订单成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(getActivity(), "取消订单失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute(orderId, orderSn, removeCause);
	}

	/**
	 * Confirms SELECTED_ORDER using its id and serial number. A true result shows a toast and
	 * finishes the activity. Only a null result shows the failure toast.
	 */
	public void confirmOrder() {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				JSONObject jsonObj = new JSONObject();
				try {
					// The ids are read in the background thread, so they reflect SELECTED_ORDER at
					// the moment the task runs, not when the button was pressed.
					jsonObj.put("order_id",
							AppContants.SELECTED_ORDER.getOrderId());
					jsonObj.put("order_sn",
							AppContants.SELECTED_ORDER.getOrderSn());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return IApiFactory.getOrderApi().confirmOrder(jsonObj);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					if ((Boolean) result && getActivity() != null) {
						Toast.makeText(getActivity(), "确认订单成功",
								Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				} else {
					Toast.makeText(getActivity(), "确认订单失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute();
	}

	/**
	 * Deletes SELECTED_ORDER the same way confirmOrder confirms it. A true result with an attached
	 * activity shows a toast and finishes; a null result shows the failure toast.
	 */
	public void deleteOrder() {
		new AsyncTask<Void, Void, Object>() {

			@Override
			protected Object doInBackground(Void... params) {
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("order_id",
							AppContants.SELECTED_ORDER.getOrderId());
					jsonObj.put("order_sn",
							AppContants.SELECTED_ORDER.getOrderSn());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The result is passed on as an Object, and onPostExecute casts it to Boolean only
				// after the null check.
				return IApiFactory.getOrderApi().deleteOrder(jsonObj);
			}

			@Override
			protected void onPostExecute(Object result) {
				if (result != null) {
					if ((Boolean) result && getActivity() != null) {
						Toast.makeText(getActivity(), "删除订单成功",
								Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				} else {
					Toast.makeText(getActivity(), "删除订单失败", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}.execute();
	}

	/**
	 * No loading view is supplied to the base class for this screen.
	 */
	@Override
	protected View getLoadingView() {
		return null;
	}
}
