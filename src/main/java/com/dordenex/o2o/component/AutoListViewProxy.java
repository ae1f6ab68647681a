/*
 * Wraps a pull-to-refresh list view and turns its pull gestures into page-numbered calls on one
 * listener. Pulling down resets the page counter to 1 and asks for a fresh first page. Pulling up
 * asks for the current counter value, unless ID-based loading is on. The counter moves only when
 * the caller calls addPageOneStep or initIndex, and the refreshing state ends only when the caller
 * calls onRefreshDataComplete.
 */
package com.dordenex.o2o.component;

import android.content.Context;
import android.text.format.DateUtils;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

public class AutoListViewProxy {
	public static final int MAX_PAGE = 20;
	private OnAutoListViewLoadListener listener;
	private PullToRefreshAdapterViewBase<?> autoListview;
	private Context mContext;

	private final int startIndex = 1;

	/**
	 * When true, a pull-up sends no load request at all, so the caller must start ID-based loads
	 * itself through onAutoLoad.
	 */
	private boolean isUseId;// 是否采用加载id的形式！

	/**
	 * the start index of the showing page;
	 */
	private int mIndex = 1;

	/**
	 * The listener may be null here and set later. Until it is set, both gestures only update
	 * their labels and send nothing.
	 */
	public AutoListViewProxy(PullToRefreshAdapterViewBase autoListview, Context mContext, int mIndex, boolean isUseId, OnAutoListViewLoadListener listener) {
		this.listener = listener;
		this.autoListview = autoListview;
		this.mContext = mContext;
		this.mIndex = mIndex;
		this.isUseId = isUseId;
		init();
	}

	public AutoListViewProxy(PullToRefreshAdapterViewBase autoListview, Context mContext, int mIndex, boolean isUseId) {
		this(autoListview, mContext, mIndex, isUseId, null);
	}

	public AutoListViewProxy(PullToRefreshAdapterViewBase autoListview, Context mContext, int mIndex) {
		this(autoListview, mContext, mIndex, false);
	}

	public AutoListViewProxy(PullToRefreshAdapterViewBase autoListview, Context mContext) {
		this(autoListview, mContext, 1);
	}

	private void init() {
		// The last-updated text is fixed when the proxy is built, and nothing here changes it
		// after later pulls.
		String label = DateUtils.formatDateTime(mContext, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		autoListview.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		autoListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				mIndex = startIndex;
				onAutoRefresh(mIndex);
				ILoadingLayout startLabels = refreshView.getLoadingLayoutProxy(true, false);
				startLabels.setPullLabel("下拉刷新...");// 下拉刷新
				startLabels.setRefreshingLabel("正在刷新...");// 刷新时
				startLabels.setReleaseLabel("放开刷新...");// 下来达到一定距离时，显示的提示
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!isUseId) { // 不采用id方式加载
					// The counter is not advanced here. With mIndex at 1 and no call to
					// addPageOneStep after a successful load, the next pull-up asks for page 1
					// again.
					onAutoLoad(null, mIndex);
				}
				ILoadingLayout endLabels = refreshView.getLoadingLayoutProxy(false, true);
				endLabels.setPullLabel("上拉加载...");// 刚下拉时，显示的提示
				endLabels.setRefreshingLabel("正在载入...");// 刷新时
				endLabels.setReleaseLabel("放开加载...");// 下来达到一定距离时，显示的提示
			}
		});
	}

	public void setOnAutoListViewListener(OnAutoListViewLoadListener l) {
		this.listener = l;
	}

	public void onAutoRefresh(int startIndex) {
		if (listener != null) {
			listener.onRefresh(startIndex);
		}
	}

	public void onAutoLoad(Object obj, int page) {
		if (listener != null) {
			listener.onLoadData(obj, page);
		}
	}

	/**
	 * Must be called once data arrives, since neither gesture handler ends the refreshing state
	 * itself.
	 */
	public void onRefreshDataComplete() {
		autoListview.onRefreshComplete();
	}

	public void addPageOneStep() {
		this.mIndex++;
	}

	public void initIndex() {
		this.mIndex = startIndex;
	}

	public interface OnAutoListViewLoadListener {
		/**
		 * Called when the list view is pulled up to load more data
		 */
		void onLoadData(Object obj, int startIndex);

		/**
		 * Called when the list view is pulled down to refresh
		 */
		void onRefresh(int startIndex);
	}
}
