/*
 * Renders the tab grid, one TextView per String[] row showing the label at index 1. Only the row
 * whose position equals selectedPosition is drawn in text_yellow and all others in black.
 * setSelection only records the position, so the caller must call notifyDataSetChanged to recolour
 * the tabs.
 */
package com.dordenex.o2o.base.tab;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;

import java.util.List;

/**
 * 
 * <p>Tab Adapter</p>
 */
public class TabAdapter extends BaseAdapter {

	private Context context;
	private List<String[]> listdata;

	/**
	 * -1 means no tab is highlighted, because no list position equals it.
	 */
	private int selectedPosition = -1;

	public TabAdapter(Context context, List<String[]> listdata) {
		this.context = context;
		this.listdata = listdata;
	}

	public void setSelection(int position) {
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return listdata.size();
	}

	@Override
	public Object getItem(int position) {
		return listdata.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.gridview_tab_item, null);
			holder.tv_tab_text = (TextView) convertView.findViewById(R.id.tv_tab_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only index 1 is read here, so each row array needs at least two elements.
		holder.tv_tab_text.setText(listdata.get(position)[1]);
		// Both colours are set explicitly because a recycled view may still carry the yellow
		// highlight from another position.
		if (position == selectedPosition) {
			holder.tv_tab_text.setTextColor(context.getResources().getColor(R.color.text_yellow));
		} else {
			holder.tv_tab_text.setTextColor(context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_tab_text;
	}
}
