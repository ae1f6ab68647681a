/*
 * Adapter that shows each string of a fixed array as one item_left_textview row, using the array
 * position as the item id.
 */
package com.dordenex.o2o.own.apply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;

public class WorkingSeniortyAdapter extends BaseAdapter {
    private String[] work_seniorty;
    private Context context;

    public WorkingSeniortyAdapter(Context context, String[] work_seniorty) {
        this.context = context;
        this.work_seniorty = work_seniorty;

    }

    @Override
    public int getCount() {
        // The array must be non-null; its length is the row count.
        return work_seniorty.length;
    }

    @Override
    public Object getItem(int position) {
        return work_seniorty[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflates a row only when no view is offered for reuse. Reused rows carry their
        // ViewHolder as the tag, so findViewById runs once per row view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_textview, null);
            holder.tv = (TextView) convertView.findViewById(R.id.tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv.setText(work_seniorty[position]);
        return convertView;
    }

    private class ViewHolder {
        TextView tv;
    }
}
