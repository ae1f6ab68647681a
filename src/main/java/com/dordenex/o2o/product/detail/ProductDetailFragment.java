/*
 * Renders the details of one product passed in the arguments under "selected_product": image,
 * name, price, surcharge text, sales count and description, followed by a tag row. Everything is
 * read once in onCreateView and nothing is refreshed afterwards.
 */
package com.dordenex.o2o.product.detail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.daldavio.o2o.R;
import com.dordenex.o2o.core.component.view.MyView;
import com.dordenex.o2o.model.Product;

public class ProductDetailFragment extends Fragment {

	private Product product;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View newsLayout = inflater.inflate(R.layout.product_detail, container, false);
		// The argument must be present, because a missing product makes the getter calls that
		// follow throw a NullPointerException.
		product = getArguments().getParcelable("selected_product");
		ImageView iv_product_img = (ImageView) newsLayout.findViewById(R.id.iv_product_img);
		ImageLoader.getInstance().displayImage(product.getProductPic(), iv_product_img);
		((TextView)newsLayout.findViewById(R.id.tv_product_name)).setText(product.getProductName());
		((TextView)newsLayout.findViewById(R.id.tv_present_price)).setText("¥"+product.getProductPrice());
		((TextView)newsLayout.findViewById(R.id.tv_original_price)).setText(product.getProductSurcharge());
		((TextView)newsLayout.findViewById(R.id.tv_sale_num)).setText("已售："+product.getSalesNum());
		((TextView)newsLayout.findViewById(R.id.tv_product_info)).setText(product.getProductInfo());

		loadMerchantTags(newsLayout);

		return newsLayout;
	}

	private void loadMerchantTags (View newsLayout){
		LinearLayout dll_product_tag = (LinearLayout) newsLayout.findViewById(R.id.dll_product_tag);
		if (product.getProductTags() != null && product.getProductTags().size() > 0) {
			// A fresh DisplayMetrics is filled and then narrowed by 100 pixels before it goes to
			// MyView, so a 1080-pixel-wide screen gives 980. The display itself is unchanged.
			DisplayMetrics metrics = new DisplayMetrics();
			getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
			metrics.widthPixels -= 100;
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.rightMargin = 10;
			dll_product_tag.addView(new MyView(getActivity(), product.getProductTags(), metrics), params);
			dll_product_tag.setVisibility(View.VISIBLE);
		} else {
			dll_product_tag
					.setVisibility(View.GONE);
		}
	}
}
