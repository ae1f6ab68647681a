package com.dordenex.o2o.city;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordenex.o2o.core.contact.component.ContactListAdapter;
import com.dordenex.o2o.model.City;

import java.util.List;

/**
 * 城市列表的 Adapter：每行显示城市名，按首字母分组，组标题为首字母
 */
public class CityAdapter extends BaseAdapter implements ContactListAdapter {

	private Context context;
	private List<City> list;

	/**
	 * The only caller passes false as the third argument, and nothing says what it switches, so it
	 * is not used.
	 */
	public CityAdapter(Context context, List<City> list, boolean flag) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = newTextView(12);
		}
		tv.setText(list.get(position).getCityName());
		return tv;
	}

	@Override
	public long getHeaderId(int position) {
		return list.get(position).getCityFirstLetter().charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = newTextView(6);
			tv.setBackgroundColor(Color.rgb(0xEE, 0xEE, 0xEE));
		}
		tv.setText(list.get(position).getCityFirstLetter());
		return tv;
	}

	private TextView newTextView(int paddingDp) {
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (paddingDp * density);
		TextView tv = new TextView(context);
		tv.setPadding((int) (16 * density), padding, (int) (16 * density), padding);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

}
