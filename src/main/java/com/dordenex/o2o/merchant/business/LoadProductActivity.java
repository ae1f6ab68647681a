/*
 * Hosts the product form and chooses between edit and new-upload mode from the intent extras. It
 * seeds the shared AppContants form fields, the tag lists, ISUPLOADIMAGE and the title before
 * showing LoadProductFragment, which reads all of them from those statics. In edit mode it also
 * passes product_id in the fragment arguments.
 */
package com.dordenex.o2o.merchant.business;

import android.os.Bundle;

import com.daldavio.o2o.R;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.model.Product;

import java.util.ArrayList;

public class LoadProductActivity extends BaseActivity {

	private Product product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = new Bundle();
		// Edit mode needs both a "product" parcelable and a "tags" list. A product sent without
		// tags falls through to new-upload mode.
		if (getIntent()!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getParcelable("product")!=null&&getIntent().getExtras().getStringArrayList("tags")!=null) {
			
			product=(Product)getIntent().getExtras().getParcelable("product");
			
			ArrayList<String> tags = getIntent().getExtras().getStringArrayList("tags");
			
			String tagids = product.getProductTagIds();
			
			// The comma-separated id string becomes one list entry per id, so "3,7" gives
			// ["3","7"]. An empty string gives a single empty entry.
			String[] tagids_split = tagids.split(",");
			
			ArrayList<String> tag_ids = new ArrayList<String>();
			
			for (int i = 0; i < tagids_split.length; i++) {
				
				tag_ids.add(tagids_split[i]);
			}
			
			initValues(product.getProductName(), product.getProductPrice(), product.getProductOtherPrice(), product.getProductType(),product.getProductTypeName(),product.getProductInfo(), tags,tag_ids);
			
			// product_id is put in the bundle only here. The form uses its presence to tell an
			// edit from a new upload.
			bundle.putString("product_id", product.getProductId());
			AppContants.ISUPLOADIMAGE=0;
			AppContants.TITLE="修改产品";
		}else {	
			AppContants.ISUPLOADIMAGE=1;
			AppContants.TITLE="上传产品";
			// Null fields leave the form's inputs blank. The lists are empty rather than null
			// because the form iterates the id list when it submits.
			initValues(null, null, null, null,null, null, new ArrayList<String>(),new ArrayList<String>());
		}
		
		replaceFragment(new LoadProductFragment(), bundle, 0,
				false);
	}

	/**
	 * Overwrites every shared form value, so nothing typed for a previous product carries into
	 * this screen.
	 */
	public void initValues(String name,String price,String fee,String type_id,String type_name,String des,ArrayList<String> tags,ArrayList<String> tag_ids) {
		AppContants.P_NAME=name;
		AppContants.P_PRICE=price;
		AppContants.P_FEE=fee;
		AppContants.P_TYPEID=type_id;
		AppContants.P_TYPEID_NAME=type_name;
		AppContants.P_DES=des;
		AppContants.SELECT_PRODUCT_TAG_LISTS=tags;
		AppContants.SELECT_PRODUCT_TAG_LISTS_IDS=tag_ids;
	}

	@Override
	protected int loadLayout() {
		return R.layout.useful_fragment;
	}
}
