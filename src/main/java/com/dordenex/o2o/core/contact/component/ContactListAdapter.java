package com.dordenex.o2o.core.contact.component;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * Adapter 增加{@link android.widget.ListAdapter}
 * 去定义标题的行为所有的列表项。
 * 
 **/
public interface ContactListAdapter extends ListAdapter {

	/**
	 * 获得一个标题的ID给你position 的项目。项目的行相同给定标题的标题将粘在显示上面。
	 * 
	 * @param position
	 *            项目的位置在dataset。
	 * @return 返回这个位置的项目标题的ID。Header id 相同的标题 {@link #getHeaderView(int,
	 *         android.view.View, android.view.ViewGroup)} / 维护。
	 */
	long getHeaderId(int position);

	/**
	 * 返回一个视图对象维护一行的所有条目共享相同的标题ID。
	 * 
	 * @param position
	 *            项目的位置在dataset。
	 * @param convertView
	 *            视图的视图重用。查看{@link android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)} 为了如何重用视图。
	 * @param parent
	 *            这种看法将最终因为它的父母而充满。
	 * @return 一个视图作为项目的标题在这个位置。如果convertView不是空，在更新它的内容返回相同的视图之前。
	 */
	public View getHeaderView(int position, View convertView, ViewGroup parent);

}
