/*
 * Builds PopupWindows through newInstance, which lets the listener prepare the content view first.
 * Given a parent view, the popup fills the screen over a partly transparent black background and
 * is shown centred on the parent at once. Without a parent, it wraps its content on a transparent
 * background and the caller must show it.
 */
package com.dordenex.o2o.core.component.popup;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

public class CustomPopupWindow extends PopupWindow {

	private CustomPopupWindow(View contentView, View parentView) {
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xB0000000));
		setContentView(contentView);
        showAtLocation(parentView, Gravity.CENTER, 0, 0);
        update();
	}
	
	private CustomPopupWindow(View contentView) {
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(contentView);
	}
	
	
	/**
	 * The listener must be non-null, since both branches call initPopupView before the popup
	 * exists, so the content view is ready when it is set.
	 */
	public static CustomPopupWindow newInstance(View contentView, View parentView, CustomPopupWindowListener listener) {
		CustomPopupWindow mCustomPopupWindow = null;
		if (parentView == null) {
			listener.initPopupView(contentView);
			mCustomPopupWindow = new CustomPopupWindow(contentView);
		}else {
			listener.initPopupView(contentView);
			mCustomPopupWindow = new CustomPopupWindow(contentView, parentView);
		}
		return mCustomPopupWindow;
	}
	
	public interface CustomPopupWindowListener {
		void initPopupView(View contentView);
	}

}
