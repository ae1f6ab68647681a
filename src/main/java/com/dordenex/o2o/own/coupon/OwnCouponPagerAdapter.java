/*
 * Serves a ViewPager the caller's fragments, page i being element i. The list is kept by
 * reference, so the page count follows whatever the list holds when the pager asks.
 */
package com.dordenex.o2o.own.coupon;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dordenex.o2o.base.fragment.BaseFragment;

import java.util.List;

/**
 * 优惠券页的 ViewPager Adapter，每页是列表中的一个 fragment
 */
public class OwnCouponPagerAdapter extends FragmentPagerAdapter {

	private List<BaseFragment> fragmentList;

	public OwnCouponPagerAdapter(FragmentManager fm, List<BaseFragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// A position at or past the list's size throws IndexOutOfBoundsException, since the
		// position goes straight to List.get.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList.size();
	}

}
