/*
 * Builds a two-button AlertDialog from four strings that newInstance stores in the fragment's
 * arguments, so onCreateDialog can read them back even after the system recreates the fragment.
 * Create it with newInstance, then attach the listener with setCustomDialogListener before showing
 * it.
 */
package com.dordenex.o2o.core.component.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 通用提示对话框：标题、内容、取消按钮(negative)与确定按钮(positive)。
 * 它显示在框架的 FragmentManager 上；任一按钮都会关闭对话框，再回调监听。
 */
public class CustomDialogFragment extends DialogFragment {

	/**
	 * Held only in this field and not in the arguments, so it is null after a recreation until set
	 * again; the null checks in both buttons keep a click from crashing then.
	 */
	private CustomDialogListener listener;

	public static CustomDialogFragment newInstance(String title, String message,
			String negativeText, String positiveText) {
		CustomDialogFragment fragment = new CustomDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("negativeText", negativeText);
		args.putString("positiveText", positiveText);
		fragment.setArguments(args);
		return fragment;
	}

	public void setCustomDialogListener(CustomDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		return new AlertDialog.Builder(getActivity())
				.setTitle(args.getString("title"))
				.setMessage(args.getString("message"))
				.setNegativeButton(args.getString("negativeText"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.doNegativeClick();
						}
					}
				})
				.setPositiveButton(args.getString("positiveText"), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (listener != null) {
							listener.doPositiveClick();
						}
					}
				}).create();
	}

	/**
	 * 对话框按钮回调
	 */
	public interface CustomDialogListener {

		void doPositiveClick();

		void doNegativeClick();
	}
}
