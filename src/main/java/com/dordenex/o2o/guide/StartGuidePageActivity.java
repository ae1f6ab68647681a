/*
 * Shows a three-page swipe guide. When the user reaches the last page, it opens MainActivity if a
 * home style value is cached in shared preferences, and otherwise shows a toast asking the user to
 * check the network. The pager and its icon indicator share the adapter built here, and the
 * page-change listener is set on the indicator.
 */
package com.dordenex.o2o.guide;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.core.component.viewpage.ViewPageActivity;
import com.dordenex.o2o.core.component.viewpage.viewpagerindicator.IconPageIndicator;
import com.dordenex.o2o.main.MainActivity;
import com.dordenex.o2o.utils.SharepreferenceUtils;
import com.dordenex.o2o.utils.ToastUtils;

/**
 * <p>
 * 功能描述：启动引导页面
 * </p>
 * <p>
 * 主要逻辑：用户滑到最后一个图片时，若已获取到首页样式则跳转到首页，否则提示检查网络连接
 * </p>
 */

public class StartGuidePageActivity extends ViewPageActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because Android throws once the
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start_guide_page);
		
		// One empty title for each of the three guide drawables passed to the adapter below.
		final String[] CONTENT = new String[] { "", "", ""};
		
		mAdapter = new StartGuidePageAdapter(getSupportFragmentManager(), CONTENT, new int[] {R.drawable.guide11, R.drawable.guide21, R.drawable.guide31});
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);

		mIndicator = (IconPageIndicator) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);

		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				// The last page is getCount() - 1, so with three pages the check fires on position
				// 2.
				if (position == mAdapter.getCount() - 1) {
					// A non-empty HomeStyle/style value is the sign that the home layout data is
					// available; without it, MainActivity is not started.
					if (!TextUtils.isEmpty(SharepreferenceUtils.getString(StartGuidePageActivity.this, "HomeStyle", "style"))) {
						// 点击最后一个跳转到首页
						Intent intent = StartGuidePageActivity.this.getIntent();
						Bundle bundle = intent.getExtras();
						Intent intent2 = new Intent(StartGuidePageActivity.this, MainActivity.class);
						// Extras from the intent that launched the guide are passed on to
						// MainActivity.
						intent2.putExtras(bundle);
						StartGuidePageActivity.this.startActivity(intent2);
						// Finishing takes the guide off the back stack, so pressing Back on the
						// home page does not return here.
						StartGuidePageActivity.this.finish();
					} else {
						ToastUtils.show(StartGuidePageActivity.this, "请检查网络连接", Toast.LENGTH_SHORT);
					}

				}
			}
		});

	}
	
	
}
