/*
 * ProgressBar subclass that adds no behaviour; its three constructors pass straight to
 * ProgressBar, so it works in XML layouts and in code like a plain ProgressBar.
 */
package com.dordenex.o2o.core.component.loadingview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class Loadingview extends ProgressBar {

	public Loadingview(Context context) {
		super(context);
	}
	
	public Loadingview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public Loadingview(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

}
