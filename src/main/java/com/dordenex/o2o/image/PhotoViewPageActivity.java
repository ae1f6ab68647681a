/*
 * Pages through BitmapHelper.bmp in a ViewPager built in code, starting at the index in the "ID"
 * extra, or 0 if it is absent.
 */
package com.dordenex.o2o.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordenex.o2o.core.utils.BitmapHelper;

/**
 * 图片浏览：左右滑动查看 BitmapHelper.bmp 中的图片，从 intent 的 "ID" 指定的那张开始
 */
public class PhotoViewPageActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewPager pager = new ViewPager(this);
		pager.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				// Read on every call, so the page count follows the shared list.
				return BitmapHelper.bmp.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so identity is the
				// match.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView iv = new ImageView(PhotoViewPageActivity.this);
				iv.setImageBitmap(BitmapHelper.bmp.get(position));
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Comes after setAdapter, since the pager can only move to pages of an attached adapter.
		pager.setCurrentItem(getIntent().getIntExtra("ID", 0));
		setContentView(pager);
	}

}
