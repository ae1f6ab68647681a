/*
 * LinearLayout whose one- and two-argument constructors chain into the three-argument one, so init
 * runs exactly once for views built in code or from XML.
 */
package com.dordenex.o2o.core.component.linearlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TitleBarLayout extends LinearLayout{

	public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	public TitleBarLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public TitleBarLayout(Context context) {
		this(context, null);
	}

	private void init() {
	}
	
	
}
