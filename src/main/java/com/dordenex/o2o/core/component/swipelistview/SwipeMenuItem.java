/*
 * Describes one button of a swipe menu: its background, fixed width, title text, size and colour,
 * which MenuRow copies onto a TextView.
 */
package com.dordenex.o2o.core.component.swipelistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * SwipeMenuItem：菜单项，标题字号以像素计
 */
public class SwipeMenuItem {

	private Context mContext;
	private Drawable background;
	private int width;
	private String title;
	private int titleSize;
	private int titleColor;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	/**
	 * The width in pixels, used as the button's exact layout width and summed into the row's menu
	 * width.
	 */
	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * Takes a string resource id and stores the resolved text, so the context passed in must be
	 * able to resolve it.
	 */
	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

}
