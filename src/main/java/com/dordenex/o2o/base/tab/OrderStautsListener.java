/*
 * Handles clicks on one order's action buttons, choosing the action by the clicked view's id. Some
 * actions open OrderActivity with a Bundle whose current_fragment holds an OrderCurrentFragment
 * ordinal. Others call the fragment currently shown by a MainActivity or OrderActivity host, or
 * send an HTTP request through baseActivity. Static fields on AppContants carry the order and the
 * agree/reject flag, so they are set before the request or fragment call that reads them. The pay
 * button opens a popup that this listener also initialises: choosing a method sets payment and
 * calls pay, which first checks that the order's product and merchant exist.
 */
package com.dordenex.o2o.base.tab;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.constant.OrderContants;
import com.dordenex.o2o.core.component.popup.CustomPopupWindow;
import com.dordenex.o2o.exception.PayException;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.model.Order;
import com.dordenex.o2o.order.OrderActivity;
import com.dordenex.o2o.order.OrderDetailFragment;
import com.dordenex.o2o.order.list.OrderListFragment;
import com.dordenex.o2o.utils.PayUtils;
import com.dordenex.o2o.utils.ToastUtils;
import com.dordenex.o2o.wxapi.WXPayEntryActivity;

/**
 * @Description 订单状态监听
 */
public class OrderStautsListener implements View.OnClickListener, CustomPopupWindow.CustomPopupWindowListener {
    private CustomPopupWindow popupWindow;
    /**
     * 1 selects the Alipay branch in pay and 2 the WeChat branch. The popup handlers set it before
     * each pay call.
     */
    private int payment = 1;
    private Order order;
    private BaseActivity baseActivity;
    /**
     * Stays null when the listener is built with a null activity.
     */
    private ProgressDialog progressDialog;

    public OrderStautsListener(Order order, BaseActivity baseActivity) {
        this.order = order;
        this.baseActivity = baseActivity;
        if (baseActivity != null) {
            progressDialog = baseActivity.getProgressDialog();
        }
    }

    @Override
    public void onClick(View v) {
        // Switching on the view id lets one listener class serve all eleven order buttons; ids not
        // listed fall through to the default and do nothing.
        switch (v.getId()) {
            case R.id.tv_cancel_order:
                cancelOrder();
                break;
            case R.id.tv_pay_order:
                //去付款
                showPayPopupWindow(v);
                break;
            case R.id.tv_comment_order:
                //去评价
                commentOrder();
                break;
            case R.id.tv_complain_order:
                //申诉
                complainOrder();
                break;
            case R.id.tv_confirm_order:
                confirmOrder();
                break;
            case R.id.tv_delete_order:
                //删除订单
                deleteOrder();
                break;
            case R.id.tv_subscribe_order:
                //去预定
                subscribeOrder();
                break;
            case R.id.tv_agress_cancel:
                //同意
                agreeOrRejectCancel(OrderContants.AGREE);
                break;
            case R.id.tv_rejust_cancel:
                //拒绝取消
                agreeOrRejectCancel(OrderContants.REJECT);
                break;
            case R.id.tv_rejust:
                //拒绝接单
                receiveOrRejectOrder(OrderContants.REJECT);
                break;
            case R.id.tv_receive:
                //接单
                receiveOrRejectOrder(OrderContants.AGREE);
                break;
            default:
                break;
        }
    }

    /**
     * Reopens the booking flow prefilled with the order's user name, phone and coupon. The product
     * goes through the static AppContants.ORDER_PRODUCT rather than the Bundle.
     */
    private void subscribeOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("subscribe_user_name", order.getUserName());
        bundle.putString("subscribe_user_mobile", order.getUserPhone());
        // Time and address are passed blank, so they must be chosen again for the new booking.
        bundle.putString("selected_time", "");
        bundle.putString("selected_address", "");
        bundle.putString(AppContants.ORDER_SUBSCRIBE_COUPON, order.getOrderCouponPrice());
        AppContants.ORDER_PRODUCT = order.getProduct();
        bundle.putString("enterFrom", "order");
        // Only the enum ordinal travels in the Bundle, so the receiver must map it back with the
        // same enum ordering.
        bundle.putInt("current_fragment", MainActivity.OrderCurrentFragment.OrderPayFragment.ordinal());
        baseActivity.startOrderActivity(bundle);
    }

    private void commentOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.getOrderId());
        bundle.putString("order_sn", order.getOrderSn());
        bundle.putInt("current_fragment", MainActivity.OrderCurrentFragment.OrderCommentFragment.ordinal());
        baseActivity.startOrderActivity(bundle);
    }

    private void cancelOrder() {
        // An order whose status is exactly "待付款" is cancelled directly by the fragment on screen,
        // passing 1 from the list and 2 from the detail page with an empty reason. Any other
        // status opens the cancel form in OrderActivity instead.
        if ("待付款".equals(order.getOrderStatus())) {
            // If the host activity or its current fragment is of neither expected type, the click
            // does nothing.
            if (baseActivity instanceof MainActivity) {
                if (((MainActivity) baseActivity).getCurrentFragment() instanceof OrderListFragment) {
                    ((OrderListFragment) baseActivity.getCurrentFragment()).cancelOrder(1, order.getOrderId(), order.getOrderSn(), "");
                }
            } else if (baseActivity instanceof OrderActivity &&
                    ((OrderActivity) baseActivity).getCurrentFragment() instanceof OrderDetailFragment) {
                ((OrderDetailFragment) baseActivity.getCurrentFragment()).cancelOrder(2, order.getOrderId(), order.getOrderSn(), "");
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("order_id", order.getOrderId());
            bundle.putString("order_sn", order.getOrderSn());
            bundle.putInt("current_fragment", MainActivity.OrderCurrentFragment.OrderCancelFragment.ordinal());
            baseActivity.startOrderActivity(bundle);
        }
    }

    private void receiveOrRejectOrder(String isAgree) {
        // The static fields must be assigned before sendHttpRequest, because the request reads the
        // order and the flag from AppContants and not from arguments.
        AppContants.SELECTED_ORDER = order;
        AppContants.AGREE_OR_REJECT = isAgree;
        baseActivity.sendHttpRequest(AppContants.RECEIVE_ORDER_OR_NOT);
    }

    /**
     * This uses the same static handoff as receiveOrRejectOrder, but with request 10035.
     */
    private void agreeOrRejectCancel(String isAgree) {
        AppContants.SELECTED_ORDER = order;
        AppContants.AGREE_OR_REJECT = isAgree;
        baseActivity.sendHttpRequest(AppContants.AGREE_CANCEL_ORDER_OR_NOT);
    }

    /**
     * The fragment's confirmOrder takes no order argument, so SELECTED_ORDER is set first. On any
     * other screen the click only sets the field.
     */
    private void confirmOrder() {
        AppContants.SELECTED_ORDER = order;
        if (baseActivity instanceof MainActivity) {
            if (baseActivity.getCurrentFragment() != null && baseActivity.getCurrentFragment() instanceof OrderListFragment) {
                ((OrderListFragment) baseActivity.getCurrentFragment()).confirmOrder();
            }
        } else if (baseActivity.getCurrentFragment() != null &&
                //订单详情页
                baseActivity instanceof OrderActivity && baseActivity.getCurrentFragment() instanceof OrderDetailFragment) {
            ((OrderDetailFragment) baseActivity.getCurrentFragment()).confirmOrder();
        }
    }

    private void complainOrder() {
        Bundle bundle = new Bundle();
        bundle.putString("order_id", order.getOrderId());
        bundle.putString("order_sn", order.getOrderSn());
        bundle.putInt("current_fragment", MainActivity.OrderCurrentFragment.OrderComplainFragment.ordinal());
        baseActivity.startOrderActivity(bundle);
    }

    private void deleteOrder() {
        // As with confirmOrder, the order travels through SELECTED_ORDER, because the fragment's
        // deleteOrder takes no argument.
        AppContants.SELECTED_ORDER = order;
        if (baseActivity instanceof MainActivity) {
            if (baseActivity.getCurrentFragment() instanceof OrderListFragment) {
                ((OrderListFragment) baseActivity.getCurrentFragment()).deleteOrder();
            }
        } else if (baseActivity instanceof OrderActivity &&
                baseActivity.getCurrentFragment() instanceof OrderDetailFragment) {
            ((OrderDetailFragment) baseActivity.getCurrentFragment()).deleteOrder();

        }
    }

    /**
     * The popup content comes from popup_pay. This listener is passed as the
     * CustomPopupWindowListener, whose initPopupView wires the popup's buttons.
     */
    private void showPayPopupWindow(View v) {
        LayoutInflater inflater = (LayoutInflater) baseActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.popup_pay, null);
        popupWindow = CustomPopupWindow.newInstance(layout, v, this);
        popupWindow.update();
    }

    @Override
    public void initPopupView(final View contentView) {
        // Tapping the outer ll_rl area closes the popup without paying.
        LinearLayout ll = (LinearLayout) contentView.findViewById(R.id.ll_rl);
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        RelativeLayout aliPayLayout = (RelativeLayout) contentView.findViewById(R.id.ll_ali_pay);
        aliPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Alipay path shows no progress dialog, unlike the WeChat path below.
                payment = 1;
                popupWindow.dismiss();
                ((ImageView) contentView.findViewById(R.id.iv_ali_pay)).
                        setImageResource(R.drawable.selected);
                ((ImageView) contentView.findViewById(R.id.iv_weixin_pay)).
                        setImageResource(R.drawable.unselected);
                pay(payment, order);
            }
        });
        RelativeLayout weixinPayLayout = (RelativeLayout) contentView.findViewById(R.id.ll_weixin_pay);
        weixinPayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the WeChat path the progress dialog is shown before pay runs. If pay finds no
                // merchant, it dismisses the dialog again.
                payment = 2;
                popupWindow.dismiss();
                progressDialog.show();
                WXPayEntryActivity.isProductDetail = false;
                ((ImageView) contentView.findViewById(R.id.iv_ali_pay)).
                        setImageResource(R.drawable.unselected);
                ((ImageView) contentView.findViewById(R.id.iv_weixin_pay)).
                        setImageResource(R.drawable.selected);
                pay(payment, order);
            }
        });
    }

    /**
     * synchronized locks only this listener instance, and each button of each row has its own
     * instance.
     */
    public synchronized void pay(int payment, Order order) {
        // If the merchant is missing, neither payment branch runs and only a toast is shown.
        if (isExistService(order)) {
            if (payment == 1) {
                //支付宝支付
                try {
                    new PayUtils(baseActivity).pay(order);
                } catch (PayException e) {
                    // Only PayException is caught here; any other exception from the Alipay call
                    // propagates to the click handler.
                    ToastUtils.show(baseActivity, "支付失败", Toast.LENGTH_SHORT);
                    e.printStackTrace();
                }
            } else if (payment == 2) {
                //微信支付

                //微信支付每次都要去请求这个接口
                AppContants.SELECTED_ORDER_SN_PAY = order.getOrderSn();

                new PayUtils(baseActivity).getWeixinAgainOrderSn(order, progressDialog);

            }
        } else {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils.show(baseActivity, "该服务人员不存在", Toast.LENGTH_SHORT);
        }
    }

    // 检查服务人员是否存在
    private boolean isExistService(Order order) {
        // Returns false if the product is null, its merchant is null, or the merchant name is null
        // or empty, for example a merchant whose name is "".
        return !(order.getProduct() == null ||
                order.getProduct().getMerchant() == null ||
                TextUtils.isEmpty(order.getProduct().getMerchant().getMerchantName()));
    }
}
