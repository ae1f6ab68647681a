/*
 * Shows a full-screen, non-cancelable, non-focusable dialog holding the progressdialog_normal
 * layout and starts the frame animation set as the background of its progressBar image.
 * newInstance and the one-argument constructor apply the RoundDialog style through the (Context,
 * int) constructor, which is the path that runs init.
 */
package com.dordenex.o2o.core.component.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daldavio.o2o.R;

public class CustomProgressDialog extends Dialog {

	public static CustomProgressDialog newInstance(Context mContext) {
		return new CustomProgressDialog(mContext);
	}
    
	/**
	 * Skips init, so a dialog built this way has no content view and no animation.
	 */
	public CustomProgressDialog (Context context, boolean cancelable, 
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public CustomProgressDialog (Context context, int theme) {
	    super(context, theme);
	    init();
	}
	
	public CustomProgressDialog (Context context) {
		this(context, R.style.RoundDialog);
	}
	
	private void init() {
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(android.content.Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.progressdialog_normal, null);
		setContentView(layout);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		Window window = getWindow(); 
	    WindowManager.LayoutParams params = window.getAttributes();
	    params.width = WindowManager.LayoutParams.MATCH_PARENT;
	    params.height = WindowManager.LayoutParams.MATCH_PARENT;
	    window.setAttributes(params);
	    ImageView iv = (ImageView) layout.findViewById(R.id.progressBar);
	    // The cast needs the progressBar view's background to be an AnimationDrawable; any other
	    // drawable throws ClassCastException here.
	    AnimationDrawable drawable = (AnimationDrawable) iv.getBackground();
	    drawable.start();
	}
	
}
