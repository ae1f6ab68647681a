/*
 * Adapts the order list for the merchant screen. Each row starts from the parent's status views,
 * then shows the accept and reject pair for 等待接单 or 已付款, and the cancel pair for 待取消, the same
 * rule the detail screen applies.
 */
package com.dordenex.o2o.merchant.order;

import android.content.Context;
import android.view.View;

import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.tab.AbstractOrderListAdapter;
import com.dordenex.o2o.model.Order;

import java.util.List;

public class OrderManagerListAdapter extends AbstractOrderListAdapter {

    public OrderManagerListAdapter(Context context, List<Order> orderList,
            BaseActivity baseActivity) {
        super(context, orderList, baseActivity);
    }

    @Override
    protected void loadOrderStatusViews(AbstractOrderListAdapter.ViewHolder holder, Order curOrder) {
        super.loadOrderStatusViews(holder, curOrder);
        String curOrderStatus = curOrder.getOrderStatus();
        // The constant is the receiver, so a row with a null status shows no extra pair.
        if ("等待接单".equalsIgnoreCase(curOrderStatus) || "已付款".equalsIgnoreCase(curOrderStatus)) {
            holder.tv_receive.setVisibility(View.VISIBLE);
            holder.tv_rejust.setVisibility(View.VISIBLE);
        } else if ("待取消".equalsIgnoreCase(curOrderStatus)) {
            holder.tv_agress_cancel.setVisibility(View.VISIBLE);
            holder.tv_rejust_cancel.setVisibility(View.VISIBLE);
        }
    }
}
