/*
 * Feeds a ListView one row per string in the given array, each row a text view from
 * useful_textview that shows that string.
 */
package com.dordenex.o2o.order.cancel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.daldavio.o2o.R;

public class CancelReasonAdapter extends BaseAdapter {

  private Context context;
  private String[] reasonList;

  public CancelReasonAdapter(Context context, String[] reasonList) {
    this.context = context;
    this.reasonList = reasonList;
  }

  @Override
  public int getCount() {
    // The row count is the array length, so an empty array gives an empty list.
    return reasonList.length;
  }

  @Override
  public Object getItem(int position) {
    return reasonList[position];
  }

  @Override
  public long getItemId(int position) {
    // The id is the row index, since plain strings carry no id of their own.
    return position;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    ViewHolder holder = null;
    // A fresh row is inflated only when no recycled view is passed in; a recycled row already
    // holds its ViewHolder in its tag, so findViewById is not repeated.
    if (convertView == null) {
      holder = new ViewHolder();
      convertView = LayoutInflater.from(context).inflate(R.layout.useful_textview, null);
      holder.tv = (TextView) convertView.findViewById(R.id.tv);
      convertView.setTag(holder);
    } else {
      holder = (ViewHolder) convertView.getTag();
    }
    holder.tv.setText(reasonList[position]);
    return convertView;
  }

  private class ViewHolder {
    private TextView tv;
  }
}
