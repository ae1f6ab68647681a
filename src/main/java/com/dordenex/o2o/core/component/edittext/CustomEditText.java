/*
 * EditText that turns a tap released on its left or right compound drawable into a callback.
 * onTouchEvent checks the right drawable first, then the left. A hit calls the matching listener
 * and reports the event as consumed without passing it to EditText, while any other touch, or a
 * release outside both drawables, gets the normal handling.
 */
package com.dordenex.o2o.core.component.edittext;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

public class CustomEditText extends EditText {
	
	private ETDrawableLeftListener mLeftListener;
	
	private ETDrawableRightListener mRightListener;
	
	/**
	 * Indexes into getCompoundDrawables(), which orders the drawables left, top, right, bottom.
	 */
	final int DRAWABLE_LEFT = 0;
	
	final int DRAWABLE_TOP = 1;
	
	final int DRAWABLE_RIGHT = 2;
	
	final int DRAWABLE_BOTTOM = 3;
	
	public CustomEditText(Context context) {
		super(context);
	}

	public CustomEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setETDrawableLeftListener(ETDrawableLeftListener listener) {
		this.mLeftListener = listener;
	}
	

	public void setETDrawableRightListener(ETDrawableRightListener listener) {
		this.mRightListener = listener;
	}
	
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = true;
		switch (event.getAction()) {
			case MotionEvent.ACTION_UP:
				if (mRightListener != null) {
					Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
					// Measured from the view's right edge by the drawable's bounds width, ignoring
					// padding: with a width of 600 and a 48-wide drawable, a release at x ≥ 552
					// counts.
					if (drawableRight != null && 
							event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
						// 条件一：右侧Drawable图标不为空
						// 条件二：点击区域在右侧Drawable的范围内
						mRightListener.onETDrawableRightClick(this);
						break;
					}
				} 
		
				if (mLeftListener != null) {
					Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
					if (drawableLeft != null && 
							event.getX() <= drawableLeft.getBounds().width()) {
						mLeftListener.onETDrawableLeftClick(this);
						break;
					}
				}
				// 未点中任何Drawable时交给父类处理
			default:
				consumed = super.onTouchEvent(event);
			break;
		}
		return consumed;
	}

	public interface ETDrawableRightListener {
		public void onETDrawableRightClick(final View view);
	}
	
	public interface ETDrawableLeftListener {
		public void onETDrawableLeftClick(final View view);
	}
}
