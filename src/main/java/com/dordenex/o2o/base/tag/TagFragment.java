/*
 * Shows the tags supplied by a TagListener in a grid and lets the user toggle up to five of them.
 * On confirm it writes the chosen names, and for products also the ids, into static lists on
 * AppContants, then returns to the screen that opened it. That screen is found through
 * BaseActivity.getPreFragment: a MerchantApplyFragment or a LoadProductFragment, each with its own
 * static lists. The click handlers keep selectTag and selectTag_ids in step and hand the name list
 * to the TagAdapter to redraw.
 */
package com.dordenex.o2o.base.tag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.merchant.business.LoadProductFragment;
import com.dordenex.o2o.merchant.tag.ProductTagFragment;
import com.dordenex.o2o.model.Tag;
import com.dordenex.o2o.own.apply.MerchantApplyFragment;

import java.util.ArrayList;
import java.util.List;

public abstract class TagFragment extends BaseFragment {

	private List<Tag> tags;
	protected TextView tv_confirm_select_tag;
	private List<String> selectTag;
	protected TagListener tagListener;
	/**
	 * Ids of the chosen tags, added and removed together with the names in selectTag.
	 */
	private List<String> selectTag_ids;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container,
				savedInstanceState);
		selectTag = new ArrayList<String>();
		selectTag_ids = new ArrayList<String>();
		// When earlier choices exist for the calling screen, the fragment takes those static lists
		// themselves rather than copies. Each toggle below therefore edits them directly.
		if (((BaseActivity) getActivity()).getPreFragment() instanceof MerchantApplyFragment) {
			if (AppContants.SELECT_MERCHANT_TAG_LISTS!=null) {
				selectTag = AppContants.SELECT_MERCHANT_TAG_LISTS;
				selectTag_ids = AppContants.SELECT_MERCHANT_TAG_LISTS_IDS;
			}
		} else if (((BaseActivity) getActivity()).getPreFragment() instanceof LoadProductFragment) {
			if (AppContants.SELECT_PRODUCT_TAG_LISTS!=null) {
				selectTag = AppContants.SELECT_PRODUCT_TAG_LISTS;
				selectTag_ids = AppContants.SELECT_PRODUCT_TAG_LISTS_IDS;
			}
		}

		// tagListener must be set before the view is created; the grid shows whatever list this
		// returns.
		tags = tagListener.getTagData();
		// 选完了以后确认返回
		tv_confirm_select_tag = (TextView) newsLayout.findViewById(R.id.tv_confirm_select_tag);
		tv_confirm_select_tag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Confirming with nothing chosen only shows a toast and stays on this screen.
				if (selectTag.size()==0) {
					Toast.makeText(getActivity(), "至少选择一个标签", Toast.LENGTH_LONG).show();
				}else{
					if (((BaseActivity) getActivity()).getPreFragment() instanceof MerchantApplyFragment) {
						AppContants.SELECT_MERCHANT_TAG_LISTS = selectTag;
						((BaseActivity) getActivity()).setPreFragment(new ProductTagFragment());
						((BaseActivity) getActivity()).replaceFragment(new MerchantApplyFragment(), null, 1, false);
					} else if(((BaseActivity) getActivity()).getPreFragment() instanceof LoadProductFragment){
						AppContants.ISUPLOADIMAGE = -1;
						AppContants.SELECT_PRODUCT_TAG_LISTS = selectTag;
						AppContants.SELECT_PRODUCT_TAG_LISTS_IDS = selectTag_ids;
						((BaseActivity) getActivity()).replaceFragment(new LoadProductFragment(), getArguments(), 1, false);
					}
				}
				

			}
		});

		GridView gv_tags = (GridView) newsLayout.findViewById(R.id.gv_tag);
		final TagAdapter tagsAdapter = new TagAdapter(getActivity(), tags);
		tagsAdapter.setSelection(selectTag);
		tagsAdapter.notifyDataSetChanged();
		gv_tags.setAdapter(tagsAdapter);
		gv_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tags are matched by name. Because the remove branch is checked first, a chosen
				// tag can be deselected even when five are already chosen.
				if (selectTag.contains(tags.get(position).getTagName())) {
					selectTag.remove(tags.get(position).getTagName());
					selectTag_ids.remove(tags.get(position).getTagId());
					tagsAdapter.setSelection(selectTag);
					tagsAdapter.notifyDataSetChanged();
				} else {
					// Adding stops at five names; tapping a sixth unchosen tag only shows a toast.
					if (selectTag.size()==5) {
						Toast.makeText(getActivity(), "最多只能选择5个", Toast.LENGTH_SHORT).show();
					}else{
						selectTag.add(tags.get(position).getTagName());
						selectTag_ids.add(tags.get(position).getTagId());
						tagsAdapter.setSelection(selectTag);
						tagsAdapter.notifyDataSetChanged();
					}
					
				}

			}
		});

		return newsLayout;
	}

	public static interface TagListener {
		public List<Tag> getTagData();
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_tag;
	}

}
