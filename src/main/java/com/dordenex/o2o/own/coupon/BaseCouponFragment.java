/*
 * Shows one category of the user's coupons in a pull-to-refresh list, with the category taken from
 * the "type" argument. Each load runs getCouponsList on a new background thread, which calls the
 * user API with the type and a page number. The thread then posts message 10020 to mHandler on the
 * main thread. The handler either clears the list and appends the page, or shows a toast for a
 * failed or empty result. couponsList is shared by the handler and the adapter, and only the
 * handler changes it after creation. The AutoListViewProxy callbacks start later loads, as a
 * refresh or as a load-more.
 */
package com.dordenex.o2o.own.coupon;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.Coupons;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseCouponFragment extends BaseFragment implements
		AutoListViewProxy.OnAutoListViewLoadListener {
	private PullToRefreshListView autoListView;
	private AutoListViewProxy proxy;
	private boolean isObtainData;
	private List<Coupons> couponsList;
	private int requestType;
	private OwnCouponAdapter adapter;
	/**
	 * The Handler binds to the thread that builds the fragment, so handleMessage runs there. It
	 * returns early once the fragment is detached, because the toasts and resources need
	 * getActivity().
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 10020:
				proxy.onRefreshDataComplete();
				// obj is null when the API returned null or a JSONException was caught; the proxy
				// has already been told the load ended, so the list's loading indicator stops
				// either way.
				if (msg.obj == null) {
					Toast.makeText(getActivity(), "网络出现异常", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				isObtainData = true;

				// arg1 of 1 marks a refresh, so old rows are dropped first and a refreshed page
				// replaces the list instead of being appended to it.
				if (msg.arg1 == 1) {
					couponsList.clear();
					adapter.notifyDataSetChanged();
				}
				@SuppressWarnings("unchecked")
				List<Coupons> couponsLists = (List<Coupons>) msg.obj;
				// Only a non-empty page advances the proxy's page counter, so the next load-more
				// asks for the following page.
				if (couponsLists.size() > 0) {
					proxy.addPageOneStep();
					couponsList.addAll(couponsLists);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else {
					// An empty refresh means this category has no coupons at all, and requestType
					// picks which message to show. An empty load-more just shows not_more.
					if (msg.arg1 == 1) {
						switch (requestType) {
						case 1:
							Toast.makeText(
									getActivity(),
									getActivity()
											.getResources()
											.getString(
													R.string.not_have_unused_coupon),
									Toast.LENGTH_SHORT).show();
							break;
						case 2:
							Toast.makeText(
									getActivity(),
									getActivity()
											.getResources()
											.getString(
													R.string.not_have_used_coupon),
									Toast.LENGTH_SHORT).show();
							break;
						case 3:
							Toast.makeText(
									getActivity(),
									getActivity()
											.getResources()
											.getString(
													R.string.not_have_outdate_coupon),
									Toast.LENGTH_SHORT).show();
							break;
						default:
							break;
						}
					} else {
						Toast.makeText(
								getActivity(),
								getActivity().getResources().getString(
										R.string.not_more),
								Toast.LENGTH_SHORT).show();
					}
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected int loadLayout() {
		return R.layout.pulltorefresh_listview;
	}

	@Override
	protected TitleBar loadTitleBar(View contentView) {
		return null;
	}

	@Override
	protected View getLoadingView() {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		// If "type" is missing, requestType stays 0 and the adapter receives -1, which initUi's
		// switch does not match.
		Bundle bundle = getArguments();
		if (bundle.containsKey("type")) {
			requestType = bundle.getInt("type");
		}
		autoListView = (PullToRefreshListView) newsLayout
				.findViewById(R.id.auto_listview);

		couponsList = new ArrayList<Coupons>();
		// requestType - 1 maps types 1..3 to the adapter states 0..2; for example, type 3 becomes
		// 2, which draws rows as expired.
		adapter = new OwnCouponAdapter(getActivity(), couponsList,
				requestType - 1);

		proxy = new AutoListViewProxy(autoListView, getActivity());
		proxy.setOnAutoListViewListener(this);
		// BOTH enables pulling from the top to refresh and from the bottom to load more.
		autoListView.setMode(PullToRefreshBase.Mode.BOTH);
		autoListView.setAdapter(adapter);
		getCouponsList("1", true);
		return newsLayout;
	}

	public Object doHttpRequest(int id) {
		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {

	}

	@Override
	public void onRefresh(int mStartIndex) {
		// The proxy's start index is sent as the page string and treated as a refresh, so arg1
		// will be 1.
		getCouponsList(mStartIndex + "", true);
	}

	@Override
	public void onLoadData(Object obj, int mIndex) {
		getCouponsList(mIndex + "", false);
	}

	public void doHttpRequest(boolean isRefresh, int mIndex) {

	}

	/**
	 * The message is obtained before the request, so it is sent even when the call fails, and the
	 * handler then sees a null obj.
	 */
	private void getCouponsList(final String page,
			final boolean isRefresh) {
		new Thread() {
			public void run() {
				super.run();
				Message msg = mHandler.obtainMessage(10020);
				JSONObject requestMessage = new JSONObject();
				try {
					requestMessage.put("type", requestType + "");
					requestMessage.put("page", page);
					List<Coupons> couponsList = IApiFactory
							.getUserApi().getCouponsList(requestMessage);
					// Leaving obj null on a null result routes it to the handler's network-error
					// toast.
					if (couponsList != null) {
						msg.obj = couponsList;
						msg.arg1 = (isRefresh) ? 1 : 0;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.sendToTarget();
			}
		}.start();
	}
}
