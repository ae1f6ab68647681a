package com.dordenex.o2o.core.component.viewpage.viewpagerindicator;

import android.support.v4.view.ViewPager;

/**
 * 一个PageIndicator 的接口定义了一个视图用于连接一个ViewPager，后者用于pager widget。当指定的page滚动和选择改变时，
 * ViewPager 应该正确地通知它。
 * 
 * PageIndicators 不一定完全依赖于这些事件。它们可能采取其他方式适合实现的形式。
 * 
 **/
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/**
	 * 绑定指示符到ViewPager的此活动的所有权实例。
	 * 
	 * @param view
	 */
	void setViewPager(ViewPager view);

	/**
	 * 绑定指示符到ViewPager的此活动的所有权实例。
	 * 
	 * @param view
	 * @param initialPosition
	 */
	void setViewPager(ViewPager view, int initialPosition);

	/**
	 * 设置当前页面。
	 * 
	 * @param item
	 */
	void setCurrentItem(int item);

	/**
	 * 设置对PageIndicator的期望显示最后查看的页面上下文中，列表和滚动视图无交易上下文类型的关注处理将是有用的。
	 * 
	 * @param listener
	 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	/**
	 * 通知PageIndicator适配器提供底层数据已经改变，确保状态重置调用createsnew组件在适当的时候，它可能很有用。
	 */
	void notifyDataSetChanged();
}
