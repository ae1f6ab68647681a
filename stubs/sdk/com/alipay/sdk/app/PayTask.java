package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay SDK's PayTask. Nothing is paid: pay answers status 6001 (cancelled),
 * unless a test set paid, then 9000.
 */
public class PayTask {

	/** Only a test sets this, to make pay answer 9000. */
	public static boolean paid = false;

	public PayTask(Activity activity) {
	}

	public String pay(String payInfo) {
		String status = paid ? "9000" : "6001";
		return "resultStatus={" + status + "};memo={};result={}";
	}

	public boolean checkAccountIfExist() {
		return false;
	}

	public String getVersion() {
		return "stand-in";
	}
}
