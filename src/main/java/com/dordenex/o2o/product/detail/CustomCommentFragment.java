/*
 * Shows the customer comments of one merchant in a list. onCreateView wires up the list and its
 * empty text, shows the loading view and asks the hosting BaseActivity to run the
 * GET_MERCHANT_COMMENT_LIST request. doHttpRequest builds that request from the merchant in the
 * arguments. updateFragmentUI receives the same message id and either fills the list or clears it.
 */
package com.dordenex.o2o.product.detail;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.merchant.detail.CommentAdapter;
import com.dordenex.o2o.model.Comment;
import com.dordenex.o2o.model.Merchant;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomCommentFragment extends BaseFragment {

	private ListView lv_list;		//评论列表listview

	private TextView myEmpty;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base class inflates the layout named by loadLayout, so the list and the empty text
		// are looked up inside that view.
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);

		lv_list=(ListView) newsLayout.findViewById(R.id.lv_list);

		myEmpty = (TextView) newsLayout.findViewById(R.id.emptyText);
		
		myEmpty.setText("还没有任何顾客评论呦！");
		
		// With the empty view set, the text shows whenever the adapter is null or has no rows,
		// which covers both a null result and a merchant with no comments.
		lv_list.setEmptyView(myEmpty);
		
		showLoadingView();
		
		((BaseActivity)getActivity()).sendHttpRequest(AppContants.GET_MERCHANT_COMMENT_LIST);
		return newsLayout;
	}

	@Override
	public void updateFragmentUI(Message msg) {
		switch (msg.what) {
		case AppContants.GET_MERCHANT_COMMENT_LIST:
			dismissLoadingView();
			if(msg.obj != null){
				List<Comment> commentList=(List<Comment>) msg.obj;
				lv_list.setAdapter(new CommentAdapter(getActivity(), commentList));
			}else{
				lv_list.setAdapter(null);
			}
			break;
		
		default:
			break;
		}
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_listview;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "顾客评价", 0, "", 0, 0);
	}

	@Override
	public Object doHttpRequest(int msg) {
		Object object=null;
		switch (msg) {
		case AppContants.GET_MERCHANT_COMMENT_LIST:
			object=doRequestCommentList();
			break;
		default:
			break;
		}
		return object;
	}
	
	/**
	 * 获取评论列表
	 */
	private Object doRequestCommentList() {
		JSONObject requestComment=new JSONObject();
		// Requires a "selected_merchant" Parcelable in the arguments. If putting the uid fails,
		// the error is printed and the request is sent without it.
		try {
			requestComment.put("uid", ((Merchant)getArguments().getParcelable("selected_merchant")).getMerchantUid());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return IApiFactory.getMerchantApi().getCommentList(requestComment);
	}

	@Override
	protected View getLoadingView() {
		return lv_list;
	}
	
}
