/*
 * Provides the shared screen setup for the app's fragments. onCreateView inflates the subclass's
 * layout, runs initView, connects any title bar's click listeners back to this fragment, then runs
 * initTitleBar. The loading overlay is built on the first showLoadingView() call, from the view
 * returned by getLoadingView(), and is reused after that; isLoadingViewShowing tracks it. onStart
 * registers the fragment with its host BaseActivity, and a progress dialog is created the first
 * time it is needed.
 */
package com.dordenex.o2o.base.fragment;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.dialog.CustomProgressDialog;
import com.dordenex.o2o.core.component.loadingview.VaryViewHelperController;
import com.dordenex.o2o.core.component.textview.CustomTextView;
import com.dordenex.o2o.core.component.titlebar.TitleBar;

public abstract class BaseFragment  extends Fragment  implements TitleBar.TitleBarLeftViewListener,TitleBar.TitleBarRightViewListener,CustomTextView.DrawableLeftListener, CustomTextView.DrawableRightListener,IBaseFragment{
	
	/**
	 * Set by both showLoadingView overloads and cleared by dismissLoadingView, even when no
	 * overlay controller exists, so subclasses can test it through getLoadingViewIsShowing.
	 */
	protected boolean isLoadingViewShowing;
	
	protected final int defaultPageSum = 20;
	protected final int START_PAGE = 1;
	
	public enum REQUEST_CODE{
		ORDER,OWN,QUICTORDER,SUBSCRIBE
	}
	
	/** 加载中的视图 */
	protected VaryViewHelperController varyViewHelperController;
	
	protected abstract int loadLayout();

	public void initView(View view) {
		
	}
	
	protected abstract TitleBar loadTitleBar(View view);
	
	protected abstract View getLoadingView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container itself.
		View newsLayout = inflater.inflate(loadLayout(), container,false);
		initView(newsLayout);
		TitleBar titleBar = loadTitleBar(newsLayout);
		if(titleBar != null){
			// The fragment fills every listener argument, so title bar and drawable clicks reach
			// the empty onXxxClick methods below, which subclasses override.
			titleBar.setTitleBarLeftViewListener(this, this, this);
			titleBar.setTitleBarRightViewListener(this, this, this);
		}
		// Runs after the listeners are attached, so subclass title setup works on a bar that is
		// already wired.
		initTitleBar(newsLayout);
		return newsLayout;
	}
	
	protected void showLoadingView(String errorMsg) {
		isLoadingViewShowing = true;
		// When no controller has been built yet, only the flag changes and nothing is drawn; the
		// no-argument overload builds the controller first.
		if (varyViewHelperController != null) {
			varyViewHelperController.showLoading(errorMsg);
		}
	}
	
	protected void showLoadingView() {
		isLoadingViewShowing = true;
		/**
		 * 实例化loadingview对象
		 */
		if (getLoadingView() != null && varyViewHelperController == null) {
			varyViewHelperController = new VaryViewHelperController(getLoadingView());
		}
		showLoadingView(showLoadingMsg());
	}
	
	protected boolean getLoadingViewIsShowing(){
		return isLoadingViewShowing;
	}
	
	protected String showLoadingMsg(){
		return "loading";
	}
	
	/**
	 * restore() keeps the controller so a later showLoadingView can reuse it.
	 */
	protected void dismissLoadingView() {
		isLoadingViewShowing = false;
		if (varyViewHelperController != null)
			varyViewHelperController.restore();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		BaseActivity activity = (BaseActivity) getActivity();
		activity.setCurrentFragment(BaseFragment.this);
	}
	
	@Override
	public void onDrawableRightClick(View view) {
		// When the back stack is empty, the tap does nothing.
		if(getFragmentManager().getBackStackEntryCount()>0){
			getFragmentManager().popBackStack();
		}
	}

	@Override
	public void onDrawableLeftClick(View view) {
		
	}
	
	@Override
	public void onRightViewClick(View view) {
		
	}

	@Override
	public void onLeftViewClick(View view) {
		
	}
	

	/**
	 * 按下返回按钮执行的动作
	 */
	public void onKeyBack(){}
	
	public void initTitleBar(View view){}
	
	/**
	 * fragment显示出来执行此方法
	 */
	public void showFragmentInit(){}
	
	private CustomProgressDialog progressDialog;

    /**
     * One dialog per fragment, tied to the activity of the first call; a call while it is already
     * showing does not show a second one.
     */
    protected void showCustomProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CustomProgressDialog.newInstance(getActivity());
        }

        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

	protected void dismissCustomProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

    }

	protected void setStyle(View title) {
		// The view's background must be a GradientDrawable or the cast throws; a constant of -1
		// leaves the color from the layout in place.
		GradientDrawable gd = (GradientDrawable) title.getBackground();
		if (AppContants.TitleBar_BackgroundColor != -1) {
			gd.setColor(AppContants.TitleBar_BackgroundColor);
		}

	}
	
	/**
	 * 具体的网络请求
	 * @param index
	 * @return
	 */
	public  abstract Object doHttpRequest(int index);
	
}
