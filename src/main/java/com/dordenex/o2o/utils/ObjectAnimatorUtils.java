/*
 * Slides a view vertically from an offset back to its resting position over 500 ms, using
 * nineoldandroids.
 */
package com.dordenex.o2o.utils;

import android.view.View;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * 动画的效果类
 * 
 */
public class ObjectAnimatorUtils {

	/**
	 * 展现动画
	 * 
	 * @param layout
	 */
	public static void FadeInAnimator(View layout) {
		// The default start offset is 500 pixels below the resting place.
		FadeInAnimator(layout, 500);
	}

	/**
	 * 展现动画
	 * 
	 * @param layout
	 */
	public static void FadeInAnimator(View layout, float startValue) {
		// translationY is in pixels, so the view moves from startValue to 0.
		ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(layout, "translationY", new float[] {
				startValue, 0});
		objectAnimator.setDuration(500);
		objectAnimator.start();
	}

}
