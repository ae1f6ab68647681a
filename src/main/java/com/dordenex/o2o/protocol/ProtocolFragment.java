/*
 * Shows an agreement text fetched from the merchant API. onCreateView inflates the layout and
 * starts a background thread that calls getProtocol with an empty JSON object, then posts the
 * result to MyHandler as message 1. The handler fills the title bar text and content view, or
 * shows a toast when no protocol came back. The base class's request path is not used here:
 * doHttpRequest returns null and updateFragmentUI is empty.
 */
package com.dordenex.o2o.protocol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.Protocol;

import org.json.JSONObject;

/*
 * 服务人员协议类
 */

public class ProtocolFragment extends BaseFragment {
	private TextView tv_content;
	private MyHandler mhandler ;
	private Protocol pro;
	private View newsLayout;
	
	@Override
	public Object doHttpRequest(int msg) {
		return null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		// Created in onCreateView on the UI thread, so handleMessage runs there and may touch
		// views; it must exist before the worker thread below uses it.
		mhandler = new MyHandler();
		tv_content = (TextView)newsLayout.findViewById(R.id.tv_content);
		new Thread(new Runnable(){
            @Override
            public void run() {
                    Protocol pro = IApiFactory.getMerchantApi().getProtocol(new JSONObject());
                    Message msg = mhandler.obtainMessage();
                    msg.obj = pro;
                    msg.what = 1;
                    msg.sendToTarget();
            }
    	}).start();
		return newsLayout;
	}
	
	
	@Override
	public void updateFragmentUI(Message msg) {
	}



	public class MyHandler extends Handler {
		 @Override  
	        public void handleMessage(Message msg) {  
			 // The fetch can finish after the fragment has left its activity, and getActivity()
			 // below would then be null.
			 if (getActivity() == null) {
			 	return;
			 }
			 super.handleMessage(msg);
			 	switch(msg.what){
			 	case 1:
			 		pro  =(Protocol) msg.obj;
			 		if(pro == null){
			 			Toast.makeText(getActivity(), "协议不存在", Toast.LENGTH_LONG).show();
			 		}else{
			 			String title = pro.getTitle();
			 			TextView tv_center = (TextView)newsLayout.findViewById(R.id.tv_center);
			 			tv_center.setText(title);
			 			// Only a null title goes through TitleBar.changeViewState; a non-null one
			 			// is just the text set on tv_center above.
			 			if(title == null){
			 				TitleBar.changeViewState(getActivity(), tv_center, 0, title, 0);
			 			}
			 			if(pro.getContent() != null)
			 			tv_content.setText(pro.getContent());
			 			
			 		}
			 	}
		
		 }
	}
	
	@Override
	protected int loadLayout() {
		return R.layout.fragment_protocol;
	}
	
	@Override
	public void onDrawableRightClick(View view) {
		super.onDrawableRightClick(view);
		getActivity().finish();
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "服务人员协议sss", 0, "", 0,0);
	}
	
	@Override
	protected View getLoadingView() {
		// 不要加载动画
		return null;
	}
}
