/*
 * Shows the shared tag-picking screen from the base TagFragment with a heading and title for
 * personal tags, and acts as its own TagListener so the base class can ask it for tag data through
 * getTagData; it makes no HTTP requests and ignores UI update messages.
 */
package com.dordenex.o2o.merchant.tag;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.tag.TagFragment;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.Tag;

import java.util.List;

public class MerchantTagFragment extends TagFragment implements TagFragment.TagListener {
	private List<Tag> tagList;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// Assigned before the base onCreateView runs, so that call already finds this fragment as
    	// its listener.
    	tagListener = this;
    	View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
    	((TextView) newsLayout.findViewById(R.id.tv_view1)).setText("请选择和自己相关的标签");
        return newsLayout;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "选择个人标签", 0, "", 0, 0);
    }

	@Override
	public Object doHttpRequest(int requestType) {
		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {

	}

	@Override
	protected View getLoadingView() {
		return null;
	}


	
	@Override
	public List<Tag> getTagData() {
		return tagList;
	}
	
}
