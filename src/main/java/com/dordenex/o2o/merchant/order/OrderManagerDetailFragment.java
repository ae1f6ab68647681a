/*
 * Shows a merchant the order held in AppContants.SELECTED_ORDER and lets them accept or reject it,
 * or agree to or refuse its cancellation. The order's status decides which pair of action views is
 * shown. doHttpRequest turns a message code into a request built from SELECTED_ORDER and
 * AGREE_OR_REJECT. updateFragmentUI turns the Boolean result into a toast and leaves the screen on
 * success.
 */
package com.dordenex.o2o.merchant.order;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.order.OrderDetailFragment;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerDetailFragment extends OrderDetailFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = super.onCreateView(inflater, container, savedInstanceState);
        // Runs after super.onCreateView has returned the layout, since it only changes the
        // visibility of inherited views.
        loadOrderStatus();
        return layout;
    }

    @Override
    public void onDrawableRightClick(View view) {
        // Pops only when the back stack has an entry, so with an empty back stack the click does
        // nothing.
        if (getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    protected void loadOrderStatus() {
        // Starts from the parent's cleared state, then shows at most one pair. The string constant
        // is the receiver of equalsIgnoreCase, so a null status matches nothing and shows no pair.
        super.cleanOrderStatus();
        String curOrderStatus = AppContants.SELECTED_ORDER.getOrderStatus();
        if ("等待接单".equalsIgnoreCase(curOrderStatus) || "已付款".equalsIgnoreCase(curOrderStatus)) {
            tv_receive.setVisibility(View.VISIBLE);
            tv_rejust.setVisibility(View.VISIBLE);
        } else if ("待取消".equalsIgnoreCase(curOrderStatus)) {
            tv_agress_cancel.setVisibility(View.VISIBLE);
            tv_rejust_cancel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object doHttpRequest(int msg) {
        Object obj = null;
        // Any other code returns null.
        switch (msg) {
        // receive or reject an order
        case AppContants.RECEIVE_ORDER_OR_NOT:
            obj = receiveOrRejectOrder();
            break;
        // agree to or reject a cancellation
        case AppContants.AGREE_CANCEL_ORDER_OR_NOT:
            obj = agreeOrRejectCancelOrder();
            break;
        default:
            break;
        }
        return obj;
    }

    private Object agreeOrRejectCancelOrder() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("order_id", AppContants.SELECTED_ORDER.getOrderId());
            jsonObj.put("order_sn", AppContants.SELECTED_ORDER.getOrderSn());
            // The cancel call sends AGREE_OR_REJECT under "manage", while the receive call sends
            // it under "status".
            jsonObj.put("manage", AppContants.AGREE_OR_REJECT);
        } catch (JSONException e) {
            // A put failure is only logged, and the request below is still sent with whatever
            // fields were set.
            e.printStackTrace();
        }
        return IApiFactory.getMerchantApi().agreeOrRejectCancelOrder(jsonObj);
    }

    private Object receiveOrRejectOrder() {
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("order_id", AppContants.SELECTED_ORDER.getOrderId());
            jsonObj.put("order_sn", AppContants.SELECTED_ORDER.getOrderSn());
            jsonObj.put("status", AppContants.AGREE_OR_REJECT);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return IApiFactory.getMerchantApi().receiveOrRejectOrder(jsonObj);
    }

    @Override
    public void updateFragmentUI(Message msg) {
        switch (msg.what) {
        case AppContants.RECEIVE_ORDER_OR_NOT:
            // A null result shows the network toast. True shows success and pops back to the list,
            // and false shows failure and stays here. The cancel case below follows the same rule.
            if (msg.obj != null) {
                if ((Boolean) msg.obj) {
                    Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "网络出现故障", Toast.LENGTH_SHORT).show();
            }
            break;
        case AppContants.AGREE_CANCEL_ORDER_OR_NOT:
            if (msg.obj != null) {
                if ((Boolean) msg.obj) {
                    Toast.makeText(getActivity(), "操作成功", Toast.LENGTH_SHORT).show();
                    if (getFragmentManager().getBackStackEntryCount() > 0) {
                        getFragmentManager().popBackStack();
                    }
                } else {
                    Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), "网络出现故障", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }
}
