/*
 * Home screen variant that reads shortcuts, single plates, the top entry and the quick-order entry
 * from the fragment arguments. It exposes them to the base fragment through the HomeListener
 * getters and asks the base to build its grid with gridview_item cells. onCreateView builds the
 * base view, then reads the arguments, registers as listener, runs initUI and loads the grid, in
 * that order. It does not override getGridviewWithLine, so the base default applies.
 */
package com.dordenex.o2o.home;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.HomeSinglePlate;
import com.dordenex.o2o.model.HomeTop;
import com.dordenex.o2o.model.QuickOrder;
import com.dordenex.o2o.model.ShortCut;

public class HomeFragment_3 extends AbstractHomeFragment implements
		AbstractHomeFragment.HomeListener {
	HomeSinglePlate[] homeSinglePlate;
	private HomeTop homeTop;
	private ShortCut[] shortCuts;
	private QuickOrder quickOrder;

	/**
	 * TargetApi only silences the lint check for calls above the device's minimum API level. It
	 * has no effect at run time.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		initView();
		homeListener = this;
		initUI();
		// Called last, after initUI, on the view the base returned.
		loadGridView(newsLayout, R.layout.gridview_item);
		return newsLayout;
	}

	public void initView() {
		shortCuts = typed(getArguments().getParcelableArray("shortCut"), ShortCut[].class);
		homeSinglePlate = typed(getArguments()
				.getParcelableArray("style_content"), HomeSinglePlate[].class);
		homeTop = (HomeTop) getArguments().getParcelable("homeTop");
		quickOrder = (QuickOrder) getArguments().getParcelable("quickOrder");
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_home_3;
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
		// Returns the plates as read, so the base receives them through the listener, unlike
		// HomeFragment_2.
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
