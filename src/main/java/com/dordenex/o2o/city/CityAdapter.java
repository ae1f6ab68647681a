/*
 * Fills a ConstactListView with cities, giving it one header per first letter. For the groups to
 * be contiguous, the list must already be ordered by first letter, since the view compares each
 * row's header id only with the row before it.
 */
package com.dordenex.o2o.city;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;
import com.dordenex.o2o.core.contact.component.ContactListAdapter;
import com.dordenex.o2o.model.City;

import java.util.List;

/**
 * 城市列表的 Adapter：每行显示城市名（City.toString），按首字母分组，组标题为首字母
 */
public class CityAdapter extends ArrayAdapter<City> implements ContactListAdapter {

	/**
	 * flag is not used: every row is drawn the same way.
	 */
	public CityAdapter(Context context, List<City> list, boolean flag) {
		super(context, R.layout.useful_textview, list);
	}

	@Override
	public long getHeaderId(int position) {
		// The id is the character code of the first letter, so "B" gives 66; an empty first letter
		// makes charAt(0) throw.
		return getItem(position).getCityFirstLetter().charAt(0);
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		TextView header = (TextView) (convertView == null ? View.inflate(getContext(), R.layout.useful_textview, null) : convertView);
		header.setBackgroundColor(Color.LTGRAY);
		header.setText(getItem(position).getCityFirstLetter());
		return header;
	}

}
