/*
 * Edits or creates a product through a form with a one-image grid taken from the parent class.
 * Field values live in AppContants statics rather than in the fragment, because the form is
 * replaced whenever the tag or type picker opens and is rebuilt when it returns. saveValues writes
 * the statics before leaving, and setValues reads them back on creation. Submitting validates the
 * inputs, copies them to the statics and requests LOAD_PRODUCT. doHttpRequest then builds the
 * payload from the statics and the first image path, and updateFragmentUI finishes the activity on
 * success.
 */
package com.dordenex.o2o.merchant.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.daldavio.o2o.R;
import com.dordenex.o2o.api.factory.IApiFactory;
import com.dordenex.o2o.base.activity.BaseActivity;
import com.dordenex.o2o.base.gridview.AbstractGridviewFragment;
import com.dordenex.o2o.constant.AppContants;
import com.dordenex.o2o.core.component.titlebar.TitleBar;
import com.dordenex.o2o.core.utils.BitmapHelper;
import com.dordenex.o2o.core.utils.LogUtils;
import com.dordenex.o2o.merchant.tag.ProductTagFragment;
import com.dordenex.o2o.model.Product;
import com.dordenex.o2o.model.Tag;
import com.dordenex.o2o.model.Type;
import com.dordenex.o2o.own.OwnActivity;
import com.dordenex.o2o.utils.JObjectConvertHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadProductFragment extends AbstractGridviewFragment implements View.OnClickListener {

	private EditText et_product_name;
	private EditText et_price;
	private EditText et_other_price;
	private TextView tv_load_product;
	private TextView et_product_tag;
	private TextView et_product_type;
	private EditText et_product_info;
	private RelativeLayout ll_select_product_tag;
	private RelativeLayout ll_select_product_type;
	/**
	 * Cleared when an upload is sent. Only a failed LOAD_PRODUCT result sets it back, because a
	 * successful one finishes the activity.
	 */
	private boolean isClickable=true;//是否可点击(防止重复点击)
	private String isClearBitmap;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View newsLayout = super.onCreateView(inflater, container, savedInstanceState);
		// 新上传或修改时清空已选图片
		if (AppContants.ISUPLOADIMAGE==1||AppContants.ISUPLOADIMAGE==0) {
			// The activity sets ISUPLOADIMAGE to 1 or 0, and the type picker sets -1 before
			// rebuilding this form. A chosen image therefore survives a trip through that picker.
			BitmapHelper.imagePaths.clear();
			BitmapHelper.bmp.clear();
		}
		//初始化gridview 控件
		AppContants.MAX_SELECT_NUM = 1;
		// Allows at most one image; only the first path in imagePaths is ever sent.
		loadImageView(newsLayout);
		
		et_product_name = (EditText) newsLayout.findViewById(R.id.et_product_name);
		et_price = (EditText) newsLayout.findViewById(R.id.et_price);
		et_other_price = (EditText) newsLayout.findViewById(R.id.et_other_price);
		et_product_tag = (TextView) newsLayout.findViewById(R.id.et_product_tag);
		et_product_type = (TextView) newsLayout.findViewById(R.id.et_product_type);
		et_product_info = (EditText) newsLayout.findViewById(R.id.et_product_info);
		ll_select_product_tag=(RelativeLayout) newsLayout.findViewById(R.id.ll_select_product_tag);
		ll_select_product_type=(RelativeLayout) newsLayout.findViewById(R.id.ll_select_product_type);
		
		ll_select_product_tag.setOnClickListener(this);
		ll_select_product_type.setOnClickListener(this);
		
		tv_load_product=(TextView) newsLayout.findViewById(R.id.tv_load_product);
		tv_load_product.setOnClickListener(this);

		// Has to run after every view above has been looked up, since it writes straight into
		// them.
		setValues();
		
		Bundle bundle = getArguments();
		
		// When a "selected_product" argument is present, its values overwrite what setValues just
		// restored.
		if (bundle!=null&&bundle.get("selected_product")!=null) {
			initPageView((Product)bundle.get("selected_product"));
		}
			
		return newsLayout;
	}

	//跳转选择标签或类别前保存已填写的值
	public void saveValues() {
		// Only non-blank inputs are saved. A field cleared by the user keeps its earlier static
		// value, which setValues then restores.
		if (et_product_name.getText()!=null&&!et_product_name.getText().toString().trim().equals("")) {
			AppContants.P_NAME=et_product_name.getText().toString().trim();
		}
		if (et_price.getText()!=null&&!et_price.getText().toString().trim().equals("")) {
			AppContants.P_PRICE=et_price.getText().toString().trim();
		}
		if (et_other_price.getText()!=null&&!et_other_price.getText().toString().trim().equals("")) {
			AppContants.P_FEE=et_other_price.getText().toString().trim();
		}
		
		if (et_product_info.getText()!=null&&!et_product_info.getText().toString().trim().equals("")) {
			AppContants.P_DES=et_product_info.getText().toString().trim();
		}
	}
	
	public void setValues() {
		if (AppContants.P_NAME!=null) {
			et_product_name.setText(AppContants.P_NAME);
		}
		if (AppContants.P_PRICE!=null) {
			et_price.setText(AppContants.P_PRICE);
		}
		if (AppContants.P_FEE!=null) {
			et_other_price.setText(AppContants.P_FEE);
		}
		// Each tag name is followed by a space, so ["A","B"] shows as "A B ".
		if (AppContants.SELECT_PRODUCT_TAG_LISTS!=null&&AppContants.SELECT_PRODUCT_TAG_LISTS.size()>0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < AppContants.SELECT_PRODUCT_TAG_LISTS.size(); i++) {
				sb.append(AppContants.SELECT_PRODUCT_TAG_LISTS.get(i)+" ");
			}
			et_product_tag.setText(sb.toString());
		}
		
		if (AppContants.P_TYPEID_NAME!=null) {
			et_product_type.setText(AppContants.P_TYPEID_NAME);
		}
		if (AppContants.P_DES!=null) {
			et_product_info.setText(AppContants.P_DES);
		}
	}
	
	/**
	 * 初始化页面的图片并赋值
	 * 
	 */
	private void initPageView(Product proObj) {
		// Seeds the image grid with the launcher icon as a placeholder, paired with a blank path
		// so imagePaths and bmp stay the same length.
		BitmapHelper.imagePaths.clear();
		BitmapHelper.bmp.clear();
		Bitmap placeholder = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.ic_launcher);
		BitmapHelper.bmp.add(placeholder);
		BitmapHelper.imagePaths.add("");
		BitmapHelper.nextDecodeIndex = 1;
		
		//赋值
		et_product_name.setText(proObj.getProductName());
		et_price.setText(proObj.getProductPrice());
		et_other_price.setText(proObj.getProductOtherPrice());
		List<String> tags = proObj.getProductTags();
		StringBuffer sb = new StringBuffer();
		// A null tag list leaves the field empty. Names are joined with no separator here, unlike
		// in setValues.
		for (int i = 0; tags!=null&&i < tags.size(); i++) {
			sb.append(tags.get(i));
		}
		et_product_tag.setText(sb.toString());
		et_product_type.setText(proObj.getProductType());
		et_product_info.setText(proObj.getProductInfo());
	}
	

	@Override
	protected TitleBar loadTitleBar(View newsLayout) {
		// The title comes from the activity: 修改产品 when editing, 上传产品 for a new upload.
		return TitleBar.newInstance(getActivity(), newsLayout, "",
				R.drawable.titlebar_back, AppContants.TITLE, 0, "", 0, 0);
	}

	@Override
	protected int loadLayout() {
		return R.layout.fragment_load_product;
	}

	@Override
 public Object doHttpRequest(int msg_type) {
		Object obj = null;
		switch (msg_type) {
		case AppContants.LOAD_PRODUCT://上传产品
			
			StringBuffer sb = new StringBuffer();
			// Joins the tag ids with commas and no trailing comma, so ["3","7"] becomes "3,7". An
			// empty list becomes "".
			for (int i = 0; i < AppContants.SELECT_PRODUCT_TAG_LISTS_IDS.size(); i++) {
				if (i==AppContants.SELECT_PRODUCT_TAG_LISTS_IDS.size()-1) {
					sb.append(AppContants.SELECT_PRODUCT_TAG_LISTS_IDS.get(i));
				}else{
					sb.append(AppContants.SELECT_PRODUCT_TAG_LISTS_IDS.get(i)+",");
				}
			}
			String product_id = null;
			// Stays null on a new upload. JSONObject.put with a null value removes the key, so
			// produce_id is left out of the plain JSON below.
			if (getArguments()!=null&&getArguments().getString("product_id")!=null) {
				product_id = getArguments().getString("product_id");
			}
			
			// onClick lets a submit with no image path through only when a product_id exists. This
			// branch is therefore reached only when editing, and it sends a null file.
			if (BitmapHelper.imagePaths==null||BitmapHelper.imagePaths.size()==0) {
				JSONObject ob = new JSONObject();
				try {
					ob.put("produce_name", AppContants.P_NAME);
					ob.put("price", AppContants.P_PRICE);
					ob.put("des", AppContants.P_DES);
					ob.put("type_id", AppContants.P_TYPEID);
					ob.put("surcharge", AppContants.P_FEE);
					ob.put("tag_id", sb.toString());
					
					ob.put("produce_id", product_id);
					
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				obj = IApiFactory.getProductApi().loadProduct(ob, null);
				
			}else {
				obj = IApiFactory.getProductApi().loadProduct(JObjectConvertHelper.
									getInstance().convertProduct(AppContants.P_NAME,
									AppContants.P_PRICE,
									AppContants.P_DES,
									AppContants.P_TYPEID,
									AppContants.P_FEE,
									sb.toString(),
									product_id),
									BitmapHelper.imagePaths.get(0));
			}
			break;
		case AppContants.GET_PRODUCT_TAG:
			// Requests every tag, since the filter object is empty.
			ArrayList<Tag> tagList = IApiFactory.getProductApi().getTagList(new JSONObject());
			// The pickers hand these arguments (product_id when editing) back to the form they rebuild.
			Bundle tag_bundle = new Bundle(getArguments());
			tag_bundle.putParcelableArrayList("tag_list", tagList);
			((BaseActivity) getActivity()).setPreFragment(new LoadProductFragment());
			((BaseActivity) getActivity()).replaceFragment(new ProductTagFragment(), tag_bundle, 0, true);
			break;
			
		case AppContants.GET_PRODUCT_TYPE:
			ArrayList<Type> typeList = IApiFactory.getProductApi().getTypeList(new JSONObject());
			// Copies the arguments so that product_id reaches the type picker, which hands them on
			// to the rebuilt form.
			Bundle type_bundle = new Bundle(getArguments());
			type_bundle.putParcelableArrayList("product_type_list", typeList);
			((LoadProductActivity) getActivity()).replaceFragment(new ProductTypeFragment(), type_bundle, 0, true);
			break;

		}
		return obj;
		 
	}

	@Override
	public void onClick(View v) {
		// Validates in a fixed order: name, price, surcharge, tags, type, description, then image.
		// The first check that fails shows its toast and breaks out of the switch.
		switch (v.getId()) {
		case R.id.tv_load_product://上传产品
			if (isClickable) {
				if (et_product_name.getText()!=null&&!et_product_name.getText().toString().trim().equals("")) {
					if (et_price.getText()!=null&&!et_price.getText().toString().trim().equals("")) {
						if (et_other_price.getText()!=null&&!et_other_price.getText().toString().trim().equals("")) {
							// Tags and type are checked against the statics the pickers set, not
							// against the text shown in the fields.
							if (AppContants.SELECT_PRODUCT_TAG_LISTS!=null&&AppContants.SELECT_PRODUCT_TAG_LISTS.size()!=0) {
								if (AppContants.P_TYPEID==null) {
									Toast.makeText(getActivity(), "请选择分类", Toast.LENGTH_LONG).show();
									break;
								}
								if (et_product_info.getText()!=null&&!et_product_info.getText().toString().trim().equals("")) {
									// An image is required for a new upload (no product_id, even
									// after a picker set ISUPLOADIMAGE to -1); an edit may keep its own.
									if (getArguments().getString("product_id")==null&&(BitmapHelper.imagePaths==null||BitmapHelper.imagePaths.size()==0)) {
										Toast.makeText(getActivity(), "请选择产品图片", Toast.LENGTH_LONG).show();  //上传则必须有图片
										break;
									}
									LogUtils.debugInfo("aaaa", "shangyi ");
									// doHttpRequest reads these statics rather than the views, so
									// the trimmed inputs must be copied here before the request.
									AppContants.P_NAME=et_product_name.getText().toString().trim();
									AppContants.P_PRICE=et_price.getText().toString().trim();
									AppContants.P_FEE=et_other_price.getText().toString().trim();
									AppContants.P_DES=et_product_info.getText().toString().trim();
									
									((BaseActivity) getActivity()).sendHttpRequest(AppContants.LOAD_PRODUCT);
									// Blocks later taps until a failed result sets it back, which
									// prevents duplicate uploads.
									isClickable=false;
									break;
								}else {
									Toast.makeText(getActivity(), "请填写产品详情", Toast.LENGTH_LONG).show();
									break;
								}
								
							}else {
								Toast.makeText(getActivity(), "请选择标签", Toast.LENGTH_LONG).show();
								break;
							}
							
						}else {
							Toast.makeText(getActivity(), "请填写附加费", Toast.LENGTH_LONG).show();
							break;
						}
						
					}else {
						Toast.makeText(getActivity(), "请填写价格", Toast.LENGTH_LONG).show();
						break;
					}
					
				}else {
					Toast.makeText(getActivity(), "请填写名称", Toast.LENGTH_LONG).show();
					break;
				}
			}else {
				Toast.makeText(getActivity(), "上传中，请耐心等待", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_select_product_tag:
			InputMethodManager imm = (InputMethodManager) ((BaseActivity) getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(et_product_tag.getWindowToken(), 0);
			// Saves typed values before the picker replaces this form, so setValues can restore
			// them on return.
			saveValues();
			((BaseActivity) getActivity()).sendHttpRequest(AppContants.GET_PRODUCT_TAG);
			break;
			
		case R.id.ll_select_product_type:
			InputMethodManager imms = (InputMethodManager) ((BaseActivity) getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
			// 隐藏软键盘
			imms.hideSoftInputFromWindow(et_product_type.getWindowToken(), 0);
			saveValues();
			((BaseActivity) getActivity()).sendHttpRequest(AppContants.GET_PRODUCT_TYPE);
			break;
		}
		
	}

	@Override
	public void updateFragmentUI(Message msg) {
		switch (msg.what) {
		case AppContants.LOAD_PRODUCT:
			// The request result is cast to Boolean. On success the shared image lists are cleared
			// so the next form starts empty, then result code 1005 is set and the activity
			// finishes.
			if ((Boolean) msg.obj) {
				BitmapHelper.imagePaths.clear();
				BitmapHelper.bmp.clear();
				Intent intent = new Intent(getActivity(),OwnActivity.class);
				intent.putExtra("index", "4");
				
				getActivity().setResult(1005); //返回值
				getActivity().finish();
			} else {
				LogUtils.debugInfo("aaaa", "失败");
				// The inputs and statics are kept, so the user can tap upload again.
				isClickable=true;
			}
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onDrawableRightClick(View view) {	
		super.onDrawableRightClick(view);
		getActivity().finish();
	}


	@Override
	protected View getLoadingView() {
		return null;
	}

}
