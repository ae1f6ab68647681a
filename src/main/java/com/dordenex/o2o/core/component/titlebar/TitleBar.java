/*
 * Binds three CustomTextView slots, left, center and right, found in a title bar layout, fills in
 * their text and icons, and forwards their events. A TitleBar is built through newInstance, which
 * looks up the views, applies an optional background color, registers itself as click and drawable
 * listener on all three slots, then sets text and drawables. Whole-slot clicks are routed by view
 * id to the left, right or center listener. Drawable taps from any slot go to one shared pair of
 * drawable listeners, which each of the three setters replaces. The static changeViewState
 * overloads can also restyle any TextView on their own.
 */
package com.dordenex.o2o.core.component.titlebar;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.textview.CustomTextView;
import com.dordenex.o2o.core.utils.LogUtils;

/**
 * 将TitleBar的界面和相关的设置进行统一处理
 */
public class TitleBar implements View.OnClickListener , CustomTextView.DrawableLeftListener , CustomTextView.DrawableRightListener{

	/**
	 * Each of these receives whole-slot clicks and may be null, in which case onClick ignores that
	 * slot.
	 */
	private TitleBarLeftViewListener tbLeftViewListener;
	private TitleBarRightViewListener tbRightViewListener;
	private TitleBarCenterViewListener tbCenterViewListener;
	/**
	 * Shared by all three slots; every setTitleBar...Listener call overwrites both of these, even
	 * with null.
	 */
	private CustomTextView.DrawableLeftListener drawableLeftListener;
	private CustomTextView.DrawableRightListener drawableRightListener;
	/**
	 * Set by loadTitleBar; a TitleBar made with the public no-argument constructor keeps these
	 * null, and onClick or initTitleBar would then have no views to work on.
	 */
	private CustomTextView tv_left, tv_center, tv_right;
	private RelativeLayout relativeLayout;

	public TitleBar() {
	}

	public void setTitleBarLeftViewListener(TitleBarLeftViewListener l,
			CustomTextView.DrawableLeftListener dl,
			CustomTextView.DrawableRightListener dr) {
		// Besides the left click listener this replaces the shared drawable listeners, so calling
		// it after another setter discards the drawable listeners that setter stored.
		this.tbLeftViewListener = l;
		this.drawableLeftListener = dl;
		this.drawableRightListener = dr;
	}

	/***
	 * @Title: setTitleBarRightViewListener
	 * @Description: 设置监听器
	 * @param @param r 设定文件
	 * @return void 返回类型
	 * @throws
	 */

	public void setTitleBarRightViewListener(TitleBarRightViewListener r,
			CustomTextView.DrawableLeftListener dl,
			CustomTextView.DrawableRightListener dr) {
		// Same overwrite of the shared drawable listeners as in the left setter; the last setter
		// called decides them.
		this.tbRightViewListener = r;
		this.drawableLeftListener =dl;
		this.drawableRightListener = dr;
	}

	public void setTitleBarCenterViewListener(TitleBarCenterViewListener l,
			CustomTextView.DrawableLeftListener dl,
			CustomTextView.DrawableRightListener dr) {
		this.tbCenterViewListener = l;
		this.drawableLeftListener =dl;
		this.drawableRightListener = dr;
	}
	/**
	 * ----------------------------------------------------------
	 * @Title:
	 * @param @param activity
	 * @param @param leftView_text
	 * @param @param leftView_img
	 * @param @param centerView_text
	 * @param @param centerView_img
	 * @param @param rightView_text
	 * @param @param rightView_left_img
	 * @param @param rightView_right_img 设定文件
	 * @return void 返回类型
	 * @throws
	 * @param layout
	 ***/
	public static TitleBar newInstance(Activity activity,
			View layout, String leftView_text,
			int leftView_img, String centerView_text, int centerView_img,
			String rightView_text, int rightView_left_img, int rightView_right_img) {
		// A null activity yields null instead of a TitleBar, so callers must check the result.
		if (activity == null) {
			return null;
		} else {
			TitleBar titleBar = new TitleBar();
			titleBar.loadTitleBar(activity, layout, leftView_text, leftView_img,
					centerView_text, centerView_img, rightView_text,
					rightView_left_img, rightView_right_img);
			return titleBar;
		}
	}

	/** 与上面方法大致一样，不过使用activity中的titleBar布局 **/
	public static TitleBar newInstance(Activity activity, String leftView_text,
			int leftView_img, String centerView_text, int centerView_img,
			String rightView_text, int rightView_left_img, int rightView_right_img) {
		// The activity must be non-null here, since findViewById is called on it directly; the
		// layout used is the activity's view with id titleBar.
		TitleBar titleBar = new TitleBar();
		titleBar.loadTitleBar(activity, activity.findViewById(R.id.titleBar),
				leftView_text, leftView_img, centerView_text, centerView_img,
				rightView_text, rightView_left_img, rightView_right_img);
		return titleBar;
	}

	private void loadTitleBar(Activity activity,
			View layout, String leftView_text,
			int leftView_img, String centerView_text, int centerView_img,
			String rightView_text, int rightView_left_img, int rightView_right_img) {
		// The layout must hold CustomTextViews with ids tv_left, tv_center and tv_right; a view of
		// another type makes the cast throw, and a missing one leaves a null that fails at
		// setOnClickListener below.
		tv_left = (CustomTextView) layout.findViewById(R.id.tv_left);
		tv_center = (CustomTextView) layout.findViewById(R.id.tv_center);
		tv_right = (CustomTextView) layout.findViewById(R.id.tv_right);

		// Zero in the constant means no color, leaving the layout's own background.
		// View.findViewById also matches the view itself, so this lookup works when layout is the
		// titleBar view, as in the second newInstance.
		if (AppContants.TitleBar_BackgroundColor != 0) {
			relativeLayout = (RelativeLayout) layout.findViewById(R.id.titleBar);
			relativeLayout.setBackgroundColor(AppContants.TitleBar_BackgroundColor);
		}

		tv_left.setOnClickListener(this);
		tv_center.setOnClickListener(this);
		tv_right.setOnClickListener(this);

		// Registering for both drawable sides on every slot means any icon tap reaches
		// onDrawableLeftClick or onDrawableRightClick below.
		tv_left.setDrawableRightListener(this);
		tv_left.setDrawableLeftListener(this);
		tv_center.setDrawableLeftListener(this);
		tv_center.setDrawableRightListener(this);
		tv_right.setDrawableLeftListener(this);
		tv_right.setDrawableRightListener(this);


		// Runs after the listeners are attached, once all three views are known to be set.
		initTitleBar(activity, leftView_text, leftView_img, centerView_text,
				centerView_img, rightView_text, rightView_left_img, rightView_right_img);
	}

	@Override
	public void onClick(View v) {
		// Routing is by id, so only the three slot ids reach a listener; any other id matches no
		// case and is ignored.
		switch (v.getId()) {
			case R.id.tv_left:
				if (tbLeftViewListener != null) {
					LogUtils.debugInfo("aaaa", "1");
					tbLeftViewListener.onLeftViewClick(v);
				}
				break;
			case R.id.tv_right:
				if (tbRightViewListener != null) {
					LogUtils.debugInfo("aaaa", "2");
					tbRightViewListener.onRightViewClick(v);
				}
				break;
			case R.id.tv_center:
				if (tbCenterViewListener != null) {
					LogUtils.debugInfo("aaaa", "3");
					tbCenterViewListener.onCenterViewClick(v);
				}
				break;
		}
	}

	private void initTitleBar(Activity activity, String left_text,
			int left_img, String center_text, int center_img,
			String right_text, int rightView_left_img, int rightView_right_img) {
		tv_left.setText(left_text);
		// The left and center slots pass 0 as the left image, so they can only show a right-side
		// icon; only the right slot can show icons on both sides.
		TitleBar.changeViewState(activity, tv_left, 0, null, left_img);

		tv_center.setText(center_text);
		TitleBar.changeViewState(activity, tv_center, 0, null, center_img);

		tv_right.setText(right_text);
		TitleBar.changeViewState(activity, tv_right, rightView_left_img, null, rightView_right_img);

	}

	/***
	 * ----------------------------------------------------------
	 * @Title: changeViewState
	 * @Description: 注意顺序：布局-文字-图片 当图片不存在时，则只显示文字 该方法主要给图片资源使用，图片为系统资源
	 * @param @param activity
	 * @param @param view
	 * @param @param view_left_img
	 * @param @param view_text
	 * @param @param view_right_img 设定文件
	 * @return void 返回类型
	 * @throws
	 ***/
	public static void changeViewState(Activity activity, TextView view,
			int view_left_img, String view_text, int view_right_img) {

		// A null activity makes the whole method do nothing, not even the padding change.
		if (activity != null) {
			// A right padding of 10 pixels is applied on every call and replaces any padding the
			// layout set.
			view.setPadding(0, 0, 10, 0);

			// Null text keeps the current text; initTitleBar passes null because it has already
			// set the text.
			if (view_text != null)
				view.setText(view_text);

			// Zero means no image for that side. A nonzero resource id is loaded and given bounds
			// of its minimum size, because setCompoundDrawables uses the bounds the caller sets.
			if (view_left_img != 0) {
				Drawable rightViewLeftDrawable = activity.getResources().getDrawable(view_left_img);
				rightViewLeftDrawable.setBounds(0, 0,
						rightViewLeftDrawable.getMinimumWidth(),
						rightViewLeftDrawable.getMinimumHeight());
				if (view_right_img != 0) {
					Drawable rightViewRightDrawable = activity.getResources().getDrawable(view_right_img);
					// When a left icon is present, the right icon's bounds start at x 10, so its
					// bounds width is its minimum width minus 10: 40 becomes 30, which is also the
					// width CustomTextView's hit test uses.
					rightViewRightDrawable.setBounds(10, 0,
							rightViewRightDrawable.getMinimumWidth(),
							rightViewRightDrawable.getMinimumHeight());
					view.setCompoundDrawables(rightViewLeftDrawable, null,
							rightViewRightDrawable, null);
					// Drawable padding is 5 when a right icon is present and 2 when only a left
					// icon is.
					view.setCompoundDrawablePadding(5);
				} else {
					view.setCompoundDrawables(rightViewLeftDrawable, null, null, null);
					view.setCompoundDrawablePadding(2);
				}
			} else {
				if (view_right_img != 0) {
					Drawable rightViewRightDrawable = activity.getResources().getDrawable(view_right_img);
					// With no left image the right icon starts at x 0 and keeps its full minimum
					// width as bounds width.
					rightViewRightDrawable.setBounds(0, 0,
							rightViewRightDrawable.getMinimumWidth(),
							rightViewRightDrawable.getMinimumHeight());
					view.setCompoundDrawables(null, null, rightViewRightDrawable, null);
					view.setCompoundDrawablePadding(5);
				} else
					view.setCompoundDrawables(null, null, null, null);
			}

		}

	}

	/***
	 * ----------------------------------------------------------
	 * @Title: changeViewState
	 * @Description: 注意顺序：布局-文字-图片 当图片不存在时，则只显示文字 图片为自定义资源
	 * @param @param activity
	 * @param @param view
	 * @param @param view_left_img
	 * @param @param view_text
	 * @param @param view_right_img 设定文件
	 * @return void 返回类型
	 ***/
	public static void changeViewState(Activity activity, TextView view,
			int view_left_img, String view_text, Drawable view_right_img) {

			// This overload has no activity null check; activity is only used when view_left_img
			// is nonzero, so it may be null otherwise.
			view.setPadding(0, 0, 10, 0);

			if (view_text != null)
				view.setText(view_text);

			if (view_left_img != 0) {
				Drawable rightViewLeftDrawable = activity.getResources().getDrawable(view_left_img);
				rightViewLeftDrawable.setBounds(0, 0,
						rightViewLeftDrawable.getMinimumWidth(),
						rightViewLeftDrawable.getMinimumHeight());
				if (view_right_img != null) {
					// The caller's Drawable is resized in place, so a Drawable shared with other
					// views gets these bounds too.
					view_right_img.setBounds(10, 0,
							view_right_img.getMinimumWidth(),
							view_right_img.getMinimumHeight());
					view.setCompoundDrawables(rightViewLeftDrawable, null,
							view_right_img, null);
					view.setCompoundDrawablePadding(5);
				} else {
					view.setCompoundDrawables(rightViewLeftDrawable, null, null, null);
					view.setCompoundDrawablePadding(2);
				}
			} else {
				if (view_right_img != null) {
					// Same bounds rule as the int overload: x 0 with no left icon, x 10 with one.
					view_right_img.setBounds(0, 0,
							view_right_img.getMinimumWidth(),
							view_right_img.getMinimumHeight());
					view.setCompoundDrawables(null, null, view_right_img, null);
					view.setCompoundDrawablePadding(5);
				} else
					view.setCompoundDrawables(null, null, null, null);
			}

	}

	/***
	 * TitleBar容器点击后触发的点击事件接口
	 */
	public interface TitleBarLeftViewListener {
		public void onLeftViewClick(View v);
	}

	public interface TitleBarRightViewListener {
		public void onRightViewClick(View v);
	}

	public interface TitleBarCenterViewListener {
		public void onCenterViewClick(View v);
	}

	@Override
	public void onDrawableRightClick(View view) {
			// Forwards to the shared listener; the view argument tells which slot was tapped,
			// since all three slots report here.
			if (drawableRightListener != null)
				drawableRightListener.onDrawableRightClick(view);
	}

	@Override
	public void onDrawableLeftClick(View view) {
		// Same forwarding for left icons; with no listener set the tap is still consumed by
		// CustomTextView and nothing happens.
		if (drawableLeftListener != null)
			drawableLeftListener.onDrawableLeftClick(view);
	}

}
