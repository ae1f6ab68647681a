/*
 * Home screen variant that reads shortcuts, single plates, the top entry and the quick-order entry
 * from the fragment arguments and serves them to the base fragment through the HomeListener
 * getters. It differs from the other variants by answering true to both isLayout4 and
 * getGridviewWithLine, flags defined by the base fragment, and by inflating fragment_home_4.
 * onCreateView builds the base view, fills the fields, registers as homeListener, runs initUI and
 * then loads the grid into the returned view.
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

public class HomeFragment_4 extends AbstractHomeFragment implements
		AbstractHomeFragment.HomeListener {

	HomeSinglePlate[] homeSinglePlate;
	private HomeTop homeTop;
	private ShortCut[] shortCuts;
	private QuickOrder quickOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		initView();
		// Assigned after the fields are filled and before initUI, as in the other variants.
		homeListener = this;
		initUI();
		// loadGridView does not use the layout passed here: getGridviewWithLine returns true, so
		// the cells come from gridview_item_with_line.
		loadGridView(newsLayout, R.layout.gridview_item);
		return newsLayout;
	}

	public void initView() {
		shortCuts = typed(getArguments().getParcelableArray("shortCut"), ShortCut[].class);
		
		// The plates are passed on by getHomeSinglePlate, so the base can use them.
		homeSinglePlate = typed(getArguments()
				.getParcelableArray("style_content"), HomeSinglePlate[].class);
		
		homeTop = (HomeTop) getArguments().getParcelable("homeTop");
		quickOrder = (QuickOrder) getArguments().getParcelable("quickOrder");
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_home_4;
	}
	
	@Override
	protected View getLoadingView() {
		return null;
	}
	
	/**
	 * Marks this variant for the base fragment. Every other variant shown keeps the base default.
	 */
	@Override
	protected boolean isLayout4() {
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
	
	/**
	 * Same answer as HomeFragment, combined here with isLayout4.
	 */
	@Override
	protected boolean getGridviewWithLine() {
		return true;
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
