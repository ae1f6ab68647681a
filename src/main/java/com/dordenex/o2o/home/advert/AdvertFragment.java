/*
 * Shows the advert strip. onCreateView takes the Advert list from the arguments, and initData
 * splits it into parallel link and image URL arrays. They are bound through an AdvertAdapter to an
 * auto-scrolling pager with an icon indicator. updateData repeats this for a new list on the
 * existing pager.
 */
package com.dordenex.o2o.home.advert;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldavio.o2o.R;
import com.dordenex.o2o.core.component.viewpage.AutoViewPager;
import com.dordenex.o2o.core.component.viewpage.BaseFragment;
import com.dordenex.o2o.core.component.viewpage.viewpagerindicator.IconPageIndicator;
import com.dordenex.o2o.model.Advert;

import java.util.List;

/**
 * 顶部广告条Fragment
 */
public class AdvertFragment extends BaseFragment {

	private AutoViewPager mViewPager;
	private List<Advert> advertList;
	private String[] CONTENT;
	private String[] ICONS;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/*******************************************************************************************
	 * 数据初始化<br>
	 * 
	 * @param list
	 *            广告条数据列表
	 */
	private void initData(List<Advert> list) {
		advertList = list;
		// Both arrays take the list's size and index order, so CONTENT[i] and ICONS[i] always come
		// from the same Advert; an empty list gives two empty arrays and a null list throws here.
		CONTENT = new String[advertList.size()];
		ICONS = new String[advertList.size()];
		for (int i=0;i<advertList.size();i++) {
			ICONS[i] = advertList.get(i).getAdvertImgURL();
			CONTENT[i] = advertList.get(i).getAdvertURL();// 前台跳转的URL
		}// for
	}// initData

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View viewpageLayout = inflater.inflate(R.layout.advert_page, container, false);
		// The arguments must carry a parcelable Advert list under "list"; if the fragment was made
		// without arguments, getArguments returns null and this line throws.
		advertList = getArguments().getParcelableArrayList("list");
		initData(advertList);// 初始化数据
		mViewPager = (AutoViewPager) viewpageLayout.findViewById(R.id.pager);
		mIndicator = (IconPageIndicator) viewpageLayout.findViewById(R.id.indicator);
		setViewPagerAdapter();
		return viewpageLayout;
	}// onCreateView()

	/*******************************************************************************************
	 * ViewPagerAdapter
	 */
	private void setViewPagerAdapter() {
		mAdapter = new AdvertAdapter(getFragmentManager(), CONTENT, ICONS);
		mViewPager.setAdapter(mAdapter);
		mViewPager.startAutoScroll();
		mIndicator.setViewPager(mViewPager);
		mViewPager.getAdapter().notifyDataSetChanged();
	}// setViewPagerAdapter()

	/*******************************************************************************************
	 * 更新数据
	 */
	public void updateData(List<Advert> list) {
		// updateData works on mViewPager, so it may only be called after onCreateView has run; a
		// new adapter replaces the old one rather than changing it in place.
		initData(list);
		mAdapter = new AdvertAdapter(getFragmentManager(), CONTENT, ICONS);
		mViewPager.setAdapter(mAdapter);
		mViewPager.stopAutoScroll();
		mViewPager.startAutoScroll();
	}// updateData()

}// AdvertFragment
