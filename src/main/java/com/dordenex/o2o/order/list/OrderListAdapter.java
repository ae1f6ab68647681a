/*
 * Decides which action buttons an order row shows from its status string, after the base adapter
 * has loaded the row. The three cancellable statuses share isCanCancel, which sets the cancel
 * button from the order's cancel flag.
 */
package com.dordenex.o2o.order.list;

import android.content.Context;
import android.view.View;

import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.tab.AbstractOrderListAdapter;
import com.dordenex.o2o.model.Order;

import java.util.List;

/**
 * 
 * 订单列表适配器，按订单状态显示操作按钮
 *
 */
public class OrderListAdapter extends AbstractOrderListAdapter {

	public OrderListAdapter(Context context, List<Order> orderList, BaseActivity instance) {
		super(context, orderList, instance);
	}

	@Override
	protected void loadOrderStatusViews(ViewHolder container, Order curOrder) {
		// The base call runs first. Afterwards this method only ever sets buttons VISIBLE, except
		// tv_cancel_order, which isCanCancel may set GONE, and a status matching no branch adds
		// nothing.
		super.loadOrderStatusViews(container, curOrder);
		String curOrderStatus = curOrder.getOrderStatus();
		if ("等待接单".equalsIgnoreCase(curOrderStatus) || "已付款".equalsIgnoreCase(curOrderStatus)) {
			// 等待接单，已付款
			isCanCancel(container, curOrder);
		} else if ("已接单".equalsIgnoreCase(curOrderStatus)) {
			// 已接单
			container.tv_confirm_order.setVisibility(View.VISIBLE);
			isCanCancel(container, curOrder);
			// The complaint button appears only when cancel is "1" and complain is "0", which is
			// the same cancel value for which isCanCancel hides the cancel button.
			if("1".equalsIgnoreCase(curOrder.getCancel())&&"0".equalsIgnoreCase(curOrder.getComplain())){
				container.tv_complain_order.setVisibility(View.VISIBLE);
			}
		} else if ("待付款".equalsIgnoreCase(curOrderStatus)) {
			// 待付款
			container.tv_pay_order.setVisibility(View.VISIBLE);
			isCanCancel(container, curOrder);
		} else if ("已评价".equalsIgnoreCase(curOrderStatus) || "已取消".equalsIgnoreCase(curOrderStatus)) {
			// 已评价，已取消
			container.tv_delete_order.setVisibility(View.VISIBLE);
			container.tv_subscribe_order.setVisibility(View.VISIBLE);
		} else if ("待评价".equalsIgnoreCase(curOrderStatus)) {
			// 待评价
			container.tv_comment_order.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A cancel flag of "1" hides the cancel button. Any other value, null included, shows it,
	 * because the comparison is called on the literal.
	 */
	private void isCanCancel(ViewHolder container,Order curOrder){
		//订单是否可取消
		if("1".equalsIgnoreCase(curOrder.getCancel())){
			container.tv_cancel_order.setVisibility(View.GONE);
		}else{
			container.tv_cancel_order.setVisibility(View.VISIBLE);
		}
	}
}
