/*
 * Lists a merchant's orders under four status tabs, loading pages on a worker thread and letting
 * the merchant act on an order or open its detail. A tab click or a refresh clears the list, bumps
 * the clears counter and asks for page 1. The reply comes back through mHandler, which drops it if
 * the list has been cleared since and appends the page otherwise. Accept, reject and cancel
 * results arrive through updateFragmentUI, which rewrites the status of AppContants.SELECTED_ORDER
 * in place and redraws the adapter. loadTabView builds the list, adapter and proxy that every
 * other path uses, so it has to run first.
 */
package com.dordenex.o2o.merchant.order;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.tab.AbstractListViewWithTabFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.merchant.account.AccountNoteFragment;
import com.dordenex.o2o.model.Order;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManagerFragment extends AbstractListViewWithTabFragment implements
        AutoListViewProxy.OnAutoListViewLoadListener {

    private List<Order> orderListData;
    private OrderManagerListAdapter orderListAdapter;
    private AutoListViewProxy proxy;
    /**
     * Sent as the "status" filter. It is empty (全部) until a tab is clicked, and again when the
     * tabs are rebuilt.
     */
    private String orderStatus = "";
    /** Counts the clears of the list; a page asked for before the last clear is dropped. */
    private int clears;

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back,
                "业务订单管理", 0, "账单", 0, 0);
    }

    @Override
    public void onRightViewClick(View view) {
        ((BaseActivity) getActivity()).replaceFragment(new AccountNoteFragment(), null, 0, true);
    }

    @Override
    public int getNumColumns() {
        return 4;
    }

    @Override
    public Object doHttpRequest(int msg) {
        Object obj = null;
        switch (msg) {
        // receive or reject an order
        case AppContants.RECEIVE_ORDER_OR_NOT:
            obj = receiveOrRejectOrder();
            break;
        // agree to or reject a cancellation
        case AppContants.AGREE_CANCEL_ORDER_OR_NOT:
            obj = agreeOrRejectCancelOrder();
            break;
        // load the order list
        case AppContants.GET_MANAGER_ORDER_LIST:
            // This path sends only the status filter with no page, unlike getManagerOrderTask.
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("status", orderStatus);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            obj = IApiFactory.getMerchantApi().getOrderManagerLists(jsonObj);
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
            jsonObj.put("manage", AppContants.AGREE_OR_REJECT);
        } catch (JSONException e) {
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
            // Boolean.TRUE.equals treats a null result like false, so a network failure also shows
            // the failure toast. On success an accepted order becomes 已接单 and a rejected one 已取消.
            isUpdateAdapter(Boolean.TRUE.equals(msg.obj), "已接单", "已取消");
            break;
        case AppContants.AGREE_CANCEL_ORDER_OR_NOT:
            // For a cancellation, agreeing sets 已取消 and refusing puts the order back to 进行中.
            isUpdateAdapter(Boolean.TRUE.equals(msg.obj), "已取消", "进行中");
            break;
        default:
            break;
        }
    }

    private void isUpdateAdapter(boolean isUpdate, String agreeStatus, String rejectStatus) {
        if (isUpdate) {
            updateAdapter(agreeStatus, rejectStatus);
        } else {
            Toast.makeText(getActivity(), "操作失败", Toast.LENGTH_SHORT).show();
        }
    }

    private void updateAdapter(String agreeStatus, String rejectStatus) {
        // Looks up the selected order with indexOf, so the list element is found by equals. The
        // status is set on the shared SELECTED_ORDER object before it is written back at that
        // index.
        int location = orderListData.indexOf(AppContants.SELECTED_ORDER);
        // An AGREE_OR_REJECT of "1" picks agreeStatus and "0" picks rejectStatus. Any other value
        // leaves the status as it was, though the list is still redrawn.
        if ("1".equalsIgnoreCase(AppContants.AGREE_OR_REJECT)) {
            AppContants.SELECTED_ORDER.setOrderStatus(agreeStatus);
        } else if ("0".equalsIgnoreCase(AppContants.AGREE_OR_REJECT)) {
            AppContants.SELECTED_ORDER.setOrderStatus(rejectStatus);
        }
        orderListData.set(location, AppContants.SELECTED_ORDER);
        orderListAdapter.notifyDataSetChanged();
    }

    @Override
    public void loadTabView() {
        // Creates the list, adapter and proxy that cleanAllData, mHandler and the load callbacks
        // use; none of them exists before this runs.
        showLoadingView();
        initTabView(getTabData());
        orderStatus = "";
        orderListData = new ArrayList<Order>();
        orderListAdapter = new OrderManagerListAdapter(getActivity(), orderListData,
                (BaseActivity) getActivity());
        orderListAdapter.setType(1);
        lv_list.setAdapter(orderListAdapter);
        proxy = new AutoListViewProxy(lv_list, getActivity());
        proxy.setOnAutoListViewListener(this);
        lv_list.setOnItemClickListener(this);
    }

    private List<String[]> getTabData() {
        List<String[]> listdata = new ArrayList<String[]>();
        listdata.add(getResources().getStringArray(R.array.order_status_all));
        listdata.add(getResources().getStringArray(R.array.order_status_waiting_receive));
        listdata.add(getResources().getStringArray(R.array.order_status_ing));
        listdata.add(getResources().getStringArray(R.array.order_status_waiting_cancel));
        return listdata;
    }

    @Override
    public void onTabItemClick(String tab) {
        // The tab string becomes the status filter as it stands. The worker thread reads
        // orderStatus when it runs, so it is set before the request starts.
        orderStatus = tab;
        cleanAllData();
        // Resets the proxy's index before page 1 is asked for again.
        proxy.initIndex();
        getManagerOrderTask("1");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is one ahead of the data index: position 1 opens orderListData[0].
        AppContants.SELECTED_ORDER = orderListData.get(position - 1);
        ((BaseActivity) getActivity()).replaceFragment(new OrderManagerDetailFragment(), null, 0,
                true);
    }

    private Handler mHandler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case AppContants.GET_MANAGER_ORDER_LIST:
                // arg1 carries the clears value taken when the request started. For example, a
                // page-2 request leaves with 3, then a tab click raises clears to 4 and asks for
                // page 1. The page-2 reply carrying 3 is dropped here, while the page-1 reply
                // carrying 4 is kept. A dropped reply leaves the loading view as it is.
                if (msg.arg1 != clears) {
                    break;
                }
                dismissLoadingView();
                lv_list.onRefreshComplete();
                if (msg.obj != null) {
                    Map<String, Object> map = (Map<String, Object>) msg.obj;
                    List<Order> orderList = (List<Order>) map.get("orderlist");
                    // Only a non-empty page is appended and moves the proxy one page on. An empty
                    // or missing list changes nothing, and a null result shows the network toast.
                    if (orderList != null && orderList.size() > 0) {
                        orderListData.addAll(orderList);
                        proxy.addPageOneStep();
                        orderListAdapter.notifyDataSetChanged();
                    }
                } else {
                    Toast.makeText(getActivity(), "网络出现异常", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                break;
            }
        }
    };

    @Override
    public void loadListView() {
        // Page 1 afresh, so a return to the screen shows each order once.
        cleanAllData();
        proxy.initIndex();
        getManagerOrderTask("1");
    }

    /**
     * Clearing also bumps clears, which turns every request still in flight into a stale one for
     * mHandler.
     */
    public void cleanAllData() {
        orderListData.clear();
        clears++;
        orderListAdapter.notifyDataSetChanged();
    }

    public void getManagerOrderTask(final String page) {
        // The counter is captured now on the calling thread, while orderStatus is read later
        // inside run.
        final int clear = clears;
        new Thread() {
            @Override
            public void run() {
                Message msg = mHandler.obtainMessage(AppContants.GET_MANAGER_ORDER_LIST, clear, 0);
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("status", orderStatus);
                    jsonObj.put("page", page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = IApiFactory.getMerchantApi().getOrderManagerLists(jsonObj);
                msg.sendToTarget();
            }
        }.start();
    }

    @Override
    public void onRefresh(int startIndex) {
        // Pull-to-refresh clears the list and asks for page 1, the same as loadListView but
        // without proxy.initIndex.
        cleanAllData();
        getManagerOrderTask("1");
    }

    @Override
    public void onLoadData(Object obj, int page) {
        // The proxy's page number is sent as a string and tagged with the current clears value.
        getManagerOrderTask(String.valueOf(page));
    }

    @Override
    protected View getLoadingView() {
        return lv_list;
    }
}
