/*
 * Shows the coupons available for an order and passes the tapped one to the payment screen.
 * onCreateView asks the hosting BaseActivity to send GET_ORDER_COUPON. doHttpRequest maps that
 * code to the order API's coupon list call, and updateFragmentUI handles a message with the same
 * code by filling the list. couponsList holds that result so onItemClick can read the tapped
 * coupon.
 */
package com.dordenex.o2o.order.coupon;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.Coupons;
import com.dordenex.o2o.order.pay.OrderPayFragment;
import com.dordenex.o2o.own.coupon.OwnCouponAdapter;

import java.util.List;

import org.json.JSONObject;

public class OrderCouponFragment extends BaseFragment implements AdapterView.OnItemClickListener {

  private TextView emptyText;
  private ListView lv_list;
  private List<Coupons> couponsList;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
    lv_list = (ListView) newsLayout.findViewById(R.id.lv_list);
    lv_list.setOnItemClickListener(this);
    showLoadingView();
    emptyText = (TextView) newsLayout.findViewById(R.id.emptyText);
    emptyText.setText("暂无优惠劵");
    // ListView shows emptyText whenever its adapter is null or has no rows, which covers both the
    // empty result and the null branch below.
    lv_list.setEmptyView(emptyText);
    ((BaseActivity) getActivity()).sendHttpRequest(AppContants.GET_ORDER_COUPON);
    return newsLayout;
  }

  @Override
  protected int loadLayout() {
    return R.layout.fragment_listview;
  }

  @Override
  protected View getLoadingView() {
    return lv_list;
  }

  @Override
  protected TitleBar loadTitleBar(View newsLayout) {
    return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "优惠券", 0, "", 0, 0);
  }

  @Override
  public void updateFragmentUI(Message msg) {
    switch (msg.what) {
    case AppContants.GET_ORDER_COUPON:
      dismissLoadingView();
      if (msg.obj != null) {
        // msg.obj is cast to List<Coupons> without a check. Rows are drawn by OwnCouponAdapter
        // with a third argument of 0.
        couponsList = (List<Coupons>) msg.obj;
        lv_list.setAdapter(new OwnCouponAdapter(getActivity(), couponsList,0));
      } else {
        // A null result clears the adapter, so the empty text appears.
        lv_list.setAdapter(null);
      }
      break;

    default:
      break;

    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    // quota_value, the ORDER_SUBSCRIBE_COUPON value and coupon_id are passed as strings.
    // OrderPayFragment then replaces this screen with the arguments 2 and true.
    Bundle bundle = new Bundle();
    bundle.putString("quota_value", couponsList.get(position).getCquotaValue() + "");
    bundle.putString(AppContants.ORDER_SUBSCRIBE_COUPON, couponsList.get(position).getcValue() + "");
    bundle.putString("coupon_id", couponsList.get(position).getcId() + "");
    ((BaseActivity) getActivity()).replaceFragment(new OrderPayFragment(), bundle, 2, true);
  }

  @Override
  public Object doHttpRequest(int requestCode) {
    Object obj = null;
    switch (requestCode) {
    case AppContants.GET_ORDER_COUPON:
      // The coupon request goes out with an empty JSON body; any other request code returns null.
      obj = IApiFactory.getOrderApi().getCouponsList(new JSONObject());
      break;
    }
    return obj;

  }
}
