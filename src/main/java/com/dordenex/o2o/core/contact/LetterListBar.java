/*
 * Draws 27 labels in equal horizontal slots filling its height and turns the touch height into a
 * label index, calling the listener once per change of label during a press.
 */
package com.dordenex.o2o.core.contact;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 字母索引条：竖排 # 与 A-Z，按下或滑到某个字母时回调该字母
 */
public class LetterListBar extends View {

	private static final String[] LETTERS = { "#", "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/** 上一次回调的字母序号，-1 表示没有 */
	private int choose = -1;
	private Paint paint = new Paint();

	public LetterListBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float singleHeight = (float) getHeight() / LETTERS.length;
		paint.setAntiAlias(true);
		paint.setColor(Color.GRAY);
		// Text is the smaller of the slot height and 12 sp: a 540 px bar gives 20 px slots, and at
		// scaled density 2, 12 sp is 24 px, so the text is 20 px.
		paint.setTextSize(Math.min(singleHeight, 12 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < LETTERS.length; i++) {
			float x = (getWidth() - paint.measureText(LETTERS[i])) / 2;
			// Each label is centred horizontally and has its baseline on the bottom of its slot.
			canvas.drawText(LETTERS[i], x, singleHeight * (i + 1), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Slot from the touch height: on a 540 px bar, y = 100 gives 100 / 540 * 27 = 5, which is
		// "E".
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				// Indexes past either end are ignored, and a slot equal to the last one reported
				// does not fire again while the finger stays on it.
				if (c != choose && c >= 0 && c < LETTERS.length) {
					choose = c;
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
					}
				}
				break;
			default:
				// Any other action, such as lifting the finger, clears the last letter so the next
				// press on the same letter reports it again.
				choose = -1;
				break;
		}
		// Always consumes the event so the view keeps receiving the rest of the gesture.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	/**
	 * 字母变化回调
	 */
	public interface OnTouchingLetterChangedListener {
		public void onTouchingLetterChanged(String s);
	}

}
