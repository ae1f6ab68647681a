/*
 * Lays out a list of strings as wrapping rows of tags, each drawn as bold text inside a rounded
 * outline. onDraw walks the list, moving x past the previous string plus spacing, and starts a new
 * row when the next tag would reach the right edge. drawView paints one tag and stores its text
 * height in lineHeight, which sets the next row's drop. lineCount is shared with measureHeight,
 * and onDraw requests a new layout when the row count changes so the height follows it.
 */
package com.dordenex.o2o.core.component.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import com.daldavio.o2o.R;
import com.dordenex.o2o.core.utils.LogUtils;

import java.util.List;

public class MyView extends View {
	private List<String> listdata = null;
	private Paint paint;
	private DisplayMetrics metrics = null;
	/**
	 * Text-bounds height of the last drawn tag; it stays 0 until drawView first runs.
	 */
	private int lineHeight = 0;
	/**
	 * Rows found by the last onDraw; measureHeight adds 50 px per row.
	 */
	private int lineCount = 1;

	public MyView(Context context, List<String> listdata, DisplayMetrics metrics) {
		super(context);
		this.listdata = listdata;
		this.metrics = metrics;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String str = null;
		// 画图开始位置
		float indexX = 20;
		float indexY = 40;
		int disHeight = 10;
		int disWidth = 10;
		int padding = 10;
		// Keeps the row count from before this pass, for the comparison after the loop.
		int lines = lineCount;
		for (int i = 0; i < listdata.size(); i++) {
			String newStr = listdata.get(i);
			if (str == null) {
				str = newStr;
				lineCount = 1;
				drawView(indexX, indexY, padding, newStr, paint, canvas);
			} else {
				// drawView has already set the size and typeface on the shared paint, so this
				// width matches the drawn text; for example 20 + 100 + 10 + 20 = 150.
				indexX = indexX + paint.measureText(str) + disWidth + 20;
				// Wraps when the new tag plus a 20 px margin reaches the inner right edge; at
				// width 500, x 450 and a 40 px string, 510 >= 500 wraps.
				if (getMeasuredWidth() - getPaddingRight() <= ((indexX + paint.measureText(newStr) + 20))) {
					lineCount++;
					indexX = 20;
					// The next baseline moves down by the gap, the last text height and 20 px.
					indexY = indexY + disHeight + lineHeight + 20;
					drawView(indexX, indexY, padding, newStr, paint, canvas);
				} else {
					drawView(indexX, indexY, padding, newStr, paint, canvas);
				}
				// The previous string is kept because the next x step is measured from it.
				str = newStr;
			}
		}
		// The height follows lineCount (measureHeight), so a layout is asked for only when it changed.
		if (lineCount != lines) {
			requestLayout();
		}
	}

	/**
	 * 获取字符串的宽度：取得每个字符的宽度，向上取整后求和。
	 * 
	 * @param paint
	 * @param str
	 * @return
	 */
	private int getTextWidth(Paint paint, String str) {
		int iRet = 0;
		if (str != null && str.length() > 0) {
			int len = str.length();
			float[] widths = new float[len];
			paint.getTextWidths(str, widths);
			for (int j = 0; j < len; j++) {
				// Each character width is rounded up, so widths 10.2 and 10.2 give 22, not 20.4; a
				// null or empty string gives 0.
				iRet += (int) Math.ceil(widths[j]);
			}
		}
		return iRet;
	}

	private void drawView(float indexX, float indexY, int padding, String str, Paint paint, Canvas canvas) {
		Typeface tf = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
		paint.setTypeface(tf);
		paint.setTextSize(28);
		paint.setColor(getResources().getColor(R.color.text_yellow));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(str, indexX, indexY, paint);
		Rect rect = new Rect();
		paint.getTextBounds(str, 0, str.length(), rect);
		lineHeight = rect.height();
		paint.setStyle(Paint.Style.STROKE);
		// With baseline 40, text height 20 and padding 10, the box spans y 10 to 50 and reaches
		// padding past the rounded text width.
		canvas.drawRoundRect(
				new RectF(indexX - padding, (indexY - rect.height()) - padding,
						indexX + getTextWidth(paint, str) + padding, indexY + padding), 5, 5, paint);

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(widthMeasureSpec, measureHeight(heightMeasureSpec));
	}

	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
		int mAscent = (int) paint.ascent();
		// For an exact spec the parent's size is used and the row count is ignored.
		if (specMode == MeasureSpec.EXACTLY) { // match_parent , accurate
			result = specSize;
			LogUtils.debugInfo("MyView", "specMode=" + specMode);
		} else {
			// ascent is negative, so its negation plus descent is one text line's height, plus
			// vertical padding and 50 px per row.
			result = (int) (-mAscent + paint.descent()) + getPaddingTop() + getPaddingBottom() + (lineCount * 50);
			if (specMode == MeasureSpec.AT_MOST) // wrap_content
			{
				// For wrap_content the computed height is capped at the size the parent allows.
				result = Math.min(result, specSize);
				LogUtils.debugInfo("MyView", "result=" + result + ",specSize=" + specSize);
			}
		}
		return result;
	}
}
