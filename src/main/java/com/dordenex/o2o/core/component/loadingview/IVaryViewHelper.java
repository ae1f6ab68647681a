package com.dordenex.o2o.core.component.loadingview;

import android.content.Context;
import android.view.View;

/**
 * Contract for showing an inflated layout in place of an original view, and for returning to it
 * with restoreView.
 */
public interface IVaryViewHelper {

	/** Get the current layout in the view. (if there is) */
	public abstract View getCurrentLayout();

	/** Restore the varyView to the original layout. */
	public abstract void restoreView();

	/** The varyView as the root view. */
	public abstract View getView();

	/** The context of the origin root view. */
	public abstract Context getContext();

	/** Inflate a new layout. */
	public abstract View inflate(int layoutId);

	/** Show the inflated layout. */
	public abstract void showLayout(View view);

}
