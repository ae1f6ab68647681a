/*
 * Builds a screen with a grid of tabs above a pull-to-refresh list, leaving the data to subclasses
 * through TabListener. onCreateView finds both views and sizes the grid from getNumColumns(). It
 * then calls loadTabView(), which is expected to pass tab rows to initTabView(). onStart() reloads
 * the list each time the fragment starts. A tab click selects and recolours that tab and forwards
 * its value to onTabItemClick(), but only while no loading view is showing.
 */
package com.dordenex.o2o.base.tab;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldavio.o2o.R;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.component.AutoListViewProxy;
import com.dordenex.o2o.utils.PayUtils;

import java.util.List;

/**
 *
 * <p>Fragment基类</p>
 * <p/>
 */
public abstract class AbstractListViewWithTabFragment extends BaseFragment implements TabListener,
		AdapterView.OnItemClickListener, AutoListViewProxy.OnAutoListViewLoadListener {

	protected GridView gv_tab;
	protected PullToRefreshListView lv_list;
	protected TextView emptyText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The inflated layout must contain gv_tab and lv_list, because their lookups below are
		// used without null checks.
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		// 获取Tab
		gv_tab = (GridView) newsLayout.findViewById(R.id.gv_tab);
		gv_tab.setNumColumns(getNumColumns());
		// 获取List
		lv_list = (PullToRefreshListView) newsLayout.findViewById(R.id.lv_list);
		// BOTH enables pull-down and pull-up refresh gestures on the list.
		lv_list.setMode(PullToRefreshBase.Mode.BOTH);
		lv_list.setOnItemClickListener(this);
		// This runs after gv_tab is assigned, because the subclass's tab loading reaches
		// initTabView, which sets the adapter on gv_tab.
		loadTabView();
		//预获取支付宝信息
		new PayUtils(getActivity()).isGetAlipayInformation();
		return newsLayout;
	}

	@Override
	public void onStart() {
		super.onStart();
		// onStart runs on every return to the foreground, so the list is reloaded each time and
		// not just once.
		loadListView();
	}

	/**
	 * Each tab row is a String[] in which index 0 is the value passed to onTabItemClick and index
	 * 1 is the label TabAdapter shows. The first tab starts selected, so the list needs at least
	 * one row.
	 */
	protected void initTabView(final List<String[]> tabListdata) {
		final TabAdapter tabAdapter = new TabAdapter(getActivity(), tabListdata);
		tabAdapter.setSelection(0);
		gv_tab.setAdapter(tabAdapter);
		gv_tab.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Clicks are ignored while loading, so the highlighted tab cannot move ahead of
				// the list data still being fetched.
				if (!getLoadingViewIsShowing()) {
					tabAdapter.setSelection(position);
					tabAdapter.notifyDataSetChanged();
					onTabItemClick(tabListdata.get(position)[0]);
				}
			}
		});

	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_listview_with_tab;
	}

}
