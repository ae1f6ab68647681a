/*
 * Base for full-screen, non-focusable dialogs built from a layout that a subclass supplies. The
 * one-argument and (Context, int) constructors run init, which inflates getDialogLayout(),
 * stretches the window to match its parent, and then calls initView and setListener with the
 * inflated root. Subclasses expose their content and button setters through the fluent abstract
 * methods and finish with showDialog.
 */
package com.dordenex.o2o.core.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.daldavio.o2o.R;

public abstract class AbsRoundDialog extends Dialog {

	/**
	 * init reads this field and mCancelOnTouchOutside while both still hold their default false,
	 * so the dialog starts out not cancelable.
	 */
	private boolean mCancel;
	
	/**
	 * 点击触摸外部是否取消
	 */
	private boolean mCancelOnTouchOutside;
	
	/**
	 * This constructor does not run init, so no layout is inflated and initView never fills the
	 * subclass's views.
	 */
	public AbsRoundDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public AbsRoundDialog (Context context, int theme) {
		super(context, R.style.RoundDialog);
		init();
	}
	
	public AbsRoundDialog (Context context) {
		this(context, R.style.RoundDialog);
	}
	
	/**
	 * Runs from the constructor, so initView and setListener execute before the subclass's field
	 * initialisers; a subclass field with an initial value would overwrite what initView stored in
	 * it.
	 */
	private void init() {
		setCancelable(mCancel);
		setCanceledOnTouchOutside(mCancelOnTouchOutside);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(getDialogLayout(), null);
		setContentView(layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		Window window = getWindow(); 
	    WindowManager.LayoutParams params = window.getAttributes();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;
	    window.setAttributes(params);
		initView(layout);
		setListener(layout);
	}
	
	
	protected abstract int getDialogLayout();
	
	protected abstract void initView(View layout);
	
	protected abstract void setListener(View layout);
	
	public abstract AbsRoundDialog setContent(String text);
	
	public abstract AbsRoundDialog setTextSize(float size);
	
	public abstract AbsRoundDialog setLeftListener(View.OnClickListener l);
	
	public abstract AbsRoundDialog setRightListener(View.OnClickListener l);
	
	/**
	 * 最终实现的效果方法
	 */
	public abstract RoundDialog showDialog() ;

}
