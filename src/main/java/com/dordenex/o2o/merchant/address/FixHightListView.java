/*
 * A ListView that measures to the full height of all its rows, so it can sit inside a list row and
 * not scroll on its own.
 */
package com.dordenex.o2o.merchant.address;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在列表行里的 ListView：高度为全部子项之和，不再自己滚动
 */
public class FixHightListView extends ListView {

	public FixHightListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large size lets the ListView take the height of all rows. MAX_VALUE
		// >> 2 still fits the MeasureSpec size bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

}
