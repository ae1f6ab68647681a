/*
 * Callback interface whose one method is handed a SwipeMenu to fill.
 */
package com.dordenex.o2o.core.component.swipelistview;

/**
 * SwipeMenuCreator：菜单创造者接口
 */
public interface SwipeMenuCreator {
	
	void create(SwipeMenu menu);
	
}
