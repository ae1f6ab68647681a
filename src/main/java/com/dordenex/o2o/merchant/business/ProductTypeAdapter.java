/*
 * Lists product types one per row, using item_left_textview.
 */
package com.dordenex.o2o.merchant.business;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Type;

import java.util.List;

/**
 * 产品类别列表的 Adapter：每行显示类别名（Type.toString）
 */
public class ProductTypeAdapter extends ArrayAdapter<Type> {

	public ProductTypeAdapter(Context context, List<Type> typeList) {
		// ArrayAdapter writes each Type's toString, which is its name, into R.id.tv.
		super(context, R.layout.item_left_textview, R.id.tv, typeList);
	}
}
