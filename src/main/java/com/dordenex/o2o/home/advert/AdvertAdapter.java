/*
 * Pages adverts through ViewPageAdapter with its flag set to true, and reports Integer.MAX_VALUE
 * pages so the pager practically never reaches a last page.
 */
package com.dordenex.o2o.home.advert;

import android.support.v4.app.FragmentManager;

import com.dordenex.o2o.core.component.viewpage.ViewPageAdapter;

class AdvertAdapter extends ViewPageAdapter {

	public AdvertAdapter(FragmentManager fm, String[] CONTENT,String[] ICONS) {
		super(fm, CONTENT, ICONS, true);
	}// AdvertAdapter()

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}// getCount()

}// AdvertAdapter
