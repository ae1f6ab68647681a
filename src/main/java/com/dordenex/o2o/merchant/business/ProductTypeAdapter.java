package com.dordenex.o2o.merchant.business;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.model.Type;

import java.util.List;

/**
 * 产品类别列表的 Adapter：每行显示类别名
 */
public class ProductTypeAdapter extends BaseAdapter {
	private Context context;
	private List<Type> typeList;

	public ProductTypeAdapter(Context context, List<Type> typeList) {
		this.context = context;
		this.typeList = typeList;
	}

	@Override
	public int getCount() {
		return typeList.size();
	}

	@Override
	public Object getItem(int position) {
		return typeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_left_textview, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(typeList.get(position).getTypeName());
		return convertView;
	}
}
