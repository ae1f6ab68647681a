/*
 * Shows a merchant's bills one month at a time, under a row of month tabs. loadTabView builds the
 * tabs, an empty order list with its adapter, and an AutoListViewProxy that drives paging. Tab
 * clicks, refreshes and page loads all go through getAccountList, which calls the merchant API on
 * a background thread and posts the result to mHandler. On the handler's thread, mHandler clears
 * the list on a refresh, appends the page, advances the proxy's page count and shows the total.
 * selectMonth holds the zero-padded "yyyy-MM" month that every request sends as "date".
 */
package com.dordenex.o2o.merchant.account;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.tab.AbstractListViewWithTabFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.merchant.order.OrderManagerListAdapter;
import com.dordenex.o2o.model.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：商家端账单
 */

public class AccountNoteFragment extends AbstractListViewWithTabFragment{
	private TextView gv_pay_sum;
    private List<Order> orderListData;
    private OrderManagerListAdapter orderListAdapter;
    private AutoListViewProxy proxy;
	private String selectMonth;

	/**
	 * Handles results that come through doHttpRequest. Unlike mHandler, it builds a fresh adapter
	 * over the returned list instead of appending, and a null result empties the list view.
	 */
	@Override
	public void updateFragmentUI(Message msg) {
		switch (msg.what) {
			case AppContants.GET_ACCOUNT_LIST:
				dismissLoadingView();
				if (msg.obj != null) {
					@SuppressWarnings("unchecked")
					Map<String, Object> map = (Map<String, Object>) msg.obj;
					orderListData = (List<Order>) map.get("orderlist");
					orderListAdapter = new OrderManagerListAdapter(getActivity(), orderListData, (BaseActivity) getActivity());
					orderListAdapter.setType(1);
					lv_list.setAdapter(orderListAdapter);
				} else {
					lv_list.setAdapter(null);
				}
				break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Calendar cal = Calendar.getInstance(); 
		int year = cal.get(Calendar.YEAR); 
		int month = cal.get(Calendar.MONTH)+1;
		// selectMonth is set before super.onCreateView, so it already holds a value for anything
		// that call triggers. getCurrentDate pads the month, so March gives "-03".
		selectMonth = getCurrentDate();
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout,
				"", R.drawable.titlebar_back, "账单",
				0, "", 0, 0);
	}

	@Override
	public Object doHttpRequest(int msg) {
		// This path sends only the month, with no page number, unlike getAccountList.
		switch (msg) {
			case AppContants.GET_ACCOUNT_LIST:
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("date", selectMonth);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return IApiFactory.getMerchantApi().getAccountLists(jsonObj);
		}
		return null;
	}

	@Override
	public int getNumColumns() {
		// Six columns, one for each tab that getTabData returns.
		return 6;
	}

	@Override
	public void loadTabView() {
        showLoadingView();
		
		initTabView(getTabData());
		// cleanData and mHandler use this list and adapter without null checks, so loadTabView
		// must run before any tab click, refresh or response arrives.
		orderListData = new ArrayList<Order>();
        orderListAdapter = new OrderManagerListAdapter(getActivity(), orderListData, (BaseActivity)getActivity());
        orderListAdapter.setType(1);
        proxy = new AutoListViewProxy(lv_list, getActivity());
        proxy.setOnAutoListViewListener(this);
        lv_list.setAdapter(orderListAdapter);
	}

	// 当前月及之前五个月的标签，[0] 为 "年-月"，[1] 为显示文字
	private List<String[]> getTabData(){
    	List<String[]> listdata = new ArrayList<String[]>();
    	Calendar cal = Calendar.getInstance(); 
    	int year = cal.get(Calendar.YEAR); 
    	int month = cal.get(Calendar.MONTH)+1;
    	
    	String[] thisMonthTab = new String[2];
    	// The tab key's month is not padded, so March gives "<year>-3". onTabItemClick adds the
    	// zero.
    	thisMonthTab[0] = year+"-"+month;
    	thisMonthTab[1] = "本月";
    	listdata.add(thisMonthTab);
    	
    	String[] monthTab;
    	int before;
    	for (int i = 0; i < 5; i++) {
    		monthTab = new String[2];
    		// Walks back one to five months. When the result is zero or below, it wraps into the
    		// previous year. For example, with month 2 and i = 2, before is -1, which gives year-1
    		// and month 11.
    		before = month-i-1;
    		if (before>0) {
    			monthTab[0] = year+"-"+before;
    			monthTab[1] = before+" 月";
			}else{
				monthTab[0] = (year-1)+"-"+(12+before);
				monthTab[1] = (12+before)+" 月";
			}
    		listdata.add(monthTab);
		}
    	return listdata;
    }

	@Override
	public void onTabItemClick(String tab) {
		cleanData();
		// Rebuilds a "yyyy-MM" value from the tab key. A month below 10 gets a leading zero, so
		// "<year>-3" becomes "<year>-03", which matches getCurrentDate.
		String[] items = tab.split("-");
		String realDate = "";
		if (items.length>0) {
			realDate += items[0]+"-";
			if (Integer.valueOf(items[1])<10) {
				realDate+="0"+items[1];
			}else {
				realDate+=items[1];
			}
			selectMonth = realDate;
			// Resets the proxy's paging so the new month loads from page 1.
			proxy.initIndex();
			getAccountList(selectMonth, true, 1);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		
	}

	@Override
	public void loadListView() {
		getAccountList(selectMonth, true, 1);
	}

	/**
	 * Runs the network call off the calling thread. arg1 is 1 for a refresh, which tells mHandler
	 * to clear the list before appending. msg.obj may be null, and mHandler checks for that.
	 */
	public void getAccountList(final String realDate, final boolean isRefresh, final int page) {
        new Thread() {
            public void run() {
            	super.run();
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("date", realDate);
                    jsonObj.put("page", page);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The message comes from mHandler, so it is handled on the thread that created the
                // fragment, not on this worker.
                Message msg = mHandler.obtainMessage(AppContants.GET_ACCOUNT_LIST);
                msg.arg1 = (isRefresh ? 1 : 0);
                msg.obj = IApiFactory.getMerchantApi().getAccountLists(jsonObj);
                msg.sendToTarget();
            }
        }.start();
    }
	
    public String getCurrentDate() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
        Date currentTime = new Date(System.currentTimeMillis());
        return formatter.format(currentTime);
    }
	
	@Override
	public void initView(View view) {
		super.initView(view);
		// gv_pay_sum must be found here before cleanData or mHandler write the total into it.
		gv_pay_sum = (TextView) view.findViewById(R.id.gv_pay_sum);
		gv_pay_sum.setVisibility(View.VISIBLE);
	}

	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// Drops responses that arrive after the fragment has left its activity.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case AppContants.GET_ACCOUNT_LIST:
				dismissLoadingView();
                lv_list.onRefreshComplete();
                // The clear happens before the null check, so a refresh that returns nothing
                // leaves the list empty.
                if (msg.arg1 == 1) {
                    orderListData.clear();
                    orderListAdapter.notifyDataSetChanged();
                }
                if (msg.obj != null) {
                    @SuppressWarnings("unchecked")
                    Map<String, Object> accountMap = (Map<String, Object>) msg.obj;
					List<Order> orderList = (List<Order>) accountMap.get("orderlist");
					if (accountMap.containsKey("totalmoney")) {
						gv_pay_sum.setText(getString(R.string.total)+(String)accountMap.get("totalmoney"));
					}
					if (orderList != null) {
						// The page count advances only when a list came back, so a failed page
						// load asks for the same page next time.
						proxy.addPageOneStep();
						orderListData.addAll(orderList);
						orderListAdapter.notifyDataSetChanged();
					}
                }
				break;
			}
		};
	};

	@Override
	public void onRefresh(int id) {
		// Empties the list and resets the total before asking again for page 1 of the selected
		// month.
		cleanData();
		getAccountList(selectMonth, true, 1);
	}

	@Override
	public void onLoadData(Object requestTag, int curPage) {
		// isRefresh is false, so this page is appended to the rows already shown. curPage comes
		// from the proxy.
		getAccountList(selectMonth, false, curPage);
	}

	public void cleanData(){
		orderListData.clear();
		orderListAdapter.notifyDataSetChanged();
		// Leaves only the bare "total" label until a response supplies "totalmoney".
		gv_pay_sum.setText(getString(R.string.total));
	}

	@Override
	protected View getLoadingView() {
		return lv_list;
	}
	
}
