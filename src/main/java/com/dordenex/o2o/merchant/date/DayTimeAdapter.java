/*
 * Renders the slot labels as a grid of tags and greys each one that is already past today, marked
 * unserviceable, or selected, using one grey drawable for all three cases. The fragment pushes the
 * chosen date, the selection and the unserviceable list through setSelection and setUnserviceTime,
 * then calls notifyDataSetChanged. The lists are held, not copied, so edits made to them elsewhere
 * show on the next redraw.
 */
package com.dordenex.o2o.merchant.date;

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
 * @see   时间和适配器
 */
public class DayTimeAdapter extends BaseAdapter {

    private   Context   context;

    private  String[]  dayTimes;

    private List<String> selectedTimes;
    private List<String> unserviceTime;

    /**
     * Unpadded year-month-day from the week list; while it is null, getView leaves each tag's
     * background as it was.
     */
    private String selectedDate;


    public  DayTimeAdapter(Context  context, String[]  dayTimes){
        this.context  = context;
        this.dayTimes = dayTimes;

    }

    public  void setSelection(List<String> selectedTimes, String selectedDate){
        this.selectedTimes = selectedTimes;
        this.selectedDate  = selectedDate;
    }

    public void setUnserviceTime(List<String> unserviceTime){
        this.unserviceTime = unserviceTime;
    }

    @Override
    public int getCount() {
        // One cell per slot label, so grid positions index dayTimes directly.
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(this.context).inflate(R.layout.tag_item, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv.setText(dayTimes[position]);// 给控件赋值

        /*设置不可服务之间*/
        /*获取时间 比较的格式2014-8-10 转为:2014-08-10*/
        if(null != selectedDate) {
            //set_background
            Calendar cl = Calendar.getInstance();
            // Today's date, built into the same shape as selectedDate below so the two strings can
            // be compared.
            int year = cl.get(Calendar.YEAR);//获取年份
            int month = cl.get(Calendar.MONTH) + 1;//获取月份
            int day = cl.get(Calendar.DAY_OF_MONTH);//获取日

            String current_day = null;
            StringBuffer sb2 = new StringBuffer();
            if (Integer.valueOf(month) < 10) {
                // Year, month padded to two digits and day unpadded, with no separators: 5 August
                // 2014 gives "2014085".
                current_day = sb2.append(year).append("0").append(month).append(day).toString();
            } else {
                current_day = sb2.append(year).append(month).append(day).toString();
            }

            String[] times = selectedDate.split("-");
            StringBuffer sb = new StringBuffer();
            String selected_day = null;
            if (Integer.valueOf(times[1]) < 10) {
                selected_day = sb.append(times[0]).append("0").append(times[1]).append(times[2]).toString();
            } else {
                selected_day = sb.append(times[0]).append(times[1]).append(times[2]).toString();
            }

            // Greys slots at or before the current hour, on today only: at 14:30 a label whose
            // hour part is 14 is grey and one with 15 is not. Each label must begin with an
            // integer hour followed by ":".
            if (current_day.equals(selected_day) && Integer.valueOf(dayTimes[position].split(":")[0]) <= cl.get(Calendar.HOUR_OF_DAY)) {
                convertView.setBackgroundResource(R.drawable.rounded_tag_grey);
            } else if (unserviceTime != null && unserviceTime.contains(dayTimes[position])) {
                convertView.setBackgroundResource(R.drawable.rounded_tag_grey);
            } else if (selectedTimes != null && selectedTimes.contains(dayTimes[position])) {
                convertView.setBackgroundResource(R.drawable.rounded_tag_grey);
            } else {
                convertView.setBackgroundResource(R.drawable.rounded_tag_transparent);
            }
        }

        return convertView;
    }

    private class ViewHolder {
        TextView tv;
    }
}
