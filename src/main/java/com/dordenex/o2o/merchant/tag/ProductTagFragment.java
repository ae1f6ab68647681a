/*
 * Shows the base TagFragment's tag picker for products and acts as its own TagListener. The tag
 * list it serves through getTagData is not loaded here but passed in by the caller in the fragment
 * arguments under tag_list.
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

public class ProductTagFragment extends TagFragment implements TagFragment.TagListener {
	private List<Tag> tagList = null;
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	tagListener = this;
    	// Read before the base onCreateView so the list is in place if that call asks getTagData
    	// for it; getArguments() must be non-null, and a missing tag_list key leaves tagList null.
    	tagList = getArguments().getParcelableArrayList("tag_list");
    	View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
    	((TextView) newsLayout.findViewById(R.id.tv_view1)).setText("请选择和产品相关的标签");
        return newsLayout;
    }

    @Override
    protected TitleBar loadTitleBar(View newsLayout) {
        return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "选择产品标签", 0, "", 0, 0);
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
