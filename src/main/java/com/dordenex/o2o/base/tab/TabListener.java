/*
 * Callbacks a tabbed list fragment relies on to load tabs and list, size the grid, and react to
 * tab clicks.
 */
package com.dordenex.o2o.base.tab;

public interface TabListener {
	
	/**
	 * 
	 * 加载Tab和List中数据
	 */
	public void loadTabView();

	/**
	 * 加载相对应的ListView
	 */
	public void loadListView();

	/**
	 * 设置TabView的列数
	 */
	public int getNumColumns();

	/**
	 * Tab 点击事件
	 */
	public void onTabItemClick(String value);

}
