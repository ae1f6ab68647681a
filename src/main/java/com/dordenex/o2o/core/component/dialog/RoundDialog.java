/*
 * Concrete two-button dialog over the dialog_round_default layout, reached through a static shared
 * instance. initView runs during construction and binds the content text and the confirm and
 * cancel views. The fluent setters then change the text, size, colour and click handlers, and
 * showDialog installs a default dismiss on cancel before showing.
 */
package com.dordenex.o2o.core.component.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.daldavio.o2o.R;

public class RoundDialog extends AbsRoundDialog{

	/**
	 * One shared instance, created again whenever a call passes another Context than the one it
	 * was created with, so it never shows in a screen that is gone.
	 */
	private static AbsRoundDialog dialog = null;
	
	/**
	 * Filled by initView; the setters below need a constructor that runs init, otherwise these
	 * stay null.
	 */
	private TextView dialog_round_content, dialog_round_confirm, dialog_round_cancle;
	
	/**
	 * Kept so showDialog can tell whether a cancel handler was set; on the shared instance it
	 * persists across later getInstance calls with the same Context.
	 */
	private View.OnClickListener rightListener;
	
	public RoundDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
	
	public RoundDialog(Context context, int theme) {
	    super(context, theme);
	}
	
	public RoundDialog(Context context) {
		super(context);
	}
	
	/**
	 * 采用延迟加载对实例进行封装
	 * @param mContext
	 * @return
	 */
	public static synchronized AbsRoundDialog getInstance(Context mContext) {
		// The dialog's context wraps the Context it was built with, so getBaseContext returns that
		// Context for the identity check; calls from the same Activity reuse the instance, and a
		// call from a different one replaces it.
		if (dialog == null || ((ContextWrapper) dialog.getContext()).getBaseContext() != mContext) {
			dialog = new RoundDialog(mContext, 0);
		}
		return dialog;
	}

	@Override
	protected int getDialogLayout() {
		return R.layout.dialog_round_default;
	}

	@Override
	protected void initView(View layout) {
		dialog_round_content = (TextView) findViewById(R.id.dialog_round_content);
		dialog_round_confirm = (TextView) findViewById(R.id.dialog_round_confirm);
		dialog_round_cancle = (TextView) findViewById(R.id.dialog_round_cancle);
	}

	@Override
	protected void setListener(View layout) {
		
	}

	@Override
	public RoundDialog setContent(String text) {
		dialog_round_content.setText(text);
		return this;
	}

	@Override
	public RoundDialog setTextSize(float size) {
		dialog_round_content.setTextSize(size);
		return this;
	}

	public RoundDialog setTextColor(int color) {
		// A colour of 0 is treated as "no colour" and skipped, so fully transparent black cannot
		// be set this way.
		if (color != 0) {
			dialog_round_content.setTextColor(color);
		}
		return this;
	}
	
	public RoundDialog setButtonsBackgroundColor(int color) {
		if (color != 0) {
			dialog_round_content.setBackgroundColor(color);
		}
		return this;
	}
	
	@Override
	public RoundDialog setLeftListener(View.OnClickListener l) {
		dialog_round_confirm.setOnClickListener(l);
		return this;
	}

	@Override
	public RoundDialog setRightListener(View.OnClickListener l) {
		rightListener = l;
		dialog_round_cancle.setOnClickListener(l);
		return this;
	}

	@Override
	public RoundDialog showDialog() {
		// Without a right listener, the cancel button dismisses this dialog while it is showing.
		if (rightListener == null) {
			dialog_round_cancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isShowing()) {
						dismiss();
					}
				}
			});
		}
		super.show();
		return this;
	}
}
