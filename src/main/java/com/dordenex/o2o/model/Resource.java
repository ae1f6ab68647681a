/*
 * Pairs a type key string with a Drawable. The public constants are the string keys that the type
 * field and callers use to label image resources such as share, phone, back, collection and search
 * icons.
 */
package com.dordenex.o2o.model;

import android.graphics.drawable.Drawable;

import java.io.Serializable;

public class Resource implements Serializable {
	
	private static final long serialVersionUID = 1L;


	/**
	  * 分享的图片资源
	  */
	public static final String SHARE = "share";
	
	/**
	  * 电话的图片资源
	  */
	public static final String PHONE_ICON = "phone_icon";
	
	/**
	 * 返回按钮图片资源
	 */
	public static final String BACK = "back";
	
	/**
	 * 收藏按钮的图片资源
	 */
	public static final String COLLECTION = "collection";
	
	
	/**
	 * 收藏按钮的图片资源
	 */
	public static final String COLLECTION2 = "collection2";
	
	/**
	 * 搜索按钮图片资源
	 */
	public static final String SEARCH = "search";
	
	/**
	 * 选中效果高亮显示图标
	 */
	public static final String SELECT_ICON = "select_icon";
	
	/**
	 * drawable类型
	 */
	public static final  String DRAWABLE = "drawable";
	/**
	 * 资源类型 分享资源、分页资源、精选资源等
	 */
	public static final String TYPE = "type";

	/**
	 * Expected to hold one of the constants above, though the setter does not check this.
	 */
	private String type;
	
	private Drawable drawable;
	

	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public Drawable getDrawable() {
		return drawable;
	}
	public void setDrawable(Drawable drawable) {
		this.drawable = drawable;
	}
	

}
