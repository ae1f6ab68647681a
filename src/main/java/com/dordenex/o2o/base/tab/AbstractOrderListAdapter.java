/*
 * Renders a list of orders in the item_order layout and reuses row views through ViewHolder. For
 * each row, getView fills the order details, then calls loadOrderStatusViews, which here hides
 * every action button. It then attaches a fresh OrderStautsListener bound to that row's order to
 * all eleven buttons. The type field chooses whether the contact line shows the merchant or the
 * ordering user.
 */
package com.dordenex.o2o.base.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.model.Order;

import java.util.List;

/**
 *
 * <p>订单列表适配器</p>
 */
public class AbstractOrderListAdapter extends BaseAdapter {

    private Context context;
    private List<Order> orderList;
    /**
     * When 0 (the default until setType is called), the contact line shows the product's merchant
     * name and mobile. Any other value shows the order's user name and phone.
     */
    private int type;
    private BaseActivity baseActivity;

    /**
     * The list is held by reference, so later changes to it by the caller show up only after
     * notifyDataSetChanged.
     */
    public AbstractOrderListAdapter(Context context, List<Order> orderList, BaseActivity baseActivity) {
        this.context = context;
        this.orderList = orderList;
        this.baseActivity = baseActivity;
    }

    @Override
    public int getCount() {
        return orderList.size();
    }

    /**
     * Nothing is redrawn here; the new type takes effect on the next getView calls.
     */
    public void setType(int type) {
        this.type = type;
    }

    @Override
    public Object getItem(int position) {
        return orderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // View lookups are done once per inflated row and cached in the holder. Recycled rows get
        // that holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order, null);
            initOrderInfoViews(holder, convertView);
            initOrderStatusViews(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Details, button visibility and listeners are all rebound on every call, because a
        // recycled row still carries the previous order's text, buttons and listeners.
        loadOrderInfoViews(holder, position);
        loadOrderStatusViews(holder, orderList.get(position));
        // New listeners are built on each bind, so a button acts on the order now shown in the row
        // and not on one it displayed before recycling.
        setStatusClickListener(holder, orderList.get(position));
        return convertView;
    }

    private void initOrderInfoViews(ViewHolder holder, View convertView) {
        holder.tv_merchant_name = (TextView) convertView.findViewById(R.id.tv_merchant_name);
        holder.iv_product_img = (ImageView) convertView.findViewById(R.id.iv_product_img);
        holder.tv_merchant_phone = (TextView) convertView.findViewById(R.id.tv_merchant_phone);
        holder.tv_order_state = (TextView) convertView.findViewById(R.id.tv_order_state);
        holder.tv_product_name = (TextView) convertView.findViewById(R.id.tv_product_name);
        holder.tv_product_price = (TextView) convertView.findViewById(R.id.tv_product_price);
        holder.tv_service_date = (TextView) convertView.findViewById(R.id.tv_service_date);
        holder.tv_service_address = (TextView) convertView.findViewById(R.id.tv_service_address);
        holder.tv_order_totle_price = (TextView) convertView.findViewById(R.id.tv_order_totle_price);
        holder.tv_price_info = (TextView) convertView.findViewById(R.id.tv_price_info);
    }

    private void loadOrderInfoViews(ViewHolder holder, int position) {
        // Every order is expected to have a product. With type 0 the product also needs a
        // merchant, or these chained getters throw.
        ImageLoader.getInstance().displayImage(orderList.get(position).getProduct().getProductPic(), holder.iv_product_img);
        if (type == 0) {
            holder.tv_merchant_name.setText(orderList.get(position).getProduct().getMerchant().getMerchantName());
            holder.tv_merchant_phone.setText(orderList.get(position).getProduct().getMerchant().getMerchantMobile());
        } else {
            holder.tv_merchant_name.setText(orderList.get(position).getUserName());
            holder.tv_merchant_phone.setText(orderList.get(position).getUserPhone());
        }
        holder.tv_order_state.setText(orderList.get(position).getOrderStatus());
        holder.tv_product_name.setText(orderList.get(position).getProduct().getProductName());
        // Values are concatenated as they are, for example a product price of 99 renders as "¥99".
        holder.tv_product_price.setText("¥" + orderList.get(position).getProduct().getProductPrice());
        holder.tv_service_date.setText("服务时间：" + orderList.get(position).getServiceTime());
        holder.tv_service_address.setText("服务地址：" + orderList.get(position).getServiceAddress());
        holder.tv_order_totle_price.setText("¥" + orderList.get(position).getOrderTotalPrice() + " ");
        // For example, an extra fee of 5 and a coupon of 10 render as "(附加费 ¥5 优惠券 ¥10)".
        holder.tv_price_info.setText("(附加费 ¥" + orderList.get(position).getOrderOtherPrice() +
                " 优惠券 ¥" + orderList.get(position).getOrderCouponPrice() + ")");
    }

    /**
     * Hook for subclasses that show buttons by order status; overrides can call super first to
     * start from the all-hidden state.
     */
    protected void loadOrderStatusViews(ViewHolder holder, Order curOrder) {
        clearAllStatus(holder);
    }

    /**
     * Every action button is hidden, so a recycled row never keeps buttons that belonged to a
     * different order's status.
     */
    private void clearAllStatus(ViewHolder holder) {
        holder.tv_cancel_order.setVisibility(View.GONE);
        holder.tv_comment_order.setVisibility(View.GONE);
        holder.tv_complain_order.setVisibility(View.GONE);
        holder.tv_agress_cancel.setVisibility(View.GONE);
        holder.tv_receive.setVisibility(View.GONE);
        holder.tv_subscribe_order.setVisibility(View.GONE);
        holder.tv_delete_order.setVisibility(View.GONE);
        holder.tv_confirm_order.setVisibility(View.GONE);
        holder.tv_agress_cancel.setVisibility(View.GONE);
        holder.tv_rejust_cancel.setVisibility(View.GONE);
        holder.tv_rejust.setVisibility(View.GONE);
        holder.tv_pay_order.setVisibility(View.GONE);
    }

    private void initOrderStatusViews(ViewHolder holder, View convertView) {
        holder.tv_cancel_order = (TextView) convertView.findViewById(R.id.tv_cancel_order);
        holder.tv_comment_order = (TextView) convertView.findViewById(R.id.tv_comment_order);
        holder.tv_complain_order = (TextView) convertView.findViewById(R.id.tv_complain_order);
        holder.tv_confirm_order = (TextView) convertView.findViewById(R.id.tv_confirm_order);
        holder.tv_agress_cancel = (TextView) convertView.findViewById(R.id.tv_agress_cancel);
        holder.tv_rejust = (TextView) convertView.findViewById(R.id.tv_rejust);
        holder.tv_rejust_cancel = (TextView) convertView.findViewById(R.id.tv_rejust_cancel);
        holder.tv_receive = (TextView) convertView.findViewById(R.id.tv_receive);
        holder.tv_subscribe_order = (TextView) convertView.findViewById(R.id.tv_subscribe_order);
        holder.tv_delete_order = (TextView) convertView.findViewById(R.id.tv_delete_order);
        holder.tv_pay_order = (TextView) convertView.findViewById(R.id.tv_pay_order);
    }

    private void setStatusClickListener(ViewHolder holder, Order order) {
        holder.tv_cancel_order.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_comment_order.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_complain_order.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_confirm_order.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_agress_cancel.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_rejust.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_rejust_cancel.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_receive.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_subscribe_order.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_delete_order.setOnClickListener(new OrderStautsListener(order, baseActivity));
        holder.tv_pay_order.setOnClickListener(new OrderStautsListener(order, baseActivity));
    }

    /**
     * The button fields are public so subclasses in other packages can toggle them in
     * loadOrderStatusViews. The detail fields stay package-private.
     */
    public class ViewHolder {
        public TextView tv_cancel_order, tv_comment_order, tv_complain_order, tv_agress_cancel, tv_confirm_order,
                tv_rejust_cancel, tv_rejust, tv_receive, tv_subscribe_order, tv_delete_order, tv_pay_order;
        TextView tv_merchant_name, tv_merchant_phone, tv_order_state, tv_product_name, tv_product_price,
                tv_service_date, tv_service_address, tv_order_totle_price, tv_price_info;
        ImageView iv_product_img;

        protected ViewHolder() {
        }

    }
}
