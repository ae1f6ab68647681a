/*
 * Builds a list screen with three sort labels, a tag grid and a pull-to-refresh list, on the fixed
 * layout fragment_merchant_product_list. After the base class inflates the layout and sets up the
 * title, the views are looked up, then initListView and initGridView run, in that order. A tap on
 * a sort label is ignored while the loading flag is set. Otherwise all three labels go back to
 * black with a grey down arrow, the tapped one turns yellow, and onSortTagItemClicked receives it.
 */
package com.dordenex.o2o.base.listview;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.daldavio.o2o.R;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.component.AutoListViewProxy;

/**
 *  通用的ListFragment,含有GridView做标签的列表
 */
public abstract class AbstractListFragment extends BaseFragment implements
		View.OnClickListener,AdapterView.OnItemClickListener ,AutoListViewProxy.OnAutoListViewLoadListener{
	private TextView tv_sort_one;
	private TextView tv_sort_two;
	private TextView tv_sort_three;
	protected AbstractTagsAdapter tagsAdapter;
	protected int tag_location;
	protected GridView gv_tags;
	protected PullToRefreshListView lv;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The base call has already run initView and the title bar setup, so the fields below are
		// still null inside those hooks.
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		
		/**
		 * 如下初始化标签按钮
		 */
		tv_sort_one = (TextView) newsLayout.findViewById(R.id.tv_sort_one);
		tv_sort_two = (TextView) newsLayout.findViewById(R.id.tv_sort_two);
		tv_sort_three = (TextView) newsLayout.findViewById(R.id.tv_sort_three);
		tv_sort_one.setOnClickListener(this);
		tv_sort_two.setOnClickListener(this);
		tv_sort_three.setOnClickListener(this);

		/**
		 * 如下初始化gridview对象
		 */
		gv_tags = (GridView) newsLayout.findViewById(R.id.gv_tags);
		/**
		 * 如下初始化ListView对象
		 */
		lv = (PullToRefreshListView) newsLayout.findViewById(R.id.lv_list);
		// Item taps go to this fragment's onItemClick, which subclasses supply.
		lv.setOnItemClickListener(AbstractListFragment.this);
		initListView();
		initGridView();
		return newsLayout;
	}
	
	@Override
	public void onClick(View v) {
		// Blocks sort changes while a request's loading view is up, so the highlight cannot move
		// away from the data being loaded.
		if (getLoadingViewIsShowing()) {
			return;
		} else {
			clearSelection();
			((TextView) v).setTextColor(getResources().getColor(
					R.color.text_yellow));
			onSortTagItemClicked(v);
		}
	}
	
	private void clearSelection() {
		// One drawable is shared by all three labels; setCompoundDrawables draws it at its bounds
		// as set, so they are set to its minimum size first.
		final Drawable downGrayDrawable = getResources().getDrawable(
				R.drawable.down_gray);
		downGrayDrawable.setBounds(0, 0,
				downGrayDrawable.getMinimumWidth(),
				downGrayDrawable.getMinimumHeight());
		tv_sort_one.setCompoundDrawables(null, null, downGrayDrawable, null);
		tv_sort_one.setCompoundDrawablePadding(2);
		tv_sort_two.setCompoundDrawables(null, null, downGrayDrawable, null);
		tv_sort_two.setCompoundDrawablePadding(2);
		tv_sort_three.setCompoundDrawables(null, null, downGrayDrawable,
				null);
		tv_sort_three.setCompoundDrawablePadding(2);
		tv_sort_one.setTextColor(getResources().getColor(R.color.black));
		tv_sort_two.setTextColor(getResources().getColor(R.color.black));
		tv_sort_three.setTextColor(getResources().getColor(R.color.black));
	}


	@Override
	protected int loadLayout() {
		// The layout must contain every id looked up in onCreateView, or a null view causes a
		// crash there.
		return R.layout.fragment_merchant_product_list;
	}
	
	/**
	 * 初始化GridView
	 */
	protected abstract void initGridView();
	
	protected abstract void initListView();
	
	protected abstract void onSortTagItemClicked(View view);
	
}
