/*
 * Shows an empty product business screen and can refresh the signed-in user's record. For
 * GET_USER_INFORMATION, doHttpRequest calls the user API and posts the result to the handler. The
 * handler saves that result through DataHelper and copies its id into the shared
 * AppContants.USER_ID.
 */
package com.dordenex.o2o.merchant.business;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.DataHelper;
import com.dordenex.o2o.core.db.UserInfo;

/**
 * 产品管理
 * 
 */
public class BusinessFragment extends BaseFragment{
	
	
	/**
	 * Receives results posted by doHttpRequest. It acts only on GET_USER_INFORMATION and ignores
	 * any other what value.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case AppContants.GET_USER_INFORMATION:
				UserInfo usi = (UserInfo) msg.obj;
				// A null result leaves both the stored user and AppContants.USER_ID unchanged.
				if (usi != null) { // 更新本地用户信息
					DataHelper dataHelper = new DataHelper(getActivity());
					dataHelper.addUserInfo(usi);
					AppContants.USER_ID = usi.getUserId();
				}
				break;

			}
		}

	};

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "",
				R.drawable.titlebar_back, "产品业务管理", 0, "", 0, 0);
	}

	@Override
	public void updateFragmentUI(Message msg) {

	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_business;
	}



	@Override
	public Object doHttpRequest(int msg_type) {

		switch (msg_type) {
		case AppContants.GET_USER_INFORMATION:
			UserInfo usi = IApiFactory.getUserApi().getUserInformation();
			// The result goes out through the handler, keyed by the same what value, because this
			// method always returns null.
			Message message = handler.obtainMessage(AppContants.GET_USER_INFORMATION);
			message.obj = usi;
			message.sendToTarget();
			break;

		}
		return null;
	}

	@Override
	public void onDrawableRightClick(View view) {
		getActivity().finish();
		super.onDrawableRightClick(view);
	}

	@Override
	protected View getLoadingView() {
		return null;
	}

}
