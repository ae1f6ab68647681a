/*
 * Declares the callback that asks a fragment to refresh from a Message.
 */
package com.dordenex.o2o.base.fragment;

import android.os.Message;

public interface IBaseFragment {

	/**
	 * 刷新当前页面
	 * @param message
	 */
	void updateFragmentUI(Message message);

}
