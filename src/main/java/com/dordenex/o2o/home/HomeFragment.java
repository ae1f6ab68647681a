/*
 * Home screen variant that reads its content from the fragment arguments and hands it to the
 * shared base fragment, with grid cells taken from gridview_item_with_line. onCreateView builds
 * the base view from loadLayout, copies the shortcut, single-plate, top and quick-order entries
 * from the arguments into fields, registers itself as homeListener, calls initUI and then loads
 * the grid. The HomeListener getters return those fields unchanged, so each one is null until
 * initView has run.
 */
package com.dordenex.o2o.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.HomeSinglePlate;
import com.dordenex.o2o.model.HomeTop;
import com.dordenex.o2o.model.QuickOrder;
import com.dordenex.o2o.model.ShortCut;

public class HomeFragment extends AbstractHomeFragment implements
		AbstractHomeFragment.HomeListener {
	private HomeTop homeTop;
	private ShortCut[] shortCuts;
	private HomeSinglePlate[] homeSinglePlate;
	private QuickOrder quickOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		// Runs after super.onCreateView, and the fields must be filled before initUI below.
		initView();
		// Set before initUI so that any listener call initUI makes reaches this fragment's fields.
		homeListener = this;
		initUI();
		
	
		loadGridView(newsLayout, R.layout.gridview_item_with_line);
		return newsLayout;
	}

	public void initView() {
		shortCuts = typed(getArguments().getParcelableArray("shortCut"), ShortCut[].class);
		homeSinglePlate = typed(getArguments()
				.getParcelableArray("style_content"), HomeSinglePlate[].class);
		// Bundle.getParcelable returns null for a missing key, so an absent homeTop or quickOrder
		// leaves that field null.
		homeTop = (HomeTop) getArguments().getParcelable("homeTop");
		quickOrder = (QuickOrder) getArguments().getParcelable("quickOrder");
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_home;
	}

	@Override
	protected View getLoadingView() {
		return null;
	}
	
	@Override
	protected boolean getGridviewWithLine() {
		return true;
	}

	@Override
	public ShortCut[] getShortCuts() {
		return shortCuts;
	}

	@Override
	public HomeSinglePlate[] getHomeSinglePlate() {
		return homeSinglePlate;
	}

	@Override
	public HomeTop getHomeTop() {
		return homeTop;
	}

	@Override
	public QuickOrder getQuickOrder() {
		return quickOrder;
	}

}
