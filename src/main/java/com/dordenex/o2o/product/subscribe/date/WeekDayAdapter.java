/*
 * Adapter for the seven-day row. It shows each entry's weekday label and day number, and colors
 * the selected position yellow and all others black. The fragment sets position 0 (today) as
 * selected before attaching the adapter, and on each click it moves the selection and calls
 * notifyDataSetChanged.
 */
package com.dordenex.o2o.product.subscribe.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;

import java.util.List;

/**
 * 一周日期adapter
 */
public class WeekDayAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Entries are String arrays of weekday label, day of month and date; only the first two are
	 * shown here.
	 */
	private List<String[]> weekDayList;
	/**
	 * -1 means no day is highlighted until setSelection is called.
	 */
	private int clickTemp = -1;

	public WeekDayAdapter(Context context, List<String[]> list) {
		super();
		this.context = context;
		this.weekDayList = list;
	}

	public void setSelection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return weekDayList.size();
	}

	@Override
	public Object getItem(int position) {
		return weekDayList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows keep their ViewHolder as the tag, so both TextViews are found only once
		// per row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.date_time_week, null);
			holder.tv_week = (TextView) convertView.findViewById(R.id.tv_week);
			holder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_week.setText(weekDayList.get(position)[0]);
		holder.tv_day.setText(weekDayList.get(position)[1]);
		// Both colors are set in every call, so a recycled row never keeps the highlight of
		// another position.
		if (clickTemp == position) {
			holder.tv_week.setTextColor(context.getResources().getColor(
					R.color.text_yellow));
			holder.tv_day.setTextColor(context.getResources().getColor(
					R.color.text_yellow));
		} else {
			holder.tv_week.setTextColor(context.getResources().getColor(
					R.color.black));
			holder.tv_day.setTextColor(
					context.getResources().getColor(R.color.black));
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv_week;
		TextView tv_day;
	}
}
