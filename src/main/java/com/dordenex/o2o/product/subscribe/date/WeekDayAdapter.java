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
	 * Each entry is {weekday label, day of month, date string}. Only the first two are shown.
	 */
	private List<String[]> weekDayList;
	private int clickTemp = -1;

	public WeekDayAdapter(Context context, List<String[]> list) {
		super();
		this.context = context;
		this.weekDayList = list;
	}

	public void setSeclection(int position) {
		clickTemp = position;
	}

	@Override
	public int getCount() {
		return weekDayList.size();
	}

	@Override
	public Object getItem(int paramInt) {
		return weekDayList.get(paramInt);
	}

	@Override
	public long getItemId(int paramInt) {
		return paramInt;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int paramInt, View paramView, ViewGroup paramViewGroup) {
		ViewHolder holder = null;
		if (paramView == null) {
			holder = new ViewHolder();
			paramView = LayoutInflater.from(context).inflate(
					R.layout.date_time_week, null);
			holder.tv_week = (TextView) paramView.findViewById(R.id.tv_week);
			holder.tv_day = (TextView) paramView.findViewById(R.id.tv_day);
			paramView.setTag(holder);
		} else {
			holder = (ViewHolder) paramView.getTag();
		}
		holder.tv_week.setText(weekDayList.get(paramInt)[0]);
		holder.tv_day.setText(weekDayList.get(paramInt)[1]);
		// Views are recycled, so both branches set the colours. Otherwise a reused view could keep
		// the yellow of an earlier selection.
		if (clickTemp == paramInt) {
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
		return paramView;
	}

	private class ViewHolder {
		TextView tv_week;
		TextView tv_day;
	}
}
