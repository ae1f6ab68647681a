package com.dordenex.o2o.core.component.loadingview;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows a loading view (a Loadingview and the message) over the given view, and restores it.
 */
public class VaryViewHelperController {

	private IVaryViewHelper helper;

	public VaryViewHelperController(View view) {
		this.helper = new VaryViewHelper(view);
	}

	public void showLoading(String msg) {
		LinearLayout layout = new LinearLayout(helper.getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new Loadingview(helper.getContext()));
		TextView textView = new TextView(helper.getContext());
		textView.setText(msg);
		layout.addView(textView);
		helper.showLayout(layout);
	}

	public void restore() {
		helper.restoreView();
	}

}
