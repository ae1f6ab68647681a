/*
 * Shows a pull-to-refresh, paged list of merchants that can be filtered by a tag picked from a
 * grid and ordered by a sort choice. Tags are read from a SharedPreferences cache or, when it is
 * empty, fetched from the merchant API on a worker thread that also fills the cache. Each merchant
 * request runs on a new thread, reads the shared fields currentTag and sortOrder, and posts its
 * result to mhandler. handleMessage then fills merchantList and notifies the adapter. Paging is
 * counted by the AutoListViewProxy: a refresh resets its index, and each page that brings rows
 * advances it.
 */
package com.dordenex.o2o.merchant.list;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.listview.AbstractListFragment;
import com.dordenex.o2o.base.listview.AbstractTagsAdapter;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomProgressDialog;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.merchant.MerchantActivity;
import com.dordenex.o2o.model.Merchant;
import com.dordenex.o2o.model.Tag;
import com.dordenex.o2o.search.ActivitySearch;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantListFragment extends AbstractListFragment {
	private List<Tag> tags;
	private List<Merchant> merchantList;
	private MerchantListAdapter merchantListAdapter;
	private CustomProgressDialog progressDialog;
	/**
	 * Sent as tag_id; null or empty sends no tag filter.
	 */
	private String currentTag;
	private AutoListViewProxy proxy;
	/**
	 * Only the very first fetch shows the loading view from inside getMerchantsFromClient; later
	 * callers show it themselves.
	 */
	private boolean firstStart;
	/**
	 * Alternates between 3 and 4 on each click of the third sort item; starting at 3 makes the
	 * first click send 4.
	 */
	private int priceOrder = 3;
	/**
	 * Zero sends no order parameter; 1 and 2 come from the first two sort items, 3 or 4 from the
	 * price item.
	 */
	private int sortOrder;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The clicked position is one ahead of merchantList, so position 1 opens
		// merchantList.get(0).
		bundle.putParcelable("selected_merchant", merchantList.get(position - 1));
		Intent intent = new Intent(getActivity(), MerchantActivity.class);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	protected void initListView() {
		merchantList = new ArrayList<Merchant>();
		merchantListAdapter = new MerchantListAdapter(getActivity(), merchantList);
		proxy = new AutoListViewProxy(lv, getActivity());
		proxy.setOnAutoListViewListener(this);
		lv.setAdapter(merchantListAdapter);
		// BOTH turns on pull-down refresh and pull-up loading, which reach onRefresh and
		// onLoadData through the proxy.
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		firstStart = true;
	}

	@Override
	protected void initGridView() {
		// Skips loading tags while the loading view is showing.
		if (!getLoadingViewIsShowing()) {
			initTags();
		}
	}

	private void initTags() {
		// The cache holds mcount plus mtagId_i and mtagName_i for each i below mcount; two tags
		// give mtagId_0, mtagName_0, mtagId_1, mtagName_1 and mcount 2. A stored mtagId_0 marks
		// the cache as filled.
		final SharedPreferences sp = getActivity().getSharedPreferences("merchan_tag", Activity.MODE_PRIVATE);
		String tagId_0 = sp.getString("mtagId_0", null);
		if (tagId_0 != null) {
			int count = sp.getInt("mcount", 0);
			tags = new ArrayList<Tag>();
			for (int i = 0; i < count; i++) {
				Tag tag = new Tag(sp.getString("mtagId_" + i, null), sp.getString("mtagName_" + i, null));
				tags.add(tag);
			}
			tagsAdapter = new AbstractTagsAdapter(getActivity(), tags);
			gv_tags.setAdapter(tagsAdapter);
			// The first merchant page is fetched only when at least one tag exists.
			if (tags.size() > 0) {
				getMerchantsFromClient(null, "1", true);
			}
		} else {
			// 标签用户尚未缓存成功
			new Thread(new Runnable() {
				@Override
				public void run() {
					JSONObject jo = new JSONObject();
					// Requests the tags with an empty JSON body; a null result skips caching.
					ArrayList<Tag> tlist = IApiFactory.getMerchantApi().getTagList(jo);
					if (tlist != null) {
						// The preferences taken above: the fragment may be detached by now.
						SharedPreferences.Editor editor = sp.edit();
						int count = 0;
						for (int i = 0; i < tlist.size(); i++) {
							editor.putString("mtagId_" + i, tlist.get(i).getTagId());
							editor.putString("mtagName_" + i, tlist.get(i).getTagName());
							count++;
						}
						editor.putInt("mcount", count);
						editor.commit();
					}
					// Posted even when tlist is null, so the handler still dismisses the loading
					// view.
					Message msg = mhandler.obtainMessage();
					msg.obj = tlist;
					msg.what = AppContants.GET_MERCHANT_LIST_TAG;
					msg.sendToTarget();
				}
			}).start();
		}

		gv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!getLoadingViewIsShowing()) {
					// Tapping the already selected tag clears the filter: the selection becomes
					// -1, currentTag becomes empty and selected_tag_id goes back to "-1". Tapping
					// another tag selects it. Both branches reset sortOrder to 0 and clear the
					// list before fetching page 1.
					if (tags.get(position).getTagId().equals(selected_tag_id)) {
						onCleanAll();
						sortOrder = 0;
						tagsAdapter.setSelection(-1);
						tagsAdapter.notifyDataSetChanged();
						currentTag = "";
						getMerchantsFromClient(null, "1", true);
						selected_tag_id = "-1";
					} else {
						onCleanAll();
						sortOrder = 0;
						tagsAdapter.setSelection(position);
						tagsAdapter.notifyDataSetChanged();
						currentTag = tags.get(position).getTagId();
						getMerchantsFromClient(null, "1", true);
						selected_tag_id = tags.get(position).getTagId();
					}
					showLoadingView();
				}
			}
		});
	}

	/**
	 * "-1" means no tag is selected.
	 */
	private String selected_tag_id = "-1";

	private void onCleanAll() {
		merchantList.clear();
		merchantListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSortTagItemClicked(View v) {
		if (!getLoadingViewIsShowing()) {
			if (v.getId() == R.id.tv_sort_one) {
				Drawable upActiveDrawable = getResources().getDrawable(R.drawable.down_active);
				upActiveDrawable.setBounds(0, 0, upActiveDrawable.getMinimumWidth(), upActiveDrawable.getMinimumHeight());
				((TextView) v).setCompoundDrawables(null, null, upActiveDrawable, null);
				((TextView) v).setCompoundDrawablePadding(2);
				sortOrder = 1;
			} else if (v.getId() == R.id.tv_sort_two) {
				Drawable upActiveDrawable = getResources().getDrawable(R.drawable.down_active);
				upActiveDrawable.setBounds(0, 0, upActiveDrawable.getMinimumWidth(), upActiveDrawable.getMinimumHeight());
				((TextView) v).setCompoundDrawables(null, null, upActiveDrawable, null);
				((TextView) v).setCompoundDrawablePadding(2);
				sortOrder = 2;
			} else if (v.getId() == R.id.tv_sort_three) {
				// The price item flips direction: at 3 it shows the up arrow and becomes 4, at 4
				// it shows the down arrow and becomes 3; the new value is what is sent.
				if (priceOrder == 3) {
					Drawable upActiveDrawable = getResources().getDrawable(R.drawable.up_active);
					upActiveDrawable.setBounds(0, 0, upActiveDrawable.getMinimumWidth(), upActiveDrawable.getMinimumHeight());
					((TextView) v).setCompoundDrawables(null, null, upActiveDrawable, null);
					((TextView) v).setCompoundDrawablePadding(2);
					priceOrder = 4;
				} else if (priceOrder == 4) {
					Drawable upActiveDrawable = getResources().getDrawable(R.drawable.down_active);
					upActiveDrawable.setBounds(0, 0, upActiveDrawable.getMinimumWidth(), upActiveDrawable.getMinimumHeight());
					((TextView) v).setCompoundDrawables(null, null, upActiveDrawable, null);
					((TextView) v).setCompoundDrawablePadding(2);
					priceOrder = 3;
				}
				sortOrder = priceOrder;
			}
			// Every sort choice refetches page 1 as a refresh, so the list is replaced rather than
			// appended.
			showLoadingView();
			getMerchantsFromClient(null, "1", true);
		}
	}

	@Override
	public void onDrawableRightClick(View view) {
		Intent intent = new Intent(getActivity(), ActivitySearch.class);
		startActivity(intent);
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", 0, "服务人员列表", 0, "", 0, R.drawable.titlebar_search);
	}

	@Override
	public Object doHttpRequest(int what) {
		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {
	}

	/**
	 * Builds and sends one page request on a new thread. Every call here passes a null name, so no
	 * name parameter is sent; currentTag and sortOrder are read when the thread runs.
	 */
	private void getMerchantsFromClient(final String name, final String page, final boolean isRefresh) {
		if (firstStart) {
			showLoadingView();
		}
		firstStart = false;
		new Thread() {
			public void run() {
				// The message is obtained before the try so it is still sent on a JSONException,
				// with a null obj that the handler reports as a network error.
				Message msg = mhandler.obtainMessage(AppContants.GET_MERCHANT_LIST);
				if (isRefresh) {
					// Resets the proxy's page index so paging restarts from the first page.
					proxy.initIndex();
				}
				try {
					JSONObject requestMessage = new JSONObject();
					if (!TextUtils.isEmpty(currentTag)) {
						requestMessage.put("tag_id", currentTag);
					}			
					if (!TextUtils.isEmpty(name)) {								
						requestMessage.put("name", name);
					}
					if (sortOrder != 0) {
						requestMessage.put("order", sortOrder);
					}
					requestMessage.put("page", page);
					// arg1 tells the handler whether to clear the list before appending.
					msg.arg1 = isRefresh ? 1 : 0;
					msg.obj = IApiFactory.getMerchantApi().getMerchantList(requestMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				msg.sendToTarget();
			}
		}.start();
	}

	@Override
	public void onRefresh(int tag) {
		getMerchantsFromClient(null, "1", true);
	}

	@Override
	public void onLoadData(Object obj, int nextPage) {
		// The next page number comes from the proxy and is sent as a string.
		getMerchantsFromClient(null, nextPage + "", false);
	}

	private void showProgressDialog() {
		// Requires the host to be MainActivity; the dialog is created on first use and shown only
		// when entry 1 of its getIsShowFragment array is false.
		if (!((MainActivity) getActivity()).getIsShowFragment()[1]) {
			if (progressDialog == null) {
				progressDialog = CustomProgressDialog.newInstance(getActivity());
			}
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
		}
	}

	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
	}

	protected class MyHandler extends Handler {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Drops results that arrive after the fragment is detached, since everything below
			// needs the activity.
			if (getActivity() == null) {
				return;
			}
			// Ends the pull-to-refresh animation for every message type.
			lv.onRefreshComplete();
			switch (msg.what) {
			case AppContants.GET_MERCHANT_LIST_TAG:
				dismissLoadingView();
				if (msg.obj != null) {
					tags = (List<Tag>) msg.obj;
					tagsAdapter = new AbstractTagsAdapter(getActivity(), tags);
					gv_tags.setAdapter(tagsAdapter);
					if (tags.size() > 0) {
						getMerchantsFromClient(null, "1", true);
					}
				}
				break;
				
			case AppContants.GET_MERCHANT_LIST:
				dismissLoadingView();
				// A refresh clears the list before adding, so page 1 replaces the old rows;
				// loading more appends to them.
				if (msg.arg1 == 1) {
					merchantList.clear();
					merchantListAdapter.notifyDataSetChanged();
				}
				if (msg.obj != null) {
					List<Merchant> resultMerchantList = (List<Merchant>) msg.obj;
					if (resultMerchantList != null) {
						// A page with rows advances the proxy's page count. An empty first page
						// and an empty later page show different toasts.
						if (resultMerchantList.size() > 0) {
							proxy.addPageOneStep();
							merchantList.addAll(resultMerchantList);
							merchantListAdapter.notifyDataSetChanged();
						} else {
							if (msg.arg1 == 1) {
								Toast.makeText(getActivity(), "暂时未有服务人员", Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(getActivity(), "暂时无更多服务人员", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else {
					Toast.makeText(getActivity(), "网络出现故障", Toast.LENGTH_SHORT).show();
				}
				break;

			// These two cases replace the merchantList field with the received list and set a new
			// adapter on the list view.
			case AppContants.GET_MERCHANT_LIST_BY_TAG:
				if (merchantList != null) {
					merchantList.clear();
				}
				merchantList = (ArrayList<Merchant>) msg.obj;
				if (merchantList != null) {
					MerchantListAdapter merchantAdapter = new MerchantListAdapter(getActivity(), merchantList);
					lv.setAdapter(merchantAdapter);
				}
				break;

			case AppContants.GET_MERCHANT_LIST_KEY:
				if (merchantList != null) {
					merchantList.clear();
				}
				merchantList = (List<Merchant>) msg.obj;
				if (merchantList != null) {
					MerchantListAdapter merchantAdapter = new MerchantListAdapter(getActivity(), merchantList);
					lv.setAdapter(merchantAdapter);
				}
				break;
			}
			;
		};
	}

	@Override
	protected View getLoadingView() {
		// The list view itself serves as the loading view.
		return lv;
	}

	private MyHandler mhandler = new MyHandler();

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * True when the list is null or empty.
	 */
	private boolean isMerchantNull() {
		return merchantList == null || (merchantList != null && merchantList.size() == 0) ? true : false;
	}

	private boolean isTagNull() {
		return tags == null || (tags != null && tags.size() == 0) ? true : false;
	}

	@Override
	public void showFragmentInit() {
		super.showFragmentInit();
		if (!getLoadingViewIsShowing()) {
			if (isTagNull()) {
				showLoadingView();
				initTags();
			} else if (isMerchantNull()) {
				showLoadingView();
				getMerchantsFromClient(null, "1", true);
			}
		}
	}

}
