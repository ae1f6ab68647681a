/*
 * Lists the product types passed in the "product_type_list" argument. A tap stores the chosen type
 * id and name in AppContants and sets ISUPLOADIMAGE to -1. It then replaces itself with a new
 * LoadProductFragment built from the same arguments, so product_id comes back when editing. It
 * makes no requests of its own.
 */
package com.dordenex.o2o.merchant.business;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.fragment.BaseFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.model.Type;

import java.util.List;

public class ProductTypeFragment extends BaseFragment {
	
	private ListView lv_list;
	private List<Type> typeList;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		Bundle bundle = getArguments();
		// The list arrives in the arguments, as filled by the form's GET_PRODUCT_TYPE request.
		typeList = bundle.getParcelableArrayList("product_type_list");
		lv_list=(ListView) newsLayout.findViewById(R.id.lv_list);
		
		lv_list.setAdapter(new ProductTypeAdapter(getActivity(),typeList));
		lv_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes the same typeList that was given to the adapter.
				AppContants.P_TYPEID=typeList.get(position).getTypeId();
				AppContants.P_TYPEID_NAME=typeList.get(position).getTypeName();
				// -1 is neither 1 nor 0, so the rebuilt form skips clearing the selected image.
				AppContants.ISUPLOADIMAGE=-1;
				((LoadProductActivity)getActivity()).setPreFragment(new ProductTypeFragment());
				((LoadProductActivity)getActivity()).replaceFragment(new LoadProductFragment(), getArguments(), 1, false);
			}
		});
		return newsLayout;
	}

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		return TitleBar.newInstance(getActivity(), newsLayout, "", R.drawable.titlebar_back, "产品类别", 0, "", 0, 0);
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_listview;
	}

	@Override
	public Object doHttpRequest(int msg_type) {
		// The types are fetched by the form before this fragment opens.
		return null;
	}

	@Override
	public void updateFragmentUI(Message msg) {
		
	}

	@Override
	protected View getLoadingView() {
		return null;
	}

}
