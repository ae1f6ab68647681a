/*
 * Home screen variant with no single-plate content and no grid. It reads shortcuts, the top entry
 * and the quick-order entry from the fragment arguments and supplies them to the base fragment
 * through the HomeListener getters. It inflates fragment_home_1.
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

public class HomeFragment_1 extends AbstractHomeFragment implements
		AbstractHomeFragment.HomeListener {
	private HomeTop homeTop;
	private ShortCut[] shortCuts;
	private QuickOrder quickOrder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Unlike the other variants, arguments are read before super.onCreateView, so the getters
		// already hold data while the base view is built; initUI needs that view's title bar.
		initView();
		homeListener = this;
		View newsLayout = super
				.onCreateView(inflater, container, savedInstanceState);
		initUI();
		return newsLayout;
	}

	/**
	 * Skips style_content, so any plates passed in the arguments are ignored.
	 */
	public void initView() {
		shortCuts = typed(getArguments().getParcelableArray("shortCut"), ShortCut[].class);
		homeTop = (HomeTop) getArguments().getParcelable("homeTop");
		quickOrder = (QuickOrder) getArguments().getParcelable("quickOrder");
	}

	/**
	 * Does not override getGridviewWithLine, and onCreateView never calls loadGridView.
	 */
	@Override
	protected int loadLayout() {
		return R.layout.fragment_home_1;
	}
	
	@Override
	protected View getLoadingView() {
		return null;
	}

	@Override
	public ShortCut[] getShortCuts() {
		return shortCuts;
	}

	@Override
	public HomeSinglePlate[] getHomeSinglePlate() {
		// Always null here, so the base never receives plates from this variant.
		return null;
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
