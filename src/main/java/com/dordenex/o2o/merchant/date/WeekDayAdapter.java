/*
 * Renders the week list built by DateManageFragment, one cell per entry, showing its weekday label
 * and day of month. The entry at the selected position is drawn in yellow and every other in light
 * grey. The fragment sets the position with setSelection and then calls notifyDataSetChanged.
 */
package com.dordenex.o2o.merchant.date;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;

import java.util.List;

/**
 * @see  免费时间星期适配器 和: 天数
 */
public class WeekDayAdapter extends BaseAdapter {

    private List<String[]>   weekDayList;

    private  Context   context;
    
    /**
     * Highlighted position; it stays -1 until setSelection is called, so no cell is yellow at
     * first.
     */
    private int clickTemp = -1;
    
    public   WeekDayAdapter(Context  context,List<String[]>  weekDayList){
        this.context      = context;
        this.weekDayList  = weekDayList ;
    }

    public void setSelection(int position) {
        clickTemp = position;
    }
    
    @Override
    public int getCount() {
        // Each entry is a String[] whose indexes 0 and 1 are shown; index 2, the date, is not read
        // here.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder;
      if (convertView == null) {
          holder = new ViewHolder();
          convertView=LayoutInflater.from(this.context).inflate(R.layout.date_time_week, null);
          holder.tv_week=(TextView) convertView.findViewById(R.id.tv_week);
          holder.tv_day=(TextView) convertView.findViewById(R.id.tv_day);
          convertView.setTag(holder);
      } else {
      holder = (ViewHolder) convertView.getTag();
      }
      holder.tv_week.setText(weekDayList.get(position)[0]);// 给控件赋值
      holder.tv_day.setText(weekDayList.get(position)[1]);// 给控件赋值
      // Colours are set on every bind in both branches, so a recycled view never keeps the
      // highlight of the cell it showed before.
      if (clickTemp == position) {
    	  holder.tv_week.setTextColor(context.getResources().getColor(R.color.text_yellow));
          holder.tv_day.setTextColor(context.getResources().getColor(R.color.text_yellow));
      } else {
    	  holder.tv_week.setTextColor(context.getResources().getColor(R.color.text_light_grey));
          holder.tv_day.setTextColor(context.getResources().getColor(R.color.text_light_grey));
      }
      return convertView;
    }

    private class ViewHolder {
        TextView tv_week;
        TextView tv_day;
    }
    
    
}
