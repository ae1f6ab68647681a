/*
 * A coupon screen with three tab labels over a ViewPager that holds three BaseCouponFragment
 * pages, one for each type 1..3. Page index is type - 1. Tab clicks set type and jump the pager
 * without animation, and swipes recolour the tabs through onPageSelected. In onCreateView the
 * order matters: the fragment list is built before the pager adapter that takes it, and the
 * current page is set only after the adapter is attached.
 */
package com.dordenex.o2o.own.coupon;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class OwnCouponFragment extends BaseFragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	/**
	 * A one-based tab number. Its default of 1 selects the first page, matching the tab
	 * highlighted in onCreateView.
	 */
	private int type = 1;
	private ViewPager tv_viewpager;
	private TextView tv_tab1;
	private TextView tv_tab2;
	private TextView tv_tab3;
	private List<BaseFragment> fragmentList;

	@Override
	protected int loadLayout() {
		return R.layout.fragment_own_coupon;
	}

	@Override
	protected TitleBar loadTitleBar(View contentView) {
		return TitleBar.newInstance(getActivity(), contentView, "",
				R.drawable.titlebar_back, "优惠券", 0, "", 0, 0);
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
		tv_tab1 = (TextView) newsLayout.findViewById(R.id.tv_tab1);
		tv_tab2 = (TextView) newsLayout.findViewById(R.id.tv_tab2);
		tv_tab3 = (TextView) newsLayout.findViewById(R.id.tv_tab3);
		tv_tab1.setOnClickListener(this);
		tv_tab2.setOnClickListener(this);
		tv_tab3.setOnClickListener(this);
		tv_viewpager = (ViewPager) newsLayout.findViewById(R.id.tv_viewpager);
		// Highlights the first tab up front, because the default type 1 opens on page 0.
		tv_tab1.setTextColor(getResources().getColor(R.color.text_yellow));
		initFragments();
		initViewPager();
		setCurrentFragment();
		return newsLayout;
	}

	private void initViewPager() {
		OwnCouponPagerAdapter pagerAdapter = new OwnCouponPagerAdapter(
				getFragmentManager(), fragmentList);
		tv_viewpager.setAdapter(pagerAdapter);
		tv_viewpager.setOnPageChangeListener(this);
	}

	private void initFragments() {
		fragmentList = new ArrayList<BaseFragment>();
		// Each page gets type i + 1, so the pages receive 1, 2 and 3, which BaseCouponFragment
		// sends as the request type and maps to adapter states 0..2.
		for (int i = 0; i < 3; i++) {
			BaseCouponFragment fragment = new BaseCouponFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("type", i + 1);
			fragment.setArguments(bundle);
			fragmentList.add(fragment);
		}
	}

	@Override
	public Object doHttpRequest(int id) {
		return null;
	}

	@Override
	public void onClick(View v) {
		// All tabs are reset to black, then the clicked one is highlighted. The cast relies on the
		// only click sources being the three TextView tabs.
		initTabTextColor();
		((TextView) v).setTextColor(getResources().getColor(R.color.text_yellow));
		switch (v.getId()) {
		case R.id.tv_tab1:
			type = 1;
			break;
		case R.id.tv_tab2:
			type = 2;
			break;
		case R.id.tv_tab3:
			type = 3;
			break;

		default:
			break;
		}
		setCurrentFragment();
	}

	private void setCurrentFragment() {
		// false jumps straight to the page; onPageSelected can still fire and set the same
		// colours.
		tv_viewpager.setCurrentItem(type - 1, false);
	}

	private void initTabTextColor() {
		tv_tab1.setTextColor(getResources().getColor(R.color.black));
		tv_tab2.setTextColor(getResources().getColor(R.color.black));
		tv_tab3.setTextColor(getResources().getColor(R.color.black));
	}

	@Override
	public void updateFragmentUI(Message msg) {

	}

	@Override
	public void onDrawableRightClick(View view) {
		super.onDrawableRightClick(view);
		// Clicking the titlebar's right drawable closes the hosting activity.
		getActivity().finish();
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Swiping recolours the tabs but leaves type at the last clicked tab.
		initTabTextColor(position);
	}

	private void initTabTextColor(int position) {
		// Positions 0..2 highlight the matching tab and turn the other two black; any other
		// position leaves the colours as they are.
		switch (position) {
		case 0:
			tv_tab1.setTextColor(getResources().getColor(R.color.text_yellow));
			tv_tab2.setTextColor(getResources().getColor(R.color.black));
			tv_tab3.setTextColor(getResources().getColor(R.color.black));
			break;
		case 1:
			tv_tab1.setTextColor(getResources().getColor(R.color.black));
			tv_tab2.setTextColor(getResources().getColor(R.color.text_yellow));
			tv_tab3.setTextColor(getResources().getColor(R.color.black));
			break;
		case 2:
			tv_tab3.setTextColor(getResources().getColor(R.color.text_yellow));
			tv_tab1.setTextColor(getResources().getColor(R.color.black));
			tv_tab2.setTextColor(getResources().getColor(R.color.black));
			
			break;

		default:
			break;
		}
	}
}
