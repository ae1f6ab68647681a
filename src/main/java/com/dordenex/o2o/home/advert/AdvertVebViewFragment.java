/*
 * Shows an advert page in a WebView built in code. The fragment has no layout, title bar, loading
 * view or HTTP request of its own.
 */
package com.dordenex.o2o.home.advert;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;

/**
 * 广告详情：在 WebView 中打开参数 "ad_url" 的页面，页内链接也在其中打开
 */
public class AdvertVebViewFragment extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The page is built here in code, so loadLayout is not inflated.
		WebView webView = new WebView(getActivity());
		// With a WebViewClient set, tapped links load inside this WebView rather than being handed
		// to another app.
		webView.setWebViewClient(new WebViewClient());
		// The fragment must be created with arguments that hold ad_url.
		webView.loadUrl(getArguments().getString("ad_url"));
		return webView;
	}// onCreateView()

	@Override
	protected int loadLayout() {
		return 0;
	}

	@Override
	protected TitleBar loadTitleBar(View view) {
		return null;
	}

	@Override
	protected View getLoadingView() {
		return null;
	}

	@Override
	public Object doHttpRequest(int index) {
		// No request here, because the WebView does its own loading.
		return null;
	}

	@Override
	public void updateFragmentUI(Message message) {
	}

}// AdvertVebViewFragment
