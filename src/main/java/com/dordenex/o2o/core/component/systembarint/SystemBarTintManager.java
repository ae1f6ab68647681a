/*
 * Adds a tint view as the last child of the activity's decor view, so it draws over the top of the
 * content, and keeps it hidden until setStatusBarTintEnabled(true). Colour or background resource
 * can be set at any time; the later call replaces the earlier background.
 */
package com.dordenex.o2o.core.component.systembarint;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在窗口顶部（半透明状态栏之下）放一个与状态栏等高的视图，用它的背景给状态栏着色。
 * API 20 以前高度取状态栏的高度；API 20 起从 0 开始，只取窗口实际的顶部inset，没有状态栏的窗口里它不占地方。
 */
public class SystemBarTintManager {

	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		Resources res = activity.getResources();
		// getIdentifier gives 0 when the platform has no such dimension, which leaves the height
		// at 0.
		int resourceId = res.getIdentifier("status_bar_height", "dimen", "android");
		int height = resourceId > 0 && Build.VERSION.SDK_INT < 20 ? res.getDimensionPixelSize(resourceId) : 0;
		mStatusBarTintView = new View(activity);
		final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, height);
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setVisibility(View.GONE);
		decorView.addView(mStatusBarTintView, params);
		if (Build.VERSION.SDK_INT < 20) {
			return;
		}
		decorView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
			@Override
			public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
				// The same params object the view was added with is changed in place, so
				// requestLayout is enough to apply the new height.
				params.height = insets.getSystemWindowInsetTop();
				mStatusBarTintView.requestLayout();
				// Passing the insets on to the decor view's own handling keeps the window's normal
				// inset behaviour.
				return v.onApplyWindowInsets(insets);
			}
		});
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}

	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}

}
