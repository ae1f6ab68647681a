/*
 * A TextView that reports taps on its left or right compound drawable to listeners set through two
 * setters. When the finger lifts, onTouchEvent tests the right drawable first and then the left,
 * and consumes the event on a hit. Any other event, or a lift that hits neither drawable, goes to
 * the normal TextView handling, so ordinary click listeners still fire.
 */
package com.dordenex.o2o.core.component.textview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 可实现控件的drawable的监听事件的TextView
 */
public class CustomTextView extends TextView {

    private DrawableRightListener mRightListener;
    private DrawableLeftListener mLeftListener;

    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 实现drawableRight的回调
     */
    public interface DrawableRightListener {
        public void onDrawableRightClick(View view);
    }

    /**
     * 实现drawableLeft的回调
     */
    public interface DrawableLeftListener {
        public void onDrawableLeftClick(View view);
    }

    /**
     * 设置DrawableRight监听器
     */
    public void setDrawableRightListener(DrawableRightListener listener) {
        this.mRightListener = listener;
    }

    /**
     * 设置DrawableLeft监听器
     */
    public void setDrawableLeftListener(DrawableLeftListener listener) {
        this.mLeftListener = listener;
    }

    /**
     * These index the four-element array from getCompoundDrawables, which lists left, top, right
     * and bottom drawables in that order.
     */
    final int DRAWABLE_LEFT = 0;
    final int DRAWABLE_TOP = 1;
    final int DRAWABLE_RIGHT = 2;
    final int DRAWABLE_BOTTOM = 3;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Only the lift is tested; down and move events fall through to super, so the TextView
            // still tracks the press normally.
            case MotionEvent.ACTION_UP:
                // The right drawable is tested before the left, so when a narrow view lets both
                // tests pass, the right listener wins.
                if (mRightListener != null) {
                    Drawable drawableRight = getCompoundDrawables()[DRAWABLE_RIGHT];
                    // The touch's x in the view is compared with the view's width minus the
                    // drawable's bounds width. For example, width 300 and bounds width 40 make any
                    // x of 260 or more a hit.
                    if (drawableRight != null && event.getX() >= (getWidth() - drawableRight.getBounds().width())) {
                        mRightListener.onDrawableRightClick(this);
                        // Returning here skips super, so a drawable tap does not also fire the
                        // view's OnClickListener.
                        return true;
                    }
                }
                if (mLeftListener != null) {
                    Drawable drawableLeft = getCompoundDrawables()[DRAWABLE_LEFT];
                    // The left hit zone runs from x 0 to the drawable's bounds width; bounds width
                    // 40 makes any x of 40 or less a hit.
                    if (drawableLeft != null && event.getX() <= drawableLeft.getBounds().width()) {
                        mLeftListener.onDrawableLeftClick(this);
                        return true;
                    }
                }
                break;
            default:
                break;
        }
        // Reached on misses and on non-lift actions, so regular TextView behaviour and click
        // handling still run.
        return super.onTouchEvent(event);
    }
}
