/*
 * Adapter for the time-slot grid that draws each slot of dayTimes in one of three looks. A slot is
 * grey when the chosen date is not after today and its hour has been reached, and transparent when
 * it is in the unserviceable list. Otherwise it is yellow if it is the selected position and plain
 * if not. The fragment builds a new instance for each chosen day and sets the selection and
 * unserviceable times before notifying.
 */
package com.dordenex.o2o.product.subscribe.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;

import java.util.Calendar;
import java.util.List;

/**
 * 服务时间段adapter
 */
public class DayTimeAdapter extends BaseAdapter {
	private Context context;
	private String[] dayTimes;
	private List<String> unServiceTimes;
	/**
	 * -1 means no slot is selected; a new adapter always starts that way.
	 */
	private int clickTemp = -1;
	/**
	 * Date in "year-month-day" form without padding, as produced by the fragment's week list.
	 */
	private String selectedYearMonthDay;
	private boolean isShortCut;
	private int time_length;

	public DayTimeAdapter(Context context, String[] dayTimes,
			String selectedYearMonthDay, boolean isShortCut, int time_length) {
		super();
		this.context = context;
		this.dayTimes = dayTimes;
		this.selectedYearMonthDay = selectedYearMonthDay;
		this.isShortCut = isShortCut;
		this.time_length = time_length;
	}

	/**
	 * Only records the position; the caller must call notifyDataSetChanged to redraw.
	 */
	public void setSelection(int position) {
		clickTemp = position;
	}

	public void setUnServiceTimes(List<String> unTimes) {
		this.unServiceTimes = unTimes;
	}

	@Override
	public int getCount() {
		return dayTimes.length;
	}

	@Override
	public Object getItem(int position) {
		return dayTimes[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Recycled rows carry their ViewHolder as the tag, so the TextView is found only once per
		// row.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.tag_item,
					null);
			holder.tv = (TextView) convertView.findViewById(R.id.tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv.setText(dayTimes[position]);
		Calendar calendar = Calendar.getInstance();
		int[] tlength = new int[time_length];
		String[] strs = selectedYearMonthDay.split("-");
		StringBuffer sb = new StringBuffer();
		// yyyyMMdd as an integer, compared with today's value so a later date never greys its
		// slots.
		String day1 = sb.append(strs[0]).append(String.format("%02d%02d",
				Integer.valueOf(strs[1]), Integer.valueOf(strs[2]))).toString();
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		StringBuffer sb2 = new StringBuffer();
		sb2.append(year).append(String.format("%02d%02d", month, day));
		// A slot is passed when the chosen date is today or earlier and the slot's hour, e.g. 14
		// from "14:00", is at or below the current hour.
		if (Integer.valueOf(day1) <= Integer.valueOf(sb2.toString())
				&& Integer.valueOf(dayTimes[position].split(":")[0]) <= calendar
						.get(Calendar.HOUR_OF_DAY)) {
			convertView.setBackgroundResource(R.drawable.rounded_tag_transparent);
			holder.tv.setTextColor(context.getResources().getColor(
					R.color.text_light_grey));
			tlength[position] = 0;
		} else {
			// Unserviceable slots get the transparent background but keep the text color the
			// recycled row last had.
			if (unServiceTimes != null
					&& unServiceTimes.contains(dayTimes[position])) {
				convertView
						.setBackgroundResource(R.drawable.rounded_tag_transparent);
				tlength[position] = 0;
			} else {
				if ((clickTemp == position) && tlength[position] != 1) {
					convertView
							.setBackgroundResource(R.drawable.rounded_tag_yellow);
					holder.tv.setTextColor(context.getResources().getColor(
							R.color.white));
				} else {
					convertView
							.setBackgroundResource(R.drawable.rounded_tag_transparent);
					holder.tv.setTextColor(context.getResources().getColor(
							R.color.black));
					tlength[position] = 1;
				}
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView tv;
	}
}
