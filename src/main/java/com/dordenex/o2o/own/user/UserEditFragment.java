/*
 * Lets the user change their display name. The field starts with the "userName" argument;
 * onRightViewClick copies its text into editName and calls uploadEditName. That method rejects an
 * empty name, then calls the user API's editName on a background thread and posts the result to
 * mHandler as an EDIT_NAME message. On a true result the handler swaps in UserInfoFragment with
 * the new name under "editname", writes it to the "THINK_O2O" preferences as "login_name", and
 * updates the cached user and the local database.
 */
package com.dordenex.o2o.own.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.application.ThinkO2O;
import com.dordenex.o2o.base.IBundler;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.edittext.CustomEditText;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.db.DataHelper;

import org.json.JSONObject;

public class UserEditFragment extends BaseFragment implements CustomEditText.ETDrawableRightListener, IBundler{
	private CustomEditText ed_user_name;
	/**
	 * Message code that links the upload thread's reply to its case in mHandler.
	 */
	private final int EDIT_NAME =1;
	private String editName;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			// The reply can arrive after the fragment has left its activity; without this check
			// the activity cast and the preferences lookup below would have no activity to use.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case EDIT_NAME:
				// msg.obj is whatever editName returned; only a non-null true counts as success,
				// and a null or false reply falls through to the failure toast.
				if(msg.obj!=null&&(Boolean)msg.obj){
					Bundle bundle = new Bundle();
					bundle.putString("editname", editName);
					((BaseActivity)getActivity()).replaceFragment(new UserInfoFragment(), bundle, 2, false);
					SharedPreferences sp = getActivity().getSharedPreferences("THINK_O2O",Context.MODE_PRIVATE);
					SharedPreferences.Editor    editor   =   sp.edit();  
					editor.putString("login_name",editName);
					editor.commit();   
					// The in-memory user and its database row are updated only when a cached user
					// with a non-empty id exists; otherwise only the preferences change.
					if(ThinkO2O.my!=null&&!TextUtils.isEmpty(ThinkO2O.my.getUserId())){
						ThinkO2O.my.setUserName(editName);
						DataHelper dbHelper = new DataHelper(getActivity());
						dbHelper.UpdateUserInfo(ThinkO2O.my.getUserId(),editName);
					}
				}else{
					Toast.makeText(getActivity(), "修改失败", Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
			}
		};
	};
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		ed_user_name = (CustomEditText)newsLayout.findViewById(R.id.ed_user_name);
		Bundle bundle = getArguments();
		// Reads "userName", the key that UserInfoFragment.getBundle writes.
		ed_user_name.setText(bundle.getString("userName"));
		ed_user_name.setETDrawableRightListener(this);
		((BaseActivity)getActivity()).setBaseInterface(this);
		return newsLayout;
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.fragment_user_edit;
	}
	
	@Override
	protected TitleBar loadTitleBar(View contentView) {
		return TitleBar.newInstance(getActivity(), contentView, "", R.drawable.titlebar_back, "用户名", 0, "确定", 0, 0);
	}
	@Override
	protected View getLoadingView() {
		return null;
	}
	@Override
	public Object doHttpRequest(int action) {
		switch (action) {
		case AppContants.EDIT_OWN_NAME:
			IApiFactory.getUserApi().editName(new JSONObject(), editName);			
			break;

		default:
			break;
		}
		return null;
	}
	@Override
	public void updateFragmentUI(Message msg) {
	}
	@Override
	public void onRightViewClick(View view) {
		if(ed_user_name.getText()!=null){
			// The name is saved to the field first because the upload thread and mHandler's
			// success branch both read editName rather than the view.
			editName = ed_user_name.getText().toString();
			uploadEditName();
		}else{
			Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
		}
	}
	@Override
	public void onETDrawableRightClick(View view) {
		((CustomEditText)view).setText("");
	}
	@Override
	public Bundle getBundle() {
		Bundle bundle = new Bundle();
		if(ed_user_name.getText()==null){
			Toast.makeText(getActivity(), "用户名不能使空", Toast.LENGTH_LONG).show();
			return null;
		}else{
			bundle.putString("name", ed_user_name.getText().toString());
		}
		return bundle;
	}
	
	public void uploadEditName(){
		// An empty name shows a toast and returns before any thread or request starts.
		if(TextUtils.isEmpty(editName)){
			Toast.makeText(getActivity(), "用户名不能为空", Toast.LENGTH_LONG).show();
			return;
		}
		// The request runs off the main thread; its result goes through mHandler, so the view and
		// preferences work happens in handleMessage.
		new Thread(){
			public void run() {
				Message msg = mHandler.obtainMessage(EDIT_NAME);
				msg.obj = IApiFactory.getUserApi().editName(new JSONObject(), editName);
				msg.sendToTarget();
			};
		}.start();
	}
}
