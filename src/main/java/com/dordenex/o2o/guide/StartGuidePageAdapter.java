package com.dordenex.o2o.guide;

import android.support.v4.app.FragmentManager;

import com.dordenex.o2o.core.component.viewpage.ViewPageAdapter;

/**
 * <p>
 * 功能描述：引导页 Adapter（使用ViewPager）
 * </p>
 * <p>
 * 设计意图：启动引导页面
 * </p>
 * <p>
 * Eg: 参考 {@link StartGuidePageActivity}
 * </p>
 *
 */
class StartGuidePageAdapter extends ViewPageAdapter {

	/**
	 * String icons also pass false to the base adapter; resource-id icons use its three-argument
	 * form.
	 */
	public StartGuidePageAdapter(FragmentManager fm , String[] CONTENT ,String []ICONS ) {
		super(fm, CONTENT,ICONS,false);
	}
    public StartGuidePageAdapter(FragmentManager fm , String[] CONTENT ,int []ICONS ) {
        super(fm, CONTENT,ICONS);
    }
}
