/*
 * Swaps another layout into the exact slot of a given view and can swap the original back. The
 * slot, meaning parent, child index and layout params, is captured on the first showLayout call
 * that finds a parent and reused for every later swap.
 */
package com.dordenex.o2o.core.component.loadingview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a layout in the place of the original view, in its parent and with its layout params.
 */
public class VaryViewHelper implements IVaryViewHelper {

	private View view;
	private ViewGroup parentView;
	private int viewIndex;
	private ViewGroup.LayoutParams params;
	private View currentView;

	public VaryViewHelper(View view) {
		this.view = view;
	}

	/**
	 * Reads the slot from the original view; it must run while that view is still attached,
	 * because once replaced it no longer has a parent.
	 */
	private void init() {
		params = view.getLayoutParams();
		parentView = (ViewGroup) view.getParent();
		if (parentView != null) {
			viewIndex = parentView.indexOfChild(view);
		}
		currentView = view;
	}

	@Override
	public View getCurrentLayout() {
		return currentView;
	}

	@Override
	public void restoreView() {
		showLayout(view);
	}

	@Override
	public View getView() {
		return view;
	}

	@Override
	public Context getContext() {
		return view.getContext();
	}

	@Override
	public View inflate(int layoutId) {
		return LayoutInflater.from(view.getContext()).inflate(layoutId, null, false);
	}

	@Override
	public void showLayout(View view) {
		// If the view had no parent earlier, init is retried on each call until it has one.
		if (parentView == null) {
			init();
		}
		// 没有父布局时无法替换
		if (parentView == null || currentView == view) {
			return;
		}
		currentView = view;
		// The index from init still holds because each swap removes one child there and adds one
		// back at the same place.
		parentView.removeViewAt(viewIndex);
		// A view can have only one parent, so it is detached from any earlier one before being
		// added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		parentView.addView(view, viewIndex, params);
	}

}
