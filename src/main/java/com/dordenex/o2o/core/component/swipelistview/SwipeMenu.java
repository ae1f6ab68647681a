/*
 * Holds the menu items of one row in SwipeMenuListView, which gives each new row an empty menu to
 * fill and makes one button per item in list order.
 */
package com.dordenex.o2o.core.component.swipelistview;

import java.util.ArrayList;
import java.util.List;

/**
 * SwipeMenu：一行滑出的菜单，按加入顺序排列菜单项
 */
public class SwipeMenu {

	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}

}
